package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.SpinnerAdapter;

import com.allanor.customer.model.SMSCash;
import android.content.Intent;

import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.ui.CommonListViewActivity;
import com.allanor.customer.ui.SendMoneyActivity;
import com.allanor.customer.ui.SmsCashActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dashboard.SendMoneyFragment;
import app.dashboard.SmsCashFragment;
import app.dashboard.TransactionPinFragment;
import util.StringResources;
import walletserver.Store;

/** Jobs J23 (gift e-money / SMS cash) and J24 (send money), from the dashboard's tiles. */
@RunWith(RobolectricTestRunner.class)
public class SmsCashTest extends DashboardRun {
  /** The gift e-money tile opens the SMS cash form. */
  SmsCashFragment openSmsCash() throws InterruptedException {
    SmsCashActivity a = openTile(home().transferList, R.string.gift_emoney, SmsCashActivity.class);
    SmsCashFragment form = (SmsCashFragment) a.getSupportFragmentManager().findFragmentByTag(SmsCashFragment.TAG);
    assertNotNull("SMS cash form", form);
    return form;
  }

  /** Types the numbers and the amount, picks the PIN mode by its label and taps Submit. */
  static void fill(SmsCashFragment form, String mobile, String confirm, String amount, int pinModeLabel) {
    form.mobileEdit.setText(mobile);
    form.mobileConfirmEdit.setText(confirm);
    form.amountEdit.setText(amount);
    String label = form.getString(pinModeLabel);
    SpinnerAdapter adapter = form.pinSpinner.getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      if (label.equals(adapter.getItem(i))) form.pinSpinner.setSelection(i);
    }
    AppRun.idle();
    // the last button of that id: the generated member rows (primary_account_holder_item) hold one too
    AppRun.tap(TilesTest.dialogButton(form.getActivity(), R.id.btn_submit_sms_cash));
  }

  @Test
  public void smsCashToANumberWithoutWalletSendsTheCodeAndDebitsTheSender() throws Exception {
    SmsCashFragment form = openSmsCash();
    SmsCashActivity a = (SmsCashActivity) form.getActivity();
    fill(form, "955555555", "955555555", "25", R.string.pin_to_receiver);
    AppRun.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG) != null, 10_000);
    List<Store.RequestRecord> sent = server.store().requests("smsCash/validateSmsCash");
    assertEquals(1, sent.size());
    JsonObject b = body(sent.get(0));
    // the PIN mode chosen in the spinner goes out, not always "pin to both"
    assertEquals(1, b.get("pinGenerationMode").getAsInt());
    assertEquals(dash.getString(R.string.pin_to_receiver), b.get("authModeName").getAsString());
    assertEquals(25.0, b.get("amount").getAsDouble(), 0.001);
    assertEquals("955555555", Store.normalizeMobile(b.get("payeeMobileNumber").getAsString()));
    assertEquals(dash.getString(R.string.sms_cash_txt), b.get("remarks").getAsString());
    // the answer, kept for the PIN step, which holds it again once the charge is in (the total row shows)
    TransactionPinFragment pinStep = (TransactionPinFragment) a.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
    AppRun.waitFor(() -> AppRun.texts(pinStep.contentList).contains(a.getString(R.string.total_amount_tct)), 10_000);
    // the charge the server named in its answer (1% of 25), and the total
    List<String> rows = BillTest.allRows(pinStep.contentList);
    assertEquals(rows.toString(), "0.25 SSP", rows.get(rows.indexOf(a.getString(R.string.service_charge_txt)) + 1));
    assertEquals(rows.toString(), "25.25 SSP", rows.get(rows.indexOf(a.getString(R.string.total_amount_tct)) + 1));
    SMSCash answer = (SMSCash) EotWalletApplication.getModelToTakeAction();
    assertEquals(83, (int) answer.getTransactionType());
    assertEquals(Integer.valueOf(1), answer.getPinGenerationMode());
    assertNotNull("PIN step", a.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG));
    // the PIN the PIN step hands back (TransactionListener.onPinEntered) goes out encrypted
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> !server.store().smsSentTo("955555555").isEmpty(), 10_000);
    Store.RequestRecord initiate = server.store().requests("smsCash/initiateSmsCash").get(0);
    String pin = body(initiate).get("transactionPIN").getAsString();
    assertTrue(!pin.isEmpty() && !pin.contains("1234"));
    assertEquals(25000.0 - 25.25, server.store().customer("912345678").account("SSP").balance, 0.001);
    List<Store.Sms> sms = server.store().smsSentTo("955555555");
    assertEquals(1, sms.size());
    assertTrue(sms.get(0).text, sms.get(0).text.contains(server.store().lastOtp("955555555").code));
    assertTrue(server.store().smsSentTo("912345678").isEmpty());
    Store.Transaction t = server.store().transactions().get(server.store().transactions().size() - 1);
    assertEquals(83, t.transactionType);
    assertEquals(-25.25, t.amount, 0.001);
    // the receipts list's SMS cash row (83) shows this receipt again
    assertTrue(lastReceipt(dash.getString(R.string.sms_cash_txt)).toString().contains("sent to 0955555555 by SMS cash"));
  }

  @Test
  public void wrongNumbersAreCaughtOnTheFormAndNothingIsSent() throws Exception {
    SmsCashFragment form = openSmsCash();
    fill(form, "", "", "25", R.string.pin_to_both);
    assertEquals(dash.getString(R.string.please_enter_mobile_number_txt), String.valueOf(form.mobileLayout.getError()));
    fill(form, "95555", "95555", "25", R.string.pin_to_both);
    assertEquals(dash.getString(R.string.please_enter_valid_mobile_txt), String.valueOf(form.mobileLayout.getError()));
    fill(form, "955555555", "955555556", "25", R.string.pin_to_both);
    assertEquals(dash.getString(R.string.number_does_not_matched_txt), String.valueOf(form.mobileConfirmLayout.getError()));
    fill(form, "955555555", "955555555", "", R.string.pin_to_both);
    assertEquals(dash.getString(R.string.please_enter_amount_txt), String.valueOf(form.amountLayout.getError()));
    assertTrue(server.store().requests("smsCash/validateSmsCash").isEmpty());
  }

  @Test
  public void anAmountOverTheBalanceIsRefusedWithTheServersMessage() throws Exception {
    SmsCashFragment form = openSmsCash();
    fill(form, "955555555", "955555555", "30000", R.string.pin_to_sender);
    AppRun.waitFor(() -> screenText(form.getActivity()).contains("Insufficient balance"), 10_000);
    assertTrue(screenText(form.getActivity()), screenText(form.getActivity()).contains("Insufficient balance"));
    assertEquals(2, body("smsCash/validateSmsCash", 0).get("pinGenerationMode").getAsInt());
    assertNull(form.getActivity().getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG));
    assertEquals(25000.0, server.store().customer("912345678").account("SSP").balance, 0.001);
  }

  @Test
  public void aPayeeWithAWalletIsOfferedADirectTransfer() throws Exception {
    SmsCashFragment form = openSmsCash();
    fill(form, "923456789", "923456789", "25", R.string.pin_to_both);
    AppRun.waitFor(() -> screenText(form.getActivity()).contains("has a wallet"), 10_000);
    AppRun.tap(TilesTest.dialogButton(form.getActivity(), R.id.positive_btn));
    Intent next = TilesTest.started(form.getActivity(), com.allanor.customer.ui.DirectFundTransferActivity.class);
    assertEquals("0923456789", next.getStringExtra("mobile_number"));
    assertTrue(EotWalletApplication.getModelToTakeAction() instanceof FundTransfer);
    assertEquals(25000.0, server.store().customer("912345678").account("SSP").balance, 0.001);
  }

  @Test
  public void aGroupAccountSendsItsMembersOtpHashes() throws Exception {
    EotWalletApplication.instance.setGroupAccount(true);
    SmsCashFragment form = openSmsCash();
    SmsCashActivity a = (SmsCashActivity) form.getActivity();
    assertEquals(2, form.otpContainer.getChildCount());
    String[] members = {"923456789", "912345678"};
    for (int m = 0; m < members.length; m++) {
      android.view.View row = form.otpContainer.getChildAt(m);
      ((EditText) row.findViewById(R.id.et_mobile_number)).setText(members[m]);
      AppRun.tap(row.findViewById(R.id.otp_btn));
      String mobile = members[m];
      AppRun.waitFor(() -> server.store().lastOtp(mobile) != null, 10_000);
      assertEquals(1, server.store().smsSentTo(mobile).size());
      ((EditText) row.findViewById(R.id.et_otp)).setText(server.store().lastOtp(mobile).code);
    }
    AppRun.waitFor(() -> "OTP sent to 0912345678".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())), 5_000);
    assertEquals("OTP sent to 0912345678", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    fill(form, "955555555", "955555555", "10", R.string.pin_to_both);
    AppRun.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG) != null, 10_000);
    assertEquals(screenText(a), 1, server.store().requests("smsCash/validateSmsCash").size());
    TransactionPinFragment pin = (TransactionPinFragment) a.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
    AppRun.waitFor(() -> AppRun.texts(pin.contentList).contains(a.getString(R.string.total_amount_tct)), 10_000);
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> !server.store().smsSentTo("955555555").isEmpty(), 10_000);
    JsonObject b = body("smsCash/initiateSmsCash", 0);
    assertTrue(b.get("authorizationRequiredForGroup").getAsBoolean());
    assertEquals(2, b.getAsJsonArray("mobileNumberOtpHashList").size());
    assertTrue(server.store().lastOtp("923456789").used);
    assertEquals(25000.0 - 10.1, server.store().customer("912345678").account("SSP").balance, 0.001);
    // pin to both: the sender gets the code too
    assertTrue(server.store().smsSentTo("912345678").get(1).text.contains(server.store().lastOtp("955555555").code));
  }

  /** The maintenance menu's "Send money" list (CommonListViewActivity 25, as its row starts it) opens the send money form. */
  SendMoneyFragment openSendMoney() {
    CommonListViewActivity list = commonList(25);
    AppRun.tap(TilesTest.row(list.findViewById(R.id.listview), dash.getString(R.string.send_money_txt)));
    SendMoneyActivity a = AppRun.follow(list, SendMoneyActivity.class);
    SendMoneyFragment form = (SendMoneyFragment) a.getSupportFragmentManager().findFragmentByTag(SendMoneyFragment.TAG);
    assertNotNull("send money form", form);
    return form;
  }

  @Test
  public void sendMoneyKeepsTheEnteredNumbersAndAmountForThePinStep() throws Exception {
    SendMoneyFragment form = openSendMoney();
    SendMoneyActivity a = (SendMoneyActivity) form.getActivity();
    // nothing chosen: the sender country is asked for first
    AppRun.tap(form.submitButton);
    assertEquals(StringResources.get(348), String.valueOf(form.senderCountrySpinner.getError()));
    // row 0 is the hint, row 1 the home country
    form.senderCountrySpinner.setSelection(1);
    form.receiverCountrySpinner.setSelection(1);
    TilesTest.settle();
    form.senderMobileEditText.setText("912345678");
    form.receiverMobileEditText.setText("923456789");
    form.amountEditText.setText("40");
    assertEquals("0912345678", form.senderMobileEditText.getText().toString());
    AppRun.tap(form.submitButton);
    // the PIN step shows the charge of rest/service/serviceCharge (1% of 40), then holds the transfer again
    TransferTest.pinStep(a, app.ui2.WalletUtils.formatCurrency(0.4));
    FundTransfer transfer = (FundTransfer) EotWalletApplication.getModelToTakeAction();
    assertEquals("211912345678", transfer.getMobileNumber());
    assertEquals("211923456789", transfer.getPayeeMobileNumber());
    assertEquals(40.0, transfer.getAmount(), 0.001);
    // the PIN typed on the PIN step's keypad sends the transfer: the stand-in moves the money
    double before = server.store().customer("923456789").account("SSP").balance;
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> server.store().customer("923456789").account("SSP").balance > before, 10_000);
    assertEquals(before + 40, server.store().customer("923456789").account("SSP").balance, 0.001);
  }
}
