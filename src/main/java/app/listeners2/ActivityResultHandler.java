/*
 * Routes results and a dialog click to one activity or fragment, chosen by an integer type code.
 * In onChanged, each branch casts target and the incoming ApiResult, closes that screen's progress
 * indicator, and passes the message to notifyFailure on failure or the data to notifyResult on
 * success. OfferActivity and VoucherActivity only close the progress on success, and
 * DashboardFragment sends its failure through the host activity's UI thread. onClick handles
 * DSTVActivity's dialog: the positive button closes the dialog and continues, and the negative
 * button finishes the activity.
 */
package app.listeners2;

import android.view.View;

import androidx.lifecycle.Observer;

import app.dashboard.DashboardFragment;
import app.dashboard.FailedStatusRunnable;
import app.masterdata.ResultListener.ResultStatus;
import com.orhanobut.dialogplus.DialogPlus;
import storage.ApiResult;

import kotlin.jvm.internal.Intrinsics;
import com.allanor.customer.R;
import com.allanor.customer.ui.CashBackListActivity;
import com.allanor.customer.ui.CurrencyConversionActivity;
import com.allanor.customer.ui.DSTVActivity;
import com.allanor.customer.ui.ElectricityListActivity;
import com.allanor.customer.ui.GovernmentPaymentActivity;
import com.allanor.customer.ui.NRAPaymentActivity;
import com.allanor.customer.ui.NewBIllPaymentActivity;
import com.allanor.customer.ui.OfferActivity;
import com.allanor.customer.ui.RewardsActivity;
import com.allanor.customer.ui.VoucherActivity;

import static app.masterdata.ResultListener.ResultStatus.FAILED;
import static app.masterdata.ResultListener.ResultStatus.SUCCESS;

/**
 * One instance is bound to one target and one type code for its whole life. It can act as a
 * LiveData observer and as a DialogPlus click listener. Observer is implemented raw, so onChanged
 * receives a plain Object and casts it itself.
 */
public final class ActivityResultHandler implements Observer, com.orhanobut.dialogplus.OnClickListener {
    /**
     * Selects the branch in onChanged. Any value not listed there, such as 2 or a negative number,
     * reaches the default branch and is treated as a DashboardFragment.
     */
    public final int type;
    /**
     * Kept as Object and cast inside each branch, so a target that does not match the type code
     * fails with ClassCastException only when a result arrives or a click happens.
     */
    public final Object target;

