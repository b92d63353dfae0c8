package app.listeners2;

import android.view.View;

import com.allanor.customer.ui.ForgotPinActivity;

public class ForgotPinDismissListener implements View.OnClickListener {
    public final ForgotPinActivity activity;

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
    }

    public ForgotPinDismissListener(ForgotPinActivity activity) {
        this.activity = activity;
    }
}
