/*
 * Shows payees as card rows in a list view, each with a mobile number, name and nickname under
 * translated labels. getView reuses an old row when one is passed in, keeping its looked-up views
 * in a holder stored as the row's tag. A tap on a card is passed to itemClickListener with the
 * row's position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.allanor.customer.R;
import com.allanor.customer.model.Payee;

import app.listeners.BaseItemClickListener;
import util.StringResources;

import java.util.List;

public class PayeeListAdapter extends BaseAdapter {
    public List<Payee> payees;
    public Context context;
    /**
     * Must be set before any row is tapped, because the row click handler calls it directly.
     */
    public BaseItemClickListener itemClickListener;

    public PayeeListAdapter(Context context, List<Payee> payees) {
        this.context = context;
        this.payees = payees;
    }

    @Override
    public int getCount() {
        return payees.size();
    }

    @Override
    public Object getItem(int position) {
        return payees.get(position);
    }

    /**
     * The id is the position itself, and the row click passes it as both position and id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one row's views so a recycled row needs no new findViewById calls.
     */
    public static class PayeeViewHolder {
        public CardView root;
        public TextView mobileNumberLabel, mobile_number, name, nameLabel, nickNameLabel, nickName;

        public PayeeViewHolder(CardView root, TextView mobileNumberLabel, TextView mobile_number,
                               TextView nameLabel, TextView name, TextView nickNameLabel, TextView nickName) {
            this.root = root;
            this.mobileNumberLabel = mobileNumberLabel;
            this.mobile_number = mobile_number;
            this.nameLabel = nameLabel;
            this.name = name;
            this.nickNameLabel = nickNameLabel;
            this.nickName = nickName;
        }
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        PayeeViewHolder vh;

        // A null view means no row can be reused, so a new one is inflated and its holder is
        // stored as the tag; later calls with that row read the holder back from the tag.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.custom_listview_row_viewdelete_payee, null);
            CardView root = v.findViewById(R.id.ly_root);
            TextView mobileNumberLabel = v.findViewById(R.id.payee_mobile_number_lbl);
            TextView mobile_number = v.findViewById(R.id.payee_mobile_number_tv);
            TextView nameLabel = v.findViewById(R.id.payee_name_lbl);
            TextView name = v.findViewById(R.id.payee_name_tv);
            TextView nickNameLabel = v.findViewById(R.id.payee_nick_name_lbl);
            TextView nickName = v.findViewById(R.id.payee_nick_name_tv);

            vh = new PayeeViewHolder(root, mobileNumberLabel, mobile_number, nameLabel, name,
                    nickNameLabel, nickName);

            v.setTag(vh);
        } else {
            vh = (PayeeViewHolder) v.getTag();
        }

        // The click handler needs a final copy of the holder to refer to.
        final PayeeViewHolder finalVh = vh;
        // The listener is replaced on every call because a reused row may now show a different
        // position.
        vh.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's parent is cast to AdapterView and handed to the listener as the list
                // the row belongs to.
                itemClickListener.onItemClick((AdapterView) finalVh.root.getParent(), finalVh.root, position, position);
            }
        });

        vh.mobileNumberLabel.setText(StringResources.get(75));
        vh.nameLabel.setText(StringResources.get(839));
        vh.nickNameLabel.setText(StringResources.get(840));

        // Each payee field is read by position on every call, so a reused row shows only the
        // current payee's values.
        vh.mobile_number.setText(payees.get(position).getPayeeAccountNumber());
        vh.name.setText(payees.get(position).getPayeeName());
        vh.nickName.setText(payees.get(position).getPayeeAlias());

        return v;
    }
}
