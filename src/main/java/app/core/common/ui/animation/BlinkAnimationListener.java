package app.core.common.ui.animation;

import android.view.animation.Animation;

import com.allanor.customer.ui.views.AmountView;

/**
 * Drives the blink of an AmountView: while the view is faded out (the
 * animation's repeat point) the next entry of amountStrings / currencyStrings is shown, so each
 * blink cycles the view to the following amount and currency.
 */
public class BlinkAnimationListener implements Animation.AnimationListener {

    public final AmountView amountView;
    public int index = 0;

    public BlinkAnimationListener(AmountView amountView) {
        this.amountView = amountView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        String[] amounts = amountView.amountStrings;
        String[] currencies = amountView.currencyStrings;
        if (amounts == null || currencies == null || amounts.length == 0) {
            return;
        }
        index = (index + 1) % amounts.length;
        String amount = amounts[index] == null ? "" : amounts[index];
        int dot = amount.indexOf('.');
        if (dot >= 0) {
            amountView.amountView.setText(amount.substring(0, dot));
            amountView.decimalView.setText(amount.substring(dot));
        } else {
            amountView.amountView.setText(amount);
            amountView.decimalView.setText("");
        }
        if (currencies.length > 0) {
            amountView.currencyView.setText(currencies[index % currencies.length]);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }
}
