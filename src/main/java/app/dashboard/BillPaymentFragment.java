/*
 * Runs a two-step bill payment form. The user picks a country and a biller from spinners built
 * from billers grouped by country, then enters a customer id. The first submit asks
 * TransactionRepository2 for the bill, and a later submit, once the bill is shown, moves on to
 * confirmation. Replies come either through responseLiveData, observed in onViewCreated, or
 * through the ResultListener callbacks, and both paths hand off to BillerResultRunnable or
 * BillerErrorRunnable. The BillPayment held by EotWalletApplication is shared state, and a visible
 * serverResponseLayout marks that a bill has already been fetched.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.ui.BillPaymentActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import app.delivery.ActivityConfig;
import app.error.CodedException;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository2;
import app.ui.AlertHelper;
import storage.ApiResult;
import logging.Logger2;
import util.StringResources;
import app.filter.CharFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.ui2.ParserUtils;

public class BillPaymentFragment extends BaseDialogFragment implements View.OnTouchListener, AdapterView.OnItemSelectedListener, ResultListener {

    public static final String logTag = BillPaymentFragment.class.getName();
    public EditText remarksEditText;
    public MaterialSpinner countrySpinner, billerSpinner;
    /**
     * Names picked in the spinners; they stay empty until a selection past position zero is made.
     */
    public String selectedCountry = "", selectedBiller = "";
    public TextInputLayout customerIdLayout, amountLayout;
    public EditText customerIdEditText, consumerNameEditText, amountEditText, paymentDueDateEditText, paymentExtensionDateEditText;
    public String[] countryNames;
    public String[] billerNames;
    /**
     * Insertion-ordered map from a country key to its billers. buildCountryNames and
     * updateBillerList both walk it in the same order, so index i of countryNames matches the i-th
     * value list.
     */
    public LinkedHashMap<Integer, List<MasterData.Biller>> billersByCountry;
    /**
     * Billers of the chosen country, kept parallel to billerNames so that the index of a name
     * locates its biller.
     */
    public List<MasterData.Biller> billerList;
    public TransactionRepository2 billPresenter;
    public Button submitButton;
    public RelativeLayout serverResponseLayout;
    /**
     * Created in the constructor, before onCreateView passes it to the repository, so the
     * repository and the observer in onViewCreated share one instance.
     */
    public androidx.lifecycle.MutableLiveData<ApiResult> responseLiveData;


    public BillPaymentFragment() {
        responseLiveData = new androidx.lifecycle.MutableLiveData<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.allanor.customer.R.layout.fragment_bill_payment, container, false);
        // The repository is given responseLiveData, which onViewCreated observes for presentment
        // replies.
        billPresenter = new TransactionRepository2(responseLiveData);
        TextView header = rootView.findViewById(com.allanor.customer.R.id.featureHeader);
        header.setText(new ActivityConfig(BillPaymentActivity.entryType).getTitle());
        try {
            // The shared transaction must already be a BillPayment; its account alias fills the
            // header line and its biller type selects the billers.
            BillPayment billPayment = (BillPayment) EotWalletApplication.getTransaction();
            ((TextView) rootView.findViewById(com.allanor.customer.R.id.selected_acc_tv)).setText(String.format("Selected Account : %s", billPayment.getAccountAlias()));
            rootView.findViewById(com.allanor.customer.R.id.selected_acc_tv).setSelected(true);

            // A CodedException here skips building the country names, so countryNames stays null
            // and the placeholder branch below runs after the error dialog.
            billersByCountry = billPresenter.getBillersByType(billPayment.getBillerTypeId());
            if (billersByCountry != null && billersByCountry.size() > 0)
                countryNames = buildCountryNames();


        } catch (CodedException e) {
            e.printStackTrace();
            AlertHelper.showDismissableDialog(getActivity(), StringResources.get(119), e.getMessage());
        }

        serverResponseLayout = rootView.findViewById(R.id.server_response_rl);
        remarksEditText = rootView.findViewById(R.id.et_remarks);

        countrySpinner = rootView.findViewById(R.id.countryspinner);
        billerSpinner = rootView.findViewById(R.id.billersspinner);
        billerSpinner.setOnItemSelectedListener(this);

        customerIdLayout = rootView.findViewById(R.id.input_layout_customerid);
        amountLayout = rootView.findViewById(R.id.input_layout_amount);

        TextInputLayout consumerNameLayout = rootView.findViewById(R.id.input_layout_consumer_name);
        TextInputLayout paymentDueDateLayout = rootView.findViewById(R.id.input_layout_payment_due_date);
        TextInputLayout paymentExtensionDateLayout = rootView.findViewById(R.id.input_layout_payment_extension_date);

        submitButton = rootView.findViewById(R.id.button_submit);

        // With no countries, the country spinner shows only the placeholder string, and the biller
        // spinner, customer id field and submit button are hidden, so nothing can be submitted.
        if (countryNames == null) {
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{StringResources.get(330).trim()});
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);
            billerSpinner.setVisibility(View.GONE);
            customerIdLayout.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else {
            ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, countryNames);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);
            // The listener is attached only in this branch, so the placeholder spinner never calls
            // updateBillerList.
            countrySpinner.setOnItemSelectedListener(this);

            customerIdLayout.setErrorEnabled(true);
            customerIdEditText = rootView.findViewById(R.id.customeridedittext);
            customerIdLayout.setHint(StringResources.get(338));
            // Turns off the long-press menu on this field.
            customerIdEditText.setLongClickable(false);
            // The customer id length is capped by the CUSTOMER_ID_LENTH integer resource, and the
            // watcher below uses the same value to decide when to clear the error.
            InputFilter.LengthFilter filterAccount = new InputFilter.LengthFilter(getResources().getInteger(R.integer.CUSTOMER_ID_LENTH));
            CharFilter charFilter = new CharFilter(false);
            customerIdEditText.setFilters(new InputFilter[]{charFilter, filterAccount});

            customerIdEditText.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int textCount = s.length();
                    Logger2.log(logTag, "Text Count : " + textCount + " : textInputCustomerId : " + getResources().getInteger(R.integer.CUSTOMER_ID_LENTH));
                    // The error is cleared only when the length reaches exactly the limit; shorter
                    // text keeps any error that validateInput set.
                    if (textCount == getResources().getInteger(R.integer.CUSTOMER_ID_LENTH)) {
                        customerIdLayout.setError(null);
                    }
                }
            });

            amountEditText = rootView.findViewById(R.id.amountedittext);
            amountLayout.setHint(StringResources.get(55));
            amountEditText.setLongClickable(false);
            InputFilter.LengthFilter filterAmount = new InputFilter.LengthFilter(getResources().getInteger(R.integer.AMOUNT_LENGTH));
            CharFilter charFilterAmount = new CharFilter(false);
            amountEditText.setFilters(new InputFilter[]{charFilterAmount, filterAmount});

            consumerNameEditText = rootView.findViewById(R.id.consumer_name_edittext);
            consumerNameLayout.setHint("Consumer Name");

            paymentDueDateEditText = rootView.findViewById(R.id.payment_due_date_edittext);
            paymentDueDateLayout.setHint("Payment Due Date");

            paymentExtensionDateEditText = rootView.findViewById(R.id.payment_extension_date_edittext);
            paymentExtensionDateLayout.setHint("Payment Extension Date");

            submitButton.setOnClickListener(submitClickListener);
            // Position 1 is the first real country, countryNames[0], so a country is chosen
            // without any user action.
            countrySpinner.setSelection(1);
        }
        return rootView;
    }

    /**
     * Builds one display name per map entry from the trimmed country name of that entry's first
     * biller. An entry with a null or empty list gets StringResources.get(330) instead. The array
     * length equals the map size, so each slot is filled in map order.
     */
    public final String[] buildCountryNames() {
        String[] countryNames = new String[billersByCountry.size()];
        int index = 0;
        for (Map.Entry<Integer, List<MasterData.Biller>> entry : billersByCountry.entrySet()) {

            List<MasterData.Biller> billers = entry.getValue();
            if (billers != null && billers.size() > 0) {
                countryNames[index] = billers.get(0).getCountryName().trim();
                index++;
            } else {
                countryNames[index++] = StringResources.get(330);
            }

        }
        System.out.println("index = " + index);
        return countryNames;
    }

    /**
     * Returns false for every action, so the touch is never consumed.
     */
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            default:
                System.out.println("IN DEFAULT..");
                break;

        }
        return false;
    }

    /**
     * Both spinners are offset by one: position 0 is not taken as a choice, and position p maps to
     * countryNames[p - 1] or billerNames[p - 1].
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            if (parent.getId() == R.id.countryspinner) {

                if (countrySpinner.getSelectedItemPosition() > 0) {
                    // updateBillerList reads the spinner position itself, so it does not depend on
                    // selectedCountry being set first.
                    updateBillerList();
                    selectedCountry = countryNames[countrySpinner.getSelectedItemPosition() - 1];
                }
                // The country spinner is hidden after any country event, including one at position
                // 0.
                countrySpinner.setVisibility(View.GONE);
            } else if (parent.getId() == R.id.billersspinner) {
                // Picking a biller clears every field and hides the bill reply, so a new bill must
                // be fetched before the confirmation path in the submit listener can run.
                if (billerSpinner.getSelectedItemPosition() > 0) {
                    billerSpinner.setVisibility(View.VISIBLE);
                    customerIdLayout.setVisibility(View.VISIBLE);
                    customerIdEditText.setText("");
                    consumerNameEditText.setText("");
                    amountEditText.setText("");
                    paymentDueDateEditText.setText("");
                    paymentExtensionDateEditText.setText("");
                    serverResponseLayout.setVisibility(View.GONE);
                    submitButton.setVisibility(View.VISIBLE);
                    selectedBiller = billerNames[billerSpinner.getSelectedItemPosition() - 1];
                }
            }
        } catch (Exception e) {
            // Any exception, such as an index past the end of an array, is shown with its message
            // as both the title and the text.
            AlertHelper.showDismissableDialog(getActivity(), e.getMessage(), e.getMessage());
        }
    }

    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onSaveInstanceState(Bundle outData) {
        // Stores both spinner positions and both chosen names under these keys.
        outData.putInt("spinnerCountrySelectedVal", countrySpinner.getSelectedItemPosition());
        outData.putInt("spinnerBillerSelectedVal", billerSpinner.getSelectedItemPosition());
        outData.putString("currentSelectedCountry", selectedCountry);
        outData.putString("currentSelectedBiller", selectedBiller);
    }

    /**
     * First submit, with no bill shown: fetches the bill. Later submit, with the reply layout
     * visible and a transaction holding an amount and both dates: completes the payment details
     * and moves on.
     */
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                if (!validateInput()) {
                    // validateInput has already put the error on the failing field, so the click
                    // simply ends.
                    Logger2.log(logTag, "User data not valid so going to return from ValidateAndDoDirectTransfer");
                } else {
                    // All four conditions must hold; if any one is missing, the click falls
                    // through to a new presentment request.
                    if (serverResponseLayout.getVisibility() == View.VISIBLE &&
                            (EotWalletApplication.getTransaction()) != null && ((BillPayment) EotWalletApplication.getTransaction()).getBillAmount() != null &&
                            ((BillPayment) EotWalletApplication.getTransaction()).getPaymentDueDate() != null &&
                            ((BillPayment) EotWalletApplication.getTransaction()).getPaymentExtensionDate() != null) {
                        BillPayment billPayment = (BillPayment) EotWalletApplication.getTransaction();
                        billPayment.setRemarks(remarksEditText.getText().toString());
                        // Empty remarks are replaced by the default text "Bill Payment".
                        if (TextUtils.isEmpty(remarksEditText.getText().toString())) {
                            billPayment.setRemarks("Bill Payment");
                        }

                        // The transaction amount is the fetched bill amount, not the text in
                        // amountEditText; the typed amount only has to pass the not-less-than
                        // check in validateInput.
                        Double amount = billPayment.getBillAmount();
                        ((BillPayment) EotWalletApplication.getTransaction()).setAmount(amount);
                        EotWalletApplication.setTransaction(billPayment);
                        ((BillPaymentActivity) getActivity()).showScreen(53);
                        // Returning here keeps the presentment request below from also running.
                        return;
                    }
                    hideKeyboard(getActivity(), amountEditText.getWindowToken());

                    ((BillPaymentActivity) getActivity()).showProgress(getActivity(), StringResources.get(336));

                    BillPayment billPayment = (BillPayment) EotWalletApplication.getTransaction();
                    String customerId = customerIdEditText.getText().toString().trim();
                    // The biller is looked up by the selected name, so the id and name sent match
                    // the spinner choice.
                    MasterData.Biller biller = getSelectedBiller();

                    billPayment.setCustomerId(customerId);
                    billPayment.setBillerName(biller.getBillerName());
                    billPayment.setBillerId(String.valueOf(biller.getBillerId()));
                    EotWalletApplication.setTransaction(billPayment);

                    // The fragment is passed as the ResultListener; whichever runnable handles the
                    // reply dismisses the progress dialog shown above.
                    billPresenter.presentBill(BillPaymentFragment.this);
                }
            } catch (CodedException e) {
                e.printStackTrace();
                AlertHelper.showDismissableDialog(getActivity(), StringResources.get(119), e.getMessage());
            }
        }
    };

    /**
     * Finds the first name equal to selectedBiller, ignoring case, and returns the biller at that
     * index in billerList; when names repeat, the first match wins.
     */
    public final MasterData.Biller getSelectedBiller() {
        List<MasterData.Biller> billerList = this.billerList;
        String[] billerNames = this.billerNames;
        String selectedItem = this.selectedBiller;

        int index = -1;
        for (int i = 0; i < billerNames.length; i++) {
            String s = billerNames[i];
            if (s.equalsIgnoreCase(selectedItem)) {
                index = i;
                break;
            }
        }

        MasterData.Biller selectedBiller = billerList.get(index);
        Log.d(logTag, "Selected biller: " + selectedBiller.toString());
        return selectedBiller;
    }

    /**
     * Checks run in order, and the first failure sets its error on the field and returns false, so
     * at most one error is set per call.
     */
    public boolean validateInput() {
        // Position 0 means no biller has been chosen.
        if (billerSpinner.getSelectedItemPosition() == 0) {
            billerSpinner.setError(getString(R.string.please_select_biller));
            return false;
        } else if (billerSpinner.getSelectedItem().toString().equals(StringResources.get(330))) {
            billerSpinner.setError(getString(R.string.biller_name_not_available));
            return false;
        } else if (TextUtils.isEmpty(customerIdEditText.getText())) {
            customerIdLayout.setError(getString(R.string.please_enter_customer_id));
            return false;
        } else if ((EotWalletApplication.getTransaction()) != null && ((BillPayment) EotWalletApplication.getTransaction()).getBillAmount() != null &&
                ((BillPayment) EotWalletApplication.getTransaction()).getCustomerId() != null &&
                !customerIdEditText.getText().toString().trim().equals(((BillPayment) EotWalletApplication.getTransaction()).getCustomerId())) {
            customerIdLayout.setError(getString(R.string.customer_id_not_match));
            return false;
        } else if (serverResponseLayout.getVisibility() == View.VISIBLE &&
                amountEditText != null && amountEditText.getText().toString().trim().length() == 0) {
            amountLayout.setError(getString(R.string.please_enter_amount_txt));
            return false;
        } else if ((EotWalletApplication.getTransaction()) != null && ((BillPayment) EotWalletApplication.getTransaction()).getBillAmount() != null &&
                serverResponseLayout.getVisibility() == View.VISIBLE && ParserUtils.amountOf(amountEditText.getText()) <
                ((BillPayment) EotWalletApplication.getTransaction()).getBillAmount()) {
            amountLayout.setError(getString(R.string.amount_should_not_less) + ((BillPayment) EotWalletApplication.getTransaction()).getBillAmount());
            return false;
        }
        return true;
    }


    public final void updateBillerList() {
        // The country position minus one picks the matching value list of the insertion-ordered
        // map; for example, position 2 takes the second list.
        List<MasterData.Biller> billerInfos = new ArrayList<>(billersByCountry.values()).get(countrySpinner.getSelectedItemPosition() - 1);
        billerList = billerInfos;
        if (billerList != null && billerList.size() > 0) {
            billerNames = new String[billerList.size()];
            for (int i = 0; i < billerList.size(); i++) {
                MasterData.Biller info = billerList.get(i);
                billerNames[i] = info.getBillerName();
            }
        } else {
            // A null or empty list gives the single entry "Not Available", while billerList keeps
            // the null or empty value.
            billerNames = new String[]{"Not Available"};
        }
        ArrayAdapter<String> billerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, billerNames);
        billerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Set the adapter to spinner
        billerSpinner.setAdapter(billerAdapter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Create the observer which updates the UI.
        final androidx.lifecycle.Observer<ApiResult> loginObserver = result -> {
            onResponseReceived();
            if (!result.success) {
                getActivity().runOnUiThread(new BillerErrorRunnable(BillPaymentFragment.this, ResultStatus.FAILED, result.message));
            } else {
                getActivity().runOnUiThread(new BillerResultRunnable(BillPaymentFragment.this, result.data, ResultStatus.SUCCESS));
            }
        };

        // Bound to the view lifecycle, so replies are delivered only while the view is active, and
        // the observer is removed when the view is destroyed.
        responseLiveData.observe(getViewLifecycleOwner(), loginObserver);

    }

    /**
     * Called first for every bill-presentment reply; the runnables below dismiss progress.
     */
    public void onResponseReceived() {
        Logger2.log(logTag, "Bill presentment response received");
    }

    @Override
    public void notifyResult(ResultStatus status, Object model) {
        // Listener path: passes the model and status on to BillerResultRunnable, run on the UI
        // thread.
        getActivity().runOnUiThread(new BillerResultRunnable(this, model, status));
    }


    @Override
    public void notifyFailure(ResultStatus status, String message) {
        // Listener path for failures; BillerErrorRunnable dismisses progress and shows the message
        // only for FAILED.
        getActivity().runOnUiThread(new BillerErrorRunnable(this, status, message));
    }

    @Override
    public void notifyUpdate(String header, String message) {
        // Passes the header and message straight to showRetryDialog; the progress dialog is left
        // as it is.
        showRetryDialog(header, message);
    }


    @Override
    public void notifyException(ResultStatus status, Exception e) {
        // Dismisses progress and shows the exception message under the title
        // StringResources.get(811), the same title the runnables use.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BillPaymentActivity) getActivity()).dismissProgress();
                AlertHelper.showDismissableDialog(getActivity(), StringResources.get(811), e.getMessage());
            }
        });
    }


    @Override
    public void onDestroy() {
        // Drops the repository's listener reference before the fragment is destroyed.
        if (billPresenter != null)
            billPresenter.listener = null;
        super.onDestroy();
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int flag) {

    }
}
