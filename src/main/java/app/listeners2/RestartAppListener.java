/*
 * Saves the user's group-account choice when a dialog button is clicked, shows a "restarting"
 * progress, then after two seconds launches SplashActivity, finishes the current activity and ends
 * the process. The delay gives the progress time to be seen before the process stops.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.ChooseGroupAccountTypeActivity;
import com.allanor.customer.ui.SplashActivity;

public class RestartAppListener implements DialogInterface.OnClickListener {
    /**
     * Supplies the selected account type and serves as the context for the progress and the new
     * activity.
     */
    public final ChooseGroupAccountTypeActivity activity;

    public RestartAppListener(ChooseGroupAccountTypeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Save group account state

        if (activity.selectedAccountType == 0) {
            EotWalletApplication.instance.setGroupAccount(false);
        } else {
            EotWalletApplication.instance.setGroupAccount(true);
        }

        // Shown before the delay, so the user sees it during the 2000 ms wait.
        activity.showProgress(activity, activity.getString(R.string.restarting));

        // Restart App
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, SplashActivity.class);
                // The splash activity is started and the current one finished before the process
                // exits.
                activity.startActivity(intent);
                activity.finish();
                // Ends the whole process, so in-memory state, including static fields, does not
                // survive into the next launch.
                System.exit(0);
            }
        }, 2000);
    }
}
