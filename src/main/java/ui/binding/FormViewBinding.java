/*
 * Holds the views of a form screen so code can fill and read it. The binding is built either from
 * a full set of inflated views or from the smaller set a screen builds in code. The first
 * constructor keeps a subset of its arguments and leaves the five top-up fields null. The second
 * fills those five plus the amount, currency, button and toolbar fields, and leaves the rest null.
 * Which fields are usable therefore depends on the constructor that built the binding.
 */
package ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import fr.ganfra.materialspinner.MaterialSpinner;

public final class FormViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final RadioGroup radioGroupCurrency;

  @NonNull
  public final RadioButton rbUsd;

  @NonNull
  public final RecyclerView rvRecipients;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextInputLayout textInputLayout3;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The top-up form's own-number choice and the recipient's mobile and name fields with their
   * layouts. Only the constructor for a screen built in code sets them.
   */
  public final RadioButton radioButton;

  public final TextInputLayout secondInputLayout;

  public final EditText secondEdit;

  public final TextInputLayout thirdInputLayout;

  public final EditText thirdEdit;

  /**
   * Accepts every view of the inflated form but stores only thirteen of them. The cards, images,
   * spinner, labels, SSP button, nested account binding and relative layout are dropped once
   * construction ends.
   */
  public FormViewBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull CardView cardview1, @NonNull CardView cardview2, @NonNull CardView cardview3,
      @NonNull CardView cardview4, @NonNull CardView cardview5, @NonNull EditText etAmount,
      @NonNull EditText etEmail, @NonNull EditText etName, @NonNull ImageView imageView2,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView logo,
      @NonNull RadioGroup radioGroupCurrency, @NonNull RadioButton rbSsp, @NonNull RadioButton rbUsd,
      @NonNull RelativeLayout relativeLayout, @NonNull RecyclerView rvRecipients,
      @NonNull RadioAccountBinding rvrb1, @NonNull MaterialSpinner spinner, @NonNull TextView tv1,
      @NonNull TextView tv2, @NonNull TextView tv3, @NonNull TextView tv4, @NonNull TextView tv5,
      @NonNull TextInputLayout textInputLayout, @NonNull TextInputLayout textInputLayout2,
      @NonNull TextInputLayout textInputLayout3, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etAmount = etAmount;
    this.etEmail = etEmail;
    this.etName = etName;
    this.logo = logo;
    this.radioGroupCurrency = radioGroupCurrency;
    this.rbUsd = rbUsd;
    this.rvRecipients = rvRecipients;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.textInputLayout3 = textInputLayout3;
    this.toolbar = toolbar;
    // The top-up fields are set only by the constructor for a screen built in code, so on this
    // path they stay null.
    this.radioButton = null;
    this.secondInputLayout = null;
    this.secondEdit = null;
    this.thirdInputLayout = null;
    this.thirdEdit = null;
  }

  /**
   * For a screen built in code (top-up): the currency group with the own-number button, the
   * mobile and name fields, the amount field, the submit button and the toolbar; every other
   * field is null.
   */
  public FormViewBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup radioGroupCurrency,
      @NonNull RadioButton radioButton, @NonNull TextInputLayout secondInputLayout,
      @NonNull EditText secondEdit, @NonNull TextInputLayout thirdInputLayout,
      @NonNull EditText thirdEdit, @NonNull TextInputLayout textInputLayout,
      @NonNull EditText etAmount, @NonNull Button btnNext, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etAmount = etAmount;
    // The email, name, logo, USD button and recipient list have no view on the built screen, so
    // reading them from this binding yields null.
    this.etEmail = null;
    this.etName = null;
    this.logo = null;
    this.radioGroupCurrency = radioGroupCurrency;
    this.rbUsd = null;
    this.rvRecipients = null;
    // On this path textInputLayout is the layout passed alongside etAmount, and the second and
    // third numbered layouts stay null. The other two layouts go to secondInputLayout and
    // thirdInputLayout instead.
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = null;
    this.textInputLayout3 = null;
    this.toolbar = toolbar;
    this.radioButton = radioButton;
    this.secondInputLayout = secondInputLayout;
    this.secondEdit = secondEdit;
    this.thirdInputLayout = thirdInputLayout;
    this.thirdEdit = thirdEdit;
  }
}
