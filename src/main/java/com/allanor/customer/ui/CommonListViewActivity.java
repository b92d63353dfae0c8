/*
 * Shows a titled list whose entries depend on an integer list type read from the launching
 * intent's extras. onCreate fills the public items array from one of three repositories or from an
 * OptionLoader, then adds the nested CommonListFragment, which reads listType, presenter and items
 * back from this activity to build its adapter. An empty list or an exception during setup shows a
 * "not available" dialog whose OK button finishes the activity. Repository results arrive through
 * notifyResult, notifyFailure and notifyException, which post their work to the UI thread. A
 * type-86 result hides the list and adds a ReceiptFragment, which Back or onPrint removes before
 * showing the list again.
 */
package com.allanor.customer.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.accounts.AccountGroup;
import app.accounts.AccountItem;
import app.adapters.CustomListAdapter;
import app.dashboard.BaseDialogFragment;
import app.dashboard.DismissDialogRunnable;
import app.dashboard.ReceiptFragment;
import app.delivery.ActivityConfig;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.listeners.BaseItemClickListener;
import logging.Logger2;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.masterdata.TransactionRepository2;
import app.masterdata.WalletRepository;
import options.OptionLoader;
import app.ui.AlertHelper;
import json.JsonParser;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.LastTxnReceipt;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.Sale;
import com.allanor.customer.model.TopUp;
import com.allanor.customer.model.ValidatePayModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CommonListViewActivity extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener{

    /**
     * Used as the log tag for the receipt handling in notifyResult.
     */
    public static final String TAG = CommonListViewActivity.class.getName();
    /**
     * Click listener taken from the OptionLoader and assigned by the fragment to its adapter; it
     * stays null when listType is 0 or negative.
     */
    public BaseItemClickListener presenter;
    /**
     * Created only when listType is positive, so onDestroy checks it for null before use.
     */
    public OptionLoader optionLoader;
    /**
     * Used only for the biller types of list type 16; its listener field is cleared in onDestroy.
     */
    public TransactionRepository2 billerTypeRepository;
    /**
     * Used only for the wallet-account query of list types 24 and 32.
     */
    public TransactionRepository masterDataRepository;
    /**
     * Used only for the card accounts of list type 57.
     */
    public WalletRepository transactionRepository;
    /**
     * Stays 0 when the intent has no extras. It selects the toolbar title, the fragment header and
     * the branch in onCreate that loads the entries.
     */
    public int listType = 0;
    /**
     * Labels shown by the list fragment. It stays null when listType is 0 or negative, and is then
     * handed to the adapter as it is.
     */
    public String[] items = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview_activity_screen);

        // All three repositories are created before the try block, so onDestroy can dereference
        // them without null checks.
        billerTypeRepository = new TransactionRepository2();
        masterDataRepository = new TransactionRepository();
        transactionRepository = new WalletRepository();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, which skips the loading block below but
            // still adds the list fragment.
            listType = bundle.getInt("e7.k");
        }
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_);
        // The same ActivityConfig lookup is repeated in the fragment to set its header text.
        String headerValue = new ActivityConfig(listType).getTitle();
        myToolbar.setTitle(headerValue);
        myToolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(myToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // An exception anywhere in this block jumps past the fragment step at the end, so no list
        // fragment is added. The catch resets items to an empty array and shows the "not available"
        // dialog, whose OK button finishes the activity.
        try {
            if (listType > 0) {
                optionLoader = new OptionLoader(this, listType, this);
                // This listener is later assigned to the adapter's itemClickListener in
                // CommonListFragment.onViewCreated.
                presenter = optionLoader.getClickListener();
                if (listType == 16) {
                    LinkedHashMap billerTypes = billerTypeRepository.getBillerTypes();
                    if (billerTypes != null && billerTypes.size() > 0) {
                        // The cast assumes the shared model is a BillPayment. Any other type, or a
                        // null model reaching setBillerTypes, throws into the catch below and
                        // shows the "not available" dialog.
                        BillPayment model = (BillPayment)EotWalletApplication.getModelToTakeAction();
                        model.setBillerTypes(billerTypes);
                        EotWalletApplication.setModelToTakeAction(model);
                        // A LinkedHashMap's values come out in insertion order, so a map holding
                        // "Water" and then "Power" gives the items ["Water", "Power"]. The whole
                        // map is stored on the shared model just above.
                        items = (String[]) billerTypes.values().toArray(new String[billerTypes.size()]);
                    } else {
                        items = new String[0];
                    }
                }else if (listType == 24 || listType == 32) {
                    // List types 24 and 32 share this query; each account contributes its alias,
                    // in the order the repository returns them.
                    List<MasterData.Account> accountsByType = masterDataRepository.getAccountsByType(2, ActivityRequestCodes.AccountType.WALLET_ACCOUNT);
                    if (accountsByType != null && accountsByType.size() > 0) {
                        items = new String[accountsByType.size()];
                        for (int i = 0; i < accountsByType.size(); i++) {
                            MasterData.Account account = accountsByType.get(i);
                            items[i] = account.getAccountAlias();
                        }
                    } else {
                        items = new String[0];
                    }
                }else if(listType == 57){


                            // Only the first AccountGroup's children become entries; any later
                            // groups are ignored. A null result throws at size(), which the catch
                            // below turns into the "not available" dialog.
                            ArrayList<AccountGroup> resultFromDataBase = (ArrayList<AccountGroup>)transactionRepository.loadCardAccounts(false);
                if(  resultFromDataBase.size()>0 )
                {
                    AccountGroup  accountGroup =  resultFromDataBase.get(0);
                    List<AccountItem> children = accountGroup.children;
                    if(children != null && children.size()>0)
                    {
                        items  =  new String[children.size()];
                        for(int index=0;index<children.size();index++)
                        {
                            AccountItem child =     children.get(index);
                            items[index]  = child.title;
                        }
                    }
                    else
                    {
                        items = new String[0];
                    }
                }
                else
                {
                    items = new String[0];
                }

                }else {
                    // Every other positive list type takes its labels directly from the
                    // OptionLoader.
                    items = optionLoader.getItems();
                }
                // The dialog does not stop the fragment from being added below, so an empty list
                // sits behind the dialog until OK finishes the activity.
                if (items == null || items.length == 0) {
                    showNotAvailable();
                }
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is replaced under FRAGMENT_TAG because onKeyDown, onPrint and
            // notifyResult find it by that tag. Replace removes any fragment already in the
            // container before adding the new one.
            fragmentTransaction.replace(R.id.container, new CommonListFragment(), CommonListFragment.FRAGMENT_TAG);
            fragmentTransaction.commit();

        }catch(Exception ex){
            ex.printStackTrace();
            // items is reset because a partly filled array may remain; any fragment created later
            // then gets an empty list.
            items = new String[0];
            showNotAvailable();

        }
    }

    /** Dismisses its dialog and finishes the activity on OK. */
    private final com.orhanobut.dialogplus.OnClickListener finishOnOk = new com.orhanobut.dialogplus.OnClickListener() {
        @Override
        public void onClick(DialogPlus dialogController, View view) {
            // Only the positive button acts; other clicks inside the dialog leave it open.
            if (view.getId() == R.id.positive_btn) {
                dialogController.dismiss();
                finish();
            }
        }
    };

    /** The "not available" dialog; its OK button finishes the activity. */
    private void showNotAvailable() {
        // Uses finishOnOk, so confirming this dialog closes the activity.
        AlertHelper.showDialogPositive(this, getString(R.string.app_name), getString(R.string.not_available_txt), getString(R.string.ok_txt), finishOnOk);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this activity from each repository's listener field once it is destroyed.
        billerTypeRepository.listener = null;
        masterDataRepository.listener = null;
        transactionRepository.listener = null;

        // optionLoader is null when listType was 0 or less, or when its constructor threw. The
        // cast assumes the loader's listener is a BaseItemClickListener.
        if(optionLoader != null){
            ((BaseItemClickListener)optionLoader.listener).clear();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while a receipt is shown closes only the receipt and shows the list again,
        // consuming the event; in every other case it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            Fragment currentFrag = fm.findFragmentByTag(ReceiptFragment.TAG23);
            // The instanceof test also fails when no fragment carries the receipt tag.
            if (currentFrag instanceof ReceiptFragment && currentFrag.isAdded()) {
                ft.remove(currentFrag);
                Fragment commonFragment = fm.findFragmentByTag(CommonListFragment.FRAGMENT_TAG);
                ft.show(commonFragment);
                ft.commit();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPrint() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment currentFrag = fm.findFragmentByTag(ReceiptFragment.TAG23);
        if (currentFrag instanceof ReceiptFragment && currentFrag.isAdded()) {
            ft.remove(currentFrag);
            Fragment commonFragment = fm.findFragmentByTag(CommonListFragment.FRAGMENT_TAG);
            ft.show(commonFragment);
            ft.commit();
        }

    }
    @Override
    public void notifyResult(final ResultListener.ResultStatus status, final Object result) {
        // Repository callbacks may arrive off the main thread, so all UI work is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Progress is dismissed for every status. Statuses other than SUCCESS do nothing
                // further here.
                CommonListViewActivity.this.dismissProgress();
                // The result is cast to BaseModel without a check.
                BaseModel model = (BaseModel)result;
                if(status == ResultListener.ResultStatus.SUCCESS) {
                    if (model.getTransactionType().intValue() == 60) {
                        // A type-60 success shows the server's success text and finishes the
                        // activity on OK.
                        AlertHelper.showDialogPositive(CommonListViewActivity.this, getString(R.string.app_name)
                                , model.getSuccessResponse(), getString(R.string.ok_txt), finishOnOk);
                    }else if (model.getTransactionType().intValue() == 86) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();

                        Fragment commonFragment = fm.findFragmentByTag(CommonListFragment.FRAGMENT_TAG);
                        // The receipt is shown only while the list fragment is present and added.
                        // Otherwise a type-86 result only dismisses the progress.
                        if (commonFragment instanceof CommonListFragment && commonFragment.isAdded()) {
                            // hide the list, which must belong to this fragment manager
                            FragmentManager attachedManager = commonFragment.getParentFragmentManager();
                            // Hiding through a transaction of a different manager is rejected here
                            // instead of later, when the transaction is committed.
                            if (attachedManager != null && attachedManager != fm) {
                                throw new IllegalStateException(new StringBuilder("Cannot hide Fragment attached to a different FragmentManager. Fragment ")
                                        .append(commonFragment.toString()).append(" is already attached to a FragmentManager.")
                                        .toString());
                            }
                            ft.hide(commonFragment);
                            // successMessage keeps its initial value when typeOfTxnReceipt matches
                            // none of the branches. It becomes null if
                            // getSuccessResponse returns null. The receipt fragment is created in
                            // both of these cases.
                            String successMessage = "";
                            String logTag = CommonListViewActivity.TAG;
                            Logger2.log(logTag, "Need to display Confirm Receipt Screen ");
                            // A type-86 result is treated as a LastTxnReceipt, and only its first
                            // receipt entry is used. An empty list throws at get(0), outside the
                            // try below.
                            LastTxnReceipt receipts = (LastTxnReceipt) model;
                            Logger2.log(logTag, "Receipt : " + receipts);
                            LastTxnReceipt.TransactionRecipt transactionRecipt = (LastTxnReceipt.TransactionRecipt) receipts.getListOfLastTxnRecipt().get(0);

                            final String txnResponse = transactionRecipt.getTxnResponse();
                            // The receipt type picks the class the raw JSON is parsed into: 82
                            // BillPayment, 55 FundTransfer, 128 ValidatePayModel, 83 SMSCash, 80
                            // TopUp, and 90, 100, 115 or 116 Sale. Each branch then takes that
                            // model's success response as the receipt text.
                            int typeOfTxnReceipt = receipts.getTypeOfTxnReceipt();
                            BaseModel baseModel = null;
                            // Parse failures are printed and shown in an error dialog, and the
                            // receipt fragment below is not added.
                            try {

                                if (typeOfTxnReceipt == 82) {
                                    Logger2.log(logTag, "CAST RESPONSE TO BILL PAYMENT");

                                    baseModel = JsonParser.fromJson(txnResponse, BillPayment.class);
                                    // This test is also false when fromJson returns null, so
                                    // successMessage stays empty and an empty receipt is still
                                    // shown.
                                    if (baseModel instanceof BillPayment) {

                                        BillPayment confirmReceipt = (BillPayment) baseModel;
                                        Logger2.log(logTag, "BillPayment Receipt : " + confirmReceipt.toString());
                                        successMessage = confirmReceipt.getSuccessResponse();
                                        if (successMessage != null) {
                                            Logger2.log(logTag, " Success Response : " + successMessage);
                                        }
                                    }
                                } else if (typeOfTxnReceipt == 55) {
                                    Logger2.log(logTag, "CAST RESPONSE TO TRANSFER");
                                    baseModel = JsonParser.fromJson(txnResponse, FundTransfer.class);
                                    if (baseModel instanceof FundTransfer) {

                                        FundTransfer confirmReceipt = (FundTransfer) baseModel;
                                        Logger2.log(logTag, "Fund Transfer Receipt : " + confirmReceipt.toString());
                                        successMessage = confirmReceipt.getSuccessResponse();
                                        if (successMessage != null) {
                                            Logger2.log(logTag, " Success Response : " + successMessage);
                                        }
                                    }
                                } else if (typeOfTxnReceipt == 128) {
                                    Logger2.log(logTag, "CAST RESPONSE TO TRANSFER");
                                    baseModel = JsonParser.fromJson(txnResponse, ValidatePayModel.class);
                                    if (baseModel instanceof ValidatePayModel) {

                                        ValidatePayModel confirmReceipt = (ValidatePayModel) baseModel;
                                        Logger2.log(logTag, "Fund Transfer Receipt : " + confirmReceipt.toString());
                                        successMessage = confirmReceipt.getSuccessResponse();
                                        if (successMessage != null) {
                                            Logger2.log(logTag, " Success Response : " + successMessage);
                                        }
                                    }
                                } else if (typeOfTxnReceipt == 83) {
                                    Logger2.log(logTag, "CAST RESPONSE TO SMS CASH");
                                    baseModel = JsonParser.fromJson(txnResponse, SMSCash.class);
                                    if (baseModel instanceof SMSCash) {

                                        SMSCash confirmReceipt = (SMSCash) baseModel;
                                        Logger2.log(logTag, "SMS Cash Receipt : " + confirmReceipt.toString());
                                        successMessage = confirmReceipt.getSuccessResponse();
                                        if (successMessage != null) {
                                            Logger2.log(logTag, " Success Response : " + successMessage);
                                        }
                                    }
                                }  else if (typeOfTxnReceipt == 80) {
                                    Logger2.log(logTag, "CAST RESPONSE TO TOPUP");
                                    baseModel = JsonParser.fromJson(txnResponse, TopUp.class);
                                    if (baseModel instanceof TopUp) {

                                        TopUp confirmReceipt = (TopUp) baseModel;
                                        Logger2.log(logTag, "TopUp Receipt : " + confirmReceipt.toString());
                                        successMessage = confirmReceipt.getSuccessResponse();
                                        if (successMessage != null) {
                                            Logger2.log(logTag, " Success Response : " + successMessage);
                                        }
                                    }
                                }else if (typeOfTxnReceipt == 90||typeOfTxnReceipt == 100 ||typeOfTxnReceipt == 116 ||typeOfTxnReceipt == 115) {
                                    Logger2.log(logTag, "CAST RESPONSE TO SALE");
                                    baseModel = JsonParser.fromJson(txnResponse, Sale.class);
                                    if (baseModel instanceof Sale) {

                                        Sale confirmReceipt = (Sale) baseModel;
                                        Logger2.log(logTag, "Sale Receipt : " + confirmReceipt.toString());
                                        successMessage = confirmReceipt.getSuccessResponse();
                                        if (successMessage != null) {
                                            Logger2.log(logTag, " Success Response : " + successMessage);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                AlertHelper.showDismissableDialog(CommonListViewActivity.this, getString(R.string.failed_txt), e.getMessage());
                                // Returning here leaves ft uncommitted, so the hide above never
                                // takes effect and the list stays visible behind the error dialog.
                                return;
                            }

                            // add is used instead of replace so that the hidden list fragment
                            // stays in the manager, where Back and onPrint find it again by its
                            // tag.
                            ft.add(R.id.container, ReceiptFragment.newInstance(successMessage), ReceiptFragment.TAG23);
                            ft.commit();


                        }
                    }
                }
            }
        });

    }

    @Override
    public void notifyFailure(final ResultListener.ResultStatus status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    // A SUCCESS status here acts only when the shared model is MasterData: its
                    // message is shown and OK finishes the activity. For any other model the
                    // progress indicator is left open.
                    if(status == ResultListener.ResultStatus.SUCCESS){
                        if(EotWalletApplication.getModelToTakeAction() instanceof MasterData){
                            CommonListViewActivity.this.dismissProgress();
                            AlertHelper.showDialogPositive(CommonListViewActivity.this, getString(R.string.app_name), message, getString(R.string.ok_txt), finishOnOk);
                        }
                    }else if(status == ResultListener.ResultStatus.FAILED){
                        CommonListViewActivity.this.dismissProgress();
                        com.orhanobut.dialogplus.OnClickListener dialogButtonListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialogController, View view) {
                                if (view.getId() == R.id.positive_btn) {
                                    dialogController.dismiss();
                                }
                            }
                        };
                        AlertHelper.showDialogPositive(CommonListViewActivity.this, getString(R.string.failed_txt), message, getString(R.string.ok_txt), dialogButtonListener);
                    }
                }catch(CodedException e){
                    e.printStackTrace();
                    AlertHelper.showDismissableDialog(CommonListViewActivity.this, getString(R.string.app_name), e.getMessage());
                }
            }
        });

    }

    @Override
    public void notifyUpdate(String title, String message) {
        // Unlike the other callbacks, this one does not post to the UI thread; it calls
        // showErrorDialog on whatever thread invokes it.
        showErrorDialog(title, message);
    }

    @Override
    public void notifyException(final ResultListener.ResultStatus status, final Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the EXCEPTION status is handled; the dialog text is the exception's
                // message.
                if(status == ResultListener.ResultStatus.EXCEPTION){
                    CommonListViewActivity.this.dismissProgress();
                    com.orhanobut.dialogplus.OnClickListener dialogButtonListener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialogController, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                dialogController.dismiss();
                            }
                        }
                    };
                    AlertHelper.showDialogPositive(CommonListViewActivity.this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), dialogButtonListener);
                }
            }
        });
    }

    /**
     * Reads listType, presenter and items from its host through casts of getActivity(). It therefore works
     * only while getActivity() returns a CommonListViewActivity.
     */
    public static class CommonListFragment extends BaseDialogFragment {

        /**
         * The activity's calls to findFragmentByTag for the list use this value.
         */
        public static String FRAGMENT_TAG = CommonListFragment.class.getName();
        public ListView listView;
        @Override
        public void onDialogClick(DialogInterface dialogInterface, int actionId, int isReceipt) {
            // Dismissal is posted to the inherited handler instead of running inside the click
            // callback.
            handler.post(new DismissDialogRunnable(this));
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            TextView featureHeader = (TextView) view.findViewById(R.id.featureHeader);
            // The cast requires the host to be a CommonListViewActivity; the header uses the same
            // title lookup as the activity's toolbar.
            int listType = ((CommonListViewActivity)getActivity()).listType;
            String headerValue = new ActivityConfig(listType).getTitle();
            featureHeader.setText(headerValue);

            listView = (ListView) view.findViewById(R.id.listview);

            final BaseItemClickListener presenter = ((CommonListViewActivity)getActivity()).presenter;
            // items is passed to the adapter exactly as the activity left it, and presenter is
            // assigned to the adapter after it is constructed.
            CustomListAdapter adapter = new CustomListAdapter(getActivity(),((CommonListViewActivity)getActivity()).items);
            adapter.itemClickListener = presenter;
            listView.setAdapter(adapter);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(
                    R.layout.fragment_common_listview_screen, container, false);
        }
    }
}
