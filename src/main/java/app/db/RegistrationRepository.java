/*
 * Stores the customer's registration in the Registrations table, keyed by mobile number. The
 * profile is serialised to JSON by Gson and encrypted into registration_form_data, while the
 * photo, signature and document images sit in their own columns. saveCustomerProfile runs on an
 * RxJava I/O thread and uses isRegistered to choose between updating the existing row and
 * inserting a new one. loadCustomerProfile reverses the process for the first row. Every database
 * access goes through the shared EotWalletApplication.database and is followed by endTransaction
 * in a finally block.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import checksum.ChecksumCipher;
import checksum.ChecksumException;

import app.error.CodedException;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.CustomerProfile;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.google.gson.Gson;

public class RegistrationRepository {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Returns the profile built from the first row of the unfiltered query, or null when the table
     * has no rows. secret must have at least eight characters, since substring(0, 8) throws on
     * anything shorter. Decryption failures propagate to the caller.
     */
    public static CustomerProfile loadCustomerProfile(String secret)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, ChecksumException, CodedException {
        Cursor cursor = null;
        CustomerProfile model = null;

        // Decryption key built from the first eight characters of the secret
        String customPin = secret.substring(0, 8) + secret.substring(0, 8);

        // For example, a secret of "ABCDEFGHIJ" yields the 16-character key "ABCDEFGHABCDEFGH";
        // characters after the eighth never affect the key.
        try {

            // The query has no filter, and only the first row it returns is read below, so any
            // further rows are ignored.
            cursor = EotWalletApplication.database.rawQuery("select * from Registrations", null);


            ChecksumCipher aes = new ChecksumCipher(2);
            if (cursor.moveToNext()) {
                String encryptedString = cursor.getString(cursor.getColumnIndexOrThrow("registration_form_data"));

                String customerProfileDataString = null;
                // Empty or null stored data is not decrypted, leaving the JSON string null.
                if (!TextUtils.isEmpty(encryptedString)) {
                    customerProfileDataString = aes.decrypt(encryptedString, customPin);
                }

                Gson gson = new Gson();
                model = gson.fromJson(customerProfileDataString, CustomerProfile.class);
                // Image values are read from their own columns and overwrite whatever the JSON
                // carried for those fields.
                model.setCustomerPhoto(cursor.getString(cursor.getColumnIndexOrThrow("profile_image")));
                model.setAddressProof(cursor.getString(cursor.getColumnIndexOrThrow("address_image")));
                model.setIdProof(cursor.getString(cursor.getColumnIndexOrThrow("id_proof_image")));
                model.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("id_sign_image")));
                model.seteSignature(cursor.getString(cursor.getColumnIndexOrThrow("e_signature_image")));
            }

            return model;


        } finally {
            // The cursor is closed and endTransaction is called on every path, including when
            // rawQuery or decryption throws.
            if (cursor != null) {
                cursor.close();
            }
            if (EotWalletApplication.database != null) {
                EotWalletApplication.database.endTransaction();
            }
        }
    }


    /**
     * Returns a deferred Observable: nothing is read or written until it is subscribed, and each
     * subscription repeats the whole save. It emits Boolean.TRUE or an error, delivered on the
     * Android main thread. An existing row for the registration's mobile number is updated;
     * otherwise a new row is inserted.
     */
    public static Observable<Boolean> saveCustomerProfile(final CustomerProfile registration,
                                                              final String key) {

        Observable<Boolean> value;

        Callable callable = new Callable() {

            @Override
            public Object call() throws IOException,
                    InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, CodedException, ChecksumException {

                String customPin = key;


                ChecksumCipher aes = new ChecksumCipher(2);


                // isRegistered returns false on any query error, so a failed lookup leads to the
                // insert branch.
                if (isRegistered(registration.getMobileNumber())) {
                    Cursor cursor = null;
                    // customerId needs at least eight characters for the key built below. A
                    // shorter number throws StringIndexOutOfBoundsException inside the callable,
                    // which reaches the subscriber as an error.
                    String customerId = registration.getMobileNumber();
                    CustomerProfile prevRegistration;
                    // Stored form data is decrypted with a key built from the mobile number
                    String customPin1 = customerId.substring(0, 8) + customerId.substring(0, 8);

                    String registrationDataValue = null;

                    try {

                        cursor = EotWalletApplication.database.rawQuery("SELECT * FROM Registrations WHERE mobile_number =?", new String[]{customerId});

                        ChecksumCipher enDecryptUtils = new ChecksumCipher(2);
                        if (cursor.moveToNext()) {
                            String registrationForm = cursor.getString(cursor.getColumnIndexOrThrow("registration_form_data"));

                            if (!TextUtils.isEmpty(registrationForm)) {
                                registrationDataValue = enDecryptUtils.decrypt(registrationForm, customPin1);
                            }
                        }


                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (EotWalletApplication.database != null) {
                            EotWalletApplication.database.endTransaction();
                        }
                    }
                    Gson gson = new Gson();
                    prevRegistration = gson.fromJson(registrationDataValue, CustomerProfile.class);


                    if (prevRegistration != null) {
                        prevRegistration.setDob(registration.getDob());
                        prevRegistration.setGender(registration.getGender());
                        prevRegistration.setFirstName(registration.getFirstName());
                        prevRegistration.setMiddleName(registration.getMiddleName());
                        prevRegistration.setLastName(registration.getLastName());
                        prevRegistration.setMobileNumber(registration.getMobileNumber());
                    }
                    // The update writes the five image columns, mobile_number and
                    // registration_form_data from the incoming registration.
                    ContentValues formUpdate = new ContentValues();

                    formUpdate.put("id_proof_image", registration.getIdProof());
                    formUpdate.put("address_image", registration.getAddressProof());
                    formUpdate.put("id_sign_image", registration.getSignature());
                    formUpdate.put("profile_image", registration.getCustomerPhoto());
                    formUpdate.put("mobile_number", registration.getMobileNumber());
                    formUpdate.put("e_signature_image", registration.geteSignature());

                    gson = new Gson();
                    // The stored JSON comes from the incoming registration object and is encrypted
                    // with the caller's key held in customPin.
                    String registrationFormString = gson.toJson(registration);

                    if (!TextUtils.isEmpty(registrationFormString)) {
                        registrationFormString = aes.encrypt(registrationFormString, customPin);
                    } else {
                        registrationFormString = null;
                    }

                    formUpdate.put("registration_form_data", registrationFormString);

                    // endTransaction runs even when updateRecord throws; the exception then leaves
                    // the callable and reaches the subscriber as onError.
                    try {
                        EotWalletApplication.database.updateRecord("Registrations", formUpdate, "mobile_number =?", new String[]{customerId});
                    } finally {

                        if (EotWalletApplication.database != null) {
                            EotWalletApplication.database.endTransaction();
                        }
                    }
                } else {
                    ContentValues encodedValues = new ContentValues();
                    Gson gson = new Gson();
                    String registrationFormString = gson.toJson(registration);

                    if (!TextUtils.isEmpty(registrationFormString)) {
                        registrationFormString = aes.encrypt(registrationFormString, customPin);
                    } else {
                        registrationFormString = null;
                    }

                    encodedValues.put("registration_form_data", registrationFormString);
                    encodedValues.put("mobile_number", registration.getMobileNumber());
                    // the documents and photo go in their columns, as on an update (loadCustomerProfile reads them there)
                    encodedValues.put("id_proof_image", registration.getIdProof());
                    encodedValues.put("address_image", registration.getAddressProof());
                    encodedValues.put("id_sign_image", registration.getSignature());
                    encodedValues.put("profile_image", registration.getCustomerPhoto());
                    encodedValues.put("e_signature_image", registration.geteSignature());

                    // As in the update branch, endTransaction runs after the insert whether it
                    // succeeds or throws.
                    try {
                        EotWalletApplication.database.insertRecord("Registrations", null, encodedValues);
                    } finally {
                        if (EotWalletApplication.database != null) {
                            EotWalletApplication.database.endTransaction();
                        }
                    }

                }

                // TRUE is the only value emitted; failures surface only through onError, never as
                // FALSE.
                return Boolean.TRUE;
            }
        };

        // subscribeOn moves the database and cipher work onto the I/O pool, and observeOn hands
        // the result to the main thread, so subscribers may update views.
        value = Observable.fromCallable(callable);
        value = value.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        return value;

    }

    /**
     * Returns true when at least one row has this mobile number. Any query exception is printed
     * and reported as false, so callers cannot tell a failure from absence.
     */
    public static boolean isRegistered(String mobileNumber) {
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery("SELECT * FROM Registrations WHERE mobile_number =?", new String[]{mobileNumber});
            if (cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (cursor != null) {
                cursor.close();
            }

            if (EotWalletApplication.database != null) {
                EotWalletApplication.database.endTransaction();
            }
        }
        return false;
    }


}
