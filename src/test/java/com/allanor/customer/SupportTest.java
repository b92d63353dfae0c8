package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.model.Application;
import com.allanor.customer.ui.AboutUsActivity;
import com.allanor.customer.ui.ChooseLanguageActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.HelpDeskActivity;
import com.allanor.customer.ui.LocateUsActivity;
import com.allanor.customer.ui.ViewExchangeRateActivity;
import com.allanor.customer.ui.SplashActivity;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.masterdata.MasterDataDao;
import app.ui2.LocaleHelper;
import walletserver.WalletServer;

/** Jobs J13-J15, J17: the drawer of the secondary screens, language, help desk and about us. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w393dp-h851dp") // a phone's screen, tall enough for the whole drawer
public class SupportTest {
  WalletServer server;
  Locale locale;

  /** What System.exit would have done: the app ends its process (a restart follows on a phone). */
  static final class ProcessEnded extends SecurityException {
    ProcessEnded() {
      super("System.exit");
    }
  }

  @Before
  public void start() throws Exception {
    server = new WalletServer();
    locale = Locale.getDefault();
    // The app ends its process after a restart or sign-out; here that ends the run, not the JVM.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(Permission perm) {
      }

      @Override
      public void checkPermission(Permission perm, Object context) {
      }

      @Override
      public void checkExit(int status) {
        throw new ProcessEnded();
      }
    });
  }

  @After
  public void stop() {
    System.setSecurityManager(null);
    Locale.setDefault(locale);
    Application.getInstance().setApplicationType(0);
    server.close();
  }

  /**
   * A screen that calls setupNavigationDrawer, started from the dashboard: the drawer is the same on
   * all of them. (The Profile management tile's screen stops on its own fragment, another job's.)
   */
  ViewExchangeRateActivity secondaryScreen() throws Exception {
    DashboardTabActivity dashboard = AppRun.loggedIn(server, "912345678", "1234");
    ViewExchangeRateActivity screen = Robolectric.buildActivity(ViewExchangeRateActivity.class,
        new Intent(dashboard, ViewExchangeRateActivity.class)).setup().get();
    AppRun.idle();
    return screen;
  }

  static ExpandableListView openDrawer(Activity screen) {
    ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    AppRun.idle();
    return screen.findViewById(R.id.drawer_list_view);
  }

  static List<String> drawerTitles(Activity screen) {
    ExpandableListView list = openDrawer(screen);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text1)).getText().toString());
    }
    return titles;
  }

  /** Opens the drawer and taps the entry showing title. */
  static void tapDrawer(Activity screen, String title) {
    ExpandableListView list = openDrawer(screen);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (title.equals(((TextView) row.findViewById(R.id.text1)).getText().toString())) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int position = list.getFirstVisiblePosition() + i;
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppRun.idle();
        return;
      }
    }
    throw new AssertionError("no drawer entry " + title + " in " + drawerTitles(screen));
  }

  static View withText(View v, String text) {
    if (v.getVisibility() == View.VISIBLE && v instanceof TextView
        && text.equals(((TextView) v).getText().toString())) {
      return v;
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = withText(((ViewGroup) v).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  static View withText(Activity a, String text) {
    View v = withText(a.getWindow().getDecorView(), text);
    assertNotNull("no view shows " + text + " in " + AppRun.texts(a.getWindow().getDecorView()), v);
    return v;
  }

  /** The list row holding v (the row takes the tap). */
  static View row(View v) {
    while (!(v.getParent() instanceof RecyclerView)) {
      v = (View) v.getParent();
    }
    return v;
  }

  static String started(Activity from) {
    Intent next = shadowOf(from).getNextStartedActivity();
    return next == null ? null : next.getComponent().getClassName();
  }

  /** Runs the main looper for ms; true when the app ended its process meanwhile. */
  static boolean runUntilExit(long ms) {
    try {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
      return false;
    } catch (ProcessEnded e) {
      return true;
    }
  }

  @Test
  public void theDrawerOpensSyncHelpDeskLocateUsAndLanguage() throws Exception {
    ViewExchangeRateActivity screen = secondaryScreen();
    assertEquals(Arrays.asList("Sync profile", "Help desk", "Locate us", "Change language", "Sign out"),
        drawerTitles(screen));
    assertEquals("Akol Deng", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());

    tapDrawer(screen, "Help desk");
    assertEquals(HelpDeskActivity.class.getName(), started(screen));
    assertFalse(((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
    tapDrawer(screen, "Locate us");
    assertEquals(LocateUsActivity.class.getName(), started(screen));
    tapDrawer(screen, "Change language");
    assertEquals(ChooseLanguageActivity.class.getName(), started(screen));

    int before = server.store().requests("rest/service/updateProfile").size();
    tapDrawer(screen, "Sync profile");
    AppRun.waitFor(() -> server.store().requests("rest/service/updateProfile").size() > before, 10_000);
    assertEquals(before + 1, server.store().requests("rest/service/updateProfile").size());
    String synced = screen.getString(R.string.profile_sync_successfull_txt);
    AppRun.waitFor(() -> withText(screen.getWindow().getDecorView(), synced) != null, 10_000);
    assertNotNull(withText(screen, synced));
  }

  @Test
  public void otherAppTypesGetSyncAndSignOutAndTheSecondSignsOut() throws Exception {
    ViewExchangeRateActivity screen;
    DashboardTabActivity dashboard = AppRun.loggedIn(server, "912345678", "1234");
    Application.getInstance().setApplicationType(1); // the agent build of the same code
    screen = Robolectric.buildActivity(ViewExchangeRateActivity.class,
        new Intent(dashboard, ViewExchangeRateActivity.class)).setup().get();
    AppRun.idle();
    assertEquals(Arrays.asList("Sync Profile", "Sign out"), drawerTitles(screen));

    tapDrawer(screen, "Sign out");
    assertNull(started(screen)); // not the help desk
    Context app = screen.getApplicationContext();
    assertNotNull(withText(screen, app.getString(R.string.sign_out_mesg_txt)));
    AppRun.tap(screen.findViewById(R.id.positive_btn));
    assertTrue("the app ends its process", runUntilExit(2_500));
    assertEquals(SplashActivity.class.getName(), started(screen));
    assertFalse(MasterDataDao.hasApplicationProfile());
    assertFalse(app.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getBoolean("is_logged", false));
  }

  @Test
  public void choosingArabicRestartsTheAppInArabic() throws Exception {
    ViewExchangeRateActivity screen = secondaryScreen();
    tapDrawer(screen, "Change language");
    ChooseLanguageActivity chooser = AppRun.follow(screen, ChooseLanguageActivity.class);
    assertTrue(AppRun.texts(chooser.getWindow().getDecorView()).containsAll(Arrays.asList("English", "العربية")));

    AppRun.tap(row(withText(chooser, "العربية")));
    android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    AppRun.tap(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
    assertEquals("ar", LocaleHelper.getSavedLanguage(chooser));
    assertTrue("the app ends its process", runUntilExit(2_500));

    // The restart: the splash screen, and every screen after it, in Arabic.
    Intent restart = shadowOf(chooser).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
    assertEquals("تسجيل الدخول", ((Button) splash.findViewById(R.id.btn_login)).getText().toString());
    assertEquals("ar", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
  }

  @Test
  public void theLanguageInUseOnlyTellsSoAndCancelKeepsIt() throws Exception {
    ViewExchangeRateActivity screen = secondaryScreen();
    tapDrawer(screen, "Change language");
    ChooseLanguageActivity chooser = AppRun.follow(screen, ChooseLanguageActivity.class);
    AppRun.tap(row(withText(chooser, "English")));
    android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(dialog).getMessage().toString().contains("already"));
    assertEquals(View.GONE, dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).getVisibility());
    AppRun.tap(dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
    assertFalse(dialog.isShowing());

    AppRun.tap(row(withText(chooser, "العربية")));
    android.app.AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(1, chooser.adapter.selectedPosition);
    AppRun.tap(second.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
    assertFalse(runUntilExit(2_500));
    assertEquals("en", LocaleHelper.getSavedLanguage(chooser));
    assertEquals(0, chooser.adapter.selectedPosition);
    assertNull(started(chooser));
  }

  @Test
  public void helpDeskShowsTheFaqsAndCallsAndMailsTheServersContacts() throws Exception {
    ViewExchangeRateActivity screen = secondaryScreen();
    tapDrawer(screen, "Help desk");
    HelpDeskActivity helpDesk = AppRun.follow(screen, HelpDeskActivity.class);

    RecyclerView faqs = helpDesk.findViewById(R.id.rv_faqs);
    assertEquals(6, faqs.getAdapter().getItemCount());
    List<String> shown = AppRun.texts(faqs);
    assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Getting started", "How do I open a wallet?")));

    AppRun.tap(withText(helpDesk, "Call us"));
    AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView numbers = call.getListView();
    assertEquals(2, numbers.getCount());
    assertEquals("0920000100", numbers.getItemAtPosition(0));
    assertEquals("0920000200", numbers.getItemAtPosition(1));
    numbers.performItemClick(numbers.getChildAt(0), 0, 0);
    AppRun.tap(call.getButton(AlertDialog.BUTTON_POSITIVE));
    Intent dial = shadowOf(helpDesk).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:0920000100", dial.getData().toString());

    AppRun.tap(withText(helpDesk, "Email us"));
    AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
    ListView addresses = mail.getListView();
    assertEquals("support@wallet.example", addresses.getItemAtPosition(1));
    addresses.performItemClick(addresses.getChildAt(1), 1, 1);
    AppRun.tap(mail.getButton(AlertDialog.BUTTON_POSITIVE));
    Intent chooser = shadowOf(helpDesk).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent compose = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, compose.getAction());
    assertTrue(compose.getData().toString(), compose.getData().toString().startsWith("mailto:support@wallet.example?"));
  }

  @Test
  public void aboutUsDialsMailsAndBrowses() throws Exception {
    ViewExchangeRateActivity screen = secondaryScreen();
    openDrawer(screen);
    AppRun.tap(screen.findViewById(R.id.about_us_textview));
    assertEquals(screen.getString(R.string.about_us_url), shadowOf(screen).getNextStartedActivity().getDataString());
    // nothing in the app starts the About screen: it is started as the screen it is
    AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    assertEquals(EotWalletApplication.getVersionName(),
        ((TextView) about.findViewById(R.id.app_version_tv)).getText().toString());

    AppRun.tap(about.findViewById(R.id.tv_contact_number));
    Intent dial = shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:100", dial.getData().toString());

    AppRun.tap(about.findViewById(R.id.tv_email));
    Intent mail = shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
    Intent compose = mail.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SENDTO, compose.getAction());
    assertEquals("mailto:support@wallet.example?cc=&subject=&body=",
        compose.getData().toString());

    AppRun.tap(about.findViewById(R.id.tv_website));
    Intent web = shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, web.getAction());
    assertTrue(web.getData().toString().startsWith("http"));
  }
}
