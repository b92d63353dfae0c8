/*
 * Collects a remittance to a mobile number: a provider, the number typed twice, an amount and
 * optional remarks. onCreate reads the ISD code and a provider array from the arguments.
 * onViewCreated finds the fields, shows the ISD code beside both number fields, fills the provider
 * spinner and reads the shared InternationalRemittanceModel. Choosing a provider asks the host
 * InternationalRemittanceActivity for that provider's payers. On submit, onClick runs its checks
 * in order and marks only the first field that fails.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.InternationalRemittanceModel;
import com.allanor.customer.model.ProviderListModel;
import com.allanor.customer.ui.InternationalRemittanceActivity;
import app.error.CodedException;
import app.ui2.DigitsInputFilter;
import app.ui2.WalletUtils;
import listeners.RemittanceListener;
import util.DateUtils;
import app.ui2.ParserUtils;

/**
 * Form for a remittance to a mobile number. The host must implement RemittanceListener, or
 * onAttach throws. On a valid submit it fills the shared model from EotWalletApplication and calls
 * listener.submitTransaction.
 */
public class MobileTransferFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Read from the "param1" argument and shown after a "+".
     */
    public String isdCode;
    public Spinner providerSpinner;
    public EditText mobileNumberField, confirmMobileField, amountField;
    public EditText remarksField;
    public TextView isdCodeOneView, isdCodeTwoView;
    public TextInputLayout mobileNumberLayout, confirmMobileLayout, amountLayout;
    /**
     * Kept between clicks so the next submit can clear the error it shows.
     */
    public TextInputLayout errorLayout;
    public EditText focusField;
    /**
     * Set to null at the start of each submit. A check that fails sets it together with
     * errorLayout and focusField, and the end of onClick shows them.
     */
    public String errorMessage;
    public RemittanceListener listener;
    /**
     * Spinner position i+1 maps to index i, because position 0 is the prepended select entry.
     */
    public ProviderListModel.Provider[] providers;
    public InternationalRemittanceModel remittanceModel;
    public TextView amountLabel;

    /**
     * The hint is the amount_in string followed by the current currency name.
     */
    public void updateAmountHint() {
        System.out.println("TAG = Mobile_Transfer");

        // Update the amount label with the current currency name
        amountLabel.setHint(getString(R.string.amount_in) + EotWalletApplication.instance.getCurrencyName());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isdCode = getArguments().getString("param1");
            if (getArguments().containsKey("providers_list")) {
                // Read only when the key is present, so providers stays null otherwise.
                providers = (ProviderListModel.Provider[]) getArguments().getSerializable("providers_list");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_transfer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mobileNumberField = view.findViewById(R.id.et_mobile_number);
        confirmMobileField = view.findViewById(R.id.et_confirm_mobile_number);
        amountField = view.findViewById(R.id.et_amount);
        // Two filters apply to the amount: DigitsInputFilter and a maximum length taken from the
        // et_amount_length resource.
        int amountLength = getResources().getInteger(R.integer.et_amount_length);
        InputFilter.LengthFilter amountLengthFilter = new InputFilter.LengthFilter(amountLength);
        amountField.setFilters(new InputFilter[]{new DigitsInputFilter(),
                amountLengthFilter});
        providerSpinner = view.findViewById(R.id.ms_provider);
        remarksField = view.findViewById(R.id.et_remarks);
        mobileNumberLayout = view.findViewById(R.id.til_mobile_number);
        confirmMobileLayout = view.findViewById(R.id.til_confirm_mobile_number);
        amountLayout = view.findViewById(R.id.til_amount);
        TextInputLayout remarksLayout = view.findViewById(R.id.til_remarks);
        isdCodeOneView = view.findViewById(R.id.tv_isd_1);
        isdCodeTwoView = view.findViewById(R.id.tv_isd_2);
        // For example, isdCode "44" shows as "+44" in both labels.
        isdCodeOneView.setText(String.format("+%s", isdCode));
        isdCodeTwoView.setText(String.format("+%s", isdCode));
        amountLabel = view.findViewById(R.id.amountLabel);

        // When there are no providers, the spinner gets no adapter here.
        if (providers != null && providers.length > 0) {
            populateProviders(providers);
        }

        Button submit = view.findViewById(R.id.btn_submit);
        submit.setOnClickListener(this);

        try {
            // Read here and read again at submit. A CodedException is only printed.
            remittanceModel = (InternationalRemittanceModel) EotWalletApplication.getModelToTakeAction();
        } catch (CodedException e) {
            e.printStackTrace();
        }
        updateAmountHint();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            errorMessage = null;
            // Clears the error the last submit left on a field.
            if (errorLayout != null) {
                errorLayout.setError(null);
            }
            // A missing provider only shows a toast. errorMessage stays null, so no field is
            // marked.
            if (providerSpinner.getSelectedItemPosition() == 0)
                Toast.makeText(getActivity(), getString(R.string.please_select_provider), Toast.LENGTH_SHORT).show();
            else if (TextUtils.isEmpty(mobileNumberField.getText())) {
                errorLayout = mobileNumberLayout;
                focusField = mobileNumberField;
                errorMessage = getString(R.string.please_enter_mobile_number_txt);
            } else if (mobileNumberField.getText().toString().startsWith("0")) {
                errorLayout = mobileNumberLayout;
                focusField = mobileNumberField;
                errorMessage = getString(R.string.please_enter_valid_mobile_txt);
            } else if (TextUtils.isEmpty(confirmMobileField.getText())) {
                errorLayout = confirmMobileLayout;
                focusField = confirmMobileField;
                errorMessage = getString(R.string.please_enter_mobile_number_txt);
            } else if (!confirmMobileField.getText().toString().equalsIgnoreCase(mobileNumberField.getText().toString())) {
                errorLayout = confirmMobileLayout;
                focusField = confirmMobileField;
                errorMessage = getString(R.string.number_does_not_matched_txt);
            } else if (TextUtils.isEmpty(amountField.getText()) || ParserUtils.amountOf(amountField.getText()) < 1.0d) {
                errorLayout = amountLayout;
                focusField = amountField;
                errorMessage = getString(R.string.please_enter_amount_txt);
            } else {
                try {
                    // The model is read again so the latest shared model is filled. If it cannot
                    // be read, onClick returns without showing an error.
                    remittanceModel = (InternationalRemittanceModel)
                            EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                    return;
                }

                remittanceModel.setAccountNumber("");
                Application application = Application.getInstance();
                // The mobile number is passed through formatMobileNumber, but the receiver gets
                // the raw text.
                remittanceModel.setMobileNumber(DateUtils.formatMobileNumber(mobileNumberField.getText().toString()));
                remittanceModel.setSender(DateUtils.formatMobileNumber(application.getCustomerMobileNo()));
                remittanceModel.setReceiver(mobileNumberField.getText().toString());
                remittanceModel.setRemarks(remarksField.getText().toString());
                // The amount is parsed from the raw field text, not through ParserUtils.amountOf.
                remittanceModel.setAmount(Double.parseDouble(amountField.getText().toString()));

                // Runs after setRemarks, so empty remarks are replaced with the
                // international_remittance string.
                if (TextUtils.isEmpty(remarksField.getText())) {
                    remittanceModel.setRemarks(getString(R.string.international_remittance));
                }

                // Store the model back before submitTransaction so the listener reads the filled-in values.
                EotWalletApplication.setModelToTakeAction(remittanceModel);
                listener.submitTransaction();
            }

            // Only the first failing check gets here. Its layout shows the message and its field
            // takes focus.
            if (errorMessage != null) {
                errorLayout.setError(errorMessage);
                focusField.requestFocus();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is the host activity. It must implement RemittanceListener before
        // submitTransaction can be called.
        if (context instanceof RemittanceListener) {
            listener = (RemittanceListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement RemittanceFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detach.
        listener = null;
    }

    public void populateProviders(ProviderListModel.Provider[] providers) {

        this.providers = providers;
        // Builds the provider names in array order, before the select entry is added in front.
        String[] arrProviders = new String[providers.length];
        for (int i = 0; i < providers.length; i++) {
            arrProviders[i] = this.providers[i].getProviders();
        }

        // After this call, position 0 is the select entry and each provider moves up by one
        // position.
        arrProviders = WalletUtils.prependSelectOption(arrProviders);

        providerSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, arrProviders);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(arrayAdapter);
        // The item listener is set after the adapter. Position 0 is ignored in onItemSelected.
        providerSpinner.setOnItemSelectedListener(this);
    }




    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int arg2, long arg3) {
        // Position 0 is the "select" entry added in front of the providers
        if (arg2 > 0) {
            ((InternationalRemittanceActivity) getActivity()).getPayers(providers[arg2 - 1].getProviders());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
