/*
 * A UI-thread task that applies a cheque enquiry reply to a ChequeDetailsFragment after dismissing
 * its progress dialog. For SUCCESS with transaction type 39, it treats the data as a
 * ChequeEnquiry, stores it as the shared model and shows its success message. It then locks the
 * cheque field and swaps the submit button for the menu button. For FAILED, it unlocks the field
 * and shows the model's message description. The fragment's view fields must already exist, since
 * they are changed directly.
 */
package app.dashboard;

import android.util.Log;
import android.view.View;
import app.masterdata.ResultListener;
import app.ui.AlertHelper;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ChequeEnquiry;
import util.StringResources;

public class ResponseRunnable implements Runnable {

    public final ChequeDetailsFragment fragment;
    public final Object data;
    public final ResultListener.ResultStatus status;

    @Override
    public void run() {
        fragment.dismissProgress();
        // The cast happens before the status check, so data must be a BaseModel or null whatever
        // the status; in the LiveData path it is apiResult.data.
        BaseModel baseModel = (BaseModel) data;
        if (status == ResultListener.ResultStatus.SUCCESS) {
            // A SUCCESS reply with any other transaction type only dismisses the progress.
            if (baseModel.getTransactionType() == 39) {

                ChequeEnquiry chequeEnquiry = (ChequeEnquiry) baseModel;

                String serverMsg = chequeEnquiry.getSuccessResponse();

                if (serverMsg != null)
                    Log.d(ChequeDetailsFragment.TAG15, "Server Msg : " + serverMsg);
                // The reply becomes the shared model that later screens read through
                // EotWalletApplication.
                EotWalletApplication
                        .setModelToTakeAction(chequeEnquiry);
                fragment.serverResponseView.setText(serverMsg);
                // Locks the field and swaps submit for the menu button, so the same enquiry cannot
                // be sent again from this screen. The FAILED paths here and in ChequeErrorRunnable
                // unlock the field.
                fragment.chequeNumberEdit.setFocusableInTouchMode(false);
                fragment.chequeNumberEdit.setFocusable(false);
                fragment.submitButton.setVisibility(View.GONE);
                fragment.menuButton.setVisibility(View.VISIBLE);
            }
        } else if (status == ResultListener.ResultStatus.FAILED) {
            fragment.chequeNumberEdit.setFocusableInTouchMode(true);
            fragment.chequeNumberEdit.setFocusable(true);
            AlertHelper.showDismissableDialog(
                    fragment.getActivity(),
                    StringResources.get(811),
                    baseModel.getMessageDescription());
        }
    }

    public ResponseRunnable(ChequeDetailsFragment fragment, Object data, ResultListener.ResultStatus status) {
        this.fragment = fragment;
        this.data = data;
        this.status = status;
    }
}
