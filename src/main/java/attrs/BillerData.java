package attrs;

/**
 * Attribute sets read by the PIN keypad views (stands for the keypad's
 * R.styleable arrays, which the resources do not declare). Each array lists framework attributes
 * in ascending id order, as obtainStyledAttributes requires; the views read them by index.
 */
public final class BillerData {

    /** KeyboardView: its background. */
    public static final int[] keyboardAttrs = {android.R.attr.background};

    /** KeyboardButtonView: 0 = the button's image (android:src), 1 = android:scaleType, 2 = its text (android:text). */
    public static final int[] keyboardButtonAttrs = {android.R.attr.src, android.R.attr.scaleType, android.R.attr.text};

    /** MiTintChangeImageView: 0 = the stateful tint colours (android:tint). */
    public static final int[] tintImageAttrs = {android.R.attr.tint};

    private BillerData() {
    }
}
