package ui.binding;

import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of the government tax payment form (GovernmentPaymentActivity):
 * the three entry fields with their layouts (TIN number, tax year, name), the mobile number field
 * with its layout, and the read-only tax code field filled from the chosen sub-category.
 */
public final class GovernmentPaymentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText firstField;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final EditText secondField;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final EditText thirdField;

  @NonNull
  public final TextInputLayout thirdInputLayout;

  @NonNull
  public final EditText numberInput;

  @NonNull
  public final TextInputLayout numberInputLayout;

  @NonNull
  public final EditText taxCodeField;

  public GovernmentPaymentBinding(@NonNull LinearLayout rootView, @NonNull EditText firstField,
      @NonNull TextInputLayout firstInputLayout, @NonNull EditText secondField,
      @NonNull TextInputLayout secondInputLayout, @NonNull EditText thirdField,
      @NonNull TextInputLayout thirdInputLayout, @NonNull EditText numberInput,
      @NonNull TextInputLayout numberInputLayout, @NonNull EditText taxCodeField) {
    this.rootView = rootView;
    this.firstField = firstField;
    this.firstInputLayout = firstInputLayout;
    this.secondField = secondField;
    this.secondInputLayout = secondInputLayout;
    this.thirdField = thirdField;
    this.thirdInputLayout = thirdInputLayout;
    this.numberInput = numberInput;
    this.numberInputLayout = numberInputLayout;
    this.taxCodeField = taxCodeField;
  }
}
