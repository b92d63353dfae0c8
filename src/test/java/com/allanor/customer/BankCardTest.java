package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dashboard.ReceiptFragment;
import app.masterdata.MasterDataDao;
import fr.ganfra.materialspinner.MaterialSpinner;
import util.StringResources;
import walletserver.Store;
import walletserver.WalletServer;

/** Jobs J38 (bank accounts), J39 (cards), J40 (default account), J42 (group account type), J43 (accounts by type). */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends DashboardRun {
  /** The tests log in themselves, some as another customer. */
  @Before
  @Override
  public void start() throws Exception {
    server = new WalletServer();
  }

  DashboardTabActivity login(String mobile, String pin) throws InterruptedException {
    return dash = TilesTest.settledDashboard(server, mobile, pin);
  }

  /** Dashboard -> My maintenance -> Bank account: the bank-account menu (22). */
  CommonListViewActivity bankMenu() {
    return maintenanceMenu(R.string.bank_account_txt);
  }

  /** Picks the row of a MaterialSpinner (row 0 is its hint) that shows text. */
  static void pick(MaterialSpinner spinner, String text) {
    for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
      if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
        spinner.setSelection(i + 1);
        AppRun.idle();
        return;
      }
    }
    throw new AssertionError("no " + text + " in the spinner");
  }

  /** Taps the row of a menu list and follows to the screen it opens. */
  static <T extends android.app.Activity> T open(CommonListViewActivity menu, String row, Class<T> screen) {
    AppRun.tap(TilesTest.row((ListView) menu.findViewById(R.id.listview), row));
    return AppRun.follow(menu, screen);
  }

  static Store.BankAccount bankAccount(Store.Customer c, String alias) {
    for (Store.BankAccount b : c.bankAccounts) {
      if (b.alias.equals(alias)) return b;
    }
    return null;
  }

  Store.Customer customer() {
    return server.store().customer("912345678");
  }

  /** Bank account -> Add Bank Account: the form filled for the bank, branch, number and alias, submitted. */
  AddAccountActivity addBankAccount(CommonListViewActivity menu, String bank, String branch, String number, String alias) {
    AddAccountActivity add = open(menu, "Add Bank Account", AddAccountActivity.class);
    pick(add.findViewById(R.id.banksspinner), bank);
    pick(add.findViewById(R.id.branchesspinner), branch);
    type(add, R.id.acc_number_edittext, number);
    type(add, R.id.alias_name_edittext, alias);
    AppRun.tap(add.findViewById(R.id.button_submit));
    return add;
  }

  /** J38: Add Bank Account links a KCB account (receipt), Delete Account unlinks it. */
  @Test
  public void addAndDeleteABankAccount() throws Exception {
    login("912345678", "1234");
    CommonListViewActivity menu = bankMenu();
    AddAccountActivity add = addBankAccount(menu, "Kenya Commercial Bank", "Juba Main", "0200123456780001", "KCB current");
    AppRun.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag(ReceiptFragment.class.getName()) != null, 10_000);
    assertTrue(screenText(add), screenText(add).contains("Kenya Commercial Bank account 0200123456780001 is linked to your wallet as KCB current"));
    Store.BankAccount linked = bankAccount(customer(), "KCB current");
    assertNotNull(linked);
    assertEquals(2, linked.bankId);
    // the request names the chosen branch, not its bank
    String sent = server.store().requests("rest/service/addBankAccount").get(0).body;
    assertEquals("KCB-JUB", com.google.gson.JsonParser.parseString(sent).getAsJsonObject().get("branchCode").getAsString());

    DeleteAccountActivity delete = open(menu, "Delete Account", DeleteAccountActivity.class);
    TilesTest.settle();
    ListView accounts = delete.findViewById(R.id.listview);
    AppRun.tap(TilesTest.row(accounts, "KCB current"));
    assertTrue(screenText(delete), screenText(delete).contains("Do you want to delete the account KCB current ?"));
    answerAfterDialogCloses(TilesTest.dialogButton(delete, R.id.positive_btn));
    // while the request runs: deleting, not yet deleted
    assertEquals("Deleting account", String.valueOf(org.robolectric.Shadows.shadowOf(delete.progressDialog).getTitle()));
    AppRun.waitFor(() -> screenText(delete).contains("is removed"), 10_000);
    assertTrue(screenText(delete), screenText(delete).contains("The bank account KCB current is removed from your wallet"));
    assertNull(bankAccount(customer(), "KCB current"));
    assertNotNull(bankAccount(customer(), "KCB savings"));
  }

  /** Delete Account without linked bank accounts: a notice that there are none, and OK leaves. */
  @Test
  public void deleteAccountWithoutBankAccounts() throws Exception {
    login("923456789", "4321");
    CommonListViewActivity menu = bankMenu();
    DeleteAccountActivity delete = open(menu, "Delete Account", DeleteAccountActivity.class);
    assertEquals(Arrays.asList("Not available", "OK"), alertTexts(delete));
    AppRun.tap(TilesTest.dialogButton(delete, R.id.positive_btn));
    assertTrue(delete.isFinishing());
  }

  /** Manage Cards -> Add Card: the form filled for the card "Visa gold" with the given expiry, submitted. */
  AddCardActivity addCard(CommonListViewActivity menu, String expiry) {
    AppRun.tap(((ListView) menu.findViewById(R.id.listview)).getChildAt(0));
    AddCardActivity add = AppRun.follow(menu, AddCardActivity.class);
    type(add, R.id.mobileidedittext, "4111111111111111");
    type(add, R.id.cvv2edittext, "012");
    type(add, R.id.dateofexpiryedittext, expiry);
    type(add, R.id.cardaliasedittext, "Visa gold");
    AppRun.tap(add.findViewById(R.id.button_submit));
    return add;
  }

  /**
   * The card rules: the form refuses an expiry not in MM/YY without sending; the stand-in refuses an
   * expired card and a wrong confirmation code, the app shows why, and the card stays unconfirmed.
   */
  @Test
  public void cardsRefuseBadExpiryAndAWrongCode() throws Exception {
    login("912345678", "1234");
    CommonListViewActivity menu = commonList(30);
    AddCardActivity bad = addCard(menu, "1239");
    assertEquals("CVV", String.valueOf(((com.google.android.material.textfield.TextInputLayout) bad.findViewById(R.id.input_layout_cvv2)).getHint()));
    assertEquals(bad.getString(R.string.expiry_invalid),
        ((com.google.android.material.textfield.TextInputLayout) bad.findViewById(R.id.input_layout_dateofexpiry)).getError().toString());
    assertEquals(0, server.store().requests("rest/service/addCard").size());
    AddCardActivity expired = addCard(menu, "01/20");
    AppRun.waitFor(() -> TilesTest.alert(expired) != null, 10_000);
    assertTrue(screenText(expired), screenText(expired).contains("This card has expired"));
    assertTrue(customer().cards.isEmpty());

    AddCardActivity add = addCard(menu, "12/39");
    AppRun.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG) != null, 10_000);
    Store.Card card = customer().cards.get(0);
    CommonListViewActivity pending = open(menu, StringResources.get(86), CommonListViewActivity.class);
    TilesTest.settle();
    AppRun.tap(TilesTest.row((ListView) pending.findViewById(R.id.listview), "Visa gold"));
    ConfirmCardRegActivity confirm = AppRun.follow(pending, ConfirmCardRegActivity.class);
    type(confirm, R.id.confirmation_code_edittext, card.confirmationCode.equals("000000") ? "111111" : "000000");
    AppRun.tap(confirm.findViewById(R.id.button_submit));
    AppRun.waitFor(() -> TilesTest.alert(confirm) != null, 10_000);
    assertTrue(screenText(confirm), screenText(confirm).contains("The confirmation code is not correct"));
    assertFalse(card.confirmed);
    assertFalse(confirm.isFinishing());
  }

  /**
   * The bank account rules: the form wants a bank, a branch and the full account number before it
   * sends; the stand-in refuses an alias the customer already uses, and the app shows why.
   */
  @Test
  public void bankAccountsRefuseAShortNumberAndAUsedAlias() throws Exception {
    login("912345678", "1234");
    CommonListViewActivity menu = bankMenu();
    AddAccountActivity empty = open(menu, "Add Bank Account", AddAccountActivity.class);
    AppRun.tap(empty.findViewById(R.id.button_submit));
    assertEquals("Please select bank.", String.valueOf(((MaterialSpinner) empty.findViewById(R.id.banksspinner)).getError()));
    pick(empty.findViewById(R.id.banksspinner), "Equity Bank");
    AppRun.tap(empty.findViewById(R.id.button_submit));
    assertEquals("Please select branch.", String.valueOf(((MaterialSpinner) empty.findViewById(R.id.branchesspinner)).getError()));
    AddAccountActivity add = addBankAccount(menu, "Equity Bank", "Juba Hai Malakal", "12345", "KCB savings");
    assertEquals("Account number is incomplete.",
        ((com.google.android.material.textfield.TextInputLayout) add.findViewById(R.id.input_layout_acc_number)).getError().toString());
    assertEquals(0, server.store().requests("rest/service/addBankAccount").size());
    type(add, R.id.acc_number_edittext, "7700123456780001");
    AppRun.tap(add.findViewById(R.id.button_submit));
    AppRun.waitFor(() -> TilesTest.alert(add) != null, 10_000);
    assertTrue(screenText(add), screenText(add).contains("You already have an account with the alias KCB savings"));
    assertEquals(1, customer().bankAccounts.size());
  }

  /** J39: Manage Cards: add a card (receipt, code by SMS), confirm it with the code, delete it. */
  @Test
  public void addConfirmAndDeleteACard() throws Exception {
    login("912345678", "1234");
    CommonListViewActivity menu = commonList(30);
    ListView rows = menu.findViewById(R.id.listview);
    assertEquals(Arrays.asList(menu.getString(R.string.add_card_txt), StringResources.get(86), StringResources.get(87)), TilesTest.rows(rows));
    AddCardActivity add = addCard(menu, "12/39");
    AppRun.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG) != null, 10_000);
    assertTrue(screenText(add), screenText(add).contains("Card ending 1111 is added as Visa gold. Confirm it with the code sent to you by SMS"));
    assertEquals("012", body("rest/service/addCard", 0).get("cvv").getAsString());
    Store.Card card = customer().cards.get(0);
    assertFalse(card.confirmed);
    List<Store.Sms> sms = server.store().smsSentTo("912345678");
    assertTrue(sms.get(sms.size() - 1).text.endsWith(card.confirmationCode));

    CommonListViewActivity pending = open(menu, StringResources.get(86), CommonListViewActivity.class);
    TilesTest.settle();
    AppRun.tap(TilesTest.row((ListView) pending.findViewById(R.id.listview), "Visa gold"));
    ConfirmCardRegActivity confirm = AppRun.follow(pending, ConfirmCardRegActivity.class);
    type(confirm, R.id.confirmation_code_edittext, card.confirmationCode);
    AppRun.tap(confirm.findViewById(R.id.button_submit));
    AppRun.waitFor(() -> TilesTest.alert(confirm) != null, 10_000);
    assertTrue(screenText(confirm), screenText(confirm).contains("Your card Visa gold is confirmed"));
    assertTrue(card.confirmed);

    DeleteCardActivity delete = open(menu, StringResources.get(87), DeleteCardActivity.class);
    AppRun.waitFor(() -> ((ExpandableListView) delete.findViewById(R.id.expandable_listview)).getChildCount() > 1, 5_000);
    ExpandableListView cards = delete.findViewById(R.id.expandable_listview);
    View row = TilesTest.row(cards, "Visa gold");
    AppRun.idle();
    cards.performItemClick(row, cards.indexOfChild(row) + cards.getFirstVisiblePosition(), 0);
    AppRun.idle();
    answerAfterDialogCloses(TilesTest.dialogButton(delete, R.id.positive_btn));
    AppRun.waitFor(() -> screenText(delete).contains("is removed"), 10_000);
    assertTrue(screenText(delete), screenText(delete).contains("Your card Visa gold is removed"));
    assertTrue(customer().cards.isEmpty());
  }

  /** Delete Card lists a confirmed card and one awaiting its code in two groups, each under its own title. */
  @Test
  public void deleteCardGroupsTheCardsUnderTheirOwnTitles() throws Exception {
    Store.Card confirmed = new Store.Card();
    confirmed.alias = "Visa classic";
    confirmed.confirmed = true;
    customer().cards.add(confirmed);
    login("912345678", "1234");
    CommonListViewActivity menu = commonList(30);
    AddCardActivity add = addCard(menu, "12/39");
    AppRun.waitFor(() -> add.getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG) != null, 10_000);
    DeleteCardActivity delete = open(menu, StringResources.get(87), DeleteCardActivity.class);
    ExpandableListView cards = delete.findViewById(R.id.expandable_listview);
    AppRun.waitFor(() -> cards.getChildCount() > 1, 5_000);
    assertEquals(Arrays.asList(StringResources.get(356), "Visa gold", StringResources.get(355)), TilesTest.rows(cards));
  }

  /** J40: the default account list (24) sets the tapped wallet account as the default. */
  @Test
  public void setTheDefaultAccount() throws Exception {
    login("912345678", "1234");
    CommonListViewActivity accounts = commonList(24);
    ListView rows = accounts.findViewById(R.id.listview);
    assertEquals("912345678-SSP", MasterDataDao.getDefaultAccountAlias());
    AppRun.tap(TilesTest.row(rows, "912345678-USD"));
    AppRun.waitFor(() -> TilesTest.alert(accounts) != null, 10_000);
    assertTrue(screenText(accounts), screenText(accounts).contains("912345678-USD (USD) is now your default account"));
    assertEquals("912345678-USD", MasterDataDao.getDefaultAccountAlias());
    assertEquals("912345678-USD", customer().defaultAlias);
    AppRun.tap(TilesTest.dialogButton(accounts, R.id.positive_btn));
    assertTrue(accounts.isFinishing());
  }

  /** The account already stored as the default is not sent again: a notice only. */
  @Test
  public void theStoredDefaultIsNotSentAgain() throws Exception {
    login("912345678", "1234");
    CommonListViewActivity accounts = commonList(24);
    AppRun.tap(TilesTest.row((ListView) accounts.findViewById(R.id.listview), "912345678-SSP"));
    assertTrue(screenText(accounts), screenText(accounts).contains(StringResources.get(354)));
    AppRun.waitFor(() -> false, 200);
    assertEquals(0, server.store().requests("rest/service/setDefaultAccount").size());
  }

  /**
   * J43: the accounts by type (AccountsDashboardTabActivity, which nothing in the code starts; opened
   * here with the extra e7.k 2 it needs): a tab per account type, the accounts as accordion headers,
   * and a header opens its row.
   */
  @Test
  public void accountsByType() throws Exception {
    login("912345678", "1234");
    Intent i = new Intent(dash, AccountsDashboardTabActivity.class).putExtra("e7.k", 2);
    AccountsDashboardTabActivity tabs = Robolectric.buildActivity(AccountsDashboardTabActivity.class, i).setup().get();
    com.google.android.material.tabs.TabLayout tabLayout = tabs.findViewById(R.id.tabs);
    AppRun.waitFor(() -> tabLayout.getTabCount() > 0, 5_000);
    List<String> titles = new ArrayList<>();
    for (int t = 0; t < tabLayout.getTabCount(); t++) titles.add(String.valueOf(tabLayout.getTabAt(t).getText()));
    assertTrue(titles.toString(), titles.containsAll(Arrays.asList("Wallet Account", "Bank Account")));
    tabLayout.getTabAt(titles.indexOf("Wallet Account")).select();
    TilesTest.settle();
    View header = TilesTest.withText(tabs.getWindow().getDecorView(), "912345678-USD");
    assertNotNull(screenText(tabs), header);
    assertNotNull(TilesTest.withText(tabs.getWindow().getDecorView(), "912345678-SSP"));
    while (!(header.getParent() instanceof android.widget.LinearLayout && ((View) header.getParent()).getId() == R.id.mainContainer)) {
      header = (View) header.getParent();
    }
    android.widget.LinearLayout accounts = (android.widget.LinearLayout) header.getParent();
    int before = accounts.getChildCount();
    AppRun.tap(header);
    assertEquals(before + 1, accounts.getChildCount());
  }

  /**
   * J42: a member of a group (the stand-in's profile answer names the group) switches the app to the
   * group account from the dashboard tile; the app then restarts (RestartAppListener: the splash after
   * 2 s and the process ends, so the test stops before that).
   */
  @Test
  public void switchToTheGroupAccount() throws Exception {
    login("923456789", "4321");
    // the profile sync (the profile sheet's Sync) brings the group
    AppRun.tap(HomeTest.openSheet(dash).findViewById(R.id.syncLayout));
    AppRun.waitFor(() -> EotWalletApplication.instance.isGroupAvailable(), 10_000);
    assertEquals("Garang family savings", EotWalletApplication.instance.getGroupName());
    ChooseGroupAccountTypeActivity types = option(47, ChooseGroupAccountTypeActivity.class);
    TilesTest.settle();
    View row = TilesTest.withText(types.getWindow().getDecorView(), "Individual account");
    while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
    RecyclerView rows = (RecyclerView) row.getParent();
    // the type in use: a notice only
    AppRun.tap(TilesTest.row(rows, "Individual account"));
    assertTrue(AppRun.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Individual account is already in use."));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertFalse(EotWalletApplication.instance.isGroupAccount());
    // the group account: Yes stores the choice and restarts
    AppRun.tap(TilesTest.row(rows, "Group account (Garang family savings)"));
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRun.idle();
    assertTrue(EotWalletApplication.instance.isGroupAccount());
    assertTrue(AppRun.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
        .contains(types.getString(R.string.restarting)));
  }
}
