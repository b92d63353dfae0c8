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
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.model.BillPayment;
import com.allanor.customer.model.TopUp;
import com.allanor.customer.ui.AirTimeActivity;
import com.allanor.customer.ui.BillPaymentActivity;
import com.allanor.customer.ui.CommonListViewActivity;
import com.allanor.customer.ui.ElectricityListActivity;
import com.allanor.customer.ui.ElectricityPaymentActivity;
import com.allanor.customer.ui.NewBIllPaymentActivity;
import com.allanor.customer.ui.SubOptionsActivity;
import com.allanor.customer.ui.TopUpActivity;
import com.allanor.customer.ui.TransactionPinDialogActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dashboard.BillPaymentFragment;
import app.dashboard.ElectricityPaymentFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TopUpFragment;
import app.dashboard.TransactionPinFragment;
import fr.ganfra.materialspinner.MaterialSpinner;
import walletserver.Store;
import walletserver.WalletServer;

/** Jobs J27 (airtime), J28 (electricity tokens) and J29 (bills), from the dashboard's payment tiles. */
@RunWith(RobolectricTestRunner.class)
public class BillTest extends DashboardRun {
  /** The texts of every row of a RecyclerView's adapter, laid out on screen or not. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static List<String> allRows(RecyclerView list) {
    List<String> out = new java.util.ArrayList<>();
    RecyclerView.Adapter adapter = list.getAdapter();
    for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
      RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
      adapter.bindViewHolder(holder, i);
      out.addAll(AppRun.texts(holder.itemView));
    }
    return out;
  }

  static Store.Transaction last(WalletServer s, int type) {
    Store.Transaction found = null;
    for (Store.Transaction t : s.store().transactions()) {
      if (t.transactionType == type) found = t;
    }
    return found;
  }

  /** The PIN step the form opened shows the charge and the payee; the PIN typed, the receipt shows. */
  static void payOnThePinStep(Activity a, double charge, String payee) throws InterruptedException {
    String shownCharge = app.ui2.WalletUtils.formatCurrency(charge);
    TransactionPinFragment pin = TransferTest.pinStep(a, shownCharge);
    assertTrue(allRows(pin.contentList).toString(), allRows(pin.contentList).contains(shownCharge));
    assertTrue(allRows(pin.contentList).toString(), allRows(pin.contentList).contains(payee));
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> TransferTest.shown(a, ReceiptFragment.TAG) != null, 10_000);
    assertNotNull("receipt " + alertTexts(a), TransferTest.shown(a, ReceiptFragment.TAG));
  }

  // ------------------------------------------------------------------ J27 airtime

  AirTimeActivity openAirtime() throws InterruptedException {
    return paymentTile(R.string.top_up_txt, AirTimeActivity.class);
  }

  @Test
  public void buyAirtimeForTheOwnNumberFromTheTopUpTile() throws Exception {
    AirTimeActivity a = openAirtime();
    // the own number and name are filled in
    List<String> shownTexts = AppRun.texts(a.getWindow().getDecorView());
    assertTrue(shownTexts.toString(), shownTexts.contains("0912345678"));
    a.amountEdit.setText("100");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    TransactionPinDialogActivity pin = AppRun.follow(a, TransactionPinDialogActivity.class);
    List<String> rows = allRows(pin.contentList);
    assertTrue(rows.toString(), rows.contains("0912345678"));
    assertTrue(rows.toString(), rows.contains("Akol Deng"));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> TransferTest.shown(pin, ReceiptFragment.TAG) != null, 10_000);
    ReceiptFragment receipt = (ReceiptFragment) TransferTest.shown(pin, ReceiptFragment.TAG);
    assertNotNull("receipt " + alertTexts(pin), receipt);
    assertTrue(AppRun.texts(receipt.getView()).toString(), AppRun.texts(receipt.getView()).contains("Zain South Sudan"));
    assertEquals(25000 - 100, balance(server, "SSP"), 0.001);
    Store.Transaction t = last(server, 80);
    assertNotNull(t);
    assertEquals(-100, t.amount, 0.001);
  }

  @Test
  public void anotherNumberMustBeFullAndServedByAnOperator() throws Exception {
    AirTimeActivity a = openAirtime();
    AppRun.tap(((ui.binding.FormViewBinding) a.binding).radioGroupCurrency.getChildAt(1));
    EditText mobile = ((ui.binding.FormViewBinding) a.binding).secondEdit;
    assertEquals("", mobile.getText().toString());
    // a short number: the app's own message, nothing sent
    mobile.setText("09123");
    a.amountEdit.setText("50");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    assertEquals(a.getString(R.string.please_enter_valid_mobile_txt),
        String.valueOf(((ui.binding.FormViewBinding) a.binding).secondInputLayout.getError()));
    assertNull(shadowOf(a).getNextStartedActivity());
    // a number no operator serves: the server's message after the PIN, no money moves
    mobile.setText("0977777777");
    ((ui.binding.FormViewBinding) a.binding).thirdEdit.setText("Deng Mayen");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    TransactionPinDialogActivity pin = AppRun.follow(a, TransactionPinDialogActivity.class);
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> alertTexts(pin) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(pin)), alertTexts(pin).toString().contains("No mobile operator serves the number 0977777777"));
    assertNull(TransferTest.shown(pin, ReceiptFragment.TAG));
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }

  /** TopUpActivity as the account list (13) opens it: the operators and their amounts come from the app's database. */
  @Test
  public void topUpOffersTheOperatorsOfTheDatabaseAndTheirAmounts() throws Exception {
    TopUp topUp = new TopUp();
    topUp.setAccountAlias("912345678-SSP");
    topUp.setAliasType(1);
    EotWalletApplication.setModelToTakeAction(topUp);
    TopUpActivity a = Robolectric.buildActivity(TopUpActivity.class,
        new Intent(dash, TopUpActivity.class).putExtra("e7.k", 15)).setup().get();
    AppRun.idle();
    TopUpFragment form = (TopUpFragment) TransferTest.shown(a, TopUpFragment.TAG);
    assertNotNull(form);
    // the country is picked for the user; the operators are those stored at login
    assertEquals(View.GONE, form.countrySpinner.getVisibility());
    assertEquals(3, form.operatorSpinner.getAdapter().getCount());
    assertEquals("MTN South Sudan", form.operatorSpinner.getAdapter().getItem(1));
    // Submit without an operator: the app's message
    AppRun.tap(a.findViewById(R.id.button_submit));
    assertEquals(a.getString(R.string.please_select_operator), String.valueOf(form.operatorSpinner.getError()));
    form.operatorSpinner.setSelection(2); // MTN (row 0 is the hint)
    AppRun.idle();
    assertEquals(4, form.amountSpinner.getAdapter().getCount());
    form.amountSpinner.setSelection(2); // 50
    AppRun.idle();
    AppRun.tap(a.findViewById(R.id.button_submit));
    payOnThePinStep(a, 0.5, "MTN South Sudan");
    assertEquals(25000 - 50 - 0.5, balance(server, "SSP"), 0.001);
    assertEquals(2, body("rest/txn/topUp", 0).get("operatorId").getAsInt());
  }

  // ------------------------------------------------------------------ J28 electricity

  ElectricityPaymentActivity openBuyToken() throws InterruptedException {
    SubOptionsActivity power = paymentTile(R.string.electricity_payment, SubOptionsActivity.class);
    TilesTest.settle();
    RecyclerView list = power.findViewById(R.id.rv_sub_options);
    AppRun.tap(TilesTest.row(list, power.getString(R.string.buy_token)));
    return AppRun.follow(power, ElectricityPaymentActivity.class);
  }

  static void submitMeter(ElectricityPaymentActivity a, String meter, String confirm, String amount) {
    type(a, R.id.et_meter_number, meter);
    type(a, R.id.et_confirm_meter_number, confirm);
    type(a, R.id.et_amount, amount);
    AppRun.tap(a.findViewById(R.id.button_submit));
  }

  @Test
  public void buyAnElectricityTokenAndSeeItInTheHistory() throws Exception {
    ElectricityPaymentActivity a = openBuyToken();
    submitMeter(a, "04123456789", "04123456789", "500");
    // the meter's owner from the server's check, and the charge (1% of 500)
    String charge = app.ui2.WalletUtils.formatCurrency(5.0);
    TransactionPinFragment pin = TransferTest.pinStep(a, charge);
    List<String> rows = allRows(pin.contentList);
    assertTrue(rows.toString(), rows.contains(charge));
    assertTrue(rows.toString(), rows.contains("Akol Deng"));
    assertTrue(rows.toString(), rows.contains("Juba Electricity Distribution"));
    assertTrue(rows.toString(), rows.contains(a.getString(R.string.token_purchase)));
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> TransferTest.shown(a, ReceiptFragment.TAG) != null, 10_000);
    ReceiptFragment receipt = (ReceiptFragment) TransferTest.shown(a, ReceiptFragment.TAG);
    assertNotNull("receipt " + alertTexts(a), receipt);
    assertEquals(25000 - 505, balance(server, "SSP"), 0.001);
    Store.TokenPurchase token = server.store().tokenPurchases("912345678").get(0);
    assertTrue(AppRun.texts(receipt.getView()).toString(), AppRun.texts(receipt.getView()).contains(token.tokenNumber));

    // the token history (Electricity -> Token history) lists it
    SubOptionsActivity power = paymentTile(R.string.electricity_payment, SubOptionsActivity.class);
    TilesTest.settle();
    AppRun.tap(TilesTest.row(power.findViewById(R.id.rv_sub_options), power.getString(R.string.token_history)));
    ElectricityListActivity history = AppRun.follow(power, ElectricityListActivity.class);
    RecyclerView list = history.findViewById(R.id.electricityListRv);
    AppRun.waitFor(() -> list.getChildCount() > 0, 10_000);
    assertTrue(TilesTest.rows(list).toString(), TilesTest.rows(list).contains(token.tokenNumber));
  }

  @Test
  public void aMissingOrUnconfirmedMeterIsNotSentAndAnUnknownOneIsRefused() throws Exception {
    ElectricityPaymentActivity a = openBuyToken();
    TextInputLayout meter = a.findViewById(R.id.till_meter_number);
    TextInputLayout confirm = a.findViewById(R.id.till_confirm_meter_number);
    submitMeter(a, "", "", "500");
    assertEquals(a.getString(R.string.please_enter_meter_number), String.valueOf(meter.getError()));
    submitMeter(a, "04123456789", "04123456780", "500");
    assertEquals(a.getString(R.string.meter_number_not_match), String.valueOf(confirm.getError()));
    assertEquals(0, server.store().requests("rest/txn/validateElectricityPayment").size());
    // a meter installation for a meter the company does not know: the server's message
    AppRun.tap(a.findViewById(R.id.rb_meter_installation));
    submitMeter(a, "04000000000", "04000000000", "500");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).toString().contains("is not known to Juba Electricity Distribution"));
    assertNull(TransferTest.shown(a, TransactionPinFragment.TAG));
    assertEquals(a.getString(R.string.meter_installation), body("rest/txn/validateElectricityPayment", 0).get("paymentType").getAsString());
  }

  /** A refusal the app reads as a payment answer (status set): OK on its message closes the PIN step. */
  @Test
  public void aTokenOverTheBalanceIsRefusedAndOkReturnsToTheForm() throws Exception {
    ElectricityPaymentActivity a = openBuyToken();
    submitMeter(a, "04987654321", "04987654321", "30000");
    String charge = app.ui2.WalletUtils.formatCurrency(300.0);
    assertTrue(allRows(TransferTest.pinStep(a, charge).contentList).contains(charge));
    SignInTest.typePin(a, "1234");
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).toString().contains("Insufficient balance"));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    assertNull(TransferTest.shown(a, TransactionPinFragment.TAG));
    assertNotNull(TransferTest.shown(a, ElectricityPaymentFragment.class.getName()));
    assertEquals(25000, balance(server, "SSP"), 0.001);
    assertTrue(server.store().tokenPurchases("912345678").isEmpty());
  }

  // ------------------------------------------------------------------ J29 bills

  @Test
  public void payABillByBusinessNumberFromTheBillTile() throws Exception {
    NewBIllPaymentActivity a = paymentTile(R.string.bill_payment_txt, NewBIllPaymentActivity.class);
    a.businessNumberField.setText("400100");
    a.accountNumberField.setText("JW1001");
    a.amountField.setText("150.75");
    AppRun.tap(a.submitButton);
    AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || alertTexts(a) != null, 10_000);
    TransactionPinDialogActivity pin = AppRun.follow(a, TransactionPinDialogActivity.class);
    List<String> rows = allRows(pin.contentList);
    assertTrue(rows.toString(), rows.contains("Juba Water Company"));
    assertTrue(rows.toString(), rows.contains("JW1001"));
    assertTrue(rows.toString(), rows.contains(app.ui2.WalletUtils.formatCurrency(1.51)));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> TransferTest.shown(pin, ReceiptFragment.TAG) != null, 10_000);
    assertNotNull("receipt " + alertTexts(pin), TransferTest.shown(pin, ReceiptFragment.TAG));
    assertEquals(25000 - 150.75 - 1.51, balance(server, "SSP"), 0.001);
    assertEquals(-152.26, last(server, 82).amount, 0.001);
  }

  @Test
  public void anAmountBelowTheBillIsRefusedWithTheServersMessage() throws Exception {
    NewBIllPaymentActivity a = paymentTile(R.string.bill_payment_txt, NewBIllPaymentActivity.class);
    a.businessNumberField.setText("400100");
    a.accountNumberField.setText("JW1001");
    a.amountField.setText("150");
    AppRun.tap(a.submitButton);
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    assertTrue(String.valueOf(alertTexts(a)), alertTexts(a).toString().contains("below the bill of 150.75"));
    assertNull(shadowOf(a).getNextStartedActivity());
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }

  /** The biller types list (16) as the account list opens it, with the chosen account on a BillPayment. */
  CommonListViewActivity billerTypes() {
    BillPayment model = new BillPayment();
    model.setAccountAlias("912345678-SSP");
    model.setAliasType(1);
    EotWalletApplication.setModelToTakeAction(model);
    return commonList(16);
  }

  @Test
  public void aPresentedBillIsShownWholeAndPaidInFull() throws Exception {
    CommonListViewActivity types = billerTypes();
    ListView list = types.findViewById(R.id.listview);
    assertEquals("Water", list.getAdapter().getItem(0).toString());
    // a type without billers
    AppRun.tap(TilesTest.row(list, "School fees"));
    assertNotNull(TilesTest.withText(types.getWindow().getDecorView(), "Billers not available"));
    AppRun.tap(TilesTest.dialogButton(types, R.id.positive_btn));
    AppRun.tap(TilesTest.row(list, "Water"));
    BillPaymentActivity a = AppRun.follow(types, BillPaymentActivity.class);
    BillPaymentFragment form = (BillPaymentFragment) TransferTest.shown(a, BillPaymentFragment.logTag);
    MaterialSpinner billers = form.billerSpinner;
    assertEquals(2, billers.getAdapter().getCount());
    billers.setSelection(1); // Juba Water Company
    AppRun.idle();
    form.customerIdEditText.setText("JW1001");
    AppRun.tap(form.submitButton);
    AppRun.waitFor(() -> form.serverResponseLayout.getVisibility() == View.VISIBLE || alertTexts(a) != null, 10_000);
    // the whole bill, cents included
    assertEquals("150.75", form.amountEditText.getText().toString());
    assertEquals("Akol Deng", form.consumerNameEditText.getText().toString());
    // less than the bill: the app's own check
    form.amountEditText.setText("150");
    AppRun.tap(form.submitButton);
    assertEquals("Amount should not be less than 150.75", String.valueOf(form.amountLayout.getError()));
    assertNull(TransferTest.shown(a, TransactionPinFragment.TAG));
    form.amountEditText.setText("150.75");
    AppRun.tap(form.submitButton);
    payOnThePinStep(a, 1.51, "Juba Water Company");
    assertEquals(25000 - 152.26, balance(server, "SSP"), 0.001);
    assertEquals(150.75, server.store().bill(11, "JW1001").paid, 0.001);
  }

  /** A bill fetched at one biller is not paid at another: the same customer id there is fetched from the new biller. */
  @Test
  public void anotherBillerFetchesItsOwnBill() throws Exception {
    CommonListViewActivity types = billerTypes();
    AppRun.tap(TilesTest.row((ListView) types.findViewById(R.id.listview), "Water"));
    BillPaymentActivity a = AppRun.follow(types, BillPaymentActivity.class);
    BillPaymentFragment form = (BillPaymentFragment) TransferTest.shown(a, BillPaymentFragment.logTag);
    form.billerSpinner.setSelection(1); // Juba Water Company
    AppRun.idle();
    form.customerIdEditText.setText("JW1001");
    AppRun.tap(form.submitButton);
    AppRun.waitFor(() -> form.serverResponseLayout.getVisibility() == View.VISIBLE || alertTexts(a) != null, 10_000);
    assertEquals("150.75", form.amountEditText.getText().toString());
    form.billerSpinner.setSelection(2); // Wau Water Services
    AppRun.idle();
    form.customerIdEditText.setText("JW1001");
    AppRun.tap(form.submitButton);
    AppRun.waitFor(() -> server.store().requests("rest/txn/billPresentment").size() == 2, 10_000);
    assertEquals(2, server.store().requests("rest/txn/billPresentment").size());
    assertEquals("12", body("rest/txn/billPresentment", 1).get("billerId").getAsString());
    assertNull(TransferTest.shown(a, TransactionPinFragment.TAG));
  }
}
