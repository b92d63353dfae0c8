/*
 * Collects the details for a bank-deposit remittance, checks them, and hands the filled model back
 * for submission. onCreate reads the country code and whether a SWIFT/IBAN field is needed from
 * the arguments. onAttach requires the host to be a RemittanceListener. onViewCreated takes the
 * shared InternationalRemittanceModel from EotWalletApplication, binds the fields, shows the code
 * field for the country, and fills the bank spinner from the model's bank list. onClick runs the
 * checks in order and shows only the first failure on its field; otherwise it copies the inputs
 * into the same model, stores it back with setModelToTakeAction and calls submitTransaction.
 */
package app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.BankModel;
import com.allanor.customer.model.InternationalRemittanceModel;
import app.ui2.SpinnerAdapter;
import app.error.CodedException;
import listeners.RemittanceListener;
import app.ui.AlertHelper;
import app.ui2.DigitsInputFilter;
import app.ui2.WalletUtils;
import validation.PhoneValidator;
import app.ui2.ParserUtils;

public class BankDepositFragment extends Fragment implements
        View.OnClickListener {
    private static final java.lang.String ARG_PARAM1 = "param1";
    private static final java.lang.String ARG_PARAM2 = "param2";
    /**
     * Index 0 is a prompt entry placed before the bank names, so spinner position p maps to
     * getBankModels().get(p - 1).
     */
    public Spinner bankSpinner;
    /**
     * Compared as a string with "91", which always requires an IFSC code, and with "971", which
     * turns the SWIFT field into an IBAN field. It is read in onViewCreated and onClick, so it
     * must be set before the view is built.
     */
    public java.lang.String countryCode;
    /**
     * When true, the code field is shown and must be filled: with an IBAN for "971" and a SWIFT
     * code otherwise. It stays false when the argument is absent.
     */
    public boolean requiresSwiftOrIban;
    public EditText accountNumberEdit;
    public EditText remarksEdit;
    public EditText amountEdit;
    public EditText receiverMobileEdit;
    public EditText receiverNameEdit;
    public EditText confirmAccountEdit;
    public EditText swiftOrIfscEdit;
    public TextInputLayout amountLayout;
    public TextInputLayout accountNumberLayout;
    /**
     * Holds the layout that showed the last error; onClick clears it first and then points it at
     * the new failing field.
     */
    public TextInputLayout errorLayout;
    public TextInputLayout receiverMobileLayout;
    public TextInputLayout receiverNameLayout;
    public TextInputLayout confirmAccountLayout;
    public TextInputLayout swiftOrIfscLayout;
    public TextView swiftOrIfscLabel;
    public TextView amountLabel;
    public CardView swiftOrIfscCard;



    public RemittanceListener listener;
    /**
     * Set together with errorLayout and errorMessage by the first failing check in onClick.
     */
    public EditText errorField;
    /**
     * Shared model taken from EotWalletApplication in onViewCreated; onClick writes into this same
     * object and stores it back before submitting.
     */
    public InternationalRemittanceModel remittanceModel;
    /**
     * Reset to null at each submit; if it is still null after all checks, the form counts as
     * valid.
     */
    public java.lang.String errorMessage;


    public BankDepositFragment() {
        // Required empty public constructor
    }

    /**
     * Called at the end of onViewCreated, once amountLabel is bound, so the label follows the
     * application's current currency name.
     */
    public void updateAmountLabel() {
        System.out.println("TAG = Bank_Deposit");
        amountLabel.setText("Amount in "
                +
                EotWalletApplication
                        .instance.getCurrencyName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values are read once here, before onViewCreated uses them to choose which code
        // field and label to show.
        if (getArguments() != null) {
            countryCode = getArguments().getString(ARG_PARAM1);
            requiresSwiftOrIban = getArguments().getBoolean(ARG_PARAM2, false);
        }


    }


    @Override
    public void onDetach() {
        // Drops the listener reference that onAttach took from the context.
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled. The checks form one else-if chain, so only the first
        // failing check sets the error.
        if (v.getId() == R.id.btn_submit) {
            // The message is reset so a failure from the previous attempt cannot block this one,
            // and the red error on the last failing field is cleared before checking again.
            errorMessage = null;
            if (errorLayout != null) {
                errorLayout.setError(null);
            }

            // Position 0 is the prompt entry, not a bank; this case shows a dialog and returns
            // instead of marking a field.
            if (bankSpinner.getSelectedItemPosition() == 0) {
                AlertHelper.showDismissableDialog(
                        getActivity(), "", getString(R.string.please_select_bank));
                return;
            } else if (TextUtils.isEmpty(accountNumberEdit.getText()) ||
                    PhoneValidator.textLength(accountNumberEdit) < 7) {
                // An empty field and one shorter than 7 as counted by PhoneValidator.textLength
                // both mark the account field.
                errorLayout = accountNumberLayout;
                errorField = accountNumberEdit;
                errorMessage = getString(R.string.please_enter_account_number);
            } else if (TextUtils.isEmpty(confirmAccountEdit.getText())) {
                errorLayout = confirmAccountLayout;
                errorField = confirmAccountEdit;
                errorMessage = "Please confirm account number";
            } else if (!confirmAccountEdit.getText().toString().equalsIgnoreCase(accountNumberEdit
                    .getText().toString())) {
                // The comparison ignores case, so "ab1234567" confirms "AB1234567".
                errorLayout = confirmAccountLayout;
                errorField = confirmAccountEdit;
                errorMessage = "Account number does not matched";
            } else if (countryCode.equals("91") && TextUtils.isEmpty(swiftOrIfscEdit.getText())) {
                // Country "91" needs the IFSC field whatever requiresSwiftOrIban says.
                errorLayout = swiftOrIfscLayout;
                errorField = swiftOrIfscEdit;
                errorMessage = getString(R.string.please_enter_ifsc_code);
            } else if (requiresSwiftOrIban && TextUtils.isEmpty(swiftOrIfscEdit.getText())) {
                errorLayout = swiftOrIfscLayout;
                errorField = swiftOrIfscEdit;
                // Same field, but the message asks for an IBAN for "971" and for a SWIFT code
                // otherwise.
                int rstring=countryCode.equals("971")?R.string.please_enter_iban_number:R.string
                        .please_enter_swift_code;
                errorMessage = getString(rstring);
            } else if (TextUtils
                    .isEmpty(receiverMobileEdit.getText())) {
                errorLayout = receiverMobileLayout;
                errorField = receiverMobileEdit;
                errorMessage = getString(R.string.please_enter_receiver_mobile_number);
            } else if (TextUtils.isEmpty(receiverNameEdit.getText())
                    || (PhoneValidator.textLength(receiverNameEdit)
                    <= 2)
                    || (receiverNameEdit.getText().toString().split(" ").length == 0)) {
                // Catches names of two characters or fewer as counted by textLength, and input
                // made only of spaces, for which split(" ") returns an empty array.
                errorLayout = receiverNameLayout;
                errorField = receiverNameEdit;
                errorMessage =
                        getString(R.string
                                .please_enter_valid_name);
            } else if (!countryCode.equals("91")) {
                // no first/last name check here, only the amount
                if (!TextUtils
                        .isEmpty(amountEdit.getText()) && !(ParserUtils.amountOf(amountEdit.getText()) < 1)) {
                } else {
                    // Outside "91" only the amount is left to check: it must be present and
                    // ParserUtils.amountOf must give at least 1. The empty if-body above is the
                    // passing case.
                    errorLayout = amountLayout;
                    errorField = amountEdit;
                    errorMessage = getString(R
                            .string.please_enter_amount_txt);
                }


            } else {
                //validate first name and last name
                java.lang.String fullname = receiverNameEdit.getText().toString().trim();
                // For "91" the trimmed name must have two or three space-separated parts. Repeated
                // spaces create empty parts: "A  B" splits into "A", "", "B", which counts as
                // three parts and then fails the last-name length check.
                if (TextUtils.isEmpty(receiverNameEdit.getText())
                        || fullname.length() <= 2
                        || (fullname.split
                        (" ").length <= 1)
                        || (fullname.split(" ").length > 3)
                        ) {
                    errorLayout = receiverNameLayout;
                    errorField = receiverNameEdit;
                    errorMessage =
                            getString(R.string
                                    .please_enter_valid_name);
                } else if (fullname.split(" ").length == 3) {
                    // With three parts, the third must have at least 3 characters: "Ab Cd Efg"
                    // passes, while "Ab Cd Ef" gets the last-name message.
                    java.lang.String[] nameFields = fullname.split(" ");
                    if (nameFields[0].length() < 1) {
                        errorLayout = receiverNameLayout;
                        errorField = receiverNameEdit;
                        errorMessage = getString(R
                                .string.please_enter_valid_first_name_txt);
                    } else if (nameFields[2].length() < 3) {
                        errorLayout = receiverNameLayout;
                        errorField = receiverNameEdit;
                        errorMessage = getString(R
                                .string.please_enter_valid_last_name_txt);
                    }
                } else if (fullname.split(" ").length == 2) {
                    // With two parts, the second is the last name: "Ab Cde" passes, while "Ab Cd"
                    // fails.
                    java.lang.String[] nameFields = fullname.split(" ");
                    if (nameFields[0].length() < 1) {
                        errorLayout = receiverNameLayout;
                        errorField = receiverNameEdit;
                        errorMessage = getString(R
                                .string.please_enter_valid_first_name_txt);
                    } else if (nameFields[1].length() < 3) {
                        errorLayout = receiverNameLayout;
                        errorField = receiverNameEdit;
                        errorMessage = getString(R
                                .string.please_enter_valid_last_name_txt);
                    }
                }
                // The amount is checked only when the name passed, which keeps one error per
                // attempt.
                if (errorMessage == null && (TextUtils.isEmpty(amountEdit.getText())
                        || ParserUtils.amountOf(amountEdit.getText()) < 1)) {
                    errorLayout = amountLayout;
                    errorField = amountEdit;
                    errorMessage = getString(R.string.please_enter_amount_txt);
                }
            }
            // Each branch that sets errorMessage also sets errorLayout and errorField, so both are
            // non-null here.
            if (errorMessage != null) {
                errorLayout.setError(errorMessage);
                errorField.requestFocus();
            } else {

                // The sender is the customer mobile number from the Application singleton; the
                // receiver is the typed mobile number.
                Application app = Application.getInstance();
                remittanceModel.setReceiver(receiverMobileEdit.getText().toString());
                remittanceModel.setBankAccountNumber(accountNumberEdit.getText().toString());
                remittanceModel.setSender(app.getCustomerMobileNo());
                // Subtracting one skips the prompt entry; validation has already rejected position
                // 0.
                BankModel modelSelected = remittanceModel.getBankModels()
                        .get(bankSpinner.getSelectedItemPosition()
                                - 1);
                //seperate first name and last name
                java.lang.String[] nameFields = receiverNameEdit.getText().toString().trim()
                        .split(" ");
                if (!TextUtils.isEmpty(nameFields[0])) {
                    remittanceModel.setFirstName(nameFields[0]);
                }
                // The remaining tokens are joined with single spaces and trimmed: "Ab Cd Efg"
                // gives first name "Ab" and last name "Cd Efg". A one-word name, which is allowed
                // outside "91", leaves lastname empty, so the last name is set to null.
                java.lang.String lastname = "";
                for (int i = 1; i < nameFields.length; i++) {
                    lastname += " " + nameFields[i];
                }
                if (!TextUtils.isEmpty(lastname)) {
                    remittanceModel.setLastName(lastname.trim());
                } else {
                    remittanceModel.setLastName(null);
                }
                // Partner code 0 routes by the bank's MFS code; any other partner code stores the
                // payer id and receiver currency instead.
                if ((remittanceModel.getPartnerCode()) == 0) {
                    remittanceModel.setMfsBankCode(modelSelected.getMfsBankCode());
                } else {
                    remittanceModel.setPayerId(modelSelected.getPayerId());
                    remittanceModel.setReceiverCurrency(modelSelected.getReceiverCurrency());
                }
                // The one code field is stored as IFSC for "91". When requiresSwiftOrIban is set,
                // it is stored as an IBAN for "971" and as SWIFT otherwise. If both conditions
                // apply, the same text is stored twice.
                if (countryCode.equals("91")) {
                    remittanceModel.setIfsCode(swiftOrIfscEdit.getText().toString());
                }

                if (requiresSwiftOrIban) {
                    if (countryCode.equals("971")) {
                        remittanceModel.setIbanNumber(swiftOrIfscEdit.getText().toString());
                    }else {
                        remittanceModel.setSwiftBicCode(swiftOrIfscEdit.getText().toString());
                    }
                }
                // Remarks are set here and replaced by the default bank-deposit text below when
                // the field is empty.
                remittanceModel.setRemarks(remarksEdit.getText().toString());
                remittanceModel.setBankName(bankSpinner.getSelectedItem().toString());

                // The bank code is always the selected bank's MFS code, even when the partner
                // branch stored the payer id instead.
                remittanceModel.setBankCode(remittanceModel.getBankModels()
                        .get(bankSpinner.getSelectedItemPosition() - 1)
                        .getMfsBankCode());

                // parseDouble throws NumberFormatException on text it cannot read; the checks
                // above looked at the amount only through ParserUtils.amountOf.
                remittanceModel.setAmount(Double.parseDouble(amountEdit.getText().toString()));
                if (TextUtils.isEmpty(remarksEdit.getText()))
                    remittanceModel.setRemarks(getString(R.string.bank_deposit));
                // The model is stored before the callback, so it is already available through
                // EotWalletApplication when submitTransaction runs.
                EotWalletApplication.setModelToTakeAction(remittanceModel);
                listener.submitTransaction();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check runs at attach time so that onClick can call the listener; onDetach clears it
        // again.
        if (context instanceof RemittanceListener)
            listener =
                    (RemittanceListener) context;
        else {
            throw new RuntimeException(context.toString() +
                    " must implement RemittanceFragmentListener ");
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bank_deposite, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // On CodedException the stack trace is printed and setup continues with remittanceModel
        // unchanged.
        try {
            remittanceModel = (InternationalRemittanceModel) EotWalletApplication
                    .getModelToTakeAction();
        } catch (CodedException e) {
            e.printStackTrace();
        }
        final Button submitBtn = (Button) view.findViewById(R.id.btn_submit);
        accountNumberLayout = (TextInputLayout) view.findViewById(R.id.til_account_number);
        amountLabel = (TextView) view.findViewById(R.id.amount_label);
        confirmAccountLayout =
                (TextInputLayout) view.findViewById(R.id.til_confirm_account_number);
        receiverMobileLayout =
                (TextInputLayout) view.findViewById(R.id.til_receiver_mobile_number);
        receiverNameLayout = (TextInputLayout) view.findViewById(R.id.til_receiver_first_name);
        receiverMobileEdit = (EditText) view.findViewById(R.id.et_receiver_mobile_number);
        receiverNameEdit = (EditText) view.findViewById(R.id.et_receiver_first_name);
        amountLayout =
                (TextInputLayout) view.findViewById(R.id.til_amount);
        final TextInputLayout remarksLayout = (TextInputLayout) view.findViewById(R.id.til_remarks);
        accountNumberEdit = (EditText) view.findViewById(R.id.et_account_number);
        confirmAccountEdit =
                (EditText) view.findViewById(R.id.et_confirm_account_number);
        swiftOrIfscLayout = (TextInputLayout) view.findViewById(R.id.til_swift_or_ifsc_code);
        swiftOrIfscLabel = (TextView) view
                .findViewById(R.id.swiftCodeOrIfscCodeTv);
        swiftOrIfscCard = (CardView) view.findViewById(R.id.swiftCodeOrIfscCodeCv);
        swiftOrIfscEdit = (EditText) view.findViewById(R.id.et_swift_or_ifsc_code);
        // setAllCaps only changes how the text is displayed; getText still returns the typed case,
        // and that is what onClick stores.
        swiftOrIfscEdit.setAllCaps(true);
        // This first pass shows the input layout. The card block below runs later and sets the
        // label again, so its texts are the ones the user sees.
        if (requiresSwiftOrIban) {
            swiftOrIfscLayout.setVisibility(View.VISIBLE);
            if (countryCode.equals("971")) {
                swiftOrIfscLabel.setText(getActivity().getString(R.string.please_provide_iban_number));
            } else {
                swiftOrIfscLabel.setText(getActivity().getString(R.string.please_enter_swift_code));
            }
        }
        // "91" is checked after the flag, so the IFSC label wins when both apply.
        if (countryCode.equals("91")) {
            swiftOrIfscLayout.setVisibility(View.VISIBLE);
            swiftOrIfscLabel.setText(getActivity().getString(R.string.please_provide_ifsc_code));
        }

        // get the spinner from the xml.
        bankSpinner = (Spinner) view.findViewById(R.id.bankListSpinner);
        // The handlers do nothing; the selection is read from the spinner only when the form is
        // submitted.
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This shows the card and relabels the field: "971" keeps its IBAN label, others ask for
        // the SWIFT code. The "91" block again runs last, so its IFSC label still wins.
        if (requiresSwiftOrIban) {
            swiftOrIfscCard.setVisibility(View.VISIBLE);
            swiftOrIfscLabel.setText(getActivity().getString(countryCode.equals("971") ? R.string.please_provide_iban_number : R.string.please_provide_swift_code));
        }
        if (countryCode.equals("91")) {
            swiftOrIfscCard.setVisibility(View.VISIBLE);
            swiftOrIfscLabel.setText(getActivity().getString(R.string.please_provide_ifsc_code));
        }
        // Names are copied in model order, so once the prompt entry is prepended, spinner position
        // p ≥ 1 maps to bank p - 1.
        java.lang.String[] bankModelsList = new java.lang.String[
                remittanceModel.getBankModels()
                        .size()];

        for (int i = 0; i < remittanceModel.getBankModels().size(); i++) {

            bankModelsList[i] = remittanceModel.getBankModels().get(i).getBankName();

        }
        java.lang.String[] bankNames = WalletUtils.prependSelectOption(bankModelsList);
        ArrayAdapter<java.lang.String> dataAdapter = new SpinnerAdapter(getActivity(),
                android.R.layout
                        .simple_spinner_item, bankNames);

        dataAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);

        // attach the adapter to the spinner
        bankSpinner.setAdapter(dataAdapter);
        remarksEdit = (EditText) view.findViewById(R.id.et_remarks);
        amountEdit = (EditText) view.findViewById(R.id.et_amount);
        // Amount input passes through DigitsInputFilter and a length cap taken from the
        // et_amount_length integer resource.
        int amountLen = getResources().getInteger(R.integer.et_amount_length);
        InputFilter.LengthFilter currencyFilterViaLen = new InputFilter
                .LengthFilter(amountLen);
        amountEdit.setFilters(new InputFilter[]{new DigitsInputFilter(), currencyFilterViaLen});
        // Submit is wired only after every field and the spinner adapter are bound, because
        // onClick reads all of them.
        submitBtn.setOnClickListener(this);
        updateAmountLabel();
    }
}
