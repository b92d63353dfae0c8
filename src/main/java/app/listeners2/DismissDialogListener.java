package app.listeners2;

import android.content.DialogInterface;

import com.allanor.customer.ui.ChooseGroupAccountTypeActivity;

/**
 * Only closes the dialog. The activity argument is not stored.
 */
public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(ChooseGroupAccountTypeActivity activity) {
        super();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
