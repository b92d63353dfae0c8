package app.listeners2;

import android.view.View;

import com.allanor.customer.ui.ForgotPinActivity;

public class ForgotPinRetryListener implements View.OnClickListener {
    public final ForgotPinActivity activity;


    @Override
    public void onClick(View v) {
        activity.pinDialogPending = true;
        activity.requestOtp();
    }

    public ForgotPinRetryListener(ForgotPinActivity activity) {
        this.activity = activity;
    }
}
