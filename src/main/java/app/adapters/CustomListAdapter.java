/*
 * Backs a ListView of plain strings, showing each one in a card row and forwarding card taps to
 * itemClickListener. Rows are recycled through a RowViewHolder stored in each view's tag. A single
 * lastClickTime is shared by all rows, so a tap that comes within one second of the last accepted
 * tap is dropped anywhere in the list.
 */
package app.adapters;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.allanor.customer.R;

import app.listeners.BaseItemClickListener;

public class CustomListAdapter extends BaseAdapter {

    public String[] items;
    public Context context;
    public BaseItemClickListener itemClickListener;
    /**
     * Holds the elapsedRealtime of the last accepted click; it starts at 0, so the first tap
     * always passes.
     */
    public long lastClickTime = 0;

    public CustomListAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int itemPosition) {
        return items[itemPosition];
    }

    @Override
    public long getItemId(int itemPosition) {
        // The id is simply the position, and the click handler passes that same value as the id.
        return itemPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final RowViewHolder rowHolder;

        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.custom_listview_row, null);

            // set up the ViewHolder
            CardView rootLayout = (CardView) convertView.findViewById(R.id.ly_root);
            TextView textView = (TextView) convertView.findViewById(R.id.text);


            rowHolder = new RowViewHolder(rootLayout, textView, null);

            // store the holder with the view.
            convertView.setTag(rowHolder);

        } else {
            // we've just avoided calling findViewById() on resource every time
            // just use the viewHolder
            rowHolder = (RowViewHolder) convertView.getTag();
        }


        // use the ViewHolder and this time, not convertView
        rowHolder.rootCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a tap accepted at 5000 ms, then another at 5600 gives 600 < 1000, so it
                // is ignored; a tap at 6100 is accepted and becomes the new lastClickTime. The
                // monotonic clock means wall-clock changes do not affect this.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The click listener is replaced on every bind, so a recycled card reports its
                // current position. The card's parent is cast to AdapterView and the position is
                // sent as both position and id.
                itemClickListener.onItemClick(((AdapterView) rowHolder.rootCard.getParent()), rowHolder.rootCard, position, position);
            }
        });
        rowHolder.textView.setText(items[position]);
        return convertView;
    }

    public class RowViewHolder {
        public CardView rootCard;
        public TextView textView;

        /**
         * Only the card and text are kept; the holder stores no image view.
         */
        public RowViewHolder(CardView rootCard, TextView textView, ImageView imageView) {
            this.rootCard = rootCard;
            this.textView = textView;
        }
    }
}
