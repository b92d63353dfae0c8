package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.FundTransfer;

import app.dashboard.ReceiptFragment;
import app.dashboard.SendMoneyFragment;
import app.dashboard.TransactionPinFragment;
import app.error.CodedException;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;

/**
 * Send money (written from its callers; SendMoneyClickListener opens it with "e7.k"
 * 82). Three steps in one container, chosen by proceed: the send-money form (SendMoneyFragment,
 * 82), the transaction PIN (TransactionPinFragment, 53) and the receipt (54). The PIN is put on
 * the shared FundTransfer and rest/txn/fundTransfer (55) sends it.
 */
public class SendMoneyActivity extends BaseSessionActivity implements TransactionPinFragment.TransactionListener, ReceiptFragment.ReceiptButtonListener {
    public static final String TAG = SendMoneyActivity.class.getName();

    public int screenType = 82;
    public TransactionRepository presenter;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        screenType = getIntent().getIntExtra("e7.k", 82);

        Toolbar toolbar = findViewById(R.id.toolbar_);
        toolbar.setTitle(getString(R.string.send_money_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        presenter = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult result) {
                dismissProgress();
                if (!result.success) {
                    notifyFailure(ResultStatus.FAILED, result.message);
                } else {
                    notifyResult(ResultStatus.SUCCESS, result.data);
                }
            }
        });

        proceed(screenType);
    }

    /** Shows step screen: 53 the PIN, 54 the receipt, anything else the send-money form. */
    public void proceed(int screen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (screen) {
            case 53: {
                Fragment fragment = new TransactionPinFragment();
                Bundle args = new Bundle();
                args.putInt("e7.k", screenType);
                fragment.setArguments(args);
                transaction.replace(R.id.container, fragment, TransactionPinFragment.TAG);
                break;
            }
            case 54: {
                try {
                    BaseModel model = EotWalletApplication.getModelToTakeAction();
                    transaction.replace(R.id.container, ReceiptFragment.newInstance(model.getSuccessResponse()), ReceiptFragment.TAG23);
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                transaction.replace(R.id.container, new SendMoneyFragment(), SendMoneyFragment.TAG);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onPinEntered(String pin) {
        new ProgressDialogTask(this, this, getString(R.string.processing)).run();
        try {
            BaseModel model = EotWalletApplication.getModelToTakeAction();
            if (!(model instanceof FundTransfer)) {
                throw new CodedException(getString(R.string.unable_to_process));
            }
            FundTransfer fundTransfer = (FundTransfer) model;
            fundTransfer.setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pin));
            EotWalletApplication.setModelToTakeAction(fundTransfer);
            presenter.requestFundTransfer(this);
        } catch (CodedException e) {
            dismissProgress();
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), e.getMessage());
        }
    }

    @Override
    public void onPinCleared() {
    }

    @Override
    public void onTransactionUpdate(String pushNotificationID, String txnId) {
    }

    /** A completed transfer (55) shows its receipt. */
    @Override
    public void notifyResult(ResultStatus status, Object result) {
        dismissProgress();
        if (result instanceof FundTransfer) {
            EotWalletApplication.setModelToTakeAction((FundTransfer) result);
            proceed(54);
        }
    }

    /** A failed transfer can be sent again from the PIN screen. */
    @Override
    public void notifyFailure(ResultStatus status, String message) {
        dismissProgress();
        if (status != ResultStatus.FAILED) {
            return;
        }
        showPinStepFailure(message);
    }

    @Override
    public void onPrint() {
        restartDashboard();
    }
}
