/*
 * Holds the views of a multi-field entry screen with a currency group and a recipient list. It is
 * built either from the full inflated view set or from the four views a bill-payment screen
 * creates in code. The first constructor stores a fixed subset and leaves amountInput null. The
 * second stores only the root, currency group, amount layout and toolbar, and leaves every other
 * field null. Callers must therefore know which constructor made the binding before reading a
 * field.
 */
package ui.binding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.ui.views.RetainRadioGroup;

public final class MainScreenBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardview6;

  @NonNull
  public final CardView cardview7;

  @NonNull
  public final EditText fratetextbox;

  @NonNull
  public final EditText fratetextbox2;

  @NonNull
  public final EditText fratetextbox3;

  @NonNull
  public final EditText fratetextbox4;

  @NonNull
  public final EditText fratetextbox5;

  @NonNull
  public final RetainRadioGroup radioGroupCurrency;

  @NonNull
  public final RecyclerView rvRecipientsNew;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextInputLayout textInputLayout3;

  @NonNull
  public final TextInputLayout textInputLayout4;

  @NonNull
  public final Toolbar toolbar;

  /** The amount field's layout; only the constructor for a screen built in code sets it. */
  public final TextInputLayout amountInput;

  /**
   * Takes forty-two inflated views but stores fifteen: the root, the sixth and seventh cards, five
   * text boxes, the currency group, the recipient list, four of the five input layouts and the
   * toolbar. The buttons, images, labels, gratis and USD buttons, nested account binding and
   * textInputLayout5 are dropped.
   */
  public MainScreenBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnNext, @NonNull CardView cardview1,
      @NonNull CardView cardview2, @NonNull CardView cardview3,
      @NonNull CardView cardview4, @NonNull CardView cardview5,
      @NonNull CardView cardview6, @NonNull CardView cardview7,
      @NonNull LinearLayout frate, @NonNull EditText fratetextbox,
      @NonNull EditText fratetextbox2, @NonNull EditText fratetextbox3,
      @NonNull EditText fratetextbox4, @NonNull EditText fratetextbox5,
      @NonNull ImageView imageView3, @NonNull ImageView imageView4,
      @NonNull ImageView imageView6, @NonNull ImageView imageView8,
      @NonNull ImageView imageView9, @NonNull ImageView logo, @NonNull ImageView logo2,
      @NonNull TextView mnoLabel, @NonNull RetainRadioGroup radioGroupCurrency,
      @NonNull RadioButton rbGratis, @NonNull RadioButton rbUsd,
      @NonNull RecyclerView rvRecipientsNew, @NonNull RadioAccountBinding rvrb1,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tv3,
      @NonNull TextView tv4, @NonNull TextView tv5, @NonNull TextView tv6,
      @NonNull TextView tv7, @NonNull TextInputLayout textInputLayout,
      @NonNull TextInputLayout textInputLayout2, @NonNull TextInputLayout textInputLayout3,
      @NonNull TextInputLayout textInputLayout4, @NonNull TextInputLayout textInputLayout5,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.cardview6 = cardview6;
    this.cardview7 = cardview7;
    this.fratetextbox = fratetextbox;
    this.fratetextbox2 = fratetextbox2;
    this.fratetextbox3 = fratetextbox3;
    this.fratetextbox4 = fratetextbox4;
    this.fratetextbox5 = fratetextbox5;
    this.radioGroupCurrency = radioGroupCurrency;
    this.rvRecipientsNew = rvRecipientsNew;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.textInputLayout3 = textInputLayout3;
    this.textInputLayout4 = textInputLayout4;
    this.toolbar = toolbar;
    // This path sets the four numbered layouts instead, so amountInput is left null.
    this.amountInput = null;
  }

  /**
   * For a screen built in code (bill payment): only the currency group, the amount layout and the
   * toolbar exist; every other field is null.
   */
  public MainScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull RetainRadioGroup radioGroupCurrency, @NonNull TextInputLayout amountInput,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    // The built screen has no cards, text boxes or recipient list, so each of these is null.
    this.cardview6 = null;
    this.cardview7 = null;
    this.fratetextbox = null;
    this.fratetextbox2 = null;
    this.fratetextbox3 = null;
    this.fratetextbox4 = null;
    this.fratetextbox5 = null;
    // Apart from the root and the toolbar, the currency group is the one view both constructors
    // store.
    this.radioGroupCurrency = radioGroupCurrency;
    this.rvRecipientsNew = null;
    // The numbered input layouts are null on this path, so the amount's layout can be reached only
    // through amountInput.
    this.textInputLayout = null;
    this.textInputLayout2 = null;
    this.textInputLayout3 = null;
    this.textInputLayout4 = null;
    this.toolbar = toolbar;
    this.amountInput = amountInput;
  }
}
