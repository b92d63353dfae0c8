/*
 * Runs a three-step top-up flow inside one container: an entry form, a transaction-PIN pad and a
 * receipt, which showScreen swaps using the codes 15, 53 and 54. When a PIN arrives through
 * onPinEntered, it is encrypted onto the shared TopUp model held by EotWalletApplication, and
 * presenter.topUp is called. Replies come back on resultLiveData. The observer registered in
 * onCreate passes each reply to notifyResult or notifyFailure. These either build the receipt
 * model and show the receipt, or show a failure dialog whose OK button makes the PIN fragment
 * submit again. Once the receipt is showing, both the hardware Back key and the receipt's print
 * action call restartDashboard.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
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

import app.ui.AlertHelper;
import app.dashboard.ReceiptFragment;
import app.dashboard.TopUpFragment;
import app.dashboard.TransactionPinFragment;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import logging.Logger2;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository2;
import storage.ApiResult;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.TopUp;

public class TopUpActivity  extends BaseSessionActivity implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {

    /**
     * Log tag passed to Logger2.
     */
    public static String TAG = TopUpActivity.class.getName();
    /**
     * Created in onCreate around resultLiveData, so it is null before then; onDestroy clears its
     * listener.
     */
    public TransactionRepository2 presenter;
    /**
     * Channel on which replies arrive as ApiResult. It is created in the constructor, so it exists
     * before onCreate hands it to the repository and observes it.
     */
    public MutableLiveData<ApiResult> resultLiveData;
    /**
     * Launch mode read from the "e7.k" intent extra, 15 when the extra is absent; it is handed to
     * the PIN fragment under the same key.
     */
    public int screenType = 0;

    public TopUpActivity() {
        super();
        resultLiveData = new MutableLiveData<>();
    }

    /**
     * Stages one change to R.id.container and commits once at the end. Code 15 and any unknown
     * code add a new TopUpFragment, 53 replaces the content with the PIN pad, and 54 replaces it
     * with the receipt.
     */
    public void showScreen(int screenType) {
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (screenType) {
            case 15:
                fragment = new TopUpFragment();
                fragmentTransaction.add(R.id.container, fragment, TopUpFragment.TAG);

                break;

            case 53:
                fragment = new TransactionPinFragment();
                Bundle args = new Bundle();
                // Uses the field this.screenType, which the parameter shadows, so the PIN pad
                // receives the launch mode from the intent rather than 53.
                args.putInt("e7.k", this.screenType);
                fragment.setArguments(args);
                fragmentTransaction.replace(R.id.container, fragment, TransactionPinFragment.TAG);
                break;

            case 54:
                Logger2.log(TAG, "Need to display Confirm Receipt Screen ");
                try {
                    // Builds the receipt from the success text on the TopUp stored by
                    // notifyResult. If this throws CodedException, no fragment is staged and the
                    // empty transaction is still committed.
                    fragment = ReceiptFragment.newInstance(((TopUp) EotWalletApplication.getModelToTakeAction()).getSuccessResponse());
                    fragmentTransaction.replace(R.id.container, fragment, ReceiptFragment.TAG);
                } catch (CodedException e) {
                    e.printStackTrace();
                }

                break;

            default:
                fragment = new TopUpFragment();
                fragmentTransaction.add(R.id.container, fragment, TopUpFragment.TAG);
                break;
        }

        fragmentTransaction.commit();
    }

    @Override
    public void onPinEntered(String pin) {
        // Called by the PIN fragment with the raw PIN. The progress dialog starts first. Then the
        // PIN is encrypted onto the shared TopUp, which is written back before presenter.topUp is
        // called.
        final String msg = getString(R.string.buy_top_up_txt);

        new ProgressDialogTask(this, this, msg).run();

        try {
            TopUp topUp = (TopUp) EotWalletApplication.getModelToTakeAction();
            topUp.setTransactionPIN(EotWalletApplication.instance.cipher.encrypt(pin));
            EotWalletApplication.setModelToTakeAction(topUp);

            presenter.topUp(this);
        } catch (CodedException e) {
            // Closes the progress dialog opened above before showing the error.
            dismissProgress();
            e.printStackTrace();
            com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    // Only the positive button retries, by asking the PIN fragment found by its
                    // tag to submit its PIN again.
                    if (view.getId() == R.id.positive_btn) {
                        dialog.dismiss();
                        TransactionPinFragment fragment = (TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                        fragment.submitPin();
                    }
                }
            };

            AlertHelper.showDialogPositive(this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), buttonListener);
        }
    }

    @Override
    public void onPinCleared() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_list);

        Intent intent = getIntent();

        this.screenType = intent.getIntExtra("e7.k", 15);

        // The repository gets the same LiveData the observer below watches, which is how its
        // replies reach this activity.
        presenter = new TransactionRepository2(resultLiveData);
        Toolbar mToolBar = findViewById(R.id.toolbar_);
        mToolBar.setTitle(getString(R.string.top_up_txt));
        mToolBar.setTitleTextColor(getResources().getColor(R.color.color_primary));

        getDelegate().setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Opens the entry form on first creation, whatever the launch screenType.
        if (savedInstanceState == null) {
            showScreen(15);
        }

        // With this activity as lifecycle owner, replies are delivered on the main thread, only
        // while the activity is at least started, and the observer is removed on destroy.
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ApiResult result = (ApiResult) o;

                dismissProgress();

                // A failed ApiResult passes its message to notifyFailure; a successful one passes
                // its data object to notifyResult, which casts it to BaseModel.
                if (!result.success) {
                    notifyFailure(ResultStatus.FAILED, result.message);
                } else {
                    notifyResult(ResultStatus.SUCCESS, result.data);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the repository's listener before teardown, so the repository no longer holds this
        // activity through that field.
        presenter.listener = null;
        super.onDestroy();
    }

    @Override
    public void notifyResult(final ResultStatus status, final Object resultObject) {
        // runOnUiThread runs the work at once when already on the main thread, as it is when
        // called from the observer in onCreate, which only ever passes SUCCESS here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();

                BaseModel model = (BaseModel) resultObject;

                if (status == ResultStatus.SUCCESS) {
                    // Only transaction type 80 leads to the receipt; any other successful type
                    // leaves the screen as it is.
                    if (model.getTransactionType() == 80) {
                        // the reply comes parsed as AirTimeModel (TransactionRepository2): its text goes on a TopUp
                        TopUp topUp = new TopUp();
                        topUp.setSuccessResponse(model.getSuccessResponse());

                        String msg = topUp.getSuccessResponse();
                        if (msg != null) {
                            Logger2.log(TAG, "Server Msg : " + msg);
                        }

                        // Stores the new TopUp as the shared model before showScreen(54), which
                        // reads its success text to build the receipt.
                        EotWalletApplication.setModelToTakeAction(topUp);

                        showScreen(54);

                    }
                } else if (status == ResultStatus.FAILED) {
                    // If the PIN pad is attached, the failure dialog's OK button submits the PIN
                    // again. Otherwise a plain dismissable dialog shows the model's own message
                    // description.
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);

                    if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                if (view.getId() == R.id.positive_btn) {
                                    dialog.dismiss();
                                    TransactionPinFragment fragment = (TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                                    fragment.submitPin();
                                }
                            }
                        };

                        AlertHelper.showDialogPositive(TopUpActivity.this, getString(R.string.failed_txt), getString(R.string.invalid_data_txt), getString(R.string.ok_txt), buttonListener);
                    } else {
                        AlertHelper.showDismissableDialog(TopUpActivity.this, getString(R.string.failed_txt), model.getMessageDescription());
                    }
                }
            }
        });
    }

    @Override
    public void notifyFailure(final ResultStatus status, final String message) {
        // Uses the same dialog choice as notifyResult, but with the message text given by the
        // caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();

                if (status == ResultStatus.SUCCESS) {
                    // The SUCCESS branch takes no action for any screenType.
                    switch (screenType) {
                        case 15:
                            break;
                    }
                } else if (status == ResultStatus.FAILED) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);

                    if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                        com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                if (view.getId() == R.id.positive_btn) {
                                    dialog.dismiss();
                                    TransactionPinFragment fragment = (TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                                    fragment.submitPin();
                                }
                            }
                        };

                        AlertHelper.showDialogPositive(TopUpActivity.this, getString(R.string.failed_txt), message, getString(R.string.ok_txt), buttonListener);
                    } else {
                        AlertHelper.showDismissableDialog(TopUpActivity.this, getString(R.string.failed_txt), message);
                    }
                }
            }
        });
    }

    @Override
    public void onTransactionUpdate(String title, String msg) {
    }

    @Override
    public void notifyUpdate(String title, String msg) {
        // Shows the title and message through the inherited error dialog.
        showErrorDialog(title, msg);
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception e) {
        // Handles an exception like a failure, with the exception's message as the dialog text.
        // Unlike notifyResult, it does not look at the status.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();

                Fragment fragment = getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);

                if (fragment instanceof TransactionPinFragment && fragment.isAdded()) {
                    com.orhanobut.dialogplus.OnClickListener buttonListener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                dialog.dismiss();
                                TransactionPinFragment fragment = (TransactionPinFragment) getSupportFragmentManager().findFragmentByTag(TransactionPinFragment.TAG);
                                fragment.submitPin();
                            }
                        }
                    };

                    AlertHelper.showDialogPositive(TopUpActivity.this, getString(R.string.failed_txt), e.getMessage(), getString(R.string.ok_txt), buttonListener);
                } else {
                    AlertHelper.showDismissableDialog(TopUpActivity.this, getString(R.string.failed_txt), e.getMessage());

                }
            }
        });
    }

    @Override
    public void onPrint() {
        // The receipt's print action calls restartDashboard, as the Back key does on the receipt
        // screen.
        restartDashboard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the receipt fragment is in place, Back restarts the dashboard and the key event is
        // consumed; on any other screen the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment2 = getSupportFragmentManager().findFragmentByTag(ReceiptFragment.TAG);

            if (fragment2 instanceof ReceiptFragment) {
                restartDashboard();

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //respond to menu item selection
        if (id == android.R.id.home) {
            // Calling onBackPressed directly does not go through onKeyDown, so on the receipt
            // screen the up arrow skips the dashboard restart done there. The item is still passed
            // to the superclass afterwards.
            onBackPressed();
        } else {

        }

        return super.onOptionsItemSelected(item);
    }
}
