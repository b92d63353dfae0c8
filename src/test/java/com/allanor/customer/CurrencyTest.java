package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allanor.customer.ui.CalculateServiceChargesActivity;
import com.allanor.customer.ui.CurrencyConversionActivity;
import com.allanor.customer.ui.CurrencyConverterActivity;
import com.allanor.customer.ui.TransactionPinDialogActivity;
import com.allanor.customer.ui.ViewExchangeRateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.dashboard.CurrencyConverterFragment;
import app.dashboard.ExchangeRateFragment;
import app.dashboard.ReceiptFragment;

/** Jobs J45 (currency conversion and the converter), J46 (exchange rates), J47 (service charges). */
@RunWith(RobolectricTestRunner.class)
public class CurrencyTest extends DashboardRun {
  /** A screen the code starts without a tile of its own, started from the dashboard. */
  <T extends Activity> T screen(Class<T> type) {
    T a = Robolectric.buildActivity(type, new Intent(dash, type)).setup().get();
    AppRun.idle();
    return a;
  }

  /** Lays the screen out once, so that the spinners report their selections (row 0 is the hint). */
  static void layout(Activity a) {
    View root = a.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 1600);
    AppRun.idle();
  }

  /** Picks a row of a spinner as a person would, then lets it report the choice. */
  static void select(Activity a, android.widget.Spinner spinner, int row) {
    layout(a);
    spinner.setSelection(row, false);
    layout(a);
  }

  @Test
  public void convertSspToDollarsFromTheTile() throws Exception {
    CurrencyConversionActivity a = openTile(home().transferList, R.string.currency_conversion, CurrencyConversionActivity.class);
    // the float balance of the wallet converted from: the dashboard's quick balance of each
    android.widget.RadioGroup directions = a.binding.radioGroupCurrency;
    assertEquals("25000.00", a.binding.textView.getText().toString());
    AppRun.tap(directions.getChildAt(1));
    assertEquals("150.50", a.binding.textView.getText().toString());
    AppRun.tap(directions.getChildAt(0));
    // more than the SSP wallet holds (with the 1% charge) is refused by the server
    a.binding.etAmount.setText("25000");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    assertTrue(closeAlert(a).contains("Insufficient balance"));
    assertNull(shadowOf(a).getNextStartedActivity());
    // 13200 SSP at 1320 SSP a dollar: 10 USD, the charge 132 SSP
    a.binding.etAmount.setText("13200");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    AppRun.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10_000);
    Intent next = shadowOf(a).getNextStartedActivity();
    assertNotNull("PIN step " + alertTexts(a), next);
    assertEquals(26, next.getIntExtra("key", 0));
    TransactionPinDialogActivity pin = Robolectric.buildActivity(TransactionPinDialogActivity.class, next).setup().get();
    List<String> rows = AppRun.texts(pin.contentList);
    assertTrue(rows.toString(), rows.contains("10 USD"));
    assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith("132 ")));
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> TransferTest.shown(pin, ReceiptFragment.TAG) != null, 10_000);
    assertNotNull("receipt " + alertTexts(pin), TransferTest.shown(pin, ReceiptFragment.TAG));
    assertEquals(25000 - 13200 - 132, balance(server, "SSP"), 0.001);
    assertEquals(150.5 + 10, balance(server, "USD"), 0.001);
  }

  @Test
  public void theConverterShowsTheServersRateForTheAmount() throws Exception {
    CurrencyConverterActivity a = screen(CurrencyConverterActivity.class);
    CurrencyConverterFragment f = (CurrencyConverterFragment) a.getSupportFragmentManager()
        .findFragmentByTag(CurrencyConverterFragment.TAG22);
    // no currency chosen: asked for, nothing is sent
    layout(a);
    AppRun.tap(f.submitButton);
    assertEquals("Select a currency", String.valueOf(f.baseSpinner.getError()));
    assertTrue(server.store().requests("rest/service/convertCurrency").isEmpty());
    // rows: the hint, SSP, USD; 5 SSP in dollars, then swapped: 5 USD in SSP
    select(a, f.baseSpinner, 1);
    select(a, f.counterSpinner, 2);
    f.amountInput.setText("5");
    // while the server answers, the progress is titled after the converter
    synchronized (server.store()) {
      AppRun.tap(f.submitButton);
      assertEquals("Currency Converter", String.valueOf(shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle()));
    }
    AppRun.waitFor(() -> f.rateText.getVisibility() == View.VISIBLE, 10_000);
    assertEquals("Conversion Rate = 0.0038", f.rateText.getText().toString());
    AppRun.tap(a.findViewById(R.id.reverse_icon));
    assertEquals("USD", f.baseSpinner.getSelectedItem());
    assertEquals(View.GONE, f.rateText.getVisibility());
    AppRun.tap(f.submitButton);
    AppRun.waitFor(() -> f.rateText.getVisibility() == View.VISIBLE, 10_000);
    assertEquals("Conversion Rate = 6500.0", f.rateText.getText().toString());
    // the same currency twice is refused by the server
    select(a, f.counterSpinner, 2);
    AppRun.tap(f.submitButton);
    assertTrue(closeAlert(a).contains("Select different currencies"));
    assertEquals(3, server.store().requests("rest/service/convertCurrency").size());
  }

  @Test
  public void theExchangeRateOfTheDollar() throws Exception {
    ViewExchangeRateActivity a = screen(ViewExchangeRateActivity.class);
    ExchangeRateFragment f = (ExchangeRateFragment) a.getSupportFragmentManager()
        .findFragmentByTag(ExchangeRateFragment.TAG24);
    // no currency chosen: asked for, nothing is sent
    layout(a);
    AppRun.tap(f.submitButton);
    assertEquals("Select a currency", String.valueOf(f.currencySpinner.getError()));
    assertTrue(server.store().requests("rest/service/exchangeRate").isEmpty());
    select(a, f.currencySpinner, 2);
    AppRun.tap(f.submitButton);
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    List<String> shown = alertTexts(a);
    assertTrue(String.valueOf(shown), shown.contains("USD"));
    assertTrue(shown.toString(), shown.contains("1320.00"));
    assertTrue(shown.toString(), shown.contains("1300.00"));
    assertEquals(840, body("rest/service/exchangeRate", 0).get("currencyId").getAsInt());
  }

  @Test
  public void theServiceChargeOfASendMoney() throws Exception {
    // the drawer's item 13 of BaseSessionActivity opens the calculator
    dash.onNavigationDrawerItemSelected(13, -1);
    CalculateServiceChargesActivity a = AppRun.follow(dash, CalculateServiceChargesActivity.class);
    // Send money (row 1 below the hint) needs an amount: asked for, nothing sent
    select(a, a.transactionTypeSpinner, 1);
    AppRun.tap(a.findViewById(R.id.btn_submit));
    assertEquals(a.getString(R.string.enter_amount_txt), String.valueOf(a.amountEditText.getError()));
    assertTrue(server.store().requests("rest/service/serviceCharge").isEmpty());
    // a lone "." is no amount either
    a.amountEditText.setText(".");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    assertEquals(a.getString(R.string.enter_amount_txt), String.valueOf(a.amountEditText.getError()));
    assertTrue(server.store().requests("rest/service/serviceCharge").isEmpty());
    a.amountEditText.setText("2500");
    AppRun.tap(a.findViewById(R.id.btn_submit));
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    List<String> shown = alertTexts(a);
    // 1% of 2500
    assertTrue(String.valueOf(shown), shown.stream().anyMatch(r -> r.startsWith("25 ")));
    assertEquals(55, body("rest/service/serviceCharge", 0).get("txnTypeId").getAsInt());
  }
}
