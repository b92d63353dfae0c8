/*
 * Starts a one-time-password request when a button is clicked, for one of five activities or an
 * ElectricityPaymentFragment chosen by an integer type code. Each branch validates the mobile
 * number in the given EditText. When it is valid, the branch hides the keyboard, shows a "sending
 * OTP" progress, stores a new GroupAccountModel through EotWalletApplication.setModelToTakeAction,
 * and calls requestGroupOtp on the owner's repository or presenter. When it is not valid, the
 * validator's message is set as the layout's error. A CodedException from the request is printed
 * and passed to notifyException.
 */
package app.listeners2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.dashboard.ElectricityPaymentFragment;
import app.error.CodedException;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import util.DateUtils;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.GroupAccountModel;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.CashWithdrawalActivity;
import com.allanor.customer.ui.GovernmentPaymentActivity;
import com.allanor.customer.ui.GroupAccountPaymentActivity;
import com.allanor.customer.ui.PayActivity;
import com.allanor.customer.ui.TransferActivity;

import java.util.Objects;

public final class OtpSendClickListener implements View.OnClickListener {
    /**
     * Selects the owner class: 0 CashWithdrawal, 1 GovernmentPayment, 2 GroupAccountPayment, 3
     * Pay, 4 Transfer. Any other value treats the owner as an ElectricityPaymentFragment.
     */
    public final int type;
    /**
     * The field the mobile number is read from and whose window token is used to hide the
     * keyboard.
     */
    public final EditText input;
    public final Object owner;
    /**
     * Receives the validation error. A null error from the validator clears it.
     */
    public final TextInputLayout layout;

