/*
 * Runnable that LocateUsFragment.notifyFailure posts to the UI thread. It always dismisses the
 * progress dialog, and it shows the message in a dismissable dialog titled
 * StringResources.get(811) only when the status is FAILED.
 */
package app.dashboard;

import app.masterdata.ResultListener;
import util.StringResources;
import app.ui.AlertHelper;

public class LocateUsErrorTask implements Runnable {
    public final LocateUsFragment fragment;
    public final ResultListener.ResultStatus status;
    public final String message;

    public LocateUsErrorTask(LocateUsFragment fragment, ResultListener.ResultStatus status, String message) {
        this.fragment = fragment;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.dismissProgress();
        if(this.status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(fragment.getActivity(), StringResources.get(811), message);
        }
    }
}
