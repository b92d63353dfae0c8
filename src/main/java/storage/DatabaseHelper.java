/*
 * Wraps one SQLite database file. The constructor opens it, stamps or steps its user version up to
 * the app's versionCode, and runs each table's create statement. Each write method then wraps one
 * statement in its own begin, success-mark and end sequence, and failures become CodedException
 * codes. Queries and transactions first reopen a database that close() left closed.
 */
package storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.allanor.customer.EotWalletApplication;

import app.db.AccountTableNames;
import app.db.AgentLocationTable;
import app.db.MasterDataTables;
import app.db.BranchTable;
import app.db.CitiesTable;
import app.db.QuartersTable;
import app.db.RegistrationRepository;

import app.error.CodedException;



public class DatabaseHelper {
    public String path;
    public SQLiteDatabase database = null;

    public DatabaseHelper(String path) throws CodedException {
        this.path = path;
        try {
            // 268435456 is SQLiteDatabase.CREATE_IF_NECESSARY, the flag open() passes by name, so
            // a missing file is created.
            this.database = SQLiteDatabase.openDatabase(path, null, 268435456);
            int versionOld = this.database.getVersion();
            // A new file reads version 0; stamping it with versionCode means the step loop below
            // does not run.
            if (versionOld == 0) {
                this.database.setVersion(EotWalletApplication.versionCode);
                versionOld = EotWalletApplication.versionCode;
            }
            if (EotWalletApplication.versionCode != versionOld) {
                // A database written by a newer app version is left as it is
                if (EotWalletApplication.versionCode < versionOld) {
                    // This return also skips createTables.
                    return;
                }
                // Steps the version one at a time and reads it back each time, so a stored 5 with
                // versionCode 7 sets 6, then 7; no migration SQL runs, only createTables
                // afterwards.
                while (versionOld < EotWalletApplication.versionCode) {
                    versionOld++;
                    this.database.setVersion(versionOld);
                    versionOld = this.database.getVersion();
                }
            }
            createTables();
        } catch (SQLiteException sqlEx) {
            sqlEx.printStackTrace();
            close();
            throw new CodedException(CodedException.DB_OPEN_FAILED, sqlEx.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            close();
            throw new CodedException(new StringBuilder("Error While Creating DataBase : ").append(ex.getMessage()).toString());
        }
    }

    /**
     * Runs the create statements in a fixed order and with no transaction, so the first
     * SQLException stops the rest while the statements already run stay in effect.
     */
    public final void createTables() throws CodedException {
        try {
            this.database.execSQL(MasterDataTables.applicationProfileSql);
            Log.d("com.bumptech.glide.manager.f", " created");
            this.database.execSQL(MasterDataTables.bankSql);
            Log.d("h4.v0", " created");
            this.database.execSQL(MasterDataTables.operatorSql);
            Log.d("n2.a", " created");
            this.database.execSQL(MasterDataTables.billerTypeSql);
            Log.d("p2.b", " created");
            this.database.execSQL(MasterDataTables.billerSql);
            Log.d("u.d", " created");
            this.database.execSQL(BranchTable.createTableSql);
            Log.d("y5.b", " created");
            this.database.execSQL(AccountTableNames.createTableSql);
            Log.d("y5.d", " created");
            this.database.execSQL(CitiesTable.createTableSql);
            Log.d("y5.c", " created");
            this.database.execSQL(QuartersTable.createTableSql);
            Log.d("y5.e", " created");
            this.database.execSQL(MasterDataTables.countrySql);
            Log.d("p2.b", " created");
            this.database.execSQL(MasterDataTables.networkTypeSql);
            Log.d("z3.e", " created");
            this.database.execSQL(MasterDataTables.locationTypeSql);
            Log.d("u.d", " created");
            this.database.execSQL(MasterDataTables.currenciesSql);
            Log.d("com.bumptech.glide.manager.f", " created");
            this.database.execSQL(MasterDataTables.payeeSql);
            Log.d("h4.v0", " created");
            this.database.execSQL(MasterDataTables.titleSql);
            Log.d("n2.a", " created");
            this.database.execSQL(MasterDataTables.helpDeskSql);
            Log.d("z3.e", " created");
            this.database.execSQL(MasterDataTables.bankEnumSql);
            this.database.execSQL(AccountTableNames.createSecondaryTableSql);
            this.database.execSQL(MasterDataTables.customerCategorySql);
            this.database.execSQL(MasterDataTables.idTypeSql);

            SQLiteDatabase sQLiteDatabase = this.database;
            int i = RegistrationRepository.DEFAULT_VALUE;
            // IF NOT EXISTS lets this statement run on every open without error.
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS Registrations (id INTEGER PRIMARY KEY AUTOINCREMENT,mobile_number TEXT ,registration_form_data TEXT ,id_proof_image TEXT ,id_sign_image TEXT ,id_other_image TEXT ,address_image TEXT ,e_signature_image TEXT ,profile_image TEXT  );");
            Log.d("y5.f", " created");

            this.database.execSQL(AgentLocationTable.createTableSql);
            Log.d(AgentLocationTable.TAG, " created");
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            throw new CodedException(CodedException.TABLE_CREATE_FAILED);
        }
    }

    /**
     * Checks inTransaction first, so finally blocks can call it even when beginTransaction did
     * nothing.
     */
    public void endTransaction() {
        if (this.database != null && this.database.inTransaction()) {
            this.database.endTransaction();
        }
    }

    /**
     * Only marks the transaction successful; endTransaction commits it if marked and rolls it back
     * otherwise.
     */
    public void commitTransaction() {
        if (this.database != null) {
            System.out.println("Commiting DB");
            this.database.setTransactionSuccessful();
        }
    }

    public void beginTransaction() {
        // Reopens a closed database first, so writes made after close() still work.
        reopenIfClosed();
        if (this.database != null) {
            this.database.beginTransaction();
        }
    }

    /**
     * Returns the new row id. If insertOrThrow fails, the success mark is skipped, endTransaction
     * rolls back and DB_WRITE_FAILED is thrown. values is cleared in every case, so callers can't
     * reuse it.
     */
    public long insertRecord(String table, String str, ContentValues values) throws CodedException {
        long id = -1;
        try {
            beginTransaction();
            id = this.database.insertOrThrow(table, null, values);
            commitTransaction();
        } catch (Exception ex) {
            Log.d("t5.c", "ERROR : while Inserting in to data base");
            ex.printStackTrace();
            throw new CodedException(CodedException.DB_WRITE_FAILED);
        } finally {
            values.clear();
            endTransaction();
        }
        return id;
    }

    /**
     * Returns the number of rows deleted; only SQLiteException becomes DELETE_FAILED, and other
     * runtime exceptions pass through after endTransaction rolls back.
     */
    public int deleteRecord(String tableName, String whereClause, String[] whereArgs) throws CodedException {
        try {
            beginTransaction();
            int delete = this.database.delete(tableName, whereClause, whereArgs);
            commitTransaction();
            return delete;
        } catch (SQLiteException sqlEx) {
            throw new CodedException(CodedException.DELETE_FAILED, "Delete record failed");
        } finally {
            endTransaction();
        }
    }

    /**
     * Returns the number of rows changed; any exception becomes DB_WRITE_FAILED, and values is
     * cleared as in insertRecord.
     */
    public int updateRecord(String table, ContentValues values, String whereClause, String[] whereArgs) throws CodedException {
        int i = 0;
        try {
            beginTransaction();
            i = this.database.update(table, values, whereClause, whereArgs);
            commitTransaction();
        } catch (Exception ex) {
            throw new CodedException(CodedException.DB_WRITE_FAILED);
        } finally {
            values.clear();
            endTransaction();
        }
        return i;
    }

    /**
     * The caller owns the returned cursor and must close it. An SQLException becomes QUERY_FAILED
     * and is rethrown (declared, so callers handle it).
     */
    public Cursor rawQuery(String sql, String[] arr) throws CodedException {
        try {
            try {
                reopenIfClosed();
                return this.database.rawQuery(sql, arr);
            } catch (SQLException sqle) {
                sqle.printStackTrace();
                throw new CodedException(CodedException.QUERY_FAILED);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Opens the database at path again after close(); does nothing while it is open. The tables
     * already exist, so no create statement runs.
     */
    public void open() throws CodedException {
        // Unlike the constructor, no version check runs here.
        if (this.database == null || !this.database.isOpen()) {
            try {
                this.database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            } catch (SQLiteException sqlEx) {
                throw new CodedException(CodedException.DB_OPEN_FAILED, sqlEx.getMessage());
            }
        }
    }

    /** Closes the database; the next transaction or query opens it again. */
    public void close() {
        // database is not set to null, so reopenIfClosed can still see that it is closed and
        // reopen it.
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    private void reopenIfClosed() {
        // A null database is left alone; a reopen failure is printed and then rethrown without
        // being declared.
        if (this.database != null && !this.database.isOpen()) {
            try {
                open();
            } catch (CodedException e) {
                e.printStackTrace();
                throw sneakyThrow(e);
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }
}
