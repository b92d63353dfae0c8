/*
 * Shows statement rows with an amount, a description, a time and, for some credits, an expiry
 * line. The constructor flag decides whether amounts are formatted as money in the ssp currency
 * string or shown as points. onCreateViewHolder saves the parent's context and builds a holder on
 * the same row layout the reports list uses. onBindViewHolder picks the amount colour and the
 * expiry text from the entry's type and expiry time.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.StatementModel;
import app.ui2.WalletUtils;
import util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class StatementAdapter extends RecyclerView.Adapter {

    public ArrayList<StatementModel> statements;
    /**
     * Read on every bind, so changing it affects rows as they are rebound.
     */
    public boolean useSspCurrency;

    public static class StatementViewHolder extends RecyclerView.ViewHolder {
        public TextView amountText, descText, dateText, expiryText;
        public ConstraintLayout rootLayout;

        public StatementViewHolder(View v) {
            super(v);
            amountText = v.findViewById(R.id.tv_amt);
            TextView nameText = v.findViewById(R.id.tv_name);
            TextView backgroundText = v.findViewById(R.id.iv_bg);
            dateText = v.findViewById(R.id.tv_time);
            descText = v.findViewById(R.id.tv_agent_type);
            expiryText = v.findViewById(R.id.expire_date);
            rootLayout = v.findViewById(R.id.cv_transaction_item);
        }
    }

    public Context context;

    public StatementAdapter(ArrayList<StatementModel> statements, boolean useSspCurrency) {
        this.statements = statements;
        this.useSspCurrency = useSspCurrency;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatementViewHolder vh = (StatementViewHolder) holder;
        if (statements.get(position).getAmount() != null) {
            if (useSspCurrency) {
                // This branch parses the string as a double before formatting. The points branch
                // keeps the text but removes commas, so 1,250 becomes 1250 followed by the points
                // label.
                vh.amountText.setText(WalletUtils.formatAmountWithCurrency(Double.valueOf(statements.get(position).getAmount()), EotWalletApplication.instance.getString(R.string.ssp)));
            } else {
                vh.amountText.setText(statements.get(position).getAmount().replaceAll(",", "") + " " + EotWalletApplication.instance.getString(R.string.points));
            }
        } else {
            vh.amountText.setText("");
        }
        vh.descText.setText(statements.get(position).getTransDesc());
        vh.dateText.setText(DateUtils.formatDate(statements.get(position).getTransDate(), "dd/MM/yy-hh:mm:ss a"));
        // Rows alternate white and new_background by whether getAdapterPosition() is even or odd. Both branches set
        // a colour because holders are reused.
        if (vh.getAdapterPosition() % 2 == 0) {
            vh.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            vh.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.new_background));
        }
        // Hidden first so a reused row never shows a previous entry's expiry; only the expiry
        // branch turns it back on.
        vh.expiryText.setVisibility(View.GONE);
        // A type of exactly D wins over any expiry: the amount goes red and the expiry line stays
        // hidden.
        if (!statements.get(position).getTransType().isEmpty() && statements.get(position).getTransType().equals("D")) {
            vh.amountText.setTextColor(context.getResources().getColor(R.color.color_red));
        } else if (statements.get(position).getExpirydate() != null && statements.get(position).getExpirydate() > 0) {
            vh.expiryText.setVisibility(View.VISIBLE);
            String dateText = context.getString(R.string.expired_on);
            // A past expiry keeps the expired_on label in dark grey; a future expiry switches to
            // expires_on in third_color.
            if (Calendar.getInstance().getTimeInMillis() > statements.get(position).getExpirydate()) {
                vh.expiryText.setTextColor(context.getResources().getColor(R.color.dark_grey_color));
            } else {
                dateText = context.getString(R.string.expires_on);
                vh.expiryText.setTextColor(context.getResources().getColor(R.color.third_color));
            }
            vh.expiryText.setText(dateText + ": " + DateUtils.formatDate(statements.get(position).getExpirydate(), "dd-MM-yyyy"));
            // Amounts with an expiry are greyed whether the expiry is past or future.
            vh.amountText.setTextColor(context.getResources().getColor(R.color.dark_grey_color));
        } else {
            // Every remaining entry, such as a non-D type with no expiry, shows green.
            vh.amountText.setTextColor(context.getResources().getColor(R.color.color_green));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated without a root, so width and height are set explicitly.
        View v = View.inflate(parent.getContext(), R.layout.adapter_transaction_reports, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StatementViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return statements.size();
    }
}
