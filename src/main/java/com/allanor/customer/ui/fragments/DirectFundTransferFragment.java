/*
 * Collects a payee mobile number, amount and remarks for a direct fund transfer, checks them and,
 * for group accounts, the authorizing members' numbers and OTPs, then asks a TransactionRepository
 * to validate the transfer. Before each request a model is stored in EotWalletApplication's shared
 * model-to-take-action slot, and the request reads it back from there. Answers come back through
 * the transactionResult LiveData observer and the ResultListener callbacks. notifyResult picks its
 * branch from the answer's transaction type: it fills the favourites list, the recent recipients,
 * or the payee account options, or it takes the validated transfer on to the host activity or to
 * SMS cash. The contact picker and the QR scanner return a number to the payee field through
 * onActivityResult.
 */
package com.allanor.customer.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.FavouriteTxnModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.GroupAuthMember;
import com.allanor.customer.model.QrModel;
import com.allanor.customer.model.QuickBalanceModel;
import com.allanor.customer.model.RecentRecipientModel;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.DirectFundTransferActivity;
import com.allanor.customer.ui.SmsCashActivity;
import com.allanor.customer.ui.views.RetainRadioGroup;

import app.dashboard.BaseDialogFragment;
import app.delivery.ArrayUtils;
import app.error.CodedException;
import app.listeners2.FieldActionClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.adapters.FavouriteTransactionAdapter;
import app.adapters.RecipientAdapter;
import app.ui.AlertHelper;
import app.ui.ContactNumberReader;
import app.ui2.DigitsInputFilter;
import storage.ApiResult;
import util.DateUtils;
import app.ui2.WalletUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the repository's result listener, the click handler for its own buttons, and the item
 * click target for both adapters.
 */
