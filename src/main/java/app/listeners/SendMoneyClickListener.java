/*
 * Opens SendMoneyActivity from a one-entry menu and shows any exception raised while doing so in a
 * dismissable alert.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.customer.ui.SendMoneyActivity;

import app.masterdata.ResultListener;
import util.StringResources;
import app.ui.AlertHelper;

public class SendMoneyClickListener extends BaseItemClickListener{

    public ResultListener account;

    public SendMoneyClickListener(Activity callingActivity, int callingRequestCode, ResultListener account) {
        super(callingActivity, callingRequestCode);
        this.account = account;
    }

    /**
     * Only position 0 acts, starting the send money screen with 82 under e7.k; other positions do
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try {
            if (position == 0) {
                //Send Money
                Intent intent = new Intent(activity, SendMoneyActivity.class);
                intent.putExtra("e7.k", 82);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertHelper.showDismissableDialog(activity, StringResources.get(53), e.getMessage());
        }
    }

    /**
     * Drops the activity; onItemClick must not run afterwards.
     */
    @Override
    public void clear() {
        activity = null;
    }
}
