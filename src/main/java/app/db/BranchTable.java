/*
 * Holds the SQL that creates the Branch table with an autoincrement id, code, name and a
 * fk_bank_id TEXT column referencing Bank(id).
 */
package app.db;

public class BranchTable {

    public static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS Branch (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                    "branch_code TEXT " + "," +
                    "branch_name TEXT" + ", " +
                    "fk_bank_id TEXT " +  "," +
                    "FOREIGN KEY (fk_bank_id) REFERENCES Bank(id)"+" " +
                    " );";
}
