/*
 * Shows a second-level menu for one wallet category and sends each choice to the screen or dialog
 * that handles it. onCreate reads the category key from the "option" extra and builds OptionItem
 * rows, either with fixed ids or from partner or tax category lists passed in as serialized
 * extras. SubOptionAdapter reports taps back to onSubOptionClick. Most taps start another
 * activity, some only after one or two choice dialogs that first set flags on the application
 * instance. A partner with sub type 0 instead sends a request through WalletRepository with this
 * activity as listener, and notifyResult then reopens this same activity listing the returned tax
 * categories.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SubOptionAdapter;
import app.error.CodedException;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.WalletRepository;
import app.ui.AlertHelper;

import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.BusinessPartnerModel;
import com.allanor.customer.model.BusinessPartnerModelResponse;
import com.allanor.customer.model.ElectricityPaymentModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.TaxCategoryModel;
import com.allanor.customer.model.TaxCategoryModelResponse;
import com.allanor.customer.model.TransactionBaseModel;

import options.OptionItem;

import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener of its own adapter. While a partner lookup is pending it is also the
 * repository's listener, receiving notifyResult and notifyFailure.
 */
public class SubOptionsActivity extends BaseSessionActivity implements SubOptionAdapter.SubOptionClickListener{

    /**
     * Tax categories from the TAX_RESPONSE extra, or null when that extra is absent. Used both to
     * build the "tax category" rows and to find a clicked code again in the default branch.
     */
    public List<TaxCategoryModel> taxCategories;

    /**
     * Partners from the AGENCIES_RESPONSE extra, or null when absent. The presence of that extra,
     * not this field, decides which list the default branch searches.
     */
    public List<BusinessPartnerModel> businessPartners;

    /**
     * Created in onCreate. Its listener field points at this activity only during the partner
     * lookup and is cleared in onDestroy.
     */
    public WalletRepository transactionPresenter;

