/*
 * Applies a bill presentment reply to the bill payment screen on the UI thread. On SUCCESS, the
 * returned BillPayment becomes the app-wide transaction and fills the fragment's consumer name,
 * amount and date fields. Making the reply layout visible sends the fragment's next submit to
 * confirmation instead of a new fetch. On FAILED, an error dialog shows the model's message
 * description.
 */
package app.dashboard;

import android.view.View;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.ui.BillPaymentActivity;

import java.util.Date;

import app.masterdata.ResultListener;
import app.ui.AlertHelper;
import util.StringResources;
import util.DateUtils;

public class BillerResultRunnable implements Runnable {
    public final BillPaymentFragment fragment;
    public final Object result;
    public final ResultListener.ResultStatus status;

    public BillerResultRunnable(BillPaymentFragment fragment, Object model, ResultListener.ResultStatus resultStatus) {
        this.fragment = fragment;
        this.result = model;
        this.status = resultStatus;
    }

    @Override
    public void run() {
        // The cast runs before the status check, so result must be a BaseModel for every status.
        BaseModel model = (BaseModel) this.result;
        if (this.status == ResultListener.ResultStatus.SUCCESS) {

            BillPayment billPayment = (BillPayment) model;
            EotWalletApplication.setTransaction(billPayment);

            // Locks the customer id once a bill is fetched; validateInput also rejects an id that
            // differs from the transaction's.
            this.fragment.customerIdEditText.setFocusable(false);
            this.fragment.consumerNameEditText.setText(billPayment.getConsumerName());
            // The whole bill is shown, cents included (150.75 stays "150.75"), so that it passes
            // the "at least the bill" check of the next submit.
            String amountStr = java.math.BigDecimal.valueOf(billPayment.getBillAmount()).stripTrailingZeros().toPlainString();
            this.fragment.amountEditText.setText(amountStr);

            final String BILL_PAYMENT_DATE_FORMAT = "MM/dd/yyyy";
            // Both dates are read as epoch-millisecond values, wrapped in Date and formatted month
            // first with a four-digit year.
            this.fragment.paymentDueDateEditText.setText(DateUtils.formatDate(new Date(billPayment.getPaymentDueDate()), BILL_PAYMENT_DATE_FORMAT));
            this.fragment.paymentExtensionDateEditText.setText(DateUtils.formatDate(new Date(billPayment.getPaymentExtensionDate()), BILL_PAYMENT_DATE_FORMAT));
            this.fragment.serverResponseLayout.setVisibility(View.VISIBLE);
            this.fragment.amountEditText.requestFocus();
        } else if (this.status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(this.fragment.getActivity(), StringResources.get(811), model.getMessageDescription());
        }
        // Every status closes the progress dialog.
        ((BillPaymentActivity) this.fragment.getActivity()).dismissProgress();
    }
}
