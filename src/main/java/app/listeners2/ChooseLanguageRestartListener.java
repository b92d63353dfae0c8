/*
 * Applies the chosen locale and shows a restarting progress dialog. After a two-second delay it
 * starts the splash screen, finishes the language screen and ends the process.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.allanor.customer.R;
import com.allanor.customer.ui.ChooseLanguageActivity;
import com.allanor.customer.ui.SplashActivity;

import app.ui2.LocaleHelper;

public class ChooseLanguageRestartListener implements DialogInterface.OnClickListener {

    public final ChooseLanguageActivity activity;

    public  ChooseLanguageRestartListener(ChooseLanguageActivity activity) {
     this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A selectedLanguage of 0 gives "en"; any other value gives "ar".
        LocaleHelper.setLocale(activity, activity.selectedLanguage == 0 ? "en" : "ar");
        activity.showProgress(activity, activity.getString(R.string.restarting));

        // The Handler binds to the looper of the thread running the click, and the 2000 ms delay
        // keeps the progress dialog on screen before the restart.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent i = new Intent(activity, SplashActivity.class);
                activity.startActivity(i);
                activity.finish();
                System.exit(0);
            }
        }, 2000);
    }
}
