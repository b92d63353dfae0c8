/*
 * Starts PIN recovery by sending the mobile number as a type 129 request to
 * rest/service/forgetPin, with the activity as the repository's listener and its results observed
 * through resultLiveData. A successful 129 reply opens a non-cancelable dialog for the OTP, new
 * PIN and confirmation, whose buttons and dismissal are handled by separate listener classes given
 * this activity. A successful 130 reply closes that dialog and leaves the screen. The dialog's
 * views sit in public fields that are filled only when the dialog is built, so errors go into the
 * dialog once it exists and to a toast before that.
 */
package com.allanor.customer.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.TransactionBaseModel;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners2.ForgotPinDismissClearListener;
import app.listeners2.ForgotPinDismissListener;
import app.listeners2.ForgotPinRetryListener;
import app.listeners2.ForgotPinSubmitListener;

import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;

import util.DateUtils;
import util.StringResources;
import app.ui.AlertHelper;
import app.ui2.WalletUtils;

import storage.ApiResult;
import app.error.CodedException;

import java.util.HashMap;

public class ForgotPinActivity extends AppCompatActivity implements View.OnClickListener, ResultListener {
    public static final int NO_FLAG = 0;
    public TransactionRepository presenter;
    public EditText etMobileNumber;
    public TextInputLayout tilMobileNumber;
    public ProgressDialog progressDialog;
    public AlertDialog dialog;
    public TextInputLayout tilNewPin;
    public TextInputLayout tilConfirmNewPin;
    public TextInputLayout tilOtp;
    public EditText etOtp;
    public EditText etConfirmNewPin;
    public EditText etNewPin;
    public TextView tvMessage;
    public TextView tvResend;
    /**
     * While true, a 129 reply builds no dialog; any 129 reply that doesn't build one sets it back
     * to false.
     */
    public boolean pinDialogPending = false;
    public TextInputLayout tilPlaceholder;

