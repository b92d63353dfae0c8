/*
 * Gives fragments shared dialog plumbing. Progress and alert dialogs are built inside runnables
 * posted to a handler, so they can be requested from any thread and run on the thread that
 * executed onCreate. progressDialog and alertDialog hold the current dialog so that later calls
 * can close it. Dialog button clicks go through onClick to the subclass's onDialogClick, with the
 * which field added as a third argument. showRetryDialog ties a retry button to a background
 * WalletRequestTask, whose outcome ResetPasswordCallback handles.
 */
package app.dashboard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;
import util.StringResources;
import app.ui.AlertHelper;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;

/**
 * The handler is created in onCreate. showProgress and dismissProgress must not be called before onCreate has
 * run.
 */
public abstract class  BaseDialogFragment extends Fragment implements DialogInterface.OnClickListener {
    public static final String TAG = BaseDialogFragment.class.getName();
    public ConnectivityManager connectivityManager;
    public Handler handler;
    /**
     * Cleared before each retry request is started.
     */
    public Exception lastException = null;
    public ProgressDialog progressDialog = null;
    public AlertDialog alertDialog = null;
    /**
     * Extra value passed as the third argument of onDialogClick; it stays 0 unless assigned.
     */
    public int which;

    public abstract void onDialogClick(DialogInterface dialogInterface, int i, int i2);

    /**
     * Hides the soft keyboard tied to windowToken. Flags 0 means no hide flags, and a missing
     * input service is skipped.
     */
    public void hideKeyboard(Context mContext, IBinder windowToken) {
        InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService("input_method");
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public void dismissProgress() {
        // Because this is posted to the same handler after an earlier showProgress, the dismiss
        // runs after it and sees the dialog that show created.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (BaseDialogFragment.this.progressDialog != null && BaseDialogFragment.this.progressDialog.isShowing()) {
                    BaseDialogFragment.this.progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each call closes any dialog still showing, then builds a new one and replaces the field, so
     * dismissProgress only reaches the most recent one.
     */
    public void showProgress(final Context mContext, final String title) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (BaseDialogFragment.this.progressDialog != null && BaseDialogFragment.this.progressDialog.isShowing()) {
                    BaseDialogFragment.this.progressDialog.dismiss();
                }
                BaseDialogFragment.this.progressDialog = new ProgressDialog(mContext);
                // Style 0 is ProgressDialog.STYLE_SPINNER. The dialog is not cancelable, so only
                // dismissProgress or a later showProgress closes it.
                BaseDialogFragment.this.progressDialog.setProgressStyle(0);
                BaseDialogFragment.this.progressDialog.setTitle(title);
                BaseDialogFragment.this.progressDialog.setMessage(mContext.getString(R.string.please_wait_txt));
                BaseDialogFragment.this.progressDialog.setCancelable(false);
                BaseDialogFragment.this.progressDialog.show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.connectivityManager = (ConnectivityManager) getActivity().getApplicationContext().getSystemService("connectivity");
        // The handler binds to the looper of the thread running onCreate.
        this.handler = new Handler();
    }

    /** The activity hosting this fragment. */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public void enableOptionsMenu(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public String getResString(int resId) {
        return getString(resId);
    }

    /**
     * Posts an "Alert" dialog with one Ok button reporting to listener; it is kept in alertDialog.
     */
    public void showDismissableDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        this.handler.post(new AlertDialogRunnable(this, context, message, listener));
    }

    /**
     * Posts a dialog with one Ok button reporting to onDialogClick; it is kept in alertDialog.
     */
    public void showDismissableDialog(Context context, String title, String message) {
        this.handler.post(new ShowAlertRunnable(this, context, title, message));
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Forwards the platform's button value together with the stored which field.
        onDialogClick(dialog, which, this.which);
    }

    public void showRetryDialog(final String key, String message) {
        try {
            // Any exception in this block, coded or not, is caught below and only printed, so no
            // dialog appears.
            EotWalletApplication.getModelToTakeAction();
            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus controller, View view) {
                    // Only the positive button acts. The dialog closes, lastException is reset,
                    // and WalletRequestTask runs on the io scheduler. Its result is delivered on
                    // the main thread to ResetPasswordCallback, which shows and hides progress
                    // around it.
                    if (view.getId() == R.id.positive_btn) {
                        controller.dismiss();
                        BaseDialogFragment fragment = BaseDialogFragment.this;
                        FragmentActivity activity = fragment.getActivity();
                        String requestKey = key;
                        fragment.lastException = null;
                        Maybe.fromCallable(new WalletRequestTask(fragment, activity, requestKey)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResetPasswordCallback(fragment));
                    }
                }
            };
            String txt = message;
            // A null message falls back to a text from StringResources.
            if (txt == null) {
                txt = StringResources.get(364);
            }
            AlertHelper.showDialogPositive(getActivity(), StringResources.get(835), txt, getString(R.string.ok_txt), listener);
        } catch (CodedException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
