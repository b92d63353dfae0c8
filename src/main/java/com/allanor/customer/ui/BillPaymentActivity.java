/*
 * Runs a bill payment flow by swapping fragments in one container: an entry screen, a transaction
 * PIN screen and a receipt. The payment lives in the application-wide model slot, read and written
 * through EotWalletApplication.getModelToTakeAction and setModelToTakeAction. onPinEntered adds
 * the encrypted PIN to that model before TransactionRepository2 sends it. Results come back
 * through resultLiveData, whose observer passes them to notifyResult or notifyFailure, and a
 * successful bill payment is stored back in the slot before the receipt screen reads it. Failures
 * that arrive while the PIN screen is attached offer a retry that calls submitPin on that
 * fragment.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.dashboard.BaseDialogFragment;
import app.dashboard.BillPaymentFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TopUpFragment;
import app.dashboard.TransactionPinFragment;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import logging.Logger2;
import app.masterdata.TransactionRepository2;
import util.StringResources;
import app.ui.AlertHelper;
import storage.ApiResult;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPayment;

public class BillPaymentActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {

    /**
     * Static, so the value outlives this instance and is shared by every BillPaymentActivity.
     * onCreate overwrites it from the intent extra "e7.k", falling back to 16, and showScreen(53)
     * forwards it to the PIN fragment under the same key.
     */
    public static int entryType = 0;
    /**
     * Created in onCreate around resultLiveData, so the results it posts reach the observer
     * registered there. onDestroy clears its listener.
     */
    public TransactionRepository2 repository;

    public static String TAG = BillPaymentActivity.class.getName();
    /**
     * Observed with this activity as lifecycle owner, so results are delivered on the main thread
     * and only while the activity is at least started.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    @Override
    public void onPinEntered(String inputPin) {
        String pinMsg = StringResources.get(343);
        new ProgressDialogTask(this, this, pinMsg).run();

        try {
            BillPayment billPayment = (BillPayment) EotWalletApplication.getModelToTakeAction();
            String encryptedPin = EotWalletApplication.instance.cipher.encrypt(inputPin);
            billPayment.setTransactionPIN(encryptedPin);
            EotWalletApplication.setModelToTakeAction(billPayment);
            repository.billPayment(this);
        } catch (CodedException e) {
            // A CodedException from the try block closes the progress and shows the exception
            // message in a dialog with one button. That button asks the PIN fragment to submit its
            // PIN again.
            dismissProgress();
            e.printStackTrace();

            com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus controller, View _v) {
                    // Only the positive button acts. The PIN fragment is looked up by its tag at
                    // click time rather than captured, so the instance currently in the container
                    // is used.
                    if (_v.getId() == R.id.positive_btn) {
                        controller.dismiss();
                        TransactionPinFragment regF = (TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                        regF.submitPin();
                    }
                }
            };

            AlertHelper.showDialogPositive(this, StringResources.get(811), e.getMessage(), StringResources.get(3), buttonListener);
        }
    }


    @Override
    public void onPinCleared() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        repository = new TransactionRepository2(resultLiveData);
        Intent intent = getIntent();
        entryType = intent.getIntExtra("e7.k", 16);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top_up);
        toolbar.setTitle("Bill Payment");
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        getDelegate().setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Runs only on a fresh start. After recreation the FragmentManager restores the fragments
        // it held, and adding the entry screen again would stack a second copy in the container.
        if (savedInstanceState == null) {
            showScreen(16);
        }

        resultLiveData.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                BillPaymentActivity.this.dismissProgress();
                if (!apiResult.success) notifyFailure(ResultStatus.FAILED, apiResult.message);
                else notifyResult(ResultStatus.SUCCESS, apiResult.data);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the repository's listener reference, so a reply that arrives after destruction is
        // not handed to the old listener.
        if (repository != null)
        repository.listener = null;
    }

    // 16: entry page, 53: transaction PIN entry, 54: bill payment receipt
    public void showScreen(int screenId) {
        // The entry and default screens are added on top of whatever the container holds, while
        // the PIN and receipt screens replace its contents. Any id other than 16, 53 and 54 shows
        // the top-up fragment. The transaction is committed in every case, even when case 54 added
        // nothing.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        BaseDialogFragment baseFragment = null;
        String fragmentTag = null;
        switch (screenId) {

            case 16:
                baseFragment = new BillPaymentFragment();
                fragmentTag = BillPaymentFragment.logTag;
                fragmentTransaction.add(R.id.container, baseFragment, fragmentTag);
                break;

            case 53:
                Fragment baseFrag = new TransactionPinFragment();
                Bundle b = new Bundle();
                b.putInt("e7.k", entryType);
                baseFrag.setArguments(b);
                fragmentTag = TransactionPinFragment.TAG;
                fragmentTransaction.replace(R.id.container, baseFrag, fragmentTag);
                break;

            case 54:
                Logger2.log(TAG,"Need to display Confirm Receipt Screen ");
                BillPayment billPayment = null;
                try {
                    billPayment = (BillPayment) EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                // If the shared model can't be read, the error is only printed and no receipt
                // appears. The receipt text is the successResponse that notifyResult stored just
                // before asking for this screen.
                if (billPayment != null) {
                    baseFrag = ReceiptFragment.newInstance(billPayment.getSuccessResponse());
                    fragmentTag = ReceiptFragment.TAG;
                    fragmentTransaction.replace(R.id.container, baseFrag, fragmentTag);
                }

                break;
            default:
                baseFragment = new TopUpFragment();
                fragmentTag = TopUpFragment.TAG;
                fragmentTransaction.add(R.id.container, baseFragment, fragmentTag);
                break;

        }
        fragmentTransaction.commit();
    }

    @Override
    public void onPrint() {
        restartDashboard();
    }

    @Override
    public void notifyResult(ResultStatus status, Object result) {
        final ResultStatus stat = status;
        final Object res = result;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillPaymentActivity.this.dismissProgress();
                BaseModel receivedModel = null;
                receivedModel = (BaseModel) res;
                if (stat == ResultStatus.SUCCESS) {
                    // Example: a BillPayment result of type 82 is logged, put in the shared slot
                    // and then shown by showScreen(54). The slot must be set first because case 54
                    // reads it back.
                    if (receivedModel.getTransactionType() == 82) {
                        BillPayment payment = (BillPayment) receivedModel;
                        String serverMsg = payment.getSuccessResponse();
                        if (serverMsg != null) {
                            android.util.Log.d(TAG, "Server Msg : " + serverMsg);

                        }

                        EotWalletApplication.setModelToTakeAction(payment);
                        BillPaymentActivity.this.showScreen(54);
                    }
                } else if (stat == ResultStatus.FAILED) {

                    // A FAILED result while the PIN screen is attached shows the fixed text
                    // "Invalid Data" with a button that resubmits the PIN. Otherwise the model's
                    // own message description appears in a dismissable dialog.
                    Fragment frag = BillPaymentActivity.this.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);

                    if (frag instanceof TransactionPinFragment && frag.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus controller, View _v) {
                                if (_v.getId() == R.id.positive_btn) {
                                    controller.dismiss();
                                    TransactionPinFragment regF = (TransactionPinFragment) BillPaymentActivity.this.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                                    regF.submitPin();
                                }
                            }
                        };

                        AlertHelper.showDialogPositive(BillPaymentActivity.this, StringResources.get(811), "Invalid Data", StringResources.get(3), buttonListener);
                    } else {
                        final BaseModel transactionBaseModel =
                                receivedModel;
                        AlertHelper.showDismissableDialog(BillPaymentActivity.this, StringResources.get(811),
                                transactionBaseModel.getMessageDescription());
                    }

                }
            }
        });
    }


    @Override
    public void onTransactionUpdate(String errorCode, String errorDescription) {

    }

    @Override
    public void notifyFailure(final ResultStatus status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String alertTitle, alertMessage;
                BillPaymentActivity.this.dismissProgress();
                alertTitle = StringResources.get(811);
                alertMessage = message;
                if (status == ResultStatus.SUCCESS) {
                    int currentEntryType = entryType;
                } else if (status == ResultStatus.FAILED) {
                    Fragment frag = BillPaymentActivity.this.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                    if (frag instanceof TransactionPinFragment && frag.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus controller, View _v) {
                                if (_v.getId() == R.id.positive_btn) {
                                    controller.dismiss();
                                    TransactionPinFragment regF = (TransactionPinFragment) BillPaymentActivity.this.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                                    regF.submitPin();
                                }
                            }
                        };

                        AlertHelper.showDialogPositive(BillPaymentActivity.this, alertTitle, alertMessage, StringResources.get(3), buttonListener);
                    } else {
                        AlertHelper.showDismissableDialog(BillPaymentActivity.this, alertTitle,
                                alertMessage);
                    }

                }
            }
        });

    }

    @Override
    public void notifyUpdate(String title, String message) {
        showErrorDialog(title, message);

    }

    @Override
    public void notifyException(final ResultStatus status, final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillPaymentActivity.this.dismissProgress();


                Fragment frag = BillPaymentActivity.this.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                if (frag instanceof TransactionPinFragment && frag.isAdded()) {
                    com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus controller, View _v) {
                            if (_v.getId() == R.id.positive_btn) {
                                controller.dismiss();
                                TransactionPinFragment regF = (TransactionPinFragment) BillPaymentActivity.this.getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                                regF.submitPin();
                            }
                        }
                    };

                    AlertHelper.showDialogPositive(BillPaymentActivity.this, StringResources.get(811), e.getMessage(), StringResources.get(3), buttonListener);
                } else {
                    AlertHelper.showDismissableDialog(BillPaymentActivity.this, StringResources.get(811),
                            e.getMessage());
                }

            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean frag = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            frag = getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG) instanceof ReceiptFragment;
        }

        if (frag && (keyCode == KeyEvent.KEYCODE_BACK)) {
            restartDashboard();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
