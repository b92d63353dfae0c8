package app.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import assets.AssetsProvider;

import phonedata.Logger2;
import phonenumber.PhoneMetadataSource;
import phonenumber.PhoneNumberParser;
import phonenumber.PhoneParseException;

public class ContactNumberReader {

    /**
     * Returns the picked contact's number, formatted by the parser with all whitespace removed.
     * Returns null when the intent has no URI, the query gives no cursor, or parsing throws
     * PhoneParseException.
     */
    public static String getContactNumber(Intent data, Context context) {
        Uri uri = data.getData();
        if(uri==null) return null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if(cursor==null) return null;
        cursor.moveToFirst();

        try {
            PhoneNumberParser phoneNumberParser = new PhoneNumberParser(new PhoneMetadataSource(new AssetsProvider(context.getAssets())), Logger2.getDefault());
            String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            try {
                contactNumber = phoneNumberParser.format(phoneNumberParser.parse(contactNumber, "SS"), 3);
                return contactNumber.replaceAll("\\s","");
            } catch (PhoneParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
                return null;
            }
        }finally {
            cursor.close();
        }
    }

}
