package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.fragment.app.a0_2;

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

        a0_2 fm = i0();
        androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(fm);
        ft.f(R.id.container, new CurrencyConverterFragment(), CurrencyConverterFragment.TAG22, 1);
        ft.c();

    }
}
