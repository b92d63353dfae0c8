package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.model.SummaryModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a summary (SummaryActivity): each item's name over its value.
 */
public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.SummaryViewHolder> {

    public List<SummaryModel.Summary> items = new ArrayList<>();

    public static class SummaryViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView valueView;

        public SummaryViewHolder(View view) {
            super(view);
            nameView = view.findViewById(android.R.id.text1);
            valueView = view.findViewById(android.R.id.text2);
        }
    }

    @Override
    public SummaryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new SummaryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryViewHolder holder, int position) {
        SummaryModel.Summary item = items.get(position);
        holder.nameView.setText(item.getSummaryName());
        holder.valueView.setText(item.getSummaryValue());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
