/*
 * Collects a bank, a confirmed account number, an amount and optional remarks. For group accounts
 * it also collects the mobile numbers and OTPs of two authorizing members, then hands a
 * WalletBankTransafer model to the transaction PIN screen. onCreate builds the form and fills the
 * bank spinner from WalletRepository with a placeholder at position 0. For group accounts it
 * inflates member rows whose text watchers keep the GroupAuthMember entries in groupAuthMembers
 * current. onClick checks those shared fields in a fixed order and, on success, stores the model
 * through EotWalletApplication.setModelToTakeAction before starting the PIN activity with request
 * code 123, whose RESULT_OK closes this screen.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.GroupAuthMember;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.WalletBankTransafer;
import com.allanor.customer.ui.views.RetainRadioGroup;

import java.util.ArrayList;
import java.util.List;

import app.listeners2.FieldActionClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.masterdata.WalletRepository;
import app.error.CodedException;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import adapters.BankSpinnerAdapter;
import storage.ApiResult;
import util.DateUtils;
import app.ui2.ParserUtils;

public class WalletToBankTransferActivity extends BaseSessionActivity implements View.OnClickListener {
    /**
     * Shared with the TransactionRepository built in onCreate; the observer registered there
     * dismisses progress and dispatches each posted ApiResult.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<ApiResult>();
    public TransactionRepository viewModel;
    public EditText amountEditText;
    public TextInputLayout amountLayout;
    public WalletRepository bankRepository;
    public Spinner accountSpinner;
    /**
     * Null whenever the spinner sits on its placeholder at position 0; onClick refuses to go on
     * while it is null.
     */
    public MasterData.BankEnum selectedBank;
    public EditText accountNumberEditText;
    public EditText confirmAccountNumberEditText;
    public TextInputLayout accountNumberLayout;
    public TextInputLayout confirmAccountNumberLayout;
    public CardView accountCardView;
    public EditText remarksEditText;
    public LinearLayout dynamicOtpContainer;
    /**
     * Always 0; used as the starting index of the member loops.
     */
    public static final int zeroConstant = 0;
    /**
     * One entry per inflated member row, updated in place by that row's text watchers; onClick
     * reads mobile numbers and OTPs from here, and it stays empty for non-group accounts.
     */
    public ArrayList<GroupAuthMember> groupAuthMembers = new ArrayList<>();

    @Override
    public void onClick(View v) {
        // Errors are cleared first so that only the failure found on this click stays shown.
        if (v.getId() == R.id.btn_submit_transfer) {
            amountLayout.setError(null);
            accountNumberLayout.setError(null);
            confirmAccountNumberLayout.setError(null);
            // Only the bank and group-member checks put text in message; the field checks set an
            // error on their layout and return without a dialog.
            String message = "";
            // The label lets the group-member checks leave the nested ifs with break validation
            // and land on the dialog at the end with message already set.
            validation:
            if(selectedBank != null) {
                if (!TextUtils.isEmpty(accountNumberEditText.getText())) {
                    if (!TextUtils.isEmpty(confirmAccountNumberEditText.getText())) {
                        if (accountNumberEditText.getText().toString().equals(confirmAccountNumberEditText.getText().toString())) {
                            if (EotWalletApplication.instance.isGroupAccount()) {
                                // Every member needs a valid mobile number and an OTP
                                boolean flag = false;
                                // The loop stops at the first member whose number gets a non-null
                                // result from validateMobileNumber or whose OTP is empty.
                                for (GroupAuthMember member : groupAuthMembers) {
                                    if (DateUtils.validateMobileNumber(this, member.getMobileNumber()) == null && !TextUtils.isEmpty(member.getOtp())) {
                                        continue;
                                    } else {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (flag) {
                                    message = getString(R.string.please_provide_group_member_otp);
                                    break validation;
                                }
                            }
                            if(EotWalletApplication.instance.isGroupAccount()) {
                                boolean duplicateFlag = false;
                                // Each member is compared with every later one, so with two
                                // members only the pair 0 and 1 is checked; the outer break ends
                                // the scan at the first match.
                                for (int i = 0; i < groupAuthMembers.size(); i++) {
                                    String mobNumberStr = groupAuthMembers.get(i).getMobileNumber();
                                    for (int j = i + 1; j < groupAuthMembers.size(); j++) {
                                        if (groupAuthMembers.get(j).getMobileNumber().equals(mobNumberStr)) {
                                            duplicateFlag = true;
                                            break;
                                        }
                                    }

                                    if (duplicateFlag) {
                                        break;
                                    }
                                }

                                if (duplicateFlag) {
                                    message = getString(R.string.member_mob_number_duplicate);
                                    break validation;
                                }
                            }

                            // Empty text, or a value that amountOf reports as below 1, fails; the
                            // amount actually sent is parsed separately from the raw text by
                            // Double.parseDouble below.
                            if (!TextUtils.isEmpty(amountEditText.getText()) && !(ParserUtils.amountOf(amountEditText.getText()) < 1)) {
                                WalletBankTransafer walletBankTransafer = new WalletBankTransafer();
                                walletBankTransafer.setBankMode(selectedBank.getBankId());
                                walletBankTransafer.setAccountNumber(accountNumberEditText.getText().toString());
                                // Remarks are set from the field first and replaced below when the
                                // field is empty.
                                walletBankTransafer.setRemarks(remarksEditText.getText().toString());
                                Intent pinIntent = new Intent(this, TransactionPinDialogActivity.class);
                                pinIntent.putExtra("key", 16);
                                if (TextUtils.isEmpty(remarksEditText.getText())) {
                                    // For example, with a title extra of "Bank" the remarks become
                                    // the transfer_from string followed directly by "Bank".
                                    walletBankTransafer.setRemarks(getString(R.string.transfer_from) + getIntent().getStringExtra("title"));
                                }
                                if (EotWalletApplication.instance.isGroupAccount()) {
                                    ArrayList<String> mobileNumberOtpList = new ArrayList<>();
                                    for (int i = zeroConstant; i < groupAuthMembers.size(); i++) {
                                        GroupAuthMember member = groupAuthMembers.get(i);
                                        // Each entry is the formatted mobile number, an
                                        // underscore, then the cipher hash of that member's OTP,
                                        // so the OTP text itself is not placed in the model.
                                        mobileNumberOtpList.add(DateUtils.formatMobileNumber(member.getMobileNumber()) + "_" + EotWalletApplication.instance.cipher.hash(member.getOtp()));
                                    }
                                    walletBankTransafer.setMobileNumberOtpHashList(mobileNumberOtpList);
                                }
                                walletBankTransafer.setAmount(Double.parseDouble(amountEditText.getText().toString()));
                                // The model is stored on the application before the PIN activity
                                // starts, since the intent carries only the "key" extra and the
                                // request code.
                                EotWalletApplication.setModelToTakeAction(walletBankTransafer);
                                // Request code 123 is matched in onActivityResult to finish this
                                // screen.
                                startActivityForResult(pinIntent, 123);
                                return;
                            } else {
                                amountLayout.setError(getString(R.string.please_enter_amount_txt));
                                return;
                            }
                        } else {
                            confirmAccountNumberLayout.setError(getString(R.string.account_number_not_match));
                            return;
                        }
                    } else {
                        confirmAccountNumberLayout.setError(getString(R.string.please_enter_account_number));
                        return;
                    }
                } else {
                    accountNumberLayout.setError(getString(R.string.please_enter_account_number));
                    return;
                }
            } else{
                // Reached only when no bank is chosen; control then falls through to the dialog.
                message = getString(R.string.please_select_a_bank);
            }
            // Shows the bank or group-member message; the four field checks above all return
            // before this line.
            AlertHelper.showDismissableDialog(this, "", message);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_to_bank_transfer);

        Toolbar toolbar = findViewById(R.id.toolbar_transfer);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The repository is given resultLiveData, which is observed at the end of this method.
        viewModel = new TransactionRepository(resultLiveData);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The container must be looked up before the member rows are added, because
        // addAuthorizeMemberRow appends each row to it.
        dynamicOtpContainer = findViewById(R.id.dynamic_otp_container);
        if (EotWalletApplication.instance.isGroupAccount()) {
            dynamicOtpContainer.setVisibility(View.VISIBLE);
            // A group account is authorized by two members
            for (int i = zeroConstant; i < 2; i++) {
                if (i == zeroConstant) {
                    // Rows are numbered from 1, so the labels read member 1 and member 2.
                    addAuthorizeMemberRow(true, i + 1);
                } else {
                    addAuthorizeMemberRow(false, i + 1);
                }
            }
        }

        accountCardView = findViewById(R.id.ll_account_layout);
        accountSpinner = findViewById(R.id.account_no_spinner);
        amountLayout = findViewById(R.id.til_amount);
        amountEditText = findViewById(R.id.et_amount);
        // Amount input is limited by DigitsInputFilter and by the length from the et_amount_length
        // resource.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length));
        amountEditText.setFilters(new InputFilter[]{new DigitsInputFilter(), lengthFilter});
        remarksEditText = findViewById(R.id.et_remarks);
        accountNumberLayout = findViewById(R.id.til_account_number);
        confirmAccountNumberLayout = findViewById(R.id.til_confirm_account_number);
        accountNumberEditText = findViewById(R.id.et_account_number);
        confirmAccountNumberEditText = findViewById(R.id.et_confirm_account_number);

        // The account card is only switched to visible here, when sessionFlag is set.
        if (EotWalletApplication.sessionFlag) {
            accountCardView.setVisibility(View.VISIBLE);
        }

        bankRepository = new WalletRepository();
        RetainRadioGroup retainRadioGroup = findViewById(R.id.radio_group_currency);
        // Switching the currency clears the amount and its error, so the amount is entered again
        // after the change.
        retainRadioGroup.setCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                amountLayout.setError(null);
                amountEditText.getText().clear();
            }
        });

        // Starts as an empty list so that the catch block has a list to add to if getBankEnums
        // throws before the assignment.
        List<MasterData.BankEnum> bankEnums = new ArrayList<>();
        try {
            bankEnums = bankRepository.getBankEnums();
            MasterData masterData = new MasterData();
            // With an empty bank list the placeholder reads no_data instead of select, and it is
            // then the only spinner entry, so no bank can be chosen.
            MasterData.BankEnum bankEnum = masterData.new BankEnum();

            // The first entry is a placeholder prompt
            bankEnum.setBankName(bankEnums.size() > 0 ? getString(R.string.select) : getString(R.string.no_data));
            // The placeholder at index 0 is why the spinner listener treats position 0 as no bank.
            // If getBankEnums throws, a no-data placeholder is shown and the user is told.
            bankEnums.add(0, bankEnum);

        } catch (CodedException e) {
            // On failure bankEnums is still the empty list from above, so the no-data entry lands
            // at position 0 and the listener treats it as no bank.
            e.printStackTrace();
            MasterData.BankEnum noDataEnum = new MasterData().new BankEnum();
            noDataEnum.setBankName(getString(R.string.no_data));
            bankEnums.add(noDataEnum);
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), getString(R.string.no_data));
        }

        // BankSpinnerAdapter receives the list with the placeholder already at index 0.
        ArrayAdapter bankEnumArrayAdapter = new BankSpinnerAdapter(this, android.R.layout.simple_spinner_item, bankEnums);
        bankEnumArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(bankEnumArrayAdapter);
        accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so selecting it clears any earlier choice.
                if (position > 0) {
                    MasterData.BankEnum bankEnum = (MasterData.BankEnum) parent.getItemAtPosition(position);
                    selectedBank = bankEnum;
                } else {
                    selectedBank = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Each posted ApiResult dismisses progress, then goes to notifyFailure with its message
        // when success is false and otherwise to notifyResult with its data.
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ApiResult result = (ApiResult) o;
                dismissProgress();
                if (!result.success) {
                    WalletToBankTransferActivity.this.notifyFailure(ResultListener.ResultStatus.FAILED, ((ApiResult) o).message);
                } else {
                    WalletToBankTransferActivity.this.notifyResult(ResultListener.ResultStatus.SUCCESS, result.data);
                }
            }
        });

    }

    @Override
    public void notifyResult(ResultListener.ResultStatus resultStatus, Object data) {
        dismissProgress();
        // data is cast to BaseModel for both statuses.
        BaseModel baseModel = (BaseModel) data;
        if (resultStatus == ResultListener.ResultStatus.SUCCESS) {
            // On success a toast is shown only when the transaction type is 730; any other type
            // shows nothing here.
            if (baseModel.getTransactionType().intValue() == 730) {
                Toast.makeText(this, baseModel.getSuccessResponse(), Toast.LENGTH_SHORT).show();
            }
        } else if (resultStatus == ResultListener.ResultStatus.FAILED) {
            // A failed status shows the model's description in a dismissable dialog.
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), baseModel.getMessageDescription());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PIN request started in onClick is handled; any result other than RESULT_OK
        // leaves this screen open with its fields intact.
        if (123 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // RESULT_OK is passed on to the activity that started this one before finishing.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Inflates one member row, wires its fields to a new GroupAuthMember, appends the row to
     * dynamicOtpContainer and the member to groupAuthMembers; index is the 1-based number used in
     * the label.
     */
    public final void addAuthorizeMemberRow(boolean isFirst, int index) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        final GroupAuthMember member = new GroupAuthMember();

        // The row is inflated without a parent, so layout params are set by hand below, with top
        // and bottom margins of 8.
        View memberView = layoutInflater.inflate(R.layout.primary_account_holder_item, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 8, 0, 8);
        memberView.setLayoutParams(params);
        TextView accountLabelTextView = memberView.findViewById(R.id.account_label);
        final EditText mobileNumberEditText = memberView.findViewById(R.id.et_mobile_number);
        final TextInputLayout mobileNumberLayout = memberView.findViewById(R.id.til_mobile_number);
        EditText otpEditText = memberView.findViewById(R.id.et_otp);
        Button otpButton = memberView.findViewById(R.id.otp_btn);

        // The OTP button's listener is given this row's own mobile field and layout, along with
        // the value 3.
        otpButton.setOnClickListener(new FieldActionClickListener(WalletToBankTransferActivity.this, mobileNumberEditText, mobileNumberLayout, 3));

        mobileNumberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keep a leading zero on the mobile number
                if (!TextUtils.isEmpty(s)) {
                    // Typing 7 into an empty field turns it into 07; the setText call runs this
                    // watcher again, but the new text starts with 0 so it stops there.
                    if (!s.toString().startsWith("0")) {
                        mobileNumberEditText.setText("0" + s);
                        // The cursor is moved to the end after setText replaces the whole text.
                        mobileNumberEditText.setSelection(mobileNumberEditText.getText().length());
                    }
                }
                // Any error from an earlier check is cleared as soon as the number changes.
                mobileNumberLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The member always holds the field's current text, including the added leading
                // zero.
                member.setMobileNumber(mobileNumberEditText.getText().toString());
            }
        });

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The OTP is copied on every change, so onClick sees exactly what is in the field.
                member.setOtp(s.toString());
            }
        });

        accountLabelTextView.setText(isFirst ? "Authorize Member " + index + " mobile number" : "Authorize Member " + index + " mobile number");
        dynamicOtpContainer.addView(memberView);
        // The row view is kept on the member alongside its number and OTP.
        member.setView(memberView);
        // The list keeps the order in which rows were added, and the mobile number and OTP hash
        // list is built in that order.
        groupAuthMembers.add(member);
    }

}
