package app.listeners2;

import android.view.View;

import com.allanor.customer.R;
import com.allanor.customer.ui.AccountListActivity;

import com.orhanobut.dialogplus.DialogPlus;

public class AccountListDialogListener implements com.orhanobut.dialogplus.OnClickListener {
    public final AccountListActivity activity;

    public AccountListDialogListener(AccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogPlus controller, View v) {
        if(v.getId() == R.id.positive_btn) {
            controller.dismiss();
            activity.onBackPressed();
        }
    }
}
