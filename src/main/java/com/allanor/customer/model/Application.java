package com.allanor.customer.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.allanor.customer.EotWalletApplication;

import app.error.CodedException;

/**
 * The application profile held in memory: the customer shown by the screens (loaded from the
 * ApplicationProfile table by ActivateActions.loadApplicationProfile), the application type, the
 * paired device and the STAN / RRN counters stamped on each request. The counters start from the
 * ApplicationProfile row's stan and rrn columns (written from the server's master data) and are
 * written back there by saveStan / saveRrn. One instance per process.
 */
public class Application {

    private static Application instance;

    public static synchronized Application getInstance() {
        if (instance == null) {
            instance = new Application();
        }
        return instance;
    }

    /** 0 = customer app (the default), 1 and 2 the other wallet user kinds. */
    private int applicationType;
    private String customerName;
    private String customerMobileNo;
    private int customerCountryId;
    private String customerCountryName;
    private int coustomerCountryIsdCode;
    private String deviceId;
    private Long stan;
    private Long rrn;

    private Application() {
    }

    public int getApplicationType() {
        return applicationType;
    }

    public void setApplicationType(int applicationType) {
        this.applicationType = applicationType;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobileNo() {
        return customerMobileNo;
    }

    public void setCustomerMobileNo(String customerMobileNo) {
        this.customerMobileNo = customerMobileNo;
    }

    public int getCustomerCountryId() {
        return customerCountryId;
    }

    public void setCustomerCountryId(int customerCountryId) {
        this.customerCountryId = customerCountryId;
    }

    public String getCustomerCountryName() {
        return customerCountryName;
    }

    public void setCustomerCountryName(String customerCountryName) {
        this.customerCountryName = customerCountryName;
    }

    public int getCoustomerCountryIsdCode() {
        return coustomerCountryIsdCode;
    }

    public void setCoustomerCountryIsdCode(int coustomerCountryIsdCode) {
        this.coustomerCountryIsdCode = coustomerCountryIsdCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    // Reads the stored counters once; a missing table, row or value counts as 0.
    private void loadCounters() {
        if (stan != null && rrn != null) {
            return;
        }
        long storedStan = 0, storedRrn = 0;
        Cursor cursor = null;
        try {
            if (EotWalletApplication.database != null) {
                cursor = EotWalletApplication.database.rawQuery("select stan, rrn from ApplicationProfile", null);
                if (cursor != null && cursor.moveToFirst()) {
                    storedStan = cursor.isNull(0) ? 0 : cursor.getLong(0);
                    storedRrn = cursor.isNull(1) ? 0 : cursor.getLong(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (stan == null) {
            stan = storedStan;
        }
        if (rrn == null) {
            rrn = storedRrn;
        }
    }

    /** The STAN of the request being prepared (6 digits, 1..999999). */
    public Long getRequestStan() {
        loadCounters();
        return stan;
    }

    public Long getRrn() {
        loadCounters();
        return rrn;
    }

    public void incrementStan() throws CodedException {
        loadCounters();
        stan = stan % 999999L + 1L;
    }

    public void incrementRrn() throws CodedException {
        loadCounters();
        rrn = rrn + 1L;
    }

    public void saveStan() throws CodedException {
        loadCounters();
        save("stan", stan);
    }

    public void saveRrn() throws CodedException {
        loadCounters();
        save("rrn", rrn);
    }

    private void save(String column, long value) throws CodedException {
        if (EotWalletApplication.database == null) {
            throw new CodedException(CodedException.DB_WRITE_FAILED);
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        EotWalletApplication.database.updateRecord("ApplicationProfile", values, null, null);
    }
}
