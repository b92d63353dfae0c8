package app.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class ContactNumberReader {

    /**
     * Returns the picked contact's number, formatted by the parser with all whitespace removed.
     * Returns null when the intent has no URI, the query gives no cursor, or parsing throws
     * NumberParseException.
     */
    public static String getContactNumber(Intent data, Context context) {
        Uri uri = data.getData();
        if(uri==null) return null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if(cursor==null) return null;
        cursor.moveToFirst();

        try {
            PhoneNumberUtil phoneNumberParser = PhoneNumberUtil.getInstance();
            String contactNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            try {
                contactNumber = phoneNumberParser.format(phoneNumberParser.parse(contactNumber, "SS"), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                return contactNumber.replaceAll("\\s","");
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
                return null;
            }
        }finally {
            cursor.close();
        }
    }

}
