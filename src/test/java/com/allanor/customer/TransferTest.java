package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.DirectFundTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import walletserver.Store;
import walletserver.WalletServer;

/** Jobs J20 (send money to a wallet number) and J25 (the PIN step, the service charge, the receipt). */
@RunWith(RobolectricTestRunner.class)
public class TransferTest extends DashboardRun {
  /** The Send money tile of the dashboard's transfers opens the transfer screen. */
  static DirectFundTransferActivity openSendMoney(DashboardTabActivity dash) {
    TilesTest.settle();
    AppRun.tap(TilesTest.row(HomeTest.home(dash).transferList, dash.getString(R.string.send_money_txt)));
    return AppRun.follow(dash, DirectFundTransferActivity.class);
  }

  /** Sends money from the Send money tile through the PIN step (its charge, 1% of the amount, shown first) to the receipt. */
  static DirectFundTransferActivity sendMoney(DashboardTabActivity dash, String mobile, String amount) throws InterruptedException {
    DirectFundTransferActivity a = openSendMoney(dash);
    submit(a, mobile, amount);
    pinStep(a, app.ui2.WalletUtils.formatCurrency(Double.parseDouble(amount) / 100));
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> shown(a, ReceiptFragment.TAG) != null, 10_000);
    assertNotNull("receipt " + alertTexts(a), shown(a, ReceiptFragment.TAG));
    return a;
  }

  /** Types the number and amount into the form and taps Submit. */
  static void submit(DirectFundTransferActivity a, String mobile, String amount) throws InterruptedException {
    ((EditText) a.findViewById(R.id.et_mobile_number)).setText(mobile);
    // a full number is checked at once (rest/txn/validateGratisAccount): the payee's wallet types show
    if (mobile.length() == 9) {
      AppRun.waitFor(() -> a.findViewById(R.id.ll_payee_account_layout).getVisibility() == View.VISIBLE, 10_000);
    }
    ((EditText) a.findViewById(R.id.et_amount)).setText(amount);
    AppRun.tap(a.findViewById(R.id.button_submit));
  }

  /** The PIN step the submitted form opens, once it shows the service charge (its answer swaps the shared model, so a PIN typed before it would send the wrong one). */
  static TransactionPinFragment pinStep(Activity a, String charge) throws InterruptedException {
    AppRun.waitFor(() -> shown(a, TransactionPinFragment.TAG) != null, 10_000);
    TransactionPinFragment pin = (TransactionPinFragment) shown(a, TransactionPinFragment.TAG);
    assertNotNull("PIN step " + alertTexts(a), pin);
    AppRun.waitFor(() -> BillTest.allRows(pin.contentList).contains(charge), 10_000);
    return pin;
  }

  static Fragment shown(Activity a, String tag) {
    Fragment f = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    return f != null && f.isAdded() && f.getView() != null ? f : null;
  }

  static double balance(WalletServer s, String mobile, String currency) {
    return s.store().customer(mobile).account(currency).balance;
  }

  @Test
  public void sendMoneyToAWalletNumber() throws Exception {
    DirectFundTransferActivity a = openSendMoney(dash);
    submit(a, "923456789", "500");
    // the summary: the payee from the server's check, and the charge of rest/service/serviceCharge (1% of 500)
    TransactionPinFragment pin = pinStep(a, "5 SSP");
    List<String> rows = AppRun.texts(pin.contentList);
    assertTrue(rows.toString(), rows.contains("+211923456789"));
    assertTrue(rows.toString(), rows.contains("Nyandeng Garang"));
    assertTrue(rows.toString(), rows.contains(a.getString(R.string.service_charge_txt)));
    List<String> all = BillTest.allRows(pin.contentList);
    assertEquals(all.toString(), "505 SSP", all.get(all.indexOf("Total amount") + 1));
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> shown(a, ReceiptFragment.TAG) != null, 10_000);
    ReceiptFragment receipt = (ReceiptFragment) shown(a, ReceiptFragment.TAG);
    assertNotNull("receipt " + alertTexts(a), receipt);

    assertEquals(25000 - 500 - 5, balance(server, "912345678", "SSP"), 0.001);
    assertEquals(8200 + 500, balance(server, "923456789", "SSP"), 0.001);
    Store.Transaction sent = null;
    for (Store.Transaction t : server.store().transactions()) {
      if (t.mobile.equals("912345678") && t.transactionType == 55) sent = t;
    }
    assertNotNull(sent);
    // the receipt shows the server's reference
    List<String> shownTexts = AppRun.texts(receipt.getView());
    assertTrue(shownTexts.toString(), shownTexts.contains(String.format("FT%08d", sent.id)));
    // the PIN went encrypted, and the server read it
    Store.RequestRecord req = server.store().requests("rest/txn/fundTransfer").get(0);
    com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(req.body).getAsJsonObject();
    String sentPin = body.get("transactionPIN").getAsString();
    assertFalse(sentPin.contains("1234"));
    assertTrue(sentPin.length() > 100);
    assertEquals("verified", req.checksum);

    // the last fund-transfer receipt (rest/txn/lastTxnReceipt) from the receipts list
    assertTrue(lastReceipt(dash.getString(R.string.fund_transfer_txt)).contains(String.format("FT%08d", sent.id)));
  }

  /** A transfer sent comes back among the form's favourites; a tap on it fills the number and the amount. */
  @Test
  public void aFavouriteFillsTheForm() throws Exception {
    sendMoney(dash, "923456789", "500");
    DirectFundTransferActivity a = openSendMoney(dash);
    ViewGroup favourites = a.findViewById(R.id.rv_fav_trans);
    AppRun.waitFor(() -> favourites.getChildCount() > 0, 10_000);
    AppRun.tap(TilesTest.row(favourites, "0923456789"));
    assertEquals("0923456789", ((EditText) a.findViewById(R.id.et_mobile_number)).getText().toString());
    assertEquals("500.0", ((EditText) a.findViewById(R.id.et_amount)).getText().toString());
  }

  /** A contact picked with the number in the international format fills in the national number. */
  @Test
  public void aPickedContactFillsTheNationalNumber() throws Exception {
    DirectFundTransferActivity a = openSendMoney(dash);
    AppRun.tap(a.findViewById(R.id.iv_btn_contacts));
    android.content.Intent pick = shadowOf(a).getNextStartedActivity();
    android.net.Uri contact = android.net.Uri.withAppendedPath(pick.getData(), "1");
    shadowOf(a.getContentResolver()).setCursor(contact, new org.robolectric.fakes.BaseCursor() {
      @Override public boolean moveToFirst() { return true; }
      @Override public int getColumnIndex(String column) { return 0; }
      @Override public String getString(int column) { return "+211 912 345 678"; }
      @Override public void close() { }
    });
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(contact));
    assertEquals("0912345678", ((EditText) a.findViewById(R.id.et_mobile_number)).getText().toString());
  }

  @Test
  public void anUnknownNumberIsOfferedAsSmsCash() throws Exception {
    DirectFundTransferActivity a = openSendMoney(dash);
    submit(a, "921100211", "100");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).toString().contains("has no wallet"));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    android.content.Intent next = TilesTest.started(a, com.allanor.customer.ui.SmsCashActivity.class);
    // only the country prefix 211 becomes 0, not the 211 inside the number
    assertEquals("0921100211", next.getStringExtra("mobile_number"));
    assertEquals(0, server.store().transactions().size());
  }

  @Test
  public void aWrongPinIsRefusedAndNothingMoves() throws Exception {
    DirectFundTransferActivity a = openSendMoney(dash);
    submit(a, "923456789", "100");
    pinStep(a, "1 SSP");
    SignInTest.typePin(a, "9999");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).toString().contains("Invalid PIN"));
    assertNull(shown(a, ReceiptFragment.TAG));
    assertEquals(25000, balance(server, "912345678", "SSP"), 0.001);
    assertEquals(1, server.store().customer("912345678").failedPinTries);
    // OK on the message empties the PIN; the right PIN then goes through
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> shown(a, ReceiptFragment.TAG) != null, 10_000);
    assertNotNull("receipt " + alertTexts(a), shown(a, ReceiptFragment.TAG));
    assertEquals(25000 - 101, balance(server, "912345678", "SSP"), 0.001);
  }

  @Test
  public void anAmountOverTheBalanceIsRefusedWithTheServersMessage() throws Exception {
    DirectFundTransferActivity a = openSendMoney(dash);
    submit(a, "923456789", "30000");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).toString().contains("Insufficient balance"));
    assertNull(shown(a, TransactionPinFragment.TAG));
    assertEquals(25000, balance(server, "912345678", "SSP"), 0.001);
  }

  @Test
  public void aShortOrEmptyNumberIsNotSent() throws Exception {
    DirectFundTransferActivity a = openSendMoney(dash);
    com.google.android.material.textfield.TextInputLayout layout = a.findViewById(R.id.til_mobile_number);
    submit(a, "", "100");
    assertEquals(a.getString(R.string.please_enter_mobile_number_txt), String.valueOf(layout.getError()));
    submit(a, "92345", "100");
    assertEquals(a.getString(R.string.please_enter_valid_mobile_txt), String.valueOf(layout.getError()));
    AppRun.idle();
    assertEquals(0, server.store().requests("rest/txn/validateFundTransfer").size());
  }

  /** J25: the PIN screen of TransactionPinDialogActivity, key 16 (wallet to bank) as WalletToBankTransferActivity opens it. */
  @Test
  public void thePinScreenShowsTheChargeAndSendsTheEncryptedPinToItsPath() throws Exception {
    com.allanor.customer.model.WalletBankTransafer model = new com.allanor.customer.model.WalletBankTransafer();
    model.setAccountNumber("0012345678");
    model.setAmount(1000.0);
    model.setRemarks("rent");
    EotWalletApplication.setModelToTakeAction(model);
    android.content.Intent i = new android.content.Intent(dash, com.allanor.customer.ui.TransactionPinDialogActivity.class)
        .putExtra("key", 16);
    com.allanor.customer.ui.TransactionPinDialogActivity a = org.robolectric.Robolectric
        .buildActivity(com.allanor.customer.ui.TransactionPinDialogActivity.class, i).setup().get();
    // the charge of rest/service/serviceCharge (1% of 1000) and the total
    AppRun.waitFor(() -> AppRun.texts(a.contentList).contains("10 SSP"), 10_000);
    List<String> rows = AppRun.texts(a.contentList);
    assertTrue(rows.toString(), rows.contains(a.getString(R.string.service_charge_txt)));
    assertTrue(rows.toString(), rows.contains("0012345678"));
    assertEquals(1, server.store().requests("rest/service/serviceCharge").size());
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> !server.store().requests("rest/txn/walletToBank").isEmpty(), 10_000);
    Store.RequestRecord req = server.store().requests("rest/txn/walletToBank").get(0);
    com.google.gson.JsonObject body = com.google.gson.JsonParser.parseString(req.body).getAsJsonObject();
    assertFalse(body.get("transactionPIN").getAsString().contains("1234"));
    assertTrue(body.get("transactionPIN").getAsString().length() > 100);
    assertEquals(551, body.get("requestType").getAsInt());
  }
}
