package app.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.dashboard.CampaignMessageFragment;

import java.util.List;

/**
 * Pages plain strings, one CampaignMessageFragment per entry, all sharing one click listener.
 */
public class StringPagerAdapter extends FragmentPagerAdapter {

    public List<String> items;
    public View.OnClickListener clickListener;

    public StringPagerAdapter(FragmentManager fm, List<String> items, View.OnClickListener clickListener) {
        super(fm);
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on every call, and the count follows the list size.
        return new CampaignMessageFragment(items.get(position), clickListener);
    }

    /**
     * Pages are kept by the fragment manager under this id: one id per message text and position,
     * so a new list (each balance reload) gets its own pages instead of the old messages' fragments.
     */
    @Override
    public long getItemId(int position) {
        return ((long) items.get(position).hashCode() << 32) | position;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
