package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allanor.customer.ui.ChangePinMenuActivity;
import com.allanor.customer.ui.DashboardTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.adapters.TestOptionAdapter;
import app.dashboard.DashboardFragment;
import options.OptionItem;
import walletserver.WalletServer;

/** Job J41: changing the login PIN and the transaction PIN from the dashboard's PIN tiles. */
@RunWith(RobolectricTestRunner.class)
public class PinChangeTest {
  WalletServer server;
  DashboardTabActivity dash;

  @Before
  public void start() throws Exception {
    server = new WalletServer();
    dash = TilesTest.settledDashboard(server);
  }

  @After
  public void stop() {
    EotWalletApplication.sessionFlag = false;
    server.close();
  }

  /** Taps the dashboard tile with the given option id and opens the PIN screen it starts. */
  ChangePinMenuActivity pinTile(int id) {
    DashboardFragment f = (DashboardFragment) dash.getSupportFragmentManager()
        .findFragmentByTag(DashboardFragment.class.getName());
    f.supportList.setAdapter(new TestOptionAdapter(
        new ArrayList<>(Arrays.asList(new OptionItem("tile " + id, R.drawable.ic_help, id))), f));
    TilesTest.settle();
    AppRun.tap(f.supportList.getChildAt(0));
    return AppRun.follow(dash, ChangePinMenuActivity.class);
  }

  static String step(ChangePinMenuActivity a) {
    return ((TextView) a.findViewById(R.id.pin_code_step_textview)).getText().toString();
  }

  @Test
  public void changeTheLoginPin() throws Exception {
    ChangePinMenuActivity pins = pinTile(32);
    SignInTest.typePin(pins, "1234");
    SignInTest.typePin(pins, "5678");
    SignInTest.typePin(pins, "5678");
    AppRun.waitFor(() -> TilesTest.alert(pins) != null, 10_000);
    assertTrue(AppRun.texts(pins.getWindow().getDecorView()).contains(pins.getString(R.string.pin_changed_successfully)));
    assertEquals("5678", server.store().customer("912345678").pin);
    AppRun.tap(TilesTest.dialogButton(pins, R.id.positive_btn));
    assertTrue(pins.isFinishing());
    // the app records the change (application status 2: the transaction PIN is asked at the next start)
    assertEquals(2, app.masterdata.MasterDataDao.getApplicationStatus());
  }

  @Test
  public void changeTheTransactionPin() throws Exception {
    ChangePinMenuActivity pins = pinTile(31);
    SignInTest.typePin(pins, "1234");
    SignInTest.typePin(pins, "2580");
    SignInTest.typePin(pins, "2580");
    AppRun.waitFor(() -> TilesTest.alert(pins) != null, 10_000);
    assertTrue(AppRun.texts(pins.getWindow().getDecorView()).contains("Your transaction PIN is changed"));
    assertEquals("2580", server.store().customer("912345678").txnPin);
    assertEquals("1234", server.store().customer("912345678").pin);
  }

  /** A wrong current PIN is refused by the server: an error, the PIN kept, and the screen starts again. */
  @Test
  public void aWrongCurrentPinIsRefused() throws Exception {
    ChangePinMenuActivity pins = pinTile(32);
    SignInTest.typePin(pins, "4444");
    SignInTest.typePin(pins, "5678");
    SignInTest.typePin(pins, "5678");
    AppRun.waitFor(() -> TilesTest.alert(pins) != null, 10_000);
    assertTrue(AppRun.texts(pins.getWindow().getDecorView())
        .contains(new app.error.CodedException(app.error.CodedException.ERROR_PIN_CHANGE).getMessage()));
    assertEquals("1234", server.store().customer("912345678").pin);
    assertEquals(1, server.store().customer("912345678").failedPinTries);
    AppRun.tap(TilesTest.dialogButton(pins, R.id.positive_btn));
    assertFalse(pins.isFinishing());
    assertEquals(pins.getString(R.string.current_login_pin_txt), step(pins));
  }

  /** The screen's own rules: a new PIN equal to the current one, or a confirmation that differs, sends nothing. */
  @Test
  public void theNewPinMustDifferAndBeConfirmed() throws Exception {
    ChangePinMenuActivity pins = pinTile(32);
    SignInTest.typePin(pins, "1234");
    assertEquals(pins.getString(R.string.new_login_pin_txt), step(pins));
    SignInTest.typePin(pins, "1234");
    assertEquals(pins.getString(R.string.current_and_new_login_pin_must_not_be_same_txt), ShadowToast.getTextOfLatestToast());
    assertEquals(pins.getString(R.string.current_login_pin_txt), step(pins));
    SignInTest.typePin(pins, "1234");
    SignInTest.typePin(pins, "5678");
    assertEquals(pins.getString(R.string.confirm_login_pin_txt), step(pins));
    SignInTest.typePin(pins, "5679");
    assertEquals(pins.getString(R.string.new_and_confirm_pin_should_be_same_txt), ShadowToast.getTextOfLatestToast());
    assertEquals(pins.getString(R.string.current_login_pin_txt), step(pins));
    AppRun.waitFor(() -> false, 200);
    assertEquals(0, server.store().requests("rest/service/changeLoginPIN").size());
  }
}
