/*
 * Reads location master data and application profile values from the app's local SQLite database
 * held in EotWalletApplication.database. Cities of a country come back sorted by name in SQL,
 * while quarters of a city are sorted in Java after loading. The remaining static helpers read
 * single values from the ApplicationProfile table. getCities, getQuarters and getBankCode wrap
 * their query in beginTransaction and endTransaction, while the three ApplicationProfile helpers
 * at the end query without one. Every method closes its cursor in a finally block.
 */
package app.masterdata;

import android.database.Cursor;

import app.db.CitiesTable;
import app.db.MasterDataTables;
import app.db.QuartersTable;
import app.error.CodedException;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.CountryDataModel;
import com.allanor.customer.model.MasterData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MasterDataDao {

    /**
     * Builds one City per row matching the country, already ordered by city_name; a country with
     * no cities yields an empty list, never null.
     */
    public List<MasterData.City> getCities(int countryCode) throws CodedException {
        Cursor cur = null;
        try {
            EotWalletApplication.database.beginTransaction();

            List<MasterData.City> cities = new ArrayList<>();
            String sql = CitiesTable.createTableSql;
            sql = "select * from Cities where fk_country_code=? ORDER BY city_name";
            // The country code is passed as a bound argument, so it is turned into text with
            // countryCode + "" first.
            cur = EotWalletApplication.database.rawQuery(sql, new String[]{countryCode + ""});
            while (cur.moveToNext()) {
                MasterData data = new MasterData();
                // City is an inner class, so each row needs a MasterData instance to create it.
                MasterData.City city = data.new City();

                sql = CitiesTable.createTableSql;
                city.setCityId(
                        cur.getInt(cur.getColumnIndex("city_id"))
                );
                city.setCityName(cur.getString(cur.getColumnIndex("city_name")));
                cities.add(city);
            }

            return cities;
        } catch (CodedException e) {
            // The original exception is dropped and replaced by a generic database error code.
            throw new CodedException(CodedException.ERROR_CODE_DATABASE);
        } finally {
            // The cursor is closed before the transaction ends, on both the success and the
            // failure path.
            if (cur != null)
                cur.close();
            EotWalletApplication.database.endTransaction();
        }
    }


    /**
     * Loads every quarter of a city and returns them sorted by name; an unknown city yields an
     * empty list.
     */
    public List<CountryDataModel.QuarterList> getQuarters(int cityId) throws CodedException {
        Cursor cur = null;

        try {
            EotWalletApplication.database.beginTransaction();
            List<CountryDataModel.QuarterList> quarters = new ArrayList<>();
            String sql = QuartersTable.createTableSql;

            sql = "select * from Quarters where fk_city_id ='" + cityId + "'";
            cur = EotWalletApplication.database.rawQuery(sql, null);
            // moveToNext checks that at least one row exists; moveToPrevious then rewinds to
            // before the first row so the while loop below still reads that first row.
            if (cur.moveToNext()) {
                cur.moveToPrevious();
                while (cur.moveToNext()) {
                    CountryDataModel countryDataModel = new CountryDataModel();
                    CountryDataModel.QuarterList quarter = countryDataModel.new QuarterList();

                    sql = QuartersTable.createTableSql;
                    // quarter_id is read as a long and narrowed through its string form; a value
                    // outside int range, such as 3000000000, makes Integer.parseInt throw
                    // NumberFormatException.
                    quarter.setQuarterId(
                            Integer.parseInt(String.valueOf(cur.getLong(cur.getColumnIndex("quarter_id"))))
                    );
                    quarter.setQuarterName(cur.getString(cur.getColumnIndex("quarter_name")));
                    quarters.add(quarter);
                }
            }

            // String.compareTo orders by character code, so the sort is case-sensitive: "Zone"
            // comes before "alpha". A quarter with a null name would throw a NullPointerException
            // here.
            Collections.sort(quarters, new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    CountryDataModel.QuarterList quarter1 = (CountryDataModel.QuarterList) a;
                    CountryDataModel.QuarterList quarter2 = (CountryDataModel.QuarterList) b;

                    return quarter1.getQuarterName().compareTo(quarter2.getQuarterName());
                }
            });

            return quarters;
        } catch (CodedException e) {
            throw new CodedException(CodedException.ERROR_CODE_DATABASE);
        } finally {
            if (cur != null)
                cur.close();
            EotWalletApplication.database.endTransaction();
        }
    }

    /**
     * Returns customer_bank_code from ApplicationProfile, or an empty string when the table has no
     * rows.
     */
    public static String getBankCode() {
        Cursor cur = null;
        String bankCode = "";
        // The transaction begins before the try, so endTransaction in finally always pairs with
        // it.
        EotWalletApplication.database.beginTransaction();
        String TAG = MasterDataTables.applicationProfileSql;
        try {

            String sql = "select * from ApplicationProfile";
            cur = EotWalletApplication.database.rawQuery(sql, null);
            // Each row overwrites bankCode, so with several rows the last one read wins.
            while (cur.moveToNext()) {

                TAG = MasterDataTables.applicationProfileSql;
                bankCode = cur.getString(cur.getColumnIndex("customer_bank_code"));
            }

        } catch (CodedException e) {
            // The failure is only logged; the caller receives whatever bankCode held, the empty
            // string or a value from a row read earlier.
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
            EotWalletApplication.database.endTransaction();
        }

        return bankCode;
    }

    /** True when the ApplicationProfile row exists (written at activation). */
    public static boolean hasApplicationProfile() throws CodedException {
        Cursor cur = null;
        try {
            cur = EotWalletApplication.database.rawQuery("select count(*) from ApplicationProfile", null);
            // Short-circuiting returns false when the cursor is null or empty before getInt(0)
            // reads the count; any stored row makes the count positive.
            return cur != null && cur.moveToFirst() && cur.getInt(0) > 0;
        } finally {
            if (cur != null)
                cur.close();
        }
    }

    /** The stored default account alias (ApplicationProfile.defaultMWAccAlias), null if none. */
    public static String getDefaultAccountAlias() {
        Cursor cur = null;
        try {
            // Only the first row is read; any exception, including a missing table, is logged and
            // turns into a null result.
            cur = EotWalletApplication.database.rawQuery("select defaultMWAccAlias from ApplicationProfile", null);
            if (cur != null && cur.moveToFirst()) {
                return cur.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return null;
    }

    /**
     * The stored application status (ApplicationProfile.application_status: 1 activated, 2 after a
     * login PIN change, 3 after a transaction PIN change, 4 self-registered), 0 when there is no
     * profile row.
     */
    public static int getApplicationStatus() throws CodedException {
        Cursor cur = null;
        try {
            cur = EotWalletApplication.database.rawQuery("select application_status from ApplicationProfile", null);
            // The first row's status is returned; with no row the method falls through to 0.
            if (cur != null && cur.moveToFirst()) {
                return cur.getInt(0);
            }
            return 0;
        } finally {
            if (cur != null)
                cur.close();
        }
    }

}
