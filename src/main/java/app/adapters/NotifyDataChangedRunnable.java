/*
 * Runs on the UI thread after AddItemsRunnable has grown a ReportsAdapter's list, and tells the
 * adapter which rows appeared.
 */
package app.adapters;

import java.util.List;

public final class NotifyDataChangedRunnable implements Runnable {

    public final ReportsAdapter adapter;

    public final int position;

    public final List items;

    @Override
    public final void run() {
        ReportsAdapter adapter = this.adapter;
        int position = this.position;
        List items = this.items;
        // Position 0 means the list was empty before, so everything is refreshed
        if (position == 0) {
            adapter.notifyDataSetChanged();
        } else {
            int end = items.size();
            // The second argument is a count, not an end index: 5 items added at position 10
            // inserts rows 10 to 14.
            adapter.notifyItemRangeInserted(position, end);
        }

    }

    public NotifyDataChangedRunnable(ReportsAdapter adapter, int position, List items) {
        this.adapter = adapter;
        this.position = position;
        this.items = items;
    }
}
