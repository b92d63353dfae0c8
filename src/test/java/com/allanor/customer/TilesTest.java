package com.allanor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.model.SMSCash;
import com.allanor.customer.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.dashboard.DashboardFragment;
import walletserver.WalletServer;

/** Job J11: the dashboard's tiles, SubOptionsActivity's lists and CommonListViewActivity's lists open their screens. */
@RunWith(RobolectricTestRunner.class)
public class TilesTest extends DashboardRun {
  static DashboardTabActivity settledDashboard(WalletServer server) throws InterruptedException {
    return settledDashboard(server, "912345678", "1234");
  }

  /**
   * Logs in; the dashboard's own requests (quick balance, offers) answer first, and an alert of
   * theirs is closed so that later dialogs can show (DialogPlus shows one at a time).
   */
  static DashboardTabActivity settledDashboard(WalletServer server, String mobile, String pin) throws InterruptedException {
    DashboardTabActivity dash = AppRun.loggedIn(server, mobile, pin);
    AppRun.waitFor(() -> alert(dash) != null, 2000);
    while (alert(dash) != null) {
      AppRun.tap(dialogButton(dash, R.id.positive_btn));
    }
    return dash;
  }

  static View alert(Activity a) {
    return a.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
  }

  static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
  }

  /** The view under root showing text (the last one found: dialogs are added on top). */
  static View withText(View root, String text) {
    View found = null;
    if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
      found = root;
    }
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View v = withText(((ViewGroup) root).getChildAt(i), text);
        if (v != null) found = v;
      }
    }
    return found;
  }

  /** The row of list (a RecyclerView or ListView) that shows text. */
  static View row(ViewGroup list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
    }
    throw new AssertionError("no row " + text + " in " + AppRun.texts(list));
  }

  /** The texts of the list's rows, in order. */
  static List<String> rows(ViewGroup list) {
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) out.addAll(AppRun.texts(list.getChildAt(i)));
    return out;
  }

  static View dialogButton(Activity a, int id) {
    View[] last = {null};
    find(a.getWindow().getDecorView(), id, last);
    return last[0];
  }

  static void find(View v, int id, View[] last) {
    if (v.getId() == id && v.isShown()) last[0] = v;
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, last);
    }
  }

  static Intent started(Activity a, Class<?> expected) {
    Intent next = shadowOf(a).getNextStartedActivity();
    assertNotNull(expected.getSimpleName() + " not started", next);
    assertEquals(expected.getName(), next.getComponent().getClassName());
    return next;
  }

  @Test
  public void aTilePerCategoryOpensItsScreen() throws Exception {
    DashboardFragment f = home();
    settle();
    // cash: Cash withdrawal
    AppRun.tap(row(f.cashCardList, dash.getString(R.string.cash_withdrawal_txt)));
    started(dash, CashWithdrawalActivity.class);
    // transfers: Transfer to bank opens its sub-options
    AppRun.tap(row(f.transferList, dash.getString(R.string.transfer_to_bank_txt)));
    Intent sub = started(dash, SubOptionsActivity.class);
    assertEquals("transfer to bank", sub.getStringExtra("option"));
    assertEquals(dash.getString(R.string.transfer_to_bank_txt), sub.getStringExtra("title"));
    // payments: Pay
    AppRun.tap(row(f.paymentList, dash.getString(R.string.pay_txt)));
    started(dash, PayActivity.class);
    // account: Balance enquiry asks the currency, USD, then the account list 2
    AppRun.tap(row(f.accountList, dash.getString(R.string.balance_enquiry_txt)));
    assertNull(shadowOf(dash).getNextStartedActivity());
    AppRun.tap(dialogButton(dash, R.id.negative_btn));
    assertEquals(2, started(dash, AccountListActivity.class).getIntExtra("e7.k", 0));
    assertFalse(EotWalletApplication.instance.isSspApp());
    // rewards: Referral is not offered yet
    AppRun.tap(row(f.rewardsList, dash.getString(R.string.referral)));
    assertEquals(dash.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    assertNull(shadowOf(dash).getNextStartedActivity());
    // support: Help desk
    AppRun.tap(row(f.supportList, dash.getString(R.string.help_desk)));
    started(dash, HelpDeskActivity.class);
  }

  @Test
  public void optionIdsOpenTheirScreensWithTheirExtras() throws Exception {
    Object[][] table = {
        {2, CashWithdrawalActivity.class}, {4, AirTimeActivity.class}, {8, ProfileManagementActivity.class},
        {13, LocateUsActivity.class}, {14, NewBIllPaymentActivity.class}, {15, CompleteKycActivity.class},
        {17, PayActivity.class}, {19, ReportsActivity.class}, {21, InternationalRemittanceActivity.class},
        {22, NileBetActivity.class}, {23, DSTVActivity.class}, {24, ReferalActivty.class},
        {35, LocateUsActivity.class}, {36, ChooseLanguageActivity.class}, {37, HelpDeskActivity.class},
        {42, CurrencyConversionActivity.class}, {49, GroupAccountPaymentActivity.class},
        {1, DirectFundTransferActivity.class}};
    for (Object[] r : table) {
      Intent i = tapOption((Integer) r[0]);
      assertNotNull("option " + r[0], i);
      assertEquals("option " + r[0], ((Class<?>) r[1]).getName(), i.getComponent().getClassName());
    }
    // the extras the screens read
    Intent i = tapOption(3);
    assertEquals(AccountListActivity.class.getName(), i.getComponent().getClassName());
    assertEquals(10, i.getIntExtra("e7.k", 0));
    assertEquals(dash.getString(R.string.sale_txt), i.getStringExtra("title"));
    assertEquals(66, tapOption(5).getIntExtra("e7.k", 0));
    String[][] subs = {{"6", "my account"}, {"7", "my maintenance"}, {"20", "transfer to bank"}, {"25", "electricity payment"}};
    for (String[] s : subs) {
      i = tapOption(Integer.parseInt(s[0]));
      assertEquals(SubOptionsActivity.class.getName(), i.getComponent().getClassName());
      assertEquals(s[1], i.getStringExtra("option"));
    }
    i = tapOption(11);
    assertEquals(SmsCashActivity.class.getName(), i.getComponent().getClassName());
    assertEquals(12, i.getIntExtra("e7.k", 0));
    assertTrue(EotWalletApplication.getModelToTakeAction() instanceof SMSCash);
    i = tapOption(28);
    assertEquals(TransferActivity.class.getName(), i.getComponent().getClassName());
    assertEquals(TransferActivity.TYPE_FROM, i.getExtras().get("type"));
    i = tapOption(29);
    assertEquals(WalletToBankTransferActivity.class.getName(), i.getComponent().getClassName());
    assertEquals(TransferActivity.TYPE_TO, i.getExtras().get("type"));
    // the PIN tiles: 31 transaction PIN (5), 32 login PIN (3)
    assertEquals(5, tapOption(31).getIntExtra("type", 0));
    assertEquals(3, tapOption(32).getIntExtra("type", 0));
    // mini statement: SSP, then the account list 3
    assertNull(tapOption(33));
    AppRun.tap(dialogButton(dash, R.id.positive_btn));
    assertEquals(3, started(dash, AccountListActivity.class).getIntExtra("e7.k", 0));
    assertTrue(EotWalletApplication.instance.isSspApp());
    // not offered yet, or no screen: a toast or nothing
    for (int id : new int[]{12, 27, 43, 44, 9, 10, 34, 40}) {
      assertNull("option " + id, tapOption(id));
    }
    // the group account type only for a customer with a group account
    assertNull(tapOption(47));
    assertNotNull(withText(dash.getWindow().getDecorView(), dash.getString(R.string.not_applicable_for_user)));
    AppRun.tap(dialogButton(dash, R.id.positive_btn));
    dash.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_group_available", true).commit();
    assertEquals(ChooseGroupAccountTypeActivity.class.getName(), tapOption(47).getComponent().getClassName());
  }

  @Test
  public void subOptionListsAndTheirRouting() throws Exception {
    SubOptionsActivity account = subOptions(6);
    RecyclerView list = account.findViewById(R.id.rv_sub_options);
    assertEquals(Arrays.asList(account.getString(R.string.mini_statement_txt), account.getString(R.string.balance_enquiry_txt),
        account.getString(R.string.reports_txt), account.getString(R.string.change_pinn_txt),
        account.getString(R.string.change_transaction_pin_txt), account.getString(R.string.offers_and_cashback)), rows(list));
    AppRun.tap(row(list, account.getString(R.string.change_pinn_txt)));
    assertEquals(3, started(account, ChangePinMenuActivity.class).getIntExtra("type", 0));
    AppRun.tap(row(list, account.getString(R.string.mini_statement_txt)));
    AppRun.tap(dialogButton(account, R.id.negative_btn));
    assertEquals(3, started(account, AccountListActivity.class).getIntExtra("e7.k", 0));
    // with float and gratis accounts (sessionFlag) the account is asked next: balance, SSP, gratis
    EotWalletApplication.sessionFlag = true;
    AppRun.tap(row(list, account.getString(R.string.balance_enquiry_txt)));
    AppRun.tap(dialogButton(account, R.id.positive_btn));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertNull(shadowOf(account).getNextStartedActivity());
    assertEquals(account.getString(R.string.gratis_txt), ((TextView) dialogButton(account, R.id.negative_btn)).getText().toString());
    AppRun.tap(dialogButton(account, R.id.negative_btn));
    assertEquals(2, started(account, AccountListActivity.class).getIntExtra("e7.k", 0));
    assertTrue(EotWalletApplication.instance.isSspApp());
    assertFalse(EotWalletApplication.instance.prefs.getBoolean("is_float_account_selected", true));

    SubOptionsActivity bank = subOptions(20);
    list = bank.findViewById(R.id.rv_sub_options);
    assertEquals(Arrays.asList(bank.getString(R.string.wallet_to_bank_txt), bank.getString(R.string.bank_to_wallet_txt)), rows(list));
    AppRun.tap(row(list, bank.getString(R.string.wallet_to_bank_txt)));
    org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(bank).getNextStartedActivityForResult();
    assertEquals(WalletToBankTransferActivity.class.getName(), r.intent.getComponent().getClassName());
    assertEquals(290, r.requestCode);
    assertEquals(TransferActivity.TYPE_TO, r.intent.getExtras().get("type"));

    SubOptionsActivity power = subOptions(25);
    list = power.findViewById(R.id.rv_sub_options);
    assertEquals(Arrays.asList(power.getString(R.string.buy_token), power.getString(R.string.token_history)), rows(list));
    AppRun.tap(row(list, power.getString(R.string.buy_token)));
    assertEquals(200, started(power, ElectricityPaymentActivity.class).getIntExtra("e7.k", 0));
    assertTrue(power.isFinishing());
  }

  CommonListViewActivity commonList(Activity from) {
    CommonListViewActivity c = AppRun.follow(from, CommonListViewActivity.class);
    settle();
    return c;
  }

  @Test
  public void commonListsAndTheirRouting() throws Exception {
    // My maintenance -> Bank account: the bank-account menu (22)
    SubOptionsActivity maintenance = subOptions(7);
    RecyclerView subs = maintenance.findViewById(R.id.rv_sub_options);
    AppRun.tap(row(subs, maintenance.getString(R.string.bank_account_txt)));
    CommonListViewActivity bank = commonList(maintenance);
    ListView list = bank.findViewById(R.id.listview);
    assertEquals(Arrays.asList("Add Bank Account", "Delete Account"), rows(list));
    AppRun.tap(row(list, "Delete Account"));
    assertEquals(61, started(bank, DeleteAccountActivity.class).getIntExtra("e7.k", 0));
    // Payee account: the payee menu (29)
    AppRun.tap(row(subs, maintenance.getString(R.string.payee_account_txt)));
    CommonListViewActivity payees = commonList(maintenance);
    list = payees.findViewById(R.id.listview);
    assertEquals(Arrays.asList("Add Payee", "Payees", "Delete Payee"), rows(list));
    AppRun.tap(row(list, "Payees"));
    assertEquals(79, started(payees, ViewDeletePayeeActivity.class).getIntExtra("e7.k", 0));

    // the maintenance menu of application type 2 (68): Manage Cards -> the card menu (30)
    CommonListViewActivity menu = commonList(68);
    list = menu.findViewById(R.id.listview);
    assertEquals(6, list.getAdapter().getCount());
    AppRun.tap(row(list, "Manage Cards"));
    CommonListViewActivity cards = commonList(menu);
    list = cards.findViewById(R.id.listview);
    AppRun.tap(row(list, "Delete Card"));
    assertEquals(58, started(cards, DeleteCardActivity.class).getIntExtra("e7.k", 0));
    // the PIN menu (33): reset PIN is type 8
    CommonListViewActivity pins = commonList(33);
    list = pins.findViewById(R.id.listview);
    AppRun.tap(list.getChildAt(2));
    assertEquals(8, started(pins, ChangePinMenuActivity.class).getIntExtra("type", 0));
    // account services (41): cheque status is the account list 8, the last row is not offered
    CommonListViewActivity services = commonList(41);
    list = services.findViewById(R.id.listview);
    AppRun.tap(row(list, "Cheque Status"));
    assertEquals(8, started(services, AccountListActivity.class).getIntExtra("e7.k", 0));
    AppRun.tap(list.getChildAt(4));
    assertEquals(dash.getString(R.string.coming_soon), ShadowToast.getTextOfLatestToast());
    // an unknown list: "Not available", and OK closes it
    CommonListViewActivity none = commonList(99);
    assertNotNull(withText(none.getWindow().getDecorView(), none.getString(R.string.not_available_txt)));
    AppRun.tap(dialogButton(none, R.id.positive_btn));
    assertTrue(none.isFinishing());
  }
}
