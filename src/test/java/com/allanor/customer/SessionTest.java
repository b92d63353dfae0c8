package com.allanor.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.allanor.customer.ui.ActivationActivity;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.LocateUsActivity;
import com.allanor.customer.ui.LocationResultActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.dashboard.LocateUsFragment;
import app.listeners2.SessionTimerTask;
import walletserver.Store;
import walletserver.WalletServer;

/** Jobs J16 (locate us), J18 (session timeout) and J19 (app update), after logging in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
  WalletServer server;
  DashboardTabActivity dashboard;

  @Before
  public void start() throws Exception {
    server = new WalletServer();
    // A new process: no PIN screen open, never in the background (the sandbox keeps the app's statics between tests).
    EotWalletApplication.stateFlagT = true;
    EotWalletApplication.sessionActive = true;
    BaseSessionActivity.lastBackgroundTime = 0;
    dashboard = AppRun.loggedIn(server, "912345678", "1234");
    // The home screen's own first request (quick balance) answers first: its error cancels the requests in flight.
    AppRun.waitFor(() -> !server.store().requests("rest/txn/quickBalance").isEmpty(), 10_000);
    AppRun.waitFor(() -> false, 500);
    if (shown(dashboard).contains(dashboard.getString(R.string.unable_to_process))) {
      // (no quick balance on the stand-in yet) closed as a person would: the app shows one dialog at a time
      AppRun.tap(last(dashboard.getWindow().getDecorView(), R.id.positive_btn));
    }
    // Robolectric keeps the starts of every screen (the login's start of the dashboard included).
    while (shadowOf(dashboard).getNextStartedActivity() != null) {
    }
    while (shadowOf(dashboard).getNextStartedActivityForResult() != null) {
    }
  }

  /** The texts on the screen, the app's dialogs (DialogPlus views on the screen's window) included. */
  static String shown(Activity screen) {
    return AppRun.texts(screen.getWindow().getDecorView()).toString();
  }

  /** The last view with this id on the screen (a dialog's button, over the screen's own). */
  static android.view.View last(android.view.View v, int id) {
    android.view.View found = v.getId() == id ? v : null;
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        android.view.View f = last(g.getChildAt(i), id);
        if (f != null) found = f;
      }
    }
    return found;
  }

  @After
  public void stop() {
    server.close();
  }

  static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> expected) {
    assertNotNull("expected " + expected.getSimpleName() + " to start", intent);
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
    AppRun.idle();
    return c;
  }

  /** Picks a spinner row as a person would and lets the selection reach the listener. */
  static void choose(Spinner spinner, int position) {
    spinner.setSelection(position);
    AppRun.idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  // ------------------------------------------------------------------ J16 locate us

  LocateUsFragment openLocateUs() {
    dashboard.onNavigationDrawerItemSelected(2, 0); // the drawer's Locate us entry
    LocateUsActivity locate = open(shadowOf(dashboard).getNextStartedActivity(), LocateUsActivity.class).get();
    Fragment f = locate.getSupportFragmentManager().findFragmentByTag(LocateUsFragment.TAG);
    assertNotNull(f);
    return (LocateUsFragment) f;
  }

  @Test
  public void locateUsListsTheAgentsAndBranchesOfTheQuarterAndDials() throws Exception {
    LocateUsFragment form = openLocateUs();
    assertEquals("South Sudan", form.countrySpinner.getSelectedItem());
    choose(form.citySpinner, 1);                    // Juba
    assertEquals("Juba", form.citySpinner.getSelectedItem());
    choose(form.quarterSpinner, 1);                 // Munuki
    assertEquals("Munuki", form.quarterSpinner.getSelectedItem());
    AppRun.tap(form.getView().findViewById(R.id.button_submit));
    AppRun.waitFor(() -> shadowOf(form.getActivity()).peekNextStartedActivity() != null, 10_000);

    Store.RequestRecord req = server.store().requests("rest/service/locateUs").get(0);
    String body = req.body.replaceAll("\\s", "");
    assertTrue(body, body.contains("\"cityId\":1,") && body.contains("\"quaterId\":101"));
    LocationResultActivity result =
        open(shadowOf(form.getActivity()).getNextStartedActivity(), LocationResultActivity.class).get();
    ListView list = result.addressList;
    assertEquals(2, list.getAdapter().getCount());
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    List<String> row = AppRun.texts(list.getAdapter().getView(1, null, list));
    assertTrue(row.toString(), row.contains("Branch: Juba Munuki Branch"));
    assertTrue(row.toString(), row.contains("0921100102"));

    list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
    Intent dial = shadowOf(result).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:0921100102", dial.getData().toString());
  }

  @Test
  public void locateUsWithNothingInTheQuarterShowsTheServersMessage() throws Exception {
    LocateUsFragment form = openLocateUs();
    choose(form.citySpinner, 2);                    // Wau
    choose(form.quarterSpinner, 2);                 // Nazareth: no agent there
    AppRun.tap(form.getView().findViewById(R.id.button_submit));
    AppRun.waitFor(() -> shown(form.getActivity()).contains("No agent or branch was found in this area"), 10_000);
    assertTrue(shown(form.getActivity()), shown(form.getActivity()).contains("No agent or branch was found in this area"));
    assertEquals(1, server.store().requests("rest/service/locateUs").size());
    assertNull(shadowOf(form.getActivity()).peekNextStartedActivity());
  }

  @Test
  public void locateUsWithoutACityAsksForOne() throws Exception {
    LocateUsFragment form = openLocateUs();
    AppRun.tap(form.getView().findViewById(R.id.button_submit));
    assertTrue(server.store().requests("rest/service/locateUs").isEmpty());
    assertTrue(shown(form.getActivity()).contains(form.getString(R.string.please_select_city_txt)));
  }

  // ------------------------------------------------------------------ J18 session timeout

  /** One tick of the idle timer, on a thread of its own as java.util.Timer runs it. */
  static void tick(BaseSessionActivity screen) throws InterruptedException {
    Thread t = new Thread(new SessionTimerTask(screen), "session-timer");
    t.start();
    t.join();
    AppRun.idle();
  }

  static void touch(Activity screen) {
    long now = SystemClock.uptimeMillis();
    MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
    screen.dispatchTouchEvent(down);
    down.recycle();
  }

  ActivityController<ActivationActivity> pinAskedAgain(BaseSessionActivity screen) {
    ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
    assertNotNull("the PIN screen should open", asked);
    assertEquals(screen.reLoginRequestCode, asked.requestCode);
    assertTrue(asked.intent.getBooleanExtra("ReLoginRequest", false));
    return open(asked.intent, ActivationActivity.class);
  }

  @Test
  public void fiveIdleMinutesAskForThePinAndTheRightPinReturnsToTheScreen() throws Exception {
    assertNotNull("the idle timer runs while the screen shows", dashboard.inactivityTimer);
    tick(dashboard);                                // 5 minutes without a touch
    ActivityController<ActivationActivity> pin = pinAskedAgain(dashboard);
    int before = server.store().requests("rest/relogin").size();
    SignInTest.typePin(pin.get(), "1234");
    AppRun.waitFor(() -> pin.get().isFinishing(), 10_000);
    assertEquals(before + 1, server.store().requests("rest/relogin").size());
    assertEquals(Activity.RESULT_OK, shadowOf(pin.get()).getResultCode());
    pin.pause().stop().destroy();
    shadowOf(dashboard).receiveResult(pin.getIntent(), Activity.RESULT_OK, null);
    assertFalse(dashboard.isFinishing());
  }

  @Test
  public void cancellingThePinScreenClosesTheApp() throws Exception {
    tick(dashboard);
    ActivityController<ActivationActivity> pin = pinAskedAgain(dashboard);
    pin.get().onBackPressed();
    assertTrue(pin.get().isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(pin.get()).getResultCode());
    pin.pause().stop().destroy();
    shadowOf(dashboard).receiveResult(pin.getIntent(), Activity.RESULT_CANCELED, null);
    assertTrue(dashboard.isFinishing());
  }

  @Test
  public void aTouchKeepsTheSessionForOneMoreTickOnly() throws Exception {
    touch(dashboard);
    assertNotNull(dashboard.inactivityTimer);       // restarted by the touch
    tick(dashboard);                                // the touch counts: no PIN
    assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
    assertFalse(dashboard.userActive);
    tick(dashboard);                                // 30 s later, still no touch
    pinAskedAgain(dashboard).pause().stop().destroy();
  }

  @Test
  public void noSecondPinScreenWhileOneIsOpen() throws Exception {
    tick(dashboard);
    ActivityController<ActivationActivity> pin = pinAskedAgain(dashboard);
    tick(dashboard);
    assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
    pin.pause().stop().destroy();
  }

  @Test
  public void moreThanFiveMinutesInTheBackgroundAskForThePin() throws Exception {
    ActivityController<DashboardTabActivity> home =
        Robolectric.buildActivity(DashboardTabActivity.class, dashboard.getIntent()).setup();
    AppRun.idle();
    // The app times the background by the wall clock (System.currentTimeMillis at onStop), which
    // Robolectric's looper clock does not move: the stop is dated back instead.
    home.pause().stop();
    BaseSessionActivity.lastBackgroundTime -= Duration.ofMinutes(4).toMillis();
    home.restart().resume();                        // back within 5 minutes: no PIN
    assertNull(shadowOf(home.get()).getNextStartedActivityForResult());
    home.pause().stop();
    BaseSessionActivity.lastBackgroundTime -= Duration.ofMinutes(6).toMillis();
    home.restart().resume();
    pinAskedAgain(home.get()).pause().stop().destroy();
  }

  // ------------------------------------------------------------------ J19 app update

  @Test
  public void anOutdatedAppDownloadsTheUpdateAndRaisesTheInstaller() throws Exception {
    // The phone still has an older release than the server's minimum (seed appRelease 1.0.0).
    shadowOf(dashboard.getPackageManager()).getInternalMutablePackageInfo(dashboard.getPackageName()).versionName = "0.9.0";
    LocateUsFragment form = openLocateUs();
    choose(form.citySpinner, 1);
    choose(form.quarterSpinner, 1);
    AppRun.tap(form.getView().findViewById(R.id.button_submit));
    Activity screen = form.getActivity();
    assertNull(shadowOf(screen).peekNextStartedActivity()); // no result screen
    installsTheUpdate(screen);
  }

  @Test
  public void anOutdatedAppUpdatesFromAScreenToo() throws Exception {
    // The activity's own update dialog (BaseSessionActivity.showErrorDialog, ApkDownloadTask).
    shadowOf(dashboard.getPackageManager()).getInternalMutablePackageInfo(dashboard.getPackageName()).versionName = "0.9";
    dashboard.onNavigationDrawerItemSelected(0, 0); // the drawer's Sync profile entry
    installsTheUpdate(dashboard);
  }

  /** The update dialog on the screen, its OK, the download and the installer's prompt. */
  void installsTheUpdate(Activity screen) throws Exception {
    // FileProvider keeps the roots it read in a static cache, which outlives the data folder of an
    // earlier test in this JVM (a phone has one folder for good).
    java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
    roots.setAccessible(true);
    ((java.util.Map<?, ?>) roots.get(null)).clear();
    AppRun.waitFor(() -> shown(screen).contains("Please update"), 10_000);
    assertTrue(shown(screen), shown(screen).contains("Version 1.1.0 of the app is out"));

    AppRun.tap(last(screen.getWindow().getDecorView(), R.id.positive_btn));
    AppRun.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null && screen.isFinishing(), 10_000);
    // the progress shown while the update downloads
    android.app.ProgressDialog progress = (android.app.ProgressDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertEquals(screen.getString(R.string.requesting_app_update_txt), shadowOf(progress).getTitle().toString());
    Intent install = shadowOf(screen).getNextStartedActivity();
    assertNotNull(install);
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    assertEquals("content", install.getData().getScheme());

    byte[] served;
    try (InputStream in = new URL(server.baseUrl() + "apk/payapp-1.1.0.apk").openStream()) {
      served = in.readAllBytes();
    }
    byte[] written = Files.readAllBytes(new File(screen.getFilesDir(), "payapp.apk").toPath());
    assertArrayEquals(served, written);
    assertEquals("com.allanor.customer.apkprovider", install.getData().getAuthority());
    assertTrue(install.getData().getPath().endsWith("/payapp.apk"));
    assertTrue(screen.isFinishing());               // the app closes for the installer
  }

  @Test
  public void theCurrentReleaseGetsNoUpdate() throws Exception {
    LocateUsFragment form = openLocateUs();
    choose(form.citySpinner, 1);
    choose(form.quarterSpinner, 1);
    AppRun.tap(form.getView().findViewById(R.id.button_submit));
    AppRun.waitFor(() -> shadowOf(form.getActivity()).peekNextStartedActivity() != null, 10_000);
    assertEquals(LocationResultActivity.class.getName(),
        shadowOf(form.getActivity()).getNextStartedActivity().getComponent().getClassName());
    assertFalse(server.store().requests("rest/service/locateUs").get(0).response.contains("appUpdateURL"));
  }
}
