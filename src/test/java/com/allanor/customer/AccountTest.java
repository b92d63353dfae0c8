package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;

import com.allanor.customer.ui.AccountListActivity;
import com.allanor.customer.ui.ReportsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dashboard.AccountsListFragment;

/** Jobs J34-J37: account list and balance, mini statement, reports, cheque status. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends DashboardRun {
  /** Taps the dashboard's account tile with that text. */
  void tapAccountTile(int text) {
    tapTile(home().accountList, text);
  }

  /** The account list as its fragment shows it, once the accounts are read. */
  static ExpandableListView accountList(AccountListActivity a) throws InterruptedException {
    AccountsListFragment f = (AccountsListFragment) a.getSupportFragmentManager().findFragmentByTag(AccountsListFragment.TAG4);
    AppRun.waitFor(() -> f.listView != null && f.listView.getExpandableListAdapter() != null, 5000);
    TilesTest.settle();
    return f.listView;
  }

  /** A person's tap on the list's row showing text. */
  static void tapRow(ExpandableListView list, String text) {
    View row = TilesTest.row(list, text);
    int position = list.getPositionForView(row);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    list.performItemClick(row, position, list.getItemIdAtPosition(position));
    AppRun.idle();
  }

  /** J34: Balance enquiry asks the currency, lists the accounts by type; the one tapped shows its balance. */
  @Test
  public void balanceEnquiryOfTheChosenAccount() throws Exception {
    tapAccountTile(R.string.balance_enquiry_txt);
    AppRun.tap(TilesTest.dialogButton(dash, R.id.negative_btn)); // USD
    assertFalse(EotWalletApplication.instance.isSspApp());
    AccountListActivity a = AppRun.follow(dash, AccountListActivity.class);
    ExpandableListView list = accountList(a);
    List<String> rows = TilesTest.rows(list);
    // the "fetching accounts" spinner is gone once the list shows
    android.app.Dialog spinner = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertFalse(spinner != null && spinner.isShowing());
    assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("Wallet Account", "912345678-SSP", "912345678-USD")));
    tapRow(list, "912345678-USD");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    List<String> shown = alertTexts(a);
    assertTrue(String.valueOf(shown), shown.contains("Wallet Account"));
    assertTrue(String.valueOf(shown), shown.contains("912345678-USD"));
    assertTrue(String.valueOf(shown), shown.toString().contains("150.5 "));
    assertEquals("912345678-USD", body("rest/txn/balanceEnquiry", 0).get("accountAlias").getAsString());
    assertEquals("USD", body("rest/txn/balanceEnquiry", 0).get("currency").getAsString());
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    assertTrue(a.isFinishing());
  }

  /** J34: a linked bank account of the list shows its balance at the bank. */
  @Test
  public void aLinkedBankAccountShowsItsBalance() throws Exception {
    tapAccountTile(R.string.balance_enquiry_txt);
    AppRun.tap(TilesTest.dialogButton(dash, R.id.positive_btn)); // SSP
    AccountListActivity a = AppRun.follow(dash, AccountListActivity.class);
    ExpandableListView list = accountList(a);
    tapRow(list, "Bank Account");
    TilesTest.settle();
    tapRow(list, "KCB savings");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).toString().contains("60,000 SSP"));
  }

  /** J34: a balance the server refuses (the account blocked since login) shows its message; Go back leaves the list. */
  @Test
  public void aRefusedEnquiryShowsTheServersMessage() throws Exception {
    server.store().customer("912345678").account("USD").status = walletserver.Store.BLOCKED;
    tapAccountTile(R.string.balance_enquiry_txt);
    AppRun.tap(TilesTest.dialogButton(dash, R.id.positive_btn)); // SSP
    assertTrue(EotWalletApplication.instance.isSspApp());
    AccountListActivity a = AppRun.follow(dash, AccountListActivity.class);
    tapRow(accountList(a), "912345678-USD");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).contains("The account 912345678-USD is not active"));
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).contains(a.getString(R.string.go_back_txt)));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    assertTrue(a.isFinishing());
  }

  /** J34: each picker mode ("e7.k") puts the chosen account into its model and opens its next screen with its code. */
  @Test
  public void eachPickerModeHandsTheChosenAccountOn() throws Exception {
    Object[][] modes = {
        {13, com.allanor.customer.ui.TopUpActivity.class, 15, com.allanor.customer.model.TopUp.class},
        {7, com.allanor.customer.ui.PayeeFundTransferActivity.class, 7, com.allanor.customer.model.FundTransfer.class},
        {6, com.allanor.customer.ui.DirectFundTransferActivity.class, 6, com.allanor.customer.model.FundTransfer.class},
        {12, com.allanor.customer.ui.SmsCashActivity.class, 12, com.allanor.customer.model.SMSCash.class},
        {8, com.allanor.customer.ui.ChequeDetailsActivity.class, 8, com.allanor.customer.model.ChequeEnquiry.class},
        {200, com.allanor.customer.ui.ElectricityPaymentActivity.class, 200, com.allanor.customer.model.ElectricityPaymentModel.class},
        {16, com.allanor.customer.ui.CommonListViewActivity.class, 16, com.allanor.customer.model.BillPayment.class},
        {4, com.allanor.customer.ui.CommonListViewActivity.class, 4, com.allanor.customer.model.FundTransfer.class},
        {10, com.allanor.customer.ui.SaleOtherBnkSerActivity.class, 11, com.allanor.customer.model.Sale.class},
        {62, com.allanor.customer.ui.SaleOtherBnkSerActivity.class, 63, com.allanor.customer.model.Sale.class},
        {64, com.allanor.customer.ui.SaleOtherBnkSerActivity.class, 65, com.allanor.customer.model.Sale.class},
        {66, com.allanor.customer.ui.SaleOtherBnkSerActivity.class, 67, com.allanor.customer.model.Sale.class}};
    for (Object[] m : modes) {
      AccountListActivity a = picker((Integer) m[0]);
      tapRow(accountList(a), "912345678-USD");
      android.content.Intent next = TilesTest.started(a, (Class<?>) m[1]);
      assertEquals("mode " + m[0], m[2], next.getIntExtra("e7.k", 0));
      com.allanor.customer.model.TransactionBaseModel model = EotWalletApplication.getTransaction();
      assertEquals("mode " + m[0], m[3], model.getClass());
      assertEquals("912345678-USD", model.getAccountAlias());
      assertEquals(Integer.valueOf(1), model.getAliasType());
      assertTrue(a.isFinishing());
    }
    // 11 (as SaleOtherBnkSerActivity asks it): the sale in the slot gets the customer's account, and the screen returns OK
    com.allanor.customer.model.Sale sale = new com.allanor.customer.model.Sale();
    sale.setAccountAlias("merchant-alias");
    EotWalletApplication.setModelToTakeAction(sale);
    AccountListActivity a = picker(11);
    tapRow(accountList(a), "912345678-USD");
    assertEquals("912345678-USD", sale.getCustomerAccountAlias());
    assertEquals("merchant-alias", sale.getAccountAlias());
    assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    assertNull(shadowOf(a).getNextStartedActivity());
    assertTrue(a.isFinishing());
  }

  AccountListActivity picker(int mode) {
    android.content.Intent i = new android.content.Intent(dash, AccountListActivity.class).putExtra("e7.k", mode);
    return org.robolectric.Robolectric.buildActivity(AccountListActivity.class, i).setup().get();
  }

  /** Mini statement in the currency (the dialog's button) of the account tapped: the statement shown. */
  androidx.fragment.app.Fragment miniStatement(int currency, String alias) throws InterruptedException {
    tapAccountTile(R.string.mini_statement_txt);
    AppRun.tap(TilesTest.dialogButton(dash, currency));
    AccountListActivity a = AppRun.follow(dash, AccountListActivity.class);
    tapRow(accountList(a), alias);
    AppRun.waitFor(() -> TransferTest.shown(a, app.dashboard.MiniStatementFragment.TAG) != null, 10_000);
    androidx.fragment.app.Fragment f = TransferTest.shown(a, app.dashboard.MiniStatementFragment.TAG);
    assertNotNull("mini statement " + alertTexts(a), f);
    TilesTest.settle();
    return f;
  }

  /**
   * J35: the mini statement of the chosen wallet lists its newest transactions, the transfer just
   * made first; the USD wallet's rows are in USD.
   */
  @Test
  public void miniStatementListsTheTransactionsDoneBefore() throws Exception {
    TransferTest.sendMoney(dash, "923456789", "500");
    androidx.fragment.app.Fragment f = miniStatement(R.id.positive_btn, "912345678-SSP"); // SSP
    Activity a = f.requireActivity();
    assertEquals("24,495 " + a.getString(R.string.currency_txt),
        ((android.widget.TextView) f.getView().findViewById(R.id.tv_avail_balance)).getText().toString());
    androidx.recyclerview.widget.RecyclerView list = f.getView().findViewById(R.id.listview_mini_statement);
    // the account's ten newest SSP transactions, newest first: the transfer (500 and its charge of 5)
    assertEquals(10, list.getAdapter().getItemCount());
    List<String> first = AppRun.texts(list.getChildAt(0));
    assertTrue(first.toString(), first.contains("-505.00 SSP"));
    assertTrue(first.toString(), first.get(1).startsWith("Sent to 0923456789"));
    assertTrue(first.toString(), first.contains("TX00000001"));
    List<String> second = AppRun.texts(list.getChildAt(1));
    assertTrue(second.toString(), second.contains("305.00 SSP"));
    assertTrue(second.toString(), second.contains("FT0000012"));
    // the back arrow closes the statement and the account list
    AppRun.tap(f.getView().findViewById(R.id.iv_back_mini));
    assertTrue(a.isFinishing());
    f = miniStatement(R.id.negative_btn, "912345678-USD"); // USD
    assertEquals("150.5 USD", ((android.widget.TextView) f.getView().findViewById(R.id.tv_avail_balance)).getText().toString());
    List<String> usd = AppRun.texts(((androidx.recyclerview.widget.RecyclerView) f.getView().findViewById(R.id.listview_mini_statement)).getChildAt(0));
    assertTrue(usd.toString(), usd.contains("-49.50 USD"));
  }

  /** Opens the date picker of the field with a tap and picks the day daysAgo before today. */
  static android.app.DatePickerDialog pickDate(Activity a, int field, int daysAgo) {
    AppRun.tap(a.findViewById(field));
    android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    java.util.Calendar day = java.util.Calendar.getInstance();
    day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
    picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
    picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    AppRun.idle();
    return picker;
  }

  static String day(int daysAgo) {
    java.util.Calendar day = java.util.Calendar.getInstance();
    day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
    return new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.getDefault()).format(day.getTime());
  }

  /** Picks the days from daysAgo before today to today and taps Get reports. */
  static void askReports(ReportsActivity r, int daysAgo) {
    pickDate(r, R.id.et_from_date, daysAgo);
    pickDate(r, R.id.et_to_date, 0);
    AppRun.tap(r.findViewById(R.id.btn_get_reports));
  }

  /** J36: the customer's transactions between two dates, nine rows a page, the next page on scrolling down. */
  @Test
  public void reportsBetweenTwoDatesComeNineRowsAPage() throws Exception {
    tapAccountTile(R.string.reports_txt);
    ReportsActivity r = AppRun.follow(dash, ReportsActivity.class);
    askReports(r, 70);
    assertEquals(day(70), r.fromDateEdit.getText().toString());
    assertEquals(day(0), r.toDateEdit.getText().toString());
    AppRun.waitFor(() -> r.adapter.getItemCount() == 9 && !r.loading, 10_000);
    assertEquals(9, r.adapter.getItemCount());
    assertEquals("12 transactions from " + day(70) + " to " + day(0), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, r.findViewById(R.id.report_card_view).getVisibility());
    TilesTest.settle();
    androidx.recyclerview.widget.RecyclerView list = r.recyclerView;
    List<String> newest = AppRun.texts(list.getChildAt(0));
    assertTrue(newest.toString(), newest.contains("305 SSP"));
    assertTrue(newest.toString(), newest.contains("0912345678"));
    // below the fold: scrolling down asks for page 2, the last three rows
    assertEquals(1, server.store().requests("rest/service/txnReports").size());
    list.scrollBy(0, 10_000);
    AppRun.waitFor(() -> r.adapter.getItemCount() == 12 && !r.loading, 10_000);
    assertEquals(12, r.adapter.getItemCount());
    assertEquals(2, body("rest/service/txnReports", 1).get("pageNo").getAsInt());
    assertEquals(3001, body("rest/service/txnReports", 1).get("headCode").getAsInt());
    // a short page was the last: scrolling on asks nothing more
    list.scrollBy(0, 10_000);
    AppRun.idle();
    assertEquals(2, server.store().requests("rest/service/txnReports").size());
  }

  /** J36: a new range replaces the rows from page 1; a range without transactions hides the list and says so. */
  @Test
  public void aNewRangeReplacesTheRowsAndAnEmptyOneHidesThem() throws Exception {
    tapAccountTile(R.string.reports_txt);
    ReportsActivity r = AppRun.follow(dash, ReportsActivity.class);
    askReports(r, 12);
    AppRun.waitFor(() -> r.adapter.getItemCount() == 2 && !r.loading, 10_000);
    assertEquals(2, r.adapter.getItemCount());
    assertEquals(View.VISIBLE, r.findViewById(R.id.report_card_view).getVisibility());
    askReports(r, 4);
    AppRun.waitFor(() -> server.store().requests("rest/service/txnReports").size() == 2 && !r.loading, 10_000);
    AppRun.idle();
    assertEquals(0, r.adapter.getItemCount());
    assertEquals(View.GONE, r.findViewById(R.id.report_card_view).getVisibility());
    assertEquals("0 transactions from " + day(4) + " to " + day(0), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    assertEquals(1, body("rest/service/txnReports", 1).get("pageNo").getAsInt());
  }

  /**
   * J36: the to date cannot go before the from date (its picker starts there), and a new from
   * date empties the to date, so a from date after the to date never goes out.
   */
  @Test
  public void aFromDateAfterTheToDateIsNotSent() throws Exception {
    tapAccountTile(R.string.reports_txt);
    ReportsActivity r = AppRun.follow(dash, ReportsActivity.class);
    pickDate(r, R.id.et_from_date, 10);
    android.app.DatePickerDialog toPicker = pickDate(r, R.id.et_to_date, 5);
    assertEquals(util.DateUtils.parseDate(day(10), "dd-MM-yyyy", false), toPicker.getDatePicker().getMinDate());
    assertEquals(day(5), r.toDateEdit.getText().toString());
    pickDate(r, R.id.et_from_date, 3);
    assertEquals(day(3), r.fromDateEdit.getText().toString());
    assertEquals("", r.toDateEdit.getText().toString());
    AppRun.tap(r.findViewById(R.id.btn_get_reports));
    assertEquals(r.getString(R.string.please_select_date_txt), String.valueOf(r.toDateLayout.getError()));
    assertEquals(0, server.store().requests("rest/service/txnReports").size());
    // the to date without a from date opens the from date's picker
    r.fromDateEdit.setText("");
    pickDate(r, R.id.et_to_date, 2);
    assertEquals(day(2), r.fromDateEdit.getText().toString());
    assertEquals("", r.toDateEdit.getText().toString());
  }

  /**
   * The cheque status screen for the account chosen, the way the account services list (41, which
   * SubOptionsActivity opens for its entry 8) routes it: its Cheque Status row, the account list (8).
   */
  com.allanor.customer.ui.ChequeDetailsActivity openChequeStatus(String alias) throws InterruptedException {
    com.allanor.customer.ui.CommonListViewActivity services = commonList(41);
    AppRun.tap(TilesTest.row(services.findViewById(R.id.listview), "Cheque Status"));
    AccountListActivity a = AppRun.follow(services, AccountListActivity.class);
    tapRow(accountList(a), alias);
    return AppRun.follow(a, com.allanor.customer.ui.ChequeDetailsActivity.class);
  }

  /** Types the cheque number and taps Submit. */
  static void submitCheque(com.allanor.customer.ui.ChequeDetailsActivity c, String number) {
    ((android.widget.EditText) c.findViewById(R.id.chequenoedittext)).setText(number);
    AppRun.tap(c.findViewById(R.id.positive_btn));
  }

  /** J37: the status of a cheque issued on the chosen account, as the server keeps it. */
  @Test
  public void chequeStatusOfTheChosenAccount() throws Exception {
    com.allanor.customer.ui.ChequeDetailsActivity c = openChequeStatus("912345678-SSP");
    assertEquals("Cheque Status", ((android.widget.TextView) c.findViewById(R.id.featureHeader)).getText().toString());
    assertEquals("Account : 912345678-SSP", ((android.widget.TextView) c.findViewById(R.id.selected_acc_tv)).getText().toString());
    submitCheque(c, "100002");
    android.widget.TextView answer = c.findViewById(R.id.server_response);
    AppRun.waitFor(() -> answer.getText().length() > 0, 10_000);
    assertTrue(answer.getText().toString(), answer.getText().toString().startsWith("Cheque 100002: STOPPED"));
    assertTrue(answer.getText().toString(), answer.getText().toString().contains("Payee:-Nile Hardware"));
    assertEquals("912345678-SSP", body("rest/txn/chequeStatus", 0).get("accountAlias").getAsString());
    // the number is locked and Menu replaces Submit; Menu opens the drawer
    assertFalse(c.findViewById(R.id.chequenoedittext).isFocusable());
    assertEquals(View.GONE, c.findViewById(R.id.positive_btn).getVisibility());
    AppRun.tap(c.findViewById(R.id.menu_button));
    androidx.drawerlayout.widget.DrawerLayout drawer = c.findViewById(R.id.drawer_layout);
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    drawer.computeScroll(); // the frame that ends the slide (nothing draws here)
    AppRun.idle();
    assertTrue(drawer.isDrawerOpen(androidx.core.view.GravityCompat.START));
  }

  /** J37: without a network the number is not sent, and the app says why. */
  @Test
  public void noChequeEnquiryWithoutANetwork() throws Exception {
    com.allanor.customer.ui.ChequeDetailsActivity c = openChequeStatus("912345678-SSP");
    shadowOf(c.getApplicationContext().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    submitCheque(c, "100002");
    assertTrue(String.valueOf(alertTexts(c)), alertTexts(c).contains("No network connection"));
    assertEquals(0, server.store().requests("rest/txn/chequeStatus").size());
  }

  /** J37: a short or empty number is not sent; a cheque not issued on the chosen account is refused with the server's message. */
  @Test
  public void aChequeNumberIsCheckedHereAndAtTheServer() throws Exception {
    com.allanor.customer.ui.ChequeDetailsActivity c = openChequeStatus("912345678-SSP");
    com.google.android.material.textfield.TextInputLayout layout = c.findViewById(R.id.input_layout_chequeno);
    submitCheque(c, "");
    assertEquals("Enter the cheque number", String.valueOf(layout.getError()));
    submitCheque(c, "10000");
    assertEquals("Enter a valid cheque number", String.valueOf(layout.getError()));
    AppRun.idle();
    assertEquals(0, server.store().requests("rest/txn/chequeStatus").size());
    // 200001 was written on the USD account
    submitCheque(c, "200001");
    AppRun.waitFor(() -> alertTexts(c) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(c)), alertTexts(c).contains("No cheque 200001 was issued on the account 912345678-SSP"));
    assertTrue(c.findViewById(R.id.chequenoedittext).isFocusable());
    assertEquals(View.VISIBLE, c.findViewById(R.id.positive_btn).getVisibility());
    assertEquals("", ((android.widget.TextView) c.findViewById(R.id.server_response)).getText().toString());
  }
}
