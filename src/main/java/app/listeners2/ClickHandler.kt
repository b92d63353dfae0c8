/*
 * Routes one click to one of several screens, with kind choosing the type that target is cast to
 * and the branch that runs. Some branches check form input and write field errors, and others
 * start a network request or an activity. Data moves between steps through
 * EotWalletApplication.setModelToTakeAction, so a later step, such as the PIN dialog or the
 * request sender, reads whichever model was stored last. Branches that send a request first post a
 * progress dialog and make the activity the listener of bankingServicesActions, so the response
 * comes back to that activity.
 */
package app.listeners2

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.allanor.customer.EotWalletApplication
import com.allanor.customer.R
import com.allanor.customer.model.DsTvModel
import com.allanor.customer.model.RedeemModel
import com.allanor.customer.model.TransactionBaseModel
import com.allanor.customer.ui.AirTimeActivity
import com.allanor.customer.ui.BaseSessionActivity.ProgressDialogTask
import com.allanor.customer.ui.DSTVActivity
import com.allanor.customer.ui.RedeemActivity
import com.allanor.customer.ui.RewardsActivity
import com.allanor.customer.ui.RewardsListActivity
import com.allanor.customer.ui.TransactionPinDialogActivity
import app.dashboard.DashboardFragment
import app.error.CodedException
import app.delivery.ArrayUtils
import app.ui2.WalletUtils
import json.JsonParser
import util.DateUtils
import java.util.HashMap

/**
 * kind must match the runtime type of target, because each branch casts target without a check and
 * a mismatched pair throws ClassCastException only when clicked.
 */
