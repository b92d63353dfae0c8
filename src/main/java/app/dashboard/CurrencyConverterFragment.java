/*
 * Lets the user pick a base currency and a counter currency from repository data, enter an amount
 * and request a conversion. onCreateView fills both spinners with the same currency names.
 * submitListener validates the choice, builds a CurrencyConverter with the amount, both currency
 * ids and an account alias, hands it to the application, and starts TransactionRepository2 with
 * the conversionResult LiveData. The observer set in onViewCreated turns each posted ApiResult
 * into notifyResult or notifyFailure, and both of these move to the UI thread. A change of
 * selection hides the last shown rate, and the amount, spinner positions and codes survive
 * recreation through the saved-state Bundle.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.listeners.ActivityRequestCodes.AccountType;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.masterdata.TransactionRepository2;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.CurrencyConverter;
import com.allanor.customer.model.MasterData;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

import logging.Logger2;
import util.StringResources;
import storage.ApiResult;
import util.DateUtils;

/**
 * Converts an amount between two currencies taken from repository master data. The result comes
 * back through conversionResult and is shown on the UI thread by ConversionResultRunnable or ConversionErrorRunnable.
 */
public class CurrencyConverterFragment extends BaseDialogFragment implements ResultListener, AdapterView.OnItemSelectedListener {
    public static final String TAG22 = CurrencyConverterFragment.class.getName();
    public EditText amountInput;
    /**
     * Made visible with the rate by ConversionResultRunnable, and hidden again by onItemSelected
     * when either currency changes.
     */
    public TextView rateText;
    public Button submitButton;
    public android.widget.ArrayAdapter<String> baseAdapter;
    public MaterialSpinner baseSpinner;
    public MaterialSpinner counterSpinner;
    public android.widget.ArrayAdapter<String> counterAdapter;
    public TextInputLayout amountLayout;
    /**
     * Source list for both spinners. A spinner position minus one indexes into it, because
     * validateInputs and the listeners treat position 0 as no choice.
     */
    public List<MasterData.Currency> currencies;
    public String[] baseNames;
    public String[] counterNames;
    /**
     * Last seen base index into currencies, compared in onItemSelected. It starts at 0 and
     * counterPosition starts at -1, so a first base pick of index 0 does not count as a change,
     * while any first counter pick does.
     */
    public int basePosition;
    public int counterPosition=-1;
    public String baseCode;
    public String counterCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.currency_converter_fragment,
                container, false);
        ImageView reverseIcon=(ImageView) rootView.findViewById(R.id.reverse_icon);
        reverseIcon.setOnClickListener(swapListener);

        amountLayout =
                (TextInputLayout) rootView.findViewById(R.id.input_layout_denomination);
        amountLayout.setErrorEnabled(true);
        amountInput= (EditText) rootView.findViewById(R.id.denominationedittext);
        amountLayout.setHint(StringResources.getString(55));
        amountInput.setLongClickable(false);
        // The amount starts at 1; if the field is emptied, submitListener sends 0 instead.
        amountInput.setText("1");
        rateText= (TextView) rootView.findViewById(R.id.conversion_rate_tv);
        baseSpinner= (MaterialSpinner) rootView.findViewById(R.id.currency1spinner);
        counterSpinner= (MaterialSpinner) rootView.findViewById(R.id.currency2spinner);
        baseSpinner.setFloatingLabelText(StringResources.getString(906));
        baseSpinner.setHint(StringResources.getString(906));
        counterSpinner.setFloatingLabelText(StringResources.getString(907));
        counterSpinner.setHint(StringResources.getString(907));
        TransactionRepository repo=new TransactionRepository();
        currencies=repo.getCurrencies();

        // With no currency data, each spinner gets a single placeholder item and no selection
        // listener, and the submit button is hidden, so no conversion can be started.
        if (currencies == null) {
            baseAdapter =
                    new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                            new String[]{StringResources.getString(330).trim()});
            baseAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            baseSpinner.setAdapter(baseAdapter);
            baseSpinner.setOnItemSelectedListener(null);

            counterAdapter =
                    new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                            new String[]{StringResources.getString(330).trim()});
            counterAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            counterSpinner.setAdapter(counterAdapter);
            counterSpinner.setOnItemSelectedListener(null);
            submitButton = (Button) rootView.findViewById(R.id.button_submit);
            submitButton.setVisibility(View.INVISIBLE);

        }else{
            // Both name arrays hold every currency name in list order, so spinner position n shows
            // currencies.get(n - 1) in each spinner.
            baseNames = new String[currencies.size()];
            counterNames= new String[currencies.size()];
            for (int i = 0; i < currencies.size(); i++) {
                MasterData.Currency currency = currencies.get(i);
                baseNames[i] = currency.getCurrencyName();
                counterNames[i] = currency.getCurrencyName();
            }

            baseAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, baseNames);
            baseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            baseSpinner.setAdapter(baseAdapter);
            baseSpinner.setOnItemSelectedListener(this);

            counterAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_spinner_item, counterNames);
            counterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            counterSpinner.setAdapter(counterAdapter);
            counterSpinner.setOnItemSelectedListener(this);
            submitButton = (Button) rootView.findViewById(R.id.button_submit);
            submitButton.setOnClickListener(submitListener);
            submitButton.setText(StringResources.getString(1));
            submitButton.setEnabled(true);
            baseSpinner.setFocusable(true);
            baseSpinner.setFocusableInTouchMode(true);
            baseSpinner.requestFocus();

            // Restore runs only in this branch, where the adapters hold the currency names; the
            // amount, both spinner positions and both codes come from the keys written in
            // onSaveInstanceState.
            if (savedInstanceState != null) {
                amountInput.setText(savedInstanceState.getString("currentEnteredAmount"));
                baseSpinner.setSelection(savedInstanceState.getInt("baseCurrencySpinnerSelectedVal"));
                baseCode = savedInstanceState.getString("currentSelectedBaseCurrency");
                counterSpinner
                        .setSelection(savedInstanceState.getInt("counterCurrencySpinnerSelectedVal"));
                counterCode = savedInstanceState.getString("currentSelectedCounterCurrency");
            }
        }
        return rootView;
    }


    /**
     * Swaps the two selections only when both spinners have a currency chosen. The minus one and
     * plus one cancel out, so a base at position 3 and a counter at position 1 become a base at 1
     * and a counter at 3.
     */
    public View.OnClickListener swapListener =
            new View.OnClickListener() {

                public void onClick(View view) {
                    // Swap the base and counter currencies
                    if (baseSpinner.getSelectedItemPosition()>0 && counterSpinner.getSelectedItemPosition()>0){
                        int basepos = baseSpinner.getSelectedItemPosition()-1;
                        int counterpos =  counterSpinner.getSelectedItemPosition()-1;
                        baseSpinner.setSelection(counterpos + 1);
                        counterSpinner.setSelection(basepos + 1);
                    }
                }
            };

    public View.OnClickListener submitListener =
            new View.OnClickListener(){

                public void onClick(View view) {

                    try{

                        // A validation failure returns before the progress indicator is shown, so
                        // there is nothing to dismiss.
                        boolean isValid = validateInputs();
                        if(!isValid) {
                            Logger2.log(TAG22, "User data not valid so going to return from ValidateAndDoDirectTransfer");
                            return;
                        }

                        showProgress(getActivity(),
                                StringResources.getString(905));

                        // An empty field converts as 0. Non-numeric text throws
                        // NumberFormatException, which the catch below turns into a FAILED notice
                        // carrying the exception message.
                        double demoninationEntered = 0;

                        final String demoninationEnteredStr = DateUtils.getText(amountInput);

                        if(demoninationEnteredStr.length() > 0){

                            demoninationEntered = Double.parseDouble(demoninationEnteredStr);
                        }
                        // Both positions are shifted down by one to index currencies;
                        // validateInputs has already rejected position 0.
                        int baseCurrencyId=currencies.get(baseSpinner.getSelectedItemPosition()-1).getCurrencyId();
                        int counterCurrencyId=currencies.get(counterSpinner.getSelectedItemPosition()-1).getCurrencyId();
                        final CurrencyConverter currencyConverter = new CurrencyConverter();
                        currencyConverter.setDemonination(demoninationEntered);
                        currencyConverter.setBaseCurrencyId(baseCurrencyId);
                        currencyConverter.setCounterCurrencyId(counterCurrencyId);

                        // The default account alias is used first. Without one, the alias of the
                        // first wallet account from the repository is used, and if there is no
                        // such account the converter carries no alias.
                        String accountAlias = app.masterdata.MasterDataDao.getDefaultAccountAlias();
                        if(accountAlias == null){
                            TransactionRepository repo=new TransactionRepository();
                            List<MasterData.Account> accounts=repo.getAccountsByType(2, AccountType.WALLET_ACCOUNT);
                            if(accounts != null && accounts.size() > 0){
                                accountAlias = accounts.get(0).getAccountAlias();
                                currencyConverter.setAccountAlias(accountAlias);
                            }
                        }else
                            currencyConverter.setAccountAlias(accountAlias);

                        // The request model is handed to the application before convertCurrency
                        // runs. TransactionRepository2 gets conversionResult, which the observer
                        // from onViewCreated watches, and gets this fragment as its
                        // ResultListener.
                        EotWalletApplication.setModelToTakeAction(currencyConverter);
                        TransactionRepository2 transactionRepository2 = new TransactionRepository2(conversionResult);
                        transactionRepository2.convertCurrency(CurrencyConverterFragment.this);
                    }
                    catch (Exception e) {
                        // Any exception after showProgress closes the progress indicator and
                        // reports FAILED with the exception message, which ConversionErrorRunnable
                        // then shows in a dialog.
                        e.printStackTrace();
                        dismissProgress();
                        notifyFailure(ResultStatus.FAILED, e.getMessage());
                    }
                }
            };

    @Override
    public void onSaveInstanceState(Bundle outState) {


        // These keys must match the ones read back in onCreateView; the amount is stored trimmed.
        outState.putInt("baseCurrencySpinnerSelectedVal", baseSpinner.getSelectedItemPosition());
        outState.putString("currentSelectedBaseCurrency", baseCode);

        final String currentEnteredAmount = amountInput.getText().toString().trim();
        outState.putString("currentEnteredAmount", currentEnteredAmount);

        outState.putInt("counterCurrencySpinnerSelectedVal", counterSpinner.getSelectedItemPosition());
        outState.putString("currentSelectedCounterCurrency", counterCode);



    }


    /**
     * Passed to TransactionRepository2 in submitListener and observed in onViewCreated. As a field
     * it lives as long as the fragment, while each observer is removed when its view lifecycle is
     * destroyed.
     */
    public MutableLiveData<ApiResult> conversionResult = new MutableLiveData<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The observer is bound to the view's lifecycle. It dismisses progress, then sends a
        // failure message to ConversionErrorRunnable or the data to ConversionResultRunnable.
        conversionResult.observe(getViewLifecycleOwner(), new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();
                if(!apiResult.success){
                    notifyFailure(ResultStatus.FAILED, apiResult.message);
                }else{
                    notifyResult(ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
    }

    @Override
    public void notifyResult(ResultStatus status, Object result) {

        // Both notify methods wrap the outcome in a runnable for the activity's UI thread, so they
        // may be called from any thread, but getActivity must be non-null, which means the
        // fragment must be attached.
        getActivity().runOnUiThread(new ConversionResultRunnable(this, status,result));
    }

    @Override
    public void notifyFailure(ResultStatus status, String cause) {
        getActivity().runOnUiThread(new ConversionErrorRunnable(this, status, cause));
    }

    /**
     * Exceptions and updates reported through ResultListener are ignored by this fragment.
     */
    @Override
    public void notifyException(ResultStatus status, Exception ex) {

    }

    @Override
    public void notifyUpdate(String msg, String status) {
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int position) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Each spinner compares its current index with the last stored index and hides a shown
        // rate only on a real change, so reselecting the same currency keeps the rate visible.
        // Position 0 is ignored and leaves the stored index unchanged.
        if(parent.getId()==R.id.currency1spinner){
            if(baseSpinner.getSelectedItemPosition()>0){
                int currentSelectedPosition=baseSpinner.getSelectedItemPosition()-1;
                if(basePosition!=currentSelectedPosition) {
                    if (rateText.getVisibility() == View.VISIBLE)
                        rateText.setVisibility(View.GONE);
                    basePosition = currentSelectedPosition;
                }
            }

        }
        if(parent.getId()==R.id.currency2spinner){
            if(counterSpinner.getSelectedItemPosition()>0){
                int currentSelectedPosition=counterSpinner.getSelectedItemPosition()-1;
                if(counterPosition!=currentSelectedPosition) {
                    if (rateText.getVisibility() == View.VISIBLE)
                        rateText.setVisibility(View.GONE);
                    counterPosition = currentSelectedPosition;
                }
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Both spinners must hold a currency: the placeholder text or position 0 fails the check. The
     * first failing spinner gets the error string and the remaining check is skipped, so only one
     * error shows at a time.
     */
    public final boolean validateInputs() {
        if(baseSpinner.getSelectedItem().toString().equals(StringResources.getString(330)) || baseSpinner.getSelectedItemPosition()==0){
            baseSpinner.setError(StringResources.getString(881));
            return false;
        }
        else if(counterSpinner.getSelectedItem().toString().equals(StringResources.getString(330)) ||  counterSpinner.getSelectedItemPosition()==0){
            counterSpinner.setError(StringResources.getString(881));
            return false;
        }


        return true;
    }


}
