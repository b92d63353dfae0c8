/*
 * Closes the fragment's progress dialog and, when the status is FAILED, shows the message in a
 * dismissable alert titled with string 811.
 */
package app.dashboard;

import app.masterdata.ResultListener.ResultStatus;
import app.ui.AlertHelper;
import util.StringResources;

public class ShowErrorRunnable implements Runnable {
    public final ExchangeRateFragment fragment;
    public final ResultStatus status;
    public final String message;

    public ShowErrorRunnable(ExchangeRateFragment fragment, ResultStatus status, String message) {
        this.fragment = fragment;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.dismissProgress();
        // SUCCESS and any other status only close the progress; no alert is shown.
        if (status == ResultStatus.SUCCESS) {

        } else if (status == ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(fragment.getActivity(), StringResources.getString(811), message);
        }
    }
}
