package util;

import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The form and date helpers of the screens, joined in one class: the trimmed text of a field,
 * the customer's mobile number in its stored form (national digits, without the leading 0 or the
 * +211 dialling code) and its check, and date formatting and parsing.
 */
public final class DateUtils {

    /** South Sudan (ISO 3166 numeric 728, dialling code 211): the app's home country. */
    public static final int HOME_COUNTRY_CODE = 728;
    public static final String HOME_ISD_CODE = "211";
    /** National mobile numbers of the home country have 9 digits (after the leading 0). */
    public static final int DEFAULT_MOBILE_LENGTH = 9;

    private DateUtils() {
    }

    // ---- text ----

    /** The field's text without leading and trailing blanks; "" for an empty or missing field. */
    public static String getText(EditText field) {
        if (field == null || field.getText() == null) {
            return "";
        }
        return field.getText().toString().trim();
    }

    // ---- mobile numbers ----

    /**
     * The mobile number in its stored form: blanks, dashes and brackets removed, then a leading
     * "+" or "00" with the home dialling code, and leading zeros, dropped. "0912 345 678",
     * "+211912345678" and "912345678" all give "912345678". null gives "".
     */
    public static String formatMobileNumber(String mobile) {
        if (mobile == null) {
            return "";
        }
        String s = mobile.replaceAll("[\\s\\-()]", "");
        if (s.startsWith("+")) {
            s = s.substring(1);
            if (s.startsWith(HOME_ISD_CODE)) {
                s = s.substring(HOME_ISD_CODE.length());
            }
        } else if (s.startsWith("00" + HOME_ISD_CODE)) {
            s = s.substring(2 + HOME_ISD_CODE.length());
        } else if (s.startsWith(HOME_ISD_CODE) && s.length() == HOME_ISD_CODE.length() + expectedMobileLength()) {
            s = s.substring(HOME_ISD_CODE.length());
        }
        while (s.startsWith("0")) {
            s = s.substring(1);
        }
        return s;
    }

    /** The field's mobile number in its stored form (see formatMobileNumber). */
    public static String getMobileNumber(EditText field) {
        return formatMobileNumber(getText(field));
    }

    /**
     * Checks a mobile number as typed: null when it is acceptable, otherwise the message to show
     * (empty, or not digits of the home country's mobile length).
     */
    public static String validateMobileNumber(Context context, String mobile) {
        if (mobile == null || mobile.trim().length() == 0) {
            return context.getString(R.string.please_enter_mobile_number_txt);
        }
        String digits = formatMobileNumber(mobile);
        if (!digits.matches("\\d+") || digits.length() != expectedMobileLength()) {
            return context.getString(R.string.please_enter_valid_mobile_txt);
        }
        return null;
    }

    /** validateMobileNumber on the field's text. */
    public static String validateMobileNumber(EditText field, Context context) {
        return validateMobileNumber(context, getText(field));
    }

    /** mobile_no_length of the home country from the master data, else DEFAULT_MOBILE_LENGTH. */
    public static int expectedMobileLength() {
        int length = DEFAULT_MOBILE_LENGTH;
        if (EotWalletApplication.database == null) {
            return length;
        }
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery("select mobile_no_length from Country where country_code=?",
                    new String[]{String.valueOf(HOME_COUNTRY_CODE)});
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                int stored = cursor.getInt(0);
                if (stored > 0) {
                    length = stored;
                }
            }
        } catch (Exception e) {
            // no master data yet
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return length;
    }

    // ---- dates ----

    /** The time (epoch milliseconds) in the pattern, e.g. "dd-MM-yyyy"; "" for null. */
    public static String formatDate(Long millis, String pattern) {
        if (millis == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date text in the pattern as epoch milliseconds: the start of that day, or with endOfDay
     * its last millisecond (so a "to" date includes the whole day). Unreadable text gives 0.
     */
    public static long parseDate(String text, String pattern, boolean endOfDay) {
        if (text == null) {
            return 0L;
        }
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(text.trim());
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            if (endOfDay) {
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                c.set(Calendar.MILLISECOND, 999);
            } else {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
            }
            return c.getTimeInMillis();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
