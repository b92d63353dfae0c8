package app.withdrawal;

import android.view.View;

import com.allanor.customer.R;
import com.orhanobut.dialogplus.DialogPlus;

import app.dashboard.DashboardFragment;

/*
 * Button listener of the dashboard's "Withdraw Money" notice (TestOptionAdapter,
 * message R.string.withdraw_money_alert_mesg_txt): the notice only informs, so its OK button closes it.
 */
public class WithdrawMoneyAlertListener implements com.orhanobut.dialogplus.OnClickListener {

    public final DashboardFragment fragment;

    public WithdrawMoneyAlertListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        if (view.getId() == R.id.positive_btn) {
            dialog.dismiss();
        }
    }
}
