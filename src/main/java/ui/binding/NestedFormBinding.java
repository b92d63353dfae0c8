/*
 * Holds the views of a scrolling form with a currency group, amount and email fields and a
 * toolbar. It is built either from the full inflated set or from the views a currency conversion
 * screen creates in code. The first constructor leaves the direction button and the balance views
 * null. The second fills them and leaves currencyLabel, rbUsd and tvRecipients null.
 */
package ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.textfield.TextInputLayout;

public final class NestedFormBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView currencyLabel;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final RadioGroup radioGroupCurrency;

  @NonNull
  public final RadioButton rbUsd;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvRecipients;

  /**
   * The currency conversion form's first direction button and its balance title and value. Only
   * the constructor for a screen built in code sets them.
   */
  public final RadioButton radioButton;

  public final TextView titleView;

  public final TextView textView;

  /**
   * Stores ten of the twenty-four views passed in. The button, cards, data layout, images, inner
   * layout, SSP button and tv1 to tv3 are dropped.
   */
  public NestedFormBinding(@NonNull NestedScrollView rootView, @NonNull Button btnNext,
      @NonNull CardView cardview1, @NonNull CardView cardview2, @NonNull CardView cardview3,
      @NonNull TextView currencyLabel, @NonNull LinearLayout data, @NonNull EditText etAmount,
      @NonNull EditText etEmail, @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull ConstraintLayout mainlLayout,
      @NonNull TextInputLayout textInputLayout, @NonNull TextInputLayout textInputLayout2,
      @NonNull CardView cardview4, @NonNull RadioGroup radioGroupCurrency, @NonNull RadioButton rbUsd,
      @NonNull RadioButton rbSsp, @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3,
      @NonNull Toolbar toolbar, @NonNull TextView tvRecipients) {
    this.rootView = rootView;
    this.currencyLabel = currencyLabel;
    this.etAmount = etAmount;
    this.etEmail = etEmail;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.radioGroupCurrency = radioGroupCurrency;
    this.rbUsd = rbUsd;
    this.toolbar = toolbar;
    this.tvRecipients = tvRecipients;
    // These three are set only by the constructor for a screen built in code.
    this.radioButton = null;
    this.titleView = null;
    this.textView = null;
  }

  /**
   * For a screen built in code (currency conversion): the direction group and its first button,
   * the balance title and value, the amount and remarks fields with their layouts and the toolbar;
   * every other field is null.
   */
  public NestedFormBinding(@NonNull NestedScrollView rootView, @NonNull RadioGroup radioGroupCurrency,
      @NonNull RadioButton radioButton, @NonNull TextView titleView, @NonNull TextView textView,
      @NonNull TextInputLayout textInputLayout, @NonNull EditText etAmount,
      @NonNull TextInputLayout textInputLayout2, @NonNull EditText etEmail,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    // The currency label, USD button and recipients text have no view on the built screen, so they
    // are null here.
    this.currencyLabel = null;
    this.etAmount = etAmount;
    // On this path etEmail and textInputLayout2 hold the remarks field and its layout, which
    // follow the amount pair in the argument order.
    this.etEmail = etEmail;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.radioGroupCurrency = radioGroupCurrency;
    this.rbUsd = null;
    this.toolbar = toolbar;
    this.tvRecipients = null;
    this.radioButton = radioButton;
    this.titleView = titleView;
    this.textView = textView;
  }
}
