/*
 * Shows ConfirmCardRegFragment under a navigation drawer configured from a code passed in the
 * intent. submitCardConfirmation takes the shared CardMaintenance model from EotWalletApplication,
 * fills its transaction fields, sets transaction type 45 and sends it to the confirmCard service
 * with this activity as listener. Replies come back through the notify methods, which move their
 * work to the UI thread. A successful reply replaces the shared model with the server's and shows
 * a dialog whose OK finishes the activity. The PIN callbacks do nothing, and onPrint restarts the
 * dashboard.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.orhanobut.dialogplus.DialogPlus;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.CardMaintenance;

import app.dashboard.ConfirmCardRegFragment;
import app.dashboard.ReceiptFragment;
import app.dashboard.TransactionPinFragment;
import app.delivery.ActivityConfig;
import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.masterdata.RequestHandler;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.WalletRepository;
import app.ui.AlertHelper;

import util.StringResources;

import java.util.HashMap;

public class ConfirmCardRegActivity extends BaseSessionActivity
        implements ReceiptFragment.ReceiptButtonListener, TransactionPinFragment.TransactionListener {

    /**
     * The class name, used as the log tag for server messages.
     */
    public static String TAG = ConfirmCardRegActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        Intent intent = getIntent();
        int activity = ActivityRequestCodes.defaultCode;
        // The value from the line above is always replaced: the extra's value if present,
        // otherwise 57.
        activity = intent.getIntExtra("e7.k", 57);

        ActivityConfig builder = new ActivityConfig(activity);
        // The drawer is configured from the ActivityConfig built for that code.
        setupNavigationDrawer(builder.build());

        // Added only on first creation, because the fragment manager restores it after recreation.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, new ConfirmCardRegFragment(), ConfirmCardRegFragment.TAG);
            ft.commit();
        }
    }


    @Override
    public void onPrint() {

        // Printing the receipt returns to the dashboard instead of staying on this screen.
        restartDashboard();
    }

    /**
     * Submits the card confirmation request.
     */
    public void submitCardConfirmation() {

        String msg = StringResources.get(86);
        // Posted through uiHandler so the progress dialog appears before the request starts.
        uiHandler.post(new ProgressDialogTask(this, this, msg));

        RequestHandler requestHandler = new WalletRepository();
        try {
            if (false) {
                throw (CodedException) null;
            }

            requestHandler.listener = this;
            // Relies on an earlier screen having stored a CardMaintenance through
            // setModelToTakeAction; any other type fails this cast.
            CardMaintenance model = (CardMaintenance) EotWalletApplication.getModelToTakeAction();

            // Fields are filled before the type is set, so the value 45 below is the one that is
            // sent.
            requestHandler.fillTransactionFields(model);

            // notifyResult only acts on replies carrying this same type.
            model.setTransactionType(45);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("applicationId", EotWalletApplication.instance.getAppId());


            // The reply arrives later in one of the notify methods of this activity, set as
            // listener above.
            requestHandler.sendRequest(model, "rest/service/confirmCard", params, false);


        } catch (CodedException e) {
            //this exception will not occur
            requestHandler.listener.notifyFailure(ResultStatus.EXCEPTION, e.getMessage());
        }

    }

    @Override
    public void notifyResult(final ResultStatus status, final Object result) {

        // All handling is posted to the UI thread, so dismissProgress and the dialogs run there
        // whatever thread delivered the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dismissProgress();

                BaseModel resultModel = (BaseModel) result;
                if (status == ResultStatus.SUCCESS) {

                    // A successful reply of any other transaction type only dismisses the progress
                    // dialog.
                    if (resultModel.getTransactionType().intValue() == 45) {
                        CardMaintenance cardReg = (CardMaintenance) resultModel;
                        String statusMessage = cardReg.getSuccessResponse();

                        if (statusMessage != null) {
                            android.util.Log.d(TAG, "Server Msg : " + statusMessage);
                        }

                        // The server's model replaces the one that was sent as the shared model to
                        // act on.
                        EotWalletApplication.setModelToTakeAction(cardReg);

                        com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                            @Override
                            public void onClick(DialogPlus controller, View view) {

                                switch (view.getId()) {
                                    case R.id.positive_btn:
                                        controller.dismiss();
                                        // OK closes the dialog and finishes the activity.
                                        finish();
                                        break;
                                }

                            }
                        };

                        String stringRes = StringResources.get(3);
                        String title = StringResources.get(86);

                        AlertHelper.showDialogPositive(ConfirmCardRegActivity.this, title,
                                cardReg.getSuccessResponse(), stringRes, listener);
                    }
                } else if (status == ResultStatus.FAILED) {
                    // FAILED shows the server's description. Statuses other than SUCCESS and
                    // FAILED only dismiss progress.
                    AlertHelper.showDismissableDialog(ConfirmCardRegActivity.this,
                            StringResources.get(811), resultModel.getMessageDescription());

                }
            }
        });
    }

    @Override
    public void notifyFailure(final ResultStatus status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dismissProgress();
                // Only FAILED produces a dialog; the progress dialog is dismissed for every
                // status.
                if (status == ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(ConfirmCardRegActivity.this,
                            StringResources.get(811), message);
                }
            }
        });
    }

    @Override
    public void notifyUpdate(String title, String statusMessage) {

        // Unlike the other callbacks, it runs on the calling thread and leaves the progress dialog
        // as it is.
        showErrorDialog(title, statusMessage);
    }

    @Override
    public void notifyException(final ResultStatus status, final Exception ce) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dismissProgress();
                // Every exception, whatever its status, is shown with its message under the failed
                // title.
                AlertHelper.showDismissableDialog(ConfirmCardRegActivity.this,
                        StringResources.get(811), ce.getMessage());
            }
        });

    }

    /**
     * Do nothing
     */
    @Override
    public void onPinEntered(String pin) {
    }

    /**
     * Do nothing
     */
    @Override
    public void onPinCleared() {
    }

    /**
     * Left empty, so transaction updates from the PIN fragment are ignored here.
     */
    @Override
    public void onTransactionUpdate(String title, String status) {

    }
}
