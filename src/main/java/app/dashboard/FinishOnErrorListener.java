/*
 * Button handler for load-error alerts: it always dismisses the dialog, and for ERROR_CODE_NO_DATA
 * it also finishes the activity hosting the callback's fragment.
 */
package app.dashboard;

import android.content.DialogInterface;

import app.error.CodedException;

public class FinishOnErrorListener implements DialogInterface.OnClickListener {
    public final BranchLoadCallback owner;
    public final CodedException error;

    public FinishOnErrorListener(BranchLoadCallback owner, CodedException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void onClick(DialogInterface dialog,   int which) {
        dialog.dismiss();
        // Other error codes leave the screen open after the dialog closes.
        if(error.code.equals(CodedException.ERROR_CODE_NO_DATA)) {
            owner.fragment.getActivity().finish();
        }
    }
}
