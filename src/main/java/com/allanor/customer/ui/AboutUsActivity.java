/*
 * Shows the about screen. It reuses the account-list layout, sets up a toolbar with the about
 * title, colour and an up arrow, and places an AboutUsFragment in the container.
 */
package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.dashboard.AboutUsFragment;

import com.allanor.customer.R;

public class AboutUsActivity extends BaseSessionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
        toolbar.setTitle(getString(R.string.about_txt));
        toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        AboutUsFragment fragment = new AboutUsFragment();

        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.add(R.id.container,
                    fragment, AboutUsFragment.TAG2);
            fragmentTransaction.commit();
        }
    }
}
