/*
 * Collects an electricity payment (meter number typed twice, amount, remarks and payee wallet
 * type) and sends it to be checked by the server before the next screen. onViewCreated must run
 * first: it reads the pending model from the application class, builds the repository that onClick
 * later uses and, for group accounts, adds two member rows with a mobile number and an OTP.
 * onClick checks the inputs in a fixed order, fills the shared model, stores it back in the
 * application's action slot and posts it to the validation endpoint with this fragment as
 * listener. Results arrive in notifyResult, notifyFailure, notifyUpdate and notifyException, which
 * each switch to the UI thread. A successful type-82 result gets the screen's remarks and wallet
 * type and asks the activity for screen 53.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ElectricityPaymentModel;
import com.allanor.customer.model.GroupAuthMember;
import com.allanor.customer.ui.ElectricityPaymentActivity;
import com.allanor.customer.ui.views.RetainRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;

import app.error.CodedException;
import app.listeners2.DispatchHandler;
import app.listeners2.OtpSendClickListener;
import app.listeners2.RadioSelectionListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import logging.Logger2;
import storage.ApiResult;
import util.DateUtils;

public class ElectricityPaymentFragment extends BaseDialogFragment  implements ResultListener, View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    public ElectricityPaymentModel paymentModel;
    /**
     * The layout whose error was set by the last submit; each submit clears it first so an old
     * error never stays next to a field that is now valid.
     */
    public TextInputLayout focusedField = null;
    public TextInputLayout tilMeterNumber, tilAmount, tilConfirmMeterNumber;
    public EditText etMeterNumber, etAmount, etConfirmMeterNumber, etRemarks;
    /**
     * Set only by the account radio group; the model gets wallet type 2 when true and 1 otherwise.
     */
    public boolean isGratisPayee;
    public TransactionRepository presenter;
    /**
     * Picks the payment type string put on the model at submit time.
     */
    public boolean isMeterInstallation;
    public CardView accountLayout;
    public LinearLayout otpContainer;
    /**
     * One entry per row made by addMemberView, in the order the rows appear on screen; the OTP
     * checks and the hash list both walk it in that order.
     */
    public ArrayList<GroupAuthMember> groupMembers = new ArrayList<>();
    /**
     * The repository publishes its results here, and the observer set up at the end of
     * onViewCreated passes them on.
     */
    public androidx.lifecycle.MutableLiveData<ApiResult> resultLiveData = new androidx.lifecycle.MutableLiveData<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_electricity_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        presenter = new TransactionRepository(resultLiveData);
        try {
            // Without a model to act on (the screen restored after the app was closed) the payment
            // starts from an empty one, as the sub-options screen gives it.
            paymentModel = (ElectricityPaymentModel) EotWalletApplication.getModelToTakeAction();
        } catch (CodedException e) {
            e.printStackTrace();
            paymentModel = new ElectricityPaymentModel();
        }
        // otpContainer must be found before addMemberView runs, because each new row is added to
        // it.
        otpContainer = view.findViewById(R.id.dynamic_otp_container);
        if(EotWalletApplication.instance.isGroupAccount()) {
            otpContainer.setVisibility(View.VISIBLE);
            // Two rows are built: index 1 with checked true, index 2 with false, which gives the
            // labels "Authorize Member 1" and "Authorize Member 2".
            for (int i = 0; i < 2; i++) {
                if (i == 0) addMemberView(true, i+1);
                else addMemberView(false, i+1);
            }
        }
        tilAmount = view.findViewById(R.id.til_amount);
        tilMeterNumber = view.findViewById(R.id.till_meter_number);
        tilConfirmMeterNumber=view.findViewById(R.id.till_confirm_meter_number);
        etAmount = view.findViewById(R.id.et_amount);
        etMeterNumber =  view.findViewById(R.id.et_meter_number);
        etConfirmMeterNumber = view.findViewById(R.id.et_confirm_meter_number);

        // The maximum amount length comes from an integer resource, so it can change without
        // touching this code.
        InputFilter.LengthFilter amountFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length));

        etAmount.setFilters(new InputFilter[] { new DigitsInputFilter(), amountFilter });

        etRemarks =  view.findViewById(R.id.et_remarks);
        (view.findViewById(R.id.button_submit)).setOnClickListener(this);

        accountLayout = view.findViewById(R.id.ll_account_layout);
        RetainRadioGroup radioGroupAccountType = view.findViewById(R.id.radio_group_account);
        // isGratisPayee is true only while rb_gratis_payee is the checked button; any other id
        // makes it false.
        radioGroupAccountType.setCheckedChangeListener((RadioGroup.OnCheckedChangeListener)
                (group, checkedId) -> isGratisPayee = checkedId==R.id.rb_gratis_payee);

        RetainRadioGroup radioPaymentType = view.findViewById(R.id.radio_payment_type_group_currency);
        radioPaymentType.setCheckedChangeListener(new RadioSelectionListener(this, 2));

        // The account type card stays hidden unless the session flag is set, so isGratisPayee then
        // keeps its default of false.
        if(EotWalletApplication.sessionFlag) accountLayout.setVisibility(View.VISIBLE);
        resultLiveData.observe(getViewLifecycleOwner(), new DispatchHandler(this, 7));
    }

    @Override
    public void onClick(View view) {
        // The click is ignored whenever Logger2.canClick returns false.
        if (!Logger2.canClick())
            return;
        if (view.getId() == R.id.button_submit ){
            // With no active network no field is checked and only the dialog in the else branch is
            // shown.
            if (connectivityManager.getActiveNetworkInfo() != null) {
                String error = null;
                if(focusedField != null) {
                    focusedField.setError(null);
                    focusedField = null;
                }

                // The checks run in order and stop at the first failure: meter number present with
                // at least 4 characters, confirmation present, both equal ignoring case, group
                // member rows (group accounts only), and finally the amount. For example "1234"
                // and "1234" pass, while "123" puts the error on tilMeterNumber.
                if ( !TextUtils.isEmpty( etMeterNumber.getText() ) && etMeterNumber.getText().length()>=4) {
                    if (!TextUtils.isEmpty(etConfirmMeterNumber.getText())) {
                        if (etMeterNumber.getText().toString().toLowerCase().equals(etConfirmMeterNumber.getText().toString().toLowerCase())) {
                            if(EotWalletApplication.instance.isGroupAccount()) {
                                boolean hasEmptyOtpOrMob = false;
                                for (int i = 0; i < groupMembers.size(); i++) {
                                    GroupAuthMember member = groupMembers.get(i);
                                    // A member fails if validateMobileNumber returns anything
                                    // non-null or the OTP is empty. The scan stops at the first
                                    // failing member.
                                    if(null != DateUtils.validateMobileNumber( getActivity(), member.getMobileNumber())
                                            || TextUtils.isEmpty(member.getOtp())) {
                                        hasEmptyOtpOrMob = true;
                                        break;
                                    }
                                }
                                if(hasEmptyOtpOrMob) {
                                    error = getString(R.string.please_provide_group_member_otp);
                                    AlertHelper.showDismissableDialog(getActivity(), "", getString(R.string.please_provide_group_member_otp));
                                } else {
                                    // Each pair of members is compared once with exact string
                                    // equality; with rows "0812" and "0812" the flag is set and
                                    // both loops stop.
                                    boolean hasDuplicateMobNum = false;
                                    if(EotWalletApplication.instance.isGroupAccount()){
                                        for(int index=0; index<groupMembers.size(); index++) {
                                            String number = groupMembers.get(index).getMobileNumber();
                                            for(int j=index+1; j<groupMembers.size(); j++) {
                                                if(groupMembers.get(j).getMobileNumber().equals(number)) {
                                                    hasDuplicateMobNum = true;
                                                    break;
                                                }
                                            }
                                            if(hasDuplicateMobNum) break;
                                        }
                                        if(hasDuplicateMobNum){
                                            error = getString(R.string.member_mob_number_duplicate);
                                            AlertHelper.showDismissableDialog(getActivity(), "", getString(R.string.member_mob_number_duplicate));
                                        } else if(TextUtils.isEmpty(etAmount.getText()) || etAmount.getText().toString().equals(".")) {
                                            focusedField = tilAmount;
                                            error = getString(R.string.please_enter_amount_txt);
                                        }
                                    } else if(TextUtils.isEmpty(etAmount.getText()) || etAmount.getText().toString().equals(".")) {
                                        focusedField = tilAmount;
                                        error = getString(R.string.please_enter_amount_txt);
                                    }
                                }
                            } else if(TextUtils.isEmpty(etAmount.getText()) || etAmount.getText().toString().equals(".")) {
                                focusedField = tilAmount;
                                error = getString(R.string.please_enter_amount_txt);
                            }
                        } else {
                            focusedField = tilConfirmMeterNumber;
                            error = getString(R.string.meter_number_not_match);
                        }
                    }else {
                        focusedField = tilConfirmMeterNumber;
                        error = getString(R.string.please_enter_meter_number);
                    }
                } else {
                    focusedField = tilMeterNumber;
                    error = getString(R.string.please_enter_meter_number);
                }

                // Group-member errors leave focusedField null, so they show only a dialog; every
                // other error is written onto its field.
                if(focusedField != null) {
                    focusedField.setError(error);
                }
                // A null error means every check passed, and only then is the model filled and
                // sent.
                if(error == null ) {
                    showProgress(getActivity(), getString(R.string.validating_recipient_txt));
                    hideKeyboard(getActivity(), etAmount.getWindowToken());
                    // complete transaction model
                    if(etMeterNumber.getText().toString().substring(0, 2).equals("62")){
                        paymentModel.setMeterNumber(etMeterNumber.getText().toString().substring(2));
                    } else {
                        paymentModel.setMeterNumber(etMeterNumber.getText().toString());
                    }
                    paymentModel.setPaymentType(isMeterInstallation ? getString(R.string.meter_installation) : getString(R.string.token_purchase));
                    // Parsing relies on the digit filter on etAmount and on the earlier rejection
                    // of an empty or "." amount.
                    paymentModel.setAmount(Double.parseDouble(etAmount.getText().toString()));
                    paymentModel.setRemarks(etRemarks.getText().toString());
                    paymentModel.setPayeeWalletType(isGratisPayee ? 2 : 1);
                    paymentModel.setRequestType(700);

                    if(EotWalletApplication.instance.isGroupAccount()){
                        ArrayList<String> hashList = new ArrayList<>();
                        for (int i = 0; i < groupMembers.size(); i++) {
                            GroupAuthMember member = groupMembers.get(i);
                            // Each entry is the formatted mobile number, an underscore and the
                            // hashed OTP, in the same order as groupMembers.
                            hashList.add(DateUtils.formatMobileNumber(member.getMobileNumber()) + "_" + EotWalletApplication.instance.cipher.hash(member.getOtp()));
                        }
                        paymentModel.setMobileNumberOtpHashList(hashList);
                    }

                    // The request below is built from what the action slot returns after this
                    // store, and notifyResult later puts the server's model back in the same slot.
                    EotWalletApplication.setModelToTakeAction(paymentModel);

                    // send the payment for validation; the result comes back through this listener
                    TransactionRepository repository = presenter;
                    try {
                        repository.listener = this;
                        ElectricityPaymentModel model = (ElectricityPaymentModel) EotWalletApplication.getModelToTakeAction();
                        repository.fillTransactionFields(model);
                        // The transaction type is set after fillTransactionFields. notifyResult relies on
                        // type 82 to move to the next screen.
                        model.setTransactionType(82);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("applicationId", EotWalletApplication.instance.getApplicationId());
                        repository.sendRequest(model, "rest/txn/validateElectricityPayment", params, false);
                    } catch (CodedException e) {
                        // notifyFailure acts on FAILED only, so with EXCEPTION it just dismisses
                        // the progress dialog and shows no message.
                        repository.listener.notifyFailure(ResultStatus.EXCEPTION, e.getMessage());
                    }
                }
            } else {
                AlertHelper.showDismissableDialog(getActivity(), "No Internet", EotWalletApplication.instance.getString(R.string
                        .internet_connection_is_bad_txt));
            }
        }
    }

    @Override
    public void notifyResult(ResultStatus status, Object result) {
        // A fragment that is no longer attached to an activity drops the result, since every step
        // below needs the activity.
        if(getActivity() == null) return;
        // The work is posted to the UI thread so the views and dialogs are touched from the main
        // thread, whatever thread reports the result.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // The result is assumed to be a BaseModel; its transaction type decides which
                // branch runs.
                BaseModel model = (BaseModel) result;
                if(status == ResultStatus.SUCCESS) {
                    if(model.getTransactionType() == 82) {
                        ElectricityPaymentModel electricityPaymentModel = (ElectricityPaymentModel) model;
                        // Remarks and wallet type are copied again from the screen onto the
                        // returned model, and empty remarks are replaced by the default
                        // electricity payment label.
                        electricityPaymentModel.setRemarks(etRemarks.getText().toString());
                        electricityPaymentModel.setPayeeWalletType(isGratisPayee ? 2 : 1);
                        if(TextUtils.isEmpty(etRemarks.getText())) {
                            electricityPaymentModel.setRemarks(getString(R.string.electricity_payment));
                        }
                        EotWalletApplication.setModelToTakeAction(electricityPaymentModel);
                        ((ElectricityPaymentActivity) getActivity()).showFragment(53);
                    } else if(model.getTransactionType() == 730) {
                        Toast.makeText(getActivity(), model.getSuccessResponse(), Toast.LENGTH_SHORT).show();
                    }
                } else if(status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt), model.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void notifyFailure(ResultStatus status, String error) {
        if(getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Only FAILED shows the error text; any other status just removes the progress
                // dialog.
                if(status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt), error);
                }
            }
        });
    }

    @Override
    public void notifyUpdate(String title, String message) {
        if(getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is not dismissed here, unlike the other listener methods.
                showRetryDialog(title, message);
            }
        });
    }

    /**
     * Builds one member row, wires its fields to a fresh GroupAuthMember and appends both the row
     * and the member, so the on-screen order and the list order always match. The checked flag
     * does not change the label text.
     */
    public final void addMemberView(boolean checked, int index) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        GroupAuthMember member = new GroupAuthMember();
        View storeRow = inflater.inflate(R.layout.primary_account_holder_item, null, false);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0,8,0,8);
        storeRow.setLayoutParams(llParams);
        TextView tvTitle = storeRow.findViewById(R.id.account_label);
        EditText etMobileNumber = storeRow.findViewById(R.id.et_mobile_number);
        TextInputLayout tilMobile = storeRow.findViewById(R.id.til_mobile_number);

        EditText et_otp = storeRow.findViewById(R.id.et_otp);
        Button otpButton = storeRow.findViewById(R.id.otp_btn);

        // The OTP button is given this row's mobile field and layout, so each row sends its own
        // OTP request.
        otpButton.setOnClickListener(new OtpSendClickListener( this, etMobileNumber, tilMobile, 5));

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A missing leading zero is added: typing "8" turns the field into "08". Calling
                // setText runs this watcher again, but the text now starts with "0", so the change
                // happens only once.
                if(!TextUtils.isEmpty(s)) {
                    if(!s.toString().startsWith("0")) {
                        etMobileNumber.setText("0" + s);
                        // Moves the cursor to the end, so typing continues after the added digit.
                        etMobileNumber.setSelection(etMobileNumber.getText().length());
                    }
                }
                // Any edit clears the row's mobile error.
                tilMobile.setError(null);
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The member reads the field, so it keeps the final text, including the added "0".
                member.setMobileNumber(etMobileNumber.getText().toString());
            }
        });

        et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }
            @Override
            public void afterTextChanged(Editable editable) {
               // The OTP is stored exactly as typed; onClick only checks that it is not empty.
               member.setOtp(editable.toString());
            }
        });

        // Gives labels such as "Authorize Member 1 mobile number" for index 1.
        tvTitle.setText(  (checked? "Authorize Member " : "Authorize Member ") +(index)+ " mobile number");
        otpContainer.addView(storeRow);

        member.setView(storeRow);
        groupMembers.add(member);
    }

    @Override
    public void notifyException(ResultStatus status, Exception exception) {
        if(getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Whatever the status, an exception closes the progress dialog and shows the
                // exception's message.
                AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt), exception.getMessage());
            }
        });
    }

    /**
     * Dialog button clicks cause no action on this screen.
     */
    @Override
    public void onDialogClick(DialogInterface dialogInterface, int result, int dialogFlag) {}
}
