package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a0_2;

import app.dashboard.AboutUsFragment;

import com.allanor.customer.R;

/**
 * Shows AboutUsFragment in R.id.container. The layout is shared with AccountListActivity, so both
 * screens need it to keep the toolbar_ and container ids.
 */
public class AboutUsActivity extends BaseSessionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
        toolbar.setTitle(getString(R.string.about_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        l0().y(toolbar);

        f.a_2 actionBar = m0();

        if (actionBar != null) {
            actionBar.m(true);
        }

        a0_2 fragmentManager = i0();
        AboutUsFragment fragment = new AboutUsFragment();

        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2
                (fragmentManager);

        fragmentTransaction.f(R.id.container,
                fragment, AboutUsFragment.TAG2, 1);
        fragmentTransaction.c();
    }
}
