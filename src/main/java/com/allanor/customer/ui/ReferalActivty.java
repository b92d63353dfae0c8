/*
 * Shows the rewards screen: a toolbar with an up button, and a ViewPager filled by
 * RewardsPagerAdapter whose pages are mirrored as tabs.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.allanor.customer.R;

import app.rewards.RewardsPagerAdapter;

public final class ReferalActivty extends BaseSessionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referal_activty);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
        toolbar.setTitle(R.string.rewards);
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        // Set through the AppCompat delegate. getSupportActionBar can still return null, hence the
        // check.
        getDelegate().setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        FragmentManager fm = getSupportFragmentManager();
        // Each requireNonNull fails early with a named NullPointerException if the manager is
        // missing or the layout lacks the view.
        java.util.Objects.requireNonNull(fm, "supportFragmentManager");
        RewardsPagerAdapter adapter = new RewardsPagerAdapter(this, fm);
        View pagerView = findViewById(R.id.view_pager);
        java.util.Objects.requireNonNull(pagerView, "findViewById(R.id.view_pager)");
        ViewPager pager = (ViewPager) pagerView;
        pager.setAdapter(adapter);
        View tabsView = findViewById(R.id.tabs);
        java.util.Objects.requireNonNull(tabsView, "findViewById(R.id.tabs)");
        ((TabLayout) tabsView).setupWithViewPager(pager);
    }
}
