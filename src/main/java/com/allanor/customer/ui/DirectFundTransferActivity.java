/*
 * Drives a send-money flow in one container, moving from a transfer form to PIN entry to a receipt
 * as showScreen is called with codes 6, 53 and 54. The transfer model passes between steps through
 * EotWalletApplication's static model-to-take-action slot: onPinEntered reads it, adds the
 * encrypted PIN, writes it back and asks the repository to submit. The repository posts an
 * ApiResult into resultData, and the observer routes it to notifyResult or notifyFailure on the
 * main thread. A type-55 success stores the returned model and shows the receipt. Failures show a
 * dialog whose OK button resubmits the PIN while the PIN fragment is attached.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.fragments.DirectFundTransferFragment;

import java.util.List;

import app.ui.AlertHelper;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import logging.Logger2;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import storage.ApiResult;

public class DirectFundTransferActivity extends BaseSessionActivity
        implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener{

    /**
     * Log tag used by Logger2 and Log.d; inside showScreen a local variable of the same name
     * shadows it, so case 54 reaches it as this.tag.
     */
    public final String tag = DirectFundTransferActivity.class.getName();

    /**
     * Read from the launching intent's "e7.k" extra in onCreate (6 when absent) and handed to the
     * PIN fragment under the same key.
     */
    public int requestCode = 0;

    public TransactionRepository presenter;
    /**
     * Shared with the repository through its constructor; the observer attached in onCreate turns
     * each posted ApiResult into a notifyResult or notifyFailure call.
     */
    public MutableLiveData<ApiResult> resultData = new MutableLiveData<>();

    /**
     * Display Next Screen
     * 
     * @param requestCode
     */
    public void showScreen(int requestCode) {
        // This local tag names the fragment inside the container so later code can find it with
        // findFragmentByTag.
        String tag = "";
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        switch (requestCode) {
            // Code 6 uses add rather than replace; onCreate calls it only when there is no saved
            // state, so a recreated activity keeps its restored form and gets no second copy.
            case 6:
                fragment = new DirectFundTransferFragment();

                // A mobile number passed in the intent is forwarded so the form can be prefilled.
                if (getIntent().hasExtra("mobile_number")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile_number", getIntent().getStringExtra("mobile_number"));
                    fragment.setArguments(bundle);
                }

                tag = DirectFundTransferFragment.class.getName();
                ft.add(R.id.container, fragment, tag);
                break;
            // No back-stack entry is added here or in the other cases, so each step replaces the
            // last one outright.
            case 53:
                fragment = new TransactionPinFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("e7.k", this.requestCode);
                fragment.setArguments(bundle);
                tag = TransactionPinFragment.TAG;
                ft.replace(R.id.container, fragment, tag);
                break;

            case 54:
                Logger2.log(this.tag, "Need to display Confirm Receipt Screen");
                TransactionBaseModel model = null;
                try {
                    // The cast assumes the shared slot holds a FundTransfer; if reading it throws
                    // CodedException, model stays null, nothing is replaced and the commit below
                    // runs with an empty transaction.
                    model = (FundTransfer) EotWalletApplication.getModelToTakeAction();
                } catch (CodedException e) {
                    e.printStackTrace();
                }

                if (model != null) {
                    fragment = ReceiptFragment.newInstance(model.getSuccessResponse());
                    tag = ReceiptFragment.TAG;
                    ft.replace(R.id.container, fragment, tag);
                }
                break;

            // Unknown codes fall back to a fresh form with no mobile-number argument.
            default:
                fragment = new DirectFundTransferFragment();
                tag = DirectFundTransferFragment.class.getName();
                ft.replace(R.id.container, fragment, tag);
                break;
        }
        ft.commit();
    }

    @Override
    public void onPinEntered(String pin) {
        // The progress dialog is shown before the request; every result path and the catch block
        // below dismiss it.
        String msg = getString(R.string.fund_transfer_txt);
        new ProgressDialogTask(this, this, msg).run();

        try {
            FundTransfer model = (FundTransfer) EotWalletApplication.getModelToTakeAction();
            // The PIN is encrypted with the application cipher before it is stored, so the model
            // shared through the slot never carries it in plain text.
            model.setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pin));
            EotWalletApplication.setModelToTakeAction(model);
            // Nothing is returned here; the outcome arrives later through resultData and the
            // observer set up in onCreate.
            presenter.requestFundTransfer(this);
        } catch (CodedException e) {
            dismissProgress();
            e.printStackTrace();

            /**
             * Need Trigger Via Listener
             */
            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus controller, View view) {
                    // Only the positive button acts: it closes the dialog and resubmits through
                    // the PIN fragment, which is looked up by tag at click time.
                    if (view.getId() == R.id.positive_btn) {
                        controller.dismiss();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        TransactionPinFragment fragment = (TransactionPinFragment) fragmentManager.findFragmentByTag(TransactionPinFragment.TAG);
                        fragment.submitPin();
                    }
                }
            };
            AlertHelper.showDialogPositive(this, getString(R.string.failed_txt), e.getMessage(),
                    getString(R.string.ok_txt), listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_fund_transfer);
        // Created before any screen is shown, so it exists by the time a PIN can be entered.
        presenter = new TransactionRepository(resultData);

        Intent intent = getIntent();
        requestCode = intent.getIntExtra("e7.k", 6);


        /** For Set Toolbar **/
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_direct_fund);
        toolbar.setTitle(getString(R.string.send_money_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Opens the form on first creation, whatever requestCode the intent carried.
        if (savedInstanceState == null) {
            showScreen(6);
        }

        // The observer is tied to this activity's lifecycle. A false success flag sends only the
        // message string onward, while a success hands the data object to notifyResult, which
        // casts it to BaseModel.
        resultData.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
    }

    @Override
    public void onPrint() {
        // The receipt's print callback leaves the flow the same way the back key does on the
        // receipt.
        restartDashboard();
    }

    @Override
    public void notifyResult(final ResultListener.ResultStatus status, final Object data) {
        // The work is posted to the main thread because it commits fragment transactions and shows
        // dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DirectFundTransferActivity.this.dismissProgress();

                // The cast assumes every result object is a BaseModel.
                BaseModel baseModel = (BaseModel) data;

                switch (status) {
                    case SUCCESS:
                        switch (baseModel.getTransactionType()) {
                            // Only transaction type 55 is handled; a success of any other type
                            // leaves the screen unchanged.
                            case 55:
                                FundTransfer model = (FundTransfer) baseModel;

                                String msgSuccess = model.getSuccessResponse();
                                if (msgSuccess != null) {
                                    Log.d(tag, "Server Msg : " + msgSuccess);
                                }
                                // The response model goes back into the shared slot because
                                // showScreen(54) reads it from there to build the receipt from
                                // getSuccessResponse.
                                EotWalletApplication.setModelToTakeAction(model);
                                showScreen(54);
                                break;
                        }
                        break;
                    case FAILED:
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentByTag(TransactionPinFragment.TAG);
                        // A retry dialog appears only while the PIN fragment is attached;
                        // otherwise a plain dismissable dialog shows the model's message
                        // description.
                        if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {

                            /**
                             * Need Trigger Via Listener
                             */
                            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                                @Override
                                public void onClick(DialogPlus controller, View view) {
                                    if (view.getId() == R.id.positive_btn) {
                                        controller.dismiss();
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        TransactionPinFragment fragment = (TransactionPinFragment) fragmentManager.findFragmentByTag(TransactionPinFragment.TAG);
                                        fragment.submitPin();
                                    }
                                }
                            };
                            AlertHelper.showDialogPositive(DirectFundTransferActivity.this, getString(R.string.failed_txt),
                                    getString(R.string.invalid_data_txt),
                                    getString(R.string.ok_txt), listener);

                        } else {
                            AlertHelper.showDismissableDialog(DirectFundTransferActivity.this,
                                    getString(R.string.failed_txt), baseModel.getMessageDescription());
                        }
                        break;
                }

            }
        });
    }


    @Override
    public void notifyFailure(final ResultListener.ResultStatus status, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DirectFundTransferActivity.this.dismissProgress();

                switch (status) {
                    case SUCCESS:
                        switch (DirectFundTransferActivity.this.requestCode) {
                        }
                        break;
                    case FAILED:
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentByTag(TransactionPinFragment.TAG);
                        // Same retry rule as in notifyResult, but the dialog shows the message
                        // passed in rather than a fixed string.
                        if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {

                            /**
                             * Need Trigger Via Listener
                             */
                            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                                @Override
                                public void onClick(DialogPlus controller, View view) {
                                    if (view.getId() == R.id.positive_btn) {
                                        controller.dismiss();
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        TransactionPinFragment fragment = (TransactionPinFragment) fragmentManager.findFragmentByTag(TransactionPinFragment.TAG);
                                        fragment.submitPin();
                                    }
                                }
                            };
                            AlertHelper.showDialogPositive(DirectFundTransferActivity.this, getString(R.string.failed_txt),
                                    msg, getString(R.string.ok_txt), listener);

                        } else {
                            AlertHelper.showDismissableDialog(DirectFundTransferActivity.this,
                                    getString(R.string.failed_txt), msg);
                        }
                        break;
                }

            }
        });
    }


    @Override
    public void notifyUpdate(String tag, final String msg) {
        // Updates are shown through the inherited showErrorDialog with the given tag.
        showErrorDialog(tag, msg);
    }

    @Override
    public void onTransactionUpdate(String tag, String msg) {
    }

    @Override
    public void notifyException(final ResultListener.ResultStatus status, final Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DirectFundTransferActivity.this.dismissProgress();
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag(TransactionPinFragment.TAG);
                // Exceptions follow the same pattern, showing the exception message in either
                // dialog.
                if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {

                    /**
                     * Need Trigger Via Listener
                     */
                    com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus controller, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                controller.dismiss();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                TransactionPinFragment fragment = (TransactionPinFragment) fragmentManager.findFragmentByTag(TransactionPinFragment.TAG);
                                fragment.submitPin();
                            }
                        }
                    };
                    AlertHelper.showDialogPositive(DirectFundTransferActivity.this, getString(R.string.failed_txt),
                            ex.getMessage(), getString(R.string.ok_txt), listener);

                } else {
                    AlertHelper.showDismissableDialog(DirectFundTransferActivity.this, getString(R.string.failed_txt),
                            ex.getMessage());
                }
            }
        });
    }

    @Override
    public void onPinCleared() {

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward results to the fund transfer fragment
        FragmentManager fm = getSupportFragmentManager();
        // Results reach the activity first; each attached DirectFundTransferFragment gets a copy
        // and other fragments are skipped.
        List<Fragment> fragments = fm.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof DirectFundTransferFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        presenter.clearCallback();
        super.onDestroy();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // Back on the receipt goes to the dashboard and consumes the key, so the user cannot step
        // back into a finished transfer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(ReceiptFragment.TAG);
            if (fragment instanceof ReceiptFragment) {
                restartDashboard();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back, and the item is still passed to the superclass because no
        // true is returned here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
