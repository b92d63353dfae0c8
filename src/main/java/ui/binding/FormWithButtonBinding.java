/*
 * Holds the views of a payment form with a submit button. It is built either from the full
 * inflated view set or from only the views a screen built in code uses. Both constructors store
 * the same nine views. Each also points the three alias fields at the very objects in
 * textInputLayout, textInputLayout2 and textInputLayout3, so reading a layout by either name gives
 * the same view.
 */
package ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

public final class FormWithButtonBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etMerchantId;

  @NonNull
  public final EditText etPlateNumber;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextInputLayout textInputLayout3;

  /** The same three layouts under the names the NRA screen and its watchers use. */
  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputLayout secondInputLayout;

  /**
   * Takes the whole inflated form, including a nested currency binding, images, labels, a fourth
   * layout and the toolbar. It keeps only the root, the button, the four text fields and the first
   * three layouts.
   */
  public FormWithButtonBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull LinearLayout checkout, @NonNull EditText etAmount, @NonNull EditText etEmail,
      @NonNull EditText etMerchantId, @NonNull EditText etPlateNumber,
      @NonNull ImageView logo, @NonNull ImageView merchantId, @NonNull ImageView mobileNumber,
      @NonNull ImageView nullImageView, @NonNull CurrencyRadioBinding radioGroupCurrency,
      @NonNull TextView textView, @NonNull TextInputLayout textInputLayout,
      @NonNull TextInputLayout textInputLayout2, @NonNull TextInputLayout textInputLayout3,
      @NonNull TextInputLayout textInputLayout4, @NonNull Toolbar toolbar, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tv3) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAmount = etAmount;
    this.etEmail = etEmail;
    this.etMerchantId = etMerchantId;
    this.etPlateNumber = etPlateNumber;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.textInputLayout3 = textInputLayout3;
    // These are aliases, not copies: inputLayout is the same object as textInputLayout, and
    // likewise for the other two. Setting an error or text through either name therefore shows on
    // the same layout.
    this.inputLayout = textInputLayout;
    this.firstInputLayout = textInputLayout2;
    this.secondInputLayout = textInputLayout3;
  }

  /** For a screen built in code: only the views the form uses. */
  public FormWithButtonBinding(@NonNull LinearLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText etAmount, @NonNull EditText etEmail, @NonNull EditText etMerchantId,
      @NonNull EditText etPlateNumber, @NonNull TextInputLayout textInputLayout,
      @NonNull TextInputLayout textInputLayout2, @NonNull TextInputLayout textInputLayout3) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.etAmount = etAmount;
    this.etEmail = etEmail;
    this.etMerchantId = etMerchantId;
    this.etPlateNumber = etPlateNumber;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.textInputLayout3 = textInputLayout3;
    // Same aliasing as the inflated path, so code that uses either set of names works with both
    // constructors.
    this.inputLayout = textInputLayout;
    this.firstInputLayout = textInputLayout2;
    this.secondInputLayout = textInputLayout3;
  }
}
