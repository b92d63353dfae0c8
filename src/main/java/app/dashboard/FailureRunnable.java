/*
 * Posted to the UI thread by TopUpFragment.notifyFailure, it hides the fragment's progress
 * indicator and, only for a FAILED status, shows a dismissable dialog titled with the failure text
 * and carrying the given message.
 */
package app.dashboard;

import app.masterdata.ResultListener;
import app.ui.AlertHelper;
import com.allanor.customer.R;

public class FailureRunnable implements Runnable {
    public final TopUpFragment fragment;
    public final ResultListener.ResultStatus status;
    public final String message;

    public FailureRunnable(TopUpFragment fragment, ResultListener.ResultStatus status, String message) {

        this.fragment = fragment;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {

        fragment.dismissProgress();
        if(status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(fragment.getActivity(), fragment.getString(R.string.failed_txt),
                    message);
        }
    }
}
