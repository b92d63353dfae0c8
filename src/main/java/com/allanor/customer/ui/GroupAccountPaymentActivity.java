package com.allanor.customer.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPaymentModel;
import com.allanor.customer.ui.util.GroupOtpRows;
import com.allanor.customer.ui.util.ScreenLayouts;
import com.allanor.customer.ui.views.RetainRadioGroup;

import app.listeners2.DialogPositiveListener;
import app.listeners2.DispatchHandler;
import app.listeners2.OtpSendClickListener;
import app.listeners2.RadioSelectionListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import storage.ApiResult;
import app.ui2.ParserUtils;

/**
 * Group account payment to a business account (written from its callers; dashboard
 * tile 49). The user enters the business account number and the amount in the chosen currency
 * plus the group members' OTPs; rest/txn/validateTransferToThirdParty (82) returns the business
 * name and charges and the PIN screen (key 28) sends the payment. Replies reach notifyResult /
 * notifyFailure through DispatchHandler kind 4.
 */
public class GroupAccountPaymentActivity extends PinStepFormActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    /** The views the listeners reach. */
    public static final class Binding {
        public final LinearLayout rootView;
        public final EditText businessAccountField;
        public final TextInputLayout businessAccountLayout;
        public final RetainRadioGroup radioGroupCurrency;
        public final EditText amountField;
        /** The amount's layout, whose hint names the currency. */
        public final TextInputLayout amountInCurrency;
        public final EditText remarksField;
        public final Button submitButton;

        public Binding(LinearLayout rootView, EditText businessAccountField, TextInputLayout businessAccountLayout,
                       RetainRadioGroup radioGroupCurrency, EditText amountField, TextInputLayout amountInCurrency,
                       EditText remarksField, Button submitButton) {
            this.rootView = rootView;
            this.businessAccountField = businessAccountField;
            this.businessAccountLayout = businessAccountLayout;
            this.radioGroupCurrency = radioGroupCurrency;
            this.amountField = amountField;
            this.amountInCurrency = amountInCurrency;
            this.remarksField = remarksField;
            this.submitButton = submitButton;
        }
    }

    public Binding binding;
    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public GroupOtpRows groupRows;
    /** The validated request, kept to fill what the server reply leaves out. */
    public BillPaymentModel pendingModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.group_account_payment), true);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
        LinearLayout form = screen.content;

        TextInputLayout businessLayout = ScreenLayouts.input(form, getString(R.string.business_account_number), InputType.TYPE_CLASS_TEXT);

        RetainRadioGroup currencyGroup = new RetainRadioGroup(this, null);
        currencyGroup.setOrientation(LinearLayout.HORIZONTAL);
        RadioButton sspButton = new RadioButton(this);
        sspButton.setId(R.id.rb_ssp);
        sspButton.setText(getString(R.string.ssp));
        RadioButton usdButton = new RadioButton(this);
        usdButton.setId(R.id.rb_usd);
        usdButton.setText(getString(R.string.usd));
        currencyGroup.addView(sspButton);
        currencyGroup.addView(usdButton);
        form.addView(currencyGroup);
        currencyGroup.check(EotWalletApplication.instance.isSspApp() ? R.id.rb_ssp : R.id.rb_usd);

        TextInputLayout amountLayout = ScreenLayouts.input(form, getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountLayout.getEditText().setFilters(new InputFilter[]{new DigitsInputFilter(), new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length))});
        EditText remarksField = ScreenLayouts.input(form, getString(R.string.remarks_txt), InputType.TYPE_CLASS_TEXT).getEditText();

        groupRows = GroupOtpRows.under(form, new GroupOtpRows.OtpSender() {
            @Override
            public View.OnClickListener create(EditText mobileNumber, TextInputLayout layout) {
                return new OtpSendClickListener(mobileNumber, GroupAccountPaymentActivity.this, layout, 2);
            }
        });

        Button submitButton = ScreenLayouts.button(form, getString(R.string.submit_txt));
        binding = new Binding(screen.root, businessLayout.getEditText(), businessLayout, currencyGroup,
                amountLayout.getEditText(), amountLayout, remarksField, submitButton);
        submitButton.setOnClickListener(this);
        // A new currency changes the amount's hint.
        currencyGroup.setCheckedChangeListener(new RadioSelectionListener(this, 1));

        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new DispatchHandler(this, 4));
    }

    /** Submit: checks the form, then asks the server to validate the payment. */
    @Override
    public void onClick(View view) {
        binding.businessAccountLayout.setError(null);
        binding.amountInCurrency.setError(null);

        if (TextUtils.isEmpty(binding.businessAccountField.getText())) {
            binding.businessAccountLayout.setError(getString(R.string.business_account_number));
            binding.businessAccountField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(binding.amountField.getText()) || ParserUtils.amountOf(binding.amountField.getText()) < 1) {
            binding.amountInCurrency.setError(getString(R.string.please_enter_amount_txt));
            binding.amountField.requestFocus();
            return;
        }
        String groupError = EotWalletApplication.instance.isGroupAccount() ? groupRows.validate(this) : null;
        if (groupError != null) {
            AlertHelper.showDismissableDialog(this, "", groupError);
            return;
        }

        BillPaymentModel model = new BillPaymentModel();
        model.setPartnerCode(binding.businessAccountField.getText().toString().trim());
        model.setAmount(Double.parseDouble(binding.amountField.getText().toString()));
        model.setCurrency(EotWalletApplication.instance.getCurrencyName());
        model.setRemarks(TextUtils.isEmpty(binding.remarksField.getText()) ? getString(R.string.group_account_payment) : binding.remarksField.getText().toString());
        if (!addGroupOtps(groupRows, model)) {
            return;
        }
        pendingModel = model;
        startValidation(model, binding.amountField);
        bankingServicesActions.validateTransferToThirdParty(this);
    }

    /**
     * The validated payment (82) goes to the PIN screen; an OTP reply (730) is shown as a toast.
     */
    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        BaseModel model = (BaseModel) result;
        if (model == null) {
            return;
        }
        if (!isOtpReply(model) && model instanceof BillPaymentModel) {
            BillPaymentModel reply = (BillPaymentModel) model;
            if (pendingModel != null) {
                if (TextUtils.isEmpty(reply.getPartnerCode())) reply.setPartnerCode(pendingModel.getPartnerCode());
                if (reply.getAmount() == null) reply.setAmount(pendingModel.getAmount());
                if (reply.getRemarks() == null) reply.setRemarks(pendingModel.getRemarks());
                if (reply.getMobileNumberOtpHashList() == null) reply.setMobileNumberOtpHashList(pendingModel.getMobileNumberOtpHashList());
            }
            openPinStep(reply, 28);
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        showRefusal(status, message, DialogPositiveListener.GROUP_ACCOUNT_PAYMENT);
    }
}
