/*
 * A UI-thread task for failed cheque enquiries that always dismisses the fragment's progress
 * dialog. For FAILED only, it makes the cheque field editable again and shows the message in a
 * dismissable dialog. Any other status only dismisses the progress.
 */
package app.dashboard;

import app.masterdata.ResultListener;
import app.ui.AlertHelper;
import util.StringResources;

public class ChequeErrorRunnable implements Runnable{
    public final ChequeDetailsFragment fragment;
    public final ResultListener.ResultStatus status;
    public final String message;

    @Override
    public void run() {
        fragment.dismissProgress();

        // The SUCCESS branch is empty, so success needs ResponseRunnable to update the screen.
        if (status == ResultListener.ResultStatus.SUCCESS) {
        } else if (status == ResultListener.ResultStatus.FAILED) {

            fragment.chequeNumberEdit.setFocusableInTouchMode(true);
            fragment.chequeNumberEdit.setFocusable(true);

            AlertHelper.showDismissableDialog(
                    fragment.getActivity(),
                    StringResources.get(811),
                    message);
        }
    }

    public ChequeErrorRunnable(ChequeDetailsFragment fragment, ResultListener.ResultStatus status, String message) {
        this.fragment = fragment;
        this.status = status;
        this.message = message;
    }
}
