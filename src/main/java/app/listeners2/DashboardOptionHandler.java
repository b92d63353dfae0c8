package app.listeners2;

import app.dashboard.DashboardFragment;
import storage.DashboardTabListener;

/*
 * Opens the dashboard's account and support tiles (TestOptionAdapter ids 30 to
 * 37 and 47) for a DashboardFragment through its host, DashboardTabActivity, whose
 * DashboardTabListener entries do this work and which nothing else calls: balance and mini
 * statement ask for the currency (and, when a float account is available, for the account) as
 * SubOptionsActivity's "my account" entries do, then open the account list ("e7.k" 2 balance,
 * 3 mini statement); the PIN tiles open ChangePinMenuActivity with SubOptionsActivity's types
 * (3 login PIN, 5 transaction PIN); locate agent, language and help desk open their screens; the
 * group account type opens only when a group account is available.
 */
public class DashboardOptionHandler {

    public final DashboardFragment fragment;

    public DashboardOptionHandler(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    /** The host activity; a fragment detached from it opens nothing. */
    private DashboardTabListener host() {
        return fragment.getActivity() instanceof DashboardTabListener ? (DashboardTabListener) fragment.getActivity() : null;
    }

    /** Balance enquiry. */
    public void openOption30() {
        if (host() != null) host().chooseCurrencyOpenAccountList2();
    }

    /** Change transaction PIN. */
    public void openOption31() {
        if (host() != null) host().openChangePinTypeFive();
    }

    /** Change login PIN. */
    public void openOption32() {
        if (host() != null) host().openChangePinTypeThree();
    }

    /** Mini statement. */
    public void openOption33() {
        if (host() != null) host().chooseCurrencyOpenAccountList3();
    }

    /** Locate an agent. */
    public void openOption35() {
        if (host() != null) host().locateAgent();
    }

    /** Change language. */
    public void openOption36() {
        if (host() != null) host().openLanguageChooser();
    }

    /** Help desk. */
    public void openOption37() {
        if (host() != null) host().openHelpDesk();
    }

    /** Change the group account type. */
    public void openOption47() {
        if (host() != null) host().openGroupAccountType();
    }
}
