/*
 * Opens payee screens from a three-row menu: add, view and delete. View and delete share
 * ViewDeletePayeeActivity and are told apart by the boolean extra
 * LAUNCH_ACTIVITY_FOR_DELETE_PAYEE, as well as by their e7.k numbers 79 and 80.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.customer.ui.AddPayeeActivity;
import com.allanor.customer.ui.ViewDeletePayeeActivity;

import app.masterdata.ResultListener;
import util.StringResources;
import app.ui.AlertHelper;

/*
 * On list item click of payees menu items
 */
public class PayeeClickListener extends BaseItemClickListener{

    public PayeeClickListener(Activity callingActivity, int callingRequestCode, ResultListener account) {
        super(callingActivity, callingRequestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Any exception while starting a screen is printed and shown in a dismissable alert with
        // its message.
        try {
            // Positions above 2 do nothing.
            if (position == 0) {
                // Add Payee
                Intent intent = new Intent(activity, AddPayeeActivity.class);
                intent.putExtra("e7.k", 29);
                activity.startActivity(intent);
            } else if (position == 1) {
                // View payee
                Intent intent = new Intent(activity, ViewDeletePayeeActivity.class);
                intent.putExtra("e7.k", 79);
                intent.putExtra("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", false);
                activity.startActivity(intent);
            } else if (position == 2) {
                // Delete Payee
                Intent intent = new Intent(activity, ViewDeletePayeeActivity.class);
                intent.putExtra("e7.k", 80);
                intent.putExtra("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", true);
                activity.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AlertHelper.showDismissableDialog(activity, StringResources.get(53), e.getMessage());
        }
    }

    /**
     * Drops the activity; no clicks may follow.
     */
    @Override
    public void clear() {
        activity = null;
    }
}
