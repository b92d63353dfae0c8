/*
 * Holds the SQL that creates the Cities table; each row has its own autoincrement id plus a
 * city_id, and fk_country_code references Country(country_code).
 */
package app.db;

public class CitiesTable {
    public static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS Cities (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                    "city_id INTEGER " + "," +
                    "city_name TEXT " + "," +
                    "fk_country_code INTEGER " + "," +
                    "FOREIGN KEY (fk_country_code) REFERENCES Country(country_code)" + " " +
                    " );";
}
