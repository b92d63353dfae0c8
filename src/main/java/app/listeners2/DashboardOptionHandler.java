package app.listeners2;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.AccountListActivity;
import com.allanor.customer.ui.ChangePinMenuActivity;
import com.allanor.customer.ui.ChooseGroupAccountTypeActivity;
import com.allanor.customer.ui.ChooseLanguageActivity;
import com.allanor.customer.ui.HelpDeskActivity;
import com.allanor.customer.ui.LocateUsActivity;
import com.orhanobut.dialogplus.DialogPlus;

import app.dashboard.DashboardFragment;
import app.ui.AlertHelper;

/*
 * Opens the dashboard's account and support tiles (TestOptionAdapter ids 30 to
 * 37 and 47) for a DashboardFragment: balance and mini statement ask for the currency (and, in a
 * session with float and gratis accounts, for the account) the same way SubOptionsActivity does,
 * then open the account list ("e7.k" 2 or 3); the PIN tiles open ChangePinMenuActivity with the
 * type SubOptionsActivity uses (3 login PIN, 5 transaction PIN); the rest open their screens.
 */
public class DashboardOptionHandler {

    public final DashboardFragment fragment;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DashboardOptionHandler(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    /** Balance enquiry. */
    public void openOption30() {
        chooseCurrencyThenOpen(2);
    }

    /** Change transaction PIN. */
    public void openOption31() {
        openPinMenu(5);
    }

    /** Change login PIN. */
    public void openOption32() {
        openPinMenu(3);
    }

    /** Mini statement. */
    public void openOption33() {
        chooseCurrencyThenOpen(3);
    }

    /** Locate an agent. */
    public void openOption35() {
        start(new Intent(fragment.getActivity(), LocateUsActivity.class));
    }

    /** Change language. */
    public void openOption36() {
        start(new Intent(fragment.getActivity(), ChooseLanguageActivity.class));
    }

    /** Help desk. */
    public void openOption37() {
        start(new Intent(fragment.getActivity(), HelpDeskActivity.class));
    }

    /** Change the group account type. */
    public void openOption47() {
        start(new Intent(fragment.getActivity(), ChooseGroupAccountTypeActivity.class));
    }

    public final void openPinMenu(int type) {
        Intent intent = new Intent(fragment.getActivity(), ChangePinMenuActivity.class);
        intent.putExtra("type", type);
        start(intent);
    }

    public final void start(Intent intent) {
        fragment.startActivity(intent);
    }

    /**
     * Positive picks SSP and negative USD. With sessionFlag set a second dialog, posted 100 ms
     * later, picks the float (positive) or gratis (negative) account before the list opens.
     */
    public final void chooseCurrencyThenOpen(final int listType) {
        final Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        AlertHelper.showCancelableDialog(activity, "", activity.getString(R.string.choose_currency),
                activity.getString(R.string.ssp), activity.getString(R.string.usd),
                new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            EotWalletApplication.instance.setSspApp(true);
                        } else if (view.getId() == R.id.negative_btn) {
                            EotWalletApplication.instance.setSspApp(false);
                        }
                        dialog.dismiss();
                        if (EotWalletApplication.sessionFlag) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    chooseAccountThenOpen(activity, listType);
                                }
                            }, 100);
                        } else {
                            openAccountList(activity, listType);
                        }
                    }
                }, true);
    }

    public final void chooseAccountThenOpen(final Activity activity, final int listType) {
        AlertHelper.showCancelableDialog(activity, "", activity.getString(R.string.choose_account),
                activity.getString(R.string.float_txt), activity.getString(R.string.gratis_txt),
                new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            EotWalletApplication.instance.setFloatAccountSelected(true);
                        } else if (view.getId() == R.id.negative_btn) {
                            EotWalletApplication.instance.setFloatAccountSelected(false);
                        }
                        dialog.dismiss();
                        openAccountList(activity, listType);
                    }
                }, true);
    }

    public final void openAccountList(Activity activity, int listType) {
        Intent intent = new Intent(activity, AccountListActivity.class);
        intent.putExtra("e7.k", listType);
        activity.startActivity(intent);
    }
}
