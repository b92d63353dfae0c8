/*
 * Checks that an inflated account choice card has all its required children, then wraps it while
 * keeping only the root card. bind looks up each child in a fixed order and throws, naming the
 * first missing ID, before any binding is built.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.allanor.customer.R;
import com.allanor.customer.ui.views.RetainRadioGroup;


public final class RadioAccountBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Every view besides the root is accepted and then dropped. bind passes them only after it has
   * found each one.
   */
  public RadioAccountBinding(@NonNull CardView rootView, @NonNull ImageView imageView3,
      @NonNull CardView cardView, @NonNull RetainRadioGroup radioGroupAccount,
      @NonNull RadioButton rbFloat, @NonNull RadioButton rbGratis, @NonNull TextView textView11) {
    this.rootView = rootView;
  }

  @NonNull
  public static RadioAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);
      if (imageView3 == null) {
        break missingId;
      }

      // The root itself is cast to CardView, so a root of another type throws ClassCastException
      // here, after imageView3 has already been found.
      CardView cardView = (CardView) rootView;

      id = R.id.radio_group_account;
      RetainRadioGroup radioGroupAccount = (RetainRadioGroup) rootView.findViewById(R.id.radio_group_account);
      if (radioGroupAccount == null) {
        break missingId;
      }

      id = R.id.rb_float;
      RadioButton rbFloat = (RadioButton) rootView.findViewById(R.id.rb_float);
      if (rbFloat == null) {
        break missingId;
      }

      id = R.id.rb_gratis;
      RadioButton rbGratis = (RadioButton) rootView.findViewById(R.id.rb_gratis);
      if (rbGratis == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = (TextView) rootView.findViewById(R.id.textView11);
      if (textView11 == null) {
        break missingId;
      }

      return new RadioAccountBinding(cardView, imageView3, cardView, radioGroupAccount, rbFloat, rbGratis,
          textView11);
    }
    // id holds the last ID tried, for example R.id.rb_float when that lookup returned null, and
    // its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
