/*
 * Builds the form for a direct transfer to a mobile number. The user picks a country and types a
 * number, and the number is checked against that country's mobile-number length. The selected
 * country's ISD code is then prefixed to the number to build a Payee, which is stored in the
 * application-wide model slot. WalletRepository is then asked to fetch the payee's details, and
 * its answer comes back through the ResultListener callbacks on the UI thread. The spinner, the
 * number field, the shared countries and countryNames arrays, mobileNumberLength and
 * selectedCountry tie the handlers together. Spinner position 0 means no country is chosen, and
 * any other position p maps to countries entry p-1.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.Payee;
import com.allanor.customer.ui.AddPayeeActivity;
import com.allanor.customer.ui.fragments.DirectFundTransferFragment;

import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.masterdata.WalletRepository;
import app.error.CodedException;
import app.filter.CharFilter;
import logging.Logger2;
import util.StringResources;
import app.ui.AlertHelper;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

/**
 * Acts as its own listener for spinner selection, touches on the number field, clicks on the
 * contact icon and submit button, and repository results, so every handler works on the views
 * found in onCreateView.
 */
public class DirectFundTransferFormFragment extends BaseDialogFragment implements ResultListener,View.OnTouchListener,AdapterView.OnItemSelectedListener,View.OnClickListener {

