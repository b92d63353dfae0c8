package storage;

/**
 * The dashboard's account sheet and currency-choice entries: DashboardTabActivity implements it
 * and the sheet's and dialogs' buttons call it.
 */
public interface DashboardTabListener {

    void openHelpDesk();

    void showAccountSheet();

    void locateAgent();

    void openLanguageChooser();

    void openGroupAccountType();

    void openChangePinTypeFive();

    void openChangePinTypeThree();

    void chooseCurrencyOpenAccountList3();

    void chooseCurrencyOpenAccountList2();
}
