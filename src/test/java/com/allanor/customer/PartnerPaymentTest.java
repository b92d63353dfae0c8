package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.ui.DSTVActivity;
import com.allanor.customer.ui.GovernmentPaymentActivity;
import com.allanor.customer.ui.NRAPaymentActivity;
import com.allanor.customer.ui.NileBetActivity;
import com.allanor.customer.ui.SubOptionsActivity;
import com.allanor.customer.ui.TransactionPinDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dashboard.ReceiptFragment;
import walletserver.Store;

/** Jobs J30 (government tax and NRA invoice payments) and J31 (DSTV and NileBet). */
@RunWith(RobolectricTestRunner.class)
public class PartnerPaymentTest extends DashboardRun {
  /** Taps the row of a SubOptionsActivity list and waits for what it opens. */
  static <T extends Activity> T pick(SubOptionsActivity s, String row, Class<T> opens) throws InterruptedException {
    RecyclerView list = s.findViewById(R.id.rv_sub_options);
    TilesTest.settle();
    AppRun.tap(TilesTest.row(list, row));
    AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(s).peekNextStartedActivity() != null, 10_000);
    return AppRun.follow(s, opens);
  }

  static ReceiptFragment receipt(Activity a) {
    return (ReceiptFragment) TransferTest.shown(a, ReceiptFragment.TAG);
  }

  /** Government payment tile -> agency -> tax -> form -> PIN -> receipt; the wallet pays tax + 1%. */
  @Test
  public void payAGovernmentTax() throws Exception {
    SubOptionsActivity agencies = paymentTile(R.string.goverment_payment, SubOptionsActivity.class);
    SubOptionsActivity taxes = pick(agencies, "Ministry of Finance and Planning", SubOptionsActivity.class);
    GovernmentPaymentActivity form = pick(taxes, "Income tax", GovernmentPaymentActivity.class);
    assertEquals("Amount in SSP", String.valueOf(form.amountLayout.getHint()));
    form.subCategorySpinner.setSelection(1);
    AppRun.idle();
    assertEquals("IT-PAYE", form.binding.taxCodeField.getText().toString());
    form.binding.firstField.setText("TIN123456");
    form.binding.secondField.setText("2025");
    form.binding.thirdField.setText("Akol Deng");
    form.binding.numberInput.setText("912345678");
    form.amountField.setText("2000");
    AppRun.tap(form.submitButton);
    AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity() != null, 10_000);
    TransactionPinDialogActivity pin = AppRun.follow(form, TransactionPinDialogActivity.class);
    List<String> rows = BillTest.allRows(pin.contentList);
    assertTrue(rows.toString(), rows.contains("Pay as you earn"));
    assertTrue(rows.toString(), rows.contains("TIN123456"));
    // the charge of the server's check (1% of 2000)
    assertTrue(rows.toString(), rows.contains(pin.getString(R.string.service_charge_txt)));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> receipt(pin) != null, 10_000);
    assertNotNull("receipt " + alertTexts(pin), receipt(pin));
    assertEquals(25000 - 2000 - 20, balance(server, "SSP"), 0.001);
  }

  /** Government form up to the tax chosen: the Income tax of the Ministry of Finance, sub-tax 1. */
  GovernmentPaymentActivity incomeTaxForm() throws InterruptedException {
    SubOptionsActivity agencies = paymentTile(R.string.goverment_payment, SubOptionsActivity.class);
    SubOptionsActivity taxes = pick(agencies, "Ministry of Finance and Planning", SubOptionsActivity.class);
    return pick(taxes, "Income tax", GovernmentPaymentActivity.class);
  }

  static void fill(GovernmentPaymentActivity form, String tin, String year, String amount) {
    form.binding.firstField.setText(tin);
    form.binding.secondField.setText(year);
    form.binding.thirdField.setText("Akol Deng");
    form.binding.numberInput.setText("912345678");
    form.amountField.setText(amount);
  }

  @Test
  public void theTaxFormAsksForTheTaxAndTinAndTheServerRefusesAFutureYear() throws Exception {
    GovernmentPaymentActivity form = incomeTaxForm();
    fill(form, "TIN123456", "2025", "500");
    // no sub-tax chosen: the app's message
    AppRun.tap(form.submitButton);
    assertTrue(String.valueOf(alertTexts(form)),
        alertTexts(form).contains(form.getString(R.string.tax_sub_category)));
    AppRun.tap(TilesTest.dialogButton(form, R.id.positive_btn));
    form.subCategorySpinner.setSelection(2);
    AppRun.idle();
    assertEquals("IT-BPT", form.binding.taxCodeField.getText().toString());
    // an empty TIN stays on the form
    form.binding.firstField.setText("");
    AppRun.tap(form.submitButton);
    assertEquals(form.getString(R.string.tin_number), String.valueOf(form.binding.firstInputLayout.getError()));
    assertEquals(0, server.store().requests("govtax/validateTaxPayment").size());
    // typing clears the error; a year after this one is refused by the server, whose message shows
    form.binding.firstField.setText("TIN123456");
    assertNull(form.binding.firstInputLayout.getError());
    int next = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1;
    form.binding.secondField.setText(String.valueOf(next));
    AppRun.tap(form.submitButton);
    AppRun.waitFor(() -> alertTexts(form) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(form)),
        alertTexts(form).contains("The tax year " + next + " is not open for payment"));
    assertNull(org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity());
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }

  /** The agencies of the Government payment tile: a tax agency lists its taxes, an invoice agency opens the NRA form. */
  @Test
  public void anInvoiceAgencyOfTheGovernmentListOpensTheNraForm() throws Exception {
    SubOptionsActivity agencies = paymentTile(R.string.goverment_payment, SubOptionsActivity.class);
    TilesTest.settle();
    assertEquals(Arrays.asList("Ministry of Finance and Planning", "Juba City Council", "National Revenue Authority"),
        TilesTest.rows(agencies.findViewById(R.id.rv_sub_options)));
    NRAPaymentActivity form = pick(agencies, "National Revenue Authority", NRAPaymentActivity.class);
    assertEquals("NRA", form.partner.getCode());
    assertEquals(0, server.store().requests("govtax/loadTaxCategoryByPartner").size());
  }

  /** NRA payment tile -> the NRA's form -> PIN (invoice name and fine from the server) -> receipt. */
  NRAPaymentActivity nraForm() throws InterruptedException {
    return paymentTile(R.string.nra_payment, NRAPaymentActivity.class);
  }

  static void fill(NRAPaymentActivity form, String invoice, String amount) {
    form.binding.etMerchantId.setText(invoice);
    form.binding.etPlateNumber.setText("912345678");
    form.binding.etAmount.setText(amount);
  }

  @Test
  public void payAnNraInvoice() throws Exception {
    NRAPaymentActivity form = nraForm();
    assertEquals("National Revenue Authority", form.partner.getName());
    fill(form, "NRA-2026-0002", "4200");
    // the number is kept with its leading 0
    assertEquals("0912345678", form.binding.etPlateNumber.getText().toString());
    AppRun.tap(form.binding.btnSubmit);
    AppRun.waitFor(() -> org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity() != null, 10_000);
    TransactionPinDialogActivity pin = AppRun.follow(form, TransactionPinDialogActivity.class);
    List<String> rows = BillTest.allRows(pin.contentList);
    assertTrue(rows.toString(), rows.contains("Juba Traders Ltd"));
    assertTrue(rows.toString(), rows.contains(pin.getString(R.string.surcharge_fine)));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> receipt(pin) != null, 10_000);
    assertNotNull("receipt " + alertTexts(pin), receipt(pin));
    // invoice + fine + 1% of the invoice
    assertEquals(25000 - 4200 - 210 - 42, balance(server, "SSP"), 0.001);
    Store.RequestRecord req = server.store().requests("govtax/processNRAPayment").get(0);
    String sentPin = body(req).get("transactionPIN").getAsString();
    assertFalse(sentPin.contains("1234"));
    assertEquals("verified", req.checksum);
    // the invoice is paid now: the same invoice again is refused
    AppRun.tap(form.binding.btnSubmit);
    AppRun.waitFor(() -> alertTexts(form) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(form)),
        alertTexts(form).contains("Invoice NRA-2026-0002 is already paid"));
  }

  @Test
  public void theNraFormNeedsAnInvoiceAndTheNraRefusesAWrongAmountOrInvoice() throws Exception {
    NRAPaymentActivity form = nraForm();
    fill(form, "", "1500");
    AppRun.tap(form.binding.btnSubmit);
    assertEquals(form.getString(R.string.invoice_number), String.valueOf(form.binding.inputLayout.getError()));
    assertEquals(0, server.store().requests("govtax/validateNRAPayment").size());
    fill(form, "NRA-2026-0001", "1000");
    assertNull(form.binding.inputLayout.getError());
    AppRun.tap(form.binding.btnSubmit);
    AppRun.waitFor(() -> alertTexts(form) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(form)),
        alertTexts(form).contains("The amount of invoice NRA-2026-0001 is 1500.00"));
    AppRun.tap(TilesTest.dialogButton(form, R.id.positive_btn));
    assertNull(alertTexts(form));
    fill(form, "NRA-2026-0009", "1500");
    AppRun.tap(form.binding.btnSubmit);
    AppRun.waitFor(() -> alertTexts(form) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(form)),
        alertTexts(form).contains("Invoice NRA-2026-0009 was not found at National Revenue Authority"));
    assertNull(org.robolectric.Shadows.shadowOf(form).peekNextStartedActivity());
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }

  /** DSTV (option 23) with its packages loaded from the server. */
  DSTVActivity dstv() throws InterruptedException {
    DSTVActivity a = option(23, DSTVActivity.class);
    AppRun.waitFor(() -> a.binding.packageSpinner.getAdapter() != null, 10_000);
    return a;
  }

  static void fill(DSTVActivity a, String card, String confirm, int packageRow) {
    a.binding.cardNumber.setText(card);
    a.binding.confirmCardNumber.setText(confirm);
    a.binding.packageSpinner.setSelection(packageRow);
    AppRun.idle();
  }

  @Test
  public void rechargeADstvCard() throws Exception {
    DSTVActivity a = dstv();
    // the server's three packages (the spinner shows them under its hint row)
    assertEquals(3, a.binding.packageSpinner.getAdapter().getCount());
    fill(a, "4190123456", "4190123456", 2);
    assertEquals("Access 3500 SSP", a.binding.packageSpinner.getSelectedItem());
    AppRun.tap(a.binding.payButton);
    TransactionPinDialogActivity pin = AppRun.follow(a, TransactionPinDialogActivity.class);
    List<String> rows = BillTest.allRows(pin.contentList);
    assertTrue(rows.toString(), rows.contains("Access 3500 SSP"));
    assertTrue(rows.toString(), rows.contains("4190123456"));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> receipt(pin) != null, 10_000);
    assertNotNull("receipt " + alertTexts(pin), receipt(pin));
    assertEquals(25000 - 3500, balance(server, "SSP"), 0.001);
    assertEquals("Access", body("rest/dstv/rechargeDstv", 0).get("packageName").getAsString());
  }

  @Test
  public void theDstvFormChecksTheCardAndPackageAndTheServerRefusesAnUnknownCard() throws Exception {
    DSTVActivity a = dstv();
    fill(a, "419012", "419012", 1);
    AppRun.tap(a.binding.payButton);
    assertEquals("Please enter a valid smart card number", String.valueOf(a.binding.cardNumberLayout.getError()));
    fill(a, "4190123456", "4190123465", 1);
    AppRun.tap(a.binding.payButton);
    assertEquals("Smart card number does not matched", String.valueOf(a.binding.confirmCardLayout.getError()));
    fill(a, "4190123456", "4190123456", 0);
    AppRun.tap(a.binding.payButton);
    assertEquals("Please choose a package", String.valueOf(a.binding.packageSpinner.getError()));
    // only the package shows it: the confirmation's earlier error is gone
    assertNull(a.binding.confirmCardLayout.getError());
    assertNull(org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity());
    // a well-formed card the server does not know: its message after the PIN, nothing paid
    fill(a, "4190000000", "4190000000", 1);
    AppRun.tap(a.binding.payButton);
    TransactionPinDialogActivity pin = AppRun.follow(a, TransactionPinDialogActivity.class);
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> alertTexts(pin) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(pin)),
        alertTexts(pin).contains("Smart card 4190000000 is not a DSTV card"));
    assertNull(receipt(pin));
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }

  /** NileBet (option 22): the number twice and the units. */
  static void fill(NileBetActivity a, String mobile, String confirm, String units) {
    a.etMobileNumber.setText(mobile);
    a.etConfirmMobileNumber.setText(confirm);
    a.etUnits.setText(units);
  }

  @Test
  public void buyNileBetUnits() throws Exception {
    NileBetActivity a = option(22, NileBetActivity.class);
    fill(a, "923456789", "923456789", "250");
    assertEquals("0923456789", a.etMobileNumber.getText().toString());
    AppRun.tap(a.findViewById(R.id.btn_submit));
    TransactionPinDialogActivity pin = AppRun.follow(a, TransactionPinDialogActivity.class);
    List<String> rows = BillTest.allRows(pin.contentList);
    assertTrue(rows.toString(), rows.contains("+211923456789"));
    assertTrue(rows.toString(), rows.contains("250"));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> receipt(pin) != null, 10_000);
    assertNotNull("receipt " + alertTexts(pin), receipt(pin));
    // 250 units at 1 SSP each
    assertEquals(25000 - 250, balance(server, "SSP"), 0.001);
    Store.Transaction t = server.store().transactions().get(server.store().transactions().size() - 1);
    assertEquals(152, t.transactionType);
    assertEquals("250 NileBet units for 0923456789", t.description);
  }

  @Test
  public void nileBetChecksTheNumbersAndUnitsAndTheServerRefusesMoreThanTheBalance() throws Exception {
    NileBetActivity a = option(22, NileBetActivity.class);
    fill(a, "923456789", "923456780", "250");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    assertEquals("Mobile number does not match", String.valueOf(a.tilConfirmMobileNumber.getError()));
    fill(a, "923456789", "923456789", "0");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    assertNull(a.tilConfirmMobileNumber.getError());
    assertEquals("Please enter number of units to buy", String.valueOf(a.tilUnits.getError()));
    assertNull(org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity());
    fill(a, "923456789", "923456789", "30000");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    TransactionPinDialogActivity pin = AppRun.follow(a, TransactionPinDialogActivity.class);
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> alertTexts(pin) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(pin)), alertTexts(pin).toString().contains("Insufficient balance"));
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }
}
