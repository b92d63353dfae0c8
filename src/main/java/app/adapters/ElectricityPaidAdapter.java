/*
 * Lists paid electricity bill tokens in a RecyclerView, one row per entry in the public tokens
 * list. onCreateViewHolder inflates a row and wraps it in ElectricityPaidViewHolder, which looks
 * up its views once. onBindViewHolder then fills those views from the token at the bound position,
 * and getItemCount reports the list size. Nothing here notifies the adapter, so callers that
 * change tokens must do that themselves.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.PayBillToken;
import app.ui2.WalletUtils;
import util.DateUtils;

import java.util.ArrayList;

public class ElectricityPaidAdapter extends RecyclerView.Adapter {

    /**
     * Read by index in onBindViewHolder and by size in getItemCount. It starts empty, so the list
     * shows no rows until it is filled.
     */
    public ArrayList<PayBillToken> tokens = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it yet; RecyclerView attaches it later.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.adapter_electricity_paid_list, parent, false);
        return new ElectricityPaidViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ElectricityPaidViewHolder holder = (ElectricityPaidViewHolder) viewHolder;
        PayBillToken token = tokens.get(position);
        holder.meterText.setText(token.getMeterNumber());
        holder.tokenText.setText(token.getTokenNumber());
        // The transaction date is turned into epoch millis before formatting. Because of hh and a,
        // a 3 pm time renders its hour as 03 followed by a PM marker.
        holder.dateText.setText(DateUtils.formatDate(token.getTransactionDate().getTime(), "dd/MM/yy-hh:mm:ss a"));
        holder.transactionText.setText(String.valueOf(token.getTransactionId()));
        // Amount and currency come from the same token, so each row shows its own currency.
        holder.amountText.setText(WalletUtils.formatAmountWithCurrency(token.getAmount(), token.getCurrency()));

        // Key change rows appear only for non-empty tokens. Each bind sets visibility and text
        // both ways, so a reused row shows nothing from its previous token.
        if (token.getKeyChangeToken1() != null && token.getKeyChangeToken1().length() > 0) {
            holder.keyOneGroup.setVisibility(View.VISIBLE);
            holder.keyOneText.setText(token.getKeyChangeToken1());
        } else {
            holder.keyOneGroup.setVisibility(View.GONE);
            holder.keyOneText.setText("");
        }
        if (token.getKeyChangeToken2() != null && token.getKeyChangeToken2().length() > 0) {
            holder.keyTwoGroup.setVisibility(View.VISIBLE);
            holder.keyTwoText.setText(token.getKeyChangeToken2());
        } else {
            holder.keyTwoGroup.setVisibility(View.GONE);
            holder.keyTwoText.setText("");
        }
    }

    public static class ElectricityPaidViewHolder extends RecyclerView.ViewHolder {
        public TextView meterText, dateText, tokenText, transactionText, amountText, keyOneText, keyTwoText;
        public Group keyOneGroup, keyTwoGroup;

        /**
         * Runs once per created holder. Later binds reuse these references instead of searching
         * the view tree again.
         */
        public ElectricityPaidViewHolder(View v) {
            super(v);
            meterText = v.findViewById(R.id.meterNumberTv);
            dateText = v.findViewById(R.id.dateTv);
            tokenText = v.findViewById(R.id.tokenNumberTv);
            transactionText = v.findViewById(R.id.transactionTv);
            amountText = v.findViewById(R.id.amountTv);
            keyOneText = v.findViewById(R.id.keyChangeOne);
            keyTwoText = v.findViewById(R.id.keyChangeTwo);
            keyOneGroup = v.findViewById(R.id.keyOneGroup);
            keyTwoGroup = v.findViewById(R.id.keyTwoGroup);
        }
    }

    @Override
    public int getItemCount() {
        return tokens.size();
    }
}
