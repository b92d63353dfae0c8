/*
 * Shows recent transfer recipients with a name, a number and a round label holding the first
 * character of the name. Holders keep the listener and the recipients list from the time they were
 * created. Tapping a row fills the transfer form from the recipient at the tapped position.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.RecentRecipientModel;
import com.allanor.customer.ui.fragments.DirectFundTransferFragment;

import java.util.List;

public class RecipientAdapter extends RecyclerView.Adapter {

    public RecipientClickListener listener;
    /**
     * Declares no methods, so any behaviour comes from the concrete listener object.
     */
    public interface RecipientClickListener {

    }

    public List<RecentRecipientModel.Recipient> recipients;

    public static class RecipientViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, numberText, roundLabel;

        public RecipientViewHolder(View v, RecipientClickListener listener, List<RecentRecipientModel.Recipient> recipients) {
            super(v);
            roundLabel = v.findViewById(R.id.tv_round_label);
            nameText = v.findViewById(R.id.tv_reci_name);
            numberText = v.findViewById(R.id.tv_reci_num);
            // The listener must be a DirectFundTransferFragment, or the click throws
            // ClassCastException. The tapped recipient's number goes into its mobile field and
            // focus moves to the amount field.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // There is no position during a removal or before layout; returning here
                    // avoids get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    String mobileNumber = recipients.get(getAdapterPosition()).getMobileNumber();
                    DirectFundTransferFragment fragment = (DirectFundTransferFragment) listener;
                    fragment.mobileNumberField.setText(mobileNumber);
                    fragment.amountField.requestFocus();
                }
            });
        }
    }

    /**
     * Stores the list by reference. Holders created later read this same list object on click.
     */
    public RecipientAdapter(List<RecentRecipientModel.Recipient> recipients, RecipientClickListener listener) {
        this.recipients = recipients;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecipientViewHolder vh = (RecipientViewHolder) holder;
        // Name and number come from the recipient at the bound position. The click handler reads
        // the number again from the list at tap time.
        vh.nameText.setText(recipients.get(position).getCustomerName());
        vh.numberText.setText(recipients.get(position).getMobileNumber());
        // Shows the first character only, so a name starting with R shows R. An empty name makes
        // substring throw, so names must be non-empty.
        vh.roundLabel.setText(recipients.get(position).getCustomerName().substring(0, 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.getContext();
        View v = View.inflate(parent.getContext(), R.layout.adapter_recipient_list, null);
        return new RecipientViewHolder(v, listener, recipients);
    }

    @Override
    public int getItemCount() {
        return recipients.size();
    }
}
