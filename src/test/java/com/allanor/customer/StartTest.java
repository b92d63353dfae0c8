package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.allanor.customer.ui.ActivationActivity;
import com.allanor.customer.ui.AppDemoActivity;
import com.allanor.customer.ui.DeveloperOptions;
import com.allanor.customer.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.StringResources;

/** Jobs J1-J3: the app's start, the splash screen and the developer options. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void appStartLoadsConfigDatabaseCipherAndTextTable() {
    EotWalletApplication app = (EotWalletApplication) AppRun.phone();
    assertEquals("wallet.db", app.appKey);
    assertEquals("60000", app.configMap.get(1012));
    assertNotNull(EotWalletApplication.database);
    assertNotNull(app.cipher);
    assertNotNull(app.serviceHandler);
    assertEquals("https://app.wallet.example/banking/", app.baseUrl);
    assertEquals("OK", StringResources.get(3));
  }

  @Test
  public void firstStartShowsIntroThenTheLoginPanel() {
    AppRun.phone();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent intro = shadowOf(splash).getNextStartedActivityForResult().intent;
    assertEquals(AppDemoActivity.class.getName(), intro.getComponent().getClassName());
    AppDemoActivity demo = Robolectric.buildActivity(AppDemoActivity.class, intro).setup().get();
    assertTrue(AppRun.texts(demo.getWindow().getDecorView()).contains("Skip"));
    AppRun.tap(demo.findViewById(R.id.btn_skip));
    assertTrue(demo.isFinishing());

    shadowOf(splash).receiveResult(intro, Activity.RESULT_OK, null);
    assertEquals(View.VISIBLE, splash.findViewById(R.id.ll_login_module).getVisibility());
    assertTrue(AppRun.texts(splash.findViewById(R.id.ll_login_module)).contains("Change Language / تغيير اللغة"));
  }

  /**
   * A refused permission is asked again; one refused for good ("don't ask again") opens the app's
   * settings page, and once it is granted there the app goes on to the intro.
   */
  @Test
  public void aRefusedPermissionIsAskedAgainThenTheSettingsPageOpens() {
    Application app = AppRun.phone();
    shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent refused = new Intent()
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED});
    Intent ask = shadowOf(splash).getNextStartedActivityForResult().intent;
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
    shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, refused);
    ask = shadowOf(splash).getNextStartedActivityForResult().intent;
    assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());

    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
    shadowOf(splash).receiveResult(ask, Activity.RESULT_OK, refused);
    Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
    Intent intro = shadowOf(splash).getNextStartedActivityForResult().intent;
    assertEquals(AppDemoActivity.class.getName(), intro.getComponent().getClassName());
  }

  @Test
  public void loggedInUserGoesToActivation() {
    Context app = AppRun.phone();
    app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_logged", true).commit();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(ActivationActivity.class.getName(), next.getComponent().getClassName());
  }

  private DeveloperOptions openDeveloperOptions(SplashActivity splash) {
    for (int i = 0; i < 7; i++) {
      AppRun.tap(splash.findViewById(R.id.app_version_tv));
    }
    Intent dev = shadowOf(splash).getNextStartedActivityForResult().intent;
    assertEquals(DeveloperOptions.class.getName(), dev.getComponent().getClassName());
    return Robolectric.buildActivity(DeveloperOptions.class, dev).setup().get();
  }

  @Test
  public void developerOptionsSavesTheServerAddressForTheNextStart() {
    EotWalletApplication app = (EotWalletApplication) AppRun.phone();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(splash).getNextStartedActivityForResult(); // the intro
    DeveloperOptions dev = openDeveloperOptions(splash);
    ((EditText) dev.findViewById(R.id.tv_ip_address)).setText("http://127.0.0.1:8080/banking/");
    ((EditText) dev.findViewById(R.id.et_password)).setText("78787878");
    AppRun.tap(dev.findViewById(R.id.btn_save));
    assertEquals(Activity.RESULT_OK, shadowOf(dev).getResultCode());
    assertTrue(dev.isFinishing());

    app.onCreate(); // the restart
    assertEquals("http://127.0.0.1:8080/banking/", app.baseUrl);
  }

  @Test
  public void developerOptionsRefusesAWrongPassword() {
    EotWalletApplication app = (EotWalletApplication) AppRun.phone();
    SharedPreferences prefs = app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    shadowOf(splash).getNextStartedActivityForResult();
    DeveloperOptions dev = openDeveloperOptions(splash);
    ((EditText) dev.findViewById(R.id.tv_ip_address)).setText("http://127.0.0.1:9/");
    ((EditText) dev.findViewById(R.id.et_password)).setText("1234");
    AppRun.tap(dev.findViewById(R.id.btn_save));
    assertEquals("Nope", ShadowToast.getTextOfLatestToast());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(dev).getResultCode());
    assertFalse(prefs.getBoolean("m_i_dev", true));
    assertFalse(prefs.contains("my_ip"));
    app.onCreate();
    assertEquals("https://app.wallet.example/banking/", app.baseUrl);
  }
}
