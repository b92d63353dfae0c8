/*
 * Handles the action button beside a mobile number field on six screens, picking the screen by the
 * kind given at construction. Every branch follows the same path: validate the number, and on
 * failure show the validator's message on the input layout. On success it hides the keyboard,
 * shows a sending-OTP progress dialog, stores a GroupAccountModel with that number and group type
 * false as the application's model to act on, and asks the screen's repository, view model or
 * presenter for a group OTP. The model is always stored before the request, and a CodedException
 * from it goes to the screen's notifyException with status EXCEPTION.
 */
package app.listeners2;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.textfield.TextInputLayout;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.GroupAccountModel;
import com.allanor.customer.ui.BaseSessionActivity;
import com.allanor.customer.ui.BaseSessionActivity.ProgressDialogTask;
import com.allanor.customer.ui.CurrencyConversionActivity;
import com.allanor.customer.ui.NRAPaymentActivity;
import com.allanor.customer.ui.NewBIllPaymentActivity;
import com.allanor.customer.ui.WalletToBankTransferActivity;
import com.allanor.customer.ui.fragments.DirectFundTransferFragment;

import app.dashboard.SmsCashFragment;
import app.error.CodedException;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import util.DateUtils;

public final class FieldActionClickListener implements View.OnClickListener {

    /**
     * 0 to 4 pick the currency conversion, NRA payment, new bill payment, wallet-to-bank and
     * direct fund transfer branches; any other value picks the SMS cash branch.
     */
    public final int kind;
    /**
     * The field holding the mobile number that is validated and sent.
     */
    public final EditText text;
    /**
     * Declared as Object because kinds 4 and above hold fragments. Each branch casts it to the
     * type it needs, and a mismatch throws ClassCastException.
     */
    public final Object owner;
    /**
     * Receives the validation message when the number is rejected.
     */
    public final TextInputLayout layout;

    /**
     * Takes an activity owner. It sets the same fields as the other constructor, and only the
     * parameter order differs.
     */
    public FieldActionClickListener(EditText text, BaseSessionActivity owner, TextInputLayout layout, int kind) {
        this.kind = kind;
        this.text = text;
        this.owner = owner;
        this.layout = layout;
    }

