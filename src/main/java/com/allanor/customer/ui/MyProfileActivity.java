/*
 * Shows the profile screen in the same way as the locate-us screen: it reuses the account-list
 * layout, makes its toolbar the action bar with the profile title and an up arrow, and adds a
 * ProfileFragment to the container on first creation.
 */
package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.allanor.customer.R;

import app.dashboard.ProfileFragment;

public class MyProfileActivity extends BaseSessionActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_list);

        Toolbar locateMapToolBar = (Toolbar) findViewById(R.id.toolbar_);
        // The title is passed as a string resource id here, so the toolbar resolves the text
        // itself.
        locateMapToolBar.setTitle(R.string.my_profile_txt);
        locateMapToolBar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        // Setting the toolbar through the compat delegate lets getSupportActionBar() below return
        // an action bar for it.
        getDelegate().setSupportActionBar(locateMapToolBar);
        androidx.appcompat.app.ActionBar supportActionBar = getSupportActionBar();

        // getSupportActionBar() may return null, in which case this step is skipped.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A new ProfileFragment is created only on first creation; after recreation the restored one is kept.
        if (savedInstanceState != null) return;
        ProfileFragment fragment = new ProfileFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.container, fragment, ProfileFragment.TAG);
        fragmentTransaction.commit();
    }
}
