package com.allanor.customer.ui;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.TaxCategoryModel;
import com.allanor.customer.model.TaxPaymentModel;
import com.allanor.customer.model.TaxSubCategoryModel;
import com.allanor.customer.ui.util.GroupOtpRows;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.listeners2.ActivityResultHandler;
import app.listeners2.DialogPositiveListener;
import app.listeners2.GovernmentAmountWatcher;
import app.listeners2.GovernmentErrorClearWatcher;
import app.listeners2.GovernmentFirstFieldWatcher;
import app.listeners2.GovernmentSecondErrorClearWatcher;
import app.listeners2.GovernmentSecondFieldWatcher;
import app.listeners2.GovernmentTaxSelectionListener;
import app.listeners2.GovernmentThirdFieldWatcher;
import app.listeners2.OtpSendClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import storage.ApiResult;
import util.DateUtils;
import ui.binding.GovernmentPaymentBinding;

import java.util.ArrayList;
import java.util.List;
import app.ui2.ParserUtils;

/**
 * Government tax payment (written from its callers). SubOptionsActivity opens it with
 * the chosen tax category ("TAX_RESPONSE", a TaxCategoryModel) and its name ("title"). The user
 * picks the sub-category, enters TIN, tax year, name, mobile number and amount (plus the group
 * members' OTPs for a group account); govtax/validateTaxPayment (173/709) returns the charges and
 * the PIN screen (key 23) sends govtax/processTaxPayment. Replies reach notifyResult /
 * notifyFailure through ActivityResultHandler type 4.
 */
