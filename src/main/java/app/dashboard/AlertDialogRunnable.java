/*
 * Builds and shows a modal alert for a fragment and stores it in that fragment's alertDialog
 * field, where the fragment can reach it later. Neither the back key nor a touch outside closes
 * it; its single Ok button runs the supplied listener.
 */
package app.dashboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogRunnable implements Runnable {

    public final BaseDialogFragment fragment;
    public final Context context;
    public final String message;
    public final DialogInterface.OnClickListener listener;

    public AlertDialogRunnable(BaseDialogFragment fragment, Context ctx, String message, DialogInterface.OnClickListener listener) {
        this.fragment = fragment;
        this.context = ctx;
        this.message = message;
        this.listener = listener;

    }
    @Override
    public void run() {
        // Must run on the main thread, because it creates and shows a dialog. It overwrites any
        // dialog the fragment held before.
        fragment.alertDialog = new AlertDialog.Builder(context).create();
        fragment.alertDialog.setTitle("Alert");
        fragment.alertDialog.setMessage(message);
        fragment.alertDialog.setCancelable(false);
        fragment.alertDialog.setCanceledOnTouchOutside(false);
        fragment.alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,  "Ok", listener);
        fragment.alertDialog.show();
    }
}
