package com.allanor.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.ui.CommonListViewActivity;
import com.allanor.customer.ui.DashboardTabActivity;
import com.allanor.customer.ui.SubOptionsActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.TestOptionAdapter;
import app.dashboard.DashboardFragment;
import options.OptionItem;
import walletserver.Store;
import walletserver.WalletServer;

/**
 * What the tests run from the dashboard share: the server stand-in and the settled dashboard of
 * 912345678, the ways to its tiles, and the readers of what the screens and the stand-in show.
 */
public abstract class DashboardRun {
  WalletServer server;
  DashboardTabActivity dash;

  @Before
  public void start() throws Exception {
    server = new WalletServer();
    dash = TilesTest.settledDashboard(server);
  }

  @After
  public void stop() {
    EotWalletApplication.sessionFlag = false;
    server.close();
  }

  DashboardFragment home() {
    return HomeTest.home(dash);
  }

  /** Taps the dashboard tile showing label in the given grid. */
  void tapTile(ViewGroup grid, int label) {
    TilesTest.settle();
    AppRun.tap(TilesTest.row(grid, dash.getString(label)));
  }

  /** Taps the dashboard tile showing label in the given grid and opens the screen it starts (after its request, if any). */
  <T extends Activity> T openTile(ViewGroup grid, int label, Class<T> screen) throws InterruptedException {
    tapTile(grid, label);
    AppRun.waitFor(() -> shadowOf(dash).peekNextStartedActivity() != null, 10_000);
    return AppRun.follow(dash, screen);
  }

  /** Taps the dashboard's payment tile showing label and opens the screen it starts. */
  <T extends Activity> T paymentTile(int label, Class<T> opens) throws InterruptedException {
    return openTile(home().paymentList, label, opens);
  }

  /** Taps the dashboard tile with the given option id (shown alone in the support grid). */
  void tapOptionTile(int id) {
    DashboardFragment f = home();
    ArrayList<OptionItem> one = new ArrayList<>(Arrays.asList(new OptionItem("tile " + id, R.drawable.ic_help, id)));
    f.supportList.setAdapter(new TestOptionAdapter(one, f));
    TilesTest.settle();
    AppRun.tap(f.supportList.getChildAt(0));
  }

  /** Taps the dashboard tile with the given option id and returns what it started. */
  Intent tapOption(int id) {
    tapOptionTile(id);
    return shadowOf(dash).getNextStartedActivity();
  }

  /** Taps the dashboard tile with the given option id and opens the screen it starts. */
  <T extends Activity> T option(int id, Class<T> opens) {
    tapOptionTile(id);
    return AppRun.follow(dash, opens);
  }

  /** The sub-options list the tile with the given option id opens. */
  SubOptionsActivity subOptions(int tile) {
    SubOptionsActivity s = option(tile, SubOptionsActivity.class);
    TilesTest.settle();
    return s;
  }

  /** Dashboard -> My maintenance -> the row with the given text: the menu it opens. */
  CommonListViewActivity maintenanceMenu(int row) {
    SubOptionsActivity maintenance = subOptions(7);
    RecyclerView subs = maintenance.findViewById(R.id.rv_sub_options);
    AppRun.tap(TilesTest.row(subs, maintenance.getString(row)));
    CommonListViewActivity menu = AppRun.follow(maintenance, CommonListViewActivity.class);
    TilesTest.settle();
    return menu;
  }

  /** A CommonListViewActivity list as its menus open it (extra e7.k). */
  CommonListViewActivity commonList(int listType) {
    Intent i = new Intent(dash, CommonListViewActivity.class).putExtra("e7.k", listType);
    CommonListViewActivity c = Robolectric.buildActivity(CommonListViewActivity.class, i).setup().get();
    TilesTest.settle();
    return c;
  }

  /** Taps the row showing label in the last-receipts list (21) and returns the texts of the receipt it shows. */
  List<String> lastReceipt(String label) throws InterruptedException {
    CommonListViewActivity receipts = commonList(21);
    android.widget.ListView list = receipts.findViewById(R.id.listview);
    int row = 0;
    while (!label.equals(list.getAdapter().getItem(row).toString())) row++;
    AppRun.tap(list.getAdapter().getView(row, null, list));
    AppRun.waitFor(() -> TransferTest.shown(receipts, app.dashboard.ReceiptFragment.TAG) != null, 10_000);
    androidx.fragment.app.Fragment last = TransferTest.shown(receipts, app.dashboard.ReceiptFragment.TAG);
    if (last == null) throw new AssertionError("no receipt: " + alertTexts(receipts));
    return AppRun.texts(last.getView());
  }

  /**
   * Taps a dialog's button that sends a request, and holds the stand-in's answer until the
   * dialog's closing animation is over (DialogPlus shows no new dialog while one is still on screen;
   * on a phone the network is the slower of the two).
   */
  void answerAfterDialogCloses(View button) {
    synchronized (server.store()) {
      AppRun.tap(button);
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
  }

  /** The JSON body of a request the stand-in recorded. */
  static JsonObject body(Store.RequestRecord r) {
    return JsonParser.parseString(r.body).getAsJsonObject();
  }

  /** The JSON body of the i-th request to path. */
  JsonObject body(String path, int i) {
    return body(server.store().requests(path).get(i));
  }

  static double balance(WalletServer s, String currency) {
    return s.store().customer("912345678").account(currency).balance;
  }

  /** The texts of the shown alert (DialogPlus), or null. */
  static List<String> alertTexts(Activity a) {
    View alert = TilesTest.alert(a);
    return alert == null ? null : AppRun.texts(alert);
  }

  /** The message of the shown alert, then OK on it. */
  static String closeAlert(Activity a) throws InterruptedException {
    AppRun.waitFor(() -> alertTexts(a) != null, 10_000);
    String text = String.valueOf(alertTexts(a));
    AppRun.tap(TilesTest.dialogButton(a, R.id.positive_btn));
    return text;
  }

  /** The texts of the visible views of the screen, dialogs included. */
  static List<String> screenTexts(Activity a) {
    return AppRun.texts(a.getWindow().getDecorView());
  }

  /** The texts of the screen, one a line. */
  static String screenText(Activity a) {
    return String.join("\n", screenTexts(a));
  }

  static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /** The first RecyclerView under root. */
  static RecyclerView recyclerView(View root) {
    if (root instanceof RecyclerView) return (RecyclerView) root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        RecyclerView r = recyclerView(((ViewGroup) root).getChildAt(i));
        if (r != null) return r;
      }
    }
    return null;
  }
}
