package app.listeners2;

import android.text.TextUtils;
import android.view.View;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ForgotPinModel;
import com.allanor.customer.ui.ForgotPinActivity;
import app.error.CodedException;
import app.masterdata.RequestHandler;
import app.ui2.WalletUtils;
import util.DateUtils;
import validation.PhoneValidator;

import java.util.HashMap;

public class ForgotPinSubmitListener implements View.OnClickListener {
    public final ForgotPinActivity activity;

    @Override
    public void onClick(View v) {
        String msg = null;
        if ((activity.tilPlaceholder) != null) {
            (activity.tilPlaceholder).setError(null);
        }
        if ((TextUtils.isEmpty(activity.etNewPin.getText()) || PhoneValidator.textLength(activity.etNewPin) < 4)) {
            msg = "Please enter your 4 digit new PIN";
            activity.tilPlaceholder = (activity.tilNewPin);
        } else if ((TextUtils.isEmpty(activity.etConfirmNewPin.getText()))) {
            msg = "Please enter confirm PIN";
            activity.tilPlaceholder = (activity.tilConfirmNewPin);
        } else if (!(activity.etConfirmNewPin.getText().toString().equals(activity.etNewPin.getText().toString()))) {
            msg = "New and Confirm PIN must be same";
            activity.tilPlaceholder = (activity.tilConfirmNewPin);
        } else if ((TextUtils.isEmpty(activity.etOtp.getText()) || PhoneValidator.textLength(activity.etOtp) < 6)) {
            msg = "Please enter your 6 digit OTP";
            activity.tilPlaceholder = (activity.tilOtp);
        }
        if (activity.tilPlaceholder != null) {
            (activity.tilPlaceholder).setError(msg);
        }

        if (msg == null && WalletUtils.isClickAllowed()) {
            activity.showProgress(activity.getString(R.string.processing));
            (activity.tvMessage).setText("");
            ForgotPinModel forgotPin = new ForgotPinModel();
            try {
                forgotPin.setNewPin((EotWalletApplication.instance.cipher.encrypt((activity.etNewPin.getText()).toString())));
                forgotPin.setOtp((EotWalletApplication.instance.cipher.encrypt((activity.etOtp.getText()).toString())));
            } catch (CodedException ce) {
                // Encryption failed: nothing is sent and the progress dialog is taken down.
                ce.printStackTrace();
                activity.hideProgress();
                return;
            }
            forgotPin.setMobileNumber(DateUtils.getText(activity.etMobileNumber));
            EotWalletApplication.setModelToTakeAction(forgotPin);

            RequestHandler handler = activity.presenter;
            handler.listener = activity;
            BaseModel request = null;
            try {
                request = (ForgotPinModel) EotWalletApplication.getModelToTakeAction();
                request.setTransactionType(130);
            } catch (CodedException ce) {
                ce.printStackTrace();
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("applicationId", EotWalletApplication.instance.getAppId());
            handler.sendRequest(request, "rest/service/confirmPin", params, false);
        }
    }

    public ForgotPinSubmitListener(ForgotPinActivity activity) {
        this.activity = activity;
    }
}
