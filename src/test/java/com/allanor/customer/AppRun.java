package com.allanor.customer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.delivery.SecureCipher;
import api.client.RestClient;
import network.CallerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: runs the app as a person would, from SplashActivity, on the emulated phone. */
public final class AppRun {
  private AppRun() {}

  /** The phone as the app expects it: a release build, the runtime permissions granted and GPS on. */
  public static Application phone() {
    Application app = RuntimeEnvironment.getApplication();
    EotWalletApplication.startTime = 0; // a new process: no tap seen yet
    org.robolectric.shadows.ShadowBuild.setTags("release-keys"); // a phone's release build
    shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
        Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    return app;
  }

  /**
   * Points the app at the server stand-in the way a person would: the DeveloperOptions setting
   * (m_i_dev, my_ip) and a restart; then gives the app the stand-in's public key, built into the
   * app's cipher and client the way EotWalletApplication.onCreate builds them.
   */
  public static EotWalletApplication connect(walletserver.WalletServer server) {
    EotWalletApplication app = (EotWalletApplication) phone();
    app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit()
        .putBoolean("m_i_dev", true).putString("my_ip", server.baseUrl()).commit();
    app.onCreate();
    app.cipher = new SecureCipher(server.publicModulusHex(), server.publicExponentHex());
    app.serviceHandler = new RestClient(app, app.cipher);
    CallerAdapter.retrofit = null;
    return app;
  }

  /**
   * Logs in as a person would, from the splash screen: Login, the mobile number, Check, the PIN,
   * and returns the dashboard it opens.
   */
  public static com.allanor.customer.ui.DashboardTabActivity loggedIn(walletserver.WalletServer server,
      String mobile, String pin) throws InterruptedException {
    connect(server);
    com.allanor.customer.ui.SplashActivity splash =
        Robolectric.buildActivity(com.allanor.customer.ui.SplashActivity.class).setup().get();
    shadowOf(splash).getNextStartedActivity(); // the intro
    tap(splash.findViewById(R.id.btn_login));
    com.allanor.customer.ui.login.LoginActivity login = follow(splash, com.allanor.customer.ui.login.LoginActivity.class);
    ((android.widget.EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
    tap(login.findViewById(R.id.btn_login));
    waitFor(() -> login.pinGroup.getVisibility() == View.VISIBLE, 10_000);
    ((android.widget.EditText) login.findViewById(R.id.et_password)).setText(pin);
    tap(login.findViewById(R.id.btn_login));
    waitFor(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
    return follow(login, com.allanor.customer.ui.DashboardTabActivity.class);
  }

  /** Starts the activity the given one started last, with that intent (and its extras). */
  public static <T extends Activity> T follow(Activity from, Class<T> expected) {
    Intent next = shadowOf(from).getNextStartedActivity();
    if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
      throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
    }
    ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
    idle();
    return c.get();
  }

  /** A person's tap: a second after the last one (the app ignores taps closer than that). */
  public static void tap(View v) {
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    v.performClick();
    idle();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until cond holds (requests answer on background threads). */
  public static void waitFor(BooleanSupplier cond, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
      idle();
      Thread.sleep(10);
    }
    idle();
  }

  /** The texts of the visible TextViews (buttons and fields included) under v. */
  public static List<String> texts(View v) {
    List<String> out = new ArrayList<>();
    collect(v, out);
    return out;
  }

  private static void collect(View v, List<String> out) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    if (v instanceof TextView) {
      CharSequence t = ((TextView) v).getText();
      if (t != null && t.length() > 0) {
        out.add(t.toString());
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        collect(g.getChildAt(i), out);
      }
    }
  }
}
