/*
 * Runs a payee fund transfer inside one fragment container, which moves from the transfer form (7)
 * to the PIN entry (53) and then to the receipt (54). At creation it makes sure the
 * application-wide action model is a FundTransfer. When a PIN arrives, onPinEntered builds a
 * FundTransfer from the payee field with the hashed PIN, stores it and asks a new
 * TransactionRepository to submit it. Replies come through the LiveData observer or the notify
 * callbacks: a type-55 success shows the receipt, and failures show a dialog whose OK button can
 * resubmit through the PIN fragment. Back on the receipt, and its print button, restart the
 * dashboard.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.dashboard.PayeeFundTransferFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import app.delivery.ActivityConfig;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import logging.Logger2;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.Payee;

/**
 * Receives onPinEntered and onPinCleared from TransactionPinFragment, and onPrint from
 * ReceiptFragment.
 */
public class PayeeFundTransferActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener,
        TransactionPinFragment.TransactionListener {

    /**
     * Logging tag, used in showFragment and notifyResult.
     */
    public static String TAG = PayeeFundTransferActivity.class.getName();

    /**
     * Read in onPinEntered, so it must hold the payee's alias, account number, amount and remarks
     * by the time a PIN is entered.
     */
    public Payee payee;
    /**
     * Read from the "e7.k" intent extra with 7 as the default, and passed under the same key to
     * the form and PIN fragments.
     */
    public int transferType = 0;

    /**
     * Null until the first PIN entry; onDestroy clears its listener when it exists.
     */
    public TransactionRepository payController;
    public MutableLiveData<ApiResult> getResultObservable = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        transferType = getIntent().getIntExtra
                ("e7.k", 7);
        ActivityConfig config = new ActivityConfig(4);
        setupNavigationDrawer(config.getTitle());
        // AccountListActivity stores the FundTransfer of the paying account before opening this
        // screen; from the fund-transfer list none is stored yet, and the form fills one.
        try {
            if (!(EotWalletApplication.getModelToTakeAction() instanceof FundTransfer))
                EotWalletApplication.setModelToTakeAction(new FundTransfer());
        } catch (CodedException e) {
            e.printStackTrace();
        }
        // After recreation the fragment manager restores the existing fragments, so the form is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState == null)
            showFragment(7);

//        Observer
        getResultObservable.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                // Dismisses progress, then routes a failed ApiResult's message to notifyFailure
                // and a successful one's data to notifyResult.
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
    }


    // 7: fund transfer form, 53: transaction PIN, 54: confirm receipt
    public void showFragment(int requestCode) {
        // Cases 53 and 7 add a fragment on top of the container, while 54 replaces everything in
        // it with the receipt. The default case adds the form without arguments, so it gets no
        // transferType.
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment nextFragment;
        switch (requestCode) {
            case 53:
                nextFragment = new TransactionPinFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("e7.k", transferType);
                nextFragment.setArguments(bundle);
                fragmentTransaction.add(R.id.container, nextFragment, TransactionPinFragment.
                        TAG);
                break;
            case 54:
                Logger2.debug(TAG, "Need to display Confirm Receipt Screen ");
                BaseModel model = null;
                try {
                    // The receipt reads the success response of the FundTransfer that notifyResult
                    // stored just before calling showFragment(54).
                    model = (FundTransfer) EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                fragmentTransaction.replace(R.id.container,
                        ReceiptFragment.newInstance(model.getSuccessResponse()), ReceiptFragment.TAG);
                break;
            case 7:
                Bundle bundleSend = new Bundle();
                bundleSend.putInt("e7.k", transferType);
                nextFragment = new PayeeFundTransferFragment();
                nextFragment.setArguments(bundleSend);
                fragmentTransaction.add(R.id.container, nextFragment, PayeeFundTransferFragment
                        .TAG);
                break;
            default:
                nextFragment = new PayeeFundTransferFragment();
                fragmentTransaction.add(R.id.container, nextFragment, PayeeFundTransferFragment
                        .TAG);
                break;
        }

        // The commit is asynchronous, so the new fragment is attached on a later main-thread pass.
        fragmentTransaction.commit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the receipt screen, back restarts the dashboard and consumes the key instead of
        // popping fragments. In every other state, the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG)
                instanceof ReceiptFragment) {
            restartDashboard();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPinCleared() {
    }

    @Override
    public void onPrint() {
        // The receipt's print button also returns to the dashboard.
        restartDashboard();
    }

    @Override
    public void onPinEntered(String pin) {
        String message = getString(R.string.fund_transfer_txt);
        // Shows progress until a notify method or the observer dismisses it.
        uiHandler.post(new ProgressDialogTask(PayeeFundTransferActivity.this, PayeeFundTransferActivity.this, message));
        Payee payee = this.payee;
        FundTransfer fundTransfer = new FundTransfer();
        // Alias type and alias come from the payee.
        fundTransfer.setAliasType(payee.getAliasType());
        fundTransfer.setAccountAlias(payee.getAccountAlias());
//        Directly setting the paying account alias
        fundTransfer.setPayeeMobileNumber(payee.getPayeeAccountNumber());
        fundTransfer.setAmount(payee.getAmount());
        fundTransfer.setRemarks(payee.getRemarks());
        System.out.println("fundTransfer hello= " + fundTransfer.getRemarks());
        // Only the hash of the PIN is put in the model.
        fundTransfer.setTransactionPIN(EotWalletApplication.instance.cipher.hash(pin));
        // The new transfer replaces the action model before the request is made.
        EotWalletApplication.setModelToTakeAction(fundTransfer);
        // Each PIN entry builds a new repository on the shared observable, which onCreate observes.
        payController = new TransactionRepository(getResultObservable);
        payController.requestFundTransfer(PayeeFundTransferActivity.this);

    }

    @Override
    public void onDestroy() {
        if (payController != null) {
            // Stops the repository from calling back into this activity once it is being
            // destroyed.
            payController.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void notifyResult(final ResultStatus status, final Object modelObject) {
        // Posted to the UI thread because it touches dialogs and fragments; when called from the
        // observer, which runs on the main thread, runOnUiThread runs it at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                BaseModel resultModel = (BaseModel) modelObject;
                if (status == ResultStatus.SUCCESS) {
                    // 55: fund transfer
                    if (resultModel.getTransactionType() == 55) {
                        // The returned transfer becomes the action model, so the receipt shown by
                        // showFragment(54) displays its success response.
                        FundTransfer transfer = (FundTransfer) resultModel;
                        String serverMessage = transfer.getSuccessResponse();
                        if (serverMessage != null) {
                            Logger2.log(TAG, "Server Msg : " + serverMessage);
                        }
                        EotWalletApplication.setModelToTakeAction(transfer);
                        PayeeFundTransferActivity.this.showFragment(54);

                    }
                } else if (status == ResultStatus.FAILED) {
                    // When the PIN fragment is present and passes isAdded(), the failure dialog's OK
                    // button resubmits the PIN through submitPin. Otherwise a plain dialog with
                    // the server description is shown.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                    if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogController, View v) {
                                if (v.getId() == R.id.positive_btn) {
                                    dialogController.dismiss();
                                    TransactionPinFragment pinFragment = (TransactionPinFragment)
                                            PayeeFundTransferActivity.this.getSupportFragmentManager()
                                                    .findFragmentByTag(TransactionPinFragment.TAG);
                                    pinFragment.submitPin();
                                }
                            }
                        };

                        // The dialog text is fixed as "Invalid Data" rather than the server's
                        // description.
                        AlertHelper.showDialogPositive(PayeeFundTransferActivity.this, getString(R.string.failed_txt),
                                "Invalid Data", getString(R.string.ok_txt), buttonListener);
                    } else {
                        AlertHelper.showDismissableDialog(PayeeFundTransferActivity.this,
                                getString(R.string.failed_txt), resultModel.getMessageDescription());
                    }
                }
            }
        });
    }

    @Override
    public void notifyFailure(final ResultStatus status, final String errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (status == ResultStatus.SUCCESS) {
                    int type = transferType;
                } else if (status == ResultStatus.FAILED) {
                    // Uses the same resubmit-or-plain-dialog choice as notifyResult, but both
                    // dialogs show errorCode as the message.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                    if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogController, View v) {
                                if (v.getId() == R.id.positive_btn) {
                                    dialogController.dismiss();
                                    TransactionPinFragment pinFragment = (TransactionPinFragment)
                                            PayeeFundTransferActivity.this.getSupportFragmentManager()
                                                    .findFragmentByTag(TransactionPinFragment.TAG);
                                    pinFragment.submitPin();
                                }
                            }
                        };
                        AlertHelper.showDialogPositive(PayeeFundTransferActivity.this, getString(R.string.failed_txt),
                                errorCode, getString(R.string.ok_txt), buttonListener);
                    } else {
                        AlertHelper.showDismissableDialog(PayeeFundTransferActivity.this, getString(R.string.failed_txt), errorCode);
                    }
                }
            }
        });

    }

    @Override
    public void notifyUpdate(String updateMessage, String exception) {
        // Update notices are shown through showErrorDialog with the message and exception text.
        showErrorDialog(updateMessage, exception);
    }

    @Override
    public void onTransactionUpdate(String eventName, String eventValue) {

    }

    @Override
    public void notifyException(final ResultStatus status, final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Exceptions use the same resubmit-or-plain-dialog choice, with the exception's
                // message as the dialog text.
                Fragment fragment = PayeeFundTransferActivity.this.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                    com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialogController, View v) {
                            if (v.getId() == R.id.positive_btn) {
                                dialogController.dismiss();
                                TransactionPinFragment pinFragment = (TransactionPinFragment)
                                        PayeeFundTransferActivity.this.getSupportFragmentManager()
                                                .findFragmentByTag(TransactionPinFragment.TAG);
                                pinFragment.submitPin();
                            }
                        }
                    };

                    AlertHelper.showDialogPositive(PayeeFundTransferActivity.this, getString(R.string.failed_txt),
                            ex.getMessage(), getString(R.string.ok_txt), buttonListener);
                } else {
                    AlertHelper.showDismissableDialog(PayeeFundTransferActivity.this, getString(R.string.failed_txt), ex.getMessage());
                }
            }
        });
    }
}
