package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.allanor.customer.ui.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapters.TestOptionAdapter;
import app.dashboard.DashboardFragment;
import app.dashboard.ReceiptFragment;
import options.OptionItem;
import walletserver.Store;

/** Jobs J48 (offers, cash-back offers), J49 (rewards, statements, vouchers, redeem, referral) and J50 (campaign pager). */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyTest extends DashboardRun {
  @Before
  @Override
  public void start() throws Exception {
    EotWalletApplication.balanceRefreshNeeded = true; // a new process: no balance fetched yet
    super.start();
  }

  /** Taps a dashboard tile; a tile the grids do not show (the code routes it all the same) is shown alone in the rewards grid. */
  void tapTile(String label, int option) {
    DashboardFragment f = home();
    if (option != 0) {
      f.rewardsList.setAdapter(new TestOptionAdapter(new ArrayList<>(Arrays.asList(new OptionItem(label, R.drawable.ic_help, option))), f));
      TilesTest.settle();
    }
    AppRun.tap(TilesTest.row(f.rewardsList, label));
  }

  /** Waits for the screen `from` starts (after its request answers) and opens it. */
  static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
    AppRun.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10_000);
    assertNotNull("nothing started; alert " + alertTexts(from), shadowOf(from).peekNextStartedActivity());
    T a = AppRun.follow(from, expected);
    TilesTest.settle();
    return a;
  }

  static View button(Activity a, String text) {
    View v = TilesTest.withText(a.getWindow().getDecorView(), text);
    assertNotNull("no " + text + " in " + screenTexts(a), v);
    return v;
  }

  @Test
  public void offersAndCashBackOffers() throws Exception {
    // J48: the Offers tile asks loyality/displayOffers (718) and lists the running offers
    tapTile(dash.getString(R.string.offers), 0);
    OfferActivity offers = next(dash, OfferActivity.class);
    List<String> rows = TilesTest.rows(recyclerView(offers.getWindow().getDecorView()));
    assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Double points on airtime", "Free transfers on Fridays",
        "No service charge on wallet transfers every Friday")));
    assertEquals(718, body("loyality/displayOffers", 0).get("transactionType").getAsInt());

    // the cash-back offers (717) and, from them, the cash-back statement (726)
    tapTile(dash.getString(R.string.offers_and_cashback), 39);
    CashBackActivity cashBack = next(dash, CashBackActivity.class);
    rows = TilesTest.rows(recyclerView(cashBack.getWindow().getDecorView()));
    assertEquals(Arrays.asList("5% back on electricity", "Up to 500 SSP back a month on electricity tokens",
        "2% back at merchants", "Pay any merchant with the wallet QR code"), rows);
    AppRun.tap(button(cashBack, cashBack.getString(R.string.cash_back_statement)));
    CashBackListActivity statement = AppRun.follow(cashBack, CashBackListActivity.class);
    AppRun.waitFor(() -> recyclerView(statement.getWindow().getDecorView()).getChildCount() > 0, 10_000);
    rows = TilesTest.rows(recyclerView(statement.getWindow().getDecorView()));
    assertTrue(rows.toString(), rows.contains("Electricity token cash back"));
    assertTrue(rows.toString(), rows.contains("150 SSP"));
  }

  @Test
  public void rewardsStatementsVouchersAndRedeem() throws Exception {
    // J49: Rewards asks the summary (716, request 719) and shows the points
    tapTile(dash.getString(R.string.rewards), 0);
    RewardsActivity rewards = next(dash, RewardsActivity.class);
    assertTrue(screenTexts(rewards).toString(), screenTexts(rewards).contains(rewards.getString(R.string.points) + ": 1200"));
    assertTrue(screenTexts(rewards).toString(), screenTexts(rewards).contains(rewards.getString(R.string.voucher_and_coupons) + ": 1"));

    // the points statement
    AppRun.tap(button(rewards, rewards.getString(R.string.points)));
    RewardsListActivity points = AppRun.follow(rewards, RewardsListActivity.class);
    List<String> rows = TilesTest.rows(points.statementList);
    assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Merchant payment", "400 " + points.getString(R.string.points))));

    // vouchers and coupons (728)
    AppRun.tap(button(rewards, rewards.getString(R.string.voucher_and_coupons)));
    VoucherActivity vouchers = next(rewards, VoucherActivity.class);
    rows = TilesTest.rows(recyclerView(vouchers.getWindow().getDecorView()));
    assertTrue(rows.toString(), rows.containsAll(Arrays.asList("50 SSP off groceries", "JUBA50", "OLD10")));

    // redeem 400 of the 1200 points: validated (721), then the PIN step redeems them (722)
    AppRun.tap(rewards.redeemButton);
    RedeemActivity redeem = AppRun.follow(rewards, RedeemActivity.class);
    redeem.binding.pointsInput.setText("400");
    AppRun.tap(redeem.binding.redeemButton);
    TransactionPinDialogActivity pin = next(redeem, TransactionPinDialogActivity.class);
    SignInTest.typePin(pin, "1234");
    AppRun.waitFor(() -> !server.store().requests("loyality/redeemRewardPoint").isEmpty(), 10_000);
    AppRun.waitFor(() -> server.store().loyalty("912345678").rewardPoints == 800, 10_000);
    assertEquals(800, server.store().loyalty("912345678").rewardPoints);
    assertEquals(25000 + 200, balance(server, "SSP"), 0.001);
    AppRun.waitFor(() -> TransferTest.shown(pin, ReceiptFragment.TAG23) != null, 10_000);
    assertTrue(AppRun.texts(TransferTest.shown(pin, ReceiptFragment.TAG23).getView()).toString()
        .contains("400 points redeemed: 200.00 SSP credited to your wallet"));

    // the referral screen (option 24): its tabs from RewardsPagerAdapter
    tapTile(dash.getString(R.string.referral), 24);
    ReferalActivty referral = AppRun.follow(dash, ReferalActivty.class);
    com.google.android.material.tabs.TabLayout tabs = referral.findViewById(R.id.tabs);
    assertEquals(1, tabs.getTabCount());
    assertEquals(referral.getString(R.string.offers_and_cashback), tabs.getTabAt(0).getText().toString());
  }

  /** J50: a recreated dashboard rebuilds its campaign pages (the fragment manager's no-argument constructor) with their messages. */
  @Test
  public void campaignPagesComeBackWithARecreatedDashboard() throws Exception {
    org.robolectric.android.controller.ActivityController<DashboardTabActivity> first =
        org.robolectric.Robolectric.buildActivity(DashboardTabActivity.class, dash.getIntent()).setup();
    DashboardFragment f1 = HomeTest.home(first.get());
    AppRun.tap(f1.getView().findViewById(R.id.iv_reload));
    AppRun.waitFor(() -> HomeTest.campaignMessages(f1).size() > 0, 10_000);
    android.os.Bundle state = new android.os.Bundle();
    first.saveInstanceState(state).pause().stop().destroy();
    DashboardTabActivity again = org.robolectric.Robolectric.buildActivity(DashboardTabActivity.class, dash.getIntent()).setup(state).get();
    DashboardFragment f2 = HomeTest.home(again);
    AppRun.tap(f2.getView().findViewById(R.id.iv_reload));
    AppRun.waitFor(() -> HomeTest.campaignMessages(f2).size() > 0, 10_000);
    assertEquals(Arrays.asList("Complete your KYC with your ID document to use every service of the wallet"),
        HomeTest.campaignMessages(f2));
  }

  @Test
  public void noOffersIsSaidAndFetchedOffersOpenWithoutAskingAgain() throws Exception {
    Store store = server.store();
    List<Store.Offer> running;
    synchronized (store) {
      running = new ArrayList<>(store.offers);
      store.offers.clear();
    }
    tapTile(dash.getString(R.string.offers), 0);
    AppRun.waitFor(() -> TilesTest.alert(dash) != null, 10_000);
    assertTrue(alertTexts(dash).toString(), alertTexts(dash).contains("There are no offers at the moment"));
    assertEquals(null, shadowOf(dash).getNextStartedActivity());
    AppRun.tap(TilesTest.dialogButton(dash, R.id.positive_btn));
    synchronized (store) {
      store.offers.addAll(running);
    }
    tapTile(dash.getString(R.string.offers), 0);
    next(dash, OfferActivity.class);
    // the offers fetched are kept: the tile opens them again without a request
    tapTile(dash.getString(R.string.offers), 0);
    TilesTest.started(dash, OfferActivity.class);
    assertEquals(2, store.requests("loyality/displayOffers").size());
  }

  @Test
  public void redeemIsRefusedBeyondThePointsAndWithAWrongPin() throws Exception {
    tapTile(dash.getString(R.string.rewards), 0);
    RewardsActivity rewards = next(dash, RewardsActivity.class);
    AppRun.tap(rewards.redeemButton);
    RedeemActivity redeem = AppRun.follow(rewards, RedeemActivity.class);
    // no points, no redeem
    redeem.binding.pointsInput.setText("0");
    assertTrue(!redeem.binding.redeemButton.isEnabled());
    // more than the 1200 points: refused on the spot
    redeem.binding.pointsInput.setText("1500");
    AppRun.tap(redeem.binding.redeemButton);
    assertEquals(redeem.getString(R.string.please_enter_value_less_then_available_points), redeem.binding.pointsLayout.getError().toString());
    assertTrue(server.store().requests("loyality/validateRewardPoint").isEmpty());
    // a wrong PIN: the server's answer shows, nothing is redeemed
    redeem.binding.pointsInput.setText("100");
    AppRun.tap(redeem.binding.redeemButton);
    TransactionPinDialogActivity pin = next(redeem, TransactionPinDialogActivity.class);
    SignInTest.typePin(pin, "9999");
    AppRun.waitFor(() -> TilesTest.alert(pin) != null, 10_000);
    assertTrue(alertTexts(pin).toString(), alertTexts(pin).contains("Invalid PIN. 4 attempts left"));
    assertEquals(1200, server.store().loyalty("912345678").rewardPoints);
    assertEquals(25000, balance(server, "SSP"), 0.001);
  }
}
