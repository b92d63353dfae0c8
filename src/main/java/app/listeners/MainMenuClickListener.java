/*
 * Dispatches taps on the main menu and its sub-menus: the fixed mode names the menu, and the
 * position names the entry. Most entries start a screen with a number under the extra key e7.k,
 * and several also finish the current activity. Entries that begin a transaction first build a
 * fresh model carrying the alias type and account alias of the shared model. That new model is
 * then stored back as the shared model for the next screen and later listeners.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.model.CardMaintenance;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.Sale;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.AccountListActivity;
import com.allanor.customer.ui.AddAccountActivity;
import com.allanor.customer.ui.ChangePinMenuActivity;
import com.allanor.customer.ui.CommonListViewActivity;
import com.allanor.customer.ui.ConfirmCardRegActivity;
import com.allanor.customer.ui.DeleteAccountActivity;
import com.allanor.customer.ui.SaleOtherBnkSerActivity;
import com.allanor.customer.ui.SmsCashActivity;

import app.error.CodedException;

public class MainMenuClickListener extends BaseItemClickListener {

    /**
     * Chooses which menu table onItemClick applies; it is set once in the constructor.
     */
    public final int mode;

    public MainMenuClickListener(Activity activity, int callingRequestCode, int mode) {
        super(activity, callingRequestCode);
        this.mode = mode;
    }

    /**
     * Mode 0 opens AccountListActivity with 2, 3, 4 or 8 for positions 0 to 3, so one screen
     * serves four entries told apart by that number; position 4 only shows a toast. Mode 2 ignores
     * taps.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                if (position == 0) {
                    Intent intent = new Intent(activity, AccountListActivity.class);
                    intent.putExtra("e7.k", 2);
                    activity.startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(activity, AccountListActivity.class);
                    intent.putExtra("e7.k", 3);
                    activity.startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(activity, AccountListActivity.class);
                    intent.putExtra("e7.k", 4);
                    activity.startActivity(intent);
                } else if (position == 3) {
                    Intent intent = new Intent(activity, AccountListActivity.class);
                    intent.putExtra("e7.k", 8);
                    activity.startActivity(intent);
                } else if (position == 4) {
                    Toast.makeText(activity, EotWalletApplication.instance.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                }
                break;
            // Modes 1 and 4 finish the current activity after starting the next list, so Back does
            // not return to this menu.
            case 1:
                if (position == 0) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 41);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (position == 1) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 47);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 2:
                break;
            case 3:
                // The tapped row's text becomes the card alias, so the adapter's items must give
                // the alias from toString.
                String selectedCard = parent.getItemAtPosition(position).toString();
                CardMaintenance cardMaintenance = new CardMaintenance();
                cardMaintenance.setCardAlias(selectedCard);
                // The shared model is replaced by one holding only the chosen alias before
                // ConfirmCardRegActivity starts.
                EotWalletApplication.setModelToTakeAction(cardMaintenance);
                Intent intent = new Intent(activity, ConfirmCardRegActivity.class);
                // Uses 57, the same number FundTransferClickListener passes when opening its card
                // list.
                intent.putExtra("e7.k", 57);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 4:
                if (position == 0) {
                    Intent intent1 = new Intent(activity, CommonListViewActivity.class);
                    intent1.putExtra("e7.k", 19);
                    activity.startActivity(intent1);
                    activity.finish();
                } else if (position == 1) {
                    Intent intent1 = new Intent(activity, CommonListViewActivity.class);
                    intent1.putExtra("e7.k", 28);
                    activity.startActivity(intent1);
                    activity.finish();
                }
                break;
            case 5:
                if (position == 0) { //Add Account
                    Intent intent1 = new Intent(activity, AddAccountActivity.class);
                    intent1.putExtra("e7.k", 60);
                    // Mode 5 opens the add or delete account screens without finishing the menu.
                    activity.startActivity(intent1);
                } else if (position == 1) { //Delete Account
                    Intent intent1 = new Intent(activity, DeleteAccountActivity.class);
                    intent1.putExtra("e7.k", 61);
                    activity.startActivity(intent1);
                }
                break;
            case 6:
                // The intent is built once, and the position only sets its type extra: 3, 5 or 8
                // for positions 0 to 2. Any other position starts the screen with no type extra.
                Intent intentPin = new Intent(activity, ChangePinMenuActivity.class);
                if (position == 0) {
                    intentPin.putExtra("type", 3);
                } else if (position == 1) {
                    intentPin.putExtra("type", 5);
                } else if (position == 2) {
                    intentPin.putExtra("type", 8);
                }
                activity.startActivity(intentPin);
                break;
            default:
                // Positions 0, 1 and 3 need the shared model to be a TransactionBaseModel. Its
                // alias type and account alias are copied into a new Sale, SMSCash or BillPayment,
                // which then replaces it.
                try {
                    if (position == 0) {
                        TransactionBaseModel baseModel = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
                        // A new model is built instead of changing the shared one, so only the
                        // alias type and account alias carry over.
                        TransactionBaseModel sale = new Sale();
                        sale.setAliasType(baseModel.getAliasType());
                        sale.setAccountAlias(baseModel.getAccountAlias());
                        EotWalletApplication.setModelToTakeAction(sale);
                        Intent intent1 = new Intent(activity, SaleOtherBnkSerActivity.class);
                        intent1.putExtra("e7.k", 11);
                        activity.startActivity(intent1);
                    } else if (position == 1) {
                        TransactionBaseModel baseModel = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
                        TransactionBaseModel smsCash = new SMSCash();
                        smsCash.setAliasType(baseModel.getAliasType());
                        smsCash.setAccountAlias(baseModel.getAccountAlias());
                        EotWalletApplication.setModelToTakeAction(smsCash);
                        Intent intent1 = new Intent(activity, SmsCashActivity.class);
                        intent1.putExtra("e7.k", 12);
                        activity.startActivity(intent1);
                    } else if (position == 2) {
                        // No model is stored here, so the list opened with 13 sees whatever shared
                        // model was already set.
                        Intent intent1 = new Intent(activity, CommonListViewActivity.class);
                        intent1.putExtra("e7.k", 13);
                        activity.startActivity(intent1);
                    } else if (position == 3) {
                        TransactionBaseModel baseModel = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
                        // BillerClickListener casts the shared model to BillPayment, so the model
                        // stored here is of the type it expects.
                        TransactionBaseModel billPayment = new BillPayment();
                        billPayment.setAliasType(baseModel.getAliasType());
                        billPayment.setAccountAlias(baseModel.getAccountAlias());
                        EotWalletApplication.setModelToTakeAction(billPayment);
                        Intent intent1 = new Intent(activity, CommonListViewActivity.class);
                        intent1.putExtra("e7.k", 16);
                        activity.startActivity(intent1);
                    }
                } catch (CodedException e) {
                    // A CodedException is only printed: no screen starts, and the user sees no
                    // alert.
                    e.printStackTrace();
                }
        }
    }

    /**
     * Every mode sets activity to null, so the listener must not handle clicks afterwards.
     */
    @Override
    public void clear() {
        switch (mode) {
            case 6:
                activity = null;
                break;
            case 5:
                activity = null;
                break;

            case 4:
                activity = null;
                break;

            case 3:
                activity = null;
                break;

            case 2:
                activity = null;
                break;
            case 1:
                activity = null;
            case 0:
                activity = null;
                break;
            default:
                activity = null;
                break;
        }
    }
}
