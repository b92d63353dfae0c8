package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.media.a_2;
import android.text.TextUtils;

import androidx.fragment.app.i0_2;

import app.error.CodedException;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.CustomerProfile;

import mainthread.MainThreadScheduler;
import operators.CallableSource;
import reactive.ReactiveSource;
import schedulers.IoScheduler;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import json.JsonMapper;

public class RegistrationRepository {

    public static final int DEFAULT_VALUE = 0;

    public static CustomerProfile loadCustomerProfile(String secret)
            throws IOException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cursor cursor = null;
        CustomerProfile model = null;

        // Decryption key built from the first eight characters of the secret
        String customPin = a_2.p(secret.substring(0, 8), secret.substring(0, 8));

        try {

            cursor = EotWalletApplication.database.rawQuery("select * from Registrations", null);


            i0_2 aes = new i0_2(2);
            if (cursor.moveToNext()) {
                String encryptedString = cursor.getString(cursor.getColumnIndexOrThrow("registration_form_data"));

                String customerProfileDataString = null;
                if (!TextUtils.isEmpty(encryptedString)) {
                    customerProfileDataString = aes.d(encryptedString, customPin);
                }

                JsonMapper gson = new JsonMapper();
                model = gson.fromJson(customerProfileDataString, CustomerProfile.class);
                model.setCustomerPhoto(cursor.getString(cursor.getColumnIndexOrThrow("profile_image")));
                model.setAddressProof(cursor.getString(cursor.getColumnIndexOrThrow("address_image")));
                model.setIdProof(cursor.getString(cursor.getColumnIndexOrThrow("id_proof_image")));
                model.setSignature(cursor.getString(cursor.getColumnIndexOrThrow("id_sign_image")));
                model.seteSignature(cursor.getString(cursor.getColumnIndexOrThrow("e_signature_image")));
            }

            return model;


        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (EotWalletApplication.database != null) {
                EotWalletApplication.database.endTransaction();
            }
        }
    }


    public static ReactiveSource<Boolean> saveCustomerProfile(final CustomerProfile registration,
                                                              final String key) {

        ReactiveSource<Boolean> value;

        Callable callable = new Callable() {

            @Override
            public Object call() throws IOException,
                    InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
                    BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, CodedException {

                String customPin = key;


                i0_2 aes = new i0_2(2);


                if (isRegistered(registration.getMobileNumber())) {
                    Cursor cursor = null;
                    String customerId = registration.getMobileNumber();
                    CustomerProfile prevRegistration;
                    // Stored form data is decrypted with a key built from the mobile number
                    String customPin1 = a_2.p(customerId.substring(0, 8), customerId.substring(0, 8));

                    String registrationDataValue = null;

                    try {

                        cursor = EotWalletApplication.database.rawQuery("SELECT * FROM Registrations WHERE mobile_number =?", new String[]{customerId});

                        i0_2 enDecryptUtils = new i0_2(2);
                        if (cursor.moveToNext()) {
                            String registrationForm = cursor.getString(cursor.getColumnIndexOrThrow("registration_form_data"));

                            if (!TextUtils.isEmpty(registrationForm)) {
                                registrationDataValue = enDecryptUtils.d(registrationForm, customPin1);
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
                    JsonMapper gson = new JsonMapper();
                    prevRegistration = gson.fromJson(registrationDataValue, CustomerProfile.class);


                    if (prevRegistration != null) {
                        prevRegistration.setDob(registration.getDob());
                        prevRegistration.setGender(registration.getGender());
                        prevRegistration.setFirstName(registration.getFirstName());
                        prevRegistration.setMiddleName(registration.getMiddleName());
                        prevRegistration.setLastName(registration.getLastName());
                        prevRegistration.setMobileNumber(registration.getMobileNumber());
                    }
                    ContentValues formUpdate = new ContentValues();

                    formUpdate.put("id_proof_image", registration.getIdProof());
                    formUpdate.put("address_image", registration.getAddressProof());
                    formUpdate.put("id_sign_image", registration.getSignature());
                    formUpdate.put("profile_image", registration.getCustomerPhoto());
                    formUpdate.put("mobile_number", registration.getMobileNumber());
                    formUpdate.put("e_signature_image", registration.geteSignature());

                    gson = new JsonMapper();
                    String registrationFormString = gson.toJson(registration);

                    if (!TextUtils.isEmpty(registrationFormString)) {
                        registrationFormString = aes.e(registrationFormString, customPin);
                    } else {
                        registrationFormString = null;
                    }

                    formUpdate.put("registration_form_data", registrationFormString);

                    try {
                        EotWalletApplication.database.updateRecord("Registrations", formUpdate, null, null);
                    } finally {

                        if (EotWalletApplication.database != null) {
                            EotWalletApplication.database.endTransaction();
                        }
                    }
                } else {
                    ContentValues encodedValues = new ContentValues();
                    JsonMapper gson = new JsonMapper();
                    String registrationFormString = gson.toJson(registration);

                    if (!TextUtils.isEmpty(registrationFormString)) {
                        registrationFormString = aes.e(registrationFormString, customPin);
                    } else {
                        registrationFormString = null;
                    }

                    encodedValues.put("registration_form_data", registrationFormString);
                    encodedValues.put("mobile_number", registration.getMobileNumber());

                    try {
                        EotWalletApplication.database.insertRecord("Registrations", null, encodedValues);
                    } finally {
                        if (EotWalletApplication.database != null) {
                            EotWalletApplication.database.endTransaction();
                        }
                    }

                }

                return Boolean.TRUE;
            }
        };

        value = new CallableSource(callable);
        value = value.subscribeOn(IoScheduler.INSTANCE)
                .observeOn(MainThreadScheduler.get());

        return value;

    }

    public static boolean isRegistered(String mobileNumber) {
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery("SELECT * FROM Registrations WHERE mobile_number =?", new String[]{mobileNumber});
            if (cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } catch (CodedException e) {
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
