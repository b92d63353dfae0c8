package app.listeners2;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.ui.BaseSessionActivity;

import java.util.TimerTask;

public class SessionTimerTask extends TimerTask {
    public final BaseSessionActivity activity;

    @Override
    public void run() {
        if (!activity.userActive) {
            activity.userInteracting = true;

            if (EotWalletApplication.stateFlagT) {
                activity.reLogin();
            }

        } else {
            activity.userActive = false;
            activity.userInteracting = false;
        }
    }

    public SessionTimerTask(BaseSessionActivity activity) {
        this.activity = activity;
    }
}
