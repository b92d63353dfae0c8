/*
 * Shows CurrencyConverterFragment under a navigation drawer configured from ActivityConfig code
 * 86. The fragment is added only on first creation, since after recreation the fragment manager
 * restores it and a second add would duplicate it.
 */
package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.allanor.customer.R;

import app.dashboard.CurrencyConverterFragment;

import app.delivery.ActivityConfig;

public class CurrencyConverterActivity extends BaseSessionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);

        ActivityConfig builder = new ActivityConfig(86);
        setupNavigationDrawer(builder.build());

        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.container, new CurrencyConverterFragment(), CurrencyConverterFragment.TAG22);
            ft.commit();
        }

    }
}
