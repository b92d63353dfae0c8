/*
 * Holds the SQL that creates the Quarters table, whose rows link to a country through
 * fk_country_code and to a city through fk_city_id, which references Cities(city_id) rather than
 * Cities(id).
 */
package app.db;

public class QuartersTable {

    public static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS Quarters (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                    "quarter_id INTEGER " + "," +
                    "quarter_name TEXT " + "," +
                    "fk_country_code INTEGER " + "," +
                    "fk_city_id INTEGER " + "," +
                    "FOREIGN KEY (fk_country_code) REFERENCES Country(country_code)" + " ,"+
                    "FOREIGN KEY (fk_city_id) REFERENCES Cities(city_id)"+" " +
                    " );";
}
