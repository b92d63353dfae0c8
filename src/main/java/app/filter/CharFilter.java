package app.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

/*
 * Missing from the first commit (imported as app.filter, app.filters,
 * app.input and filters.CharFilter). Put first in a field's filter array, before the length cap,
 * on account, card, CVV, code, customer-id, mobile and amount fields: it drops every typed or
 * pasted character that is not a letter, a digit or a decimal point, so symbols, emoji and line
 * breaks never reach those fields. allowSpace also lets spaces through.
 */
public class CharFilter implements InputFilter {

    public final boolean allowSpace;

    public CharFilter(boolean allowSpace) {
        this.allowSpace = allowSpace;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean changed = false;
        SpannableStringBuilder kept = new SpannableStringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isAccepted(c)) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // Null keeps the source unchanged, as InputFilter expects when nothing is dropped.
        return changed ? kept : null;
    }

    public boolean isAccepted(char c) {
        return Character.isLetterOrDigit(c) || c == '.' || (allowSpace && c == ' ');
    }
}