    public ActivityResultHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onChanged(Object resultObj) {
        // Every branch follows the same order: cast, null-check the target, close the progress,
        // then report. Only the receiving class and what happens on success differ between them.
        switch (type) {
            case 0: {
                // CashBackListActivity
                CashBackListActivity activity = (CashBackListActivity) target;
                // A null resultObj passes this cast but then throws NullPointerException when
                // result.success is read.
                ApiResult result = (ApiResult) resultObj;
                int PERMISSION_REQUEST = CashBackListActivity.DEFAULT_FLAG;
                // Throws before any UI call if the cast target is null, so a missing screen is
                // reported here rather than deeper in the branch.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Closed before the success test, so the indicator goes away whether the call
                // succeeded or failed.
                activity.dismissProgress();
                // On failure the message goes to notifyFailure with FAILED. On success the payload
                // in result.data goes to notifyResult with SUCCESS.
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    activity.notifyResult(resultStatus, result.data);
                }
                break;
            }
            case 1: {
                // CurrencyConversionActivity
                CurrencyConversionActivity activity = (CurrencyConversionActivity) target;
                ApiResult result = (ApiResult) resultObj;
                int PERMISSION_REQUEST = CurrencyConversionActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.dismissProgress();
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    activity.notifyResult(resultStatus, result.data);
                }
                break;
            }
            case 3: {
                // ElectricityListActivity
                ElectricityListActivity activity = (ElectricityListActivity) target;
                ApiResult result = (ApiResult) resultObj;
                int PERMISSION_REQUEST = ElectricityListActivity.DEFAULT_FLAG;
                // This branch has no explicit null check, so a null target fails here at
                // dismissProgress instead.
                activity.dismissProgress();
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    activity.notifyResult(resultStatus, result.data);
                }
                break;
            }
            case 4: {
                // GovernmentPaymentActivity
                GovernmentPaymentActivity activity = (GovernmentPaymentActivity) target;
                ApiResult result = (ApiResult) resultObj;
                int PERMISSION_REQUEST = GovernmentPaymentActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.dismissProgress();
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    activity.notifyResult(resultStatus, result.data);
                }
                break;
            }
            case 5: {
                // NRAPaymentActivity
                NRAPaymentActivity activity = (NRAPaymentActivity) target;
                ApiResult result = (ApiResult) resultObj;
                int PERMISSION_REQUEST = NRAPaymentActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.dismissProgress();
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    activity.notifyResult(resultStatus, result.data);
                }
                break;
            }
            case 6: {
                // NewBIllPaymentActivity
                NewBIllPaymentActivity activity = (NewBIllPaymentActivity) target;
                ApiResult result = (ApiResult) resultObj;
                int PERMISSION_REQUEST = NewBIllPaymentActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.dismissProgress();
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    activity.notifyResult(resultStatus, result.data);
                }
                break;
            }
            case 7: {
                // OfferActivity
                OfferActivity activity = (OfferActivity) target;
                ApiResult response = (ApiResult) resultObj;
                int FLASH_FREQ_IN_MS = OfferActivity.DEFAULT_STATE;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The progress is closed here and closed again on success, so a successful result
                // only closes the indicator and response.data is not passed on.
                activity.dismissProgress();
                if (!response.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, response.message);
                } else {
                    activity.dismissProgress();
                }
                break;
            }
            case 8: {
                // RewardsActivity
                RewardsActivity activity = (RewardsActivity) target;
                ApiResult result = (ApiResult) resultObj;
                int PERMISSION_REQUEST = RewardsActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.dismissProgress();
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    activity.notifyResult(resultStatus, result.data);
                }
                break;
            }
            case 9: {
                // VoucherActivity
                VoucherActivity activity = (VoucherActivity) target;
                ApiResult result = (ApiResult) resultObj;
                int WARN_INTERVAL_IN_MS = VoucherActivity.DEFAULT_FLAG;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // As in the OfferActivity branch, success only closes the progress again and never
                // calls notifyResult.
                activity.dismissProgress();
                if (!result.success) {
                    ResultStatus resultStatus = FAILED;
                    activity.notifyFailure(resultStatus, result.message);
                } else {
                    activity.dismissProgress();
                }
                break;
            }
            default: {
                // DashboardFragment
                DashboardFragment fragment = (DashboardFragment) target;
                ApiResult response = (ApiResult) resultObj;
                int TRANSACTION_SNACKBAR_INTERVAL_IN_MS = DashboardFragment.DEFAULT_STATE;
                fragment.dismissProgress();
                if (!response.success) {
                    String str = response.message;
                    // The failure is wrapped in FailedStatusRunnable and run on the host
                    // activity's UI thread. Fragment.getActivity() returns null once the fragment
                    // is detached, so this path needs the fragment to be attached.
                    fragment.getActivity().runOnUiThread(new FailedStatusRunnable(fragment, FAILED, str));
                } else {
                    ResultStatus resultStatus = SUCCESS;
                    // The success path calls the fragment directly on the current thread, unlike
                    // the failure path.
                    fragment.notifyResult(resultStatus, response.data);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(DialogPlus dialogController, View view) {
        // DSTVActivity
        DSTVActivity activity = (DSTVActivity) target;
        int INTENT_REQ_CODE_SINGLE = DSTVActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The dialog is dismissed before proceed(), so it is already closed when the next step
        // starts.
        if (view.getId() == R.id.positive_btn) {
            dialogController.dismiss();
            activity.proceed();
        } else if (view.getId() == R.id.negative_btn) {
            // Finishes the activity without dismissing the dialog first.
            activity.finish();
        }
    }
}
