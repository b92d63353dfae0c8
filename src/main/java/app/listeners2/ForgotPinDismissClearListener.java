package app.listeners2;

import android.content.DialogInterface;

import com.allanor.customer.ui.ForgotPinActivity;

public class ForgotPinDismissClearListener implements DialogInterface.OnDismissListener {
    public final ForgotPinActivity activity;

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.tvMessage = null;
    }

    public ForgotPinDismissClearListener(ForgotPinActivity activity) {
        this.activity = activity;
    }
}
