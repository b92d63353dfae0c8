/*
 * A shared click listener, INSTANCE, whose onClick only reads DashboardFragment.DEFAULT_STATE into
 * a local.
 */
package app.dashboard;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
  public static final NoOpClickListener INSTANCE = new NoOpClickListener();

  @Override
  public final void onClick(View view) {
    int mode = DashboardFragment.DEFAULT_STATE;
  }
}
