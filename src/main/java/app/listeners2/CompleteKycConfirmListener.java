package app.listeners2;

import android.content.DialogInterface;

import com.allanor.customer.ui.CompleteKycActivity;

/**
 * Confirm button handler. It closes the screen without asking again, through the static
 * helper, whichever button index is passed.
 */
public class CompleteKycConfirmListener implements DialogInterface.OnClickListener {

    public final CompleteKycActivity activity;

    public CompleteKycConfirmListener(CompleteKycActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CompleteKycActivity.closeWithoutConfirmation(activity);
    }
}
