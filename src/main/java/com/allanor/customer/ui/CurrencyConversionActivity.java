// Written from its callers (missing from the first commit): TestOptionAdapter (option 42) starts it;
// ActivityResultHandler(1) reports its requests, CurrencyOrBillRadioListener(0) switches SSP->USD / USD->SSP,
// FieldActionClickListener(0) sends the group member's OTP.
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CurrencyConversionModel;
import com.allanor.customer.model.GroupAccountModel;
import com.allanor.customer.model.MasterData;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.listeners.ActivityRequestCodes;
import app.listeners2.ActivityResultHandler;
import app.listeners2.CurrencyOrBillRadioListener;
import app.listeners2.FieldActionClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;
import ui.binding.NestedFormBinding;
import util.StringResources;
import app.ui2.ParserUtils;

/**
 * Converts money between the customer's SSP and USD accounts: the amount is first validated by the
 * server (transaction 723), which returns the rate, the converted amount and the charge; the PIN
 * screen (TransactionPinDialogActivity key 26) then sends rest/txn/crossCurrencyConversion (724).
 * A group account also needs a member's OTP.
 */
public class CurrencyConversionActivity extends BaseSessionActivity implements View.OnClickListener {

    public static final int DEFAULT_FLAG = 0;
    public static final int PIN_REQUEST_CODE = 126;
    /** The path of the validation request (not named anywhere else in the app's code). */
    public static final String VALIDATE_PATH = "rest/txn/validateCrossCurrencyConversion";

    public NestedFormBinding binding;
    public CurrencyConversionModel conversionModel = new CurrencyConversionModel();
    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public EditText memberMobileEdit, memberOtpEdit;
    public TextInputLayout memberMobileLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new ActivityResultHandler(this, 1));

        NestedScrollView scroll = new NestedScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(root);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getString(R.string.currency_conversion));
        root.addView(toolbar);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);
        root.addView(form);

        RadioGroup radioGroup = new RadioGroup(this);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton sspToUsd = new RadioButton(this);
        sspToUsd.setId(View.generateViewId());
        sspToUsd.setText("SSP \u2192 USD");
        RadioButton usdToSsp = new RadioButton(this);
        usdToSsp.setId(View.generateViewId());
        usdToSsp.setText("USD \u2192 SSP");
        radioGroup.addView(sspToUsd);
        radioGroup.addView(usdToSsp);
        form.addView(radioGroup);

        TextView balanceTitle = new TextView(this);
        TextView balanceValue = new TextView(this);
        form.addView(balanceTitle);
        form.addView(balanceValue);

        TextInputLayout amountLayout = new TextInputLayout(this);
        EditText amountEdit = new EditText(this);
        amountEdit.setHint(getString(R.string.amount_txt));
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountLayout.addView(amountEdit);
        form.addView(amountLayout);

        TextInputLayout remarksLayout = new TextInputLayout(this);
        EditText remarksEdit = new EditText(this);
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
            otpButton.setOnClickListener(new FieldActionClickListener(memberMobileEdit, this, memberMobileLayout, 0));
            form.addView(otpButton);
            memberOtpEdit = new EditText(this);
            memberOtpEdit.setHint(getString(R.string.enter_otp_mesg_txt));
            memberOtpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            form.addView(memberOtpEdit);
        }

        Button submit = new Button(this);
        submit.setId(R.id.btn_submit);
        submit.setText(getString(R.string.proceed_txt));
        submit.setOnClickListener(this);
        form.addView(submit);

        setContentView(scroll);
        ScreenLayouts.showActionBar(this, toolbar);

        binding = new NestedFormBinding(scroll, radioGroup, sspToUsd, balanceTitle, balanceValue,
                amountLayout, amountEdit, remarksLayout, remarksEdit, toolbar);
        radioGroup.setOnCheckedChangeListener(new CurrencyOrBillRadioListener(this, 0));
        radioGroup.check(sspToUsd.getId());
    }

    @Override
    public void onClick(View v) {
        binding.textInputLayout.setError(null);
        double amount = ParserUtils.amountOf(binding.etAmount.getText());
        if (amount <= 0) {
            binding.textInputLayout.setError(getString(R.string.please_enter_amount_txt));
            return;
        }
        if (memberOtpEdit != null && (TextUtils.isEmpty(memberMobileEdit.getText()) || TextUtils.isEmpty(memberOtpEdit.getText()))) {
            AlertHelper.showDismissableDialog(this, "", getString(R.string.please_provide_group_member_otp));
            return;
        }
        hideKeyboard(this, v.getWindowToken());
        conversionModel.setAmount(amount);
        conversionModel.setRemarks(binding.etEmail.getText().toString());
        List<MasterData.Account> accounts = bankingServicesActions.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
        if (accounts != null && accounts.size() > 0) {
            conversionModel.setAccountAlias(accounts.get(0).getAccountAlias());
            conversionModel.setAliasType(accounts.get(0).getAccountAliasType());
        }
        if (memberOtpEdit != null) {
            ArrayList<String> otpHashes = new ArrayList<>();
            otpHashes.add(memberMobileEdit.getText().toString().trim() + "_"
                    + EotWalletApplication.instance.cipher.hash(memberOtpEdit.getText().toString().trim()));
            conversionModel.setMobileNumberOtpHashList(otpHashes);
        }
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.validating)));
        bankingServicesActions.listener = this;
        bankingServicesActions.fillTransactionFields(conversionModel);
        conversionModel.setApplicationId(EotWalletApplication.instance.getAppId());
        conversionModel.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
        conversionModel.setTransactionType(723);
        EotWalletApplication.setModelToTakeAction(conversionModel);
        HashMap<String, String> header = new HashMap<>();
        header.put("applicationId", EotWalletApplication.instance.getAppId());
        bankingServicesActions.sendRequest(conversionModel, VALIDATE_PATH, header, false);
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        if (result instanceof GroupAccountModel) {
            Toast.makeText(this, ((BaseModel) result).getSuccessResponse() != null
                    ? ((BaseModel) result).getSuccessResponse() : getString(R.string.enter_otp_mesg_txt), Toast.LENGTH_LONG).show();
            return;
        }
        if (result instanceof CurrencyConversionModel) {
            CurrencyConversionModel validated = (CurrencyConversionModel) result;
            conversionModel.setConversionAmount(validated.getConversionAmount());
            conversionModel.setExchangeRate(validated.getExchangeRate());
            conversionModel.setServiceCharge(validated.getServiceCharge());
            if (validated.getPrimaryCurrency() != null) {
                conversionModel.setPrimaryCurrency(validated.getPrimaryCurrency());
                conversionModel.setSecondaryCurrency(validated.getSecondaryCurrency());
            }
            EotWalletApplication.setModelToTakeAction(conversionModel);
            Intent intent = new Intent(this, TransactionPinDialogActivity.class);
            intent.putExtra("key", 26);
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
