/*
 * Marks one transaction as approved when its approve button is tapped, by storing status 31, the
 * value the transaction adapter's binding maps back to the approve radio button.
 */
package app.adapters;

import android.view.View;

import com.allanor.customer.model.TransactionBaseModel;

public class ApproveClickListener implements View.OnClickListener {

    public final TransactionBaseModel transaction;
    
    public ApproveClickListener(TransactionAuthAdapter adapter, TransactionBaseModel transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onClick(View v) {
        transaction.setApprovalStatus(31);
    }
}
