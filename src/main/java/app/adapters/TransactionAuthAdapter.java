/*
 * Lists transactions awaiting authorization, each row showing amount, type, mobile number and
 * approve or reject choices with a submit button. Binding attaches new approve and reject
 * listeners to the row's current transaction, which store the choice on the model itself, and sets
 * the radio group from that stored status. The submit button is wired once per holder and finds
 * its transaction by the holder's adapter position when tapped, then hands it and the row view to
 * the TransactionActionListener.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.TransactionBaseModel;

import java.util.List;

public class TransactionAuthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<TransactionBaseModel> transactions;
    public TransactionActionListener listener;

    public TransactionAuthAdapter(List<TransactionBaseModel> transactions, TransactionActionListener listener) {
        this.transactions = transactions;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        // Layout params are set by hand because the view is inflated without a parent, so a row
        // spans the full width and wraps its height.
        View view = View.inflate(parent.getContext(), R.layout.adapter_authorize_transaction, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new TransactionViewHolder(view, listener, transactions);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast always holds.
        TransactionViewHolder hold = (TransactionViewHolder) holder;
        TransactionBaseModel transaction = transactions.get(position);

        // Amount and currency are joined with no separator, so an amount of 100 and currency SSP
        // show as 100SSP.
        hold.amount.setText(transaction.getAmount().toString() + transaction.getCurrency());
        hold.typeName.setText(transaction.txnTypeDesc);

        // New listeners on each bind tie the buttons to this position's transaction, not to the
        // one a recycled row showed before.
        hold.rejectButton.setOnClickListener(new RejectClickListener(this, transaction));
        hold.approveButton.setOnClickListener(new ApproveClickListener(this, transaction));
        // The row shows this transaction's own choice, not one left by the row's earlier one.
        ((RadioGroup) hold.approveButton.getParent()).check(Integer.valueOf(31).equals(transaction.getApprovalStatus())
                ? R.id.rb_approve : Integer.valueOf(23).equals(transaction.getApprovalStatus()) ? R.id.rb_reject : View.NO_ID);

        // The label above the number depends on the transaction type: 82 and 192 give the business
        // account label, 90 the terminal label, 186 the member label and any other type the plain
        // mobile number label.
        if (transaction.transactionType.equals(82) ||
                transaction.transactionType.equals(192)) {
            hold.mobileLabel.setText(R.string.business_account_number);

        } else if (transaction.transactionType.equals(90)) {
            hold.mobileLabel.setText(R.string.terminal_mobile_number);

        } else if (transaction.transactionType.equals(186)) {
            hold.mobileLabel.setText(R.string.member_mobile_number);

        } else {
            hold.mobileLabel.setText(R.string.mobile_number);
        }

        hold.mobileNumber.setText(transaction.getMobileNumber());
    }


    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public interface TransactionActionListener {
        public void onTransactionSubmit(TransactionBaseModel transaction, View v);
    }

    /**
     * Looks up the row views once and wires submit at creation, since submit's target is found at
     * tap time and not at bind time.
     */
    public static class TransactionViewHolder extends RecyclerView.ViewHolder {

        public TextView amount;
        public TextView mobileNumber;
        public TextView approveButton;
        public TextView rejectButton;
        public TextView submitButton;
        public TextView mobileLabel;
        public TextView typeName;

        public TransactionViewHolder(View itemView, TransactionActionListener listener,
                                     List<TransactionBaseModel> transactions) {
            super(itemView);

            amount = itemView.findViewById(R.id.amount);
            mobileNumber = itemView.findViewById(R.id.mobile_number);
            approveButton = itemView.findViewById(R.id.rb_approve);
            rejectButton = itemView.findViewById(R.id.rb_reject);
            submitButton = itemView.findViewById(R.id.btn_submit);
            mobileLabel = itemView.findViewById(R.id.txt_mobile);
            typeName = itemView.findViewById(R.id.transaction_type_name);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the row is no longer bound to an item, for example during
                    // removal, so the tap is ignored.
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onTransactionSubmit(transactions.get(position), itemView);
                    }
                }
            });
        }

    }


}
