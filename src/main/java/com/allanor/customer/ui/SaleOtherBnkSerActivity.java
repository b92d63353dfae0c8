package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.Sale;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import app.error.CodedException;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository2;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import storage.ApiResult;
import util.DateUtils;
import app.ui2.ParserUtils;

/**
 * A sale, en-cash, withdrawal or deposit with another customer's account (written from
 * its callers). AccountListActivity (and MainMenuClickListener) store a Sale carrying the chosen
 * own account and open it with "e7.k": 11 sale, 63 en-cash, 65 withdrawal, 67 deposit. The user
 * enters the customer's mobile number, amount and remarks; rest/service/getCustomerAccounts (85)
 * fetches the customer's accounts, AccountListActivity (same "e7.k", for result) picks one, the PIN
 * is taken (TransactionPinFragment) and rest/txn/sale / encash / withdrawal / deposit is sent; the
 * reply's receipt is shown.
 */
public class SaleOtherBnkSerActivity extends BaseSessionActivity implements View.OnClickListener,
        TransactionPinFragment.TransactionListener, ReceiptFragment.ReceiptButtonListener {
    public static final int ACCOUNT_REQUEST = 1;

    public int transactionType = 11;
    public Sale sale;
    public TransactionRepository2 presenter;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public LinearLayout form;
    public FrameLayout container;
    public TextInputLayout mobileLayout;
    public TextInputLayout amountLayout;
    public EditText mobileField;
    public EditText amountField;
    public EditText remarksField;
    public Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transactionType = getIntent().getIntExtra("e7.k", 11);
        try {
            BaseModel model = EotWalletApplication.getModelToTakeAction();
            sale = model instanceof Sale ? (Sale) model : new Sale();
        } catch (CodedException e) {
            sale = new Sale();
        }

        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(titleOf(transactionType)), true);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        form = ScreenLayouts.column(screen.content);
        mobileLayout = ScreenLayouts.input(form, getString(R.string.mobile_number), InputType.TYPE_CLASS_PHONE);
        mobileField = mobileLayout.getEditText();
        mobileField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length))});
        amountLayout = ScreenLayouts.input(form, getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountField = amountLayout.getEditText();
        amountField.setFilters(new InputFilter[]{new DigitsInputFilter(), new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length))});
        remarksField = ScreenLayouts.input(form, getString(R.string.remarks_txt), InputType.TYPE_CLASS_TEXT).getEditText();
        nextButton = ScreenLayouts.button(form, getString(R.string.proceed_txt));
        nextButton.setOnClickListener(this);

        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        screen.content.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        presenter = new TransactionRepository2(resultLiveData);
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
    }

    public static int titleOf(int type) {
        switch (type) {
            case 63:
                return R.string.en_cash_txt;
            case 65:
                return R.string.cash_withdrawal_txt;
            case 67:
                return R.string.cash_deposit_txt;
            default:
                return R.string.sale_txt;
        }
    }

    /** Next: checks the form and fetches the customer's accounts. */
    @Override
    public void onClick(View view) {
        mobileLayout.setError(null);
        amountLayout.setError(null);
        String mobileError = DateUtils.validateMobileNumber(mobileField, this);
        if (mobileError != null) {
            mobileLayout.setError(mobileError);
            mobileField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(amountField.getText()) || ParserUtils.amountOf(amountField.getText()) < 1) {
            amountLayout.setError(getString(R.string.please_enter_amount_txt));
            amountField.requestFocus();
            return;
        }
        sale.setCustomerMobileNumber(DateUtils.getMobileNumber(mobileField));
        sale.setAmount(Double.parseDouble(amountField.getText().toString()));
        if (!TextUtils.isEmpty(remarksField.getText())) {
            sale.setRemarks(remarksField.getText().toString());
        }
        hideKeyboard(this, amountField.getWindowToken());
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.loading_data_txt)));
        EotWalletApplication.setModelToTakeAction(sale);
        presenter.getCustomerAccounts(this);
    }

    /** Shows 53 the PIN entry or 54 the receipt in the container, under the form. */
    public final void showScreen(int screen) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (screen == 53) {
            form.setVisibility(View.GONE);
            Fragment fragment = new TransactionPinFragment();
            Bundle args = new Bundle();
            args.putInt("e7.k", transactionType);
            fragment.setArguments(args);
            transaction.replace(container.getId(), fragment, TransactionPinFragment.TAG);
        } else if (screen == 54) {
            form.setVisibility(View.GONE);
            transaction.replace(container.getId(), ReceiptFragment.newInstance(sale.getSuccessResponse()), ReceiptFragment.TAG23);
        }
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AccountListActivity wrote the customer's account into the shared Sale.
        if (requestCode == ACCOUNT_REQUEST && resultCode == RESULT_OK) {
            try {
                BaseModel model = EotWalletApplication.getModelToTakeAction();
                if (model instanceof Sale) {
                    sale = (Sale) model;
                }
            } catch (CodedException e) {
                e.printStackTrace();
            }
            showScreen(53);
        }
    }

    /** The customer's PIN for a sale, en-cash or withdrawal. */
    @Override
    public void onTransactionUpdate(String pushNotificationID, String pin) {
        onPinEntered(pin);
    }

    @Override
    public void onPinEntered(String pin) {
        new ProgressDialogTask(this, this, getString(R.string.processing)).run();
        try {
            sale.setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pin));
        } catch (CodedException e) {
            dismissProgress();
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), e.getMessage());
            return;
        }
        EotWalletApplication.setModelToTakeAction(sale);
        switch (transactionType) {
            case 63:
                presenter.encash(this);
                break;
            case 65:
                presenter.withdraw(this);
                break;
            case 67:
                presenter.deposit(this);
                break;
            default:
                presenter.sale(this);
                break;
        }
    }

    @Override
    public void onPinCleared() {
    }

    /**
     * The customer's accounts (85) open the account picker; a completed transaction shows its
     * receipt.
     */
    @Override
    public void notifyResult(ResultStatus status, Object result) {
        dismissProgress();
        if (!(result instanceof Sale)) {
            return;
        }
        Sale reply = (Sale) result;
        Integer type = reply.getTransactionType();
        if (type != null && type == 85) {
            sale = reply;
            EotWalletApplication.setModelToTakeAction(sale);
            Intent intent = new Intent(this, AccountListActivity.class);
            intent.putExtra("e7.k", transactionType);
            startActivityForResult(intent, ACCOUNT_REQUEST);
        } else {
            sale.setSuccessResponse(reply.getSuccessResponse());
            EotWalletApplication.setModelToTakeAction(sale);
            showScreen(54);
        }
    }

    /** A failed PIN step can be sent again from the PIN screen. */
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
