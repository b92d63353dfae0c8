package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.f0_2;

import java.util.ArrayList;
import java.util.List;

/**
 * fragments and titles are parallel lists. The count comes from fragments, so every fragment needs
 * a title at the same index; add them together.
 */
public class ViewPagerAdapter extends f0_2 {

    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence d(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment k(int position) {
        return fragments.get(position);
    }
}
