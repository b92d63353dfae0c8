/*
 * Collects a merchant code, an amount, remarks and, for group accounts, two authorising members'
 * mobile numbers and OTPs, then sends a validate-pay request. The submit handler checks the inputs
 * in a fixed order, builds a ValidatePayModel, stores it as the application-wide action model and
 * posts it through the TransactionRepository. Results come back through the LiveData observer into
 * notifyResult or notifyFailure. A successful type-127 reply opens TransactionPinDialogActivity
 * with request code 12, and an OK result from it finishes this screen. The merchant code can be
 * prefilled from an "extra_json" intent extra or from a QR scan returned under request code 101.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.listeners.ActivityRequestCodes;
import app.delivery.ArrayUtils;
import app.error.CodedException;
import app.ui2.DigitsInputFilter;
import json.JsonParser;
import app.listeners2.OtpSendClickListener;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import util.DateUtils;
import storage.ApiResult;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.GroupAuthMember;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.QrModel;
import com.allanor.customer.model.ValidatePayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the repository's result listener: the submit handler assigns it to repository.listener,
 * and the observer routes ApiResult values into the notify methods below.
 */
public class PayActivity extends BaseSessionActivity {

    public EditText merchantCodeInput;
    public EditText amountInput;
    public EditText remarksInput;

