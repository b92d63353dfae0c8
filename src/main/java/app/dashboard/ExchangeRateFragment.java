/*
 * Lets the user pick a currency from a spinner and requests its exchange rate. onCreateView fills
 * the spinner from TransactionRepository.getCurrencies(). On submit, the click listener builds an
 * ExchangeRate with the currency id and an account alias, then calls requestExchangeRate. Results
 * arrive through the ResultListener callbacks or through rateLiveData, which is observed in
 * onViewCreated. Both paths hand the result to ShowRateDialogRunnable or ShowErrorRunnable on the
 * UI thread. Spinner position 0 counts as no choice, so a position p maps to index p - 1 in both
 * currencies and currencyNames.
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
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.masterdata.MasterDataDao;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.ExchangeRate;
import com.allanor.customer.model.MasterData;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;
import java.util.Objects;

import util.StringResources;
import logging.Logger2;
import storage.ApiResult;

public class ExchangeRateFragment extends BaseDialogFragment implements ResultListener, AdapterView.OnItemSelectedListener {

    public static final String TAG24 = ExchangeRateFragment.class.getName();
    public MaterialSpinner currencySpinner;
    /**
     * Currencies read in onCreateView; null when the repository has none. ShowRateDialogRunnable
     * also reads this list to turn the response's currency id back into a name.
     */
    public List<MasterData.Currency> currencies;
    /**
     * Built in the same order as currencies, so index i names currencies.get(i).
     */
    public String[] currencyNames;
    public TextView helpTextView;
    public Button submitButton;
    /**
     * Name of the chosen currency, or "" while position 0 is selected. It is saved and restored
     * across recreation.
     */
    public String selectedCurrency;
    public ArrayAdapter<String> currencyAdapter;

    /**
     * Passed to the repository on each submit; whatever is posted to it reaches the observer
     * registered in onViewCreated.
     */
    public MutableLiveData<ApiResult> rateLiveData = new MutableLiveData<>();

    @Override
    public void notifyResult(ResultStatus status, Object object) {
        // Callbacks may arrive off the main thread, so dialog work is moved to the UI thread
        // before touching views.
        getActivity().runOnUiThread(new ShowRateDialogRunnable(this, status, object));
    }
    @Override
    public void notifyFailure(ResultStatus status, String message) {
        getActivity().runOnUiThread(new ShowErrorRunnable(this, status, message));
    }
    @Override
    public void notifyUpdate(String status, String message) {
        // Unlike the other callbacks, this runs showRetryDialog on the calling thread without
        // runOnUiThread.
        showRetryDialog(status, message);
    }

    @Override
    public void notifyException(ResultStatus status, final Exception e) {
        // Closes the progress dialog and shows the exception's message under the title string 811.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AlertHelper.showDismissableDialog(getActivity(), StringResources.getString(811), e.getMessage());

            }
        });
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int dialogId, int action) {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_view_exchange_rate, parent, false);

        currencySpinner = view.findViewById(R.id.currencyspinner);
        helpTextView = (TextView) view.findViewById(R.id.helptext_tv);
        currencySpinner.setFloatingLabelText(StringResources.getString(116));
        currencySpinner.setHint(StringResources.getString(116));

        // Built without LiveData; it is used here only to read the currency list, which comes back
        // directly as the return value.
        TransactionRepository tr = new TransactionRepository();
        currencies = tr.getCurrencies();

        // A null list turns the spinner into one placeholder entry (string 330) with no item
        // listener. It also hides the help text and the submit button, so no request can be sent.
        // An empty but non-null list takes the else branch and gives a spinner with no currency
        // entries.
        if (currencies == null) {

            currencyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new String[]{StringResources.getString(330).trim()});
            currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currencySpinner.setAdapter(currencyAdapter);
            currencySpinner.setOnItemSelectedListener(null);

            helpTextView.setVisibility(View.INVISIBLE);
            submitButton = view.findViewById(R.id.button_submit);
            submitButton.setVisibility(View.INVISIBLE);
        } else {
            currencyNames = new String[currencies.size()];
            for (int i = 0; i < currencies.size(); i++) {
                MasterData.Currency curr = currencies.get(i);
                currencyNames[i] = curr.getCurrencyName();
            }

            currencyAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, currencyNames);
            currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currencySpinner.setAdapter(currencyAdapter);
            // The item listener is set only here, so selectedCurrency changes only when real
            // currencies are shown.
            currencySpinner.setOnItemSelectedListener(this);
            helpTextView.setText("( " + StringResources.getString(897) + " )");

            submitButton = view.findViewById(R.id.button_submit);
            submitButton.setOnClickListener(submitClickListener);
            submitButton.setText(StringResources.getString(1));
            submitButton.setEnabled(true);

            currencySpinner.setFocusable(true);
            currencySpinner.setFocusableInTouchMode(true);
            currencySpinner.requestFocus();


            // Restores the position and name under the keys written in onSaveInstanceState; in the
            // placeholder branch saved state is ignored.
            if (savedInstanceState != null) {
                currencySpinner.setSelection(savedInstanceState.getInt("currencySpinnerSelectedVal"));
                selectedCurrency = savedInstanceState.getString("currentSelectedCurrency");
            }
        }
        return view;
    }

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                boolean valid = true;
                // Rejects the placeholder text and position 0. For example, submitting with the
                // spinner still on its first entry sets the error and returns before any progress
                // is shown.
                if (Objects.equals(currencySpinner.getSelectedItem().toString(), StringResources.getString(330))
                        || currencySpinner.getSelectedItemPosition() == 0) {
                    valid = false;
                    currencySpinner.setError(StringResources.getString(881));
                }
                if (!valid) {
                    Logger2.debug(TAG24, "User data not valid so going to return from ValidateAndDoDirectTransfer");
                    return;
                }

                showProgress(getActivity(), StringResources.getString(64));

                int currencyId = 0;
                // Spinner position minus one gives the list index; position 3 selects
                // currencies.get(2).
                currencyId = currencies.get(currencySpinner.getSelectedItemPosition() - 1).getCurrencyId();

                ExchangeRate er = new ExchangeRate();

                er.setCurrencyId(currencyId);
                // The alias comes from the default account alias. If that is null, it falls back
                // to the first wallet account returned by getAccountsByType(2, WALLET_ACCOUNT). If
                // neither exists, the request carries no alias.
                String accAlias = MasterDataDao.getDefaultAccountAlias();
                if (accAlias == null) {

                    // No alias available: fall back to the first wallet account
                    TransactionRepository tskRepo = new TransactionRepository();
                    List<MasterData.Account> accounts = tskRepo.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
                    if (accounts != null && accounts.size() > 0) {
                        MasterData.Account account = accounts.get(0);
                        accAlias = account.getAccountAlias();
                        er.setAccountAlias(accAlias);
                    }
                } else {
                    er.setAccountAlias(accAlias);
                }

                // The request model is stored in the application before requestExchangeRate, which
                // itself receives only this fragment as listener.
                EotWalletApplication.setModelToTakeAction(er);

                // Giving the repository rateLiveData means a result can come back through the
                // observer as well as through the notify callbacks.
                TransactionRepository txRepo = new TransactionRepository(rateLiveData);
                txRepo.requestExchangeRate(ExchangeRateFragment.this);
            } catch (CodedException e) {
                e.printStackTrace();
                dismissProgress();
                AlertHelper.showDismissableDialog(getActivity(), StringResources.getString(811), e.getMessage());
            }
        }
    };

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.currencyspinner) {
            // Position 0 gives ""; position 2 gives currencyNames[1].
            selectedCurrency = currencySpinner.getSelectedItemPosition() > 0 ? currencyNames[currencySpinner.getSelectedItemPosition() - 1] : "";
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the position and name read back in onCreateView when savedInstanceState is not
        // null.
        outState.putInt("currencySpinnerSelectedVal", currencySpinner.getSelectedItemPosition());
        outState.putString("currentSelectedCurrency", selectedCurrency);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Bound to the view's lifecycle, so results are only delivered while it is active.
        // onChanged runs on the main thread, where runOnUiThread runs the task at once.
        rateLiveData.observe(getViewLifecycleOwner(), new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult result) {
                ApiResult apiResult =  result;
                dismissProgress();
                // A failed result goes to ShowErrorRunnable with FAILED and the text message. A
                // successful one goes to ShowRateDialogRunnable with SUCCESS, whose data must be
                // an ExchangeRate for that runnable's cast.
                if (!apiResult.success) {
                    getActivity().runOnUiThread(new ShowErrorRunnable(ExchangeRateFragment.this, ResultStatus.FAILED, apiResult.message));
                } else {
                    getActivity().runOnUiThread(new ShowRateDialogRunnable(ExchangeRateFragment.this, ResultStatus.SUCCESS, apiResult.data));
                }
            }
        });

    }
}
