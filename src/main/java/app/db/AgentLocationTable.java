/*
 * Holds the SQL that creates agent_location_table, keyed by agent_code, with the agent name,
 * longitude and latitude all stored as TEXT.
 */
package app.db;

public class AgentLocationTable {
    public static final String TAG = AccountTableNames.class.getName();

    public static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS agent_location_table ("
                    + "agent_code TEXT PRIMARY KEY " + "," +
                    "agent_name TEXT " + "," +
                    "longitude TEXT " + "," +
                    "latitude TEXT " + "" +
                    " );";
}
