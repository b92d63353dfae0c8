package app.listeners2;

import com.allanor.customer.ui.DashboardTabActivity;

public class DashboardTabResetRunnable implements Runnable {
    public final DashboardTabActivity activity;

    public DashboardTabResetRunnable(DashboardTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
