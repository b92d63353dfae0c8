package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.ccp.CcpDialogActivity;
import com.allanor.customer.ui.InternationalRemittanceActivity;
import com.allanor.customer.ui.TransactionPinDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dashboard.BankDepositFragment;
import app.dashboard.MobileTransferFragment;
import app.dashboard.ReceiptFragment;
import walletserver.Store;

/** Job J44: international remittance to a mobile wallet or a bank account abroad, through the PIN step. */
@RunWith(RobolectricTestRunner.class)
public class RemittanceTest extends DashboardRun {
  /** The International remittance tile of the dashboard's transfers. */
  InternationalRemittanceActivity open() throws InterruptedException {
    return openTile(home().transferList, R.string.international_remittance, InternationalRemittanceActivity.class);
  }

  /** Taps the country field, picks the country's row in the picker and hands its result back. */
  static void pickCountry(InternationalRemittanceActivity a, String rowText) {
    AppRun.tap(a.findViewById(R.id.et_country));
    Intent started = shadowOf(a).getNextStartedActivity();
    assertEquals(CcpDialogActivity.class.getName(), started.getComponent().getClassName());
    CcpDialogActivity picker = Robolectric.buildActivity(CcpDialogActivity.class, started).setup().get();
    TilesTest.settle();
    RecyclerView list = recyclerView(picker.getWindow().getDecorView());
    AppRun.tap(TilesTest.row(list, rowText).findViewById(R.id.ll_country_item));
    assertTrue(picker.isFinishing());
    shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    AppRun.idle();
  }

  static <T> T shown(Activity a, String tag) {
    return (T) TransferTest.shown(a, tag);
  }

  static void type(View root, int id, String text) {
    ((EditText) root.findViewById(id)).setText(text);
  }

  /** The PIN step the remittance screen opened (key 18), with its summary rows. */
  TransactionPinDialogActivity pinStep(InternationalRemittanceActivity a) throws InterruptedException {
    AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || alertTexts(a) != null, 10_000);
    assertNull(String.valueOf(alertTexts(a)) + server.store().requests(), alertTexts(a));
    Intent next = shadowOf(a).getNextStartedActivity();
    assertEquals(TransactionPinDialogActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(18, next.getIntExtra("key", 0));
    return Robolectric.buildActivity(TransactionPinDialogActivity.class, next).setup().get();
  }

