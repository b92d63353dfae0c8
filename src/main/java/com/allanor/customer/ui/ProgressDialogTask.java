/*
 * A Runnable that replaces the activity's progress dialog with a new spinner that cannot be
 * cancelled, titled with the given text and showing a please-wait message. It creates a dialog, so
 * it must run on the UI thread, which is why BaseSessionActivity posts it on uiHandler. The new
 * dialog is kept in activity.progressDialog, where dismissProgress closes it.
 */
package com.allanor.customer.ui;

import android.app.ProgressDialog;
import android.content.Context;

import com.allanor.customer.R;

public class ProgressDialogTask implements Runnable {
  public final String title;
  public final Context context;
  public final BaseSessionActivity activity;

  public ProgressDialogTask(BaseSessionActivity eotWalletActivity, Context context, String title) {
    this.activity = eotWalletActivity;
    this.context = context;
    this.title = title;
  }

  @Override
  public void run() {
    // The previous spinner is dismissed first so two progress dialogs never show at once.
    if (activity.progressDialog != null)
      activity.progressDialog.dismiss();
    activity.progressDialog = new ProgressDialog(context);
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    activity.progressDialog.setTitle(title);
    activity.progressDialog.setMessage(activity.getString(R.string.please_wait_txt));
    activity.progressDialog.setCancelable(false);
    activity.progressDialog.show();
  }
}
