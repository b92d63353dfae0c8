/*
 * Dismisses the dialog that owns the pressed button, for any button index; dismissing does not run
 * the dialog's cancel listener.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.allanor.customer.ui.ChooseLanguageActivity;

public class ChooseLanguageDismissListener implements DialogInterface.OnClickListener {
    public  ChooseLanguageDismissListener(ChooseLanguageActivity activity) {

    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
