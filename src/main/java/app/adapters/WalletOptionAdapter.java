/*
 * Shows wallet options as tiles with a title and icon, alternating two background drawables by
 * position. Each holder wires its tile container once and, when tapped, looks up the option at its
 * current adapter position and passes it with the row view to the OptionClickListener.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.ui.views.MiTintChangeImageView;

import options.OptionItem;

import java.util.ArrayList;

public class WalletOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<OptionItem> options;
    public OptionClickListener listener;

    public WalletOptionAdapter(ArrayList<OptionItem> options, OptionClickListener listener) {
        this.options = options;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();

        View view = View.inflate(parent.getContext(), R.layout.adapter_wallet_option, null);

        return new WalletOptionViewHolder(view, listener, options);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletOptionViewHolder hold = (WalletOptionViewHolder) holder;
        hold.title.setText(options.get(position).title);

        // Even positions get gr_grid_a and odd ones gr_grid_b, so positions 0, 1 and 2 get a, b
        // and a.
        boolean isEven = position % 2 == 0;

        hold.container.setBackgroundResource(isEven ? R.drawable.gr_grid_a : R.drawable.gr_grid_b);
        // The option's icon field is used as a drawable resource id.
        hold.icon.setImageResource(options.get(position).icon);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }


    public interface OptionClickListener {
        public void onOptionClick(OptionItem option, View v);
    }

    public static class WalletOptionViewHolder extends RecyclerView.ViewHolder {


        public MiTintChangeImageView icon;
        public LinearLayout container;
        public TextView title;

        /**
         * The holder keeps the list object passed here, and taps index into it with the adapter
         * position.
         */
        public WalletOptionViewHolder(View itemView, OptionClickListener listener, ArrayList<OptionItem> options) {
            super(itemView);

            title = itemView.findViewById(R.id.tv_option);
            icon = itemView.findViewById(R.id.mi_iv_option);
            container = itemView.findViewById(R.id.ll_main_option);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tile that is no longer bound to an item has no position, so the tap is
                    // dropped before the list is read.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    listener.onOptionClick(options.get(getAdapterPosition()), itemView);
                }
            });
        }
    }
}