    /**
     * The tag is taken from DirectFundTransferFragment rather than from this class, so log lines
     * appear under that class name.
     */
    public static final String TAG9 = DirectFundTransferFragment.class.getName();
    public EditText mobileNumberEditText;
    public String[] countryNames;
    public List<MasterData.Country> countries;
    public MaterialSpinner countrySpinner;
    public ArrayAdapter<String> countryAdapter;
    public TextInputLayout mobileNumberLayout;
    /**
     * Stays 0 until onItemSelected reads the selected country's length. It is used by the text
     * watcher, by submit validation and by fillPhoneNumber's truncation.
     */
    public int mobileNumberLength;
    /**
     * Holds the name of the last chosen country, so a re-selection of the same country keeps the
     * typed number. It is saved and restored across recreation.
     */
    public String selectedCountry = "";
    /**
     * Holds the elapsedRealtime of the last click that onClick accepted, for its one-second
     * debounce.
     */
    public long lastClickTime = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_add_payee, container, false);
        TransactionRepository transactionRepository = new TransactionRepository();
        // A null list selects the fallback layout below, in which nothing can be entered or
        // submitted.
        countries = transactionRepository.getCountries();

        if (countries != null) {
            // The countryNames entries line up index for index with countries, and onItemSelected
            // relies on this.
            countryNames = new String[countries.size()];

            for (int i = 0; i < countries.size(); i++)
                countryNames[i] = countries.get(i).getCountryName();
        }

        countrySpinner = view.findViewById(R.id.countryspinner);
        mobileNumberLayout = (TextInputLayout) view.findViewById(R.id.input_layout_mobilenumber);
        ImageView imgFetchContact = (ImageView) view.findViewById(R.id.imageview_fectchContact);
        Button submitButton = (Button) view.findViewById(R.id.button_submit);


        // With no countries, the spinner shows one placeholder string and the number field,
        // contact icon and submit button are hidden. No listeners are attached and
        // mobileNumberEditText is never assigned, which is why onSaveInstanceState null-checks it.
        if (countries == null) {
            countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{StringResources.getString(330).trim()});
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);
            mobileNumberLayout.setVisibility(View.GONE);
            imgFetchContact.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);

        } else {
            countryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, countryNames);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countrySpinner.setAdapter(countryAdapter);
            countrySpinner.setOnItemSelectedListener(this);
            // Position 1 maps to countries entry 0 in onItemSelected. Disabling the spinner keeps
            // that country fixed for the user.
            countrySpinner.setSelection(1);
            countrySpinner.setEnabled(false);
            mobileNumberLayout.setErrorEnabled(true);
            mobileNumberEditText = (EditText) view.findViewById(R.id.mobilenumberedittext);
            String strMobileLength = StringResources.getString(75);
            mobileNumberLayout.setHint(strMobileLength);
            mobileNumberEditText.setLongClickable(false);
            // Until a country is selected, the field is capped at the default length from
            // resources. onItemSelected later replaces these filters with the country's own
            // length.
            InputFilter.LengthFilter mobileLengthFilter = new InputFilter.LengthFilter(Integer.valueOf(getResources().getInteger(R.integer.et_mobile_no_length)));
            CharFilter charFilter = new CharFilter(false);
            mobileNumberEditText.setFilters(new InputFilter[]{charFilter, mobileLengthFilter});
            mobileNumberEditText.setOnTouchListener(this);
            mobileNumberEditText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    int text_count = s.length();
                    Logger2.log(TAG9, "Text Count : " + text_count + " : mobileNumberLength : " + mobileNumberLength);
                    // The error is cleared only at the exact country length. For example, with a
                    // length of 9 the error stays at 8 characters and goes at 9.
                    if (text_count == mobileNumberLength)
                        mobileNumberLayout.setError(null);
                }
            });

            imgFetchContact.setOnClickListener(this);
            imgFetchContact.setEnabled(true);
            submitButton.setOnClickListener(this);
            submitButton.setText(StringResources.getString(1));
            submitButton.setEnabled(Boolean.valueOf(true));
            countrySpinner.setFocusable(false);
            countrySpinner.setFocusableInTouchMode(false);
            mobileNumberEditText.requestFocus();

            // Restores the spinner position, country and number saved by onSaveInstanceState. The
            // filters are then reset to the default length, as on first creation.
            if (savedInstanceState != null) {
                countrySpinner.setSelection(savedInstanceState.getInt("spinnerSelectedVal"));
                selectedCountry = savedInstanceState.getString("currentSelectedCountry");
                mobileNumberEditText.setText(savedInstanceState.getString("mobileNumber"));
                InputFilter.LengthFilter mobileLengthFilter1 = new InputFilter.LengthFilter(Integer.valueOf(getResources().getInteger(R.integer.et_mobile_no_length)));
                mobileNumberEditText.setFilters(new InputFilter[]{charFilter, mobileLengthFilter1});
            }
        }
        return view;
    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            // Any position other than 0 means a real country, and countries[position - 1] supplies
            // its settings.
            if (countrySpinner.getSelectedItemPosition() != 0) {
                // On first creation selectedCountry is empty, so the first selection counts as a
                // change and clears the field. After a restore the names match, so the restored
                // number is kept.
                boolean isCountryChanged = selectedCountry.trim().equals(countryNames[countrySpinner.getSelectedItemPosition() - 1]) ? false : true;
                /**--Number Length Filter--*/
                String strNumberLength = countries.get(countrySpinner.getSelectedItemPosition() - 1).getMobileNumberLength();
                // A missing length falls back to the resource default. A non-numeric length makes
                // parseInt throw, which the catch below shows as a dialog.
                mobileNumberLength = (strNumberLength != null) ? Integer.parseInt(strNumberLength) : Integer.valueOf(getResources().getInteger(R.integer.et_mobile_no_length));
                InputFilter.LengthFilter mobileLengthFilter = new InputFilter.LengthFilter(mobileNumberLength);
                CharFilter charFilter = new CharFilter(false);
                // setFilters replaces the whole filter array, so the previous country's length cap
                // is dropped.
                mobileNumberEditText.setFilters(new InputFilter[]{charFilter, mobileLengthFilter});
                if (isCountryChanged) {
                    mobileNumberEditText.setText("");
                    selectedCountry = countryNames[countrySpinner.getSelectedItemPosition() - 1];
                }
                mobileNumberLayout.setError(null);
            } else {
                mobileNumberEditText.setText("");
                mobileNumberLayout.setError(null);
            }
        } catch (Exception exception) {
            // The exception message is used as both the dialog title and its body.
            AlertHelper.showDismissableDialog(getActivity(), exception.getMessage(), exception.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean flag = false;
        // Touching the number field before a country is chosen sends focus back to the spinner
        if (action == 0 && v == mobileNumberEditText && countrySpinner.getSelectedItemPosition() == 0) {
            if (v == mobileNumberEditText)
                mobileNumberLayout.setError(StringResources.getString(348));
            flag = true;
            countrySpinner.requestFocusFromTouch();
        }
        System.out.println("IN DEFAULT..");
        return flag;
    }


    @Override
    public void onClick(View view) {
        // Clicks within 1000 ms of the last accepted click are ignored. For example, after one is
        // accepted at 5000 ms, a click at 5600 is dropped and one at 6000 is accepted, since the
        // difference is not below 1000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.imageview_fectchContact:
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // The picker is started on the host activity with request code 1, so its result
                // reaches the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(contactPickerIntent, 1);
                break;

            case R.id.button_submit:
                // A null active network counts as offline, and the user gets a dialog instead of
                // validation and a request.
                if ((connectivityManager.getActiveNetworkInfo() == null)) {
                    AlertHelper.showDismissableDialog(getActivity(), StringResources.getString(809), StringResources.getString(810));
                } else
                    validateAndDoDirectTransfer();

                break;
        }
    }

    private void validateAndDoDirectTransfer() {
        // Three checks apply in order: an empty entry gives string 56; fewer characters than
        // mobileNumberLength gives string 57 plus the length; a value that parses to zero gives
        // string 58. For example, with length 10, "12345" reports the required length 10, and
        // "0000000000" is rejected as zero.
        boolean valid = mobileNumberEditText.getText().toString().trim().length() == 0 ? false : true;
        if (valid)
            if (mobileNumberEditText.getText().toString().trim().length() >= mobileNumberLength) {
                if (Float.parseFloat(mobileNumberEditText.getText().toString().trim()) == (float) 0) {
                    valid = false;
                    mobileNumberLayout.setError(StringResources.getString(58));
                }
            } else {
                valid = false;
                mobileNumberLayout.setError((new StringBuilder()).append(StringResources.getString(57)).append(" ").append(mobileNumberLength).toString());
            }
        else {
            valid = false;
            mobileNumberLayout.setError(StringResources.getString(56));
        }
        if (!valid) {
            Logger2.log(TAG9, "User data not valid so going to return from ValidateAndDoDirectTransfer");
        } else {
            // The progress dialog stays up until notifyFailure or notifyException dismisses it.
            showProgress(getActivity(), StringResources.getString(362));

            // Builds the account number as the ISD code followed by the entered number. For
            // example, ISD 44 and "7000000000" give "447000000000".
            int isdCode = countries.get(countrySpinner.getSelectedItemPosition() - 1).getIsdCode();
            String countryCode = String.valueOf(isdCode);
            String enteredMobileNumber = mobileNumberEditText.getText().toString().trim();

            try {

                hideKeyboard(getActivity(), mobileNumberEditText.getWindowToken());

                Payee payeeModel = new Payee();
                payeeModel.setPayeeAccountNumber(countryCode + enteredMobileNumber);
                EotWalletApplication.setModelToTakeAction(payeeModel);

                // fetchPayeeInfo receives only this listener, so the payee reaches it only through
                // the application-wide slot set just above.
                new WalletRepository().fetchPayeeInfo(this);

            } catch (CodedException e) {
                e.printStackTrace();
                // A CodedException from hiding the keyboard or starting the fetch is reported
                // through ErrorRunnable on the UI thread.
                getActivity().runOnUiThread(new ErrorRunnable(DirectFundTransferFormFragment.this, e));
            }
        }
    }


    @Override
    public void notifyResult(final ResultStatus status, Object result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void notifyFailure(final ResultStatus status, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissProgress();
                    if (status == ResultStatus.SUCCESS) {
                        BaseModel baseModel = EotWalletApplication.getModelToTakeAction();
                        if (baseModel.getTransactionType().intValue() == 33) {
                            Payee payeeModel = (Payee) baseModel;
                            String serverMsg = payeeModel.getSuccessResponse();
                            if (serverMsg != null)
                                Logger2.log(TAG9, "Server Msg : " + serverMsg);
                            EotWalletApplication.setModelToTakeAction(payeeModel);
                            ((AddPayeeActivity) getActivity()).showFragment(53);
                        }
                    } else {
                        if (status == ResultStatus.FAILED)
                            AlertHelper.showDismissableDialog(getActivity(), StringResources.getString(811), message);
                    }
                } catch (CodedException codedException) {
                    codedException.printStackTrace();
                    getActivity().runOnUiThread(new ErrorRunnable(DirectFundTransferFormFragment.this, codedException));
                }
            }
        });
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception exception) {
        // Dismisses progress and shows the exception's message, whatever the status.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AlertHelper.showDismissableDialog(getActivity(), StringResources.getString(811), exception.getMessage());
            }
        });
    }


    @Override
    public void notifyUpdate(String message, String invoice) {
        // Unlike the other callbacks, this one calls showRetryDialog directly without posting to
        // the UI thread.
        showRetryDialog(message, invoice);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreateView. The number is skipped when the field was never
        // created because no country list was loaded.
        outState.putInt("spinnerSelectedVal", countrySpinner.getSelectedItemPosition());
        if (mobileNumberEditText != null)
            outState.putString("mobileNumber", mobileNumberEditText.getText().toString().trim());
        outState.putString("currentSelectedCountry", selectedCountry);
    }


    @Override
    public void onDialogClick(DialogInterface dialogInterface, int i, int key) {
    }

    /**
     * Only numbers longer than mobileNumberLength are shortened: spaces are removed and the last
     * mobileNumberLength characters are kept, dropping any leading prefix. For example, with
     * length 10, "+44 7000 000000" becomes "+447000000000" and then "7000000000". While the length
     * is still 0, any non-empty number ends up empty. Shorter numbers are set with only their ends
     * trimmed.
     */
    public void fillPhoneNumber(String phoneNumber) {
        Logger2.log(TAG9, "Selected country mobile number length : " + mobileNumberLength);
        if (phoneNumber.length() > mobileNumberLength) {
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.substring(Math.max(0, phoneNumber.length() - mobileNumberLength)).trim();
            Logger2.log(TAG9, "Truncated phone number : " + phoneNumber);
        }
        mobileNumberEditText.setText(phoneNumber.trim());
    }
}
