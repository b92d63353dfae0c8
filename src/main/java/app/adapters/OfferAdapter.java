/*
 * Shows offers as tappable rows with a title, a description, a validity date and an image loaded
 * by Glide. onCreateViewHolder records the parent's context and builds an OfferViewHolder that
 * keeps the listener and the offers list for its click handler. onBindViewHolder reads the offer
 * at the bound position and relies on that stored context.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.model.OfferModel;
import util.DateUtils;

import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter {

    public OfferClickListener listener;
    public interface OfferClickListener {
        void onOfferClick(OfferModel offer, View view);
    }

    /**
     * Set in onCreateViewHolder. RecyclerView creates a holder before binding it, so this is set
     * before the first bind.
     */
    public Context context;
    public List<OfferModel> offers;

    public static class OfferViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, infoText, expiryText;
        public ImageView optionIcon;

        public OfferViewHolder(View v, OfferClickListener listener, List<OfferModel> offers) {
            super(v);
            nameText = v.findViewById(R.id.offer_name);
            infoText = v.findViewById(R.id.offer_info);
            expiryText = v.findViewById(R.id.expire_date);
            optionIcon = v.findViewById(R.id.mi_iv_option);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap during a removal or before layout can have no adapter position;
                    // returning here avoids indexing the list with -1.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Hands the listener the offer at index getAdapterPosition() together with the row view.
                    listener.onOfferClick(offers.get(getAdapterPosition()), v);
                }
            });
        }
    }

    public OfferAdapter(List<OfferModel> offers, OfferClickListener listener) {
        this.offers = offers;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfferViewHolder vh = (OfferViewHolder) holder;
        vh.nameText.setText(offers.get(position).getTitle());
        vh.infoText.setText(offers.get(position).getDescription());
        // The localized valid_till label is joined to the expiry date formatted as dd-MM-yyyy,
        // with a colon and a space between them.
        vh.expiryText.setText(context.getString(R.string.valid_till) + ": " + DateUtils.formatDate(offers.get(position).getExpiryDate(), "dd-MM-yyyy"));
        com.bumptech.glide.Glide.with(context)
                .load(offers.get(position).getImage_url())
                .into(vh.optionIcon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated without a parent, so the row gets no layout params from the XML root. The next
        // line sets full width and wrap-content height.
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_offers, null, false);
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new OfferViewHolder(v, listener, offers);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }
}
