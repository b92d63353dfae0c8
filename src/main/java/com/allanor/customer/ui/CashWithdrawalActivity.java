// Written from its callers (missing from the first commit): TestOptionAdapter (option 2) and
// DashboardFragment (a scanned agent QR, extra "mobile_number") start it; OtpSendClickListener(0) sends the group
// member's OTP through bankingServicesActions.
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.GroupAccountModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.ValidatePayModel;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.listeners.ActivityRequestCodes;
import app.listeners2.OtpSendClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;
import util.StringResources;

/**
 * Cash withdrawal at an agent: the agent code and amount are validated like a merchant payment
 * (rest/txn/validatePay, 127, which returns the agent's name and the charge), then the PIN screen
 * (TransactionPinDialogActivity key 15) sends rest/txn/customerwithdrawal (116). A group account
 * also needs a member's OTP.
 */
public class CashWithdrawalActivity extends BaseSessionActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;
    public static final int PIN_REQUEST_CODE = 115;

    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public EditText agentCodeEdit, amountEdit, remarksEdit, memberMobileEdit, memberOtpEdit;
    public TextInputLayout agentCodeLayout, amountLayout, memberMobileLayout;
    public ValidatePayModel withdrawalModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });

        ScrollView scroll = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getString(R.string.cash_withdrawal_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        root.addView(toolbar);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        root.addView(form);

        agentCodeLayout = new TextInputLayout(this);
        agentCodeEdit = new EditText(this);
        agentCodeEdit.setHint(getString(R.string.agent_code));
        agentCodeLayout.addView(agentCodeEdit);
        form.addView(agentCodeLayout);
        if (getIntent().hasExtra("mobile_number")) {
            agentCodeEdit.setText(getIntent().getStringExtra("mobile_number"));
        }

        amountLayout = new TextInputLayout(this);
        amountEdit = new EditText(this);
        amountEdit.setHint(getString(R.string.amount_txt));
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountLayout.addView(amountEdit);
        form.addView(amountLayout);

        TextInputLayout remarksLayout = new TextInputLayout(this);
        remarksEdit = new EditText(this);
        remarksEdit.setHint(getString(R.string.remarks_txt));
        remarksLayout.addView(remarksEdit);
        form.addView(remarksLayout);

        if (EotWalletApplication.instance.isGroupAccount()) {
            memberMobileLayout = new TextInputLayout(this);
            memberMobileEdit = new EditText(this);
            memberMobileEdit.setHint(getString(R.string.member_mobile_number));
            memberMobileEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            memberMobileLayout.addView(memberMobileEdit);
            form.addView(memberMobileLayout);
            Button otpButton = new Button(this);
            otpButton.setText(getString(R.string.sending_otp));
            otpButton.setOnClickListener(new OtpSendClickListener(memberMobileEdit, this, memberMobileLayout, 0));
            form.addView(otpButton);
            memberOtpEdit = new EditText(this);
            memberOtpEdit.setHint(getString(R.string.enter_otp_mesg_txt));
            memberOtpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            form.addView(memberOtpEdit);
        }

        Button submit = new Button(this);
        submit.setText(getString(R.string.proceed_txt));
        submit.setOnClickListener(this);
        form.addView(submit);

        setContentView(scroll);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        agentCodeLayout.setError(null);
        amountLayout.setError(null);
        if (agentCodeEdit.getText().toString().trim().length() < 6) {
            agentCodeLayout.setError(getString(R.string.enter_valid_merchant_code_txt));
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            amountLayout.setError(getString(R.string.please_enter_amount_txt));
            return;
        }
        if (memberOtpEdit != null && (TextUtils.isEmpty(memberMobileEdit.getText()) || TextUtils.isEmpty(memberOtpEdit.getText()))) {
            AlertHelper.showDismissableDialog(this, "", getString(R.string.please_provide_group_member_otp));
            return;
        }
        hideKeyboard(this, v.getWindowToken());
        withdrawalModel = new ValidatePayModel();
        withdrawalModel.setAgentCode(agentCodeEdit.getText().toString().trim());
        withdrawalModel.setAmount(amount);
        withdrawalModel.setRemarks(remarksEdit.getText().toString());
        List<MasterData.Account> accounts = bankingServicesActions.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
        if (accounts != null && accounts.size() > 0) {
            withdrawalModel.setAccountAlias(accounts.get(0).getAccountAlias());
            withdrawalModel.setAliasType(accounts.get(0).getAccountAliasType());
        }
        if (memberOtpEdit != null) {
            ArrayList<String> otpHashes = new ArrayList<>();
            otpHashes.add(memberMobileEdit.getText().toString().trim() + "_"
                    + EotWalletApplication.instance.cipher.hash(memberOtpEdit.getText().toString().trim()));
            withdrawalModel.setMobileNumberOtpHashList(otpHashes);
        }
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.validaing_merg_txt)));
        bankingServicesActions.listener = this;
        bankingServicesActions.fillTransactionFields(withdrawalModel);
        withdrawalModel.setApplicationId(EotWalletApplication.instance.getAppId());
        withdrawalModel.setTransactionType(127);
        EotWalletApplication.setModelToTakeAction(withdrawalModel);
        HashMap<String, String> header = new HashMap<>();
        header.put("applicationId", EotWalletApplication.instance.getAppId());
        bankingServicesActions.sendRequest(withdrawalModel, "rest/txn/validatePay", header, false);
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        if (result instanceof GroupAccountModel) {
            Toast.makeText(this, ((BaseModel) result).getSuccessResponse() != null
                    ? ((BaseModel) result).getSuccessResponse() : getString(R.string.enter_otp_mesg_txt), Toast.LENGTH_LONG).show();
            return;
        }
        if (result instanceof ValidatePayModel && withdrawalModel != null) {
            ValidatePayModel validated = (ValidatePayModel) result;
            withdrawalModel.setAgentName(validated.getAgentName());
            withdrawalModel.setServiceCharge(validated.getServiceCharge());
            EotWalletApplication.setModelToTakeAction(withdrawalModel);
            Intent intent = new Intent(this, TransactionPinDialogActivity.class);
            intent.putExtra("key", 15);
            startActivityForResult(intent, PIN_REQUEST_CODE);
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();
        if (status == ResultListener.ResultStatus.SUCCESS) {
            super.notifyFailure(status, message);
        } else {
            AlertHelper.showDismissableDialog(this, StringResources.get(811), message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PIN_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
