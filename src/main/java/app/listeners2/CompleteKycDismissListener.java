/*
 * Closes its dialog with dismiss for any button index, so no cancel listener on that dialog is
 * triggered.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.allanor.customer.ui.CompleteKycActivity;

public class CompleteKycDismissListener implements DialogInterface.OnClickListener {
    public  CompleteKycDismissListener(CompleteKycActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        }
}
