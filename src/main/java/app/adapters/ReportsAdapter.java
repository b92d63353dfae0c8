/*
 * Shows transaction report rows with an amount, a mobile number and a time. It colours the amount
 * by debit or credit and alternates row backgrounds. Rows come from the transactions list, which
 * AddItemsRunnable extends before posting the notification through the activity field.
 * onCreateViewHolder saves the parent's context, and onBindViewHolder needs it for colours.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.ReportsModel;
import app.ui2.WalletUtils;
import util.DateUtils;

import java.util.ArrayList;

public class ReportsAdapter extends RecyclerView.Adapter {

    /**
     * AddItemsRunnable appends to this list, reading its size first to find where the new rows
     * start.
     */
    public ArrayList<ReportsModel.Transaction> transactions = new ArrayList<>();
    /**
     * AddItemsRunnable posts its notifications through this activity. If it is null, appended rows
     * are not announced.
     */
    public Activity activity;

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText, mobileText, dateText;
        public ConstraintLayout rootLayout;

        public ReportViewHolder(View v) {
            super(v);
            amountText = v.findViewById(R.id.tv_amt);
            TextView nameText = v.findViewById(R.id.tv_name);
            TextView backgroundText = v.findViewById(R.id.iv_bg);
            dateText = v.findViewById(R.id.tv_time);
            mobileText = v.findViewById(R.id.tv_agent_type);
            rootLayout = v.findViewById(R.id.cv_transaction_item);
        }
    }

    public Context context;

    public ReportsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReportViewHolder vh = (ReportViewHolder) holder;
        ReportsModel.Transaction transaction = transactions.get(position);
        // A null amount clears the amount text.
        if (transaction.getAmount() != null) {
            // Amount and currency come from the same transaction, so rows in different currencies
            // each show their own.
            vh.amountText.setText(WalletUtils.formatAmountWithCurrency(transaction.getAmount(), transaction.getCurrency()));
        } else {
            vh.amountText.setText("");
        }
        vh.mobileText.setText(transaction.getMobileNumber());
        // Uses the same pattern as the electricity list: hh with a gives a 12-hour clock plus an
        // AM or PM marker.
        vh.dateText.setText(DateUtils.formatDate(transaction.getTxnDate(), "dd/MM/yy-hh:mm:ss a"));

        // The labels span is built but not applied to any view
        int color = Color.parseColor("#5E0F0101");
        SpannableString spannableString = new SpannableString(transaction.getTransactionLabels());
        spannableString.setSpan(new BackgroundColorSpan(color), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Rows alternate white and new_background by whether getAdapterPosition() is even or odd. Both branches set
        // a colour because holders are reused.
        if (vh.getAdapterPosition() % 2 == 0) {
            vh.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            vh.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.new_background));
        }
        // Only the exact, case-sensitive value Debit turns the amount red. Credit, lower-case
        // debit and an empty string all give green. Both branches set a colour, so reused holders
        // are reset.
        if (!transaction.getDebitCredit().isEmpty() && transaction.getDebitCredit().equals("Debit")) {
            vh.amountText.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {
            vh.amountText.setTextColor(context.getResources().getColor(R.color.color_green));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured on every create; onBindViewHolder reads colours through it.
        context = parent.getContext();
        View v = View.inflate(parent.getContext(), R.layout.adapter_transaction_reports, null);
        // Inflated without a root, so full width and wrap-content height are set here.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ReportViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return transactions.size();
    }
}
