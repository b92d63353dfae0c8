package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.a0_2;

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
        l0().y(mToolbar);
        f.a_2 actionBar = m0();
        if (actionBar != null) {
            actionBar.m(true);
        }
        a0_2 fm = i0();
        androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);
        ft.f(R.id.container, new DeviceConfigFragment(), DeviceConfigFragment.TAG, 1);
        ft.c();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
