/*
 * Lists transactions waiting for the customer's approval, each row with a proceed button and a
 * discard button. Holders built in onCreateViewHolder get the listener and the transactions list.
 * Their button handlers cast the listener to AuthorizeTransactionActivity to report the choice.
 * onBindViewHolder styles a row by transaction type and fills in the amount, name, agent code and
 * date, using the context saved when the holders were created.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.TransactionModel;
import com.allanor.customer.ui.AuthorizeTransactionActivity;
import util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PendingAuthAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty. Holders keep a reference to this list object, so change its contents rather
     * than assigning a new list; otherwise clicks and binds stop reading the same data.
     */
    public List<TransactionModel.ListOfPendingTxn> transactions = new ArrayList<>();
    public AuthListener listener;
    /**
     * Declares no methods. The click handlers need the listener to actually be an
     * AuthorizeTransactionActivity, or they throw ClassCastException.
     */
    public interface AuthListener {

    }

    /**
     * Saved from the parent in onCreateViewHolder and used by onBindViewHolder for string lookups.
     */
    public Context context;

    public static class PendingAuthViewHolder extends RecyclerView.ViewHolder {
        public Button proceedButton, discardButton;
        public TextView amountText, nameText, timeText, txnIdText, agentTypeText, backgroundText;
        public RelativeLayout layout;

        public PendingAuthViewHolder(View v, AuthListener listener, List<TransactionModel.ListOfPendingTxn> transactions) {
            super(v);
            proceedButton = v.findViewById(R.id.btn_proceed);
            discardButton = v.findViewById(R.id.btn_discard);
            amountText = v.findViewById(R.id.tv_amt);
            nameText = v.findViewById(R.id.tv_name);
            timeText = v.findViewById(R.id.tv_time);
            txnIdText = v.findViewById(R.id.tv_txn_id);
            layout = v.findViewById(R.id.lv_transaction_item);
            agentTypeText = v.findViewById(R.id.tv_agent_type);
            CardView cardView = v.findViewById(R.id.cv_transaction_item);
            backgroundText = v.findViewById(R.id.iv_bg);

            // Proceed passes true and discard passes false, each with the transaction at index getAdapterPosition()
            // and getAdapterPosition() itself.
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tapped mid-removal has no position; returning here avoids indexing
                    // with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ((AuthorizeTransactionActivity) listener).onPendingTransactionAction(transactions.get(getAdapterPosition()), true, getAdapterPosition());
                }
            });
            discardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    ((AuthorizeTransactionActivity) listener).onPendingTransactionAction(transactions.get(getAdapterPosition()), false, getAdapterPosition());
                }
            });
        }
    }

    public PendingAuthAdapter(AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PendingAuthViewHolder vh = (PendingAuthViewHolder) holder;
        // Type 116 is shown as a withdrawal, everything else as a sale
        if(transactions.get(position).getTxnType() != 116){
            vh.backgroundText.setText(context.getString(R.string.sale_txt));
            // Both branches set the text and the background, so a reused holder never keeps the
            // other type's look.
            vh.layout.setBackgroundResource(R.drawable.gr_card);
        }else{
            vh.backgroundText.setText(context.getString(R.string.withdrawal_txt));
            vh.layout.setBackgroundResource(R.drawable.gr_card_green);
        }
        vh.agentTypeText.setText(transactions.get(position).getType());
        // The currency string follows the amount directly, with no space between them.
        vh.amountText.setText(String.format("%s%s", transactions.get(position).getAmount(), context.getString(R.string.currency_txt)));
        vh.nameText.setText(transactions.get(position).getName());
        // txnIdText shows the agent code through String.format, which renders a null code as the
        // text null.
        vh.txnIdText.setText(String.format("%s", transactions.get(position).getAgentCode()));
        vh.timeText.setText(String.format("%s", DateUtils.formatDate(transactions.get(position).getTransactionDate(), "dd-MM-yyyy")));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated without a root, so the XML root's layout params are dropped. The next line
        // restores full width and wrap-content height.
        View v = View.inflate(context, R.layout.adapter_pending_auth_transaction, null);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new PendingAuthViewHolder(v, listener, transactions);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
