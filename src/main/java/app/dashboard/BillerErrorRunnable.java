/*
 * Carries a failure status and message onto the UI thread for the bill payment screen. It always
 * dismisses the progress dialog, and it shows a dismissable error dialog only when the status is
 * FAILED.
 */
package app.dashboard;

import com.allanor.customer.ui.BillPaymentActivity;

import app.masterdata.ResultListener;
import app.ui.AlertHelper;
import util.StringResources;

public class BillerErrorRunnable implements Runnable {
    public final BillPaymentFragment fragment;
    public final ResultListener.ResultStatus status;
    public final String message;

    public BillerErrorRunnable(BillPaymentFragment fragment, ResultListener.ResultStatus status, String err) {
        this.fragment = fragment;
        this.status = status;
        this.message = err;
    }

    @Override
    public void run() {
        ((BillPaymentActivity) this.fragment.getActivity()).dismissProgress();
        // Other statuses only close the progress dialog, with no message shown.
        if (this.status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(this.fragment.getActivity(), StringResources.get(811), this.message);
        }
    }
}
