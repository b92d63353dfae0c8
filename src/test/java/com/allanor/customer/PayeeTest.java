package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dashboard.TransactionPinFragment;
import walletserver.PayeeRoutes;

/** Jobs J21 (payees: add, view, delete, pay) and J22 (transfer to bank), from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class PayeeTest extends DashboardRun {
  /** Dashboard -> My maintenance -> Payee account: the payee menu. */
  CommonListViewActivity payeeMenu() {
    return maintenanceMenu(R.string.payee_account_txt);
  }

  /**
   * Opens Add Payee from the payee menu, types the number and submits it: the PIN step opens, or
   * an alert tells why not.
   */
  AddPayeeActivity addPayee(String number) throws Exception {
    CommonListViewActivity menu = payeeMenu();
    AppRun.tap(TilesTest.row((ListView) menu.findViewById(R.id.listview), "Add Payee"));
    AddPayeeActivity add = AppRun.follow(menu, AddPayeeActivity.class);
    countryPicked(add);
    ((EditText) add.findViewById(R.id.mobilenumberedittext)).setText(number);
    AppRun.tap(add.findViewById(R.id.button_submit));
    AppRun.waitFor(() -> pinStep(add) != null || TilesTest.alert(add) != null, 10_000);
    return add;
  }

  /**
   * Robolectric's ShadowAbsSpinner tells the form of its first country at once, inside onCreateView
   * before the form has found its number field (a phone tells it after the first layout), and the
   * form shows that failure in an alert. The alert is closed and the country told again, as a phone does.
   */
  static void countryPicked(android.app.Activity a) {
    while (TilesTest.alert(a) != null) {
      AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    }
    android.widget.Spinner spinner = a.findViewById(R.id.countryspinner);
    int country = spinner.getSelectedItemPosition();
    spinner.setSelection(0);
    spinner.setSelection(country);
    AppRun.idle();
  }

  static Fragment pinStep(AddPayeeActivity a) {
    return a.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
  }

  @Test
  public void addAPayee() throws Exception {
    AddPayeeActivity add = addPayee("923456789");
    assertNotNull("the PIN step opens: " + screenText(add), pinStep(add));
    assertEquals(1, server.store().requests("rest/service/fetchPayeeInfo").size());
    assertTrue(server.store().requests("rest/service/fetchPayeeInfo").get(0).body.contains("\"211923456789\""));
    // the PIN the PIN step hands over (TransactionPinFragment calls onPinEntered)
    SignInTest.typePin(add, "1234");
    AppRun.waitFor(() -> TilesTest.alert(add) != null, 10_000);
    assertTrue(screenText(add), screenText(add).contains("Nyandeng Garang is added to your payees"));
    assertEquals("Nyandeng Garang", PayeeRoutes.payeesOf(server, "912345678").get("923456789"));
    AppRun.tap(TilesTest.dialogButton(add, R.id.positive_btn));
    assertTrue(add.isFinishing());
  }

  /** Adds a payee the way addAPayee does (the PIN handed over as the PIN step does). */
  void added(String number) throws Exception {
    AddPayeeActivity add = addPayee(number);
    SignInTest.typePin(add, "1234");
    AppRun.waitFor(() -> TilesTest.alert(add) != null, 10_000);
    AppRun.tap(TilesTest.dialogButton(add, R.id.positive_btn));
  }

  /** A person's tap on a row of the list as it is laid out after the second the tap waits. */
  static void tapRow(ListView list, int i) {
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    list.getChildAt(i).performClick();
    AppRun.idle();
  }

  ViewDeletePayeeActivity payees(String row) {
    CommonListViewActivity menu = payeeMenu();
    AppRun.tap(TilesTest.row((ListView) menu.findViewById(R.id.listview), row));
    ViewDeletePayeeActivity list = AppRun.follow(menu, ViewDeletePayeeActivity.class);
    TilesTest.settle();
    return list;
  }

  @Test
  public void viewAndDeleteAPayee() throws Exception {
    added("923456789");
    // a profile sync (the drawer's entry) clears the phone's payees and stores the server's again
    dash.onNavigationDrawerItemSelected(0, 0);
    AppRun.waitFor(() -> screenText(dash).contains(dash.getString(R.string.profile_sync_successfull_txt)), 10_000);
    AppRun.tap(TilesTest.dialogButton(dash, R.id.positive_btn));
    ViewDeletePayeeActivity view = payees("Payees");
    ListView list = view.findViewById(R.id.listview);
    assertEquals(1, list.getAdapter().getCount());
    assertTrue(screenText(view), TilesTest.rows(list).contains("Nyandeng Garang"));
    // the view list does nothing on a tap
    tapRow(list, 0);
    assertEquals(null, TilesTest.alert(view));

    ViewDeletePayeeActivity delete = payees("Delete Payee");
    tapRow(delete.findViewById(R.id.listview), 0);
    assertTrue(screenText(delete), screenText(delete).contains("Do you want to delete"));
    answerAfterDialogCloses(TilesTest.dialogButton(delete, R.id.positive_btn));
    AppRun.waitFor(() -> screenText(delete).contains("removed from your payees"), 10_000);
    assertTrue(screenText(delete), screenText(delete).contains("Nyandeng Garang is removed from your payees"));
    assertTrue(PayeeRoutes.payeesOf(server, "912345678").isEmpty());
    AppRun.tap(TilesTest.dialogButton(delete, R.id.positive_btn));
    assertTrue(delete.isFinishing());
    // no payee left: the list says so and closes
    ViewDeletePayeeActivity none = payees("Payees");
    assertNotNull(TilesTest.alert(none));
    AppRun.tap(TilesTest.dialogButton(none, R.id.positive_btn));
    assertTrue(none.isFinishing());
  }

  @Test
  public void aShortOrUnknownNumberOrAKnownPayeeIsRefused() throws Exception {
    // too short: the form says so and asks nothing of the server
    AddPayeeActivity add = addPayee("92345");
    com.google.android.material.textfield.TextInputLayout til = add.findViewById(R.id.input_layout_mobilenumber);
    assertNotNull(til.getError());
    assertTrue(til.getError().toString(), til.getError().toString().endsWith(" 9"));
    assertEquals(0, server.store().requests("rest/service/fetchPayeeInfo").size());
    // not a wallet: the server refuses and the app shows its message
    add = addPayee("955555555");
    assertTrue(screenText(add), screenText(add).contains("No active wallet has the number 211955555555"));
    assertEquals(null, pinStep(add));
    // one's own number
    add = addPayee("912345678");
    assertTrue(screenText(add), screenText(add).contains("You cannot add your own number as a payee"));
    // a payee already kept: the app refuses it from its own list, without asking the server
    // (WalletRepository.fetchPayeeInfo throws PAYEE_ALREADY_EXISTS; ErrorRunnable shows only
    // displayable errors, so the form just stays)
    added("923456789");
    int asked = server.store().requests("rest/service/fetchPayeeInfo").size();
    add = addPayee("923456789");
    assertEquals(null, pinStep(add));
    assertEquals(asked, server.store().requests("rest/service/fetchPayeeInfo").size());
    // and the server refuses it too, should the app's list have lost it
    EotWalletApplication.database.deleteRecord("Payee", null, null);
    add = addPayee("923456789");
    assertTrue(screenText(add), screenText(add).contains("This payee already exists"));
    assertEquals(null, pinStep(add));
  }

  /** Dashboard -> Transfer to bank -> Wallet to bank: the transfer form. */
  WalletToBankTransferActivity walletToBank() {
    SubOptionsActivity bank = subOptions(20);
    AppRun.tap(TilesTest.row((RecyclerView) bank.findViewById(R.id.rv_sub_options), bank.getString(R.string.wallet_to_bank_txt)));
    Intent form = shadowOf(bank).getNextStartedActivityForResult().intent;
    WalletToBankTransferActivity w = Robolectric.buildActivity(WalletToBankTransferActivity.class, form).setup().get();
    TilesTest.settle();
    return w;
  }

  static CharSequence error(android.app.Activity a, int id) {
    return ((com.google.android.material.textfield.TextInputLayout) a.findViewById(id)).getError();
  }

  @Test
  public void walletToBankAsksThePinWithTheTransfer() throws Exception {
    WalletToBankTransferActivity w = walletToBank();
    android.widget.Spinner banks = w.findViewById(R.id.account_no_spinner);
    assertEquals(4, banks.getAdapter().getCount()); // "Select" and the stand-in's three banks
    // no bank chosen
    AppRun.tap(w.findViewById(R.id.btn_submit_transfer));
    assertTrue(screenText(w), screenText(w).contains(w.getString(R.string.please_select_a_bank)));
    AppRun.tap(TilesTest.dialogButton(w, R.id.positive_btn));
    banks.setSelection(2);
    AppRun.idle();
    // the account number twice, the same
    AppRun.tap(w.findViewById(R.id.btn_submit_transfer));
    assertEquals(w.getString(R.string.please_enter_account_number), error(w, R.id.til_account_number).toString());
    type(w, R.id.et_account_number, "0123456789");
    type(w, R.id.et_confirm_account_number, "0123456780");
    AppRun.tap(w.findViewById(R.id.btn_submit_transfer));
    assertEquals(w.getString(R.string.account_number_not_match), error(w, R.id.til_confirm_account_number).toString());
    type(w, R.id.et_confirm_account_number, "0123456789");
    // an amount of at least 1
    type(w, R.id.et_amount, "0.5");
    AppRun.tap(w.findViewById(R.id.btn_submit_transfer));
    assertEquals(w.getString(R.string.please_enter_amount_txt), error(w, R.id.til_amount).toString());
    type(w, R.id.et_amount, "1500");
    AppRun.tap(w.findViewById(R.id.btn_submit_transfer));
    org.robolectric.shadows.ShadowActivity.IntentForResult pin = shadowOf(w).getNextStartedActivityForResult();
    assertEquals(TransactionPinDialogActivity.class.getName(), pin.intent.getComponent().getClassName());
    assertEquals(16, pin.intent.getIntExtra("key", 0));
    assertEquals(123, pin.requestCode);
    com.allanor.customer.model.WalletBankTransafer t = EotWalletApplication.getModelToTakeAction();
    assertEquals(Integer.valueOf(2), t.getBankMode());
    assertEquals("0123456789", t.getAccountNumber());
    assertEquals(1500.0, t.getAmount(), 0.001);
    // the PIN step: the PIN typed on its keypad goes to the stand-in, which debits the wallet
    double before = server.store().customer("912345678").account("SSP").balance;
    TransactionPinDialogActivity p = org.robolectric.Robolectric.buildActivity(TransactionPinDialogActivity.class, pin.intent).setup().get();
    AppRun.waitFor(() -> false, 500);
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> !server.store().requests("rest/txn/walletToBank").isEmpty(), 10_000);
    AppRun.waitFor(() -> server.store().customer("912345678").account("SSP").balance < before, 10_000);
    // the amount and the charge the PIN step showed (1% of 1500)
    assertEquals(before - 1515, server.store().customer("912345678").account("SSP").balance, 0.001);
    // the PIN step shows the server's receipt and answers OK, which closes the form
    AppRun.waitFor(() -> TransferTest.shown(p, app.dashboard.ReceiptFragment.TAG) != null, 10_000);
    assertNotNull("receipt " + alertTexts(p), TransferTest.shown(p, app.dashboard.ReceiptFragment.TAG));
    assertTrue(screenText(p), screenText(p).contains("1500.00 SSP sent to"));
    assertEquals(android.app.Activity.RESULT_OK, shadowOf(p).getResultCode());
    shadowOf(w).receiveResult(pin.intent, shadowOf(p).getResultCode(), null);
    assertTrue(w.isFinishing());
  }

  @Test
  public void bankToWalletDrawsOnTheLinkedBankAccount() throws Exception {
    SubOptionsActivity bank = subOptions(20);
    AppRun.tap(TilesTest.row((RecyclerView) bank.findViewById(R.id.rv_sub_options), bank.getString(R.string.bank_to_wallet_txt)));
    TransferActivity t = Robolectric.buildActivity(TransferActivity.class,
        shadowOf(bank).getNextStartedActivityForResult().intent).setup().get();
    TilesTest.settle();
    assertEquals(t.getString(R.string.from), ((android.widget.TextView) t.findViewById(R.id.tv_context_text)).getText().toString());
    android.widget.Spinner accounts = t.findViewById(R.id.account_no_spinner);
    assertEquals(2, accounts.getAdapter().getCount()); // "Select" and the account the bank linked
    accounts.setSelection(1);
    type(t, R.id.et_amount, "2500");
    AppRun.tap(t.findViewById(R.id.btn_submit_transfer));
    org.robolectric.shadows.ShadowActivity.IntentForResult pin = shadowOf(t).getNextStartedActivityForResult();
    assertEquals(17, pin.intent.getIntExtra("key", 0));
    double before = server.store().customer("912345678").account("SSP").balance;
    TransactionPinDialogActivity p = Robolectric.buildActivity(TransactionPinDialogActivity.class, pin.intent).setup().get();
    AppRun.waitFor(() -> false, 500);
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> server.store().customer("912345678").account("SSP").balance > before, 10_000);
    assertEquals(before + 2500, server.store().customer("912345678").account("SSP").balance, 0.001);
    // no remarks typed: the default names the transfer ("Transfer from" and the screen's title)
    assertEquals("Transfer from " + t.getString(R.string.bank_to_wallet_txt), body("rest/txn/bankToWallet", 0).get("remarks").getAsString());
    assertEquals(57500, server.store().customer("912345678").bankAccounts.get(0).balance, 0.001);
  }

  @Test
  public void bankToWalletNeedsALinkedBankAccount() throws Exception {
    EotWalletApplication.database.deleteRecord("bank_accounts", null, null);
    Intent i = tapOption(28);
    TransferActivity t = Robolectric.buildActivity(TransferActivity.class, i).setup().get();
    TilesTest.settle();
    // no bank account linked to the wallet: the screen says so and closes
    assertTrue(screenText(t), screenText(t).contains(t.getString(R.string.please_visit_bank)));
    AppRun.tap(TilesTest.dialogButton(t, R.id.positive_btn));
    assertTrue(t.isFinishing());
  }

  @Test
  public void payAPayee() throws Exception {
    added("923456789");
    CommonListViewActivity transfers = commonList(4);
    AppRun.tap(TilesTest.row((ListView) transfers.findViewById(R.id.listview), transfers.getString(R.string.payee_account_txt)));
    PayeeFundTransferActivity pay = AppRun.follow(transfers, PayeeFundTransferActivity.class);
    TilesTest.settle();
    android.widget.Spinner payees = pay.findViewById(R.id.payeeSpinner);
    payees.setSelection(1);
    TilesTest.settle(); // the spinner's choice clears the amount
    type(pay, R.id.amountedittext, "300");
    // no payee chosen, then no amount
    payees.setSelection(0);
    TilesTest.settle();
    AppRun.tap(pay.findViewById(R.id.button_submit));
    assertEquals(null, pay.payee);
    payees.setSelection(1);
    TilesTest.settle();
    AppRun.tap(pay.findViewById(R.id.button_submit));
    assertNotNull(((com.google.android.material.textfield.TextInputLayout) pay.findViewById(R.id.input_layout_amount)).getError());
    assertEquals(null, pay.payee);
    type(pay, R.id.amountedittext, "300");
    // the PIN step (TransactionPinFragment) takes the payee and amount
    AppRun.tap(pay.findViewById(R.id.button_submit));
    assertNotNull(pay.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG));
    assertEquals("211923456789", pay.payee.getPayeeAccountNumber());
    assertEquals(300.0, pay.payee.getAmount(), 0.001);
    assertEquals("Send Money", pay.payee.getRemarks());
    // the PIN typed on its keypad sends the payment: the stand-in moves the money to the payee
    double before = server.store().customer("923456789").account("SSP").balance;
    TransactionPinFragment pin = TransferTest.pinStep(pay, app.ui2.WalletUtils.formatCurrency(3.0));
    assertTrue(BillTest.allRows(pin.contentList).toString(), BillTest.allRows(pin.contentList).contains("300 SSP"));
    // a refused PIN first: once the right one is typed the payment goes through and the refusal is not shown again
    SignInTest.typePin(pay, "9999");
    assertTrue(closeAlert(pay).contains("Invalid PIN"));
    SignInTest.typePin(pay, "1234");
    AppRun.waitFor(() -> TransferTest.shown(pay, app.dashboard.ReceiptFragment.TAG) != null, 10_000);
    assertNotNull(TransferTest.shown(pay, app.dashboard.ReceiptFragment.TAG));
    assertNull(String.valueOf(alertTexts(pay)), alertTexts(pay));
    assertEquals(before + 300, server.store().customer("923456789").account("SSP").balance, 0.001);
  }
}
