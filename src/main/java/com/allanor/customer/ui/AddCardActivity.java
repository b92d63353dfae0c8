/*
 * Hosts the add-card flow in one fragment container. It starts on AddCardFragment, and when the
 * repository reports a successful card reply, it stores that reply as the application-wide model.
 * It then replaces the form with a ReceiptFragment built from the reply's success response. The
 * result, failure and exception callbacks each switch to the UI thread and dismiss the progress
 * dialog, then either move on to the receipt or show an alert. From the receipt, both the print
 * button and back return to the dashboard.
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
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CardMaintenance;

import app.dashboard.AddCardFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import app.delivery.ActivityConfig;
import app.error.CodedException;
import app.masterdata.ResultListener.ResultStatus;
import util.StringResources;
import app.ui.AlertHelper;

public class AddCardActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {
    public static String TAG = AddCardActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        Intent intent = getIntent();
        // The drawer is configured from the "e7.k" extra, 56 when absent, while the first fragment
        // is always chosen with the fixed code 56.
        setupNavigationDrawer(new ActivityConfig(intent.getIntExtra("e7.k", 56)).build());
        // Skipped on recreation because the fragment manager restores the fragments already in the
        // container.
        if (savedInstanceState == null) {
            showFragment(56);
        }
    }
    /**
     * Code 54 swaps in the receipt for the card model stored by notifyResult; any other code adds
     * a fresh card form.
     */
    public  void showFragment( int transType) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (transType) {

            default: {
                Fragment fragment = new AddCardFragment();
                transaction.add(R.id.container, fragment, AddCardFragment.TAG);
                break;
            }
            case 54: {
                BaseModel bModel = null;
                try {
                    // Reads the model that notifyResult stored just before it called this branch.
                    bModel = (CardMaintenance) EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                transaction.replace(R.id.container, ReceiptFragment.newInstance(bModel.getSuccessResponse()), ReceiptFragment.TAG);
                break;
            }

        }
        transaction.commit();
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
                BaseModel msgPojo =(BaseModel) objectResult;
                if (status == ResultStatus.SUCCESS) {
                    //Check transaction type
                    if (msgPojo.getTransactionType() == 40) {
                        // Only type 40 replies reach this point and advance to the receipt; other
                        // successful replies just close the progress dialog.
                        CardMaintenance addPayeeResponse = (CardMaintenance) msgPojo;
                        String successResponse = addPayeeResponse.getSuccessResponse();
                        if (successResponse != null)
                            android.util.Log.d(TAG, "Server Msg : " + successResponse);
                        // Must come before showFragment(54), which reads this model back for the
                        // receipt text.
                        EotWalletApplication.setModelToTakeAction(addPayeeResponse);
                        showFragment(54);
                    }
                } else if (status == ResultStatus.FAILED) {
                        // For FAILED, the description carried by the returned model is shown; any
                        // other non-success status only dismisses progress.
                        AlertHelper.showDismissableDialog(AddCardActivity.this, StringResources.getString(811), msgPojo.getMessageDescription());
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
                // Only FAILED produces an alert; SUCCESS or any other status reported here just
                // dismisses the progress dialog.
                if (status == ResultStatus.SUCCESS) {

                } else if (status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(AddCardActivity.this, StringResources.getString(811), message);
                }

            }
        });

    }

    @Override
    public void notifyUpdate(String s, String s1) {
        // Runs on the caller's thread, unlike the other callbacks, which post their work to the UI
        // thread.
        showErrorDialog(s, s1);
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AlertHelper.showDismissableDialog(AddCardActivity.this, StringResources.getString(811), exception.getMessage());
            }
        });

    }

    @Override
    public void onPinEntered(String pin) {
    }


    @Override
    public void onPinCleared() {

    }

    @Override
    public void onTransactionUpdate(String title, String msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the receipt, back restarts the dashboard rather than returning to the completed form.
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