public class GovernmentPaymentActivity extends PinStepFormActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAG = 0;

    public GovernmentPaymentBinding binding;
    public TransactionRepository bankingServicesActions;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TaxCategoryModel selectedCategory;
    public TaxSubCategoryModel selectedSubCategory;
    public Spinner subCategorySpinner;
    public TextInputLayout amountLayout;
    public EditText amountField;
    public EditText remarksField;
    public Button submitButton;
    public GroupOtpRows groupRows;
    /** The validated request, kept to fill what the server reply leaves out. */
    public TaxPaymentModel pendingModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedCategory = (TaxCategoryModel) getIntent().getSerializableExtra("TAX_RESPONSE");
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = getString(R.string.goverment_payment);
        }

        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, title, true);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);
        LinearLayout form = screen.content;

        // Sub-categories of the chosen tax, after a "select" entry at position 0.
        ScreenLayouts.label(form, getString(R.string.tax_sub_category));
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.select));
        if (selectedCategory != null && selectedCategory.getTaxSubSubCategories() != null) {
            for (TaxSubCategoryModel subCategory : selectedCategory.getTaxSubSubCategories()) {
                names.add(subCategory.getTaxName());
            }
        }
        subCategorySpinner = ScreenLayouts.spinner(form, names);

        TextInputLayout taxCodeLayout = ScreenLayouts.input(form, getString(R.string.tax_code), InputType.TYPE_CLASS_TEXT);
        EditText taxCodeField = taxCodeLayout.getEditText();
        taxCodeField.setEnabled(false);
        TextInputLayout firstLayout = ScreenLayouts.input(form, getString(R.string.tin_number), InputType.TYPE_CLASS_TEXT);
        TextInputLayout secondLayout = ScreenLayouts.input(form, getString(R.string.tax_year), InputType.TYPE_CLASS_NUMBER);
        TextInputLayout thirdLayout = ScreenLayouts.input(form, getString(R.string.customer_name), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        TextInputLayout numberLayout = ScreenLayouts.input(form, getString(R.string.mobile_number), InputType.TYPE_CLASS_PHONE);
        numberLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length))});
        amountLayout = ScreenLayouts.input(form, getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName(), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountField = amountLayout.getEditText();
        amountField.setFilters(new InputFilter[]{new DigitsInputFilter(), new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length))});
        remarksField = ScreenLayouts.input(form, getString(R.string.remarks_txt), InputType.TYPE_CLASS_TEXT).getEditText();

        binding = new GovernmentPaymentBinding(screen.root, firstLayout.getEditText(), firstLayout,
                secondLayout.getEditText(), secondLayout, thirdLayout.getEditText(), thirdLayout,
                numberLayout.getEditText(), numberLayout, taxCodeField);

        groupRows = GroupOtpRows.under(form, new GroupOtpRows.OtpSender() {
            @Override
            public View.OnClickListener create(EditText mobileNumber, TextInputLayout mobileLayout) {
                return new OtpSendClickListener(mobileNumber, GovernmentPaymentActivity.this, mobileLayout, 1);
            }
        });

        submitButton = ScreenLayouts.button(form, getString(R.string.submit_txt));
        submitButton.setOnClickListener(this);

        subCategorySpinner.setOnItemSelectedListener(new GovernmentTaxSelectionListener(this));
        binding.firstField.addTextChangedListener(new GovernmentErrorClearWatcher(this));
        binding.firstField.addTextChangedListener(new GovernmentFirstFieldWatcher(this));
        binding.secondField.addTextChangedListener(new GovernmentSecondErrorClearWatcher(this));
        binding.secondField.addTextChangedListener(new GovernmentSecondFieldWatcher(this));
        binding.thirdField.addTextChangedListener(new GovernmentThirdFieldWatcher(this));
        binding.numberInput.addTextChangedListener(new GovernmentAmountWatcher(this));

        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new ActivityResultHandler(this, 4));
    }

    /** Submit: checks the form, then asks the server to validate the payment. */
    @Override
    public void onClick(View view) {
        if (view != submitButton) {
            return;
        }
        binding.firstInputLayout.setError(null);
        binding.secondInputLayout.setError(null);
        binding.numberInputLayout.setError(null);
        amountLayout.setError(null);

        if (selectedSubCategory == null) {
            AlertHelper.showDismissableDialog(this, "", getString(R.string.tax_sub_category));
            return;
        }
        if (TextUtils.isEmpty(binding.firstField.getText())) {
            binding.firstInputLayout.setError(getString(R.string.tin_number));
            binding.firstField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(binding.secondField.getText())) {
            binding.secondInputLayout.setError(getString(R.string.tax_year));
            binding.secondField.requestFocus();
            return;
        }
        String mobileError = DateUtils.validateMobileNumber(binding.numberInput, this);
        if (mobileError != null) {
            binding.numberInputLayout.setError(mobileError);
            binding.numberInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(amountField.getText()) || ParserUtils.amountOf(amountField.getText()) < 1) {
            amountLayout.setError(getString(R.string.please_enter_amount_txt));
            amountField.requestFocus();
            return;
        }
        String groupError = EotWalletApplication.instance.isGroupAccount() ? groupRows.validate(this) : null;
        if (groupError != null) {
            AlertHelper.showDismissableDialog(this, "", groupError);
            return;
        }

        TaxPaymentModel model = new TaxPaymentModel();
        if (selectedCategory != null) {
            model.setTaxName(selectedCategory.getTaxName());
            model.setTaxCategory(selectedCategory.getTaxCategory());
            model.setTaxCode(selectedCategory.getTaxCode());
            model.setPartnerCode(selectedCategory.getPartnerId());
        }
        model.setTaxSubCategory(selectedSubCategory.getTaxCode());
        model.setTaxSubCategoryName(selectedSubCategory.getTaxName());
        model.setTinNumber(binding.firstField.getText().toString().trim());
        model.setTaxYear(binding.secondField.getText().toString().trim());
        model.setCustomerName(binding.thirdField.getText().toString().trim());
        model.setMobileNumber(DateUtils.getMobileNumber(binding.numberInput));
        model.setAmount(Double.parseDouble(amountField.getText().toString()));
        model.setRemarks(TextUtils.isEmpty(remarksField.getText()) ? getString(R.string.goverment_payment) : remarksField.getText().toString());
        if (!addGroupOtps(groupRows, model)) {
            return;
        }
        pendingModel = model;
        startValidation(model, amountField);
        bankingServicesActions.validateTaxPayment(this);
    }

    /**
     * The validated payment (173) goes to the PIN screen; an OTP reply (730) is shown as a toast.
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
            fillFromRequest(reply);
            openPinStep(reply, 23);
        }
    }

    /** Copies the entered details the server reply does not repeat. */
    public final void fillFromRequest(TaxPaymentModel reply) {
        if (pendingModel == null) {
            return;
        }
        if (reply.getTaxName() == null) reply.setTaxName(pendingModel.getTaxName());
        if (reply.getTaxCategory() == null) reply.setTaxCategory(pendingModel.getTaxCategory());
        if (reply.getTaxCode() == null) reply.setTaxCode(pendingModel.getTaxCode());
        if (reply.getPartnerCode() == null) reply.setPartnerCode(pendingModel.getPartnerCode());
        if (reply.getTaxSubCategory() == null) reply.setTaxSubCategory(pendingModel.getTaxSubCategory());
        if (reply.getTaxSubCategoryName() == null) reply.setTaxSubCategoryName(pendingModel.getTaxSubCategoryName());
        if (reply.getTinNumber() == null) reply.setTinNumber(pendingModel.getTinNumber());
        if (reply.getTaxYear() == null) reply.setTaxYear(pendingModel.getTaxYear());
        if (reply.getCustomerName() == null) reply.setCustomerName(pendingModel.getCustomerName());
        if (reply.getMobileNumber() == null) reply.setMobileNumber(pendingModel.getMobileNumber());
        if (reply.getAmount() == null) reply.setAmount(pendingModel.getAmount());
        if (reply.getRemarks() == null) reply.setRemarks(pendingModel.getRemarks());
        if (reply.getMobileNumberOtpHashList() == null) reply.setMobileNumberOtpHashList(pendingModel.getMobileNumberOtpHashList());
        reply.setRequestType(709);
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        showRefusal(status, message, DialogPositiveListener.GOVERNMENT_PAYMENT);
    }
}
