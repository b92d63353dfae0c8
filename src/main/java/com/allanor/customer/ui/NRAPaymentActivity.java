package com.allanor.customer.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BusinessPartnerModel;
import com.allanor.customer.model.TaxPaymentModel;
import com.allanor.customer.ui.util.GroupOtpRows;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.listeners2.ActivityResultHandler;
import app.listeners2.DialogPositiveListener;
import app.listeners2.FieldActionClickListener;
import app.listeners2.NraErrorClearWatcher;
import app.listeners2.NraFieldErrorClearer;
import app.listeners2.NraSecondFieldErrorClearer;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import storage.ApiResult;
import util.DateUtils;
import ui.binding.FormWithButtonBinding;
import app.ui2.ParserUtils;

/**
 * NRA invoice payment (written from its callers). DashboardFragment (request 729) and
 * SubOptionsActivity (a partner of another sub-type) open it with the business partner
 * ("BUSINESS_RESPONSE", a BusinessPartnerModel) and its name ("title"). The user enters the
 * invoice number, mobile number and amount (plus the group members' OTPs for a group account);
 * govtax/validateNraPayment (173/710) returns the invoice details and charges and the PIN screen
 * (key 23, request type 710) sends govtax/processNRAPayment. Replies reach notifyResult /
 * notifyFailure through ActivityResultHandler type 5.
 */
public class NRAPaymentActivity extends PinStepFormActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    /**
     * etMerchantId = invoice number (inputLayout), etPlateNumber = mobile number (firstInputLayout),
     * etAmount = amount (secondInputLayout), etEmail = remarks.
     */
    public FormWithButtonBinding binding;
    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public BusinessPartnerModel partner;
    public GroupOtpRows groupRows;
    /** The validated request, kept to fill what the server reply leaves out. */
    public TaxPaymentModel pendingModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        partner = (BusinessPartnerModel) getIntent().getSerializableExtra("BUSINESS_RESPONSE");
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = getString(R.string.nra_payment);
        }

        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, title, true);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
        LinearLayout form = screen.content;

        TextInputLayout invoiceLayout = ScreenLayouts.input(form, getString(R.string.invoice_number), InputType.TYPE_CLASS_TEXT);
        TextInputLayout mobileLayout = ScreenLayouts.input(form, getString(R.string.mobile_number), InputType.TYPE_CLASS_PHONE);
        mobileLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length))});
        TextInputLayout amountLayout = ScreenLayouts.input(form, getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountLayout.getEditText().setFilters(new InputFilter[]{new DigitsInputFilter(), new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length))});
        TextInputLayout remarksLayout = ScreenLayouts.input(form, getString(R.string.remarks_txt), InputType.TYPE_CLASS_TEXT);

        groupRows = GroupOtpRows.under(form, new GroupOtpRows.OtpSender() {
            @Override
            public View.OnClickListener create(EditText mobileNumber, TextInputLayout layout) {
                return new FieldActionClickListener(mobileNumber, NRAPaymentActivity.this, layout, 1);
            }
        });

        android.widget.Button submitButton = ScreenLayouts.button(form, getString(R.string.submit_txt));
        binding = new FormWithButtonBinding(screen.root, submitButton, amountLayout.getEditText(),
                remarksLayout.getEditText(), invoiceLayout.getEditText(), mobileLayout.getEditText(),
                invoiceLayout, mobileLayout, amountLayout);
        binding.btnSubmit.setOnClickListener(this);

        binding.etMerchantId.addTextChangedListener(new NraErrorClearWatcher(this));
        binding.etPlateNumber.addTextChangedListener(new NraSecondFieldErrorClearer(this));
        binding.etAmount.addTextChangedListener(new NraFieldErrorClearer(this));
        final EditText mobileField = binding.etPlateNumber;
        mobileField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Numbers are kept with a leading "0".
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileField.setText("0" + s);
                    mobileField.setSelection(mobileField.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new ActivityResultHandler(this, 5));
    }

    /** Submit: checks the form, then asks the server to validate the invoice payment. */
    @Override
    public void onClick(View view) {
        binding.inputLayout.setError(null);
        binding.firstInputLayout.setError(null);
        binding.secondInputLayout.setError(null);

        if (TextUtils.isEmpty(binding.etMerchantId.getText())) {
            binding.inputLayout.setError(getString(R.string.invoice_number));
            binding.etMerchantId.requestFocus();
            return;
        }
        String mobileError = DateUtils.validateMobileNumber(binding.etPlateNumber, this);
        if (mobileError != null) {
            binding.firstInputLayout.setError(mobileError);
            binding.etPlateNumber.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(binding.etAmount.getText()) || ParserUtils.amountOf(binding.etAmount.getText()) < 1) {
            binding.secondInputLayout.setError(getString(R.string.please_enter_amount_txt));
            binding.etAmount.requestFocus();
            return;
        }
        String groupError = EotWalletApplication.instance.isGroupAccount() ? groupRows.validate(this) : null;
        if (groupError != null) {
            AlertHelper.showDismissableDialog(this, "", groupError);
            return;
        }

        TaxPaymentModel model = new TaxPaymentModel();
        if (partner != null) {
            model.setPartnerCode(partner.getCode());
            model.setPartnerType(partner.getPartnerType());
            model.setTaxName(partner.getName());
        }
        model.setInvoiceNumber(binding.etMerchantId.getText().toString().trim());
        model.setMobileNumber(DateUtils.getMobileNumber(binding.etPlateNumber));
        model.setAmount(Double.parseDouble(binding.etAmount.getText().toString()));
        model.setRemarks(TextUtils.isEmpty(binding.etEmail.getText()) ? getString(R.string.pay_nra_invoice) : binding.etEmail.getText().toString());
        if (!addGroupOtps(groupRows, model)) {
            return;
        }
        pendingModel = model;
        startValidation(model, binding.etAmount);
        bankingServicesActions.validateNraPayment(this);
    }

    /**
     * The validated invoice (173) goes to the PIN screen; an OTP reply (730) is shown as a toast.
     */
    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        BaseModel model = (BaseModel) result;
        if (model == null) {
            return;
        }
        if (!isOtpReply(model) && model instanceof TaxPaymentModel) {
            TaxPaymentModel reply = (TaxPaymentModel) model;
            if (pendingModel != null) {
                if (reply.getInvoiceNumber() == null) reply.setInvoiceNumber(pendingModel.getInvoiceNumber());
                if (reply.getPartnerCode() == null) reply.setPartnerCode(pendingModel.getPartnerCode());
                if (reply.getMobileNumber() == null) reply.setMobileNumber(pendingModel.getMobileNumber());
                if (reply.getAmount() == null) reply.setAmount(pendingModel.getAmount());
                if (reply.getRemarks() == null) reply.setRemarks(pendingModel.getRemarks());
                if (reply.getMobileNumberOtpHashList() == null) reply.setMobileNumberOtpHashList(pendingModel.getMobileNumberOtpHashList());
            }
            // Request type 710 makes the PIN screen send govtax/processNRAPayment.
            reply.setRequestType(710);
            openPinStep(reply, 23);
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        showRefusal(status, message, DialogPositiveListener.NRA_PAYMENT);
    }
}
