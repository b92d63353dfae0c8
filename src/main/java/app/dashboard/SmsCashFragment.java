/*
 * Runs the SMS cash form: the payee's mobile number entered twice, an amount, remarks and a PIN
 * delivery mode, plus, for group accounts, two authorizing members who each give a mobile number
 * and an OTP. onViewCreated builds the form, and it must run before onClick, because it creates
 * the presenter and the result observer. On submit, onClick validates the fields and builds an
 * SMSCash. It publishes that model as the application's shared model and then calls
 * validateSmsCash. Replies come back through resultLiveData into notifyResult or notifyFailure. A
 * successful reply moves on to the next screen, and a reply that carries an error code offers a
 * switch to a direct fund transfer instead.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.delivery.ArrayUtils;
import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.listeners2.FieldActionClickListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import util.StringResources;
import storage.ApiResult;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import app.ui2.WalletUtils;
import util.DateUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.GroupAuthMember;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.DirectFundTransferActivity;
import com.allanor.customer.ui.SmsCashActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SmsCashFragment extends BaseDialogFragment implements ResultListener, View.OnClickListener {

    public static final String TAG20 = SmsCashFragment.class.getName();
    public static final String TAG = TAG20;
    /**
     * Stays 0 unless the Country table gives a length for country_code 728 in onViewCreated.
     */
    public int maxMobileLength;
    /**
     * Optional prefill for the payee field, read from the "mobile_number" argument. It stays null
     * when no arguments are passed or the key is absent.
     */
    public String mobileNumber;
    public EditText mobileEdit, mobileConfirmEdit, amountEdit, remarksEdit;
    public TextInputLayout mobileLayout, mobileConfirmLayout, amountLayout;
    /**
     * The field currently showing an error, kept so the next submit can clear it before validating
     * again.
     */
    public View errorView = null;
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    /**
     * Created in onViewCreated, so onClick depends on the view already existing.
     */
    public TransactionRepository presenter;
    /**
     * One entry per authorizing-member row, in the order addAuthMemberView added them. The rows'
     * text watchers keep each entry's number and OTP up to date.
     */
    public ArrayList<GroupAuthMember> members = new ArrayList<>();
    public MaterialSpinner pinSpinner;
    /**
     * Maps each PIN delivery mode code to the label shown in the spinner. Submission reverses this
     * lookup to turn the chosen label back into a code.
     */
    public Map<Integer, String> pinModes;
    public LinearLayout otpContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) mobileNumber = bundle.getString("mobile_number", null);
    }

    @Override
    public void onClick(View view) {
        // Returns without doing anything when WalletUtils.isClickAllowed refuses the click.
        if (!WalletUtils.isClickAllowed()) return;

        if (view.getId() == R.id.btn_submit_sms_cash) {
            // Clears the error left by the previous attempt, so a field that is now valid does not
            // keep its old message.
            hideKeyboard(getActivity(), amountEdit.getWindowToken());
            if (errorView != null) {
                if (errorView instanceof TextInputLayout) ((TextInputLayout) errorView).setError(null);
                else if (errorView instanceof MaterialSpinner) ((MaterialSpinner) errorView).setError(null);
            }
            errorView = null;
            String errorMessage = null;
            // Fields are checked in order and the first failure wins, so only one error is shown
            // at a time; a non-null result from validateMobileNumber is used as the error text.
            if ((errorMessage = DateUtils.validateMobileNumber(mobileEdit, getContext())) != null) errorView = mobileLayout;
            else if (DateUtils.validateMobileNumber(mobileConfirmEdit, getContext()) != null) {
                // The confirm field is validated a second time here only to fetch the message text
                // for the error.
                errorMessage = DateUtils.validateMobileNumber(mobileConfirmEdit, getContext());
                errorView = mobileConfirmLayout;
            }
            else if (mobileConfirmEdit.getText().toString().equalsIgnoreCase(mobileEdit.getText().toString())) {
                if (EotWalletApplication.instance.isGroupAccount()) {
                    boolean errorFound = false;
                    for (int i = 0; i < members.size(); i++) {
                        GroupAuthMember member = members.get(i);
                        // Skips a member only when the number is valid and the OTP is non-empty.
                        // Either failure stops the loop and raises one dialog for the group.
                        if (!(DateUtils.validateMobileNumber(getActivity(), member.getMobileNumber()) != null || TextUtils.isEmpty(member.getOtp()))) continue;
                        errorFound = true;
                        break;
                    }
                    if (errorFound) {
                        getString(R.string.please_provide_group_member_otp);
                        String messageText = getString(R.string.please_provide_group_member_otp);
                        AlertHelper.showDismissableDialog(getActivity(), "", messageText);
                        return;
                    }
                }
                // The group checks report through a dialog and return at once, so they never set
                // errorView. Here two members may not share a number.
                if (EotWalletApplication.instance.isGroupAccount() && isDuplicateNo(members)) {
                    getString(R.string.member_mob_number_duplicate);
                    String me = getString(R.string.member_mob_number_duplicate);
                    AlertHelper.showDismissableDialog(getActivity(), "", me);
                    return;
                }
                // The payee may not also be one of the authorizing members. The texts are compared
                // exactly, and the watchers give every field the same leading 0.
                if (EotWalletApplication.instance.isGroupAccount() && isDuplicateNo(members, mobileEdit.getText().toString())) {
                    getString(R.string.member_mob_number_duplicate);
                    String me = getString(R.string.member_mob_number_duplicate);
                    AlertHelper.showDismissableDialog(getActivity(), "", me);
                    return;
                }

                // A lone "." also counts as missing, because it would not parse as a number
                // further down.
                if (TextUtils.isEmpty(amountEdit.getText()) || amountEdit.getText().toString().equals(".")) {
                    errorMessage = getString(R.string.please_enter_amount_txt);
                    errorView = amountLayout;
                }
            } else {
                errorMessage = getString(R.string.number_does_not_matched_txt);
                errorView = mobileConfirmLayout;
            }

            // Exactly one field at most receives the error text, chosen by the first failed check
            // above.
            if (errorView != null) {
                if (errorView instanceof TextInputLayout) ((TextInputLayout) errorView).setError(errorMessage);
                else if (errorView instanceof MaterialSpinner) ((MaterialSpinner) errorView).setError(errorMessage);
            }
            if (errorView == null) {
                // The dial code is prefixed to the local number returned by
                // DateUtils.getMobileNumber to form the full payee number.
                String dialCode = ArrayUtils.getCountryIsdCode(728);
                try {
                    BaseModel shared = EotWalletApplication.getModelToTakeAction();
                    // A member's OTP request (730) leaves its GroupAccountModel as the shared
                    // model; the SMS cash then starts afresh, alias type 1 as the tiles set it.
                    SMSCash smsCash = shared instanceof SMSCash ? (SMSCash) shared : new SMSCash();
                    // Only a new model gets alias type 1. A reused SMSCash keeps its own alias
                    // type, while the fields below are overwritten on every submit.
                    if (smsCash != shared) smsCash.setAliasType(1);
                    smsCash.setPayeeMobileNumber(dialCode + DateUtils.getMobileNumber(mobileEdit));
                    // The input filter limits this field to digits, a point and a fixed length, and
                    // the empty or lone-point case was rejected above.
                    smsCash.setAmount(Double.parseDouble(amountEdit.getText().toString()));
                    // With no selection, the pin_to_both label stands in, so the lookup below then
                    // yields mode 3.
                    String pinToBoth = pinSpinner.getSelectedItem() != null ? pinSpinner.getSelectedItem().toString() : getString(R.string.pin_to_both);

                    // The mode sent is the key whose label the spinner shows (pin_to_both when
                    // nothing is chosen); it stays 0 if no label matches.
                    int pinMode = 0;
                    // The lookup goes by label rather than spinner position, so the order of the
                    // HashMap's values in the adapter does not matter.
                    for (Map.Entry<Integer, String> f : pinModes.entrySet()) {
                        if (f.getValue().equals(pinToBoth)) {
                            pinMode = f.getKey();
                        }
                    }
                    smsCash.setPinGenerationMode(pinMode);
                    // Remarks are set first and then replaced by the sms_cash_txt string when the
                    // field was left empty.
                    smsCash.setRemarks(remarksEdit.getText().toString());
                    smsCash.setAuthModeName(pinToBoth);
                    if (TextUtils.isEmpty(remarksEdit.getText())) {
                        smsCash.setRemarks(getString(R.string.sms_cash_txt));
                    }
                    if (EotWalletApplication.instance.isGroupAccount()) {
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < members.size(); i++) {
                            GroupAuthMember authMember = members.get(i);
                            // Each entry is the member's formatted number, then "_", then the hex
                            // hash of their OTP. The entries follow the order of the member rows.
                            list.add(DateUtils.formatMobileNumber(authMember.getMobileNumber()) +
                                    "_" + EotWalletApplication.instance.cipher.hashToHex(authMember.getOtp()));
                        }
                        smsCash.setMobileNumberOtpHashList(list);
                    }
                    // Published before the request, so the shared model holds this SMSCash. A
                    // later submit then finds it and reuses it.
                    EotWalletApplication.setModelToTakeAction(smsCash);
                    showProgress(getActivity(), getString(R.string.validating));
                    presenter.validateSmsCash(this);
                } catch (CodedException e) {
                    e.printStackTrace();
                    AlertHelper.showDismissableDialog(getActivity(),
                            StringResources.get(107), e.getMessage());
                }
            }
        }
    }

    // true when two authorizing members entered the same mobile number
    private static boolean isDuplicateNo(ArrayList<GroupAuthMember> members) {
        // Compares every pair once, j starting after i. With the two rows built in onViewCreated
        // that is a single comparison.
        for (int i = 0; i < members.size(); i++) {
            String number = members.get(i).getMobileNumber();
            for (int j = i + 1; j < members.size(); j++) {
                if (members.get(j).getMobileNumber().equals(number)) return true;
            }
        }
        return false;
    }

    // true when an authorizing member's mobile number equals the given one
    private static boolean isDuplicateNo(ArrayList<GroupAuthMember> members, String number) {
        // A linear scan that returns true on the first member whose number equals the given text.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getMobileNumber().equals(number)) return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_cash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mobileLayout = (TextInputLayout) view.findViewById(R.id.til_mobile_number);
        mobileConfirmLayout = (TextInputLayout) view.findViewById(R.id.til_mobile_number_confirm);
        mobileEdit = (EditText) view.findViewById(R.id.et_mobile_number);
        remarksEdit = view.findViewById(R.id.et_remarks);
        mobileConfirmEdit = (EditText) view.findViewById(R.id.et_mobile_number_confirm);
        amountLayout = (TextInputLayout) view.findViewById(R.id.til_amount);
        amountEdit = (EditText) view.findViewById(R.id.et_amount);
        int amountLength = getResources().getInteger(R.integer.et_amount_length);
        // The length limit comes from the et_amount_length integer resource, and DigitsInputFilter
        // restricts what may be typed.
        amountEdit.setFilters(new InputFilter[] {new DigitsInputFilter(), new InputFilter.LengthFilter(amountLength)});
        view.findViewById(R.id.btn_submit_sms_cash).setOnClickListener(this);
        otpContainer = view.findViewById(R.id.dynamic_otp_container);

        // Only group accounts show the OTP container and get two member rows. The first row is
        // flagged as primary.
        if (EotWalletApplication.instance.isGroupAccount()) {
            otpContainer.setVisibility(View.VISIBLE);
            // two group members have to authorize
            for (int i = 0; i < 2; i++) {
                int number = i + 1;
                if (i == 0) addAuthMemberView(true, number);
                else addAuthMemberView(false, number);
            }
        }

        final Map<Integer, Integer> countryCodePrefixLength = new HashMap<>();
        Cursor cr = null;
        try {
            // Loads the mobile number length for country_code 728 into a map keyed by country
            // code. A failed query is only printed, and the cursor is closed either way.
            cr = EotWalletApplication.database.rawQuery("select * from Country where country_code=?",
                    new String[]{"728"});
            while (cr.moveToNext()) {
                countryCodePrefixLength.put(
                        cr.getInt(cr.getColumnIndexOrThrow("country_code")),
                        cr.getInt(cr.getColumnIndexOrThrow("mobile_no_length"))
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null) cr.close();
        }

        // For example, a mobile_no_length of 9 allows 10 characters. Without a row, no length
        // filter is set at all.
        Integer mobileNoLength = countryCodePrefixLength.get(728);
        if (mobileNoLength != null) {
            // one extra digit for the leading 0
            maxMobileLength = mobileNoLength + 1;
            InputFilter[] mobileInputFilter = new InputFilter[] { new InputFilter.LengthFilter(maxMobileLength)};
            mobileEdit.setFilters(mobileInputFilter);
            // The same filter array is shared by both fields, and setFilters replaces any filters
            // the layout had given them.
            mobileConfirmEdit.setFilters(mobileInputFilter);
        }

        pinSpinner = view.findViewById(R.id.ms_pin_auth);
        Map<Integer, String> pins = new HashMap<>();
        pins.put(1, EotWalletApplication.instance.getString(R.string.pin_to_receiver));
        pins.put(2, EotWalletApplication.instance.getString(R.string.pin_to_sender));
        pins.put(3, EotWalletApplication.instance.getString(R.string.pin_to_both));
        this.pinModes = pins;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, pinModes.values().toArray(new String[0]));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pinSpinner.setAdapter(adapter);

        // The prefill is set before the watcher is attached, so it is not given the automatic
        // leading 0.
        if (mobileNumber != null) mobileEdit.setText(mobileNumber);
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Puts a 0 in front of whatever is typed, so typing "9" becomes "09". The setText
                // call fires this watcher again, but the text now starts with 0, so the recursion
                // stops there.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileEdit.setText("0" + s);
                    mobileEdit.setSelection(mobileEdit.getText().length());
                }
                // Typing clears the field's error, but emptying the field leaves the error in
                // place.
                if (!TextUtils.isEmpty(s)) mobileLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mobileConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same leading-0 rule as the payee field, so the exact match in
                // onClick compares like with like.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileConfirmEdit.setText("0" + s);
                    mobileConfirmEdit.setSelection(mobileConfirmEdit.getText().length());
                }
                if (!TextUtils.isEmpty(s)) mobileConfirmLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Bound to the view lifecycle, so replies are handled only while the view exists. A
        // failure passes result.message on, and a success passes result.data.
        resultLiveData.observe(getViewLifecycleOwner(), (Observer<ApiResult>) result -> {
            dismissProgress();
            if (!result.success) notifyFailure(ResultStatus.FAILED, result.message);
            else notifyResult(ResultStatus.SUCCESS, result.data);
        });
        // Shares resultLiveData with the observer above, which is how the repository's replies
        // reach this fragment.
        presenter = new TransactionRepository(resultLiveData);
    }


    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestId) {

    }

    @Override
    public void notifyResult(ResultStatus status, Object object) {
        dismissProgress();
        // The object is cast before the status is checked, so on FAILED it must also be a
        // BaseModel to supply the message description.
        BaseModel baseModel = (BaseModel)  object;
        if (status == ResultStatus.SUCCESS) {
            // Type 83 is the SMS cash validation reply. An error code here does not abort the
            // flow; it offers to continue as a fund transfer.
            if (baseModel.getTransactionType() == 83) {
                SMSCash smsCash = (SMSCash) baseModel;
                if (baseModel.getErrorCode() != null) {
                    AlertHelper.showCancelableDialog(getActivity(), "", baseModel.getMessageDescription(),
                            getString(R.string.proceed_txt), getString(R.string.cancel_txt),
                            (controller, view1) -> {
                                controller.dismiss();
                                if (view1.getId() == R.id.positive_btn) {
                                    Fragment fragment = this;
                                    // The first "211" in the payee number is replaced by "0"
                                    // before the number is passed on as the fund transfer prefill.
                                    String mobileNumber = smsCash.getPayeeMobileNumber().replaceFirst("211","0");
                                    String tag = TAG20;
                                    // A new FundTransfer with alias type 1 and a fixed account
                                    // alias replaces the shared model before the transfer activity
                                    // opens.
                                    TransactionBaseModel transactionBaseModel = new FundTransfer();
                                    transactionBaseModel.setAliasType(1);
                                    transactionBaseModel.setAccountAlias("acmewallet");
                                    EotWalletApplication.setModelToTakeAction(transactionBaseModel);
                                    Intent intent = new Intent(fragment.getActivity(), DirectFundTransferActivity.class);
                                    if(mobileNumber != null) intent.putExtra("mobile_number", mobileNumber);
                                    int defaultCode = ActivityRequestCodes.defaultCode;
                                    // The "e7.k" extra is set to 6 for the started activity, and
                                    // the host activity is then finished, so the back button does
                                    // not return to this form.
                                    intent.putExtra("e7.k", 6);
                                    fragment.startActivity(intent);
                                    fragment.getActivity().finish();

                                } else if (view1.getId() == R.id.negative_btn) {
                                    // Cancelling closes the whole host activity, not just the
                                    // dialog.
                                    getActivity().finish();
                                    controller.dismiss();
                                }
                            }, true);
                } else {
                    // On a clean reply, the server message is only logged.
                    String errorMessage = smsCash.getSuccessResponse();
                    if(errorMessage != null) {
                        Log.d(TAG20, "Server Msg : " + errorMessage);
                    }
                    // The validated SMSCash from the reply replaces the shared model before
                    // SmsCashActivity switches to fragment 53.
                    EotWalletApplication.setModelToTakeAction(smsCash);
                    ((SmsCashActivity) getActivity()).showFragment(53);
                }
            } else if (baseModel.getTransactionType() == 730) {
                // Type 730 replies only show their success text as a toast, and the form stays
                // open.
                Toast.makeText(getActivity() , baseModel.getSuccessResponse(), Toast.LENGTH_SHORT).show();
            }
        } else if (status == ResultStatus.FAILED) {
            // Shows the model's message description under a StringResources title.
            AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811),
                    baseModel.getMessageDescription());
        }
    }

    @Override
    public void notifyFailure(ResultStatus status, String errorMessage) {
        // Progress is always dismissed, but only FAILED produces a dialog; any other status is
        // ignored silently.
        dismissProgress();
        if (status == ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811),
                    errorMessage);
        }
    }

    @Override
    public void notifyUpdate(String message, String title) {
        // Update notices do not touch the progress indicator and go straight to the retry dialog.
        showRetryDialog(message, title);
    }

    @Override
    public void notifyException(ResultStatus status, Exception e) {
        dismissProgress();
        // Shows the exception's own message under the same title used for failures.
        AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811),
                e.getMessage());
    }

    /**
     * Builds one authorizing-member row and binds it to a new GroupAuthMember. The entry is
     * appended to members, so the list index matches the row order in the container.
     */
    public final void addAuthMemberView(boolean isPrimary, int number) {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final GroupAuthMember member;
        member = new GroupAuthMember();
        // Inflated with no parent, which is why the layout params and margins are set by hand just
        // below. The margins are in pixels.
        View view = inflater.inflate(R.layout.primary_account_holder_item, null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 8, 0, 8);
        view.setLayoutParams(layoutParams);
        TextView label = view.findViewById(R.id.account_label);

        final EditText mobileNoField = view.findViewById(R.id.et_mobile_number);
        final TextInputLayout mobileNoLayout = view.findViewById(R.id.til_mobile_number);
        final EditText otpField = view.findViewById(R.id.et_otp);
        Button authBtn = view.findViewById(R.id.otp_btn);
        // The row's OTP button hands the row's own mobile field and layout, along with 5, to
        // FieldActionClickListener, with this fragment as the owner.
        authBtn.setOnClickListener(new FieldActionClickListener(SmsCashFragment.this, mobileNoField, mobileNoLayout, 5));
        mobileNoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same leading-0 rule as the payee fields, so the duplicate checks in
                // onClick compare numbers typed the same way.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    mobileNoField.setText("0" + s);
                    mobileNoField.setSelection(mobileNoField.getText().length());
                }
                mobileNoLayout.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The member's number is copied after every edit, including the one the leading-0
                // rewrite causes, so the entry always holds the field's final text.
                member.setMobileNumber(mobileNoField.getText().toString());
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
                // The member's OTP mirrors the field exactly, and an empty field leaves an empty
                // OTP that onClick rejects.
                member.setOtp(s.toString());
            }
        });


        String labelString = isPrimary ? "Authorize Member " + number + " mobile number" : "Authorize " +
                "Member " + number + " mobile number";
        label.setText(labelString);
        // The row is shown and recorded at the same point, so the view stored on the member is the
        // one added to the container.
        otpContainer.addView(view);
        member.setView(view);
        members.add(member);
    }
}
