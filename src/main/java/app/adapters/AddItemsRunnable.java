/*
 * Appends a batch of transactions to a ReportsAdapter's list and posts the matching change
 * notification to the UI thread through the adapter's activity.
 */
package app.adapters;

import android.app.Activity;

import java.util.List;

public final class AddItemsRunnable implements Runnable {

    public final ReportsAdapter adapter;

    public final List items;

    @Override
    public final void run() {
        ReportsAdapter adapter = this.adapter;
        List items = this.items;
        // Captured before addAll, so the old size is the first new index: 10 existing rows means
        // the new rows start at 10.
        int position = adapter.transactions.size();
        adapter.transactions.addAll(items);
        Activity activity = adapter.activity;
        if (activity != null) {
            activity.runOnUiThread(new NotifyDataChangedRunnable(adapter, position, items));
        }

    }

    public AddItemsRunnable(ReportsAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }
}
