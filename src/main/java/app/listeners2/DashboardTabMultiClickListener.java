package app.listeners2;

import android.view.View;

import com.allanor.customer.ui.DashboardTabActivity;

public final class DashboardTabMultiClickListener implements View.OnClickListener {
    public final int index;
    public final DashboardTabActivity  activity;

    public DashboardTabMultiClickListener(DashboardTabActivity activity, int index) {
      this.index = index;
      this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch(index) {
          case 0:
            activity.onClick(view);
            break;
          case 1:
            activity.onClick(view);
            break;
          case 2:
            activity.onClick(view);
            break;
          case 3:
            activity.onClick(view);
            break;

          default:
            activity.bottomSheet.dismiss();
        }
    }}
