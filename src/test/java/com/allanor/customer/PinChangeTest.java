package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.allanor.customer.ui.ChangePinMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job J41: changing the login PIN and the transaction PIN from the dashboard's PIN tiles. */
@RunWith(RobolectricTestRunner.class)
public class PinChangeTest extends DashboardRun {
  /** The PIN tile with the given option id: the current PIN, the new one twice, and the server's answer. */
  ChangePinMenuActivity changePin(int tile, String current, String newPin) throws InterruptedException {
    ChangePinMenuActivity pins = option(tile, ChangePinMenuActivity.class);
    SignInTest.typePin(pins, current);
    SignInTest.typePin(pins, newPin);
    SignInTest.typePin(pins, newPin);
    AppRun.waitFor(() -> TilesTest.alert(pins) != null, 10_000);
    return pins;
  }

  static String step(ChangePinMenuActivity a) {
    return ((TextView) a.findViewById(R.id.pin_code_step_textview)).getText().toString();
  }

  @Test
  public void changeTheLoginPin() throws Exception {
    ChangePinMenuActivity pins = changePin(32, "1234", "5678");
    assertTrue(screenTexts(pins).contains(pins.getString(R.string.pin_changed_successfully)));
    assertEquals("5678", server.store().customer("912345678").pin);
    // the transaction PIN stays the old one (the next start asks for it as the current one)
    assertEquals("1234", server.store().customer("912345678").txnPin);
    AppRun.tap(TilesTest.dialogButton(pins, R.id.positive_btn));
    assertTrue(pins.isFinishing());
    // the app records the change (application status 2: the transaction PIN is asked at the next start)
    assertEquals(2, app.masterdata.MasterDataDao.getApplicationStatus());
  }

  @Test
  public void changeTheTransactionPin() throws Exception {
    ChangePinMenuActivity pins = changePin(31, "1234", "2580");
    assertTrue(screenTexts(pins).contains("Your transaction PIN is changed"));
    assertEquals("2580", server.store().customer("912345678").txnPin);
    assertEquals("1234", server.store().customer("912345678").pin);
  }

  /**
   * My account's Change PIN row opens the login PIN change; its Forgot PIN asks, Cancel closes the
   * question and OK opens the reset by OTP for the customer's number.
   */
  @Test
  public void myAccountOffersTheLoginPinChange() throws Exception {
    com.allanor.customer.ui.SubOptionsActivity account = subOptions(6);
    AppRun.tap(TilesTest.row(account.findViewById(R.id.rv_sub_options), "Change PIN"));
    ChangePinMenuActivity pins = AppRun.follow(account, ChangePinMenuActivity.class);
    assertEquals(3, pins.pinType);
    AppRun.tap(pins.findViewById(R.id.forgot_pin_code_textview));
    assertTrue(String.valueOf(alertTexts(pins)), alertTexts(pins).contains(util.StringResources.get(10)));
    // Cancel closes the question; asked again, OK opens the reset
    AppRun.tap(TilesTest.dialogButton(pins, R.id.negative_btn));
    assertNull(alertTexts(pins));
    AppRun.tap(pins.findViewById(R.id.forgot_pin_code_textview));
    AppRun.tap(TilesTest.dialogButton(pins, R.id.positive_btn));
    android.content.Intent reset = TilesTest.started(pins, com.allanor.customer.ui.ForgotPinActivity.class);
    assertEquals("912345678", reset.getStringExtra("mobile"));
  }

  /** A wrong current PIN is refused by the server: an error, the PIN kept, and the screen starts again. */
  @Test
  public void aWrongCurrentPinIsRefused() throws Exception {
    ChangePinMenuActivity pins = changePin(32, "4444", "5678");
    assertTrue(String.valueOf(screenTexts(pins)), screenTexts(pins).contains("Invalid old PIN"));
    assertEquals("1234", server.store().customer("912345678").pin);
    assertEquals(1, server.store().customer("912345678").failedPinTries);
    AppRun.tap(TilesTest.dialogButton(pins, R.id.positive_btn));
    assertFalse(pins.isFinishing());
    assertEquals(pins.getString(R.string.current_login_pin_txt), step(pins));
    ChangePinMenuActivity txnPins = changePin(31, "4444", "2580");
    assertTrue(String.valueOf(screenTexts(txnPins)), screenTexts(txnPins).contains("Invalid old transaction PIN"));
  }

  /** The screen's own rules: a new PIN equal to the current one, or a confirmation that differs, sends nothing. */
  @Test
  public void theNewPinMustDifferAndBeConfirmed() throws Exception {
    ChangePinMenuActivity pins = option(32, ChangePinMenuActivity.class);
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
