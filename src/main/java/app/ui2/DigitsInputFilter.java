/*
 * Applies DigitsKeyListener's unsigned-decimal filtering first, then rejects edits that would
 * leave more than two digits after the point or start an empty field with a point.
 */
package app.ui2;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

// Accepts decimal input with at most two digits after the decimal point.
public class DigitsInputFilter extends DigitsKeyListener {

    public DigitsInputFilter() {
        super(false, true);
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {


        // super.filter returns null when it keeps the source as is, otherwise its replacement,
        // which then becomes the range checked below.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;
        if (len == 0) {
            return source;
        }

        if (dest.toString().equals("")) {
            if (source.equals(".")) {
                return "";
            }
        }

        int dlen = dest.length();
        for (int i = 0; i < dstart; i++) {
            // Point already before the edit: digits after it are dlen-(i+1), minus replaced chars,
            // plus inserted ones. For "12.3" plus "4" at the end that is 4-3-0+1=2, allowed; one
            // more digit gives 3 and "" cancels the edit.
            if (dest.charAt(i) == '.') {
                return (dlen - (i + 1) - (dend - dstart) + len > 2) ? "" : new SpannableStringBuilder(source, start,
                        end);
            }
        }

        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                // A point in the inserted text: digits after it are the dest chars after dend plus
                // inserted chars after the point. Typing "." after the 1 in "1234" gives 3+0=3,
                // rejected.
                if ((dlen - dend) + (end - (i + 1)) > 2) {
                    return "";
                } else {
                    break;
                }
            }

        }
        return new SpannableStringBuilder(source, start, end);
    }
}
