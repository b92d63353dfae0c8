/*
 * Lists sub-options as text rows separated by dividers and reports a tapped option to the
 * listener. The holder is an inner class, so its click handler reads the adapter's current items
 * field. The listener, by contrast, is handed in when each holder is created.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import options.OptionItem;

import java.util.ArrayList;

public class SubOptionAdapter extends RecyclerView.Adapter {

    public SubOptionClickListener listener;
    public interface SubOptionClickListener {
        void onSubOptionClick(OptionItem option);
    }

    public ArrayList<OptionItem> items;

    /**
     * Non-static so the click handler can reach items; each holder keeps a hidden reference to
     * this adapter.
     */
    public class SubOptionViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View dividerView;

        public SubOptionViewHolder(View v, SubOptionClickListener listener) {
            super(v);
            textView = v.findViewById(R.id.tv_sub_option_text);
            dividerView = v.findViewById(R.id.divider_line);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the option at index getAdapterPosition().
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Uses the listener passed in at creation, so replacing the adapter's listener
                    // field does not reach existing holders.
                    listener.onSubOptionClick(items.get(position));
                }
            });
        }
    }
    public SubOptionAdapter(ArrayList<OptionItem> items, SubOptionClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubOptionViewHolder vh = (SubOptionViewHolder) holder;
        vh.textView.setText(items.get(position).title);
        // Only the last item has no divider
        if (vh.getAdapterPosition() == items.size() - 1) {
            vh.dividerView.setVisibility(View.GONE);
        } else {
            vh.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.adapter_sub_options, null);
        return new SubOptionViewHolder(v, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
