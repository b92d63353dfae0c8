/*
 * Runnable that cancels the fragment's alertDialog when one exists and is showing, and does
 * nothing otherwise.
 */
package app.dashboard;

public class DismissDialogRunnable implements Runnable {
  public final BaseDialogFragment fragment;

  @Override
  public void run() {
    if (this.fragment.alertDialog != null && this.fragment.alertDialog.isShowing()) {
      this.fragment.alertDialog.cancel();
    }
  }

  public DismissDialogRunnable(BaseDialogFragment fragment) {
    this.fragment = fragment;
  }
}