    public Button scanButton;
    public Button submitButton;
    /**
     * Built in onCreate around getResultObservable; onDestroy clears its callback.
     */
    public TransactionRepository repository;
    /**
     * The field layout currently showing a validation error, or null. Each submit clears it first,
     * so at most one field shows an error at a time.
     */
    public TextInputLayout errorLayout = null;
    public CardView outletCard, accountCard;
    public QrModel qrModel;
    public TextView outletCodeView, merchantNameView, outletNameView;
    public LinearLayout otpContainer;
    /**
     * One entry per inflated member row, in display order. Each row's text watchers keep its
     * entry's mobile number and OTP up to date. The group checks and the OTP hash list read these
     * entries.
     */
    public ArrayList<GroupAuthMember> groupMemberList = new ArrayList<>();
    public TextInputLayout amountLayout, merchantCodeLayout;
    /**
     * The repository posts ApiResult values here, and the observer registered at the end of
     * onCreate handles them.
     */
    public MutableLiveData<ApiResult> getResultObservable = new MutableLiveData<>();
    /**
     * Index of the member row that is added with isPrimary set to true.
     */
    public static final int DEFAULT_INDEX = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // The repository is created before any click handler can call sendRequest on it.
        repository = new TransactionRepository(getResultObservable);
        Toolbar toolbar = findViewById(R.id.toolbar_pay);
        toolbar.setTitle(getString(R.string.pay_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        getDelegate().setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        otpContainer = findViewById(R.id.dynamic_otp_container);
        scanButton = findViewById(R.id.btn_scan_pay);
        submitButton = findViewById(R.id.btn_submit_pay);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 is matched in onActivityResult to read the scanned code.
                ArrayUtils.startQrScanner(PayActivity.this, 101);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the error shown by the previous submit before the new checks run.
                if (errorLayout != null) {
                    errorLayout.setError(null);
                    errorLayout = null;
                }
                // Stays null when every check passes and the request is sent.
                String error = null;

                // The checks run in order and only the first failure is reported. For example, a
                // five-character merchant code such as "12345" passes the empty check but fails
                // the length check, which shows enter_valid_merchant_code_txt on
                // merchantCodeLayout.
                if (TextUtils.isEmpty(merchantCodeInput.getText())) {
                    errorLayout = merchantCodeLayout;
                    error = getString(R.string.enter_merchant_code_txt);
                } else if (DateUtils.getText(merchantCodeInput).length() < 6) {
                    errorLayout = merchantCodeLayout;
                    error = getString(R.string.enter_valid_merchant_code_txt);
                } else if (EotWalletApplication.instance.isGroupAccount() &&
                        isNotSavedAndOtpEmpty()) {
                    // The two group checks leave errorLayout null, so their message appears only
                    // in the dialog and not on any field.
                    error = getString(R.string.please_provide_group_member_otp);
                    AlertHelper.showDismissableDialog(PayActivity.this, "", getString(R.string.please_provide_group_member_otp));
                } else if (EotWalletApplication.instance.isGroupAccount() &&
                        hasMobileNumberDuplicate()) {
                    error = getString(R.string.member_mob_number_duplicate);
                    AlertHelper.showDismissableDialog(PayActivity.this, "", getString(R.string.member_mob_number_duplicate));
                } else if (TextUtils.isEmpty(amountInput.getText()) || amountInput.getText().toString().equals(".")) {
                    // A lone "." is not empty but cannot be parsed as a double, so it is treated
                    // as a missing amount.
                    errorLayout = amountLayout;
                    error = getString(R.string.please_enter_amount_txt);
                } else {
                    String message = getString(R.string.validaing_merg_txt);
                    // Posts the progress dialog to the UI handler. The observer or a notify method
                    // dismisses it when the reply arrives.
                    uiHandler.post(new ProgressDialogTask(PayActivity.this, PayActivity.this, message));

                    ValidatePayModel payModel = new ValidatePayModel();
                    payModel.setAgentCode(merchantCodeInput.getText().toString());
                    payModel.setRemarks(remarksInput.getText().toString());
                    // Input such as "5." parses to 5.0; the empty and "." cases were rejected
                    // above.
                    payModel.setAmount(Double.parseDouble(amountInput.getText().toString()));
                    // Only the first wallet account returned is used. When none is returned, the
                    // alias fields stay unset and the request is still sent.
                    List<MasterData.Account> accounts = repository.getAccountsByType(
                            2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
                    if (accounts != null && accounts.size() > 0) {
                        MasterData.Account account = accounts.get(0);
                        payModel.setAccountAlias(account.getAccountAlias());
                        payModel.setAliasType(account.getAccountAliasType());
                    }
                    if (EotWalletApplication.instance.isGroupAccount()) {
                        ArrayList<String> mobileNumberOtpList = new ArrayList<>();
                        for (int i = 0; i < groupMemberList.size(); i++) {
                            GroupAuthMember member = groupMemberList.get(i);
                            // Each entry is the formatted mobile number, an underscore and the
                            // hash of that member's OTP, listed in the order of groupMemberList.
                            mobileNumberOtpList.add(DateUtils.formatMobileNumber(member.getMobileNumber()) + "_" +
                                    EotWalletApplication.instance.cipher.hash(member.getOtp()));
                        }
                        payModel.setMobileNumberOtpHashList(mobileNumberOtpList);
                    }
                    // The model is stored application-wide and read back through
                    // getModelToTakeAction, which declares CodedException. The application ID is
                    // set on the object that is read back.
                    EotWalletApplication.setModelToTakeAction(payModel);
                    // Points repository callbacks at this activity's notify methods.
                    repository.listener = PayActivity.this;
                    ValidatePayModel requestModel = null;
                    try {
                        requestModel = (ValidatePayModel) EotWalletApplication.getModelToTakeAction();
                        requestModel.setApplicationId(EotWalletApplication.instance.getApplicationId());
                    } catch (CodedException e) {
                        e.printStackTrace();
                    }
                    // The transaction type is set after fillTransactionFields, so 127 is the value
                    // sent whatever the fill step assigns.
                    repository.fillTransactionFields(requestModel);
                    // 127: validate pay transaction
                    requestModel.setTransactionType(127);
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("applicationId", EotWalletApplication.instance.getApplicationId());
                    // The application ID travels both in the model and as an "applicationId"
                    // header.
                    repository.sendRequest(requestModel, "rest/txn/validatePay", headers, false);
                }
                // Only the field checks set errorLayout, so only their message is shown inline.
                if (errorLayout != null) {
                    errorLayout.setError(error);
                }
            }
        });


