/*
 * Signals a rejected PIN on a TransactionPinFragment: it empties the entered PIN, redraws the PIN
 * indicator, shakes the keypad with ease-in-out timing and vibrates the device.
 */
package app.dashboard;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.ui2.WalletUtils;
import com.allanor.customer.R;

public class ShakeAnimationThread extends Thread {
    public final TransactionPinFragment fragment;

    public ShakeAnimationThread(TransactionPinFragment fragment) {
        this.fragment = fragment;


    }

    @Override
    public void run() {
        // The one empty string both resets the stored PIN and gives refresh a length of 0.
        String pin2 = "";
        fragment.pin = pin2;
        fragment.pinCodeView.refresh(pin2.length());
        Animation shake = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.shake);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());
        this.fragment.keyboardView.startAnimation(shake);
        WalletUtils.vibrate(this.fragment.getActivity());
    }
}
