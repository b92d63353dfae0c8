package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allanor.customer.model.Application;
import com.allanor.customer.ui.ChooseLanguageActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.HelpDeskActivity;
import com.allanor.customer.ui.LocateUsActivity;
import com.allanor.customer.ui.SplashActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dashboard.DashboardFragment;
import app.masterdata.MasterDataDao;
import walletserver.Store;
import walletserver.WalletServer;

/** Jobs J10 (home: quick balance, KYC and campaign messages, tile grids) and J12 (profile sheet). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
  WalletServer server;

  @Before
  public void start() throws Exception {
    server = new WalletServer();
    EotWalletApplication.balanceRefreshNeeded = true; // a new process: no balance fetched yet
  }

  @After
  public void stop() {
    server.close();
  }

  static DashboardFragment home(DashboardTabActivity activity) {
    return (DashboardFragment) activity.getSupportFragmentManager().findFragmentByTag(DashboardFragment.class.getName());
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** The tile titles of one grid, in order. */
  static List<String> tiles(View root, int gridId) {
    RecyclerView grid = root.findViewById(gridId);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < grid.getChildCount(); i++) {
      out.add(text(grid.getChildAt(i), R.id.tv_option));
    }
    return out;
  }

  /** Logs in and waits until the quick balance has been drawn. */
  DashboardTabActivity loggedIn(String mobile, String pin) throws Exception {
    DashboardTabActivity activity = AppRun.loggedIn(server, mobile, pin);
    DashboardFragment fragment = home(activity);
    AppRun.waitFor(() -> fragment.quickBalance != null, 10_000);
    return activity;
  }

  @Test
  public void homeShowsTheWalletBalancesMaskedUntilTheEyeIsTapped() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    View root = home(activity).getView();
    assertEquals(1, server.store().requests("rest/txn/quickBalance").size());
    assertEquals("Akol Deng", text(root, R.id.customer_name));
    // masked first
    assertEquals("XXXX", text(root, R.id.float_ssp_amount));
    assertEquals("XXXX", text(root, R.id.float_usd_amount));
    assertEquals(activity.getString(R.string.show_balance), text(root, R.id.balanceLabelTv));

    AppRun.tap(root.findViewById(R.id.amountVisibleIv));
    assertEquals(activity.getString(R.string.hide_balance), text(root, R.id.balanceLabelTv));
    assertEquals("25,000", text(root, R.id.float_ssp_amount));
    assertEquals(".00", text(root, R.id.float_ssp_decimal));
    assertEquals("150", text(root, R.id.float_usd_amount));
    assertEquals(".50", text(root, R.id.float_usd_decimal));
    assertEquals(View.GONE, root.findViewById(R.id.gratis_layout).getVisibility()); // the store has no gratis accounts
    assertFalse(text(root, R.id.tv_last_update).isEmpty());

    AppRun.tap(root.findViewById(R.id.amountVisibleIv));
    assertEquals("XXXX", text(root, R.id.float_ssp_amount));
    assertEquals("xx", text(root, R.id.float_usd_decimal));
  }

  @Test
  public void theReloadButtonFetchesTheBalanceAgain() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    View root = home(activity).getView();
    AppRun.tap(root.findViewById(R.id.amountVisibleIv));
    server.store().customer("912345678").account("SSP").balance = 1234567.25;
    AppRun.tap(root.findViewById(R.id.iv_reload));
    AppRun.waitFor(() -> "1,234,567".equals(text(root, R.id.float_ssp_amount)), 10_000);
    assertEquals("1,234,567", text(root, R.id.float_ssp_amount));
    assertEquals(".25", text(root, R.id.float_ssp_decimal));
    assertEquals(2, server.store().requests("rest/txn/quickBalance").size());
  }

  @Test
  public void theTileGridsShowByCategory() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    View root = home(activity).getView();
    assertEquals(Arrays.asList("Cash withdrawal", "ATM withdrawal"), tiles(root, R.id.rv_cash_card));
    assertEquals(Arrays.asList("Send money", "Gift e-money", "Transfer to bank", "International remittance",
        "Group account payment", "Currency conversion"), tiles(root, R.id.rv_transfer));
    assertEquals(Arrays.asList("Pay", "Top up", "Electricity payment", "Government payment", "NRA payment",
        "Bill payment", "Authorize transaction"), tiles(root, R.id.rv_payment));
    assertEquals(Arrays.asList("Mini statement", "Change login PIN", "Change transaction PIN", "Balance enquiry",
        "Reports", "Change group account type"), tiles(root, R.id.rv_account));
    assertEquals(Arrays.asList("Rewards", "Offers", "Referral"), tiles(root, R.id.rv_rewards));
    assertEquals(View.VISIBLE, root.findViewById(R.id.payment_card_view).getVisibility());
    assertEquals(View.VISIBLE, root.findViewById(R.id.rewards_view).getVisibility());
  }

  /** The campaign pager's page texts. */
  static List<String> campaignMessages(DashboardFragment fragment) {
    ViewPager pager = fragment.campaignPager;
    List<String> out = new ArrayList<>();
    for (int i = 0; i < pager.getChildCount(); i++) {
      out.add(text(pager.getChildAt(i), R.id.tv_option));
    }
    return out;
  }

  @Test
  public void kycNotDoneOffersCompleteKycAndSaysSo() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    DashboardFragment fragment = home(activity);
    View root = fragment.getView();
    assertEquals(Arrays.asList("Locate agent", "Change language", "Help desk", "Complete KYC"), tiles(root, R.id.rv_support));
    assertEquals(View.VISIBLE, root.findViewById(R.id.campaignViewPagerContainer).getVisibility());
    assertEquals(Arrays.asList("Complete your KYC with your ID document to use every service of the wallet"),
        campaignMessages(fragment).subList(0, 1));
  }

  @Test
  public void kycDoneDropsCompleteKycAndTheCampaignsFollowTheWallets() throws Exception {
    Store.Customer c = server.store().customer("912345678");
    c.idType = "Passport";
    c.idNumber = "P0012345";
    c.account("USD").balance = 0;
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    DashboardFragment fragment = home(activity);
    View root = fragment.getView();
    assertEquals(Arrays.asList("Locate agent", "Change language", "Help desk"), tiles(root, R.id.rv_support));
    assertEquals(Arrays.asList("Your USD wallet is empty: cash in at any agent"), campaignMessages(fragment));
  }

  @Test
  public void aReloadShowsTheNewCampaignsAndKycState() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    DashboardFragment fragment = home(activity);
    View root = fragment.getView();
    Store.Customer c = server.store().customer("912345678");
    c.idType = "Passport";
    c.idNumber = "P0012345";
    c.account("SSP").balance = 0;
    AppRun.tap(root.findViewById(R.id.iv_reload));
    AppRun.waitFor(() -> server.store().requests("rest/txn/quickBalance").size() == 2
        && root.findViewById(R.id.iv_reload).getVisibility() == View.VISIBLE, 10_000);
    assertEquals(Arrays.asList("Your SSP wallet is empty: cash in at any agent"), campaignMessages(fragment));
    assertEquals(Arrays.asList("Locate agent", "Change language", "Help desk"), tiles(root, R.id.rv_support));
  }

  @Test
  public void withNoCampaignTheNotificationLabelShows() throws Exception {
    Store.Customer c = server.store().customer("912345678");
    c.idType = "Passport";
    c.idNumber = "P0012345";
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    DashboardFragment fragment = home(activity);
    assertEquals(Arrays.asList(activity.getString(R.string.notification_label)), campaignMessages(fragment));
  }

  @Test
  public void aFailedBalanceShowsRetryAndTheServersMessage() throws Exception {
    DashboardTabActivity activity = AppRun.loggedIn(server, "912345678", "1234");
    DashboardFragment fragment = home(activity);
    AppRun.waitFor(() -> fragment.quickBalance != null, 10_000);
    server.store().applicationOf("912345678").status = Store.APP_PIN_CHECKED; // the server no longer knows the device as activated
    AppRun.tap(fragment.getView().findViewById(R.id.iv_reload));
    View root = fragment.getView();
    AppRun.waitFor(() -> activity.getString(R.string.retry_txt).equals(text(root, R.id.tv_last_update)), 10_000);
    assertEquals(activity.getString(R.string.retry_txt), text(root, R.id.tv_last_update));
    assertEquals(View.VISIBLE, root.findViewById(R.id.iv_reload).getVisibility());
    assertTrue(AppRun.texts(activity.getWindow().getDecorView())
        .contains("This device is not activated. Please log in again"));
  }

  @Test
  public void theHomeScreenATransferReturnsToShowsTheNewBalance() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    android.app.Activity transfer = TransferTest.sendMoney(activity, "923456789", "500");
    AppRun.tap(transfer.findViewById(R.id.button_menu)); // the receipt's way back to the home screen
    DashboardFragment fragment = home(AppRun.follow(transfer, DashboardTabActivity.class));
    AppRun.waitFor(() -> fragment.quickBalance != null, 10_000);
    AppRun.tap(fragment.getView().findViewById(R.id.amountVisibleIv));
    assertEquals("24,495", text(fragment.getView(), R.id.float_ssp_amount));
  }

  // ------------------------------------------------------------------ J12 profile sheet

  /** Opens the profile sheet with a tap on the home screen's photo. */
  static View openSheet(DashboardTabActivity activity) {
    AppRun.tap(home(activity).getView().findViewById(R.id.profile_pic));
    assertTrue(activity.bottomSheet.isShowing());
    return activity.bottomSheet.getWindow().getDecorView();
  }

  @Test
  public void theSheetShowsTheCustomerAndTheirOwnQrCode() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    View sheet = openSheet(activity);
    assertEquals("Akol Deng", text(sheet, R.id.customer_name));
    assertEquals("912345678", text(sheet, R.id.customer_number));
    assertEquals(EotWalletApplication.getVersionName(), text(sheet, R.id.app_version_tv));
    Bitmap qr = ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.iv_my_qr)).getDrawable()).getBitmap();
    int[] pixels = new int[qr.getWidth() * qr.getHeight()];
    qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
    String payload = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
        new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    com.google.gson.JsonObject json = com.google.gson.JsonParser.parseString(payload).getAsJsonObject();
    assertEquals("Akol Deng", json.get("name").getAsString());
    assertEquals("912345678", json.get("mobile").getAsString());
    assertEquals("0", json.get("type").getAsString());

    AppRun.tap(sheet.findViewById(R.id.iv_my_qr)); // enlarged in a dialog of its own
    android.app.Dialog big = org.robolectric.shadows.ShadowDialog.getLatestDialog();
    assertTrue(big.isShowing() && big != activity.bottomSheet);
    big.dismiss();
    AppRun.tap(sheet.findViewById(R.id.close));
    assertFalse(activity.bottomSheet.isShowing());
  }

  @Test
  public void theBottomNavigationsProfileOpensTheSheet() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    AppRun.tap(home(activity).getView().findViewById(R.id.navigation_profile));
    assertNotNull(activity.bottomSheet);
    assertTrue(activity.bottomSheet.isShowing());
  }

  /** Taps a sheet entry and returns what it started; the sheet closes. */
  static Intent tapEntry(DashboardTabActivity activity, int id) {
    View sheet = openSheet(activity);
    AppRun.tap(sheet.findViewById(id));
    assertFalse(activity.bottomSheet.isShowing());
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void theSheetsEntriesOpenTheirScreens() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    assertEquals(HelpDeskActivity.class.getName(),
        tapEntry(activity, R.id.support_and_help_container).getComponent().getClassName());
    assertEquals(LocateUsActivity.class.getName(),
        tapEntry(activity, R.id.locate_agent_container).getComponent().getClassName());
    assertEquals(ChooseLanguageActivity.class.getName(),
        tapEntry(activity, R.id.change_language_container).getComponent().getClassName());
    int[] links = {R.id.privacy_container, R.id.terms_container, R.id.bottom_layout};
    int[] urls = {R.string.privacy_policy_url, R.string.terms_conditions_url, R.string.about_us_url};
    for (int i = 0; i < links.length; i++) {
      Intent link = tapEntry(activity, links[i]);
      assertEquals(Intent.ACTION_VIEW, link.getAction());
      assertEquals(activity.getString(urls[i]), link.getData().toString());
    }
  }

  @Test
  public void syncProfileFetchesTheProfileFromTheServer() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    server.store().customer("912345678").firstName = "Akol Mading";
    int before = server.store().requests("rest/service/updateProfile").size();
    View sheet = openSheet(activity);
    AppRun.tap(sheet.findViewById(R.id.syncLayout));
    String done = activity.getString(R.string.profile_sync_successfull_txt);
    AppRun.waitFor(() -> AppRun.texts(activity.getWindow().getDecorView()).contains(done), 10_000);
    assertTrue(AppRun.texts(activity.getWindow().getDecorView()).contains(done));
    assertEquals(before + 1, server.store().requests("rest/service/updateProfile").size());
    assertEquals("Akol Mading Deng", Application.getInstance().getCustomerName());
    assertEquals("Akol Mading Deng", text(openSheet(activity), R.id.customer_name));
  }

  @Test
  public void signOutWipesTheProfileAndPrefsAndGoesBackToSplash() throws Exception {
    DashboardTabActivity activity = loggedIn("912345678", "1234");
    assertTrue(MasterDataDao.hasApplicationProfile());
    View sheet = openSheet(activity);
    AppRun.tap(sheet.findViewById(R.id.sign_out_container));
    assertTrue(AppRun.texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.sign_out_mesg_txt)));
    AppRun.tap(dialogButton(activity, R.id.positive_btn));

    // done at once, before the delayed restart
    assertTrue(activity.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getAll().isEmpty());
    assertFalse(MasterDataDao.hasApplicationProfile());
    assertNull(Application.getInstance().getCustomerName());
    assertNull(Application.getInstance().getCustomerMobileNo());

    // 2 s later: the splash screen, this screen finished, and System.exit, which the test stops
    SecurityManager previous = System.getSecurityManager();
    System.setSecurityManager(new NoExit());
    try {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      fail("the app did not exit");
    } catch (ExitCalled expected) {
      // System.exit(0) reached
    } finally {
      System.setSecurityManager(previous);
    }
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  /** The button of the dialog shown last (DialogPlus adds its views to the screen's own). */
  static View dialogButton(DashboardTabActivity activity, int id) {
    List<View> found = new ArrayList<>();
    collect(activity.getWindow().getDecorView(), id, found);
    return found.get(found.size() - 1);
  }

  static void collect(View v, int id, List<View> out) {
    if (v.getId() == id && v.getVisibility() == View.VISIBLE) out.add(v);
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), id, out);
    }
  }

  static final class ExitCalled extends SecurityException {
  }

  /** Lets everything through but System.exit, which it turns into ExitCalled. */
  static final class NoExit extends SecurityManager {
    @Override
    public void checkPermission(java.security.Permission perm) {
    }

    @Override
    public void checkPermission(java.security.Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
      throw new ExitCalled();
    }
  }
}
