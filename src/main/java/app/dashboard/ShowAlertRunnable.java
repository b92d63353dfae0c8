/*
 * Builds and shows a one-button alert that cannot be cancelled, stores it in fragment.alertDialog,
 * and routes the "Ok" click to the fragment as its DialogInterface.OnClickListener.
 */
package app.dashboard;

import android.app.AlertDialog;
import android.content.Context;

public class ShowAlertRunnable implements Runnable {
    public final BaseDialogFragment fragment;
    public final Context context;
    public final String title, message;

    public ShowAlertRunnable(BaseDialogFragment fragment, Context context, String title, String message) {
        this.fragment = fragment;
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // Each run replaces the fragment's reference with a new dialog.
        fragment.alertDialog = new AlertDialog.Builder(context).create();
        fragment.alertDialog.setTitle(title);
        fragment.alertDialog.setMessage(message);
        // Back press and outside touches are both blocked, so the "Ok" button is the only way to
        // close it.
        fragment.alertDialog.setCancelable(false);
        fragment.alertDialog.setCanceledOnTouchOutside(false);
        fragment.alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", fragment);
        // Showing a dialog needs the UI thread, which is why callers post this through a handler.
        fragment.alertDialog.show();
    }

}
