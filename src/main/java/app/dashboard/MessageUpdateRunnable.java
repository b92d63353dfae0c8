/*
 * Replaces the text of the fragment's progress dialog, and does nothing when that dialog is
 * missing or not showing, so posting it after progress was dismissed has no effect.
 */
package app.dashboard;

public class MessageUpdateRunnable implements Runnable {

    public final BaseDialogFragment fragment;
    public final String message;
    public MessageUpdateRunnable(BaseDialogFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }
    @Override
    public void run() {
        if (fragment.progressDialog!=null) {
            if (fragment.progressDialog.isShowing()) {
                fragment.progressDialog.setMessage(message);
            }
        }
    }
}
