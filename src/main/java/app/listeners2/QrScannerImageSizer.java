/*
 * Sizes the scanner frame once its width is measured, starts the frame's animation, and hands the
 * final side length to the scan-line animator.
 */
package app.listeners2;

import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.allanor.customer.R;
import com.allanor.customer.ui.QRCodeScannerActivity;

public class QrScannerImageSizer implements ViewTreeObserver.OnPreDrawListener{
    public final QRCodeScannerActivity activity;
    public final ImageView imageView;

    public  QrScannerImageSizer(QRCodeScannerActivity activity, ImageView imageView) {
       this.activity = activity;
       this.imageView = imageView;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this run once; otherwise every pre-draw pass would shrink
        // the frame again.
        imageView.getViewTreeObserver().removeOnPreDrawListener(this);

        // Shrink the frame by 40 percent of its measured width
        int measuredWidth = imageView.getMeasuredWidth();
        // Integer division truncates first: a width of 1080 gives 1080/100 = 10, then 10*40 = 400,
        // so 680. A width of 1099 also loses 400, giving 699.
        int width = measuredWidth - measuredWidth / 100 * 40;
        imageView.getLayoutParams().height = width;
        imageView.getLayoutParams().width = width;
        imageView.requestLayout();

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scanner_anim);
        imageView.startAnimation(animation);

        activity.scannerBar.getViewTreeObserver().addOnPreDrawListener(new QrScannerLineAnimator(activity, width));

        // Returning true lets the current draw go ahead.
        return true;
    }
}
