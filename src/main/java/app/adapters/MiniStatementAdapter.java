/*
 * Shows mini-statement transactions in a RecyclerView, one card per TransactionDTO with its
 * amount, date, description and transaction id. Callers fill the final items list and set
 * currencyCode before binding. Binding formats the amount to two decimals followed by the currency
 * code and the date in a fixed pattern. It takes the transaction id from the last slash-separated
 * part of the description.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.MiniStatement;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.DateUtils;
import kotlin.text.StringsKt;
import app.ui2.ParserUtils;

public final class MiniStatementAdapter extends RecyclerView.Adapter {
    public final ArrayList<MiniStatement.TransactionDTO> items = new ArrayList<>();

    /**
     * This suffix is appended after every amount and is "SSP" until a caller changes it.
     */
    public String currencyCode = "SSP";

    public static final class MiniStatementViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText, dateText, detailsText, txnIdText;

        public MiniStatementViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.details_tv);
            detailsText = (TextView) findViewById;

            View findViewById2 = view.findViewById(R.id.txn_id);
            txnIdText = (TextView) findViewById2;

            View findViewById3 = view.findViewById(R.id.date_tv);
            dateText = (TextView) findViewById3;

            View findViewById4 = view.findViewById(R.id.amount_tv);
            amountText = (TextView) findViewById4;

        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        MiniStatementViewHolder holder = (MiniStatementViewHolder) viewHolder;
        Object orNull = this.items.get(i);
        MiniStatement.TransactionDTO transaction = (MiniStatement.TransactionDTO) orNull;
        TextView textView = holder.amountText;
        StringBuilder sb = new StringBuilder();
        DecimalFormat format = new DecimalFormat("0.00");
        Double amount;
        try {
            // The amount is parsed from its string form and rounded by ParserUtils; any exception
            // in parsing or rounding falls back to 0.0 instead of failing the bind.
            amount = ParserUtils.roundTwoDecimals(Double.parseDouble(String.valueOf(transaction.getAmount())));
        } catch (Exception e) {
            // an unparsable amount is shown as zero
            amount = 0.0;
        }
        // Example: an amount of 12.5 is shown as "12.50 SSP" with the default currency code.
        sb.append(format.format(amount));
        sb.append(' ');
        sb.append(this.currencyCode);
        textView.setText(sb.toString());
        // The pattern uses 12-hour hours with an AM/PM marker.
        holder.dateText.setText(DateUtils.formatDate(transaction.getTransDate(), "dd/MM/yy-hh:mm:ss a"));
        holder.detailsText.setText(transaction.getTransDesc());
        String transactionDetail = transaction.getTransDesc().toString();
        String str = "/";
        // The id is cleared first so a recycled holder does not keep an earlier row's id when this
        // description has no slash.
        holder.txnIdText.setText("");
        if (StringsKt.indexOf(transactionDetail, str, 0, false) >= 0) {
            // the transaction id is the last "/"-separated part of the description
            List parts = StringsKt.split(transaction.getTransDesc(), new String[]{"/"}, false, 0);
            if (parts.size() > 0) {
                holder.txnIdText.setText((CharSequence) parts.get(parts.size() - 1));
            }
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // The card is inflated without a parent, so its size comes from the RecyclerView's default
        // layout params.
        View view = View.inflate(viewGroup.getContext(), R.layout.layout_cashback_card, null);

        return new MiniStatementViewHolder(view);
    }

    public int getItemCount() {
        return this.items.size();
    }

}