    /**
     * Accepts any owner, which the fragment branches need.
     */
    public FieldActionClickListener(Object owner, EditText text, TextInputLayout layout, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        EditText editText;
        TextInputLayout layout;
        CurrencyConversionActivity currencyActivity;
        NRAPaymentActivity nraPaymentActivity;
        NewBIllPaymentActivity newBillPaymentActivity;
        WalletToBankTransferActivity bankTransferActivity;
        DirectFundTransferFragment directFundFragment;
        SmsCashFragment smsCashFragment;

        switch (kind) {
            // Currency conversion screen. The progress dialog and any CodedException are both
            // posted to the screen's UI handler.
            case 0: {
                editText = text;
                currencyActivity = (CurrencyConversionActivity) owner;
                layout = this.layout;
                Intrinsics.checkNotNullParameter(currencyActivity, "this$0");
                // validateMobileNumber returns null for an accepted number. Otherwise it returns the
                // message shown on the layout. Empty text never reaches the OTP request.
                if (!TextUtils.isEmpty(editText.getText()) && DateUtils.validateMobileNumber(currencyActivity, editText.getText().toString()) == null) {
                    // Hides the keyboard using the field's window token before the progress dialog
                    // appears.
                    currencyActivity.hideKeyboard(currencyActivity, editText.getWindowToken());
                    String progressString = currencyActivity.getString(R.string.sending_otp);
                    currencyActivity.uiHandler.post(new ProgressDialogTask(currencyActivity, currencyActivity, progressString));
                    GroupAccountModel model = new GroupAccountModel();
                    // DateUtils.getMobileNumber takes the field itself, not the string that was
                    // just validated.
                    model.setMobileNumber(DateUtils.getMobileNumber(editText));
                    model.setGroupType(false);
                    // Stored application-wide before the OTP request is sent.
                    EotWalletApplication.setModelToTakeAction(model);
                    try {
                        // An unset repository throws UninitializedPropertyAccessException, which
                        // the CodedException handler below does not catch.
                        TransactionRepository actions = currencyActivity.bankingServicesActions;
                        if (actions == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bankingServicesActions");
                            throw null;
                        }
                        // A CodedException is shown after the progress posted above, so that its
                        // dismiss closes it.
                        actions.requestGroupOtp(currencyActivity);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        // The exception reaches notifyException through the UI handler, with
                        // status EXCEPTION.
                        currencyActivity.uiHandler.post(() -> currencyActivity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    // The error shown comes from a second validateMobileNumber call on the same text.
                    layout.setError(DateUtils.validateMobileNumber(currencyActivity, editText.getText().toString()));
                }
                break;
            }
            // NRA payment screen: the same steps and posting order as kind 0, using this screen's
            // repository.
            case 1: {
                editText = text;
                nraPaymentActivity = (NRAPaymentActivity) owner;
                layout = this.layout;
                Intrinsics.checkNotNullParameter(nraPaymentActivity, "this$0");
                if (!TextUtils.isEmpty(editText.getText()) && DateUtils.validateMobileNumber(nraPaymentActivity, editText.getText().toString()) == null) {
                    nraPaymentActivity.hideKeyboard(nraPaymentActivity, editText.getWindowToken());
                    String progressString = nraPaymentActivity.getString(R.string.sending_otp);
                    nraPaymentActivity.uiHandler.post(new ProgressDialogTask(nraPaymentActivity, nraPaymentActivity, progressString));
                    GroupAccountModel model = new GroupAccountModel();
                    model.setMobileNumber(DateUtils.getMobileNumber(editText));
                    model.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(model);
                    try {
                        TransactionRepository actions = nraPaymentActivity.bankingServicesActions;
                        if (actions == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bankingServicesActions");
                            throw null;
                        }
                        actions.requestGroupOtp(nraPaymentActivity);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        nraPaymentActivity.uiHandler.post(() -> nraPaymentActivity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    // An empty or rejected number starts no request; only the layout error
                    // changes.
                    layout.setError(DateUtils.validateMobileNumber(nraPaymentActivity, editText.getText().toString()));
                }
                break;
            }
            // New bill payment screen: the same flow as kinds 0 and 1.
            case 2: {
                editText = text;
                newBillPaymentActivity = (NewBIllPaymentActivity) owner;
                layout = this.layout;
                Intrinsics.checkNotNullParameter(newBillPaymentActivity, "this$0");
                if (!TextUtils.isEmpty(editText.getText()) && DateUtils.validateMobileNumber(newBillPaymentActivity, editText.getText().toString()) == null) {
                    newBillPaymentActivity.hideKeyboard(newBillPaymentActivity, editText.getWindowToken());
                    String progressString = newBillPaymentActivity.getString(R.string.sending_otp);
                    newBillPaymentActivity.uiHandler.post(new ProgressDialogTask(newBillPaymentActivity, newBillPaymentActivity, progressString));
                    GroupAccountModel model = new GroupAccountModel();
                    model.setMobileNumber(DateUtils.getMobileNumber(editText));
                    model.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(model);
                    try {
                        TransactionRepository actions = newBillPaymentActivity.bankingServicesActions;
                        if (actions == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bankingServicesActions");
                            throw null;
                        }
                        actions.requestGroupOtp(newBillPaymentActivity);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        newBillPaymentActivity.uiHandler.post(() -> newBillPaymentActivity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                    }
                } else {
                    layout.setError(DateUtils.validateMobileNumber(newBillPaymentActivity, editText.getText().toString()));
                }
                break;
            }
            // Wallet-to-bank screen. The test is the negation of the other branches' test, so an
            // empty or rejected number sets the error and returns early.
            case 3: {
                bankTransferActivity = (WalletToBankTransferActivity) owner;
                editText = text;
                layout = this.layout;
                // Example: empty text makes isEmpty true, so validation of the number is skipped
                // here and only the error message below is computed.
                if (TextUtils.isEmpty(editText.getText()) || DateUtils.validateMobileNumber(bankTransferActivity, editText.getText().toString()) != null) {
                    layout.setError(DateUtils.validateMobileNumber(bankTransferActivity, editText.getText().toString()));
                    return;
                }

                bankTransferActivity.hideKeyboard(bankTransferActivity, editText.getWindowToken());
                String progressString = bankTransferActivity.getString(R.string.sending_otp);
                bankTransferActivity.uiHandler.post(new ProgressDialogTask(bankTransferActivity, bankTransferActivity, progressString));
                GroupAccountModel model = new GroupAccountModel();
                model.setMobileNumber(DateUtils.getMobileNumber(editText));
                model.setGroupType(false);
                EotWalletApplication.setModelToTakeAction(model);
                try {
                    // Here the OTP request goes through the screen's view model instead of a
                    // banking repository.
                    bankTransferActivity.viewModel.requestGroupOtp(bankTransferActivity);
                } catch (CodedException e) {
                    e.printStackTrace();
                    // As in the other activity branches, the error is posted to the UI handler.
                    bankTransferActivity.uiHandler.post(() -> bankTransferActivity.notifyException(ResultListener.ResultStatus.EXCEPTION, e));
                }
                break;
            }
            // Direct fund transfer fragment. The host activity from getActivity supplies the
            // context for validation, keyboard hiding and the progress dialog.
            case 4: {
                editText = text;
                directFundFragment = (DirectFundTransferFragment) owner;
                layout = this.layout;
                if (!TextUtils.isEmpty(editText.getText()) && DateUtils.validateMobileNumber(directFundFragment.getActivity(), editText.getText().toString()) == null) {
                    directFundFragment.hideKeyboard(directFundFragment.getActivity(), editText.getWindowToken());
                    // Unlike the activity branches, the progress dialog is shown directly rather
                    // than posted, so it is up before the request starts.
                    directFundFragment.showProgress(directFundFragment.getActivity(), directFundFragment.getString(R.string.sending_otp));
                    GroupAccountModel model = new GroupAccountModel();
                    model.setMobileNumber(DateUtils.getMobileNumber(editText));
                    model.setGroupType(false);
                    EotWalletApplication.setModelToTakeAction(model);
                    try {
                        // The fragment's presenter makes the request, with the fragment as its
                        // argument.
                        directFundFragment.presenter.requestGroupOtp(directFundFragment);
                    } catch (CodedException e) {
                        e.printStackTrace();
                        // Reported directly on the calling thread, not posted.
                        directFundFragment.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
                    }
                } else {
                    layout.setError(DateUtils.validateMobileNumber(directFundFragment.getActivity(), editText.getText().toString()));
                }
                break;
            }
            // SMS cash fragment: the early-return test of kind 3 with the fragment steps of kind
            // 4.
            default:
                editText = text;
                smsCashFragment = (SmsCashFragment) owner;
                layout = this.layout;
                if (TextUtils.isEmpty(editText.getText()) || DateUtils.validateMobileNumber(smsCashFragment.getActivity(), editText.getText().toString()) != null) {
                    layout.setError(DateUtils.validateMobileNumber(smsCashFragment.getActivity(), editText.getText().toString()));
                    return;
                }

                smsCashFragment.hideKeyboard(smsCashFragment.getActivity(), editText.getWindowToken());
                // The progress dialog is shown directly with the host activity as context, before
                // the model is built.
                smsCashFragment.showProgress(smsCashFragment.getActivity(), smsCashFragment.getString(R.string.sending_otp));
                GroupAccountModel model = new GroupAccountModel();
                model.setMobileNumber(DateUtils.getMobileNumber(editText));
                model.setGroupType(false);
                EotWalletApplication.setModelToTakeAction(model);
                try {
                    // The OTP request goes through this fragment's presenter.
                    smsCashFragment.presenter.requestGroupOtp(smsCashFragment);
                } catch (CodedException e) {
                    e.printStackTrace();
                    // Reported directly, as in kind 4.
                    smsCashFragment.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
                }
        }

    }
}