    /**
     * Bound to the looper of the thread that constructs the activity. Used to post the account
     * choice dialog 400 ms after the currency dialog.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and the RecyclerView lookup below, since both
        // find views in it.
        setContentView(R.layout.activity_sub_options);

        //init the toolbar
        initToolbar();

        //init the presenter
        transactionPresenter = new WalletRepository();

        // Both extras are optional and independent of each other. Each list stays null unless its
        // own extra is present.
        if(getIntent().hasExtra("AGENCIES_RESPONSE")) {
            BusinessPartnerModelResponse response = (BusinessPartnerModelResponse) getIntent().getSerializableExtra("AGENCIES_RESPONSE");
            businessPartners = response.getResults();
        }

        if(getIntent().hasExtra("TAX_RESPONSE")) {
            TaxCategoryModelResponse response = (TaxCategoryModelResponse) getIntent().getSerializableExtra("TAX_RESPONSE");
            taxCategories = response.getListTaxCategory();
        }

        // This key must equal one of the case labels below exactly, including spaces and letter
        // case. Any other value adds no rows and leaves the list empty.
        String subCategory = getIntent().getStringExtra("option");

        RecyclerView rvSubOptions = findViewById(R.id.rv_sub_options);
        rvSubOptions.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // The third OptionItem argument is the id that onSubOptionClick switches on, so each id
        // here must match a case there. For example, "send money" yields ids 2 and 1: id 2 opens
        // the fund transfer screen and id 1 shows the confirmation dialog.
        ArrayList<OptionItem> options = new ArrayList<>();
        switch (subCategory) {
            case "send money":
                options.add(new OptionItem(getString(R.string.reg_customer_txt), R.drawable.ic_payee_transfer_48, 2));
                options.add(new OptionItem(getString(R.string.non_reg_user_txt), R.drawable.ic_direct_transfer_48, 1));
                break;
            case "my account":
                options.add(new OptionItem(getString(R.string.mini_statement_txt), R.drawable.ic_mini_statement_48, 6));
                options.add(new OptionItem(getString(R.string.balance_enquiry_txt), R.drawable.ic_account_balance_wallet_black_24dp, 7));
                options.add(new OptionItem(getString(R.string.reports_txt), R.drawable.baseline_format_list_numbered_24, 22));
                options.add(new OptionItem(getString(R.string.change_pinn_txt), R.drawable.ic_lock_black_24dp, 9));
                options.add(new OptionItem(getString(R.string.change_transaction_pin_txt), R.drawable.ic_lock_black_24dp, 10));
                options.add(new OptionItem(getString(R.string.offers_and_cashback), R.drawable.baseline_swap_horiz_black_48, 26));
                break;
            case "top up money":
                options.add(new OptionItem(getString(R.string.my_phone_txt), R.drawable.baseline_phone_iphone_black_48, 4));
                options.add(new OptionItem(getString(R.string.other_phone_txt), R.drawable.baseline_phone_iphone_black_48, 5));
                break;
            case "bill payment":
                options.add(new OptionItem(getString(R.string.my_bill_txt), R.drawable.baseline_receipt_black_48, 17));
                options.add(new OptionItem(getString(R.string.other_bill_txt), R.drawable.baseline_receipt_black_48, 18));
                break;
            case "sms cash":
                options.add(new OptionItem(getString(R.string.sms_cash_send_money_txt), R.drawable.ic_pound, 15));
                options.add(new OptionItem(getString(R.string.sms_cash_receive_money), R.drawable.ic_pound, 16));
                break;
            case "tax category":
                // Adds one row per category, keyed by its tax code instead of a fixed id. The
                // click handler finds the category again by comparing that code.
                for(TaxCategoryModel model: taxCategories) {
                    options.add(new OptionItem(model.getTaxName(), R.drawable.baseline_receipt_black_48, model.getTaxCode()));
                }
                break;
            case "agencies":
                // Adds one row per partner, keyed by the partner code. The default branch of the
                // click handler matches on it.
                for(BusinessPartnerModel model: businessPartners) {
                    options.add(new OptionItem(model.getName(), R.drawable.baseline_receipt_black_48, model.getCode()));
                }

                break;
                case "electricity payment":
                    // Row 24 stores a payment model and finishes this menu. Row 25 only opens the
                    // history list.
                    options.add(new OptionItem(getString(R.string.buy_token), R.drawable.baseline_receipt_black_48, 24));
                    options.add(new OptionItem(getString(R.string.token_history), R.drawable.baseline_receipt_black_48, 25));

                    break;

                case "my maintenance":
                options.add(new OptionItem(getString(R.string.bank_account_txt), R.drawable.ic_account_balance_black_24dp, 12));
                options.add(new OptionItem(getString(R.string.payee_account_txt), R.drawable.ic_account_balance_black_24dp, 14));
                break;
            case "withdrawal money":
                options.add(new OptionItem(getString(R.string.from_agent_txt), R.drawable.ic_person_outline_black_24dp, 3));
                break;
                case "cash deposit":
                    options.add(new OptionItem(getString(R.string.from_agent_txt), R.drawable.ic_person_outline_black_24dp, 13));
                    break;

            case "transfer to bank":
                options.add(new OptionItem(getString(R.string.wallet_to_bank_txt), R.drawable.ic_account_balance_black_24dp, 19));
                options.add(new OptionItem(getString(R.string.bank_to_wallet_txt), R.drawable.ic_account_balance_wallet_black_24dp, 21));

                break;
        }


        // The adapter calls back into onSubOptionClick through this activity as its
        // SubOptionClickListener.
        SubOptionAdapter adapter = new SubOptionAdapter(options, this);
        rvSubOptions.setAdapter(adapter);
    }
    

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the listener set during the partner lookup, so the repository no longer refers to
        // this destroyed activity.
        transactionPresenter.listener = null;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_);
        // The title comes from the caller's "title" extra. For screens opened by notifyResult,
        // that is the partner name.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if(actionBar != null) {
            // Shows the up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onSubOptionClick(OptionItem optionItem) {
        // Every tap is ignored while Logger2.canProceed() returns false.
        if (!Logger2.canProceed()){
            return;
        }
        Intent intent;
        switch (optionItem.id) {
            case 1:
                // Option 1 asks for confirmation first. Only the positive button sets up an
                // SMSCash model and opens SmsCashActivity, while both buttons dismiss the dialog.
                // Unlike option 2, this menu stays open.
                AlertHelper.showDialogWithResIdTwoButtons(this, R.string.note_txt, getString(R.string.fund_will_be_available_txt),
                        getString(R.string.proceed_txt), getString(R.string.cancel_txt), new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogInterface, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            // The model travels through a static holder on EotWalletApplication
                            // rather than through the intent. It is stored there before the
                            // activity starts.
                            TransactionBaseModel model = new SMSCash();
                            model.setAliasType(1);
                            model.setAccountAlias("allanor");
                            EotWalletApplication.setModelToTakeAction(model);
                            Intent intent = new Intent(SubOptionsActivity.this, SmsCashActivity.class);
                            intent.putExtra("e7.k", 12);
                            startActivity(intent);
                        }
                        dialogInterface.dismiss();
                    }
                });
                break;
            case 2: {

                // Same model setup as option 1 but with FundTransfer and no confirmation. finish()
                // removes this menu, so going back skips it.
                TransactionBaseModel model = new FundTransfer();
                model.setAliasType(1);
                model.setAccountAlias("allanor");
                EotWalletApplication.setModelToTakeAction(model);
                intent = new Intent(SubOptionsActivity.this, DirectFundTransferActivity.class);
                intent.putExtra("e7.k", 6);
                startActivity(intent);
                finish();
                return;
            }
            // Both bill rows, 17 and 18, open the same account list with the same extra value 16.
            case 17:
            case 18:
                intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                intent.putExtra("e7.k", 16);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                intent.putExtra("e7.k", 64);
                startActivity(intent);
                break;
            // Rows 4 and 5, my phone and other phone, both send extra 13 to the same list.
            case 4:
                intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                intent.putExtra("e7.k", 13);
                startActivity(intent);
                break;
            case 5:
                intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                intent.putExtra("e7.k", 13);
                startActivity(intent);
                break;
            // Option 6 first asks for the currency. Positive sets the SSP flag and negative clears
            // it; any other view id leaves the flag unchanged but still dismisses and continues.
            case 6: {
                String tit = getString(R.string.choose_currency);
                String line1 = getString(R.string.ssp);
                String line2 = getString(R.string.usd);

                com.orhanobut.dialogplus.OnClickListener btnlstn = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogInterface, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            EotWalletApplication.instance.setSspApp(true);
                        } else if (view.getId() == R.id.negative_btn){
                            EotWalletApplication.instance.setSspApp(false);
                        }
                        dialogInterface.dismiss();

                        // With sessionFlag set, a second dialog asks for the float or gratis
                        // account. It is posted 400 ms after the currency dialog is dismissed: DialogPlus
                        // shows one dialog at a time and removes the first only after its 300 ms
                        // out-animation. The account list opens only after that choice.
                        if(EotWalletApplication.sessionFlag) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The second dialog maps positive to the float account and
                                    // negative to gratis. Either button then opens the account
                                    // list with extra 3, and both chosen flags remain on the
                                    // application instance.
                                    AlertHelper.showCancelableDialog(SubOptionsActivity.this, "", getString(R.string.choose_account), getString(R.string.float_txt), getString(R.string.gratis_txt), new com.orhanobut.dialogplus.OnClickListener() {
                                        @Override
                                        public void onClick(DialogPlus dialogInterface, View view) {
                                            if (view.getId() == R.id.positive_btn) {
                                                EotWalletApplication.instance.setFloatAccountSelected(true);
                                            } else if (view.getId() == R.id.negative_btn){
                                                EotWalletApplication.instance.setFloatAccountSelected(false);
                                            }
                                            dialogInterface.dismiss();
                                            Intent intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                                            intent.putExtra("e7.k", 3);
                                            startActivity(intent);

                                        }
                                    }, true);
                                }

                            },400);
                        } else {
                            // Without sessionFlag the account choice is skipped, and the float
                            // flag keeps whatever value it had before.
                            Intent intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                            intent.putExtra("e7.k", 3);
                            startActivity(intent);
                        }
                    }
                };
                AlertHelper.showCancelableDialog(this, "", tit, line1, line2, btnlstn, true);
                return;
            }
            // Option 7 repeats option 6 step by step and differs only in the extra passed to
            // AccountListActivity, 2 instead of 3. A change to the dialog flow has to be made in
            // both places.
            case 7:
                String tit = getString(R.string.choose_currency);
                String line1 = getString(R.string.ssp);
                String line2 = getString(R.string.usd);

                com.orhanobut.dialogplus.OnClickListener btnlstn = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogInterface, View view) {
                       if (view.getId() == R.id.positive_btn) {
                           EotWalletApplication.instance.setSspApp(true);
                           } else if (view.getId() == R.id.negative_btn){
                           EotWalletApplication.instance.setSspApp(false);

                       }
                        dialogInterface.dismiss();

                        if(EotWalletApplication.sessionFlag) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AlertHelper.showCancelableDialog(SubOptionsActivity.this, "", getString(R.string.choose_account), getString(R.string.float_txt), getString(R.string.gratis_txt), new com.orhanobut.dialogplus.OnClickListener() {
                                        @Override
                                        public void onClick(DialogPlus dialogInterface, View view) {
                                            if (view.getId() == R.id.positive_btn) {
                                                EotWalletApplication.instance.setFloatAccountSelected(true);
                                            } else if (view.getId() == R.id.negative_btn){
                                                EotWalletApplication.instance.setFloatAccountSelected(false);
                                            }
                                            dialogInterface.dismiss();
                                            Intent intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                                            intent.putExtra("e7.k", 2);
                                            startActivity(intent);

                                        }
                                    }, true);
                                }

                            },400);
                        } else {
                            Intent intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                            intent.putExtra("e7.k", 2);
                            startActivity(intent);
                        }
                    }
                };
                AlertHelper.showCancelableDialog(this, "", tit, line1, line2, btnlstn, true);
                break;
            case 8:
                // The list extra depends on the application type: type 1 gives 41, type 0 gives
                // 47, type 2 gives 68, and any other value gives 40.
                if(Application.getInstance().getApplicationType() == 1) {
                    intent = new Intent(SubOptionsActivity.this, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 41);

                    startActivity(intent);
                } else if(Application.getInstance().getApplicationType() == 0) {
                    intent = new Intent(SubOptionsActivity.this, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 47);

                    startActivity(intent);
                } else if(Application.getInstance().getApplicationType() == 2) {
                    intent = new Intent(SubOptionsActivity.this, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 68);

                    startActivity(intent);
                } else {
                    intent = new Intent(SubOptionsActivity.this, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 40);

                    startActivity(intent);
                }
                break;
            case 9:
                intent = new Intent(SubOptionsActivity.this, ChangePinMenuActivity.class);
                // Rows 9 and 10 share ChangePinMenuActivity and differ only in the "type" extra, 3
                // or 5.
                intent.putExtra("type",3);
                startActivity(intent);
                break;
            case 10:
                intent = new Intent(SubOptionsActivity.this, ChangePinMenuActivity.class);
                intent.putExtra("type",5);
                startActivity(intent);
                break;
            case 11:
                intent = new Intent(SubOptionsActivity.this, ChooseLanguageActivity.class);
                startActivity(intent);
                break;
            case 12:
                intent = new Intent(SubOptionsActivity.this, CommonListViewActivity.class);
                intent.putExtra("e7.k", 22);
                startActivity(intent);
                return;
            case 13:
                intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                intent.putExtra("e7.k", 66);
                startActivity(intent);
                break;
            case 14:
                // Payee Account
                intent = new Intent(SubOptionsActivity.this, CommonListViewActivity.class);
                intent.putExtra("e7.k", 29);
                startActivity(intent);
                break;
            case 15:
                // A tap on row 15 starts nothing and leaves the menu as it is.
                break;

            case 16:
                intent = new Intent(SubOptionsActivity.this, AccountListActivity.class);
                intent.putExtra("e7.k", 12);
                startActivity(intent);

                break;

            case 22:
                intent = new Intent(SubOptionsActivity.this, ReportsActivity.class);
                startActivity(intent);
                break;
            case 24:

                // Stores a fresh ElectricityPaymentModel in the static holder before opening the
                // payment screen, then finishes this menu.
                EotWalletApplication.setModelToTakeAction(new ElectricityPaymentModel());
                 intent = new Intent(SubOptionsActivity.this, ElectricityPaymentActivity.class);
                intent.putExtra("e7.k", 200);
                startActivity(intent);
                finish();
                break;
            case 19:
               intent = new Intent(SubOptionsActivity.this, WalletToBankTransferActivity.class);
                intent.putExtra("title", getString(R.string.wallet_to_bank_txt));
                intent.putExtra("type", TransferActivity.TYPE_TO);
                // Request code 290 ties this launch to onActivityResult, which closes the menu
                // when the transfer returns RESULT_OK.
                startActivityForResult(intent,290);
           break;
            case 21:
                intent = new Intent(SubOptionsActivity.this, TransferActivity.class);
                intent.putExtra("title", getString(R.string.bank_to_wallet_txt));
                intent.putExtra("type", TransferActivity.TYPE_FROM);
                startActivityForResult(intent,290);
                break;

            case 25:
                intent = new Intent(SubOptionsActivity.this, ElectricityListActivity.class);
                startActivity(intent);
                break;
            case 26:
                intent = new Intent(SubOptionsActivity.this, ReferalActivty.class);
                startActivity(intent);
                break;
            default:
                // Rows built from partners or tax categories are resolved here by the clicked
                // item's code. For example, with an AGENCIES_RESPONSE extra and a code matching a
                // partner whose sub type is 1, the loop sets title and intent and opens
                // NRAPaymentActivity with that partner.
                String id = optionItem.code;
                String title = null;
                intent = null;

                // The extra decides which list is searched. A screen opened with partners never
                // searches tax categories, even if both extras were passed.
                if(getIntent().hasExtra("AGENCIES_RESPONSE")) {
                    for(BusinessPartnerModel model: businessPartners) {
                        if(model.getCode().equals(id)) {
                            // A partner of sub type 0 needs its tax categories first. The method
                            // shows a progress dialog, sends the request and returns; the next
                            // screen is opened later by notifyResult.
                            if(model.getPartnerSubType() == 0) {

                                title = model.getName();
                                String loading = getString(R.string.loading_data_txt);
                                uiHandler.post(new ProgressDialogTask(SubOptionsActivity.this, this, loading));
                                TaxCategoryModel taxModel = new TaxCategoryModel();
                                taxModel.setPartnerId(id);
                                taxModel.setPartnerName(title);
                                // The model is stored and then read back and cast, so the request
                                // model is the same object with partner id and name already set.
                                EotWalletApplication.setModelToTakeAction(taxModel);
                                try {
                                    // The listener must be set before sendRequest so that the
                                    // reply reaches notifyResult or notifyFailure.
                                    transactionPresenter.listener = this;
                                    TaxCategoryModel requestModel = (TaxCategoryModel) EotWalletApplication.getModelToTakeAction();
                                    transactionPresenter.fillTransactionFields(requestModel);
                                    // Transaction type 173 with request type 706 is the pair that
                                    // notifyResult checks to recognise this reply.
                                    requestModel.setTransactionType(173);
                                    requestModel.setRequestType(706);
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("applicationId", EotWalletApplication.instance.getApplicationId());
                                    transactionPresenter.sendRequest(requestModel, "govtax/loadTaxCategoryByPartner", params, false);
                                } catch (CodedException e) {
                                    // A CodedException from filling or sending is routed to
                                    // notifyFailure as EXCEPTION. That closes the progress dialog
                                    // but shows no message.
                                    transactionPresenter.listener.notifyFailure(ResultStatus.EXCEPTION, e.getMessage());
                                }
                                return;
                            }

                            title = model.getName();
                            intent = new Intent(SubOptionsActivity.this, NRAPaymentActivity.class);
                            intent.putExtra("BUSINESS_RESPONSE", model);

                            // Stops at the first partner whose code matches.
                            break;
                        }
                    }
                }else {
                    // Without partners, the code is matched against tax categories. The first
                    // match opens GovernmentPaymentActivity with that category.
                    for(TaxCategoryModel taxModel: taxCategories) {
                        if (taxModel.getTaxCode().equals(id)) {
                            title = taxModel.getTaxName();
                            intent = new Intent(SubOptionsActivity.this, GovernmentPaymentActivity.class);
                            intent.putExtra("TAX_RESPONSE", taxModel);
                            break;
                        }
                    }
                }

                // nothing matched the selected code
                if (intent == null) {
                    return;
                }

                // The matched partner or category name becomes the next screen's title.
                intent.putExtra("title", title);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void notifyResult(ResultStatus resultStatus, Object result) {
        // The result is cast before the type check, so every result delivered here must be a
        // TransactionBaseModel. For the partner lookup it is the TaxCategoryModelResponse.
        TransactionBaseModel baseModel = (TransactionBaseModel) result;
        // Closes the progress dialog posted before the request in every case, even when the reply
        // is not the one checked below.
        dismissProgress();
        if(baseModel.getTransactionType() == 173 &&
                baseModel.getRequestType() == 706) {

            TaxCategoryModelResponse response = (TaxCategoryModelResponse) result;
            // Opens a new copy of this activity as a "tax category" menu titled with the partner
            // name from the response. The current screen stays underneath it.
            Intent intent = new Intent(SubOptionsActivity.this, SubOptionsActivity.class);
            intent.putExtra("option", "tax category");
            intent.putExtra("TAX_RESPONSE", response);
            intent.putExtra("title", response.getPartnerName());
            startActivity(intent);
        }
    }

    @Override
    public void notifyFailure(ResultStatus resultStatus, String result) {
        dismissProgress();
        // Only FAILED shows the message. EXCEPTION and other statuses just close the progress
        // dialog.
        if(resultStatus == ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(this, "", result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the 290 launches from rows 19 and 21. Any other result code leaves the menu
        // open.
        if(290 == requestCode && resultCode == Activity.RESULT_OK){
            // operation succeeded
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like back, and the call still falls through to the superclass.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }
}
