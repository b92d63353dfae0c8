/*
 * Dialog button handler that cancels its dialog for any button index. Unlike dismiss, cancel also
 * runs the dialog's cancel listener if one is set.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.allanor.customer.ui.ChooseGroupAccountTypeActivity;

public class ChooseGroupAccountTypeCancelListener implements DialogInterface.OnClickListener {
   public  ChooseGroupAccountTypeCancelListener(ChooseGroupAccountTypeActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
