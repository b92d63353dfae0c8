package app.listeners2;

import android.view.View;

import com.allanor.customer.R;
import com.allanor.customer.ui.AccountListActivity;

import dialog.DialogButtonListener;
import dialog.DialogController;

public class AccountListDialogListener implements DialogButtonListener {
    public final AccountListActivity activity;

    public AccountListDialogListener(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onButtonClick(DialogController controller, View v) {
        if(v.getId() == R.id.positive_btn) {
            controller.dismiss();
            activity.onBackPressed();
        }
    }
}