class ClickHandler(@JvmField val target: Any, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as AirTimeActivity).onClick(v)
            1 -> (target as DSTVActivity).run {
                // Errors from the last attempt are cleared and their fields forgotten first, so
                // this attempt's message shows only on its own field.
                errorLayout?.error = null
                errorSpinner?.error = null
                errorLayout = null
                errorSpinner = null
                var message: String? = null
                // The number must be non-empty and at least 10 characters long; a 9-character
                // entry goes to the else branch, which marks cardNumberLayout.
                val isValid = !TextUtils.isEmpty(binding!!.cardNumber.text) && binding!!.cardNumber.text.length >= 10
                if (isValid) {
                    //Check for confirm smart card no.
                    if (TextUtils.isEmpty(binding!!.confirmCardNumber.text)) {
                        errorLayout = binding!!.confirmCardLayout
                        errorField = binding!!.confirmCardNumber
                        message = "Please confirm smart card number"
                    } else if (!binding!!.cardNumber.text.toString()
                            .equals(binding!!.confirmCardNumber.text.toString(), ignoreCase = true)
                    ) {
                        errorLayout = binding!!.confirmCardLayout
                        errorField = binding!!.confirmCardNumber
                        message = "Smart card number does not matched"
                    } else if (binding!!.packageSpinner.selectedItemPosition == 0) {
                        //Check for selected package
                        errorSpinner = binding!!.packageSpinner
                        errorField = null
                        message = "Please choose a package"
                    } else {
                        val selectedPlan = binding!!.packageSpinner.selectedItem as String
                        selectedPlan.split(" ")
                        val dsTvModel = DsTvModel()
                        // The ISD code for 728 is placed directly in front of the formatted mobile
                        // number, with no separator.
                        dsTvModel.mobileNumber = "${ArrayUtils.getCountryIsdCode(728)}${DateUtils.formatMobileNumber(EotWalletApplication.instance.userMobile)}"
                        dsTvModel.cardSerialNo = binding!!.cardNumber.text.toString()
                        dsTvModel.selectedPlan = selectedPlan
                        dsTvModel.remarks = binding!!.remarks.text.toString()
                        // packageNames and packagePrices are keyed by the spinner's display
                        // string; if that string has no entry, packageName and amount become null.
                        dsTvModel.packageName = packageNames[selectedPlan]
                        dsTvModel.amount = packagePrices[selectedPlan]?.toDouble()
                        dsTvModel.selectedPlanPrice = WalletUtils.formatAmountString(packagePrices[selectedPlan])

                        // adding the data model to application to get the user entered pin
                        EotWalletApplication.setModelToTakeAction(dsTvModel)

                        // The PIN result comes back through onActivityResult with pinRequestCode;
                        // the stored DsTvModel is what that step acts on.
                        val intent1 = Intent(this, TransactionPinDialogActivity::class.java)
                        intent1.putExtra("key", 20)
                        startActivityForResult(intent1, pinRequestCode)
                    }
                } else {
                    errorLayout = binding!!.cardNumberLayout
                    errorField = binding!!.cardNumber
                    message = "Please enter a valid smart card number"
                }
                // When validation passes, message stays null and both error holders were cleared
                // above, so no error text appears.
                errorLayout?.error = message
                errorSpinner?.error = message
                errorField?.requestFocus()
            }
            2 -> {
                (target as RedeemActivity).run {
                    var valid = true
                    // A null rewardPoints skips the available points check. An empty or
                    // non-numeric entry shows a field error.
                    val enteredPoints = binding!!.pointsInput.text.toString().toLongOrNull()
                    if (enteredPoints == null) {
                        binding!!.pointsLayout.error = "Please enter points to redeem"
                        valid = false
                    } else if (rewardsModel.rewardPoints != null && rewardsModel.rewardPoints!!.toLong() < enteredPoints) {
                        binding!!.pointsLayout.error = getString(R.string.please_enter_value_less_then_available_points)
                        valid = false
                    }

                    if (valid) {
                        var valMsgs: String = getString(R.string.validating)
                        // The progress dialog is posted to uiHandler before the request is built.
                        uiHandler.post(ProgressDialogTask(this, this, valMsgs))
                        val redeemModel = RedeemModel()
                        // This text was already parsed once at the check above, so here it gives
                        // the same value as enteredPoints.
                        redeemModel.redeemPoints = binding!!.pointsInput.text.toString().toLong()
                        EotWalletApplication.setModelToTakeAction(redeemModel)

                        val bankingServicesActions = this.bankingServicesActions
                        bankingServicesActions.listener = this
                        try {
                            // The model stored just above is read back, given the app id and
                            // transaction type 721, and then stored again, so the stored copy
                            // carries both values.
                            val model = EotWalletApplication.getModelToTakeAction<RedeemModel>()
                            model.applicationId = EotWalletApplication.instance.getAppId()
                            model.transactionType = 721
                            EotWalletApplication.setModelToTakeAction(model)

                            val callParams = HashMap<String, String>()
                            callParams["applicationId"] = EotWalletApplication.instance.getAppId()
                            // Because listener was set to this, the response goes back to
                            // RedeemActivity.
                            bankingServicesActions.sendRequest(model, "loyality/validateRewardPoint", callParams, false)
                        } catch (e: CodedException) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            3 -> {
                val targetParent = target as RewardsActivity
                val loading = targetParent.getString(R.string.fetching)
                targetParent.uiHandler.post(ProgressDialogTask(targetParent, targetParent, loading))
                val requestHandler = targetParent.bankingServicesActions

                requestHandler.listener = targetParent
                // transactionType is set after fillBaseFields, so it ends up as 728 whatever that
                // call wrote.
                val baseModel = TransactionBaseModel().also {
                    it.applicationId = EotWalletApplication.instance.getAppId()
                    requestHandler.fillBaseFields(it)
                    it.transactionType = 728
                }
                EotWalletApplication.setModelToTakeAction(baseModel)

                val callParams = HashMap<String, String>().also {
                    it["applicationId"] = EotWalletApplication.instance.getAppId()
                }
                requestHandler.sendRequest(baseModel, "loyality/voucherCouponStatement", callParams, false)
            }

            4 -> {
                val targetParent = target as RewardsListActivity

                val intent = Intent(targetParent, RedeemActivity::class.java)
                try {
                    // The rewards model is passed as JSON under "extra_json"; if toJson throws
                    // CodedException, RedeemActivity is not started.
                    intent.putExtra("extra_json", JsonParser.toJson(targetParent.rewardsModel))
                    targetParent.startActivity(intent)

                } catch (e: CodedException) {
                    e.printStackTrace()
                }

            }
            else -> {
                // Every kind outside 0 to 4, negatives included, ends up here.
                val targetParent = target as DashboardFragment
                targetParent.mainCallback.onClicked()
            }
        }
    }
}
