/*
 * Clears the typed PIN, redraws the dots for zero digits, shakes the keyboard with an
 * accelerate-decelerate interpolator and vibrates the device.
 */
package app.listeners2;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.allanor.customer.R;
import com.allanor.customer.ui.TransactionPinDialogActivity;

import app.ui2.WalletUtils;

public class PinShakeThread extends Thread {
    public final TransactionPinDialogActivity activity;

    public  PinShakeThread(TransactionPinDialogActivity activity) {
       this.activity = activity;
    }

    @Override
    public void run() {
        activity.pinInput = "";
        // The dots are redrawn from the length of the cleared string, so they always show 0.
        activity.pinRoundView.updateDots(activity.pinInput.length());
        Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.shake);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        activity.keyboard.startAnimation(animation);
        WalletUtils.vibrate(this.activity);
    }
}
