/*
 * Hands a LiveData ApiResult to the screen that kind picks. Most branches hide progress and then
 * call notifyFailure with the message when success is false, or notifyResult with the data when it
 * is true. Kind 1 does not forward data on success, kind 2 shows an error message on failure, kind
 * 7 dismisses the fragment's progress, and the fallback branch hides progress on the host
 * activity. The same object also serves as a DialogPlus click listener that dismisses the dialog
 * and removes the activity's current fragment.
 */
package app.listeners2

import android.view.View
import com.allanor.customer.R
import com.allanor.customer.ui.AirTimeActivity
import com.allanor.customer.ui.BaseSessionActivity
import com.allanor.customer.ui.CashBackActivity
import com.allanor.customer.ui.DSTVActivity
import com.allanor.customer.ui.ElectricityPaymentActivity
import com.allanor.customer.ui.GroupAccountPaymentActivity
import com.allanor.customer.ui.RedeemActivity
import com.allanor.customer.ui.RewardsListActivity
import storage.ApiResult
import app.masterdata.ResultListener
import app.dashboard.ElectricityPaymentFragment
import app.dashboard.TransactionPinFragment
import androidx.lifecycle.Observer
import com.orhanobut.dialogplus.OnClickListener
import com.orhanobut.dialogplus.DialogPlus

/**
 * kind picks which type target is cast to. There is no case 3, so kind 3 falls to the
 * TransactionPinFragment branch. onClick always casts target to
 * ElectricityPaymentActivity.DialogTask, whatever kind is.
 */
class DispatchHandler(@JvmField val target: Any, @JvmField val kind: Int) : Observer<Any>,
    OnClickListener {

    /**
     * result is cast to the non-null type ApiResult in every branch, so a null or non-ApiResult
     * value throws instead of reaching the screen.
     */
    override fun onChanged(result: Any?) {
        when (kind) {
            0 -> {
                val targetParent = target as AirTimeActivity

                val apiResult: ApiResult = result as ApiResult
                targetParent.hideProgress()
                if (!apiResult.success) {
                    targetParent.notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message)
                } else {
                    targetParent.notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data)
                }
            }
            1 -> {
                val targetParent = target as CashBackActivity

                val apiResult: ApiResult = result as ApiResult
                targetParent.hideProgress()
                if (!apiResult.success) {
                    targetParent.notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message)
                } else {
                    // On success, kind 1 only hides progress a second time; CashBackActivity gets
                    // no notifyResult call.
                    targetParent.hideProgress()
                }
            }
            2 -> {
                val targetParent = target as DSTVActivity

                val apiResult: ApiResult = result as ApiResult
                targetParent.hideProgress()
                // On failure, kind 2 shows the message through showErrorMessage rather than
                // notifyFailure.
                if (!apiResult.success) {
                    targetParent.hideProgress()
                    targetParent.showErrorMessage(apiResult.message)
                } else {
                    targetParent.notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data)
                }
            }
            4 -> {
                val targetParent = target as GroupAccountPaymentActivity

                val apiResult: ApiResult = result as ApiResult
                targetParent.hideProgress()
                if (!apiResult.success) {
                    targetParent.notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message)
                } else {
                    targetParent.notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data)
                }
            }
            5 -> {
                val targetParent = target as RedeemActivity

                val apiResult: ApiResult = result as ApiResult
                targetParent.hideProgress()
                if (!apiResult.success) {
                    targetParent.notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message)
                } else {
                    targetParent.notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data)
                }

            }
            6 -> {
                val targetParent = target as RewardsListActivity

                val apiResult: ApiResult = result as ApiResult
                targetParent.hideProgress()
                if (!apiResult.success) {
                    targetParent.notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message)
                } else {
                    targetParent.notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data)
                }
            }
            7 -> {
                val targetParent = target as ElectricityPaymentFragment

                val apiResult: ApiResult = result as ApiResult
                // The fragment uses dismissProgress instead of hideProgress.
                targetParent.dismissProgress()

                if (!apiResult.success) {
                    targetParent.notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message)
                } else {
                    targetParent.notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data)
                }
            }

            else -> {
                // Progress is hidden on the object returned by requireActivity(), which must be a BaseSessionActivity.
                val targetParent = target as TransactionPinFragment

                val dataModelApiResult: ApiResult = result as ApiResult
                (targetParent.requireActivity() as BaseSessionActivity).hideProgress()
                if (!dataModelApiResult.success) {
                    targetParent.notifyFailure(ResultListener.ResultStatus.FAILED, dataModelApiResult.message)
                } else {
                    targetParent.notifyResult(ResultListener.ResultStatus.SUCCESS, dataModelApiResult.data)
                }
            }
        }
    }

    /**
     * Only positive_btn is handled; a click on any other view leaves the dialog open and changes
     * nothing.
     */
    override fun onClick(controller: DialogPlus, view: View) {
        val instantiator = target as ElectricityPaymentActivity.DialogTask

        when (view.id) {
            R.id.positive_btn -> {
                // The dialog is dismissed before the fragment is removed, and this happens even
                // when currentFragment is null.
                controller.dismiss()
                val activity = instantiator.activity
                if (activity.currentFragment != null) {
                    val manager = activity.supportFragmentManager
                    val transaction = manager.beginTransaction()
                    transaction.remove(instantiator.activity.currentFragment!!)
                    // commit schedules the removal on the fragment manager, and currentFragment is
                    // set to null right away, so a second click skips the removal.
                    transaction.commit()
                    instantiator.activity.currentFragment = null
                }
            }
        }
    }
}
