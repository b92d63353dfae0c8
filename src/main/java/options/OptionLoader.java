package options;

import android.app.Activity;

import com.allanor.customer.R;

import app.listeners.BaseItemClickListener;
import app.listeners.BillerClickListener;
import app.listeners.FundTransferClickListener;
import app.listeners.ListClickListener;
import app.listeners.MainMenuClickListener;
import app.listeners.MaintenanceClickListener;
import app.listeners.PayeeClickListener;
import app.listeners.SendMoneyClickListener;
import app.listeners.SettingsClickListener;
import app.masterdata.ResultListener;
import util.StringResources;

/*
 * Picks, for one list type ("e7.k" of CommonListViewActivity), the click
 * listener from app.listeners and the row titles of that menu. Each title list follows the rows
 * its listener tests, in the same order, so row i of getItems() is what position i of the
 * listener acts on. List types whose rows the activity builds itself (16 billers, 24/32 wallet
 * accounts, 57 card accounts) only get their listener here; getItems() gives null for them.
 * An unknown list type gets MainMenuClickListener mode 2, which ignores every tap, and no rows,
 * so the activity shows its "not available" dialog.
 */
public class OptionLoader {

    public final Activity activity;
    public final int listType;
    public final ResultListener resultListener;
    /** The click listener of this list; CommonListViewActivity detaches it in onDestroy. */
    public BaseItemClickListener listener;
    public String[] items;

    public OptionLoader(Activity activity, int listType, ResultListener resultListener) {
        this.activity = activity;
        this.listType = listType;
        this.resultListener = resultListener;
        load();
    }

    public BaseItemClickListener getClickListener() {
        return listener;
    }

    public String[] getItems() {
        return items;
    }

    private String text(int resId) {
        return activity.getString(resId);
    }

    private void load() {
        switch (listType) {
            case 4:
                // fund transfer: direct transfer, transfer to a payee
                listener = new FundTransferClickListener(activity, listType, 0);
                items = new String[]{text(R.string.fund_transfer_txt), text(R.string.payee_account_txt)};
                break;
            case 13:
                // top-up menu: row 0 is not offered yet, row 1 opens the top-up screen
                listener = new FundTransferClickListener(activity, listType, 2);
                items = new String[]{text(R.string.buy_nilebet_unit), text(R.string.top_up_txt)};
                break;
            case 30:
                // card maintenance: add a card, confirm a card registration, delete a card
                listener = new FundTransferClickListener(activity, listType, 1);
                items = new String[]{text(R.string.add_card_txt), StringResources.get(86), StringResources.get(87)};
                break;
            case 16:
                listener = new BillerClickListener(activity, listType);
                break;
            case 19:
                // last transaction receipts by transaction type (128, 110, 115, 110, 82, 83, 80, 55)
                listener = new ListClickListener(activity, listType, resultListener, 0);
                items = new String[]{text(R.string.pay_txt), text(R.string.withdrawal_txt), text(R.string.cash_deposit_txt),
                        text(R.string.cash_withdrawal_txt), text(R.string.bill_payment_txt), text(R.string.sms_cash_txt),
                        text(R.string.top_up_txt), text(R.string.fund_transfer_txt)};
                break;
            case 28:
                // last transaction receipts by transaction type (110, 115, 82, 110, 83, 80, 55, 100)
                listener = new ListClickListener(activity, listType, resultListener, 1);
                items = new String[]{text(R.string.withdrawal_txt), text(R.string.cash_deposit_txt), text(R.string.bill_payment_txt),
                        text(R.string.cash_withdrawal_txt), text(R.string.sms_cash_txt), text(R.string.top_up_txt),
                        text(R.string.fund_transfer_txt), text(R.string.sale_txt)};
                break;
            case 21:
                // last transaction receipts (110, 115, 82, 110, 83, 80, 55)
                listener = new SettingsClickListener(activity, listType, resultListener);
                items = new String[]{text(R.string.withdrawal_txt), text(R.string.cash_deposit_txt), text(R.string.bill_payment_txt),
                        text(R.string.cash_withdrawal_txt), text(R.string.sms_cash_txt), text(R.string.top_up_txt),
                        text(R.string.fund_transfer_txt)};
                break;
            case 22:
                // bank accounts: add, delete
                listener = new MainMenuClickListener(activity, listType, 5);
                items = new String[]{StringResources.get(366), StringResources.get(367)};
                break;
            case 24:
            case 32:
                // set default account; the rows are the wallet accounts
                listener = new MaintenanceClickListener(activity, listType, resultListener, 0);
                break;
            case 25:
                listener = new SendMoneyClickListener(activity, listType, resultListener);
                items = new String[]{text(R.string.send_money_txt)};
                break;
            case 29:
                // payees: add, view, delete
                listener = new PayeeClickListener(activity, listType, resultListener);
                items = new String[]{StringResources.get(365), StringResources.get(837), StringResources.get(113)};
                break;
            case 33:
                // PIN menu: login PIN (type 3), transaction PIN (type 5), reset PIN (type 8)
                listener = new MainMenuClickListener(activity, listType, 6);
                items = new String[]{text(R.string.change_login_pin_txt), text(R.string.change_transaction_pin_txt), text(R.string.reset_pin)};
                break;
            case 40:
                // maintenance menu (rows 0 and 3 are not offered yet)
                listener = new MaintenanceClickListener(activity, listType, resultListener, 2);
                items = new String[]{text(R.string.account_mainenance_txt), StringResources.get(160), StringResources.get(355),
                        text(R.string.my_profile_txt), StringResources.get(149), text(R.string.send_money_txt), text(R.string.sync_profile)};
                break;
            case 68:
                // maintenance menu (rows 0 and 2 are not offered yet)
                listener = new MaintenanceClickListener(activity, listType, resultListener, 1);
                items = new String[]{text(R.string.account_mainenance_txt), StringResources.get(84), text(R.string.my_profile_txt),
                        StringResources.get(149), text(R.string.change_pinn_txt), text(R.string.sync_profile)};
                break;
            case 41:
                // account services: balance, mini statement, fund transfer, cheque status, (not offered yet)
                listener = new MainMenuClickListener(activity, listType, 0);
                items = new String[]{text(R.string.balance_enquiry_txt), text(R.string.mini_statement_txt), text(R.string.fund_transfer_txt),
                        StringResources.get(377), text(R.string.calculate_service_charges_txt)};
                break;
            case 47:
                // payments: sale, SMS cash, top up, bill payment
                listener = new MainMenuClickListener(activity, listType, 7);
                items = new String[]{text(R.string.sale_txt), text(R.string.sms_cash_txt), text(R.string.top_up_txt), text(R.string.bill_payment_txt)};
                break;
            case 57:
                // the rows are the card accounts; a tap confirms that card's registration
                listener = new MainMenuClickListener(activity, listType, 3);
                break;
            default:
                listener = new MainMenuClickListener(activity, listType, 2);
                items = new String[0];
                break;
        }
    }
}
