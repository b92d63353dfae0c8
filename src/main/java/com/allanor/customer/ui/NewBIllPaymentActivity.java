package com.allanor.customer.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPaymentModel;
import com.allanor.customer.ui.util.GroupOtpRows;
import com.allanor.customer.ui.util.ScreenLayouts;
import com.allanor.customer.ui.views.RetainRadioGroup;

import app.listeners2.ActivityResultHandler;
import app.listeners2.CurrencyOrBillRadioListener;
import app.listeners2.FieldActionClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import storage.ApiResult;
import ui.binding.MainScreenBinding;
import app.ui2.ParserUtils;

/**
 * Pay a bill to a business number (written from its callers): the dashboard's Bill
 * tile, CategoriesFragment and a scanned business QR (type 9, "mobile_number" = the business
 * number) open it. The user enters the business number, the account / index number and the amount
 * in the chosen currency (plus the group members' OTPs for a group account);
 * rest/txn/validateBillPayment (82) returns the biller and charges and the PIN screen (key 22)
 * sends the bill payment. Replies reach notifyResult / notifyFailure through
 * ActivityResultHandler type 6.
 */
public class NewBIllPaymentActivity extends PinStepFormActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    public MainScreenBinding binding;
    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TextInputLayout businessNumberLayout;
    public TextInputLayout accountNumberLayout;
    public EditText businessNumberField;
    public EditText accountNumberField;
    public EditText amountField;
    public EditText remarksField;
    public Button submitButton;
    public GroupOtpRows groupRows;
    /** The validated request, kept to fill what the server reply leaves out. */
    public BillPaymentModel pendingModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.pay_bill), true);
        ConstraintLayout root = new ConstraintLayout(this);
        root.addView(screen.root, new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
        LinearLayout form = screen.content;

        businessNumberLayout = ScreenLayouts.input(form, getString(R.string.pay_bill_business_number), InputType.TYPE_CLASS_TEXT);
        businessNumberField = businessNumberLayout.getEditText();
        String scannedNumber = getIntent().getStringExtra("mobile_number");
        if (scannedNumber != null) {
            businessNumberField.setText(scannedNumber);
        }
        accountNumberLayout = ScreenLayouts.input(form, getString(R.string.account_index_number), InputType.TYPE_CLASS_TEXT);
        accountNumberField = accountNumberLayout.getEditText();

        // Currency of the amount; RetainRadioGroup stores the choice as the app's currency.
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
        amountField = amountLayout.getEditText();
        amountField.setFilters(new InputFilter[]{new DigitsInputFilter(), new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length))});
        remarksField = ScreenLayouts.input(form, getString(R.string.remarks_txt), InputType.TYPE_CLASS_TEXT).getEditText();

        groupRows = GroupOtpRows.under(form, new GroupOtpRows.OtpSender() {
            @Override
            public View.OnClickListener create(EditText mobileNumber, TextInputLayout layout) {
                return new FieldActionClickListener(mobileNumber, NewBIllPaymentActivity.this, layout, 2);
            }
        });

        submitButton = ScreenLayouts.button(form, getString(R.string.submit_txt));
        submitButton.setOnClickListener(this);

        binding = new MainScreenBinding(root, currencyGroup, amountLayout, screen.toolbar);
        // A new currency changes the amount's hint ("amount in SSP" / "amount in USD").
        currencyGroup.setCheckedChangeListener(new CurrencyOrBillRadioListener(this, 1));

        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new ActivityResultHandler(this, 6));
    }

    /** Submit: checks the form, then asks the server to validate the bill payment. */
    @Override
    public void onClick(View view) {
        if (view != submitButton) {
            return;
        }
        businessNumberLayout.setError(null);
        accountNumberLayout.setError(null);
        binding.amountInput.setError(null);

        if (TextUtils.isEmpty(businessNumberField.getText())) {
            businessNumberLayout.setError(getString(R.string.pay_bill_business_number));
            businessNumberField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(accountNumberField.getText())) {
            accountNumberLayout.setError(getString(R.string.account_index_number));
            accountNumberField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(amountField.getText()) || ParserUtils.amountOf(amountField.getText()) < 1) {
            binding.amountInput.setError(getString(R.string.please_enter_amount_txt));
            amountField.requestFocus();
            return;
        }
        String groupError = EotWalletApplication.instance.isGroupAccount() ? groupRows.validate(this) : null;
        if (groupError != null) {
            AlertHelper.showDismissableDialog(this, "", groupError);
            return;
        }

        BillPaymentModel model = new BillPaymentModel();
        model.setPartnerCode(businessNumberField.getText().toString().trim());
        model.setPolicyNumber(accountNumberField.getText().toString().trim());
        model.setAmount(Double.parseDouble(amountField.getText().toString()));
        model.setCurrency(EotWalletApplication.instance.getCurrencyName());
        model.setRemarks(TextUtils.isEmpty(remarksField.getText()) ? getString(R.string.pay_bill) : remarksField.getText().toString());
        if (!addGroupOtps(groupRows, model)) {
            return;
        }
        pendingModel = model;
        startValidation(model, amountField);
        bankingServicesActions.validateBillPayment(this, 82);
    }

    /**
     * The validated bill (82) goes to the PIN screen; an OTP reply (730) is shown as a toast.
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
                if (TextUtils.isEmpty(reply.getPolicyNumber())) reply.setPolicyNumber(pendingModel.getPolicyNumber());
                if (reply.getAmount() == null) reply.setAmount(pendingModel.getAmount());
                if (reply.getRemarks() == null) reply.setRemarks(pendingModel.getRemarks());
                if (reply.getMobileNumberOtpHashList() == null) reply.setMobileNumberOtpHashList(pendingModel.getMobileNumberOtpHashList());
            }
            openPinStep(reply, 22);
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt),
                    message != null ? message : getString(R.string.unable_to_process));
        }
    }
}
