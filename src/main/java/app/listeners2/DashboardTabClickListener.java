package app.listeners2;

import android.view.View;

import com.allanor.customer.ui.DashboardTabActivity;

public final class DashboardTabClickListener implements View.OnClickListener {
    public final int index;
    public final DashboardTabActivity  activity;

    public DashboardTabClickListener(DashboardTabActivity activity, int index) {
      this.index = index;
      this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(index) {
            default: {
                activity.onClick(view);
            }
        }
    }
}