  @Test
  public void sendMoneyToAMobileWalletInKenya() throws Exception {
    InternationalRemittanceActivity a = open();
    pickCountry(a, "Kenya (404)");
    assertEquals("(+254) Kenya", a.countryEditText.getText().toString());
    // Kenya takes mobile wallets only: its providers come, the wallet form shows
    AppRun.waitFor(() -> shown(a, "Mobile_Transfer") != null, 10_000);
    MobileTransferFragment form = shown(a, "Mobile_Transfer");
    assertNotNull("wallet form " + alertTexts(a), form);
    assertEquals(View.GONE, a.remittanceLayoutCard.getVisibility());
    assertEquals("+254", ((TextView) form.getView().findViewById(R.id.tv_isd_1)).getText().toString());
    assertEquals("Amount in SSP", form.amountLabel.getHint().toString());
    Spinner providers = form.providerSpinner;
    assertEquals(3, providers.getAdapter().getCount());
    providers.setSelection(1, false);
    AppRun.waitFor(() -> "KE-MPESA".equals(a.remittanceModel.getPayerId()), 10_000);
    assertEquals("KES", a.remittanceModel.getReceiverCurrency());
    fillWalletForm(form, "712345678", "2000");

    TransactionPinDialogActivity pin = pinStep(a);
    List<String> rows = AppRun.texts(pin.contentList);
    assertTrue(rows.toString(), rows.contains("Wanjiru Kamau"));
    assertTrue(rows.toString(), rows.contains("M-Pesa"));
    assertTrue(rows.toString(), rows.contains("+254712345678"));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> TransferTest.shown(pin, ReceiptFragment.TAG23) != null, 10_000);
    assertNotNull("receipt " + alertTexts(pin), TransferTest.shown(pin, ReceiptFragment.TAG23));
    // 2000 SSP and the 1% charge left the wallet; the receiver gets 2000 x 0.0985 KES
    assertEquals(25000 - 2000 - 20, balance(server, "SSP"), 0.001);
    Store.Transaction t = server.store().transactions().get(server.store().transactions().size() - 1);
    assertEquals(149, t.transactionType);
    assertTrue(t.description, t.description.contains("Wanjiru Kamau"));
    List<String> receipt = AppRun.texts(TransferTest.shown(pin, ReceiptFragment.TAG23).getView());
    assertTrue(receipt.toString(), receipt.toString().contains("197.00 KES"));
    assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
  }

  @Test
  public void aRemittanceInUsdIsPaidFromTheUsdWallet() throws Exception {
    InternationalRemittanceActivity a = open();
    AppRun.tap(a.findViewById(R.id.rb_usd));
    pickCountry(a, "Kenya (404)");
    AppRun.waitFor(() -> shown(a, "Mobile_Transfer") != null, 10_000);
    MobileTransferFragment form = shown(a, "Mobile_Transfer");
    assertEquals("Amount in USD", form.amountLabel.getHint().toString());
    form.providerSpinner.setSelection(1, false);
    AppRun.waitFor(() -> "KE-MPESA".equals(a.remittanceModel.getPayerId()), 10_000);
    fillWalletForm(form, "712345678", "10");
    TransactionPinDialogActivity pin = pinStep(a);
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> TransferTest.shown(pin, ReceiptFragment.TAG23) != null, 10_000);
    // 10 USD and the 1% charge left the USD wallet; the receiver gets 10 x 1300 SSP x 0.0985 KES
    assertEquals(150.5 - 10 - 0.1, balance(server, "USD"), 0.001);
    assertEquals(25000, balance(server, "SSP"), 0.001);
    List<String> receipt = AppRun.texts(TransferTest.shown(pin, ReceiptFragment.TAG23).getView());
    assertTrue(receipt.toString(), receipt.toString().contains("1280.50 KES"));
  }

  /** Fills the wallet form: the number twice and the amount, then Submit. */
  static void fillWalletForm(MobileTransferFragment form, String mobile, String amount) {
    View v = form.getView();
    type(v, R.id.et_mobile_number, mobile);
    type(v, R.id.et_confirm_mobile_number, mobile);
    type(v, R.id.et_amount, amount);
    AppRun.tap(v.findViewById(R.id.btn_submit));
  }

  /** Fills the bank form: bank row 1, the account twice, the code field, the receiver and the amount, then Submit. */
  static void fillBankForm(BankDepositFragment form, String account, String code, String name, String amount) {
    View v = form.getView();
    form.bankSpinner.setSelection(1, false);
    type(v, R.id.et_account_number, account);
    type(v, R.id.et_confirm_account_number, account);
    type(v, R.id.et_swift_or_ifsc_code, code);
    type(v, R.id.et_receiver_mobile_number, "501234567");
    type(v, R.id.et_receiver_first_name, name);
    type(v, R.id.et_amount, amount);
    AppRun.tap(v.findViewById(R.id.btn_submit));
  }

  @Test
  public void aBankDepositToTheEmiratesAsksForTheIban() throws Exception {
    InternationalRemittanceActivity a = open();
    pickCountry(a, "United Arab Emirates (784)");
    // banks only: the bank form, its field labelled for the IBAN (not overwritten by the SWIFT label)
    AppRun.waitFor(() -> shown(a, "Bank_Deposit") != null, 10_000);
    BankDepositFragment form = shown(a, "Bank_Deposit");
    assertNotNull("bank form " + alertTexts(a), form);
    assertEquals(a.getString(R.string.please_provide_iban_number), form.swiftOrIfscLabel.getText().toString());
    assertEquals(View.VISIBLE, form.swiftOrIfscCard.getVisibility());
    assertEquals(3, form.bankSpinner.getAdapter().getCount());
    // an empty IBAN is asked for by name
    fillBankForm(form, "1234567890123", "", "Omar Hassan", "5000");
    assertEquals(a.getString(R.string.please_enter_iban_number), String.valueOf(form.swiftOrIfscLayout.getError()));
    assertTrue(server.store().requests("rest/remittance/validateRemittanceBankTxn").isEmpty());
    // the bank's check of the IBAN
    fillBankForm(form, "1234567890123", "AE12", "Omar Hassan", "5000");
    String refused = closeAlert(a);
    assertTrue(refused, refused.contains("valid IBAN"));
    fillBankForm(form, "1234567890123", "AE070331234567890123456", "Omar Hassan", "5000");
    TransactionPinDialogActivity pin = pinStep(a);
    List<String> rows = AppRun.texts(pin.contentList);
    assertTrue(rows.toString(), rows.contains("1234567890123"));
    assertTrue(rows.toString(), rows.contains("Emirates NBD"));
    assertTrue(rows.toString(), rows.contains("Omar Hassan"));
    com.google.gson.JsonObject sent = body("rest/remittance/validateRemittanceBankTxn", 1);
    // partner 1: the bank's payer and currency go with the IBAN, not a SWIFT code
    assertEquals("AE-ENBD", sent.get("payerId").getAsString());
    assertEquals("AED", sent.get("receiverCurrency").getAsString());
    assertEquals("AE070331234567890123456", sent.get("ibanNumber").getAsString());
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }

  @Test
  public void receiversThePartnersDoNotKnowAreRefused() throws Exception {
    // China (86): the bank checks the account holder's name first
    InternationalRemittanceActivity a = open();
    pickCountry(a, "China (156)");
    AppRun.waitFor(() -> shown(a, "Bank_Deposit") != null, 10_000);
    BankDepositFragment form = shown(a, "Bank_Deposit");
    assertEquals(a.getString(R.string.please_provide_swift_code), form.swiftOrIfscLabel.getText().toString());
    fillBankForm(form, "6217000010012345", "BKCHCNBJ", "Li Ming", "1000");
    assertTrue(closeAlert(a).contains("not held by Li Ming"));
    assertTrue(server.store().requests("rest/remittance/validateRemittanceBankTxn").isEmpty());
    fillBankForm(form, "6217000010012345", "BKCHCNBJ", "Li Wei", "1000");
    TransactionPinDialogActivity pin = pinStep(a);
    assertTrue(AppRun.texts(pin.contentList).contains("Li Wei"));
    assertEquals(2, server.store().requests("rest/remittance/verifyBenificiaryInfo").size());

    // Kenya: a number without a mobile wallet there
    InternationalRemittanceActivity b = open();
    pickCountry(b, "Kenya (404)");
    AppRun.waitFor(() -> shown(b, "Mobile_Transfer") != null, 10_000);
    MobileTransferFragment wallet = shown(b, "Mobile_Transfer");
    wallet.providerSpinner.setSelection(2, false);
    AppRun.waitFor(() -> "KE-AIRTEL".equals(b.remittanceModel.getPayerId()), 10_000);
    fillWalletForm(wallet, "700000001", "100");
    assertTrue(closeAlert(b).contains("has no mobile wallet in Kenya"));
    assertNull(shadowOf(b).getNextStartedActivity());
    assertTrue(server.store().requests("rest/remittance/validateTransaction").isEmpty());
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }

  @Test
  public void indiaOffersTheWalletOrTheBankAndTheBankNeedsTheIfscAndAFullName() throws Exception {
    InternationalRemittanceActivity a = open();
    pickCountry(a, "India (356)");
    // providers and banks: the choice shows with the wallet form first
    AppRun.waitFor(() -> a.remittanceLayoutCard.getVisibility() == View.VISIBLE, 10_000);
    assertTrue(a.walletRadioButton.isChecked());
    assertNotNull(shown(a, "Mobile_Transfer"));
    AppRun.tap(a.findViewById(R.id.rb_bank));
    BankDepositFragment form = shown(a, "Bank_Deposit");
    assertNotNull(form);
    assertEquals(a.getString(R.string.please_provide_ifsc_code), form.swiftOrIfscLabel.getText().toString());
    // India wants a first and a last name
    fillBankForm(form, "30012345678", "SBIN0001234", "Ravi", "1000");
    assertEquals(a.getString(R.string.please_enter_valid_name), String.valueOf(form.receiverNameLayout.getError()));
    fillBankForm(form, "30012345678", "SBIN0001234", "Ravi Kumar", "1000");
    TransactionPinDialogActivity pin = pinStep(a);
    assertTrue(AppRun.texts(pin.contentList).contains("State Bank of India"));
    com.google.gson.JsonObject sent = body("rest/remittance/validateRemittanceBankTxn", 0);
    // partner 0: the bank's MFS code goes, with the IFSC and the name split in two
    assertEquals("SBIN", sent.get("mfsBankCode").getAsString());
    assertEquals("SBIN0001234", sent.get("ifsCode").getAsString());
    assertEquals("Ravi", sent.get("firstName").getAsString());
    assertEquals("Kumar", sent.get("lastName").getAsString());
  }
}
