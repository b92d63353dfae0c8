/*
 * Closes the progress dialog on a DirectFundTransferFormFragment and shows the error's message
 * only when its code is ERROR_CODE_DISPLAYABLE; any other code just closes the progress.
 */
package app.dashboard;

import app.error.CodedException;
import util.StringResources;
import app.ui.AlertHelper;

public class ErrorRunnable implements Runnable {
    public final DirectFundTransferFormFragment owner;
    public final CodedException error;

    public ErrorRunnable(DirectFundTransferFormFragment owner, CodedException error) {
        this.owner = owner;
        this.error = error;
    }
    @Override
    public void run() {
        owner.dismissProgress();
        // error and its code must be non-null, as equals is called on the code.
        if (error.code.equals(CodedException.ERROR_CODE_DISPLAYABLE)) {
            AlertHelper.showDismissableDialog(owner.getActivity(), StringResources.get(811), error.getMessage());
        }
    }
}
