package validation;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/*
 * Small input helpers for the forms: the length of a field's trimmed text
 * (PIN, OTP and mobile number checks) and a text colour taken from a colour resource.
 */
public final class PhoneValidator {

    private PhoneValidator() {
    }

    /** Length of the field's text without leading and trailing blanks; 0 for an empty field. */
    public static int textLength(EditText field) {
        if (field == null || field.getText() == null) {
            return 0;
        }
        return field.getText().toString().trim().length();
    }

    /** Sets the view's text colour from the colour resource colorRes. */
    public static void setTextColor(Context context, int colorRes, TextView view) {
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
