/*
 * Lets the user pick a transaction type and, where one is needed, an amount, then asks
 * TransactionRepository for the service charge on it. Spinner labels come from txnTypeIds, whose
 * values are the numeric type ids sent with the request. The request data travels through the
 * application-wide model slot as a ServiceChargeCalculatorModel. The reply returns through
 * resultLiveData to notifyResult, which shows the formatted charge in a dialog. onItemSelected
 * decides whether an amount is required, and onClick reads that flag when validating.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.masterdata.MasterDataDao;
import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.ServiceChargeCalculatorModel;
import com.allanor.customer.model.TransactionBaseModel;

import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import util.StringResources;
import app.ui.AlertHelper;
import app.ui2.WalletUtils;
import storage.ApiResult;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CalculateServiceChargesActivity extends BaseSessionActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public TransactionRepository transactionRepository;
    public MaterialSpinner transactionTypeSpinner;
    public EditText amountEditText;
    public TextView chargesTextView;
    public TextInputLayout amountInputLayout;
    /**
     * Set by onItemSelected. When it is false, onClick skips the amount checks, and because the
     * field is hidden and cleared the amount sent is 0.
     */
    public boolean amountRequired;
    public List<String> transactionTypes = new ArrayList<String>();
    /**
     * Maps each label to its type id in insertion order, so transactionTypes, built from the keys,
     * lists the types in the order onCreate puts them. Two labels that resolve to the same string
     * would share one entry, and the later id would win.
     */
    public LinkedHashMap<String, Integer> txnTypeIds = new LinkedHashMap<String, Integer>();
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<ApiResult>();

    @Override
    public void onClick(View view) {

        // Clicks are ignored unless WalletUtils.isClickAllowed() returns true.
        if (view.getId() == R.id.btn_submit && WalletUtils.isClickAllowed()){

            try {
                amountInputLayout.setError(null);

                // Position 0 counts as no type chosen. An amount of only "." is rejected because
                // Double.valueOf below would throw on it, while "1." passes and parses to 1.0.
                if (transactionTypeSpinner.getSelectedItemPosition()==0) {
                    transactionTypeSpinner.setError(getString(R.string.select_transaction_type_txt));
                }else if (amountRequired && (TextUtils.isEmpty(amountEditText.getText()) || amountEditText.getText().toString().equals("."))) {
                    amountEditText.setError(getString(R.string.enter_amount_txt));
                } else {
                    String msg = getString(R.string.gathering_information_txt);
                    // The progress is posted rather than shown directly, so it appears after this
                    // click handler returns.
                    uiHandler.post(new ProgressDialogTask(this, this, msg));

                    ServiceChargeCalculatorModel model = new ServiceChargeCalculatorModel();
                    // With the amount hidden, the field is empty and the model gets 0.0; otherwise
                    // the text is parsed, so "250.5" gives 250.5.
                    model.setTxnAmount(!TextUtils.isEmpty(amountEditText.getText()) ? Double.valueOf(amountEditText.getText().toString()) : Double.valueOf(0));
                    // The selected label is mapped back to its id; for example, the bill payment
                    // label gives 82.
                    model.setTxnTypeId(txnTypeIds.get(transactionTypeSpinner.getSelectedItem().toString()));

                    String accountAlias = MasterDataDao.getDefaultAccountAlias();

                    // The default alias takes priority. Without one, the first account returned by
                    // getAccountsByType(2, WALLET_ACCOUNT) is used, and if there is none the model
                    // is sent with no alias.
                    if(accountAlias==null){
                        List<MasterData.Account> accounts = transactionRepository.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
                        if(accounts!=null && accounts.size()>0) {
                            accountAlias = accounts.get(0).getAccountAlias();
                            model.setAccountAlias(accountAlias);
                        }
                    }else{
                        model.setAccountAlias(accountAlias);
                    }

                    // The model is placed in the shared slot before the request starts.
                    EotWalletApplication.setModelToTakeAction(model);

                    // Cleared so that no earlier value stays visible while the new request runs;
                    // the new charge is shown in a dialog, not here.
                    chargesTextView.setText("");

                    hideKeyboard(this, amountInputLayout.getWindowToken());
                    transactionRepository.requestServiceCharge(this);



                }
            } catch (CodedException e) {
                e.printStackTrace();
                // after the progress posted above, so that its dismiss closes it
                uiHandler.post(() -> notifyException(ResultListener.ResultStatus.EXCEPTION, e));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_service_charges);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_calculate);
        toolbar.setTitle(R.string.calculate_service_charges_txt);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        getDelegate().setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        txnTypeIds.put(getString(R.string.send_money_txt),55);
        txnTypeIds.put(getString(R.string.cash_deposit_txt),115);
        txnTypeIds.put(getString(R.string.cash_withdrawal_txt),116);
        txnTypeIds.put(getString(R.string.pay_txt),128);
        txnTypeIds.put(getString(R.string.bill_payment_txt),82);
        txnTypeIds.put(getString(R.string.top_up_txt),80);
        txnTypeIds.put(getString(R.string.mini_statement_txt),35);
        txnTypeIds.put(getString(R.string.balance_enquiry_txt),30);
        txnTypeIds.put(getString(R.string.sms_cash_txt),83);

        transactionTypes = new ArrayList<>(txnTypeIds.keySet());

        // Built around resultLiveData, so its replies reach the observer registered at the end of
        // onCreate.
        transactionRepository = new TransactionRepository(resultLiveData);


        Button submitButton = (Button) findViewById(R.id.btn_submit);
        amountEditText = (EditText) findViewById(R.id.et_amount);
        chargesTextView = (TextView) findViewById(R.id.tv_charges);
        amountInputLayout = (TextInputLayout) findViewById(R.id.til_amount);


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, transactionTypes);

        transactionTypeSpinner = (MaterialSpinner) findViewById(R.id.spinner_txn_type);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        transactionTypeSpinner.setAdapter(dataAdapter);
        submitButton.setText(getString(R.string.submit_txt));

        transactionTypeSpinner.setHint(R.string.select_transaction_type_txt);
        transactionTypeSpinner.setFloatingLabelText(R.string.select_transaction_type_txt);

        amountEditText.setHint(R.string.amount_txt);

        transactionTypeSpinner.setOnItemSelectedListener(this);


        // Runs on the main thread while the activity is started. A failed ApiResult goes to
        // notifyFailure with its message; otherwise its payload goes to notifyResult.
        resultLiveData.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();

                if (!apiResult.success)
                    notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                else
                    notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);

            }
        });

    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();

        TransactionBaseModel model = (TransactionBaseModel) result;

        if(status==ResultListener.ResultStatus.SUCCESS &&
                model.getTransactionType() == 105){

            Double serviceCharge = ((ServiceChargeCalculatorModel) result).getServiceCharge();
            String charges = WalletUtils.formatCurrency(serviceCharge);

            AlertHelper.showDismissableDialog(this, (String)transactionTypeSpinner.getSelectedItem(), charges);
        }else{
            String alertTitle, alertMessage;

            if (status == ResultListener.ResultStatus.FAILED) {
                alertTitle = StringResources.get(811);
                alertMessage =
                        model.getMessageDescription();

            } else {
                alertTitle = getString(R.string.success_txt);
                alertMessage = getString(R.string.profile_sync_successfull_txt);
            }

            AlertHelper.showDismissableDialog(this, alertTitle, alertMessage);


        }

    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();

        if (status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(this, StringResources.get(811),
                    message);

        }
    }

    @Override
    public void notifyUpdate(String title, String message) {
        showErrorDialog(title, message);
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception exception) {
        dismissProgress();

        AlertHelper.showDismissableDialog(this, StringResources.get(811),
                exception.getMessage());

    }

    @Override
    public void onDestroy() {
        // The repository callback is cleared before the superclass tears the activity down.
        if (transactionRepository != null)
            transactionRepository.clearCallback();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("i = " + i);
        if (i >= 0) {
            String txnType = transactionTypes.get(i);
            if ( txnType.contains(StringResources.get(62)) || txnType.contains(StringResources.get(60)) ) {
                amountEditText.setVisibility(View.GONE);
                amountEditText.setText("");
                amountRequired = false;
            } else {
                amountRequired = true;
                amountEditText.setVisibility(View.VISIBLE);
            }
        } else {
            amountEditText.setVisibility(View.GONE);
            amountEditText.setText("");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