public class DirectFundTransferFragment extends BaseDialogFragment implements ResultListener,
        View.OnClickListener, RecipientAdapter.RecipientClickListener, FavouriteTransactionAdapter.TransactionClickListener {
    /**
     * The two request codes must differ, because onActivityResult uses them to tell a picked
     * contact from a scanned QR code.
     */
    public int contactPickRequest = 10;
    public int qrScanRequest = 12;
    /**
     * Null until onViewCreated creates it. Each request sets this fragment as its listener just
     * before sending.
     */
    public TransactionRepository presenter;
    public EditText mobileNumberField, amountField, remarksField;
    /**
     * Remembers which layout showed the last inline error, so the next submit can clear it before
     * checking again.
     */
    public TextInputLayout mobileNumberLayout, amountLayout, errorLayout = null;
    public static final int REQUEST_NONE = 0;
    public RecyclerView recentRecipientsRecycler, favouriteTxnRecycler;
    public TextView recentRecipientsLabel;
    public RadioButton gratisPayeeRadio, groupPayeeRadio;
    public CardView accountLayout, payeeAccountLayout,primaryAccountCard;
    /**
     * Starts at 1, the same value the float radio maps to. The payee radio listener updates it,
     * the transfer request sends it, and it is copied onto the validated answer.
     */
    public int payeeWalletType = 1;
    public LinearLayout otpContainer; // container to hold the dynamic views
    public RetainRadioGroup currencyRadioGroup,payeeRadioGroup;

    public int mobileNumberLength;
    /**
     * The repository posts results here. The observer in onViewCreated forwards them to
     * notifyResult or notifyFailure.
     */
    public MutableLiveData<ApiResult> transactionResult = new MutableLiveData<>();
    /**
     * Holds one entry per member row added by addAuthorizeMemberField, in the order the rows were
     * added. The text watchers keep each entry's number and OTP up to date.
     */
    public ArrayList<GroupAuthMember> groupAuthMembers = new ArrayList<>();
    public String initialMobileNumber;
    /**
     * Used only for the favourites request, with transaction type 734.
     */
    public TransactionBaseModel transactionModel = new TransactionBaseModel();
    /**
     * A new object is built on every submit that passes all checks.
     */
    public FundTransfer fundTransfer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The argument is read here, before the view exists, so that onViewCreated can prefill the
        // payee field from it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialMobileNumber = bundle.getString("mobile_number", null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_direct_transfer_fund, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The presenter is created only here, so onClick and the text watcher depend on the view
        // having been created.
        presenter = new TransactionRepository(transactionResult);
        otpContainer = view.findViewById(R.id.dynamic_otp_container);
        primaryAccountCard = view.findViewById(R.id.cardrv);
        // For a group account, two member rows are added: member 1 as primary and member 2 as
        // non-primary. The primary account card is hidden while the second row is added.
        if (EotWalletApplication.instance.isGroupAccount()) {
            otpContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                int member = i + 1;

                if(i==0){
                    addAuthorizeMemberField(true, member);
                }else{
                    addAuthorizeMemberField(false, member);
                    primaryAccountCard.setVisibility(View.GONE);
                }

            }
        }

        recentRecipientsRecycler  = view.findViewById(R.id.rv_recent_recipients);
        accountLayout = view.findViewById(R.id.ll_account_layout);
        payeeAccountLayout = view.findViewById(R.id.ll_payee_account_layout);
        gratisPayeeRadio = view.findViewById(R.id.rb_gratis_payee);
        groupPayeeRadio = view.findViewById(R.id.rb_group);
        payeeRadioGroup = view.findViewById(R.id.radio_payee_group);
        currencyRadioGroup = view.findViewById(R.id.radio_group_currency);

        payeeRadioGroup.setCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio to a wallet type. The gratis radio gives 2 and the float
                // radio gives 1. Any other id, including the group radio, gives 3.
                if(checkedId == R.id.rb_gratis_payee){
                    payeeWalletType = 2;
                }else if(checkedId == R.id.rb_float_payee){
                    payeeWalletType = 1;
                }else{
                    payeeWalletType = 3;
                }
            }
        });

        mobileNumberLayout = view.findViewById(R.id.til_mobile_number);
        mobileNumberField = view.findViewById(R.id.et_mobile_number);
        amountLayout = view.findViewById(R.id.til_amount);
        amountField = view.findViewById(R.id.et_amount);
        favouriteTxnRecycler = view.findViewById(R.id.rv_fav_trans);
        // Amount input passes through DigitsInputFilter and is capped at the length set in the
        // et_amount_length resource.
        amountField.setFilters(new InputFilter[] {
                new DigitsInputFilter(),
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_amount_length))
        });
        recentRecipientsLabel  = view.findViewById(R.id.tv_recent_label);
        remarksField = view.findViewById(R.id.et_remarks);

        Button scanButton = view.findViewById(R.id.btn_scan_direct_transfer);
        Button submitButton = view.findViewById(R.id.button_submit);
        ImageView phoneBookImage = view.findViewById(R.id.iv_btn_contacts);

        // Recent recipients scroll horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recentRecipientsRecycler.setLayoutManager(linearLayoutManager);

        mobileNumberLength = getResources().getInteger(R.integer.et_mobile_no_length);
        mobileNumberField.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(mobileNumberLength)
        });
        // The text watcher is attached below this line, so a prefilled number does not get a
        // leading 0 and is not sent for payee checking.
        if (initialMobileNumber != null) {
            mobileNumberField.setText(initialMobileNumber);
        }
        if(EotWalletApplication.accountLayoutEnabled){
            accountLayout.setVisibility(View.VISIBLE);
        }

        mobileNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forces a leading zero. Typing "9" into an empty field becomes "09" with the
                // cursor at the end. The inner setText runs this callback again, but the new text
                // starts with "0", so it stops after one pass.
                if(!TextUtils.isEmpty(s)){
                    String mobile = s.toString();
                    if(!mobile.startsWith("0")){
                        mobileNumberField.setText("0"+s);
                       mobileNumberField.setSelection(mobileNumberField.getText().length());
                    }
                }

                if(!TextUtils.isEmpty(s)){
                    mobileNumberLayout.setError(null);
                }

                // Once the text has at least 10 characters, every further change sends a new payee
                // check. The answer carries type 146, and notifyResult uses it to show or hide the
                // gratis and group radios.
                if(s.length()>=10){
                    // validate the payee number and show the gratis and group options it supports
                    TransactionBaseModel model = new QuickBalanceModel();
                    model.setMobileNumber(DateUtils.getMobileNumber(mobileNumberField));

                    // The request model goes through the shared slot and is read back from it. Any
                    // later write to the slot, such as a Submit, replaces it.
                    EotWalletApplication.setModelToTakeAction(model);

                    presenter.listener = DirectFundTransferFragment.this;
                    QuickBalanceModel quickBalanceModel = null;
                    try {
                        quickBalanceModel = (QuickBalanceModel) EotWalletApplication.getModelToTakeAction();
                        quickBalanceModel.setTransactionType(146);
                        quickBalanceModel.setApplicationId(EotWalletApplication.instance.getAppId());
                    } catch (CodedException e) {
                        e.printStackTrace();
                    }
                    // The application id is sent both in the model and as a request parameter.
                    HashMap<String,String> requestParms = new HashMap<String,String>();
                    requestParms.put("applicationId", EotWalletApplication.instance.getAppId());
                    presenter.sendRequest(quickBalanceModel, "rest/txn/validateGratisAccount", requestParms,false);
                }

            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        phoneBookImage.setOnClickListener(DirectFundTransferFragment.this);
        scanButton.setOnClickListener(DirectFundTransferFragment.this);
        submitButton.setOnClickListener(DirectFundTransferFragment.this);

        // The observer is tied to the view's lifecycle, so results are delivered only while the
        // view exists. Progress is dismissed before each result is routed.
        transactionResult.observe(getViewLifecycleOwner(), new Observer<ApiResult>() {
            @Override
            public void onChanged(final ApiResult apiResult) {
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultStatus.FAILED, apiResult.message);
                    return;
                }

                notifyResult(ResultStatus.SUCCESS, apiResult.data);
            }
        });

        // The favourites answer matches none of the specific type branches in notifyResult, so it
        // is handled by the final else branch there.
        transactionModel.setTransactionType(734);
        EotWalletApplication.setModelToTakeAction(transactionModel);
        // A failure while loading favourites is rethrown unchecked, so it aborts view
        // creation instead of being shown to the user.
        try {
            presenter.loadFavouriteTransactions(this, 734);
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    // handles the scan, submit and contact picker buttons
    @Override
    public void onClick(View view) {
        // Clicks that come too soon after another are dropped, as decided by
        // WalletUtils.isClickAllowed.
        if (!WalletUtils.isClickAllowed()) {
            return;
        }

        if (view.getId() == R.id.btn_scan_direct_transfer) {
            ArrayUtils.startQrScanner(getActivity(), qrScanRequest);
        } else if (view.getId() == R.id.button_submit) {
            // With no active network, only a dialog is shown and no validation or request runs.
            if(connectivityManager.getActiveNetworkInfo()==null){
                AlertHelper.showDismissableDialog(getActivity(), "No Internet", EotWalletApplication.instance.getString(R.string.internet_connection_is_bad_txt));
                return;
            }

            if (errorLayout != null)
                errorLayout.setError(null);
            // The checks run in order: payee number first, then, only if it is valid, the group
            // checks, and then the amount. Only the first failure is reported.
            String mobileNoError = DateUtils.validateMobileNumber(mobileNumberField, getContext());

            if (mobileNoError != null) {
                errorLayout = mobileNumberLayout;
            } else {
                int groupError = 0;
                if (EotWalletApplication.instance.isGroupAccount()) {
                    boolean hasEmptyOtp = false;
                    // A member fails if their number does not validate or their OTP is empty. The
                    // loop stops at the first failing member.
                    for (int i = 0; i < groupAuthMembers.size(); i++) {
                        GroupAuthMember member = groupAuthMembers.get(i);

                        //every member needs a valid mobile number and an OTP
                        if (DateUtils.validateMobileNumber(getActivity(), member.getMobileNumber()) != null
                                || TextUtils.isEmpty(member.getOtp())) {
                            hasEmptyOtp = true;
                            break;
                        }
                    }

                    if (hasEmptyOtp) {
                        groupError = R.string.please_provide_group_member_otp;
                    }
                }

                // Check for duplicate entries
                if (groupError == 0 && EotWalletApplication.instance.isGroupAccount()) {
                    boolean hasDuplicate = false;
                    for (int i = 0; i < groupAuthMembers.size(); i++) {
                        String checkMobileNumber = groupAuthMembers.get(i).getMobileNumber();
                        // Each pair of members is compared once. With members A, B and C, the
                        // pairs are A-B, A-C and B-C.
                        for (int j = i + 1; j < groupAuthMembers.size(); j++) {//start the loop from one index after i
                            if (groupAuthMembers.get(j).getMobileNumber().equals(checkMobileNumber)) {
                                hasDuplicate = true;
                                break;
                            }
                        }
                        if (hasDuplicate) {
                            break;
                        }
                    }
                    if (hasDuplicate) {
                        groupError = R.string.member_mob_number_duplicate;
                    }
                }

                if (groupError == 0 && EotWalletApplication.instance.isGroupAccount()) {
                    //check that the payee mobile number is not one of the authorizing members
                    String accountMobile = mobileNumberField.getText().toString();
                    boolean inMembers = false;
                    for (int i = 0; i < groupAuthMembers.size(); i++) {
                        String checkMobileNumber = groupAuthMembers.get(i).getMobileNumber();
                        // Plain string equality is used, so two spellings of one number, such as
                        // "0912 345" and "0912345", do not match.
                        if (checkMobileNumber.equals(accountMobile)) {
                            inMembers = true;
                            break;
                        }
                    }
                    if (inMembers) {
                        groupError = R.string.member_mob_number_duplicate;
                    }
                }

                // Group errors appear in a dialog, not inline. errorLayout is set to null so that
                // no field shows the message.
                if (groupError != 0) {
                    mobileNoError = getString(groupError);
                    errorLayout = null;
                    AlertHelper.showDismissableDialog(getActivity(), "", mobileNoError);
                } else if (TextUtils.isEmpty(amountField.getText()) || amountField.getText().toString().equals(".")) {
                    errorLayout = amountLayout;
                    mobileNoError = getString(R.string.please_enter_amount_txt);
                }
            }

            // If every check passes, errorLayout may still point to an earlier failing layout. In
            // that case mobileNoError is null, and the old error is cleared.
            if (errorLayout != null) {
                errorLayout.setError(mobileNoError);
            }

            if (mobileNoError == null) {

                showProgress(getActivity(), getString(R.string.validating_recipient_txt));

                // The payee number is sent as the prefix for 728 followed by the digits
                // DateUtils.getMobileNumber takes from the field.
                String prefix = ArrayUtils.getPrefix(728);
                fundTransfer = new FundTransfer();
                hideKeyboard(getActivity(), amountField.getWindowToken());
                fundTransfer.setPayeeMobileNumber(new StringBuilder(prefix).append(DateUtils.getMobileNumber(mobileNumberField)).toString());
                // The amount is a number here, because an empty or lone-point amount sets mobileNoError above.
                fundTransfer.setAmount(Double.parseDouble(amountField.getText().toString()));
                fundTransfer.setRemarks(remarksField.getText().toString());
                fundTransfer.setAliasType(1);
                fundTransfer.setPayeeWalletType(payeeWalletType);
                // Both the request type and the transaction type are 55. A type-55 answer is
                // handled in notifyResult's validated-transfer branch.
                fundTransfer.setRequestType(55);


                // Each member becomes "formattedNumber_hexHashOfOtp". Only the hash of the OTP
                // enters the list, and the list keeps the order of the member rows.
                if (EotWalletApplication.instance.isGroupAccount()) {
                       ArrayList<String> mobileNumberOtpHashList = new ArrayList<>();

                    for (int i = 0; i < groupAuthMembers.size(); i++) {
                        GroupAuthMember member = groupAuthMembers.get(i);
                        StringBuilder data = new StringBuilder();
                        data.append(DateUtils.formatMobileNumber(member.getMobileNumber())).append("_").append(EotWalletApplication.instance.cipher.hashToHex(member.getOtp()));
                        mobileNumberOtpHashList.add(data.toString());
                    }

                    fundTransfer.setMobileNumberOtpHashList(mobileNumberOtpHashList);
                }

                EotWalletApplication.setModelToTakeAction(fundTransfer);

                TransactionRepository repository = this.presenter;

                try {
                    repository.listener = DirectFundTransferFragment.this;
                    FundTransfer transfer = (FundTransfer) EotWalletApplication.getModelToTakeAction();
                    // The transaction type is set after the fields are filled, so the request
                    // carries 55 even if filling changes the type.
                    repository.fillTransactionFields(transfer);
                    transfer.setTransactionType(55);
                    HashMap<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("applicationId", EotWalletApplication.instance.getAppId());
                    repository.sendRequest(transfer, "rest/txn/validateFundTransfer", requestParams,false);
                }
                catch (CodedException ex) {
                    repository.listener.notifyFailure(ResultStatus.EXCEPTION, ex.getMessage());
                }
            }
        } else if (view.getId() == R.id.iv_btn_contacts) {
            // The picker is launched through the host activity with contactPickRequest, and
            // onActivityResult below matches on that code.
            getActivity().startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI), contactPickRequest);
        }
    }

    @Override
    public void notifyResult(final ResultStatus status, final Object object) {
        // Callbacks can arrive after the fragment is detached. With no activity, the result is
        // ignored.
        if (getActivity() == null) {
            return;
        }
        // View updates are posted to the main thread, whichever thread calls this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Every answer is treated as a BaseModel. Its transaction type decides how the
                // rest is handled.
                BaseModel res = (BaseModel) object;
                if (status == ResultStatus.SUCCESS) {
                    // For type 730, only the server's success text is shown, in a toast.
                    if(res.getTransactionType().intValue()==730) {
                        Toast.makeText(getActivity(), res.getSuccessResponse(), Toast.LENGTH_SHORT).show();
                    } else if (res.getTransactionType().intValue() == 55) {
                        final FundTransfer resObj = (FundTransfer) res;
                        // An error code on a validated transfer opens a proceed/cancel dialog.
                        // Proceed continues as SMS cash, and cancel closes the activity.
                        if (resObj.getErrorCode() != null) {
                            AlertHelper.showCancelableDialog(getActivity(), "", resObj.getMessageDescription(), getString(R.string.proceed_txt), getString(R.string.cancel_txt),
                                    new com.orhanobut.dialogplus.OnClickListener() {
                                        @Override
                                        public void onClick(DialogPlus controller, View view) {
                                            controller.dismiss();
                                            if (view.getId() == R.id.positive_btn) {
                                                // continue the transfer as an SMS cash transaction
                                                String mobileNumber = resObj.getPayeeMobileNumber().replaceFirst("^211", "0");
                                                TransactionBaseModel smsCash = new SMSCash();
                                                smsCash.setAliasType(1);
                                                smsCash.setAccountAlias("walletapp");
                                                EotWalletApplication.setModelToTakeAction(smsCash);
                                                Intent intent = new Intent(getActivity(), SmsCashActivity.class);
                                                if (mobileNumber != null) {
                                                    intent.putExtra("mobile_number", mobileNumber);
                                                }
                                                intent.putExtra("e7.k", 12);
                                                startActivity(intent);
                                                // The host activity is closed so that Back does not
                                                // return to this screen.
                                                getActivity().finish();
                                            } else if (view.getId() == R.id.negative_btn) {
                                                getActivity().finish();
                                                controller.dismiss();
                                            }
                                        }
                                    }, true);
                        } else {
                            // The current remarks and wallet type are copied onto the validated
                            // answer. Empty remarks are replaced with the send_money_txt string.
                            // The host must be a DirectFundTransferActivity, because of the cast
                            // to show screen 53.
                            resObj.setRemarks(remarksField.getText().toString());
                            resObj.setPayeeWalletType(payeeWalletType);
                            if (TextUtils.isEmpty(remarksField.getText())) {
                                resObj.setRemarks(getString(R.string.send_money_txt));
                            }
                            EotWalletApplication.setModelToTakeAction(resObj);
                            ((DirectFundTransferActivity) getActivity()).showScreen(53);
                        }
                    } else if (res.getTransactionType().intValue() == 122) {

                        // The label is shown only when the list has items. This branch never hides
                        // it again.
                        RecentRecipientModel actualResponse = (RecentRecipientModel) res;
                        RecipientAdapter adapter = new RecipientAdapter(actualResponse.getRecentReciepentList(),
                                DirectFundTransferFragment.this);
                        recentRecipientsRecycler.setAdapter(adapter);
                        if(adapter.getItemCount()>0){
                            recentRecipientsLabel.setVisibility(View.VISIBLE);
                        }
                    }else if(res.getTransactionType().intValue() == 146){
                        // An answer read after Submit replaced the shared model (the repository
                        // parses by that model's type) is not a QuickBalanceModel: it is dropped.
                        if (!(res instanceof QuickBalanceModel)) return;
                        QuickBalanceModel quickBalanceModel = (QuickBalanceModel) res;
                        // The payee account options appear once a check succeeds. Each radio is
                        // shown only if the answer says that wallet kind is available.
                        payeeAccountLayout.setVisibility(View.VISIBLE);


                        if(quickBalanceModel.isGratisAvailable()){
                            gratisPayeeRadio.setVisibility(View.VISIBLE);
                        }else{
                            gratisPayeeRadio.setVisibility(View.GONE);
                        }

                        if(quickBalanceModel.isGroupAvailable()){
                            groupPayeeRadio.setVisibility(View.VISIBLE);
                        }else{
                            groupPayeeRadio.setVisibility(View.GONE);
                        }

                    } else {
                        // Any other successful type is treated as a favourites answer and cast
                        // from the raw object. A null list leaves the recycler unchanged. An empty
                        // list leaves the recycler's visibility as it is.
                        FavouriteTxnModel actualResponse = (FavouriteTxnModel) object;
                        if (actualResponse.getFavouriteTxnList() != null) {
                            List<TransactionBaseModel> favouriteTxnList = actualResponse.getFavouriteTxnList();
                            if (!favouriteTxnList.isEmpty()) {
                                favouriteTxnRecycler.setVisibility(View.VISIBLE);
                            }
                            FavouriteTransactionAdapter adapter = new FavouriteTransactionAdapter(favouriteTxnList,
                                    DirectFundTransferFragment.this);
                            favouriteTxnRecycler.setAdapter(adapter);
                        }
                    }
                } else if (status == ResultStatus.FAILED) {
                    // A FAILED status in this path shows the model's own message description.
                    AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt), res.getMessageDescription());
                }
            }
        });

    }

    @Override
    public void notifyFailure(final ResultStatus status, final String message) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt), message);
                }

            }
        });

    }

    @Override
    public void notifyUpdate(final String s, final String s1) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showRetryDialog(s, s1);
            }
        });
    }

    @Override
    public void onItemClick(TransactionBaseModel transactionBaseModel, View view) {
        mobileNumberField.setText(transactionBaseModel.getMobileNumber());
        amountField.setText(transactionBaseModel.getAmount().toString());
        if(transactionBaseModel.getCurrency().equals("SSP")){
            currencyRadioGroup.check(R.id.rb_ssp);
        }else{
            currencyRadioGroup.check(R.id.rb_usd);
        }
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int type) {
    }

    /**
     * Adds an authorize member field dynamically
     * */
    public final void addAuthorizeMemberField(boolean isPrimary, int member) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        final GroupAuthMember groupAuthMember = new GroupAuthMember();

        // The row is inflated with no parent, so its layout params are set here by hand. The
        // 8-pixel margins are raw pixels, since setMargins takes pixels.
        View groupMemberView = layoutInflater.inflate(R.layout.primary_account_holder_item, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 8, 0, 8);
        groupMemberView.setLayoutParams(params);

        final TextView accountNumber = groupMemberView.findViewById(R.id.account_label);
        final EditText authMobileNumberField = groupMemberView.findViewById(R.id.et_mobile_number);
        final TextInputLayout authMobileNumberTextInput = groupMemberView.findViewById(R.id.til_mobile_number);
        final EditText otpField = groupMemberView.findViewById(R.id.et_otp);
        Button optBtn = groupMemberView.findViewById(R.id.otp_btn);

        optBtn.setOnClickListener(new FieldActionClickListener(this, authMobileNumberField, authMobileNumberTextInput, 4));

        authMobileNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Adds the same leading zero as the payee field. The nested setText runs this once
                // more and then stops.
                if(!TextUtils.isEmpty(s)){
                    String mobile = s.toString();
                    if(!mobile.startsWith("0")){
                        authMobileNumberField.setText("0"+s);
                       authMobileNumberField.setSelection(authMobileNumberField.getText().length());
                    }
                }

                // The row's error is cleared on every change, even one that leaves the field
                // empty.
                authMobileNumberTextInput.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The number is read from the field after every change, so it includes the
                // prepended "0" and matches the format of the payee field.
                groupAuthMember.setMobileNumber(authMobileNumberField.getText().toString());
            }
        });
        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The OTP is stored as typed and is hashed only when the transfer request is
                // built.
                groupAuthMember.setOtp(s.toString());
            }
        });
        String account = "Authorize Member ";

        // For member 2, the label reads "Authorize Member 2 mobile number".
        accountNumber.setText(account + member+" mobile number");

        otpContainer.addView(groupMemberView);

        groupAuthMember.setView(groupMemberView);

        groupAuthMembers.add(groupAuthMember);
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception exception) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgress();
                AlertHelper.showDismissableDialog(getActivity(), getString(R.string.failed_txt), exception.getMessage());

            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QrModel parsedQrModel;
        // Results that are not OK, or that carry any other request code, are ignored.
        if (resultCode != Activity.RESULT_OK || (!(requestCode == contactPickRequest || requestCode == qrScanRequest))) {
            return;
        }
        String resultNumber = null;
        // A picked contact gives its number through ContactNumberReader. A scan is accepted only
        // if the parsed QR exists, has a mobile number, and has type exactly "0".
        if (requestCode == contactPickRequest) {
            resultNumber = ContactNumberReader.getContactNumber(data, getActivity());
        } else {
            parsedQrModel = ArrayUtils.parseScannedQr(data);
            if (parsedQrModel != null &&
                    parsedQrModel.getMobile() != null &&
                    parsedQrModel.getType() != null &&
                    parsedQrModel.getType().equals("0")) {
                resultNumber = parsedQrModel.getMobile();
            }
        }
        if (resultNumber != null) {
            // Trims the number before setting it. setText fires the payee watcher, which adds the
            // leading zero and may send a payee check. Focus then moves to the amount.
            mobileNumberField.setText(resultNumber.trim());
            amountField.requestFocus();
        } else {
            // The same QR message is shown whether a contact pick or a scan failed to give a
            // number.
            Toast.makeText(getActivity(), getString(R.string.please_scan_allanor_qr), Toast.LENGTH_LONG).show();
        }
    }
}
