/*
 * Collects a wallet-to-bank transfer. The user picks one of the customer's bank accounts and
 * enters an amount and optional remarks. For group accounts, the user also gives a mobile number
 * and OTP for each member row built by addMemberRow. onClick validates these inputs, fills a
 * WalletBankTransafer, stores it as the shared model on EotWalletApplication and opens
 * TransactionPinDialogActivity with request code 123. A RESULT_OK from that activity is passed
 * back to this screen's caller, and the screen finishes. Replies posted to resultLiveData are
 * routed by the observer to notifyResult or notifyFailure.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.ui.AlertHelper;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.ui2.DigitsInputFilter;
import app.listeners2.OtpSendClickListener;
import app.masterdata.ResultListener;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository;
import app.masterdata.WalletRepository;
import storage.ApiResult;
import util.DateUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.GroupAuthMember;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.WalletBankTransafer;

import java.util.ArrayList;
import java.util.List;
import app.ui2.ParserUtils;

public class TransferActivity extends BaseSessionActivity implements View.OnClickListener{

    public MutableLiveData<ApiResult> resultLiveData;
    public TransactionRepository transferPresenter;
    public TextInputLayout amountLayout;
    public EditText amountField;
    public EditText remarksField;
    public Spinner accountSpinner;
    /**
     * Values of the "type" intent extra, where a missing extra counts as TYPE_FROM. Compared with
     * the int from getIntExtra, the Integer is unboxed, so == compares values.
     */
    public static Integer TYPE_FROM = 1, TYPE_TO = 0;

    public LinearLayout otpContainer;
    public CardView accountCard;
    /**
     * One entry per member row, in the order the rows were added. Each entry keeps its row's
     * latest mobile number and OTP through text watchers, and onClick reads this list rather than
     * the views.
     */
    public ArrayList<GroupAuthMember> groupMembers = new ArrayList<>();
    public WalletRepository walletRepository;
    public TextView contextText;

    public TransferActivity() {
        super();

        resultLiveData = new MutableLiveData<>();
    }

    @Override
    public void onClick(View view) {
        // Checks run in order and stop at the first error: an account is chosen, every group
        // member has a valid number and an OTP, no member number repeats, then the amount.
        if(view.getId() == R.id.btn_submit_transfer) {
            String errorTitle = null;
            String errorMessage = null;
            amountLayout.setError(null);


            // Position 0 is the select placeholder inserted in onCreate, so it means no account
            // was chosen.
            if (accountSpinner.getSelectedItemPosition() == 0) {
                errorMessage =  getString(R.string.please_select_account_number);
            } else {
                // With an account chosen, the error dialog title becomes empty text; with none, it
                // stays null.
                errorTitle = "";

                // Auth Group Validation
                if (EotWalletApplication.instance.isGroupAccount()) { // Check this is only for Auth Group
                    int childCount = groupMembers.size();
                    boolean missingOtp = false;

                    for (int i = 0; i < childCount; i++) {
                        GroupAuthMember member = groupMembers.get(i);

                        // validateMobileNumber gives a non-null result for an invalid number, so a
                        // bad number or an empty OTP on any row fails the whole check.
                        if (DateUtils.validateMobileNumber(this, member.getMobileNumber()) != null ||
                                TextUtils.isEmpty(member.getOtp())) {
                            missingOtp = true;
                            break;
                        }
                    }

                    if (missingOtp) {
                        errorMessage =  getString(R.string.please_provide_group_member_otp);
                    }
                }

                // Validation for Auth Group members
                if(errorMessage == null && EotWalletApplication.instance.isGroupAccount()) {
                    // Compares each pair of rows once, since k starts after j. For example, two
                    // rows both holding "05" set duplicate and end both loops.
                    boolean duplicate = false;

                    for (int j = 0; j < groupMembers.size(); j++) {
                        String number = groupMembers.get(j).getMobileNumber();
                        for (int k = j + 1; k < groupMembers.size(); k++) {
                            if (groupMembers.get(k).getMobileNumber().equals(number)) {
                                duplicate = true;
                                break;
                            }
                        }

                        if (duplicate) {
                            break;
                        }
                    }

                    if(duplicate) {
                        errorMessage =  getString(R.string.member_mob_number_duplicate);
                    }
                }
            }

            if(errorMessage != null) {
                AlertHelper.showDismissableDialog(this, errorTitle, errorMessage);
                return;
            }

            // The amount must be present and at least 1 as read by ParserUtils.amountOf. This
            // error shows on the field rather than in a dialog.
            if (TextUtils.isEmpty(amountField.getText()) || ParserUtils.amountOf(amountField.getText()) < 1) {
                amountLayout.setError(getString(R.string.please_enter_amount_txt));
                return;
            }

            WalletBankTransafer walletBankTransfer = new WalletBankTransafer();
            walletBankTransfer.setRemarks(remarksField.getText().toString());
            // The spinner items are Strings, so concatenating with "" yields the account number
            // text.
            walletBankTransfer.setAccountNumber(accountSpinner.getSelectedItem() + "");

            // Initialize the To be sent intent
            Intent intent = new Intent(this, TransactionPinDialogActivity.class);
            // Key 16 is kept only when "type" is TYPE_TO; TYPE_FROM or no extra replaces it with
            // 17.
            intent.putExtra("key", 16);

            if (getIntent().getIntExtra("type", TYPE_FROM) == TYPE_FROM) {
                intent.putExtra("key", 17);
            }

            // Empty remarks are replaced by the transfer_from text followed by the "title" extra,
            // overwriting the empty value set above.
            if(TextUtils.isEmpty(remarksField.getText())) {
                String remarks = getString(R.string.transfer_from) + getIntent().getStringExtra("title");
                walletBankTransfer.setRemarks(remarks);
            }

            if (EotWalletApplication.instance.isGroupAccount()) {
                // Each member becomes one entry in row order: the formatted mobile number, an
                // underscore, then the encrypted OTP. If encryption fails, a dialog shows and no
                // model is stored and no activity started.
                ArrayList<String> mobileNumberOtpHashList = new ArrayList<>();

                for (int j = 0; j < groupMembers.size(); j++) {
                    String otpHash = null;
                    GroupAuthMember member = groupMembers.get(j);

                    String mobileNumber = DateUtils.formatMobileNumber(member.getMobileNumber());

                    try {
                        otpHash = mobileNumber + "_" + EotWalletApplication.instance.cipher.encrypt(member.getOtp());
                    } catch (CodedException e) {
                        AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), e.getMessage());
                        return;
                    }
                    mobileNumberOtpHashList.add(otpHash);
                }

                walletBankTransfer.setMobileNumberOtpHashList(mobileNumberOtpHashList);
            }


            // Reached only after the amount check, so an empty field never gets here.
            walletBankTransfer.setAmount(Double.parseDouble(amountField.getText().toString()));

            // Set Model to take Action
            EotWalletApplication.setModelToTakeAction(walletBankTransfer);

            // Start the PIN Activity
            startActivityForResult(intent, 123);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the form from the "title" and "type" extras, loads the bank accounts into the
        // spinner and registers the reply observer.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer);

        Toolbar mToolBar = findViewById(R.id.toolbar_transfer);
        mToolBar.setTitle(getIntent().getStringExtra("title"));
        mToolBar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        getDelegate().setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contextText = findViewById(R.id.tv_context_text);

        // Only TYPE_FROM, or a missing extra, changes the context label; TYPE_TO keeps the
        // layout's own text.
        if(getIntent().getIntExtra("type", TYPE_FROM) == TYPE_FROM) {
            contextText.setText(getString(R.string.from));
        }

        transferPresenter = new TransactionRepository(resultLiveData);

        accountCard = findViewById(R.id.ll_account_layout);
        Spinner bankSpinner = findViewById(R.id.bank_spinner);
        accountSpinner = findViewById(R.id.account_no_spinner);

        TextInputLayout remarksLayout = findViewById(R.id.til_remarks);
        amountLayout =  findViewById(R.id.til_amount);
        amountField = findViewById(R.id.et_amount);
        InputFilter lengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length));
        // Amount input passes through DigitsInputFilter and a length cap taken from the
        // et_amount_length integer resource.
        amountField.setFilters(new InputFilter[] { new DigitsInputFilter(), lengthFilter });
        remarksField = findViewById(R.id.et_remarks);

        // The account card is made visible only when sessionFlag is set; otherwise it keeps the
        // visibility from the layout.
        if(EotWalletApplication.sessionFlag) {
            accountCard.setVisibility(View.VISIBLE);
        }

        otpContainer = findViewById(R.id.dynamic_otp_container);

        // Dynamic Otp Handling
        if(EotWalletApplication.instance.isGroupAccount()) {
            // Group accounts get two member rows: row 0 labelled as the primary holder and row 1
            // as Member 1.
            otpContainer.setVisibility(View.VISIBLE);

            for(int i = 0; i < 2; i++){
                if(i == 0) {
                    addMemberRow(true, i);
                } else {
                    addMemberRow(false, i);
                }
            }
        }

        walletRepository = new WalletRepository();

        List<MasterData.CustomerBankAccount> customerBankAccounts = new ArrayList<MasterData.CustomerBankAccount>();

        String[] itemsArray = new String[0];

        try {
            customerBankAccounts = walletRepository.getCustomerBankAccounts();

            // A placeholder account showing the select text goes at index 0, which onClick treats
            // as no choice.
            MasterData.CustomerBankAccount dummySelectItem = new MasterData().new CustomerBankAccount();
            dummySelectItem.setBankAccountNumber(getString(R.string.select));
            customerBankAccounts.add(0, dummySelectItem);


            itemsArray = new String[customerBankAccounts.size()];

        } catch (CodedException e) {
            e.printStackTrace();
        }

        for(int i = 0; i < customerBankAccounts.size(); i++){
            itemsArray[i] = customerBankAccounts.get(i).getBankAccountNumber();
        }

        // One entry or fewer means no real account. For example, one account gives size 2 with the
        // placeholder and no dialog, while zero accounts give size 1 and the dialog. Any click in
        // that dialog leaves through onBackPressed.
        if(customerBankAccounts.size() <= 1) {
            com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    TransferActivity.this.onBackPressed();
                }
            };

            AlertHelper.showDialogPositive(this, "", getString(R.string.please_visit_bank), getString(R.string.ok_txt), buttonListener);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, itemsArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(adapter);

        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object result) {
                ApiResult apiResult = (ApiResult) result;

                dismissProgress();

                // A failed ApiResult passes its message to notifyFailure; a successful one passes
                // its data object to notifyResult, which casts it to BaseModel.
                if (!apiResult.success) {
                    notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
    }

    /**
     * Inflates one member row and wires its OTP button and text watchers to a new GroupAuthMember.
     * The view is appended to otpContainer and the member to groupMembers, so list index matches
     * row order.
     */
    public final void addMemberRow(boolean hideIndex, final int i) {
        LayoutInflater inflater = LayoutInflater.from(this);
        final GroupAuthMember member = new GroupAuthMember();
        final View dynamicView = inflater.inflate(R.layout.primary_account_holder_item, null, false);

        LinearLayout.LayoutParams adminLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // LayoutParams margins are in pixels, not dp.
        adminLayoutParams.setMargins(0, 8, 0, 8);
        dynamicView.setLayoutParams(adminLayoutParams);

        TextView accountLabel = dynamicView.findViewById(R.id.account_label);
        final EditText mobileNumber = dynamicView.findViewById(R.id.et_mobile_number);
        final TextInputLayout mobileTil = dynamicView.findViewById(R.id.til_mobile_number);
        final EditText otp = dynamicView.findViewById(R.id.et_otp);
        Button otpBtn = dynamicView.findViewById(R.id.otp_btn);

        // The OTP button works from this row's own number field and its error layout.
        otpBtn.setOnClickListener(new OtpSendClickListener(this, mobileNumber, mobileTil, 4));

        mobileNumber.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Reads the field rather than s, so the stored number matches the field after the
                // zero prefix below rewrites it.
                member.setMobileNumber(mobileNumber.getText().toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Adds a leading 0: typing 7 gives "07". The setText call fires this watcher
                // again, but the new text starts with 0, so it stops there; the cursor then moves
                // to the end.
                if(!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileNumber.setText("0" + s);
                    mobileNumber.setSelection(mobileNumber.getText().length());
                }

                // Clears any earlier error on every edit.
                mobileTil.setError(null);
            }
        });

        otp.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                member.setOtp(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // hideIndex picks the primary holder label; otherwise the row index is shown, so i = 1
        // gives "Member 1 mobile number".
        String label = hideIndex ? "Primary A/C holder mobile number" : "Member " + i + " mobile number";

        accountLabel.setText(label);
        otpContainer.addView(dynamicView);
        member.setView(dynamicView);
        groupMembers.add(member);
    }

    @Override
    public void notifyResult(ResultStatus status, Object resultObject) {
        dismissProgress();

        BaseModel model = (BaseModel) resultObject;

        if (status == ResultStatus.SUCCESS) {
            // Only type 730 shows its success text, as a short toast; other successful types show
            // nothing.
            if (model.getTransactionType() == 730) {
                Toast.makeText(this, model.getSuccessResponse(), Toast.LENGTH_SHORT).show();
            }
        } else if (status == ResultStatus.FAILED) {
            // A failure shows the model's own message description in a dismissable dialog.
            AlertHelper.showDismissableDialog(this, getString(R.string.failed_txt), model.getMessageDescription());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 123 is passed on to the caller and ends this screen; any
        // other result leaves the filled form in place.
        if (123 == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
