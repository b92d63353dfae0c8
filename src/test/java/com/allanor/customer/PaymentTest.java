package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.allanor.customer.ui.AuthorizeMerchantTransactionActivity;
import com.allanor.customer.ui.CashWithdrawalActivity;
import com.allanor.customer.ui.GroupAccountPaymentActivity;
import com.allanor.customer.ui.PayActivity;
import com.allanor.customer.ui.TransactionPinDialogActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import walletserver.Store;

/** Jobs J26 (pay a merchant), J32 (cash withdrawal, group account payment) and J33 (authorize pending requests), from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends DashboardRun {
  @After
  @Override
  public void stop() {
    EotWalletApplication.instance.setGroupAccount(false);
    super.stop();
  }

  double ssp(String mobile) {
    return server.store().customer(mobile).account("SSP").balance;
  }

  /** Waits for the PIN step the form opened for its result, starts it and types the PIN on its keypad. */
  TransactionPinDialogActivity pinStep(Activity form, int key) throws InterruptedException {
    AppRun.waitFor(() -> isPinStep(shadowOf(form).peekNextStartedActivityForResult()), 10_000);
    ShadowActivity.IntentForResult pin = shadowOf(form).peekNextStartedActivityForResult();
    assertTrue(screenText(form), isPinStep(pin));
    assertEquals(key, pin.intent.getIntExtra("key", 0));
    TransactionPinDialogActivity p = Robolectric.buildActivity(TransactionPinDialogActivity.class, pin.intent).setup().get();
    AppRun.idle();
    return p;
  }

  static boolean isPinStep(ShadowActivity.IntentForResult started) {
    return started != null && TransactionPinDialogActivity.class.getName().equals(started.intent.getComponent().getClassName());
  }

  static void assertNoPinStep(Activity form) {
    assertFalse(isPinStep(shadowOf(form).peekNextStartedActivityForResult()));
  }

  /** The PIN step's result goes back to the form that opened it. */
  static void returnResult(Activity form, TransactionPinDialogActivity p) throws InterruptedException {
    AppRun.waitFor(p::isFinishing, 10_000); // the app has read the server's answer
    ShadowActivity.IntentForResult pin = shadowOf(form).getNextStartedActivityForResult();
    shadowOf(form).receiveResult(pin.intent, shadowOf(p).getResultCode(), null);
  }

  // ------------------------------------------------------------------ J26 pay a merchant

  @Test
  public void payAMerchantFromThePayTile() throws Exception {
    PayActivity pay = paymentTile(R.string.pay_txt, PayActivity.class);
    type(pay, R.id.et_mobile_number, "MER100200");
    type(pay, R.id.et_amount, "500");
    type(pay, R.id.et_remarks, "groceries");
    AppRun.tap(pay.submitButton);
    TransactionPinDialogActivity p = pinStep(pay, 14);
    JsonObject validate = body("rest/txn/validatePay", 0);
    assertEquals(127, validate.get("transactionType").getAsInt());
    assertEquals("MER100200", validate.get("agentCode").getAsString());
    // the PIN step shows the merchant's name the stand-in named
    assertTrue(AppRun.texts(p.contentList).toString(), AppRun.texts(p.contentList).contains("Konyo Konyo Grocers"));
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> ssp("912345678") < 25000.0, 10_000);
    assertEquals(25000.0 - 500, ssp("912345678"), 0.001);
    assertEquals(500.0, server.store().paymentPayee("MER100200").takings("SSP"), 0.001);
    JsonObject paid = body("rest/txn/pay", 0);
    assertEquals(128, paid.get("transactionType").getAsInt());
    assertFalse(paid.get("transactionPIN").getAsString().contains("1234"));
    AppRun.waitFor(() -> screenText(p).contains("Konyo Konyo Grocers (MER100200)"), 5_000);
    assertTrue(screenText(p), screenText(p).contains("24500.00 SSP"));
    returnResult(pay, p);
    assertTrue(pay.isFinishing());
  }

  @Test
  public void thePayFormChecksItsFieldsAndShowsTheServersRefusals() throws Exception {
    PayActivity pay = paymentTile(R.string.pay_txt, PayActivity.class);
    AppRun.tap(pay.submitButton);
    assertEquals(pay.getString(R.string.enter_merchant_code_txt), String.valueOf(pay.merchantCodeLayout.getError()));
    type(pay, R.id.et_mobile_number, "MER10");
    AppRun.tap(pay.submitButton);
    assertEquals(pay.getString(R.string.enter_valid_merchant_code_txt), String.valueOf(pay.merchantCodeLayout.getError()));
    type(pay, R.id.et_mobile_number, "MER100200");
    AppRun.tap(pay.submitButton);
    assertEquals(pay.getString(R.string.please_enter_amount_txt), String.valueOf(pay.amountLayout.getError()));
    assertTrue(server.store().requests("rest/txn/validatePay").isEmpty());
    // an unknown merchant and an amount over the balance: the stand-in's words, no PIN step
    type(pay, R.id.et_mobile_number, "MER999999");
    type(pay, R.id.et_amount, "50");
    AppRun.tap(pay.submitButton);
    AppRun.waitFor(() -> screenText(pay).contains("No merchant has the code MER999999"), 10_000);
    assertTrue(screenText(pay), screenText(pay).contains("No merchant has the code MER999999"));
    AppRun.tap(TilesTest.dialogButton(pay, R.id.positive_btn));
    type(pay, R.id.et_mobile_number, "MER100200");
    type(pay, R.id.et_amount, "30000");
    AppRun.tap(pay.submitButton);
    AppRun.waitFor(() -> screenText(pay).contains("Insufficient balance"), 10_000);
    assertTrue(screenText(pay), screenText(pay).contains("Insufficient balance"));
    assertNoPinStep(pay);
    assertEquals(25000.0, ssp("912345678"), 0.001);
  }

  /** Types a member's number in a group row, sends the OTP and types the OTP the stand-in sent. */
  void member(View row, String mobile, boolean rightOtp) throws InterruptedException {
    ((EditText) row.findViewById(R.id.et_mobile_number)).setText(mobile);
    int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
    AppRun.tap(row.findViewById(R.id.otp_btn));
    // the app has read the server's answer (a toast says the OTP went out) before the form goes on
    AppRun.waitFor(() -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts, 10_000);
    String code = server.store().lastOtp(mobile).code;
    ((EditText) row.findViewById(R.id.et_otp)).setText(rightOtp ? code : String.valueOf((Integer.parseInt(code) + 1) % 1000000));
  }

  static Intent scanned(String json) {
    return new Intent().putExtra("ScannedCode_QR_Code", json);
  }

  @Test
  public void aScannedMerchantQrOpensPayAndAGroupAccountPaysWithTwoMembersOtps() throws Exception {
    EotWalletApplication.instance.setGroupAccount(true);
    home().onActivityResult(101, Activity.RESULT_OK, scanned(
        "{\"type\":\"2\",\"code\":\"MER100300\",\"name\":\"Nile Pharmacy\",\"outletCode\":\"OUT-7\",\"outletName\":\"Konyokonyo branch\"}"));
    PayActivity pay = AppRun.follow(dash, PayActivity.class);
    // the QR's outlet is shown and its code filled in
    assertEquals(View.VISIBLE, pay.outletCard.getVisibility());
    assertEquals("MER100300", pay.merchantCodeInput.getText().toString());
    assertTrue(screenText(pay), screenText(pay).contains("Konyokonyo branch"));
    assertEquals(2, pay.otpContainer.getChildCount());
    type(pay, R.id.et_amount, "75");
    // the same member twice is refused on the form
    member(pay.otpContainer.getChildAt(0), "923456789", true);
    ((EditText) pay.otpContainer.getChildAt(1).findViewById(R.id.et_mobile_number)).setText("923456789");
    ((EditText) pay.otpContainer.getChildAt(1).findViewById(R.id.et_otp)).setText("123456");
    AppRun.tap(pay.submitButton);
    assertTrue(screenText(pay), screenText(pay).contains(pay.getString(R.string.member_mob_number_duplicate)));
    AppRun.tap(TilesTest.dialogButton(pay, R.id.positive_btn));
    member(pay.otpContainer.getChildAt(1), "912345678", true);
    AppRun.tap(pay.submitButton);
    TransactionPinDialogActivity p = pinStep(pay, 14);
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> ssp("912345678") < 25000.0, 10_000);
    JsonObject paid = body("rest/txn/pay", 0);
    assertTrue(paid.get("authorizationRequiredForGroup").getAsBoolean());
    assertEquals(2, paid.getAsJsonArray("mobileNumberOtpHashList").size());
    assertTrue(server.store().lastOtp("923456789").used);
    assertTrue(server.store().lastOtp("912345678").used);
    assertEquals(25000.0 - 75, ssp("912345678"), 0.001);
    assertEquals(75.0, server.store().paymentPayee("MER100300").takings("SSP"), 0.001);
  }

  // ------------------------------------------------------------------ J32 cash withdrawal, group account payment

  @Test
  public void cashWithdrawalAtAnAgentFromTheCashTile() throws Exception {
    CashWithdrawalActivity w = openTile(home().cashCardList, R.string.cash_withdrawal_txt, CashWithdrawalActivity.class);
    w.agentCodeEdit.setText("AGT200100");
    w.amountEdit.setText("1000");
    AppRun.tap(w.submitButton);
    TransactionPinDialogActivity p = pinStep(w, 15);
    assertEquals(116, body("rest/txn/validatePay", 0).get("requestType").getAsInt());
    // the agent's name and the charge the stand-in answered
    List<String> rows = AppRun.texts(p.contentList);
    assertTrue(rows.toString(), rows.contains("Munuki Mobile Money Agent"));
    assertTrue(rows.toString(), rows.toString().contains("10"));
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> ssp("912345678") < 25000.0, 10_000);
    assertEquals(25000.0 - 1000 - 10, ssp("912345678"), 0.001);
    assertEquals(1000.0, server.store().paymentPayee("AGT200100").takings("SSP"), 0.001);
    Store.Transaction t = server.store().transactions().get(server.store().transactions().size() - 1);
    assertEquals(116, t.transactionType);
    returnResult(w, p);
    assertTrue(w.isFinishing());
  }

  @Test
  public void aScannedAgentQrFillsTheCodeAndAMerchantCodeIsNoAgent() throws Exception {
    home().onActivityResult(101, Activity.RESULT_OK, scanned("{\"type\":\"1\",\"code\":\"AGT200100\"}"));
    CashWithdrawalActivity w = AppRun.follow(dash, CashWithdrawalActivity.class);
    assertEquals("AGT200100", w.agentCodeEdit.getText().toString());
    AppRun.tap(w.submitButton);
    assertEquals(w.getString(R.string.please_enter_amount_txt), String.valueOf(w.amountLayout.getError()));
    w.agentCodeEdit.setText("MER100200");
    w.amountEdit.setText("100");
    AppRun.tap(w.submitButton);
    AppRun.waitFor(() -> screenText(w).contains("No agent has the code MER100200"), 10_000);
    assertTrue(screenText(w), screenText(w).contains("No agent has the code MER100200"));
    assertNoPinStep(w);
    w.agentCodeEdit.setText("");
    AppRun.tap(w.submitButton);
    assertEquals(w.getString(R.string.enter_valid_agent_code_txt), String.valueOf(w.agentCodeLayout.getError()));
  }

  @Test
  public void aGroupAccountWithdrawalWithAWrongMemberOtpIsRefused() throws Exception {
    EotWalletApplication.instance.setGroupAccount(true);
    CashWithdrawalActivity w = openTile(home().cashCardList, R.string.cash_withdrawal_txt, CashWithdrawalActivity.class);
    w.agentCodeEdit.setText("AGT200100");
    w.amountEdit.setText("200");
    AppRun.tap(w.submitButton);
    assertTrue(screenText(w), screenText(w).contains(w.getString(R.string.please_provide_group_member_otp)));
    AppRun.tap(TilesTest.dialogButton(w, R.id.positive_btn));
    member(w.groupRows.container.getChildAt(0), "912345678", true);
    member(w.groupRows.container.getChildAt(1), "923456789", false);
    AppRun.tap(w.submitButton);
    TransactionPinDialogActivity p = pinStep(w, 15);
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> screenText(p).contains("Wrong or expired OTP of member 0923456789"), 10_000);
    assertTrue(screenText(p), screenText(p).contains("Wrong or expired OTP of member 0923456789"));
    assertTrue(body("rest/txn/customerwithdrawal", 0).get("authorizationRequiredForGroup").getAsBoolean());
    assertEquals(25000.0, ssp("912345678"), 0.001);
    assertFalse(server.store().lastOtp("912345678").used);
  }

  @Test
  public void payABusinessAccountFromTheGroupAccountPaymentTile() throws Exception {
    GroupAccountPaymentActivity g = openTile(home().transferList, R.string.group_account_payment, GroupAccountPaymentActivity.class);
    g.binding.businessAccountField.setText("BUS999999");
    g.binding.amountField.setText("300");
    AppRun.tap(g.binding.submitButton);
    AppRun.waitFor(() -> screenText(g).contains("No business account has the code BUS999999"), 10_000);
    assertTrue(screenText(g), screenText(g).contains("No business account has the code BUS999999"));
    AppRun.tap(TilesTest.dialogButton(g, R.id.positive_btn));
    g.binding.businessAccountField.setText("BUS300100");
    AppRun.tap(g.binding.submitButton);
    TransactionPinDialogActivity p = pinStep(g, 28);
    assertTrue(AppRun.texts(p.contentList).toString(), AppRun.texts(p.contentList).contains("Juba Water Supply"));
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> ssp("912345678") < 25000.0, 10_000);
    assertEquals(25000.0 - 300, ssp("912345678"), 0.001);
    assertEquals(300.0, server.store().paymentPayee("BUS300100").takings("SSP"), 0.001);
    assertEquals(82, body("rest/txn/transferToThirdParty", 0).get("transactionType").getAsInt());
  }

  // ------------------------------------------------------------------ J33 authorize pending requests

  /** The authorize tile: the pending requests fetched (731) and listed. */
  AuthorizeMerchantTransactionActivity openAuthorize() throws Exception {
    AuthorizeMerchantTransactionActivity a = paymentTile(R.string.authorize_transaction, AuthorizeMerchantTransactionActivity.class);
    TilesTest.settle();
    return a;
  }

  @Test
  public void approveAMerchantsRequestFromTheAuthorizeTile() throws Exception {
    AuthorizeMerchantTransactionActivity a = openAuthorize();
    androidx.recyclerview.widget.RecyclerView list = recyclerView(a.getWindow().getDecorView());
    assertEquals(2, list.getChildCount());
    View sale = TilesTest.row(list, "Merchant sale");
    assertTrue(AppRun.texts(sale).toString(), AppRun.texts(sale).contains(a.getString(R.string.terminal_mobile_number)));
    assertTrue(AppRun.texts(sale).toString(), AppRun.texts(sale).contains("921500200"));
    AppRun.tap(sale.findViewById(R.id.rb_approve));
    AppRun.tap(sale.findViewById(R.id.btn_submit));
    TransactionPinDialogActivity p = pinStep(a, 29);
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> ssp("912345678") < 25000.0, 10_000);
    JsonObject sent = body("rest/txn/processTxnRequest", 0);
    assertEquals(31, sent.get("approvalStatus").getAsInt());
    assertEquals(732, sent.get("requestType").getAsInt());
    assertEquals(25000.0 - 120, ssp("912345678"), 0.001);
    assertEquals(120.0, server.store().paymentPayee("MER100300").takings("SSP"), 0.001);
    assertEquals(1, server.store().pendingRequests("912345678").size());
    AppRun.waitFor(() -> screenText(p).contains("Merchant sale approved"), 5_000);
    assertTrue(screenText(p), screenText(p).contains("Merchant sale approved"));
    returnResult(a, p);
    assertEquals(1, a.transactions.size());
    // the request left shows no choice made for it
    TilesTest.settle();
    assertEquals(View.NO_ID, ((RadioGroup) list.getChildAt(0).findViewById(R.id.rb_approve).getParent()).getCheckedRadioButtonId());
  }

  @Test
  public void aRejectedRequestIsDroppedUnpaidAndAWrongPinIsRefused() throws Exception {
    AuthorizeMerchantTransactionActivity a = openAuthorize();
    androidx.recyclerview.widget.RecyclerView list = recyclerView(a.getWindow().getDecorView());
    View payment = TilesTest.row(list, "Group account payment");
    assertTrue(AppRun.texts(payment).toString(), AppRun.texts(payment).contains(a.getString(R.string.business_account_number)));
    // submit before choosing: asked to choose first
    AppRun.tap(payment.findViewById(R.id.btn_submit));
    assertTrue(screenText(a), screenText(a).contains(a.getString(R.string.approve_or_reject)));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    AppRun.tap(payment.findViewById(R.id.rb_reject));
    AppRun.tap(payment.findViewById(R.id.btn_submit));
    TransactionPinDialogActivity p = pinStep(a, 29);
    SignInTest.typePin(p, "9999");
    AppRun.waitFor(() -> screenText(p).contains("Invalid PIN"), 10_000);
    assertTrue(screenText(p), screenText(p).contains("Invalid PIN. 4 attempts left"));
    assertEquals(2, server.store().pendingRequests("912345678").size());
    AppRun.tap(TilesTest.dialogButton(p, R.id.positive_btn));
    SignInTest.typePin(p, "1234");
    AppRun.waitFor(() -> server.store().pendingRequests("912345678").size() == 1, 10_000);
    assertEquals(23, body("rest/txn/processTxnRequest", 1).get("approvalStatus").getAsInt());
    assertEquals(1, server.store().pendingRequests("912345678").size());
    assertEquals(25000.0, ssp("912345678"), 0.001);
    assertEquals(0.0, server.store().paymentPayee("BUS300100").takings("SSP"), 0.001);
  }
}
