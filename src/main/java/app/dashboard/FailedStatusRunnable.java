/*
 * Applies a failed repository result to a DashboardFragment: it always hides the inline bar and
 * progress dialog, and for a FAILED status also shows the retry text, the reload icon and a
 * dismissable dialog with the message.
 */
package app.dashboard;

import android.view.View;

import com.allanor.customer.R;

import app.masterdata.ResultListener;
import app.ui.AlertHelper;

public class FailedStatusRunnable implements Runnable {
    public final DashboardFragment fragment;
    public final ResultListener.ResultStatus status;
    public final String message;

    public FailedStatusRunnable(DashboardFragment fragment, ResultListener.ResultStatus status, String message) {
        this.fragment = fragment;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.dismissProgress();
        // Other non-success statuses only clear the progress indicators.
        if (status != ResultListener.ResultStatus.SUCCESS) {

            if (status == ResultListener.ResultStatus.FAILED) {
                fragment.lastUpdateView.setText(fragment.getString(R.string.retry_txt));
                fragment.reloadButton.setVisibility(View.VISIBLE);
                AlertHelper.showDismissableDialog(fragment.getActivity(), "", message);
            }
        }

    }
}
