/*
 * Fits the scan bar to the frame's side length and moves it up and down across the frame.
 */
package app.listeners2;

import android.animation.ObjectAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import com.allanor.customer.ui.QRCodeScannerActivity;

public class QrScannerLineAnimator implements ViewTreeObserver.OnPreDrawListener {
    public final QRCodeScannerActivity activity;
    public final int width;

    public QrScannerLineAnimator(QRCodeScannerActivity activity, int width) {
       this.activity = activity;
       this.width = width;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself means the bar is sized and the animation started only once.
        activity.scannerBar.getViewTreeObserver().removeOnPreDrawListener(this);

        activity.scannerBar.getLayoutParams().width = width;
        // The height is read from the last measurement, before the new layout is applied.
        int height = activity.scannerBar.getMeasuredHeight();
        activity.scannerBar.requestLayout();

        // Move the scan line down and back across the frame, endlessly
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.scannerBar, "translationY", width - height);
        // ofFloat with one value animates from the bar's current translationY to width minus
        // height. For example, a 680 px frame and a 20 px bar give 660 px of travel. REVERSE with
        // INFINITE repeats moves it back and forth, 3000 ms each way.
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(3000);
        animator.start();

        return true;
    }
}
