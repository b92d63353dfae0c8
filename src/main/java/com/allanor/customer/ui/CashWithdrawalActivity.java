// Written from its callers (missing from the first commit): TestOptionAdapter (option 2) and
// DashboardFragment (a scanned agent QR, extra "mobile_number") start it; OtpSendClickListener(0) sends the group
// member's OTP through bankingServicesActions.
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.GroupAccountModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.ValidatePayModel;
import com.allanor.customer.ui.util.GroupOtpRows;
import com.allanor.customer.ui.util.ScreenLayouts;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.List;

import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.listeners2.OtpSendClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;
import util.StringResources;
import app.ui2.ParserUtils;

/**
 * Cash withdrawal at an agent: the agent code and amount are validated like a merchant payment
 * (rest/txn/validatePay, 127, which returns the agent's name and the charge), then the PIN screen
 * (TransactionPinDialogActivity key 15) sends rest/txn/customerwithdrawal (116). A group account
 * also needs the OTPs of the primary holder and a member (GroupOtpRows).
 */
public class CashWithdrawalActivity extends BaseSessionActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;
    public static final int PIN_REQUEST_CODE = 115;

    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public EditText agentCodeEdit, amountEdit, remarksEdit;
    public TextInputLayout agentCodeLayout, amountLayout;
    public Button submitButton;
    public GroupOtpRows groupRows;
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

        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.cash_withdrawal_txt), true);
        LinearLayout form = screen.content;

        agentCodeLayout = ScreenLayouts.input(form, getString(R.string.agent_code), InputType.TYPE_CLASS_TEXT);
        agentCodeEdit = agentCodeLayout.getEditText();
        if (getIntent().hasExtra("mobile_number")) {
            agentCodeEdit.setText(getIntent().getStringExtra("mobile_number"));
        }
        amountLayout = ScreenLayouts.input(form, getString(R.string.amount_txt), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountEdit = amountLayout.getEditText();
        remarksEdit = ScreenLayouts.input(form, getString(R.string.remarks_txt), InputType.TYPE_CLASS_TEXT).getEditText();

        // a group account: the primary holder's and a member's number, each with the OTP sent to it
        groupRows = new GroupOtpRows(ScreenLayouts.column(form), new GroupOtpRows.OtpSender() {
            @Override
            public View.OnClickListener create(EditText mobileNumber, TextInputLayout layout) {
                return new OtpSendClickListener(mobileNumber, CashWithdrawalActivity.this, layout, 0);
            }
        });
        if (EotWalletApplication.instance.isGroupAccount()) {
            groupRows.addRows();
        }

        submitButton = ScreenLayouts.button(form, getString(R.string.proceed_txt));
        submitButton.setOnClickListener(this);

        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
    }

    @Override
    public void onClick(View v) {
        agentCodeLayout.setError(null);
        amountLayout.setError(null);
        if (agentCodeEdit.getText().toString().trim().length() < 6) {
            agentCodeLayout.setError(getString(R.string.enter_valid_agent_code_txt));
            return;
        }
        double amount = ParserUtils.amountOf(amountEdit.getText());
        if (amount <= 0) {
            amountLayout.setError(getString(R.string.please_enter_amount_txt));
            return;
        }
        String groupError = EotWalletApplication.instance.isGroupAccount() ? groupRows.validate(this) : null;
        if (groupError != null) {
            AlertHelper.showDismissableDialog(this, "", groupError);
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
        if (EotWalletApplication.instance.isGroupAccount()) {
            try {
                withdrawalModel.setMobileNumberOtpHashList(groupRows.otpHashList());
            } catch (CodedException e) {
                AlertHelper.showDismissableDialog(this, "", e.getMessage());
                return;
            }
        }
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.validaing_merg_txt)));
        bankingServicesActions.listener = this;
        bankingServicesActions.fillTransactionFields(withdrawalModel);
        withdrawalModel.setApplicationId(EotWalletApplication.instance.getAppId());
        withdrawalModel.setTransactionType(127);
        // validated as a withdrawal: the code must be an agent's, and the answer carries its charge
        withdrawalModel.setRequestType(116);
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
