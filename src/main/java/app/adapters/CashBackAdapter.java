/*
 * Shows CashBackModel offers in a RecyclerView, one card per item with the offer name and offer
 * info. The adapter keeps the items list and the listener by reference and passes both to every
 * view holder it creates. As a result, a holder's click handler reads the same list the adapter
 * binds from.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.CashBackModel;

import java.util.List;
import java.util.Objects;

public class CashBackAdapter extends RecyclerView.Adapter {
    public List<CashBackModel> items;
    public OfferClickListener listener;

    public interface OfferClickListener {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns CashBackViewHolder.
        CashBackViewHolder holder = (CashBackViewHolder) viewHolder;

        holder.offerNameText.setText(items.get(i).getOfferName());
        holder.offerInfoText.setText(items.get(i).getOfferInfo());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();

        // The card is inflated with no parent, so layout params are set here: full width, height
        // wrapped to content, and a margin of 8 raw pixels on each side.
        View cashbackView = View.inflate(viewGroup.getContext(), R.layout.adapter_cashback, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        lp.setMargins(8, 8, 8, 8);
        cashbackView.setLayoutParams(lp);

        // Passing the adapter's own items list lets the click handler look up the tapped row by
        // adapter position.
        CashBackViewHolder viewHolder = new CashBackViewHolder(cashbackView, this.listener, this.items);
        return viewHolder;
    }

    public CashBackAdapter(List<CashBackModel> items, OfferClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CashBackViewHolder extends RecyclerView.ViewHolder {
        /**
         * The name and info views are looked up once per holder and rebound for each position.
         */
        public TextView offerNameText, offerInfoText;

        public CashBackViewHolder(View itemView,
                                  final OfferClickListener listener, List<CashBackModel> items) {
            super(itemView);

            this.offerNameText = itemView.findViewById(R.id.offer_name);
            this.offerInfoText = itemView.findViewById(R.id.offer_info);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click during removal or before layout reports NO_POSITION (-1), and it is
                    // dropped before items.get would receive -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    CashBackModel model = items.get(getAdapterPosition());
                    Objects.requireNonNull(listener);
                }
            });
        }
    }
}
