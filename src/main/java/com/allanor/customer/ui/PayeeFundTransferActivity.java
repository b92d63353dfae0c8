package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.a0_2;
import androidx.fragment.app.m_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.p_2;

import app.dashboard.PayeeFundTransferFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import app.delivery.ActivityConfig;
import app.dialog.DialogButtonListener;
import app.dialog.DialogController;
import app.error.CodedException;
import app.logging.Logger;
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
 * Hosts the payee transfer flow in one container: form (7), transaction PIN (53) and receipt (54).
 * onPinEntered sends the transfer, and a type-55 success swaps in the receipt.
 */
public class PayeeFundTransferActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener,
        TransactionPinFragment.TransactionListener {

    public static String TAG = PayeeFundTransferActivity.class.getName();

    public Payee payee;
    public int transferType = 0;

    public TransactionRepository payController;
    public o_2<ApiResult> getResultObservable = new o_2<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        // Transfer type comes from extra "e7.k" and defaults to 7. It is passed on to the form and
        // PIN fragments under the same key.
        transferType = getIntent().getIntExtra
                ("e7.k", 7);
        ActivityConfig config = new ActivityConfig(4);
        setupNavigationDrawer(config.getConfig());
        showFragment(7);

    }


    // 7: fund transfer form, 53: transaction PIN, 54: confirm receipt
    public void showFragment(int requestCode) {
        a0_2 fragmentManager = i0();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        m_2 nextFragment;
        switch (requestCode) {
            case 53:
                nextFragment = new TransactionPinFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("e7.k", transferType);
                nextFragment.H0(bundle);
                fragmentTransaction.f(R.id.container, nextFragment, TransactionPinFragment.
                        TAG, 1);
                break;
            case 54:
                Logger.debug(TAG, "Need to display Confirm Receipt Screen ");
                BaseModel model = null;
                try {
                    // The receipt text comes from the FundTransfer that notifyResult stores just
                    // before calling showFragment(54).
                    model = (FundTransfer) EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                fragmentTransaction.g(R.id.container,
                        ReceiptFragment.newInstance(model.getSuccessResponse()), ReceiptFragment.TAG);
                break;
            case 7:
                Bundle bundleSend = new Bundle();
                bundleSend.putInt("e7.k", transferType);
                nextFragment = new PayeeFundTransferFragment();
                nextFragment.H0(bundleSend);
                fragmentTransaction.f(R.id.container, nextFragment, PayeeFundTransferFragment
                        .TAG, 1);
                break;
            // Unknown codes show the form without a bundle, so it gets no "e7.k" transfer type.
            default:
                nextFragment = new PayeeFundTransferFragment();
                fragmentTransaction.f(R.id.container, nextFragment, PayeeFundTransferFragment
                        .TAG, 1);
                break;
        }

        fragmentTransaction.c();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the receipt returns to the dashboard instead of stepping back to the PIN or
        // form.
        if (keyCode == KeyEvent.KEYCODE_BACK && i0().I(ReceiptFragment.TAG)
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
        restartDashboard();
    }

    @Override
    public void onPinEntered(String pin) {
        String message = getString(R.string.fund_transfer_txt);
        uiHandler.post(new ProgressDialogTask(PayeeFundTransferActivity.this, PayeeFundTransferActivity.this, message));
        Payee payee = this.payee;
        FundTransfer fundTransfer = new FundTransfer();
        fundTransfer.setAliasType(payee.getAliasType());
        fundTransfer.setAccountAlias(payee.getAccountAlias());
//        Directly setting the paying account alias
        fundTransfer.setPayeeMobileNumber(payee.getPayeeAccountNumber());
        fundTransfer.setAmount(payee.getAmount());
        fundTransfer.setRemarks(payee.getRemarks());
        System.out.println("fundTransfer hello= " + fundTransfer.getRemarks());
        // Only the hash of the PIN is put in the request model.
        fundTransfer.setTransactionPIN(EotWalletApplication.instance.cipher.hash(pin));
        EotWalletApplication.setModelToTakeAction(fundTransfer);
        // Each PIN entry builds a new repository on the shared observable and registers another
        // observer on it.
        payController = new TransactionRepository(getResultObservable);
        payController.requestFundTransfer(PayeeFundTransferActivity.this);


//        Observer
        getResultObservable.d(this, new p_2<ApiResult>() {
            @Override
            public void a(ApiResult apiResult) {
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // payController stays null until a PIN has been entered.
        if (payController != null) {
            payController.listener = null;
        }
        super.onDestroy();
    }

    @Override
    public void notifyResult(final ResultStatus status, final Object modelObject) {
        // Replies may arrive off the main thread, so the UI work runs through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                BaseModel resultModel = (BaseModel) modelObject;
                if (status == ResultStatus.SUCCESS) {
                    // 55: fund transfer
                    if (resultModel.getTransactionType() == 55) {
                        FundTransfer transfer = (FundTransfer) resultModel;
                        String serverMessage = transfer.getSuccessResponse();
                        if (serverMessage != null) {
                            android.support.v4.media.a_2.y("Server Msg : ", serverMessage, TAG);
                        }
                        // Must be stored before the receipt is shown, because showFragment(54)
                        // reads it back from the slot.
                        EotWalletApplication.setModelToTakeAction(transfer);
                        PayeeFundTransferActivity.this.showFragment(54);

                    }
                } else if (status == ResultStatus.FAILED) {
                    // When the PIN fragment is present and passes a0(), the failure dialog's OK
                    // button resubmits the PIN through submitPin. Otherwise a plain dialog with
                    // the server description is shown.
                    m_2 fragment = i0().I(TransactionPinFragment.TAG);
                    if (fragment instanceof TransactionPinFragment && fragment.a0()) {
                        DialogButtonListener buttonListener = new DialogButtonListener() {
                            @Override
                            public void onButtonClick(DialogController dialogController, View v) {
                                if (v.getId() == R.id.positive_btn) {
                                    dialogController.dismiss();
                                    TransactionPinFragment pinFragment = (TransactionPinFragment)
                                            PayeeFundTransferActivity.this.i0()
                                                    .I(TransactionPinFragment.TAG);
                                    pinFragment.submitPin();
                                }
                            }
                        };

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
                    m_2 fragment = i0().I(TransactionPinFragment.TAG);
                    if (fragment instanceof TransactionPinFragment && fragment.a0()) {
                        DialogButtonListener buttonListener = new DialogButtonListener() {
                            @Override
                            public void onButtonClick(DialogController dialogController, View v) {
                                if (v.getId() == R.id.positive_btn) {
                                    dialogController.dismiss();
                                    TransactionPinFragment pinFragment = (TransactionPinFragment)
                                            PayeeFundTransferActivity.this.i0()
                                                    .I(TransactionPinFragment.TAG);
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
        // Update messages are shown through the error dialog.
        showErrorDialog(updateMessage, exception);
    }

    @Override
    public void notifyEvent(String eventName, String eventValue) {

    }

    @Override
    public void notifyException(final ResultStatus status, final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Same resubmit dialog as for failures, with the exception message as its text.
                m_2 fragment = PayeeFundTransferActivity.this.i0().I(TransactionPinFragment.TAG);
                if (fragment instanceof TransactionPinFragment && fragment.a0()) {
                    DialogButtonListener buttonListener = new DialogButtonListener() {
                        @Override
                        public void onButtonClick(DialogController dialogController, View v) {
                            if (v.getId() == R.id.positive_btn) {
                                dialogController.dismiss();
                                TransactionPinFragment pinFragment = (TransactionPinFragment)
                                        PayeeFundTransferActivity.this.i0()
                                                .I(TransactionPinFragment.TAG);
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
