/*
 * Cancels the dialog that owns the pressed button, for any button index, which also runs any
 * cancel listener set on it.
 */
package app.listeners2;

import android.content.DialogInterface;

import com.allanor.customer.ui.ChooseLanguageActivity;

public class ChooseLanguageCancelListener implements DialogInterface.OnClickListener {
    public  ChooseLanguageCancelListener(ChooseLanguageActivity activity) {

    }

   @Override
   public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        }
}
