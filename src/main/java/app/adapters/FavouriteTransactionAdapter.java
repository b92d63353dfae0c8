/*
 * Lists favourite transactions in a RecyclerView and reports row taps to a
 * TransactionClickListener. Each row shows the amount formatted with its currency and the mobile
 * number. The adapter and every view holder share the list reference given to the constructor, so
 * a tap is resolved against whatever that list holds at tap time. Edits to the list reach the
 * screen only after the adapter is notified.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.TransactionBaseModel;

import app.ui2.WalletUtils;

import java.util.List;

public class FavouriteTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public TransactionClickListener listener;
    /**
     * The same list object given to the constructor, assigned without copying, so edits made by
     * the caller show up here.
     */
    public List<TransactionBaseModel> transactions;

    public FavouriteTransactionAdapter(List<TransactionBaseModel> options, TransactionClickListener listener) {
        transactions = options;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        parent.getContext();
        View view = View.inflate(parent.getContext(), R.layout.adapter_favourite_transaction, null);
        // Inflating with a null parent loses the layout's root parameters, so full-width,
        // wrap-height parameters are set on the row explicitly.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TransactionViewHolder(view, listener, transactions);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionViewHolder transactionViewHolder = (TransactionViewHolder) holder;
        // The amount and the currency code are combined into one display string by WalletUtils.
        // The mobile number below is shown as stored.
        transactionViewHolder.amountView.setText(WalletUtils.formatAmountWithCurrency(transactions.get(position).getAmount(),
                transactions.get(position).getCurrency()));
        transactionViewHolder.mobileView.setText(transactions.get(position).getMobileNumber());
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }

    public class TransactionViewHolder extends RecyclerView.ViewHolder {

        public TextView amountView, mobileView;
        public TransactionViewHolder(View itemView, TransactionClickListener listener, List<TransactionBaseModel> transactions) {
            super(itemView);

            amountView = itemView.findViewById(R.id.amount);
            mobileView = itemView.findViewById(R.id.mobile_no);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or the
                    // data is changing. Such taps are dropped rather than indexing the list with
                    // -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // The listener receives the tapped model itself and the row view that was
                    // clicked.
                    listener.onItemClick(transactions.get(getAdapterPosition()), itemView);
                }
            });
        }
    }

    public interface TransactionClickListener {
        void onItemClick(TransactionBaseModel transaction, View view);
    }
}
