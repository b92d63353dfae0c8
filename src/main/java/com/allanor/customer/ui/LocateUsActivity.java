package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a0_2;

import com.allanor.customer.R;

import app.dashboard.LocateUsFragment;

public class LocateUsActivity extends BaseSessionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Shares activity_account_list with other screens, so that layout must provide both
        // toolbar_ and container.
        setContentView(R.layout.activity_account_list);

        Toolbar locateMapToolBar = (Toolbar) findViewById(R.id.toolbar_);
        locateMapToolBar.setTitle(getString(R.string.locate_us_txt));
        locateMapToolBar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        l0().y(locateMapToolBar);
        f.a_2 supportActionBar = m0();

        // m0() may return null, in which case this step is skipped.
        if (supportActionBar != null) {
            supportActionBar.m(true);
        }

        a0_2 fragmentManager = i0();
        androidx.fragment.app.a_2 fragmentTransaction = new androidx.fragment.app.a_2(fragmentManager);
        // A new LocateUsFragment is created on every onCreate call, including after recreation.
        fragmentTransaction.f(R.id.container, new LocateUsFragment(), LocateUsFragment.TAG, 1);
        fragmentTransaction.c();
    }
}