        // Group accounts get two member rows, numbered 1 and 2, and only the first is added with
        // isPrimary true.
        if (EotWalletApplication.instance.isGroupAccount()) {
            otpContainer.setVisibility(View.VISIBLE);
            // a group account needs two authorising members
            for (int i = 0; i < 2; ++i) {
                if (i == DEFAULT_INDEX)
                    addGroupMemberView(true, i + 1);
                else
                    addGroupMemberView(false, i + 1);
            }
        }
        accountCard = findViewById(R.id.ll_account_layout);
        merchantCodeInput = findViewById(R.id.et_mobile_number);
        amountInput = findViewById(R.id.et_amount);
        outletCodeView = findViewById(R.id.outlet_code);
        merchantNameView = findViewById(R.id.merchantName);
        outletNameView = findViewById(R.id.outlet_name);
        // The maximum amount length comes from the et_amount_length integer resource.
        // DigitsInputFilter comes first in the filter array.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(
                getResources().getInteger(R.integer.et_amount_length));
        amountInput.setFilters(new InputFilter[]{
                new DigitsInputFilter(), lengthFilter
        });
        remarksInput = findViewById(R.id.et_remarks);
        outletCard = findViewById(R.id.card_outlet);
        amountLayout = findViewById(R.id.til_amount);
        merchantCodeLayout = findViewById(R.id.til_mobile_number);

        // The account card stays at its layout visibility unless sessionFlag is true.
        if (EotWalletApplication.sessionFlag == true) {
            accountCard.setVisibility(View.VISIBLE);
        }


