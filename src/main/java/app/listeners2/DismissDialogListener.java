package app.listeners2;

import android.content.DialogInterface;


/**
 * Only closes the dialog. The owner argument (an activity or fragment) is not stored.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(Object owner) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
