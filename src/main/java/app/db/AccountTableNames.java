package app.db;

import android.database.Cursor;

import com.allanor.customer.EotWalletApplication;

import app.error.CodedException;

/**
 * The customer's accounts: MWAccount (wallet, card and bank account aliases by alias type and
 * bank id) and bank_accounts (the linked bank accounts of the master data).
 */
public class AccountTableNames {

    public static final String createTableSql =
            "CREATE TABLE IF NOT EXISTS MWAccount (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                    "account_alias TEXT " + "," +
                    "account_alias_type INTEGER " + "," +
                    "bank_id INTEGER " +
                    " );";

    public static final String createSecondaryTableSql =
            "CREATE TABLE IF NOT EXISTS bank_accounts (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                    "bank_account_number TEXT " + "," +
                    "bank_account_type TEXT " + "," +
                    "bank_account_alias TEXT " + "," +
                    "bank_code TEXT " + "," +
                    "bank_name TEXT " + "," +
                    "bank_name_short TEXT " + "," +
                    "created_date INTEGER " + "," +
                    "updated_date INTEGER " + "," +
                    "bank_account_holder_name TEXT " + "," +
                    "bank_reference_id TEXT " + "," +
                    "bank_reference_type INTEGER " + "," +
                    "bank_account_status INTEGER " +
                    " );";

    /** The name of the country with this numeric code from the Country table, or null. */
    public static String getCountryName(int countryCode) throws CodedException {
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery("select name from Country where country_code=?",
                    new String[]{String.valueOf(countryCode)});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
