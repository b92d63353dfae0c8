/*
 * Lists transaction details as title and value pairs taken from map entries. onCreateViewHolder
 * saves the parent's context, which onBindViewHolder uses to spot the amount row and make it bold.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.MapModel;

import java.util.List;

public class TransactionDetailsAdapter extends RecyclerView.Adapter {

    public List<MapModel.Map> maps;
    public Context context;

    public TransactionDetailsAdapter(List<MapModel.Map> maps) {
        this.maps = maps;
    }

    public class TransactionDetailsViewHolder extends RecyclerView.ViewHolder {
        public TextView valueText, titleText;

        public TransactionDetailsViewHolder(View v) {
            super(v);
            valueText = v.findViewById(R.id.tv_value);
            titleText = v.findViewById(R.id.tv_title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionDetailsViewHolder vh = (TransactionDetailsViewHolder) holder;
        vh.titleText.setText(maps.get(position).getKey());
        // Set first so a null or empty value shows NA. A present value replaces it, trimmed, so
        // padded text like " 50 " shows as 50.
        vh.valueText.setText("NA");
        if (!TextUtils.isEmpty(maps.get(position).getValue()))
            vh.valueText.setText(maps.get(position).getValue().trim());
        // Matched against the localized amount_txt string, so a key is bolded only if it uses the
        // current locale's text.
        if (maps.get(position).getKey().equals(context.getString(R.string.amount_txt))) {
            vh.titleText.setTypeface(vh.titleText.getTypeface(), Typeface.BOLD);
            vh.valueText.setTypeface(vh.valueText.getTypeface(), Typeface.BOLD);
        } else {
            // Typeface.create with NORMAL resets a reused holder's bold; without it, rows bound
            // after the amount row could stay bold.
            vh.titleText.setTypeface(Typeface.create(vh.titleText.getTypeface(), Typeface.NORMAL));
            vh.valueText.setTypeface(Typeface.create(vh.valueText.getTypeface(), Typeface.NORMAL));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Saved for string lookups during binding.
        context = parent.getContext();
        View v = View.inflate(parent.getContext(), R.layout.adapter_transaction_details, null);
        return new TransactionDetailsViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }
}
