/*
 * Hosts the SMS cash flow in one container: a form fragment, then a PIN fragment, then a receipt,
 * chosen by the number given to showFragment. The starting screen comes from the intent extra
 * "e7.k", which is also kept in mode and handed on to the PIN fragment. When a PIN is entered, it
 * is encrypted into the SMSCash model held by EotWalletApplication, and the repository is started
 * with both this activity and resultLiveData. Outcomes therefore arrive either through the
 * observer set in onCreate or through the notify callbacks directly. Success shows the receipt
 * built from the stored model, and failures show dialogs whose OK resubmits the PIN while the PIN
 * fragment is attached.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.TransactionBaseModel;

import app.dashboard.ReceiptFragment;
import app.dashboard.SmsCashFragment;
import app.dashboard.TransactionPinFragment;

import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository2;

import storage.ApiResult;

import app.error.CodedException;

import com.orhanobut.dialogplus.DialogPlus;

import app.ui.AlertHelper;

public class SmsCashActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {
    public static String TAG = SmsCashActivity.class.getName();

    /**
     * Screen number read from the "e7.k" extra in onCreate; it picks the first fragment and is
     * forwarded unchanged to the PIN fragment under the same key.
     */
    public int mode = 0;

    /**
     * Handed to TransactionRepository2 in onPinEntered; the observer registered in onCreate turns
     * each posted ApiResult into a notifyFailure or notifyResult call.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    // 12: SMS cash form with optional mobile number, 53: PIN entry, 54: receipt, anything else: SMS cash form
    public void showFragment(int transactionType) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // The form is added rather than replaced, and no transaction is put on the back stack;
        // mobile_number is copied into the fragment's arguments only when the launching intent
        // carries it.
        if (transactionType == 12) {
            SmsCashFragment smsCashFragment = new SmsCashFragment();
            if (getIntent().hasExtra("mobile_number")) {
                Bundle args = new Bundle();
                args.putString("mobile_number", getIntent().getStringExtra("mobile_number"));
                smsCashFragment.setArguments(args);
            }

            transaction.add(R.id.container, smsCashFragment, SmsCashFragment.TAG);
        } else if (transactionType == 54) {
            try {
                // The receipt text comes from the SMSCash stored by notifyResult, so that model
                // must be set first; if reading it throws CodedException, nothing is placed, but
                // the empty transaction is still committed below.
                transaction.replace(R.id.container, ReceiptFragment.newInstance(((SMSCash) EotWalletApplication.getModelToTakeAction()).getSuccessResponse()), ReceiptFragment.TAG);
            } catch (CodedException e) {
                e.printStackTrace();
            }
        } else if (transactionType == 53) {
            TransactionPinFragment transactionPinFragment = new TransactionPinFragment();
            Bundle args = new Bundle();
            // The PIN fragment receives the same mode value under "e7.k", and replace removes
            // whatever form fragment was in the container.
            args.putInt("e7.k", mode);
            transactionPinFragment.setArguments(args);

            transaction.replace(R.id.container, transactionPinFragment, TransactionPinFragment.TAG);
        } else {
            SmsCashFragment smsCashFragment = new SmsCashFragment();
            transaction.add(R.id.container, smsCashFragment, SmsCashFragment.TAG);
        }
        transaction.commit();
    }

    @Override
    public void onPinEntered(String pin) {
        final String title = getString(R.string.sms_cash_txt);
        // The progress dialog is shown before the request starts. Every outcome path calls
        // dismissProgress.
        new ProgressDialogTask(this, this, title).run();

        try {
            TransactionBaseModel model = (SMSCash) EotWalletApplication.getModelToTakeAction();
            // The PIN goes into the shared model only in encrypted form, and the model is stored
            // back before initiateSmsCash is called.
            model.setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pin));
            EotWalletApplication.setModelToTakeAction(model);
            // This activity is passed as the listener and resultLiveData as the result holder, so
            // either path may deliver the outcome; each of them closes the progress dialog.
            new TransactionRepository2(resultLiveData).initiateSmsCash(this);
        } catch (CodedException e) {
            // A CodedException from the model or the cipher ends the attempt here: the progress
            // dialog closes, and OK on the failure dialog calls submitPin on the PIN fragment to
            // try again.
            dismissProgress();
            e.printStackTrace();

            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialogController, View btnClicked) {
                    if (btnClicked.getId() == R.id.positive_btn) {
                        dialogController.dismiss();
                        ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();

                    }
                }
            };
            AlertHelper.showDialogPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), listener);
        }
    }

    @Override
    public void onPinCleared() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_cash);

        Toolbar toolbar = findViewById(R.id.toolbar_sms_cash);
        toolbar.setTitle(getString(R.string.sms_cash_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        getDelegate().setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Bundle args = getIntent().getExtras();
        // An absent extra gives 0, which showFragment treats like any unlisted number, so the
        // plain form is shown.
        mode = args.getInt("e7.k", 0);
        // After recreation the fragment manager restores the previous fragment, so adding one
        // again would put a duplicate in the container.
        if (savedInstanceState == null) {
            showFragment(mode);
        }

        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Each posted result closes the progress dialog and is routed by its success flag:
                // a failed result passes only its message, while a successful one passes its data,
                // which notifyResult casts to SMSCash.
                ApiResult result = (ApiResult) o;
                dismissProgress();

                if (!result.success) {
                    notifyFailure(ResultListener.ResultStatus.FAILED, result.message);
                } else {
                    notifyResult(ResultListener.ResultStatus.SUCCESS, result.data);
                }
            }
        });
    }

    @Override
    public void onPrint() {
        // Leaving from the receipt restarts the dashboard instead of returning to the earlier
        // screens.
        restartDashboard();
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();

        // The cast runs before the status is checked, so every result passed here, successful or
        // not, has to be an SMSCash.
        SMSCash smsCashResult = (SMSCash) result;

        if (status == ResultListener.ResultStatus.SUCCESS) {
            // Only a successful result with transaction type 83 moves on, and it becomes the
            // shared model because showFragment(54) builds the receipt from that model. For any
            // other type the progress dialog closes and the screen stays as it is.
            if (smsCashResult.getTransactionType() == 83) {
                String message = smsCashResult.getSuccessResponse();
                if (message != null) {
                    Log.d(TAG, "Server Msg : " + message);
                }
                EotWalletApplication.setModelToTakeAction(smsCashResult);

                //create receipt
                showFragment(54);
            }
        } else if (status == ResultListener.ResultStatus.FAILED) {
            com.orhanobut.dialogplus.OnClickListener listener = null;

            // When getIsRegistered is 1, OK goes back. Otherwise OK retries the PIN, and only if
            // the PIN fragment is present and its isAdded() is true.
            if (smsCashResult.getIsRegistered() == 1) {
                listener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogController, View btnClicked) {
                        if (btnClicked.getId() == R.id.positive_btn) {
                            dialogController.dismiss();
                            onBackPressed();
                        }
                    }
                };
            } else {
                // Without an attached PIN fragment there is nothing to retry, so a plain
                // dismissible dialog is shown and the method returns before the OK dialog.
                Fragment confirmFragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                if (confirmFragment instanceof  TransactionPinFragment && confirmFragment.isAdded()) {
                    listener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialogController, View btnClicked) {
                            if (btnClicked.getId() == R.id.positive_btn) {
                                dialogController.dismiss();
                                ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();
                            }
                        }
                    };
                } else {
                    AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), smsCashResult.getMessageDescription());
                    return;
                }
            }
            AlertHelper.showDialogPositive(this, getString(R.string.failed_txt), smsCashResult.getMessageDescription(), getString(R.string.ok_txt), listener);
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();

        if (status == ResultListener.ResultStatus.FAILED) {
            // The retry dialog is offered only while the PIN fragment is attached; from the form
            // or the receipt, a plain dismissible dialog is shown. A status other than FAILED
            // shows nothing.
            Fragment confirmFragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
            if (confirmFragment instanceof  TransactionPinFragment && confirmFragment.isAdded()) {
                com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogController, View btnClicked) {
                        if (btnClicked.getId() == R.id.positive_btn) {
                            dialogController.dismiss();

                            ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();

                        }
                    }
                };
                AlertHelper.showDialogPositive(this, getString(R.string.failed_txt), message, getString(R.string.ok_txt), listener);
            } else {
                AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), message);
            }
        }
    }

    @Override
    public void onTransactionUpdate(String s, String s1) {

    }

    @Override
    public void notifyUpdate(String txnType, String statusMessage) {
        // Unlike the other notify methods, this one does not close the progress dialog before
        // showing the error.
        showErrorDialog(txnType, statusMessage);
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception e) {
        // The status argument is not checked: every exception closes the progress dialog and shows
        // its message, with a PIN retry on OK only while the PIN fragment is attached.
        dismissProgress();

        Fragment confirmFragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
        if (confirmFragment instanceof  TransactionPinFragment && confirmFragment.isAdded()) {

            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialogController, View btnClicked) {
                    if (btnClicked.getId() == R.id.positive_btn) {
                        dialogController.dismiss();
                        ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();
                    }
                }
            };

            AlertHelper.showDialogPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), listener);
        } else {
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the receipt restarts the dashboard and consumes the key; on any other screen the
        // default back handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG) instanceof ReceiptFragment) {
                restartDashboard();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like back, and super still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
