/*
 * Shows the locate-us screen inside the account-list layout: the toolbar becomes the action bar
 * with the locate-us title, primary-color title text and an up arrow, and a LocateUsFragment is
 * placed in the container view.
 */
package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.allanor.customer.R;

import app.dashboard.LocateUsFragment;

public class LocateUsActivity extends BaseSessionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must contain toolbar_ and container views, because the toolbar lookup is cast
        // and used without a null check and the fragment is added into container.
        setContentView(R.layout.activity_account_list);

        Toolbar locateMapToolBar = (Toolbar) findViewById(R.id.toolbar_);
        locateMapToolBar.setTitle(getString(R.string.locate_us_txt));
        locateMapToolBar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        getDelegate().setSupportActionBar(locateMapToolBar);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();

        // getSupportActionBar() may return null, in which case this step is skipped.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A new LocateUsFragment is created only on first creation; after recreation the restored one is kept.
            fragmentTransaction.add(R.id.container, new LocateUsFragment(), LocateUsFragment.TAG);
            fragmentTransaction.commit();
        }
    }
}
