/*
 * Hosts three tab pages in a ViewPager kept in step with a bottom navigation bar. onViewCreated
 * fills the pager adapter and the menu in the same order, so menu ids 1, 2 and 3 map to pages 0, 1
 * and 2, and menu index equals page index. Selecting a menu item moves the pager, and a page
 * change checks the matching menu item. currentTab follows scrolling and is saved under
 * "curChoice". As a ResultListener it reacts only to notifyUpdate, which opens the base class's
 * retry dialog.
 */
package app.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.adapters.ViewPagerAdapter;
import app.masterdata.ResultListener;
import util.StringResources;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.allanor.customer.R;

public class DashboardFragment2 extends BaseDialogFragment implements ResultListener, ViewPager.OnPageChangeListener, BottomNavigationView.OnNavigationItemSelectedListener {
    public static final String TAG3 = DashboardFragment2.class.getName();
    public int currentTab = 0;
    public BottomNavigationView bottomNavigation;
    public String[] tabTitles;
    public ViewPager viewPager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // currentTab is restored from "curChoice", which onSaveInstanceState writes.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            this.currentTab = savedInstanceState.getInt("curChoice", 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        this.bottomNavigation = (BottomNavigationView) view.findViewById(R.id.navigation);
        // These titles feed both the adapter titles and the menu labels, which keeps tab names and
        // menu entries matched.
        this.tabTitles = new String[]{StringResources.get(821), StringResources.get(822), StringResources.get(144)};
        this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity().getSupportFragmentManager());
        CategoriesFragment basicFragment = new CategoriesFragment();
        adapter.fragments.add(basicFragment);
        adapter.titles.add(this.tabTitles[0]);
        AccountsTabFragment merchantFragment = new AccountsTabFragment();
        adapter.fragments.add(merchantFragment);
        adapter.titles.add(this.tabTitles[1]);
        MaintenanceFragment networkFragment = new MaintenanceFragment();
        adapter.fragments.add(networkFragment);
        adapter.titles.add(this.tabTitles[2]);
        this.viewPager.setAdapter(adapter);
        this.viewPager.addOnPageChangeListener(this);
        // A limit of 3 exceeds the two other pages, so all three fragments stay created while
        // switching tabs.
        this.viewPager.setOffscreenPageLimit(3);
        this.bottomNavigation.getMenu().add(0, 1, 0, this.tabTitles[0]).setIcon(R.drawable.baseline_dashboard_black_24);
        this.bottomNavigation.getMenu().add(0, 2, 0, this.tabTitles[1]).setIcon(R.drawable.baseline_developer_board_black_48);
        this.bottomNavigation.getMenu().add(0, 3, 0, this.tabTitles[2]).setIcon(R.drawable.baseline_build_black_24);
        // Moves to whatever currentTab holds at the moment the view is built; this is 0 unless it
        // was set earlier.
        this.viewPager.setCurrentItem(this.currentTab);
        this.bottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_dashboard_tab, null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            this.currentTab = savedInstanceState.getInt("curChoice", 0);
        }
    }

    /**
     * Results, exceptions and failures are ignored here.
     */
    @Override
    public void notifyResult(ResultStatus status, Object result) {
    }

    @Override
    public void notifyUpdate(String code, String message) {
        // The code is passed on as the retry request key.
        showRetryDialog(code, message);
    }

    @Override
    public void notifyException(ResultStatus status, Exception e) {
    }

    @Override
    public void notifyFailure(ResultStatus status, String message) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge during a scroll. So while swiping from page 1 to
        // page 2, currentTab reads 1 until page 2 settles.
        this.currentTab = position;
    }

    @Override
    public void onPageSelected(int position) {
        // getItem takes an index, not an id. The index matches the page because the items were
        // added in page order.
        this.bottomNavigation.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int tag) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key that onActivityCreated and onViewStateRestored read back.
        outState.putInt("curChoice", this.currentTab);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        System.out.println(new StringBuilder("menuItem = ").append(menuItem.getItemId()).toString());
        // Each case moves only when the pager shows another page, so reselecting the current tab
        // does nothing.
        switch (menuItem.getItemId()) {
            case 1:
                if (this.viewPager.getCurrentItem() != 0) {
                    this.viewPager.setCurrentItem(0);
                    break;
                }
                break;
            case 2:
                if (this.viewPager.getCurrentItem() != 1) {
                    this.viewPager.setCurrentItem(1);
                    break;
                }
                break;
            case 3:
                if (this.viewPager.getCurrentItem() != 2) {
                    this.viewPager.setCurrentItem(2);
                    break;
                }
                break;
        }
        // Returning false stops the navigation view from checking the item itself. The check mark
        // comes from onPageSelected once the page changes.
        return false;
    }
}
