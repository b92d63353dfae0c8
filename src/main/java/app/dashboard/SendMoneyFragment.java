/*
 * Collects a money transfer's sender and receiver numbers, each with a country, plus an amount; it
 * validates them and passes a FundTransfer to the hosting activity. onViewCreated loads the
 * country list from TransactionRepository into both spinners. The code treats spinner position 0
 * as no country and maps position n to countries[n - 1] and countryNames[n - 1]. Picking a country
 * in onItemSelected resizes that number field's length filter and clears dependent fields, while
 * text watchers keep a leading 0 on numbers and clear errors. On submit, the listener checks
 * connectivity and each field in turn, then stores the transfer in the application's shared model
 * slot and calls the activity's proceed.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.ui.SendMoneyActivity;

import fr.ganfra.materialspinner.MaterialSpinner;

import app.filter.CharFilter;
import logging.Logger2;
import app.masterdata.TransactionRepository;
import util.StringResources;
import app.ui.AlertHelper;
import util.DateUtils;

import java.util.List;
import app.ui2.ParserUtils;

public class SendMoneyFragment extends BaseDialogFragment implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = SendMoneyFragment.class.getName();

    public MaterialSpinner senderCountrySpinner, receiverCountrySpinner;
    public ArrayAdapter<String> countryAdapter;
    public EditText senderMobileEditText, receiverMobileEditText, amountEditText;
    public Button submitButton;
    public TextInputLayout senderMobileLayout, receiverMobileLayout, amountLayout;

    /**
     * Country names in the same order as countries, built in onViewCreated and shown by
     * countryAdapter. It stays null when the repository returns no list.
     */
    public String[] countryNames;
    /**
     * Current maximum length of each number field, set from the chosen country or the saved
     * position. The watchers clear the field's error when its text reaches exactly this length.
     */
    public int senderMaxLength;
    public int receiverMaxLength;
    public List<MasterData.Country> countries;
    /**
     * Starts false, so submit taps do nothing until onResume sets it. The click handler clears it
     * while it runs and sets it again at the end, on every path through the handler.
     */
    public boolean submitEnabled;
    public final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (submitEnabled) {
                submitEnabled = false;
                boolean userInputValid = true;

                // With no active network, only the alert is shown and no field is checked.
                // submitEnabled is still set back to true afterwards.
                if (connectivityManager.getActiveNetworkInfo() == null) {
                    AlertHelper.showDismissableDialog(
                            getActivity(),
                            StringResources.get(809),
                            StringResources.get(810)
                    );
                } else {
                    // The checks form an else-if chain, so only the first failure gets an error
                    // and later fields are not examined. The order is: sender country unavailable
                    // or unselected, sender number empty, the same two checks for the receiver,
                    // amount empty, then sender number, receiver number and amount that parse to
                    // zero.
                    if (senderCountrySpinner.getSelectedItem().toString().equals(StringResources.get(330))) {
                        userInputValid = false;
                        senderCountrySpinner.setError(getString(R.string.country_name_not_available));
                    } else if (senderCountrySpinner.getSelectedItemPosition() == 0) {
                        userInputValid = false;
                        senderCountrySpinner.setError(StringResources.get(348));
                    } else if (senderMobileEditText.getText().toString().trim().length() == 0) {
                        userInputValid = false;
                        senderMobileLayout.setError(StringResources.get(56));
                    } else if (receiverCountrySpinner.getSelectedItem().toString().equals(StringResources.get(330))) {
                        userInputValid = false;
                        receiverCountrySpinner.setError(getString(R.string.country_name_not_available));
                    } else if (receiverCountrySpinner.getSelectedItemPosition() == 0) {
                        userInputValid = false;
                        receiverCountrySpinner.setError(StringResources.get(348));
                    } else if (receiverMobileEditText.getText().toString().trim().length() == 0) {
                        userInputValid = false;
                        receiverMobileLayout.setError(StringResources.get(56));
                    } else if (amountEditText.getText().toString().trim().length() == 0) {
                        userInputValid = false;
                        amountLayout.setError(StringResources.get(304));
                    } else if (Float.parseFloat(senderMobileEditText.getText().toString().trim()) == 0) {
                        userInputValid = false;
                        senderMobileLayout.setError(StringResources.get(58));
                    } else if (Float.parseFloat(receiverMobileEditText.getText().toString().trim()) == 0) {
                        userInputValid = false;
                        receiverMobileLayout.setError(StringResources.get(58));
                    } else if (ParserUtils.amountOf(amountEditText.getText()) == 0) {
                        userInputValid = false;
                        amountLayout.setError(StringResources.get(301));
                    }

                    if (!userInputValid) {
                        Logger2.log(TAG, "User data not valid so going to return from ValidateAndDoDirectTransfer");
                    } else {
                        // The entered values go on the shared transfer the PIN step sends: each
                        // number as the country's dialling code and the digits after the leading 0.
                        FundTransfer transfer = new FundTransfer();
                        // For example, with isdCode 44 and field text "07700900123", the stored
                        // number is "44" + "7700900123" = "447700900123". The ^0+ pattern strips
                        // every leading zero, so "007" becomes "7".
                        transfer.setMobileNumber(countries.get(senderCountrySpinner.getSelectedItemPosition() - 1).getIsdCode().intValue()
                                + DateUtils.getText(senderMobileEditText).replaceFirst("^0+", ""));
                        transfer.setPayeeMobileNumber(countries.get(receiverCountrySpinner.getSelectedItemPosition() - 1).getIsdCode().intValue()
                                + DateUtils.getText(receiverMobileEditText).replaceFirst("^0+", ""));
                        // The stored amount comes from Double.parseDouble on the field text,
                        // independent of the ParserUtils value checked above.
                        transfer.setAmount(Double.parseDouble(DateUtils.getText(amountEditText)));
                        EotWalletApplication.setModelToTakeAction(transfer);
                        try {
                            // The keyboard is hidden before handing off. An exception from here,
                            // from the cast or from proceed is printed only, and the handler still
                            // sets submitEnabled back below.
                            hideKeyboard(getActivity(), amountEditText.getWindowToken());
                            ((SendMoneyActivity) getActivity()).proceed(53);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                submitEnabled = true;
            }
        }
    };
    /**
     * The last country that set each number field's filter. onItemSelected compares against it to
     * skip rebuilding the filter when the same country is picked again, and it is saved and
     * restored with the instance state.
     */
    public String previousSenderCountry = "";
    public String previousReceiverCountry = "";

    /**
     * Calls super.onResume(), which sets the mCalled flag the Fragment framework checks after
     * onResume returns. Each resume also re-enables submit.
     */
    @Override
    public void onResume() {
        super.onResume();
        submitEnabled = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.fragment_send_money_input,
                container,
                false
        );
    }

    /**
     * Bundle keys shared by onSaveInstanceState and the restore at the end of onViewCreated; the
     * two must use the same keys.
     */
    public String senderCountryIndexKey = "SenderCountryIndex", receiverCountryIndexKey = "ReceiverCountryIndex",
            senderCountryKey = "SenderCountry", receiverCountryKey = "ReceiverCountry",
            senderMobileKey = "SenderMobileNumber", receiverMobileKey = "ReceiverMobileNumber", amountKey = "Amount";

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Both spinners share this listener, so the spinner's view id chooses the branch. In
            // every branch, a selection clears that side's number field and the amount, along with
            // their errors.
            if (parent.getId() == R.id.sendercountryspinner) {
                String selectedSenderCountry;
                // Position 0 only clears fields. A different country also replaces the length
                // filter and records the country name.
                if (senderCountrySpinner.getSelectedItemPosition() != 0) {
                    selectedSenderCountry = countryNames[senderCountrySpinner.getSelectedItemPosition() - 1];
                    // Picking the same country again keeps the current filter and max length and
                    // only clears the fields.
                    if (previousSenderCountry.trim().equals(selectedSenderCountry)) {
                        senderMobileEditText.setText("");
                        amountEditText.setText("");
                        senderMobileLayout.setError(null);
                        amountLayout.setError(null);
                    } else {
                        // The country's mobile number length sets the field's maximum, and the
                        // resource et_mobile_no_length is used when it is null. One more character
                        // is allowed for the leading 0 the watcher adds: "9" allows 10.
                        String senderMobileNoString = countries.get(senderCountrySpinner.getSelectedItemPosition() - 1).getMobileNumberLength();
                        // If the length string is not a number, parseInt throws; the catch below
                        // prints it, and the old filter and text remain.
                        senderMaxLength = senderMobileNoString != null ? Integer.parseInt(senderMobileNoString) + 1 : getResources().getInteger(R.integer.et_mobile_no_length);
                        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(senderMaxLength);
                        CharFilter charFilter = new CharFilter(false);
                        // setFilters replaces the whole array, so the CharFilter is supplied again
                        // alongside the new length cap.
                        senderMobileEditText.setFilters(new InputFilter[]{charFilter, lengthFilter});
                        // A new LengthFilter limits only new input, not text already present.
                        // Clearing the field here keeps text typed for the previous country from
                        // staying past the new cap.
                        senderMobileEditText.setText("");
                        amountEditText.setText("");
                        previousSenderCountry = countryNames[senderCountrySpinner.getSelectedItemPosition() - 1];
                        senderMobileLayout.setError(null);
                        amountLayout.setError(null);
                    }
                } else {
                    senderMobileEditText.setText("");
                    amountEditText.setText("");
                    senderMobileLayout.setError(null);
                    amountLayout.setError(null);
                }
            } else if (parent.getId() == R.id.receivercountryspinner) {
                String selectedReceiverCountry;
                if (receiverCountrySpinner.getSelectedItemPosition() != 0) {
                    selectedReceiverCountry = countryNames[receiverCountrySpinner.getSelectedItemPosition() - 1];
                    if (previousReceiverCountry.trim().equals(selectedReceiverCountry)) {
                        receiverMobileEditText.setText("");
                        amountEditText.setText("");
                        receiverMobileLayout.setError(null);
                        amountLayout.setError(null);
                    } else {
                        // Same steps as the sender branch, applied to the receiver field and
                        // receiverMaxLength.
                        String mobileNoString = countries.get(receiverCountrySpinner.getSelectedItemPosition() - 1).getMobileNumberLength();
                        receiverMaxLength = mobileNoString != null ? Integer.parseInt(mobileNoString) + 1 : getResources().getInteger(R.integer.et_mobile_no_length);
                        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(receiverMaxLength);
                        CharFilter charFilter = new CharFilter(false);
                        receiverMobileEditText.setFilters(new InputFilter[]{charFilter, lengthFilter});
                        receiverMobileEditText.setText("");
                        amountEditText.setText("");
                        previousReceiverCountry = countryNames[receiverCountrySpinner.getSelectedItemPosition() - 1];
                        receiverMobileLayout.setError(null);
                        amountLayout.setError(null);
                    }
                } else {
                    receiverMobileEditText.setText("");
                    amountEditText.setText("");
                    receiverMobileLayout.setError(null);
                    amountLayout.setError(null);
                }
            }
        } catch (Exception e) {
            // An exception, such as a position past the end of countries or a bad length string,
            // is printed, and the rest of that branch is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * On ACTION_DOWN in a number or amount field whose country is still at position 0, shows the
     * select-country error, moves focus to that spinner and returns true. Returning true consumes
     * the touch, so the field does not take it. The amount field is checked only against the
     * sender spinner.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if ((v == (senderMobileEditText) || v == (amountEditText)) && senderCountrySpinner.getSelectedItemPosition() == 0) {
                    if (v == (senderMobileEditText)) {
                        senderMobileLayout.setError(StringResources.get(348));
                    } else if (v == (amountEditText)) {
                        amountLayout.setError(StringResources.get(348));
                    }
                    senderCountrySpinner.requestFocusFromTouch();
                    consumed = true;
                } else if (v == receiverMobileEditText && receiverCountrySpinner.getSelectedItemPosition() == 0) {
                    if (v == (receiverMobileEditText)) {
                        receiverMobileLayout.setError(StringResources.get(348));
                    } else if (v == (amountEditText)) {
                        amountLayout.setError(StringResources.get(348));
                    }
                    receiverCountrySpinner.requestFocusFromTouch();
                    consumed = true;
                }
                break;
            default:
                break;
        }
        System.out.println("IN DEFAULT..");
        return consumed;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int id) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When the country list was null, onViewCreated returned before finding the number fields,
        // so this field is null and nothing is written. The same holds before a view exists.
        if (senderMobileEditText == null) {
            return;
        }
        // Saves both spinner positions, the trimmed text of the three fields and the last country
        // names that set the filters.
        outState.putInt(senderCountryIndexKey, senderCountrySpinner.getSelectedItemPosition());
        outState.putString(senderMobileKey, senderMobileEditText.getText().toString().trim());
        outState.putInt(receiverCountryIndexKey, receiverCountrySpinner.getSelectedItemPosition());
        outState.putString(receiverMobileKey, receiverMobileEditText.getText().toString().trim());
        outState.putString(amountKey, amountEditText.getText().toString().trim());
        outState.putString(senderCountryKey, previousSenderCountry);
        outState.putString(receiverCountryKey, previousReceiverCountry);
    }

    /**
     * Gives the max length for a restored spinner position using the same rule as onItemSelected.
     * Position 0 gives the resource default, and position n gives countries[n - 1]'s length plus
     * one. A null or unparsable length, or any other exception, also gives the default. For
     * example, saved position 3 with length "8" gives 9.
     */
    private int restoredMaxLength(int position) {
        if (position == 0) {
            return getResources().getInteger(R.integer.et_mobile_no_length);
        }
        try {
            String mobileNoString = countries.get(position - 1).getMobileNumberLength();
            return mobileNoString != null ? Integer.parseInt(mobileNoString) + 1 : getResources().getInteger(R.integer.et_mobile_no_length);
        } catch (Exception e) {
            e.printStackTrace();
            return getResources().getInteger(R.integer.et_mobile_no_length);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // A null list leaves countryNames null; below, both spinners then show a single
        // not-available entry and setup stops.
        countries = (new TransactionRepository()).getCountries();
        if (countries != null) {
            countryNames = new String[countries.size()];
        }
        for (int i = 0; countries != null && i < countries.size(); i++) {
            countryNames[i] = countries.get(i).getCountryName();
        }

        // Initialize spinners and their adapters
        senderCountrySpinner = view.findViewById(R.id.sendercountryspinner);
        receiverCountrySpinner = view.findViewById(R.id.receivercountryspinner);

        // Returning here leaves the number fields, amount field and submit button unset, with no
        // listeners attached, so nothing can be submitted and onSaveInstanceState saves nothing.
        if (countries == null) {
            // Handle the case where the countries data is not available
            String[] fallbackData = {getString(R.string.not_available_txt).trim()};
            countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, fallbackData);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            senderCountrySpinner.setAdapter(countryAdapter);
            receiverCountrySpinner.setAdapter(countryAdapter);
            return;
        } else {
            // One adapter over countryNames serves both spinners.
            countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, countryNames);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        }

        // Set up sender country spinner
        senderCountrySpinner.setAdapter(countryAdapter);
        // Registering the fragment as listener sends both spinners' selections to onItemSelected.
        senderCountrySpinner.setOnItemSelectedListener(this);

        // Set up receiver country spinner
        receiverCountrySpinner.setAdapter(countryAdapter);
        receiverCountrySpinner.setOnItemSelectedListener(this);

        // Sender mobile number input layout and edit text
        senderMobileLayout = view.findViewById(R.id.input_layout_sender_mob_no);
        senderMobileEditText = view.findViewById(R.id.sendermobnoedittext);
        senderMobileLayout.setHint(StringResources.get(894));
        senderMobileEditText.setLongClickable(false);
        // The fragment's onTouch receives touches on this field, so a sender country must be
        // picked before typing.
        senderMobileEditText.setOnTouchListener(this);

        // Starts at the resource default until a country is chosen or a saved position is
        // restored.
        InputFilter.LengthFilter senderLengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length));
        CharFilter senderCharFilter = new CharFilter(false);
        senderMobileEditText.setFilters(new InputFilter[]{senderCharFilter, senderLengthFilter});
        senderMobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                int count = s.length();
                Logger2.log(TAG, "Text Count : " + count + " : " + "senderMobileNumberLength : " + senderMaxLength);
                // Mobile numbers are always kept with a leading 0
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    // setText inside onTextChanged runs this watcher again with the new text. That
                    // text now starts with 0, so the nesting stops after one level. Typing "7"
                    // becomes "07", and the cursor is moved to the end.
                    senderMobileEditText.setText("0" + s);
                    senderMobileEditText.setSelection(senderMobileEditText.getText().length());
                }
                // count includes the leading 0 the watcher adds, matching the +1 built into
                // senderMaxLength.
                if (count == senderMaxLength) {
                    senderMobileLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Receiver mobile number input layout and edit text
        receiverMobileLayout = view.findViewById(R.id.input_layout_receiver_mob_no);
        receiverMobileEditText = view.findViewById(R.id.receivermobnoedittext);
        receiverMobileLayout.setHint(StringResources.get(895));
        receiverMobileEditText.setLongClickable(false);
        receiverMobileEditText.setOnTouchListener(this);

        InputFilter.LengthFilter receiverLengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.et_mobile_no_length));
        CharFilter receiverCharFilter = new CharFilter(false);
        receiverMobileEditText.setFilters(new InputFilter[]{receiverCharFilter, receiverLengthFilter});
        receiverMobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                int count = s.length();
                Logger2.log(TAG, "Text Count : " + count + " : " + "receiverMobileNumberLength : " + receiverMaxLength);
                // Same leading-0 rule and single nested call as the sender watcher.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    receiverMobileEditText.setText("0" + s);
                    receiverMobileEditText.setSelection(receiverMobileEditText.getText().length());
                }
                if (count == receiverMaxLength) {
                    receiverMobileLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Amount input layout and edit text
        amountLayout = view.findViewById(R.id.input_layout_amount);
        amountEditText = view.findViewById(R.id.amountedittext);
        amountEditText.setLongClickable(false);
        amountEditText.setOnTouchListener(this);

        // AMOUNT_LENGTH caps the amount's characters. The watcher below clears the error as soon
        // as any text is present.
        InputFilter.LengthFilter amountLengthFilter = new InputFilter.LengthFilter(getResources().getInteger(R.integer.AMOUNT_LENGTH));
        CharFilter amountCharFilter = new CharFilter(false);
        amountEditText.setFilters(new InputFilter[]{amountCharFilter, amountLengthFilter});
        amountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                if (s.length() > 0) {
                    amountLayout.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        submitButton = view.findViewById(R.id.button_submit);
        submitButton.setOnClickListener(submitClickListener);
        submitButton.setText(StringResources.get(1));
        submitButton.setEnabled(true);

        // Set up focus for the sender country spinner
        senderCountrySpinner.setFocusable(true);
        senderCountrySpinner.setFocusableInTouchMode(true);
        // Focus starts on the sender spinner, the first field the submit checks.
        senderCountrySpinner.requestFocus();

        // Restores the selections, field text and last country names saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            senderCountrySpinner.setSelection(savedInstanceState.getInt(senderCountryIndexKey));
            amountEditText.setText(savedInstanceState.getString(amountKey));
            previousSenderCountry = savedInstanceState.getString(senderCountryKey);
            senderMobileEditText.setText(savedInstanceState.getString(senderMobileKey));
            receiverCountrySpinner.setSelection(savedInstanceState.getInt(receiverCountryIndexKey));
            previousReceiverCountry = savedInstanceState.getString(receiverCountryKey);
            receiverMobileEditText.setText(savedInstanceState.getString(receiverMobileKey));
            // Filters are not in the saved state, so each number field's cap is rebuilt from its
            // saved spinner position with restoredMaxLength. The rebuilt filters replace the
            // default-length filters set above.
            senderMaxLength = restoredMaxLength(savedInstanceState.getInt(senderCountryIndexKey));
            InputFilter.LengthFilter senderCount = new InputFilter.LengthFilter(senderMaxLength);
            senderMobileEditText.setFilters(new InputFilter[]{new CharFilter(false), senderCount});
            receiverMaxLength = restoredMaxLength(savedInstanceState.getInt(receiverCountryIndexKey));
            InputFilter.LengthFilter receiverCount = new InputFilter.LengthFilter(receiverMaxLength);
            receiverMobileEditText.setFilters(new InputFilter[]{new CharFilter(false), receiverCount});
        }
    }
}