    /**
     * Only a BaseSessionActivity can be passed here. An ElectricityPaymentFragment owner for the
     * default branch has to use the Object-taking constructor below.
     */
    public OtpSendClickListener(EditText input, BaseSessionActivity owner, TextInputLayout layout, int type) {
        this.type = type;
        this.input = input;
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        // All branches run the same validate, progress, model, request sequence. They differ in
        // which field holds the request object and in how progress and errors reach the UI.
        switch (type) {
            case 0: {
                // CashWithdrawalActivity
                CashWithdrawalActivity activity = (CashWithdrawalActivity) owner;
                EditText mobileText = input;
                TextInputLayout inputLayout = layout;
                int NOTIFICATION_REQUEST = CashWithdrawalActivity.DEFAULT_FLAG;
                // Throws NullPointerException before any UI work if the owner is null.
                Objects.requireNonNull(activity);
                // validateMobileNumber signals a valid number by returning null. An empty field
                // fails the first test and goes straight to the error branch.
                if (!TextUtils.isEmpty(mobileText.getText()) && DateUtils.validateMobileNumber(activity, mobileText.getText().toString()) == null) {
                    activity.hideKeyboard(activity, mobileText.getWindowToken());
                    String string = activity.getString(R.string.sending_otp);
                    // The progress dialog is posted to the activity's uiHandler rather than shown
                    // directly, so it appears after the current click handling returns.
                    activity.uiHandler.post(new BaseSessionActivity.ProgressDialogTask(activity, activity, string));
                    GroupAccountModel groupAccountModel = new GroupAccountModel();
                    groupAccountModel.setMobileNumber(DateUtils.getMobileNumber(mobileText));
                    // Every branch builds the model with group type false and only the mobile
                    // number set, and stores it application-wide before calling requestGroupOtp.
                    groupAccountModel.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(groupAccountModel);
                    try {
                        activity.bankingServicesActions.requestGroupOtp(activity);
                    } catch (CodedException e) {
                        // A CodedException is shown after the progress posted above, so that its
                        // dismiss closes it.
                        e.printStackTrace();
                        activity.uiHandler.post(() -> activity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    // This branch covers both empty and invalid input. The validator runs again
                    // here only to get its message for the layout.
                    inputLayout.setError(DateUtils.validateMobileNumber(activity, mobileText.getText().toString()));
                }
                break;
            }
            case 1: {
                // GovernmentPaymentActivity
                EditText mobileText = input;
                GovernmentPaymentActivity activity = (GovernmentPaymentActivity) owner;
                TextInputLayout inputLayout = layout;
                int INTENT_REQ_CODE_SINGLE = GovernmentPaymentActivity.DEFAULT_FLAG;
                // Unlike the Objects.requireNonNull used in branches 0, 3 and 4, this null check
                // throws with the Kotlin parameter-name message.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!TextUtils.isEmpty(mobileText.getText()) && DateUtils.validateMobileNumber(activity, mobileText.getText().toString()) == null) {
                    activity.hideKeyboard(activity, mobileText.getWindowToken());
                    String string = activity.getString(R.string.sending_otp);
                    activity.uiHandler.post(new BaseSessionActivity.ProgressDialogTask(activity, activity, string));
                    GroupAccountModel groupAccountModel = new GroupAccountModel();
                    groupAccountModel.setMobileNumber(DateUtils.getMobileNumber(mobileText));
                    groupAccountModel.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(groupAccountModel);
                    try {
                        TransactionRepository transactionRepository = activity.bankingServicesActions;
                        // When the repository is null, it goes to Intrinsics.throwUninitializedPropertyAccessException and no request is made.
                        if (transactionRepository == null) Intrinsics.throwUninitializedPropertyAccessException("bankingServicesActions");
                        else transactionRepository.requestGroupOtp(activity);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        // Posted to uiHandler after the earlier ProgressDialogTask, so it runs
                        // after the progress is shown.
                        activity.uiHandler.post(() -> activity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    inputLayout.setError(DateUtils.validateMobileNumber(activity, mobileText.getText().toString()));
                }
                break;
            }
            case 2: {
                // GroupAccountPaymentActivity
                EditText mobileText = input;
                GroupAccountPaymentActivity activity = (GroupAccountPaymentActivity) owner;
                TextInputLayout inputLayout = layout;
                int SEND_SMS_REQUEST_CODE = GroupAccountPaymentActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                if (!TextUtils.isEmpty(mobileText.getText()) && DateUtils.validateMobileNumber(activity, mobileText.getText().toString()) == null) {
                    activity.hideKeyboard(activity, mobileText.getWindowToken());
                    String string = activity.getString(R.string.sending_otp);
                    activity.uiHandler.post(new BaseSessionActivity.ProgressDialogTask(activity, activity, string));
                    GroupAccountModel groupAccountModel = new GroupAccountModel();
                    groupAccountModel.setMobileNumber(DateUtils.getMobileNumber(mobileText));
                    groupAccountModel.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(groupAccountModel);
                    try {
                        TransactionRepository transactionRepository = activity.bankingServicesActions;
                        // A null bankingServicesActions throws
                        // UninitializedPropertyAccessException, which this catch does not handle,
                        // so the exception leaves onClick after the progress has already been
                        // posted.
                        if (transactionRepository == null) Intrinsics.throwUninitializedPropertyAccessException("bankingServicesActions");
                        else transactionRepository.requestGroupOtp(activity);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        activity.uiHandler.post(() -> activity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    inputLayout.setError(DateUtils.validateMobileNumber(activity, mobileText.getText().toString()));
                }
                break;
            }
            case 3: {
                // PayActivity
                PayActivity activity = (PayActivity) owner;
                EditText mobileText = input;
                TextInputLayout inputLayout = layout;
                int TYPE_DONATIONS = PayActivity.DEFAULT_INDEX;
                Objects.requireNonNull(activity);
                if (!TextUtils.isEmpty(mobileText.getText()) && DateUtils.validateMobileNumber(activity, mobileText.getText().toString()) == null) {
                    activity.hideKeyboard(activity, mobileText.getWindowToken());
                    String str = activity.getString(R.string.sending_otp);
                    activity.uiHandler.post(new BaseSessionActivity.ProgressDialogTask(activity, activity, str));
                    GroupAccountModel model = new GroupAccountModel();
                    model.setMobileNumber(DateUtils.getMobileNumber(mobileText));
                    model.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(model);
                    try {
                        // PayActivity keeps its request object in the repository field, not in
                        // bankingServicesActions.
                        activity.repository.requestGroupOtp(activity);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        activity.uiHandler.post(() -> activity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    inputLayout.setError(DateUtils.validateMobileNumber(activity, mobileText.getText().toString()));
                }
                break;
            }
            case 4: {
                // TransferActivity
                TransferActivity activity = (TransferActivity) owner;
                EditText mobile = input;
                TextInputLayout layout = this.layout;
                Integer num = TransferActivity.TYPE_FROM;
                Objects.requireNonNull(activity);
                if (!TextUtils.isEmpty(mobile.getText()) && DateUtils.validateMobileNumber(activity, mobile.getText().toString()) == null) {
                    activity.hideKeyboard(activity, mobile.getWindowToken());
                    String str = activity.getString(R.string.sending_otp);
                    activity.uiHandler.post(new BaseSessionActivity.ProgressDialogTask(activity, activity, str));
                    GroupAccountModel model = new GroupAccountModel();
                    model.setMobileNumber(DateUtils.getMobileNumber(mobile));
                    model.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(model);
                    try {
                        // TransferActivity sends the request through its presenter field.
                        activity.transferPresenter.requestGroupOtp(activity);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        activity.uiHandler.post(() -> activity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    layout.setError(DateUtils.validateMobileNumber(activity, mobile.getText().toString()));
                }
                break;
            }
            default: {
                // Default branch: covers every type outside 0–4 and expects an
                // ElectricityPaymentFragment owner.
                ElectricityPaymentFragment fragment = (ElectricityPaymentFragment) owner;
                EditText mobileText = input;
                TextInputLayout inputLayout = layout;
                int UNKNOWN_HOST_STATE = ElectricityPaymentFragment.DEFAULT_VALUE;
                Objects.requireNonNull(fragment);
                // The host activity from getActivity() is the validation context, so the fragment
                // must be attached when clicked.
                if (!TextUtils.isEmpty(mobileText.getText()) && DateUtils.validateMobileNumber(fragment.getActivity(), mobileText.getText().toString()) == null) {
                    fragment.hideKeyboard(fragment.getActivity(), mobileText.getWindowToken());
                    // Here progress is shown directly rather than posted to a handler, and
                    // presenter is cast to TransactionRepository before the request.
                    fragment.showProgress(fragment.getActivity(), fragment.getString(R.string.sending_otp));
                    GroupAccountModel groupAccountModel = new GroupAccountModel();
                    groupAccountModel.setMobileNumber(DateUtils.getMobileNumber(mobileText));
                    groupAccountModel.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(groupAccountModel);
                    try {
                        ((TransactionRepository) fragment.presenter).requestGroupOtp(fragment);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        // The exception is reported directly on the click's thread, with no
                        // handler post.
                        fragment.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
                    }
                } else {
                    inputLayout.setError(DateUtils.validateMobileNumber(fragment.getActivity(), mobileText.getText().toString()));
                }
                break;
            }
        }
    }

    /**
     * Accepts any owner, including the fragment needed by the default branch. The owner argument
     * comes first here, unlike in the other constructor.
     */
    public OtpSendClickListener(Object owner, EditText input, TextInputLayout layout, int type) {
        this.type = type;
        this.owner = owner;
        this.input = input;
        this.layout = layout;
    }
}
