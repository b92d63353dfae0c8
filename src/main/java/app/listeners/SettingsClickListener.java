/*
 * Requests the last transaction receipt for the tapped settings row. Each position from 0 to 6
 * maps to a receipt request code. The hosting CommonListViewActivity then shows progress, and the
 * ReceiptHandler is asked for the receipt with account as the listener.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.customer.ui.CommonListViewActivity;

import app.masterdata.ReceiptHandler;
import app.masterdata.ResultListener;
import util.StringResources;

public class SettingsClickListener extends BaseItemClickListener{

    /**
     * Listener for every receipt request; clear sets it to null.
     */
    public ResultListener account;
    /**
     * Created once per listener instance; clear detaches its listener field.
     */
    public ReceiptHandler controller;

    public SettingsClickListener(Activity callingActivity, int callingRequestCode, ResultListener account) {
        super(callingActivity, callingRequestCode);

        this.account = account;
        controller = new ReceiptHandler();
    }

    /**
     * Positions 0 and 3 both request code 110. The rest map 1 to 115, 2 to 82, 4 to 83, 5 to 80
     * and 6 to 55, and any other position sends nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every branch casts the activity to CommonListViewActivity, so this listener must be
        // attached to one.
        Activity activity;
        // Remains 0 only when no case matches, and no request is made then.
        int receiptRequestCode = 0;

        switch (position) {
            case 0:
                activity = (Activity) this.activity;
                ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                receiptRequestCode = 110;
                controller.requestLastTxnReceipt(account, receiptRequestCode);
                break;
            case 1:
                activity = (Activity) this.activity;
                ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                receiptRequestCode = 115;
                controller.requestLastTxnReceipt(account, receiptRequestCode);
                break;
            case 2:
                activity = (Activity) this.activity;
                ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                receiptRequestCode = 82;
                controller.requestLastTxnReceipt(account, receiptRequestCode);
                break;
            case 3:
                activity = (Activity) this.activity;
                ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                receiptRequestCode = 110;
                controller.requestLastTxnReceipt(account, receiptRequestCode);
                break;
            case 4:
                activity = (Activity) this.activity;
                ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                receiptRequestCode = 83;
                controller.requestLastTxnReceipt(account, receiptRequestCode);
                break;
            case 5:
                activity = (Activity) this.activity;
                ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                receiptRequestCode = 80;
                controller.requestLastTxnReceipt(account, receiptRequestCode);
                break;
            case 6:
                activity = (Activity) this.activity;
                ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                receiptRequestCode = 55;
                controller.requestLastTxnReceipt(account, receiptRequestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Detaches account and the handler's listener, so any later click would pass a null listener.
     */
    @Override
    public void clear() {
        account = null;
        controller.listener = null;

    }
}
