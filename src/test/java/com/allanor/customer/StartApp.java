package com.allanor.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.widget.EditText;

import com.allanor.customer.ui.AppDemoActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.login.LoginActivity;
import com.allanor.customer.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import walletserver.WalletServer;

/**
 * The start command (mvn -q -Pstart test): runs the app under Robolectric as a person would, from
 * SplashActivity with the permissions granted, follows the screens it reaches, prints each screen's
 * texts and saves a PNG of each under target/screenshots (-Dapp.screenshots=dir). With
 * -Dapp.mobile=912345678 -Dapp.pin=1234 it goes on against the server stand-in (started here, and
 * set through the DeveloperOptions setting): Login, Check, PIN, and the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  private final File dir = new File(System.getProperty("app.screenshots", "target/screenshots"));
  private int shot = 0;

  @Test
  public void start() throws Exception {
    AppRun.phone();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    AppRun.idle();
    show(splash);
    Intent intro = shadowOf(splash).getNextStartedActivityForResult().intent;
    AppDemoActivity demo = Robolectric.buildActivity(AppDemoActivity.class, intro).setup().get();
    show(demo);
    AppRun.tap(demo.findViewById(R.id.btn_skip));
    shadowOf(splash).receiveResult(intro, Activity.RESULT_OK, null);
    show(splash);
    String mobile = System.getProperty("app.mobile", "");
    if (mobile.isEmpty()) {
      return;
    }
    try (WalletServer server = new WalletServer()) {
      AppRun.connect(server);
      splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
      while (shadowOf(splash).getNextStartedActivity() != null) {
        // what the splash screens started before (the intro) is passed over
      }
      AppRun.tap(splash.findViewById(R.id.btn_login));
      LoginActivity login = AppRun.follow(splash, LoginActivity.class);
      show(login);
      ((EditText) login.findViewById(R.id.et_user_name)).setText(mobile);
      AppRun.tap(login.findViewById(R.id.btn_login));
      AppRun.waitFor(() -> login.pinGroup.getVisibility() == View.VISIBLE || dialogShown(login), 10_000);
      show(login);
      if (login.pinGroup.getVisibility() != View.VISIBLE) {
        return;
      }
      ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("app.pin", ""));
      AppRun.tap(login.findViewById(R.id.btn_login));
      AppRun.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || dialogShown(login), 10_000);
      show(login);
      if (shadowOf(login).peekNextStartedActivity() != null) {
        show(AppRun.follow(login, DashboardTabActivity.class));
      }
    }
  }

  static boolean dialogShown(LoginActivity login) {
    return login.errorDialog != null && login.errorDialog.isShowing();
  }

  /** Prints the screen's texts and writes its window, and a dialog shown over it, as a PNG (native graphics). */
  void show(Activity activity) throws Exception {
    AppRun.idle();
    View root = activity.getWindow().getDecorView();
    int w = activity.getResources().getDisplayMetrics().widthPixels;
    int h = activity.getResources().getDisplayMetrics().heightPixels;
    root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, w, h);
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    root.draw(canvas);
    System.out.println("Screen " + activity.getClass().getSimpleName() + ": " + AppRun.texts(root));
    View dialog = null;
    for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
      if (d.isShowing()) dialog = d.getWindow().getDecorView();
    }
    if (dialog != null) {
      // as its window laid it out, in the middle of the dimmed screen, on the window's white surface
      canvas.drawColor(0x99000000);
      canvas.translate((w - dialog.getWidth()) / 2f, (h - dialog.getHeight()) / 2f);
      android.graphics.Paint surface = new android.graphics.Paint();
      surface.setColor(android.graphics.Color.WHITE);
      canvas.drawRect(0, 0, dialog.getWidth(), dialog.getHeight(), surface);
      dialog.draw(canvas);
      System.out.println("  Dialog: " + AppRun.texts(dialog));
    }
    dir.mkdirs();
    File out = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
    try (FileOutputStream os = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    System.out.println("  PNG: " + out.getAbsolutePath());
  }
}
