package com.allanor.customer.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.util.GroupOtpRows;

import app.error.CodedException;
import app.listeners2.DialogPositiveListener;
import app.masterdata.ResultListener;
import app.ui.AlertHelper;

/**
 * A code-built payment form: the entered payment is validated at the server, the validated reply
 * goes to the PIN step (TransactionPinDialogActivity), and the PIN step's OK closes the form with
 * RESULT_OK. A group account adds one OTP per member (GroupOtpRows) to the request.
 */
public abstract class PinStepFormActivity extends BaseSessionActivity {
    public static final int PIN_REQUEST = 123;

    /** Puts the members' OTP hashes on a group account's request; false, with an alert, when one can't be made. */
    protected final boolean addGroupOtps(GroupOtpRows groupRows, TransactionBaseModel model) {
        try {
            if (EotWalletApplication.instance.isGroupAccount()) {
                model.setMobileNumberOtpHashList(groupRows.otpHashList());
            }
            return true;
        } catch (CodedException e) {
            AlertHelper.showDismissableDialog(this, "", e.getMessage());
            return false;
        }
    }

    /** Hides the keyboard of the field, shows the progress and holds the model for the validation request. */
    protected final void startValidation(BaseModel model, View field) {
        hideKeyboard(this, field.getWindowToken());
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.validating)));
        EotWalletApplication.setModelToTakeAction(model);
    }

    /** An OTP reply (730) is shown as a toast; true when the reply was one. */
    protected final boolean isOtpReply(BaseModel model) {
        if (model.getTransactionType() == 730) {
            Toast.makeText(this, model.getSuccessResponse(), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /** Hands the validated reply to the PIN step of the given kind. */
    protected final void openPinStep(BaseModel reply, int key) {
        EotWalletApplication.setModelToTakeAction(reply);
        Intent intent = new Intent(this, TransactionPinDialogActivity.class);
        intent.putExtra("key", key);
        startActivityForResult(intent, PIN_REQUEST);
    }

    /** A refusal shows the server's message, else the app's; the dialog's OK goes to the listener. */
    protected final void showRefusal(ResultListener.ResultStatus status, String message, DialogPositiveListener listener) {
        dismissProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDialogPositive(this, getString(R.string.failed_txt),
                    message != null ? message : getString(R.string.unable_to_process),
                    getString(R.string.ok_txt), listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PIN_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
