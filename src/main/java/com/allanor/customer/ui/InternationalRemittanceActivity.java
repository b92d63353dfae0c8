/*
 * Runs an international money transfer screen. The user picks a destination country, and the
 * activity asks a TransactionRepository2 for that country's remittance providers and banks, then
 * shows a mobile-wallet or a bank-deposit fragment in one container. Requests are built on the
 * model held in EotWalletApplication's shared slot and tagged with a request type. Replies arrive
 * through responseLiveData, and notifyResult branches on that type to take the next step. When a
 * fragment calls submitTransaction, the activity fetches or verifies beneficiary data, has the
 * repository validate the transfer, and opens TransactionPinDialogActivity; a successful result
 * from it finishes this screen.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import app.dashboard.BankDepositFragment;
import app.dashboard.MobileTransferFragment;
import app.error.CodedException;
import app.masterdata.RequestHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository2;
import app.ui.AlertHelper;

import listeners.RemittanceListener;
import storage.ApiResult;
import flags.FlagResolver;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ccp.CcpDialogActivity;
import com.allanor.customer.model.BankModel;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CountryModel;
import com.allanor.customer.model.InternationalRemittanceModel;
import com.allanor.customer.model.PayerModel;
import com.allanor.customer.model.ProviderListModel;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.views.RetainRadioGroup;

import java.util.HashMap;
import java.util.List;

public class InternationalRemittanceActivity extends BaseSessionActivity implements View.OnClickListener,
        RemittanceListener {

    public static final int DEFAULT_POSITION = 0;
    public ImageView countryFlagImage;
    public EditText countryEditText;
    public RetainRadioGroup remittanceRadioGroup;
    public RadioButton walletRadioButton;
    public CardView accountLayoutCard, remittanceLayoutCard;
    public FrameLayout fragmentContainer;
    public FragmentManager fragmentManager;
    /**
     * countryIsdCode holds the picked dialling code as text, and countryCode holds the picker's
     * "code" extra. currentFragmentTag names the fragment now in the container, so the currency
     * listener can find it.
     */
    public String countryIsdCode, currentFragmentTag, countryCode;
    /**
     * Set by the two show methods. submitTransaction uses it to choose the bank or wallet path,
     * and the beneficiary reply uses it to decide whether to copy the receiver into the account
     * number.
     */
    public boolean isBankDeposit;
    /**
     * Providers from the last 1490 reply; reset to null on each new country pick, so the previous
     * country's list does not decide which fragment is shown.
     */
    public ProviderListModel.Provider[] remittanceProviders;
    public MobileTransferFragment providersFragment;
    public TransactionRepository2 remittancePresenter;
    /**
     * The repository posts each reply here, and the observer registered in onCreate turns it into
     * a notifyResult call or an error dialog.
     */
    public MutableLiveData<ApiResult> responseLiveData = new MutableLiveData<>();
    /**
     * Rebuilt on every country pick and filled step by step with the country, SWIFT flag, banks,
     * partner code and payer details, and put back into the shared slot after each change.
     */
    public InternationalRemittanceModel remittanceModel;

    /**
     * Copied from the picker's "bank_extra" extra, or -1 when absent. Values 1 and 3 start with a
     * provider request, and 3 also fetches banks after it; any other value fetches banks only.
     */
    public int bankExtra;

    /**
     * Requests the bank list for the current country as request type 703 on the shared model,
     * which is cast to TransactionBaseModel. A CodedException from reading the slot is routed
     * through the listener set just before to notifyFailure, which closes the progress dialog and
     * shows the message.
     */
    public final void fetchRemittanceBanks() {
        String progressDialogMessage = getString(R.string.please_wait_txt);
        uiHandler.post(new ProgressDialogTask(this, this, progressDialogMessage));
        // remittanceModel is put into the shared slot first, so the cast below reads the model
        // this screen is building.
        EotWalletApplication.setModelToTakeAction(remittanceModel);
        RequestHandler remittanceTransactionDecision = remittancePresenter;
        try {
            remittanceTransactionDecision.listener = this;
            TransactionBaseModel model = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
            remittanceTransactionDecision.fillTransactionFields(model);
            model.setTransactionType(149);
            model.setRequestType(703);
            String url = "rest/remittance/fetchRemittanceBanks";
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("applicationId", EotWalletApplication.instance.getAppId());
            remittanceTransactionDecision.sendRequest(model, url, urlParams, false);
        } catch (CodedException e) {
            remittanceTransactionDecision.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Asks for the payer of the provider picked in the wallet fragment, for the chosen country.
     * The reply comes back as type 707 (PayerModel), which notifyResult merges into
     * remittanceModel.
     */
    public void getPayers(String providerName) {
        String progressDialogMessage = getString(R.string.please_wait_txt);
        uiHandler.post(new ProgressDialogTask(this, this, progressDialogMessage));
        RequestHandler remittanceTransactionDecision = remittancePresenter;
        remittanceTransactionDecision.listener = this;
        PayerModel model = new PayerModel();
        model.setProviderName(providerName);
        model.setToCountry(countryCode);
        remittanceTransactionDecision.fillTransactionFields(model);
        model.setTransactionType(707);
        model.setRequestType(707);
        // The repository picks the reply's parser from the shared model's types.
        EotWalletApplication.setModelToTakeAction(model);
        String url = "rest/remittance/fetchPayers";
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("applicationId", EotWalletApplication.instance.getAppId());
        remittancePresenter.sendRequest(model, url, urlParams, false);
    }

    /**
     * Sends the wallet transfer's beneficiary lookup as request type 708 on the shared model,
     * which submitTransaction has just set to remittanceModel. The 708 branch of notifyResult
     * copies the reply's names before validation starts.
     */
    public final void fetchBeneficiaryInfo() {
        String progressDialogMessage = getString(R.string.validating);
        uiHandler.post(new ProgressDialogTask(this, this, progressDialogMessage));
        RequestHandler remittanceTransactionDecision = remittancePresenter;
        remittanceTransactionDecision.listener = this;
        InternationalRemittanceModel model = null;
        try {
            model = (InternationalRemittanceModel) EotWalletApplication.getModelToTakeAction();
            remittanceTransactionDecision.fillTransactionFields(model);
            model.setTransactionType(708);
            model.setRequestType(708);
            EotWalletApplication.setModelToTakeAction(model);
        } catch (CodedException e) {
            e.printStackTrace();
        }
        String url = "rest/remittance/fetchBenificiaryInfo";
        HashMap<String, String> urlParams = new HashMap<>();
        urlParams.put("applicationId", EotWalletApplication.instance.getAppId());
        remittancePresenter.sendRequest(model, url, urlParams, false);
    }

    /**
     * Single entry point for repository replies, called from the LiveData observer. It branches on
     * the reply's request type, which mirrors the request: 1490 providers, 703 banks, 707 payer,
     * 708 beneficiary lookup and 711 bank beneficiary check. Replies typed 1491 or 704 lead to the
     * PIN screen.
     */
    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object response) {
        BaseModel responseModel = (BaseModel) response;
        if (responseModel.getRequestType() == 1490) {
            dismissProgress();
            ProviderListModel providerListModel = (ProviderListModel) response;
            remittanceProviders = providerListModel.getRemittanceProviders();
            // Providers go to the wallet fragment only when it already exists. Right after a
            // country pick it is null, and the list reaches a new fragment through its arguments
            // instead.
            if (providersFragment != null && remittanceProviders != null && remittanceProviders.length > 0) {
                providersFragment.populateProviders(remittanceProviders);
            }

            // Example: with bankExtra 3 the providers are kept and the banks are fetched next, and
            // the 703 branch decides what to show. With bankExtra 1 the wallet fragment is shown
            // at once when any provider came back.
            if (bankExtra >= 2) {
                fetchRemittanceBanks();
            } else if (remittanceProviders != null && remittanceProviders.length > 0) {
                remittanceLayoutCard.setVisibility(View.GONE);
                showMobileTransferFragment();
            }
        } else if (responseModel.getRequestType() == 703) {
            dismissProgress();
            InternationalRemittanceModel model = (InternationalRemittanceModel) response;
            remittanceModel.setPartnerCode(model.getPartnerCode());
            List<BankModel> bankModels = model.getBankModels();
            if (bankModels != null && bankModels.size() > 0) {
                // Banks are present. When providers are also present and bankExtra is not 2, the
                // choice card appears with the wallet option checked and the wallet fragment
                // shown; otherwise only the bank-deposit fragment is shown. Both paths store the
                // banks in remittanceModel.
                if (bankExtra != 2 && remittanceProviders != null && remittanceProviders.length > 0) {
                    remittanceLayoutCard.setVisibility(View.VISIBLE);
                    walletRadioButton.setChecked(true);
                    remittanceModel.setBankModels(bankModels);
                    showMobileTransferFragment();
                } else {
                    remittanceLayoutCard.setVisibility(View.GONE);
                    remittanceModel.setBankModels(bankModels);
                    showBankDepositFragment();
                }
            } else {
                // No banks came back. Only bankExtra 3 with providers still shows the wallet
                // fragment, first showing the reply's message when its status is 1; otherwise the
                // whole form is hidden.
                if (bankExtra == 3 && remittanceProviders != null && remittanceProviders.length > 0) {
                    remittanceLayoutCard.setVisibility(View.GONE);
                    if (responseModel.getStatus() != null && responseModel.getStatus() == 1) {
                        AlertHelper.showDismissableDialog(this, "", responseModel.getMessageDescription());
                    }
                    showMobileTransferFragment();
                } else {
                    remittanceLayoutCard.setVisibility(View.GONE);
                    fragmentContainer.setVisibility(View.GONE);
                }
            }
        } else if (responseModel.getRequestType() == 1491
                || responseModel.getRequestType() == 704) {
            dismissProgress();
            InternationalRemittanceModel beneficiaryResponseModel = (InternationalRemittanceModel) response;
            // Error code 8021 asks for confirmation. Yes calls validateRemittance with true, and
            // either button closes the dialog.
            if (responseModel.getErrorCode() != null && responseModel.getErrorCode().equals("8021")) {
                com.orhanobut.dialogplus.OnClickListener dialogButtonListener = (dialog, view) -> {

                    if (view.getId() == R.id.positive_btn) {
                        remittancePresenter.validateRemittance(this, true);
                    }
                    dialog.dismiss();
                };
                AlertHelper.showCancelableDialog(this, "", getString(R.string.airtime_validation),
                        getString(R.string.yes_txt), getString(R.string.no_txt), dialogButtonListener, false);
            } else {
                Intent intent;
                // For a bank deposit, the reply's receiver is copied into the account number
                // before the reply becomes the shared model that the PIN screen works on. Both
                // paths then start the same screen with key 18 under request code 122.
                if (isBankDeposit) {
                    beneficiaryResponseModel.setAccountNumber(beneficiaryResponseModel.getReceiver());
                    EotWalletApplication.setModelToTakeAction(beneficiaryResponseModel);
                    intent = new Intent(this,
                            TransactionPinDialogActivity.class);
                } else {
                    EotWalletApplication.setModelToTakeAction(beneficiaryResponseModel);
                    intent = new Intent(this,
                            TransactionPinDialogActivity.class);
                }
                intent.putExtra("key", 18);
                startActivityForResult(intent, 122);
            }
        } else if (responseModel.getRequestType() == 707) {
            dismissProgress();
            PayerModel payerModel = (PayerModel) response;
            remittanceModel.setProviderName(payerModel.getProviderName());
            remittanceModel.setToCountry(countryCode);
            remittanceModel.setReceiverCurrency(payerModel.getReceiverCurrency());
            remittanceModel.setPayerId(payerModel.getPayerId());
            EotWalletApplication.setModelToTakeAction(remittanceModel);
        } else if (responseModel.getRequestType() == 708) {
            InternationalRemittanceModel beneficiaryResponseModel = (InternationalRemittanceModel) response;
            remittanceModel.setThunesReceiverFirstName(beneficiaryResponseModel.getThunesReceiverFirstName());
            remittanceModel.setThunesReceiverLastName(beneficiaryResponseModel.getThunesReceiverLastName());
            remittanceModel.setFlexReceiverFirstName(beneficiaryResponseModel.getFlexReceiverFirstName());
            EotWalletApplication.setModelToTakeAction(remittanceModel);
            remittancePresenter.validateRemittance(this, false);
        } else if (responseModel.getRequestType() == 711) {
            InternationalRemittanceModel remittanceBankModel = (InternationalRemittanceModel) response;
            EotWalletApplication.setModelToTakeAction(remittanceBankModel);
            remittancePresenter.validateRemittanceBankTxn(this);
        }
    }

    /**
     * Shows the bank-deposit form and marks the transfer as a bank deposit. The SWIFT flag is true
     * only when remittanceModel holds "1", which onActivityResult stores when the picker's
     * isSwiftRequired extra is 1. The flag and the dialling code reach the fragment as param2 and
     * param1.
     */
    public final void showBankDepositFragment() {
        EotWalletApplication.setModelToTakeAction(remittanceModel);
        isBankDeposit = true;
        fragmentContainer.setVisibility(View.VISIBLE);
        currentFragmentTag = "Bank_Deposit";
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int containerId = fragmentContainer.getId();
        String countryIsdCode1 = countryIsdCode;
        boolean isSwiftRequired = (remittanceModel.getSwiftBicCode() != null &&
                remittanceModel.getSwiftBicCode().equals("1")) ? true : false;
        Fragment fragment = new BankDepositFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", countryIsdCode1);
        bundle.putBoolean("param2", isSwiftRequired);
        fragment.setArguments(bundle);
        fragmentTransaction.replace(containerId, fragment, currentFragmentTag);
        // commitAllowingStateLoss lets the swap go through even when a reply arrives after the
        // activity's state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the wallet form and marks the transfer as a wallet transfer. The provider array is
     * added to the arguments only when non-empty, and the new fragment is kept in
     * providersFragment so a later 1490 reply can fill it directly.
     */
    public final void showMobileTransferFragment() {
        EotWalletApplication.setModelToTakeAction(remittanceModel);
        isBankDeposit = false;
        fragmentContainer.setVisibility(View.VISIBLE);
        currentFragmentTag = "Mobile_Transfer";
        String countryIsdCode1 = countryIsdCode;
        ProviderListModel.Provider[] providerList = remittanceProviders;
        MobileTransferFragment fragment = new MobileTransferFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", countryIsdCode1);
        if (providerList != null && providerList.length > 0) {
            bundle.putSerializable("providers_list", providerList);
        }
        fragment.setArguments(bundle);
        providersFragment = fragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(fragmentContainer.getId(), providersFragment, currentFragmentTag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called through RemittanceListener when the user submits the form. Bank deposits to dialling
     * code 86 first verify the beneficiary as request type 711, while other bank deposits go
     * straight to bank validation. Wallet transfers re-read the shared model into remittanceModel
     * and then look up the beneficiary.
     */
    @Override
    public void submitTransaction() {
        String progressDialogMessage = getString(R.string.processing);
        uiHandler.post(new ProgressDialogTask(this, this, progressDialogMessage));
        if (isBankDeposit) {
            // countryIsdCode is the picker's number as text, so this matches only dialling code
            // 86.
            if (countryIsdCode.equals("86")) {
                RequestHandler remittanceTransactionDecision = remittancePresenter;
                remittanceTransactionDecision.listener = this;
                InternationalRemittanceModel model = null;
                try {
                    model = (InternationalRemittanceModel) EotWalletApplication.getModelToTakeAction();
                    remittanceTransactionDecision.fillTransactionFields(model);
                    model.setTransactionType(149);
                    model.setRequestType(711);
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                String url = "rest/remittance/verifyBenificiaryInfo";
                HashMap<String, String> urlParams = new HashMap<>();
                urlParams.put("applicationId", EotWalletApplication.instance.getAppId());
                remittancePresenter.sendRequest(model, url, urlParams, false);
            } else {
                remittancePresenter.validateRemittanceBankTxn(this);
            }
        } else {
            try {
                remittanceModel = (InternationalRemittanceModel) EotWalletApplication.getModelToTakeAction();
                EotWalletApplication.setModelToTakeAction(remittanceModel);
                fetchBeneficiaryInfo();
            } catch (CodedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 12 is the country picker started by onClick. Request code 122 is the PIN screen
     * started after validation, and its success closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12 && resultCode == Activity.RESULT_OK
                && data != null) {
            // Every pick starts over with a new model and with no providers or wallet fragment, so
            // nothing from the previous country carries over.
            remittanceModel = new InternationalRemittanceModel();
            providersFragment = null;
            remittanceProviders = null;
            // A missing isd extra becomes "0", and the value is parsed back to an int for
            // setCountryCode below.
            countryIsdCode = String.valueOf(data.getIntExtra("isd", 0));
            String countryName = data.getStringExtra("name");
            countryCode = data.getStringExtra("code");
            bankExtra = data.getIntExtra("bank_extra", -1);
            remittanceModel.setSwiftBicCode(String.valueOf(data.getIntExtra("isSwiftRequired", 0)));
            CountryModel.Country countryDetail = new CountryModel.Country("", countryCode, "");
            int countryFlagDrawable = FlagResolver.resolveFlag(countryDetail);
            countryFlagImage.setImageResource(countryFlagDrawable);
            // Example: isd 44 with name "Example" shows "(+44) Example", while an empty name
            // leaves the field blank.
            String countryDialCode = TextUtils.isEmpty(countryName)
                    ? "" : (String.format("(+%s) %s", countryIsdCode, countryName));
            countryEditText.setText(countryDialCode);


            remittanceModel.setCountry(countryName);
            remittanceModel.setCountryCode(Integer.parseInt(countryIsdCode));
            remittanceModel.setToCountry(countryCode);
            EotWalletApplication.setModelToTakeAction(remittanceModel);

            // bankExtra 1 or 3 starts with the provider list for this dialling code, sent as
            // request type 1490 with the form hidden until the reply. Any other value asks for
            // banks directly.
            if (bankExtra == 1 || bankExtra == 3) {
                String countyIso = countryIsdCode;
                fragmentContainer.setVisibility(View.GONE);
                String progressDialogMessage = getString(R.string.processing);
                uiHandler.post(new ProgressDialogTask(this, this, progressDialogMessage));
                ProviderListModel listModel = new ProviderListModel();
                listModel.setCountryCode(countyIso);
                EotWalletApplication.setModelToTakeAction(listModel);
                RequestHandler remittanceTransactionDecision = remittancePresenter;
                remittanceTransactionDecision.listener = this;
                ProviderListModel providerListModel = null;
                try {
                    providerListModel = (ProviderListModel) EotWalletApplication.getModelToTakeAction();
                    remittanceTransactionDecision.fillTransactionFields(providerListModel);
                    providerListModel.setTransactionType(149);
                    providerListModel.setRequestType(1490);
                } catch (CodedException e) {
                    e.printStackTrace();
                }
                String url = "rest/remittance/fetchProviders";
                HashMap<String, String> urlParams = new HashMap<>();
                urlParams.put("applicationId", EotWalletApplication.instance.getAppId());
                remittancePresenter.sendRequest(providerListModel, url, urlParams, false);
            } else {
                fetchRemittanceBanks();
            }
        } else if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Wires the views and creates the repository around responseLiveData. The observer registered
     * at the end delivers each reply on the main thread while this activity is at least started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_international_remittance);
        Toolbar mToolbar = findViewById(R.id.toolbar_international_remittance);
        mToolbar.setTitle(getString(R.string.international_remittance));
        setSupportActionBar(mToolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (null != supportActionBar) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        fragmentManager = getSupportFragmentManager();
        remittancePresenter = new TransactionRepository2(responseLiveData);

        accountLayoutCard = findViewById(R.id.ll_account_layout);
        fragmentContainer = findViewById(R.id.fl_container);
        countryEditText = findViewById(R.id.et_country);
        countryFlagImage = findViewById(R.id.iv_flag_icon);
        remittanceLayoutCard = findViewById(R.id.ll_remittance_layout);
        // The account card is shown only when the application's sessionFlag is set.
        if (EotWalletApplication.sessionFlag) {
            accountLayoutCard.setVisibility(View.VISIBLE);
        }
        RetainRadioGroup currencyRadioGroup = findViewById(R.id.radio_group_currency);
        // A currency change asks the fragment under currentFragmentTag to refresh its amount label
        // or hint; other fragments, or no fragment at all, are ignored.
        currencyRadioGroup.setCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Fragment fragment =
                        getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                if (fragment instanceof BankDepositFragment) {
                    ((BankDepositFragment) fragment).updateAmountLabel();
                } else if (fragment instanceof MobileTransferFragment) {
                    ((MobileTransferFragment) fragment).updateAmountHint();
                }
            }
        });
        remittanceRadioGroup = findViewById(R.id.radio_group_remittance);
        walletRadioButton = remittanceRadioGroup.findViewById(R.id.rb_wallet);
        // Switching between wallet and bank replaces the fragment in the container.
        remittanceRadioGroup.setCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_wallet:
                        showMobileTransferFragment();
                        break;
                    case R.id.rb_bank:
                        showBankDepositFragment();
                        break;
                }
            }
        });
        countryEditText.setOnClickListener(this);
        responseLiveData.observe(this, value -> {
            ApiResult result = value;
            // Success passes the reply's data to notifyResult, and failure closes the progress
            // dialog and shows the reply's message.
            if (result.success) notifyResult(ResultListener.ResultStatus.SUCCESS, result.data);
            else {
                dismissProgress();
                AlertHelper.showDismissableDialog(this, "", result.message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the repository's reference to this activity as its listener once the activity is
        // destroyed.
        remittancePresenter.listener = null;
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();
        AlertHelper.showDismissableDialog(this, "", message);
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception exception) {
        dismissProgress();
        AlertHelper.showDismissableDialog(this, "", exception.getLocalizedMessage());
    }

    @Override
    public void notifyUpdate(String string, String string2) {
    }

    @Override
    public void onClick(View v) {
        // Tapping the country field opens the picker, and its answer comes back to
        // onActivityResult under request code 12.
        if (v.getId() == R.id.et_country) {
            Intent countryPickerIntent = new Intent(this, CcpDialogActivity.class);
            startActivityForResult(countryPickerIntent, 12);
        }
    }
}