    /**
     * The live data to observe for result.
     */
    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pin);

        // The repository publishes replies into resultLiveData, which is observed at the end of
        // onCreate.
        presenter = new TransactionRepository(resultLiveData);

        etMobileNumber = (EditText) findViewById(R.id.et_mobile_number);

        // The watcher is attached after this setText, so a prefilled number is shown as passed,
        // without the leading-0 rule.
        String mobNo = getIntent().getStringExtra("mobile");
        etMobileNumber.setText(mobNo);
        tilMobileNumber = (TextInputLayout) findViewById(R.id.til_mobile_number);

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Forces a leading 0: typing 7 into an empty field sets 07 and moves the cursor to
                // the end. The setText re-enters this watcher, which then sees text starting with
                // 0 and changes nothing, so it doesn't loop.
                if (!TextUtils.isEmpty(s) && !s.toString().startsWith("0")) {
                    etMobileNumber.setText("0" + s);
                    etMobileNumber.setSelection(etMobileNumber.getText().length());
                }
                if (!TextUtils.isEmpty(s)) {
                    tilMobileNumber.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Observed with the activity as lifecycle owner; the notify methods called here hide the
        // progress again, which does nothing once it is already hidden.
        resultLiveData.observe(this, new Observer() {
            @Override
            public void onChanged(Object value) {
                final ApiResult apiResult = (ApiResult) value;

                hideProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultStatus.SUCCESS, apiResult.data);

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clearCallback();
    }

    /**
     * Performs click operations
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Submit needs only a non-empty number; its format is not checked here.
            case R.id.btn_submit:
                tilMobileNumber.setError(null);
                if (TextUtils.isEmpty(etMobileNumber.getText())) {
                    tilMobileNumber.setError(getString(R.string.field_required));
                    return;
                }
                requestOtp();
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    public final void requestOtp() {

        // Returns with nothing shown or sent when WalletUtils.isClickAllowed() is false.
        if (!WalletUtils.isClickAllowed()) return;

        String loadingMessage = getString(R.string.sending_otp) + etMobileNumber.getText().toString();
        showProgress(loadingMessage);

        TransactionBaseModel userAuthModel = new TransactionBaseModel();
        userAuthModel.setMobileNumber(DateUtils.getText(etMobileNumber));
        // The model passes through the application-wide slot and is read back from it before its
        // transaction type, 129, is set.
        EotWalletApplication.setModelToTakeAction(userAuthModel);

        presenter.listener = ForgotPinActivity.this;
        BaseModel eotWalletModel = null;
        try {
            eotWalletModel = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
            eotWalletModel.setTransactionType(129);
        } catch (CodedException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("applicationId", EotWalletApplication.instance.getAppId());
        // applicationId, taken from the application instance, is the only header sent.
        presenter.sendRequest(eotWalletModel, "rest/service/forgetPin", headers, false);
    }


    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        // Reply types other than 129 and 130 are ignored once the progress is hidden.
        hideProgress();
        BaseModel model = (BaseModel) result;
        if (model.getTransactionType() == 130) {

            // Closes the new PIN dialog on success
            if (status == ResultListener.ResultStatus.SUCCESS) {
                Toast.makeText(this, model.getMessageDescription(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                onBackPressed();

            } else {
                // A 130 reply without success leaves the dialog open and shows the reply text
                // inside it.
                tvMessage.setText(model.getMessageDescription());
            }
        } else if (model.getTransactionType() == 129) {
            //Handling message for Create new pin
            if (status == ResultListener.ResultStatus.SUCCESS && !pinDialogPending) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Back presses and outside taps don't close it; it closes only through dismiss
                // calls, such as the one on a 130 success.
                builder.setCancelable(false);
                builder.setTitle("Create New PIN");
                View view = View.inflate(this, R.layout.dialog_forgot_pin, null);
                builder.setView(view);

                tilNewPin = (TextInputLayout) view.findViewById(R.id.til_new_pin);
                tilConfirmNewPin = (TextInputLayout) view.findViewById(R.id.til_confirm_new_pin);
                tilOtp = (TextInputLayout) view.findViewById(R.id.til_otp);


                etOtp = (EditText) view.findViewById(R.id.et_otp);
                etConfirmNewPin = (EditText) view.findViewById(R.id.et_confirm_new_pin);
                etNewPin = (EditText) view.findViewById(R.id.et_new_pin);
                tvMessage = (TextView) view.findViewById(R.id.tv_mesg);
                tvResend = (TextView) view.findViewById(R.id.tv_resend);

                Button cancelBtn = (Button) view.findViewById(R.id.btn_cancel);
                Button submitBtn = (Button) view.findViewById(R.id.btn_submit);

                cancelBtn.setOnClickListener(new ForgotPinDismissListener(this));
                submitBtn.setOnClickListener(new ForgotPinSubmitListener(this));
                tvResend.setOnClickListener(new ForgotPinRetryListener(this));
                dialog = builder.create();
                // ForgotPinDismissClearListener runs on every dismissal, including the one a 130
                // success triggers.
                dialog.setOnDismissListener(new ForgotPinDismissClearListener(this));
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {
                pinDialogPending = false;
            }
            // Every 129 reply toasts its message, whether or not a dialog was opened.
            Toast.makeText(this, model.getMessageDescription(), Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void notifyUpdate(String key, String value) {
        hideProgress();
        // Shows the value in a dismissable dialog; the key is not used.
        AlertHelper.showDismissableDialog(this, StringResources.get(835), value);
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String errorMessage) {
        hideProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            // tvMessage is set only after a 129 success has built the dialog, so before that
            // errors are toasted. Statuses other than FAILED show nothing.
            if (tvMessage != null) {
                tvMessage.setText(errorMessage);
            } else {
                Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void notifyException(ResultListener.ResultStatus status, Exception e) {
        hideProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            if (tvMessage != null) {
                // Same routing as notifyFailure, using the exception's localized message.
                tvMessage.setText(e.getLocalizedMessage());
            } else {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void hideProgress() {
        // Does nothing when no progress dialog was ever shown or it is already hidden, so the
        // observer and the notify methods can both call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public final void showProgress(String title) {
        // Each call creates a new dialog and replaces the reference, and hideProgress dismisses
        // only the latest one.
        progressDialog = new ProgressDialog(ForgotPinActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(title);
        progressDialog.setMessage("Please wait ...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
