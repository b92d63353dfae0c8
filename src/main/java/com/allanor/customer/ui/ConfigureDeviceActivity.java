/*
 * Shows DeviceConfigFragment in the container of the account-list layout, under a toolbar titled
 * "Pair Device". The up arrow behaves like the back button and is also passed on to the
 * superclass.
 */
package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.allanor.customer.R;

import app.dashboard.DeviceConfigFragment;

public class ConfigureDeviceActivity extends BaseSessionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_);
        mToolbar.setTitle("Pair Device");
        mToolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
        setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, new DeviceConfigFragment(), DeviceConfigFragment.TAG);
            ft.commit();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up runs onBackPressed, and the item is still handed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
