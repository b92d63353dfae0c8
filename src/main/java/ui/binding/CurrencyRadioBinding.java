/*
 * Holds the views of a currency choice card, which bind finds under an inflated root, and a second
 * constructor reuses the same three fields for a tabbed screen. bind looks up each required child
 * in turn, stops at the first one that is absent and throws an error naming its resource. The
 * fields are typed Object, so what they hold depends on the constructor that was used.
 */
package ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.allanor.customer.R;
import com.allanor.customer.ui.views.RetainRadioGroup;


public final class CurrencyRadioBinding {
  // Also used for the tabbed layout, where these hold its root, bottom navigation and toolbar.
  @NonNull
  public final Object rootView;

  @NonNull
  public final Object radioGroupCurrency;

  @NonNull
  public final Object rbUsd;

  /**
   * Keeps only the root card, the currency group and the USD button. The image, inner card, SSP
   * button and text are checked by bind but not stored.
   */
  public CurrencyRadioBinding(@NonNull CardView rootView, @NonNull ImageView imageView3,
      @NonNull CardView cardView, @NonNull RetainRadioGroup radioGroupCurrency,
      @NonNull RadioButton rbSsp, @NonNull RadioButton rbUsd, @NonNull TextView textView11) {
    this.rootView = rootView;
    this.radioGroupCurrency = radioGroupCurrency;
    this.rbUsd = rbUsd;
  }

  /**
   * Stores only the root, the bottom navigation and the toolbar. Because the fields are typed
   * Object, callers must cast them back to the type this constructor stored.
   */
  public CurrencyRadioBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull ImageView imageView, @NonNull BottomNavigationView bottomNavigation,
      @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.radioGroupCurrency = bottomNavigation;
    this.rbUsd = toolbar;
  }

  @NonNull
  public static CurrencyRadioBinding bind(@NonNull View rootView) {
    // Set before every lookup, so that when the block is left early it holds the ID of the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = (ImageView) rootView.findViewById(R.id.imageView3);
      if (imageView3 == null) {
        break missingId;
      }

      // The root itself is the card, so a root of any other type makes this cast throw
      // ClassCastException.
      CardView cardView = (CardView) rootView;

      id = R.id.radio_group_currency;
      RetainRadioGroup radioGroupCurrency = (RetainRadioGroup) rootView.findViewById(R.id.radio_group_currency);
      if (radioGroupCurrency == null) {
        break missingId;
      }

      id = R.id.rb_ssp;
      RadioButton rbSsp = (RadioButton) rootView.findViewById(R.id.rb_ssp);
      if (rbSsp == null) {
        break missingId;
      }

      id = R.id.rb_usd;
      RadioButton rbUsd = (RadioButton) rootView.findViewById(R.id.rb_usd);
      if (rbUsd == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = (TextView) rootView.findViewById(R.id.textView11);
      if (textView11 == null) {
        break missingId;
      }

      // The root is passed twice, as the binding's root and as its inner card.
      return new CurrencyRadioBinding(cardView, imageView3, cardView, radioGroupCurrency, rbSsp,
          rbUsd, textView11);
    }
    // For example, if rb_ssp is absent, id still holds R.id.rb_ssp and the message ends with that
    // view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
