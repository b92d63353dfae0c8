/*
 * Runs the electricity token purchase as steps shown in one fragment container: the payment form,
 * then PIN entry, then a receipt, each picked by the step number passed to showFragment. The
 * payment model moves between steps through the application-wide slot in EotWalletApplication.
 * onPinEntered adds the encrypted PIN and starts the request, and a successful reply is stored
 * there again before the receipt step reads it. Replies arrive through resultLiveData, which is
 * handed to the repository when it is created, and the observer routes each one to notifyFailure
 * or notifyResult. Failure dialogs shown while the PIN fragment is attached let OK call its
 * submitPin again.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ElectricityPaymentModel;
import com.allanor.customer.model.TransactionBaseModel;

import app.dashboard.ElectricityPaymentFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;

import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;

import app.error.CodedException;
import app.listeners2.DispatchHandler;
import app.ui.AlertHelper;
import logging.Logger2;

import storage.ApiResult;

public class ElectricityPaymentActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {
    public final String TAG = ElectricityPaymentActivity.class.getName();
    /**
     * Set each time step 53 builds a new PIN fragment; the retry handlers look the fragment up by
     * tag instead of using this field.
     */
    public TransactionPinFragment pinFragment;
    /** The fragment the failure dialog's OK removes (DispatchHandler); the PIN entry while it shows. */
    public androidx.fragment.app.Fragment currentFragment;
    /**
     * Replaced in onCreate by the "e7.k" extra (200 when absent) and handed to the PIN fragment
     * under the same key, so the 0 here lasts only until onCreate.
     */
    public int transferType = 0;

    /**
     * Presenter for the payment request
     */
    public TransactionRepository paymentPresenter;

    /**
     * The live data to observe for result.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_fund_transfer);
        // The repository publishes its replies into resultLiveData, which is observed at the end
        // of onCreate.
        paymentPresenter = new TransactionRepository(resultLiveData);

        /*
         * Fetching the intent value
         */
        transferType = getIntent().getIntExtra("e7.k", 200);

        Toolbar toolbar = findViewById(R.id.toolbar_direct_fund);
        toolbar.setTitle(getString(R.string.buy_token));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        // Setting the toolbar through the AppCompat delegate makes getSupportActionBar return it
        // on the next line, so the up arrow enabled there belongs to this toolbar.
        getDelegate().setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The flow opens on the payment form, whatever transferType holds; after recreation the
        // restored fragments are kept.
        if (savedInstanceState == null) showFragment(200);

        // Observed with the activity as lifecycle owner, so replies are delivered only while it is
        // at least started, and the observer is removed on destruction; progress is dismissed
        // before either branch runs.
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                ApiResult apiResult = (ApiResult) value;
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);

                }
            }
        });
    }

    /**
     * Builds one transaction per call and commits it at the end, even when a case adds nothing.
     * Steps 200 and 53 add on top of what the container holds, so the form stays beneath the PIN
     * entry. Step 54 and any unknown step replace every fragment in the container. Example:
     * showFragment(53) after the form stacks the PIN fragment over it, and showFragment(54) then
     * clears both for the receipt.
     */
    public void showFragment(int step) {
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (step) {

            // Payment form, added on top of the container
            case 200:
                ElectricityPaymentFragment fundTransferFragment = new ElectricityPaymentFragment();
                transaction.add(R.id.container, fundTransferFragment, ElectricityPaymentFragment.class.getName());
                break;
            // PIN entry
            case 53:

                pinFragment = new TransactionPinFragment();
                Bundle pinBundle = new Bundle();
                /*
                 * Sending activity request value from activity to  fragement
                 */
                pinBundle.putInt("e7.k", transferType);
                pinFragment.setArguments(pinBundle);
                currentFragment = pinFragment;
                transaction.add(R.id.container, pinFragment, TransactionPinFragment.TAG);
                break;

            // Receipt of the completed payment
            case 54:
                // If the slot can't be read, the exception is only printed, the model stays null
                // and no receipt is put in; the transaction still commits with nothing in it.
                BaseModel fundTransferModel = null;
                try {
                    fundTransferModel = (ElectricityPaymentModel) EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                if (fundTransferModel != null) {
                    // The receipt shows the reply text that notifyResult stored on the model
                    // before calling this step.
                    ReceiptFragment receiptFragment = ReceiptFragment.newInstance(fundTransferModel.getSuccessResponse());
                    transaction.replace(R.id.container, receiptFragment, ReceiptFragment.TAG);
                }
                break;

            default:
                ElectricityPaymentFragment fundTransfer = new ElectricityPaymentFragment();
                transaction.replace(R.id.container, fundTransfer, ElectricityPaymentFragment.class.getName());
                break;
        }

        transaction.commit();
    }


    @Override
    public void onPrint() {
        // The receipt's button leaves the flow through restartDashboard, the same exit Back takes
        // while the receipt is showing.
        restartDashboard();
    }

    @Override
    public void onPinEntered(String pin) {
        String loadingMessage = getString(R.string.fund_transfer_txt);
        // The progress dialog goes up before the request; every reply handler dismisses it, and so
        // does the catch below.
        new ProgressDialogTask(this, this, loadingMessage).run();

        try {
            // Reads the model the form left in the slot, sets the encrypted PIN and puts the model
            // back before the request is made; requestElectricityPayment is given only the
            // activity.
            TransactionBaseModel baseModel = (ElectricityPaymentModel) EotWalletApplication.getModelToTakeAction();
            baseModel.setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pin));
            EotWalletApplication.setModelToTakeAction(baseModel);
            paymentPresenter.requestElectricityPayment(this);
        } catch (CodedException e) {
            dismissProgress();
            e.printStackTrace();
            AlertHelper.showDialogPositive(
                    this,
                    getString(R.string.failed_txt),
                    e.getMessage(),
                    getString(R.string.ok_txt),
                    new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialogFragment, View dialogView) {
                            if (dialogView.getId() == R.id.positive_btn) {
                                dialogFragment.dismiss();

                                ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();
                            }
                        }
                    });
        }

    }

    @Override
    public void onPinCleared() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to payment-form fragments; the PIN and receipt fragments
        // don't get them.
        for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ElectricityPaymentFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, final Object result) {
        // Inside the anonymous DialogTask below, "this" is the task, not the activity, and that
        // task is what DispatchHandler receives.
        runOnUiThread(new DialogTask(this) {
            @Override
            public void run() {

                dismissProgress();
                BaseModel model = (BaseModel) result;
                if (status == ResultListener.ResultStatus.SUCCESS) {
                    // A success reply whose model carries a status is still shown as a failure,
                    // with getMessageDescription or a generic text when that is null. Only a model
                    // with no status goes on to the receipt.
                    if (model.getStatus() != null) {
                        DispatchHandler failureListener = new DispatchHandler(this, 3);

                        AlertHelper.showDialogPositive(
                                ElectricityPaymentActivity.this,
                                getString(R.string.failed_txt),
                                (model.getMessageDescription() != null ? model.getMessageDescription() : getString(R.string.unable_to_process)),
                                getString(R.string.ok_txt),
                                failureListener);
                    } else {
                        // 82: electricity payment
                        if (model.getTransactionType() == 82) {
                            // Only type 82 reaches this point; a status-free success of any other
                            // type shows nothing and changes no step.
                            ElectricityPaymentModel electricityPaymentModel = (ElectricityPaymentModel) model;

                            String serverResponseMessage = electricityPaymentModel.getSuccessResponse();

                            if (serverResponseMessage != null) {
                                Logger2.log(TAG, "Server Msg : " + serverResponseMessage);
                            }

                            // Stored so that step 54, run on the next line, reads this reply from
                            // the slot.
                            EotWalletApplication.setModelToTakeAction(electricityPaymentModel);

                            showFragment(54);
                        }
                    }
                } else if (status == ResultListener.ResultStatus.FAILED) {

                    androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                    // The retry dialog appears only when the PIN fragment exists and isAdded() holds.
                    // Otherwise a dismissable dialog shows the model's description.
                    if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener failureListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogFragment, View dialogView) {
                                if (dialogView.getId() == R.id.positive_btn) {
                                    dialogFragment.dismiss();

                                    ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();
                                }
                            }
                        };

                        AlertHelper.showDialogPositive(
                                ElectricityPaymentActivity.this,
                                getString(R.string.failed_txt),
                                getString(R.string.invalid_data_txt),
                                getString(R.string.ok_txt),
                                failureListener);
                    } else {
                        AlertHelper.showDismissableDialog(ElectricityPaymentActivity.this,
                                getString(R.string.failed_txt),
                                model.getMessageDescription());
                    }
                }
            }
        });
    }

    @Override
    public void notifyUpdate(String key, String value) {

        // Key and value go straight to showErrorDialog; the progress dialog is not dismissed here.
        showErrorDialog(key, value);
    }

    @Override
    public void onTransactionUpdate(String key, String value) {

    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Only FAILED with an attached PIN fragment shows anything. For other statuses, or
                // once the PIN fragment is gone, the error message is dropped and only the
                // progress is dismissed.
                if (status == ResultListener.ResultStatus.FAILED) {

                    androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                    if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener failureListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogFragment, View dialogView) {
                                if (dialogView.getId() == R.id.positive_btn) {
                                    dialogFragment.dismiss();

                                    ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();
                                }
                            }
                        };

                        AlertHelper.showDialogPositive(
                                ElectricityPaymentActivity.this,
                                getString(R.string.failed_txt),
                                errorMessage,
                                getString(R.string.ok_txt),
                                failureListener);
                    }
                }
            }
        });

    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();

                // Unlike notifyFailure, this ignores the status and always shows the exception
                // message: as a retry dialog while the PIN fragment is attached, and as a
                // dismissable dialog otherwise.
                androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                    com.orhanobut.dialogplus.OnClickListener failureListener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialogFragment, View dialogView) {
                            if (dialogView.getId() == R.id.positive_btn) {
                                dialogFragment.dismiss();

                                ((TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG)).submitPin();
                            }
                        }
                    };

                    AlertHelper.showDialogPositive(
                            ElectricityPaymentActivity.this,
                            getString(R.string.failed_txt),
                            e.getMessage(),
                            getString(R.string.ok_txt),
                            failureListener);
                } else {
                    AlertHelper.showDismissableDialog(ElectricityPaymentActivity.this,
                            getString(R.string.failed_txt),
                            e.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        paymentPresenter.clearCallback();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back on the receipt returns to the dashboard and consumes the key instead of
            // returning to the earlier steps; on other steps Back keeps its default behaviour.
            androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG);
            if (fragment instanceof ReceiptFragment) {

                /*
                 * Starting dashboard activity
                 */
                restartDashboard();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up acts as Back; the event is still passed to super afterwards, and its result is
            // returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The task notifyResult runs on the UI thread. It carries the activity, so the failure dialog's
     * listener (DispatchHandler) can reach it from the task.
     */
    public static class DialogTask implements Runnable {
        /**
         * notifyResult passes the enclosing activity here.
         */
        public final ElectricityPaymentActivity activity;

        public DialogTask(ElectricityPaymentActivity activity) {
            this.activity = activity;
        }

        /**
         * Empty body; notifyResult supplies the real work by overriding it in an anonymous
         * subclass.
         */
        @Override
        public void run() {
        }
    }
}
