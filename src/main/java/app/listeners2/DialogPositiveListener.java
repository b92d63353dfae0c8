/*
 * Closes a DialogPlus dialog when its positive button is clicked and does nothing for any other
 * view. Nine shared instances, one per screen, each carry a type code, and every branch of onClick
 * does the same check and dismiss. Because the listener keeps no per-screen state, a single static
 * instance can serve every dialog on its screen.
 */
package app.listeners2;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.R;
import com.allanor.customer.ui.CashBackListActivity;
import com.allanor.customer.ui.GovernmentPaymentActivity;
import com.allanor.customer.ui.GroupAccountPaymentActivity;
import com.allanor.customer.ui.NRAPaymentActivity;
import com.allanor.customer.ui.OfferActivity;
import com.allanor.customer.ui.RedeemActivity;
import com.allanor.customer.ui.RewardsListActivity;
import com.allanor.customer.ui.VoucherActivity;

public final class DialogPositiveListener implements com.orhanobut.dialogplus.OnClickListener {
    /**
     * Picks a branch in onClick. Every branch behaves the same, so the value affects only which
     * class constant is read.
     */
    public final int type;

    /**
     * These shared, immutable instances are meant to be reused instead of constructing new
     * listeners. Each holds only its type code.
     */
    public static final DialogPositiveListener CASH_BACK_LIST = new DialogPositiveListener(0);
    public static final DialogPositiveListener GOVERNMENT_PAYMENT = new DialogPositiveListener(1);
    public static final DialogPositiveListener GROUP_ACCOUNT_PAYMENT = new DialogPositiveListener(2);
    /**
     * Type 3 has no case of its own and falls to the default branch, which still dismisses on a
     * positive click.
     */
    public static final DialogPositiveListener EMPTY_ACTION = new DialogPositiveListener(3);
    public static final DialogPositiveListener NRA_PAYMENT = new DialogPositiveListener(4);
    public static final DialogPositiveListener OFFER = new DialogPositiveListener(5);
    public static final DialogPositiveListener REDEEM = new DialogPositiveListener(6);
    public static final DialogPositiveListener REWARDS_LIST = new DialogPositiveListener(7);
    public static final DialogPositiveListener VOUCHER = new DialogPositiveListener(8);

    /**
     * Accepts any int. Values outside the listed cases run the default branch with the same
     * dismiss behaviour.
     */
    public DialogPositiveListener(int type) {
        this.type = type;
    }

    @Override
    public void onClick(DialogPlus dialogController, View view) {
        // Every case, including the default, dismisses only when the positive button was clicked
        // and a dialog was passed in.
        switch (type) {
            case 0: {
                // CashBackListActivity
                int INTENT_ARG_CREATE_ACCOUNT = CashBackListActivity.DEFAULT_FLAG;
                // The flag stays false for a null view or any other id, so a click on a negative
                // or neutral button is ignored here.
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                // A null dialogController is skipped quietly rather than throwing, even when the
                // positive button was clicked.
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
            case 1: {
                // GovernmentPaymentActivity
                int PERMISSION_REQUEST = GovernmentPaymentActivity.DEFAULT_FLAG;
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
            case 2: {
                // GroupAccountPaymentActivity
                int PERMISSION_REQUEST = GroupAccountPaymentActivity.DEFAULT_FLAG;
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
            case 4: {
                // NRAPaymentActivity
                int PERMISSION_REQUEST = NRAPaymentActivity.DEFAULT_FLAG;
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
            case 5: {
                // OfferActivity
                int DEFAULT_STATE = OfferActivity.DEFAULT_STATE;
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
            case 6: {
                // RedeemActivity
                int WARN_INTERVAL_IN_MS = RedeemActivity.DEFAULT_FLAG;
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
            case 7: {
                // RewardsListActivity
                int TRANSACTION_SNACKBAR_INTERVAL_IN_MS = RewardsListActivity.DEFAULT_FLAG;
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
            // Also handles type 3 (EMPTY_ACTION) and any other unlisted code.
            default: {
                // VoucherActivity
                int RESTART_IN_MS = VoucherActivity.DEFAULT_FLAG;
                boolean bl = false;
                if (view != null && view.getId() == R.id.positive_btn) {
                    bl = true;
                }
                if (bl && dialogController != null) {
                    dialogController.dismiss();
                    break;
                }
                break;
            }
        }
    }
}