//    Checking whether it is dashboard scan or manual scan

        if (getIntent().hasExtra("extra_json")) {
            // When the QR JSON carries an outlet code, the outlet card is filled and shown; when
            // it carries only a code, just the merchant field is filled. A parse failure is
            // rethrown, so malformed JSON ends onCreate with an exception.
            try {
                qrModel = JsonParser.fromJson(getIntent()
                        .getStringExtra("extra_json"), QrModel.class);
                if (qrModel.getOutletCode() != null) {
                    outletCard.setVisibility(View.VISIBLE);
                    merchantCodeInput.setText(qrModel.getCode());
                    outletNameView.setText(qrModel.getOutletName());
                    outletCodeView.setText(qrModel.getOutletCode());
                    merchantNameView.setText(qrModel.getName());
                } else if (qrModel.getCode() != null) {
                    merchantCodeInput.setText(qrModel.getCode());

                }
            } catch (RuntimeException e) {
                throw new RuntimeException(e);
            }
        }
        // Both outcomes dismiss the progress dialog first. On failure, apiResult.message is passed
        // on as the error text.
        getResultObservable.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
    }

    /**
     * Inflates one member row and wires its OTP button and two text watchers to a new
     * GroupAuthMember. It then appends the row to otpContainer and the member to groupMemberList,
     * so list order matches on-screen order.
     */
    public final void addGroupMemberView(boolean isPrimary,
                                         int serialNo) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final GroupAuthMember authMember = new GroupAuthMember();
        View accountHolderView = inflater.inflate(R.layout.primary_account_holder_item, null, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this adds 8px above and below each row.
        params.setMargins(0, 8, 0, 8); // add space between views
        accountHolderView.setLayoutParams(params);

        TextView textLabel = accountHolderView.findViewById(R.id.account_label);
        final EditText mobileNumberInput = accountHolderView.findViewById(R.id.et_mobile_number);
        final TextInputLayout mobileNumberLayout = accountHolderView.findViewById(R.id.til_mobile_number);
        final EditText otpInput = accountHolderView.findViewById(R.id.et_otp);
        Button otpBtn = accountHolderView.findViewById(R.id.otp_btn);
        // The OTP button is bound to this row's own mobile input and error layout, with 3 passed
        // as given.
        otpBtn.setOnClickListener(new OtpSendClickListener(this, mobileNumberInput,
                mobileNumberLayout, 3));
        mobileNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forces a leading zero, so typing "7" becomes "07". The setText call fires this
                // watcher again, but the text then starts with "0", so the branch is not entered a
                // second time. The cursor is moved back to the end.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileNumberInput.setText("0" + s);
                    mobileNumberInput.setSelection(mobileNumberInput.getText().length());
                }
                mobileNumberLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable, so the stored number includes any "0"
                // that was added.
                authMember.setMobileNumber(mobileNumberInput.getText().toString());
            }
        });
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The OTP is stored as typed, and the submit handler hashes it.
                authMember.setOtp(s.toString());
            }
        });
        // For example, serialNo 2 gives "Authorize Member 2 mobile number".
        textLabel.setText("Authorize" + " Member" + " " + serialNo + " mobile number");
        otpContainer.addView(accountHolderView);
        authMember.setView(accountHolderView);
        groupMemberList.add(authMember);

    }


    /**
     * Returns true as soon as any member's number gets a non-null result from validateMobileNumber
     * or its OTP is empty. It returns false when every member passes, and also when the list is
     * empty. For example, two valid numbers with the second OTP blank give true.
     */
    private boolean isNotSavedAndOtpEmpty() {
        boolean isSaved = false;
        for (int i = 0; i < groupMemberList.size(); i++) {
            GroupAuthMember member = groupMemberList.get(i);
            if (DateUtils.validateMobileNumber(PayActivity.this, member.getMobileNumber()) == null
                    && !TextUtils.isEmpty(member.getOtp())) {
                continue;
            }
            isSaved = true;
            break;
        }
        return isSaved;
    }

    /**
     * Compares each pair once. With the two rows added in onCreate this is a single comparison,
     * and equal numbers such as "0712" and "0712" give true.
     */
    private boolean hasMobileNumberDuplicate() {
        boolean hasDuplicate = false;
        for (int i = 0; i < groupMemberList.size(); i++) {
            String number = groupMemberList.get(i).getMobileNumber();
            for (int j = i + 1; j < groupMemberList.size(); j++) {
                if (groupMemberList.get(j).getMobileNumber().equals(number)) {
                    hasDuplicate = true;
                    break;
                }
            }
            if (hasDuplicate) {
                break;
            }
        }
        return hasDuplicate;
    }


    /**
     * Type 127 stores the returned model and opens the PIN dialog with "key" 14 under request code
     * 12. Type 730 only shows a toast, and other success types are ignored.
     */
    @Override
    public void notifyResult(ResultStatus status, Object modelObject) {
        dismissProgress();
        BaseModel resultModel = (BaseModel) modelObject;
        if (status == ResultStatus.SUCCESS) {
            if (resultModel.getTransactionType() == 127) {
                EotWalletApplication.setModelToTakeAction((ValidatePayModel) modelObject);
                Intent intent = new Intent(PayActivity.this, TransactionPinDialogActivity.class);
                intent.putExtra("key", 14);
                startActivityForResult(intent, 12);

            } else if (resultModel.getTransactionType() == 730) {
                Toast.makeText(this, resultModel.getSuccessResponse(),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (status == ResultStatus.FAILED) {
            // The failure dialog shows the model's own message description.
            AlertHelper.showDismissableDialog(PayActivity.this, getString(R.string.failed_txt), resultModel.getMessageDescription());
        }

    }

    @Override
    public void notifyFailure(ResultStatus status, String errorCode) {
        // errorCode carries the text shown to the user, such as apiResult.message from the
        // observer.
        dismissProgress();
        if (status == ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(PayActivity.this, getString(R.string.failed_txt), errorCode);
        }
    }

    @Override
    public void notifyUpdate(String updateMessage, String exception) {

    }

    @Override
    public void notifyException(ResultStatus status, Exception ex) {
        dismissProgress();
        // The dialog text is the exception's message.
        AlertHelper.showDismissableDialog(PayActivity.this, getString(R.string.failed_txt), ex.getMessage());
    }

    /**
     * Request 101 accepts a scan only when the parsed QR has a non-null code and type "2";
     * anything else shows a toast. Request 12 with RESULT_OK closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // This local shadows the field, so the qrModel field keeps the value parsed from
                // the intent.
                QrModel qrModel = ArrayUtils.parseScannedQr(data);
                if (qrModel != null && qrModel.getCode() != null && qrModel.getType() != null
                        && qrModel.getType().equals("2")) {
                    result = qrModel.getCode();
                }

                if (result != null) {
                    if (qrModel.getOutletCode() != null) {
                        outletCard.setVisibility(View.VISIBLE);
                        merchantCodeInput.setText(qrModel.getCode());
                        outletNameView.setText(qrModel.getOutletName());
                        outletCodeView.setText(qrModel.getOutletCode());
                        merchantNameView.setText(qrModel.getName());
                    } else {
                        // Without an outlet code, only the trimmed code is filled in.
                        merchantCodeInput.setText(result.trim());
                    }
                    // Moves focus to the amount so it can be typed next.
                    amountInput.requestFocus();
                } else {
                    Toast.makeText(this, getString(R.string.please_scan_allanor_qr)
                            , Toast.LENGTH_LONG).show();
                }
            }
        }
        // An OK result from the PIN dialog closes the pay screen.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the repository's callback when the activity is destroyed.
        repository.clearCallback();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home/up arrow, acts as back.
        onBackPressed();

        return super.onOptionsItemSelected(item);
    }
}
