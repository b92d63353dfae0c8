package com.allanor.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.allanor.customer.ui.ActivationActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.SplashActivity;
import com.allanor.customer.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.delivery.ArrayUtils;
import app.error.CodedException;
import app.masterdata.MasterDataDao;
import app.masterdata.TransactionRepository;
import walletserver.Store;
import walletserver.WalletServer;

/** Jobs J4-J9: sign-in against the server stand-in, from the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
  WalletServer server;
  EotWalletApplication app;

  @Before
  public void start() throws Exception {
    server = new WalletServer();
    app = AppRun.connect(server);
  }

  @After
  public void stop() {
    server.close();
  }

  LoginActivity openLogin() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(splash).getNextStartedActivity(); // the intro
    AppRun.tap(splash.findViewById(R.id.btn_login));
    return AppRun.follow(splash, LoginActivity.class);
  }

  LoginActivity check(String mobile) throws Exception {
    LoginActivity login = openLogin();
    ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
    AppRun.tap(login.findViewById(R.id.btn_login));
    AppRun.waitFor(() -> login.pinGroup.getVisibility() == View.VISIBLE, 10_000);
    return login;
  }

  @Test
  public void checkShowsThePinFieldAndStoresTheAppId() throws Exception {
    LoginActivity login = check("912345678");
    assertEquals(View.VISIBLE, login.pinGroup.getVisibility());
    assertNotNull(app.getAppId());
    assertEquals(server.store().customer("912345678").applicationId, app.getAppId());
  }

  @Test
  public void anOutdatedAppIsAskedToUpdateAtCheck() throws Exception {
    LoginActivity login = openLogin();
    shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).versionName = "0.9.0";
    ((EditText) login.findViewById(R.id.et_user_name)).setText("923456789");
    AppRun.tap(login.findViewById(R.id.btn_login));
    AppRun.waitFor(() -> SessionTest.shown(login).contains("Version 1.1.0 of the app is out"), 10_000);
    assertTrue(SessionTest.shown(login), SessionTest.shown(login).contains("Version 1.1.0 of the app is out"));
    assertFalse(login.progressDialog2.isShowing());
  }

  LoginActivity enterPin(LoginActivity login, String pin) throws Exception {
    ((EditText) login.findViewById(R.id.et_password)).setText(pin);
    AppRun.tap(login.findViewById(R.id.btn_login));
    AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
        || (login.errorDialog != null && login.errorDialog.isShowing()), 10_000);
    return login;
  }

  @Test
  public void loginWithThePinOpensTheDashboard() throws Exception {
    LoginActivity login = enterPin(check("912345678"), "1234");
    Intent next = shadowOf(login).getNextStartedActivity();
    assertEquals(DashboardTabActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(MasterDataDao.hasApplicationProfile());
    assertEquals(Store.APP_ACTIVATED, server.store().applicationOf("912345678").status);
    DashboardTabActivity dashboard = Robolectric.buildActivity(DashboardTabActivity.class, next).setup().get();
    assertTrue(app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getBoolean("is_logged", false));
  }

  @Test
  public void loginStoresACurrencyThatComesWithoutAnId() throws Exception {
    server.store().currencies.get(0).currencyId = null; // the master data's SSP has no id
    enterPin(check("912345678"), "1234");
    TransactionRepository stored = new TransactionRepository();
    AppRun.waitFor(() -> stored.getCurrencies() != null && stored.getCurrencies().size() == 2, 10_000);
    assertNotNull("no currency stored", stored.getCurrencies());
    assertEquals("USD", stored.getCurrencies().get(1).getCurrencyName());
  }

  @Test
  public void aWrongPinShowsTheServersErrorAndStays() throws Exception {
    LoginActivity login = enterPin(check("912345678"), "9999");
    assertTrue(login.errorDialog.isShowing());
    assertEquals(null, shadowOf(login).peekNextStartedActivity());
    assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    assertEquals(1, server.store().customer("912345678").failedPinTries);
  }

  /** Types a PIN on the app's own keypad, a key at a time. */
  static void typePin(android.app.Activity activity, String pin) {
    int[] keys = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2, R.id.pin_code_button_3,
        R.id.pin_code_button_4, R.id.pin_code_button_5, R.id.pin_code_button_6, R.id.pin_code_button_7,
        R.id.pin_code_button_8, R.id.pin_code_button_9};
    for (char c : pin.toCharArray()) {
      AppRun.tap(activity.findViewById(keys[c - '0']));
    }
  }

  ActivationActivity reopen() throws Exception {
    AppRun.follow(enterPin(check("912345678"), "1234"), DashboardTabActivity.class);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    return AppRun.follow(splash, ActivationActivity.class);
  }

  @Test
  public void reLoginChecksThePinWithTheServer() throws Exception {
    ActivationActivity activation = reopen();
    int before = server.store().requests("rest/relogin").size();
    typePin(activation, "1234");
    AppRun.waitFor(() -> shadowOf(activation).peekNextStartedActivity() != null, 10_000);
    assertEquals(before + 1, server.store().requests("rest/relogin").size());
    assertEquals(DashboardTabActivity.class.getName(),
        shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void reLoginRefusesAWrongPin() throws Exception {
    ActivationActivity activation = reopen();
    typePin(activation, "1111");
    AppRun.waitFor(() -> server.store().customer("912345678").failedPinTries > 0, 10_000);
    AppRun.waitFor(() -> false, 300);
    assertEquals(null, shadowOf(activation).peekNextStartedActivity());
    assertEquals(1, server.store().customer("912345678").failedPinTries);
  }

  @Test
  public void fingerprintScreenOffersThePin() throws Exception {
    android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putBoolean("use_fingerprint_to_authenticate_login", true).commit();
    ActivationActivity activation = reopen();
    assertTrue(AppRun.texts(activation.getWindow().getDecorView()).contains("Use PIN"));
    AppRun.tap(activation.findViewById(R.id.pin_to_login_button));
    typePin(activation, "1234");
    AppRun.waitFor(() -> shadowOf(activation).peekNextStartedActivity() != null, 10_000);
    assertEquals(DashboardTabActivity.class.getName(),
        shadowOf(activation).getNextStartedActivity().getComponent().getClassName());
  }

  /** The login screen fetches the help-desk contacts; its "Call us" offers their numbers to dial. */
  @Test
  public void loginScreenFetchesTheHelpDeskContacts() throws Exception {
    LoginActivity login = openLogin();
    AppRun.waitFor(() -> ArrayUtils.getHelpDeskContacts(false).size() == 2, 10_000);
    assertEquals(java.util.Arrays.asList("0920000100", "0920000200"), ArrayUtils.getHelpDeskContacts(false));
    assertTrue(ArrayUtils.getHelpDeskContacts(true).contains("helpdesk@wallet.example"));

    AppRun.tap(TilesTest.withText(login.getWindow().getDecorView(), login.getString(R.string.call_us_txt)));
    AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals(2, call.getListView().getCount());
    AppRun.tap(call.getButton(AlertDialog.BUTTON_POSITIVE));
    Intent dial = shadowOf(login).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:0920000200", dial.getData().toString());
  }

  @Test
  public void callUsDialsTheOnlyHelpDeskNumber() throws Exception {
    server.store().helpDesk.get(1).mobileNumber = null; // the help desk has one number
    LoginActivity login = openLogin();
    AppRun.waitFor(() -> ArrayUtils.getHelpDeskContacts(false).size() == 1, 10_000);
    AppRun.tap(TilesTest.withText(login.getWindow().getDecorView(), login.getString(R.string.call_us_txt)));
    AppRun.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
    assertEquals("tel:0920000100", shadowOf(login).getNextStartedActivity().getData().toString());
  }

  @Test
  public void theServerUnwrapsTheSessionKeyAndVerifiesEveryChecksum() throws Exception {
    ActivationActivity activation = reopen();
    typePin(activation, "1234");
    AppRun.waitFor(() -> shadowOf(activation).peekNextStartedActivity() != null, 10_000);
    assertArrayEquals((byte[]) app.cipher.sessionKey, server.store().applicationOf("912345678").sessionKey);
    for (Store.RequestRecord r : server.store().requests()) {
      if (r.path.matches(".*rest/(act/.*|initiate|relogin)")) {
        assertEquals(r.path, "verified", r.checksum);
      }
    }
  }

  @Test
  public void errorCodesShowTheTextTableTexts() {
    assertEquals("Database error", new CodedException(CodedException.ERROR_CODE_12).getMessage());
    assertEquals("Could not connect to the server", new CodedException((byte) 10).getMessage());
    assertEquals("no table entry", new CodedException((byte) 7, "no table entry").getMessage());
  }
}
