/*
 * Turns a tap on a transaction-type row into a request for that type's last receipt. The mode
 * chooses between two position tables, and each position maps to a receipt request code. The
 * hosting CommonListViewActivity shows a progress indicator, and then the ReceiptHandler is asked
 * for the receipt, with account passed as the listener.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.customer.ui.CommonListViewActivity;

import app.masterdata.ReceiptHandler;
import app.masterdata.ResultListener;
import util.StringResources;

public class ListClickListener extends BaseItemClickListener{

    /**
     * Zero selects the table whose first row requests code 128; any other value selects the other
     * table.
     */
    public final int mode;
    /**
     * Passed as the listener to every receipt request this class sends.
     */
    public ResultListener account;
    /**
     * Created once per listener instance; clear detaches its listener field.
     */
    public ReceiptHandler controller;

    public ListClickListener(Activity callingActivity, int callingRequestCode, ResultListener account, int mode) {
        super(callingActivity, callingRequestCode);
        this.mode = mode;
        this.account = account;
        controller = new ReceiptHandler();
    }

    /**
     * Mode 0 places most codes one row lower than the other table, and code 82 two rows lower. For
     * example, code 115 is at position 2 in mode 0 but at position 1 otherwise. Position 3 maps to
     * 110 in both tables. Only mode 0 has 128, at position 0, and only the other table has 100, at
     * position 7. Positions outside 0 to 7 send nothing.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Every branch casts the stored activity to CommonListViewActivity, so this listener must
        // be attached to one.
        Activity activity;

        // Stays 0 only when no case matches, and then no request is sent.
        int receiptRequestCode = 0;

        switch ((int)mode) {
            case 0:
                switch (position) {
                    case 0:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 128;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    case 1:
                    case 3:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 110;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    case 2:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 115;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    case 4:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 82;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    case 5:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 83;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    case 6:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 80;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    case 7:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 55;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    default:
                        break;
                }
                break;
            default:
                switch (position) {
                    case 0:
                    case 3:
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
                    case 7:
                        activity = (Activity) this.activity;
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(349));
                        receiptRequestCode = 100;
                        controller.requestLastTxnReceipt(account, receiptRequestCode);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Detaches the receipt handler's listener in every mode.
     */
    @Override
    public void clear() {

        switch (mode) {
            case 0:
                controller.listener = null;
                break;
            default:
                activity = null;
                controller.listener = null;
                break;
        }
    }
}
