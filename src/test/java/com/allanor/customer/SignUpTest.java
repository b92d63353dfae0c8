package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.allanor.customer.ui.ActivationActivity;
import com.allanor.customer.ui.SplashActivity;
import com.allanor.customer.ui.login.LoginActivity;
import com.allanor.customer.ui.signup.SignUpActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dashboard.ProfileManagementFragment;
import walletserver.Store;
import walletserver.WalletServer;

/** Job J7: sign up from the splash screen against the server stand-in, then log in with the PIN sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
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

  static ProfileManagementFragment form(SignUpActivity signUp) {
    for (Fragment f : signUp.getSupportFragmentManager().getFragments()) {
      if (f instanceof ProfileManagementFragment && f.getView() != null) {
        return (ProfileManagementFragment) f;
      }
    }
    return null;
  }

  /** Splash -> Sign up; the form shows once the sign-up lists (715) are in. */
  SignUpActivity openSignUp() throws Exception {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(splash).getNextStartedActivity(); // the intro
    AppRun.tap(splash.findViewById(R.id.btn_sign_up));
    SignUpActivity signUp = AppRun.follow(splash, SignUpActivity.class);
    AppRun.waitFor(() -> form(signUp) != null, 10_000);
    assertNotNull("the sign-up form shows", form(signUp));
    return signUp;
  }

  static void type(View root, int id, String text) {
    ((EditText) root.findViewById(id)).setText(text);
    AppRun.idle();
  }

  static void choose(View root, int id, String item) {
    Spinner spinner = root.findViewById(id);
    for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
      if (item.equals(spinner.getAdapter().getItem(i).toString())) {
        spinner.setSelection(i);
        AppRun.idle();
        return;
      }
    }
    throw new AssertionError(item + " is not offered by the spinner: " + spinner.getAdapter().getCount() + " items");
  }

  /** Fills the form as a person would and taps Submit; waits for the server's answer dialog. */
  SignUpActivity signUp(String mobile) throws Exception {
    SignUpActivity signUp = openSignUp();
    View v = fill(signUp, mobile);
    int before = server.store().requests("rest/service/selfRegCustomerMobileOnboard").size();
    AppRun.tap(v.findViewById(R.id.submit_button));
    AppRun.waitFor(() -> server.store().requests("rest/service/selfRegCustomerMobileOnboard").size() > before
        && signUp.getWindow().getDecorView().findViewById(R.id.alert_message) != null, 10_000);
    AppRun.idle();
    return signUp;
  }

  View fill(SignUpActivity signUp, String mobile) {
    View v = form(signUp).getView();
    Store.City city = server.store().country.cities.get(0);
    type(v, R.id.et_name, "Deng");
    type(v, R.id.et_last_name, "Garang");
    type(v, R.id.et_dob, "05-03-1990");
    type(v, R.id.et_mobile_number, mobile);
    type(v, R.id.et_address, "Hai Malakal, Juba");
    choose(v, R.id.cityspinner, city.cityName);
    choose(v, R.id.city_quarter_spinner, city.quarters.get(0).quarterName);
    choose(v, R.id.customer_category_spinner, "Individual");
    choose(v, R.id.spinner_proof_type, "National ID");
    type(v, R.id.et_id_number, "N1234567");
    return v;
  }

  @Test
  public void aNewCustomerSignsUpAndLogsInWithTheSmsPin() throws Exception {
    SignUpActivity signUp = signUp("987654321");
    List<String> seen = AppRun.texts(signUp.getWindow().getDecorView());
    assertTrue(seen.toString(), seen.contains("Registration successful. Your login PIN has been sent by SMS to 0987654321"));
    Store.Customer c = server.store().customer("987654321");
    assertEquals("Deng", c.firstName);
    assertEquals("Garang", c.lastName);
    assertEquals("National ID", c.idType);
    assertEquals("N1234567", c.idNumber);
    assertEquals(server.store().country.cities.get(0).cityId, (int) c.cityId);
    assertEquals(1, (int) c.customerCategory);
    assertTrue(c.pinIssued);
    AppRun.tap(signUp.getWindow().getDecorView().findViewById(R.id.positive_btn));
    assertTrue(signUp.isFinishing());

    // The PIN as the customer reads it in the SMS.
    List<Store.Sms> sms = server.store().smsSentTo("987654321");
    Matcher pin = Pattern.compile("PIN is (\\d{4})").matcher(sms.get(sms.size() - 1).text);
    assertTrue(pin.find());

    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(splash).getNextStartedActivity(); // the intro
    AppRun.tap(splash.findViewById(R.id.btn_login));
    LoginActivity login = AppRun.follow(splash, LoginActivity.class);
    ((EditText) login.findViewById(R.id.et_user_name)).setText("987654321");
    AppRun.tap(login.findViewById(R.id.btn_login));
    AppRun.waitFor(() -> login.pinGroup.getVisibility() == View.VISIBLE, 10_000);
    ((EditText) login.findViewById(R.id.et_password)).setText(pin.group(1));
    AppRun.tap(login.findViewById(R.id.btn_login));
    AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
    // A bank-sent PIN: the app goes on to ActivationActivity, where the customer chooses a PIN.
    Intent next = shadowOf(login).getNextStartedActivity();
    assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(Store.APP_PIN_CHECKED, server.store().applicationOf("987654321").status);
  }

  @Test
  public void aRegisteredNumberShowsTheServersErrorAndStays() throws Exception {
    int smsBefore = server.store().smsSentTo("912345678").size();
    SignUpActivity signUp = signUp("912345678");
    List<String> seen = AppRun.texts(signUp.getWindow().getDecorView());
    assertTrue(seen.toString(), seen.contains("This mobile number is already registered"));
    assertFalse(signUp.isFinishing());
    assertEquals(smsBefore, server.store().smsSentTo("912345678").size());
  }

  @Test
  public void noAnswerFromTheServerIsShown() throws Exception {
    SignUpActivity signUp = openSignUp();
    View v = fill(signUp, "987654321");
    server.close();
    AppRun.tap(v.findViewById(R.id.submit_button));
    AppRun.waitFor(() -> signUp.getWindow().getDecorView().findViewById(R.id.alert_message) != null, 10_000);
    List<String> seen = AppRun.texts(signUp.getWindow().getDecorView());
    assertTrue(seen.toString(), seen.contains(signUp.getString(R.string.internet_connection_is_bad_txt)));
    assertFalse(signUp.isFinishing());
  }
}
