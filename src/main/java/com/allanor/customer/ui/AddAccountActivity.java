/*
 * Hosts the add-bank-account flow in a single fragment container. It first shows
 * AddBankAccountFragment, then sends the account model held by EotWalletApplication to the
 * addBankAccount service, and on a successful reply swaps in a ReceiptFragment. The
 * application-wide model is the shared state between these steps: sendAddAccountRequest reads it,
 * notifyResult stores the server's reply back into it, and showFragment(54) reads that reply to
 * build the receipt. Each repository callback moves its work onto the UI thread before it
 * dismisses the progress dialog and shows an alert or the receipt.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.AccountMaintenance;
import com.allanor.customer.model.BaseModel;

import java.util.HashMap;

import app.dashboard.AddBankAccountFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import app.delivery.ActivityConfig;
import app.error.CodedException;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

public class AddAccountActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {
    public static String TAG = AddAccountActivity.class.getName();
    /**
     * Created in onCreate and reused for every request. sendAddAccountRequest makes this activity
     * its listener and onDestroy clears it.
     */
    public WalletRepository accountPresenter;
    /**
     * Set from the "e7.k" extra, 60 when absent; the drawer setup below uses a fixed 60 rather
     * than this value.
     */
    public int mode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        accountPresenter = new WalletRepository();
        Intent intent = getIntent();
        mode = intent.getIntExtra("e7.k", 60);
        setupNavigationDrawer(new ActivityConfig(60).build());
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragments, and adding another would stack a second form in the container.
        if (savedInstanceState == null)
            showFragment(60);
    }

    /**
     * Code 54 replaces the container with a receipt for the shared model's success response; every
     * other code adds the account form. The transaction is committed even when the 54 branch adds
     * nothing.
     */
    public void showFragment(int transType) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (transType) {
            default:
                Fragment fragment = new AddBankAccountFragment();
                transaction.add(R.id.container, fragment, AddBankAccountFragment.class.getName());
                break;

            case 54: {
                BaseModel bModel = null;
                try {
                    bModel = (AccountMaintenance) EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                if (bModel != null)
                    transaction.replace(R.id.container, ReceiptFragment.newInstance(bModel.getSuccessResponse()), ReceiptFragment.class.getName());
                break;
            }

        }
        transaction.commit();
    }

    @Override
    public void onPinEntered(String pin) {

    }

    public void sendAddAccountRequest() {
        // Progress is shown through uiHandler before the request starts; each result callback
        // dismisses it.
        String busyMessage = StringResources.getString(370);
        uiHandler.post(new ProgressDialogTask(this, this, busyMessage));
        try {
            // Must be set before sendRequest so that the reply reaches notifyResult, notifyFailure
            // or notifyException on this activity.
            accountPresenter.listener = this;
            AccountMaintenance accountMaintenance = (AccountMaintenance) EotWalletApplication.getModelToTakeAction();
            accountPresenter.fillTransactionFields(accountMaintenance);
            // Type 37 is the value notifyResult checks before treating a success as this account
            // request.
            accountMaintenance.setTransactionType(37);
            HashMap<String, String> params = new HashMap<>();
            params.put("applicationId", EotWalletApplication.instance.getApplicationId());
            accountPresenter.sendRequest(accountMaintenance, "rest/service/addBankAccount", params, false);
        } catch (CodedException e) {
            // notifyFailure dismisses the progress dialog but alerts only on FAILED, so this
            // EXCEPTION status closes the progress without showing a message.
            accountPresenter.listener.notifyFailure(ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the repository's reference to this activity once the activity is destroyed.
        accountPresenter.listener = null;
    }

    @Override
    public void onPinCleared() {

    }

    @Override
    public void onTransactionUpdate(String title, String msg) {

    }

    @Override
    public void onPrint() {
        restartDashboard();
    }

    @Override
    public void notifyResult(final ResultStatus status, final Object objectResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // The cast comes before the status check, so every result object passed in must be
                // a BaseModel.
                BaseModel msgPojo =(BaseModel) objectResult;
                if (status == ResultStatus.SUCCESS) {
                    //Check transaction type
                    if (msgPojo.getTransactionType() == 37) {
                        AccountMaintenance accMaintenance = (AccountMaintenance) msgPojo;
                        String successResponse = accMaintenance.getSuccessResponse();
                        if (successResponse != null)
                            android.util.Log.d(TAG, "Server Msg : " + successResponse);
                        // Stored before showFragment(54), which reads this model back to build the
                        // receipt; in the reverse order the receipt would come from the model held
                        // before the reply.
                        EotWalletApplication.setModelToTakeAction(accMaintenance);
                        showFragment(54);
                    }
                } else if (status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(AddAccountActivity.this, StringResources.getString(811), msgPojo.getMessageDescription());
                }
            }
        });

    }

    @Override
    public void notifyFailure(final ResultStatus status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(AddAccountActivity.this, StringResources.getString(811), message);
                }

            }
        });

    }

    @Override
    public void notifyUpdate(String s, String s1) {
        showErrorDialog(s, s1);
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AlertHelper.showDismissableDialog(AddAccountActivity.this, StringResources.getString(811), exception.getMessage());
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the receipt, back restarts the dashboard instead of returning to the finished form;
        // everywhere else back keeps its default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG);
            if (fragment != null) {
                if (fragment instanceof ReceiptFragment) {
                    restartDashboard();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
