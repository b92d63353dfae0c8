package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allanor.customer.ui.ActivationActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.ForgotPinActivity;
import com.allanor.customer.ui.SplashActivity;
import com.allanor.customer.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import walletserver.WalletServer;

/** Job J8: forgot PIN from the PIN screen, by OTP (rest/service/forgetPin 129, confirmPin 130). */
@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {
  static final String MOBILE = "912345678";
  WalletServer server;
  EotWalletApplication app;
  ActivationActivity pinScreen;

  @Before
  public void start() throws Exception {
    server = new WalletServer();
    app = AppRun.connect(server);
  }

  @After
  public void stop() {
    server.close();
  }

  LoginActivity login(Activity splashOwner) throws Exception {
    SplashActivity splash = splashOwner == null
        ? Robolectric.buildActivity(SplashActivity.class).setup().get()
        : AppRun.follow(splashOwner, SplashActivity.class);
    shadowOf(splash).getNextStartedActivity(); // the intro
    AppRun.tap(splash.findViewById(R.id.btn_login));
    LoginActivity login = AppRun.follow(splash, LoginActivity.class);
    ((EditText) login.findViewById(R.id.et_user_name)).setText(MOBILE);
    AppRun.tap(login.findViewById(R.id.btn_login));
    AppRun.waitFor(() -> login.pinGroup.getVisibility() == View.VISIBLE, 10_000);
    return login;
  }

  LoginActivity enterPin(LoginActivity login, String pin) throws Exception {
    ((EditText) login.findViewById(R.id.et_password)).setText(pin);
    AppRun.tap(login.findViewById(R.id.btn_login));
    AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
        || (login.errorDialog != null && login.errorDialog.isShowing()), 10_000);
    return login;
  }

  /** Signed in once on this phone, the app opens on the PIN screen; its "Forgot PIN?" leads to ForgotPinActivity. */
  ForgotPinActivity openForgotPin() throws Exception {
    ForgotPinActivity forgot = forgotPinScreen();
    AppRun.tap(forgot.findViewById(R.id.btn_submit));
    AppRun.waitFor(() -> forgot.dialog != null && forgot.dialog.isShowing(), 10_000);
    assertTrue("the OTP and new PIN dialog", forgot.dialog != null && forgot.dialog.isShowing());
    return forgot;
  }

  ForgotPinActivity forgotPinScreen() throws Exception {
    LoginActivity login = enterPin(login(null), "1234");
    Intent dashboard = shadowOf(login).getNextStartedActivity();
    Robolectric.buildActivity(DashboardTabActivity.class, dashboard).setup();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    pinScreen = AppRun.follow(splash, ActivationActivity.class);
    AppRun.tap(pinScreen.findViewById(R.id.forgot_pin_code_textview));
    AppRun.tap(pinScreen.getWindow().getDecorView().findViewById(R.id.positive_btn));
    ForgotPinActivity forgot = AppRun.follow(pinScreen, ForgotPinActivity.class);
    assertEquals(MOBILE, ((EditText) forgot.findViewById(R.id.et_mobile_number)).getText().toString());
    return forgot;
  }

  @Test
  public void anOutdatedAppIsAskedToUpdate() throws Exception {
    ForgotPinActivity forgot = forgotPinScreen();
    shadowOf(forgot.getPackageManager()).getInternalMutablePackageInfo(forgot.getPackageName()).versionName = "0.9.0";
    AppRun.tap(forgot.findViewById(R.id.btn_submit));
    AppRun.waitFor(() -> SessionTest.shown(forgot).contains("Version 1.1.0 of the app is out"), 10_000);
    assertTrue(SessionTest.shown(forgot), SessionTest.shown(forgot).contains("Version 1.1.0 of the app is out"));
    assertFalse(forgot.progressDialog.isShowing());
  }

  void fill(AlertDialog dialog, String otp, String pin, String confirm) {
    ((EditText) dialog.findViewById(R.id.et_otp)).setText(otp);
    ((EditText) dialog.findViewById(R.id.et_new_pin)).setText(pin);
    ((EditText) dialog.findViewById(R.id.et_confirm_new_pin)).setText(confirm);
    AppRun.tap(dialog.findViewById(R.id.btn_submit));
  }

  @Test
  public void forgotPinSetsANewPinByOtpAndOnlyTheNewPinLogsIn() throws Exception {
    ForgotPinActivity forgot = openForgotPin();
    String otp = server.store().lastOtp(MOBILE).code;
    fill(forgot.dialog, otp, "5678", "5678");
    AppRun.waitFor(forgot::isFinishing, 10_000);
    assertTrue(forgot.isFinishing());
    assertEquals("Your PIN has been reset. Please log in with the new PIN", ShadowToast.getTextOfLatestToast());
    assertEquals("5678", server.store().customer(MOBILE).pin);
    assertEquals(1, server.store().requests("rest/service/confirmPin").size());

    // Back on the PIN screen: sign out, then the old PIN fails and the new one logs in.
    AppRun.tap(pinScreen.findViewById(R.id.tv_sign_out));
    AppRun.tap(pinScreen.getWindow().getDecorView().findViewById(R.id.positive_btn));
    LoginActivity login = enterPin(login(pinScreen), "1234");
    assertTrue(login.errorDialog.isShowing());
    assertEquals(null, shadowOf(login).peekNextStartedActivity());
    login = enterPin(login(null), "5678");
    Intent next = shadowOf(login).getNextStartedActivity();
    assertNotNull(next);
    assertEquals(DashboardTabActivity.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void aWrongOtpShowsTheServersErrorInTheDialogAndKeepsThePin() throws Exception {
    ForgotPinActivity forgot = openForgotPin();
    String otp = server.store().lastOtp(MOBILE).code;
    String wrong = otp.equals("000000") ? "111111" : "000000";
    fill(forgot.dialog, wrong, "5678", "5678");
    TextView message = forgot.dialog.findViewById(R.id.tv_mesg);
    AppRun.waitFor(() -> message.getText().length() > 0, 10_000);
    assertEquals("Invalid OTP", message.getText().toString());
    assertTrue(forgot.dialog.isShowing());
    assertEquals("1234", server.store().customer(MOBILE).pin);
  }

  @Test
  public void differentNewAndConfirmPinsAreRefusedBeforeSending() throws Exception {
    ForgotPinActivity forgot = openForgotPin();
    fill(forgot.dialog, server.store().lastOtp(MOBILE).code, "5678", "5679");
    assertEquals("New and Confirm PIN must be same",
        String.valueOf(((com.google.android.material.textfield.TextInputLayout)
            forgot.dialog.findViewById(R.id.til_confirm_new_pin)).getError()));
    assertEquals(0, server.store().requests("rest/service/confirmPin").size());
  }
}
