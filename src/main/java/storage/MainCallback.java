package storage;

/**
 * What DashboardFragment asks of its host activity (DashboardTabActivity): whether the dashboard
 * is the screen in front, opening the profile (account sheet), and clicks the fragment's own
 * handlers do not take (ClickHandler's default case).
 */
public interface MainCallback {

    boolean isDashboardVisible();

    void openProfile();

    void onClicked();
}
