package app.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allanor.customer.model.OfferModel;

import app.dashboard.OfferFragment;

import java.util.List;

/**
 * Supplies one offer page per list entry to a view pager, each page an OfferFragment built from
 * that offer and a shared click listener.
 */
public class OfferPagerAdapter extends FragmentPagerAdapter {

    public List<OfferModel> offers;
    public View.OnClickListener clickListener;

    public OfferPagerAdapter(FragmentManager fm, List<OfferModel> offers, View.OnClickListener clickListener) {
        super(fm);
        this.offers = offers;
        this.clickListener = clickListener;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when the fragment manager has no page kept for this position yet; the
        // fragment keeps the offer and listener it was built with.
        return new OfferFragment(offers.get(position), clickListener);
    }

    @Override
    public int getCount() {
        return offers.size();
    }
}
