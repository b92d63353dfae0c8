package com.allanor.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;


import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.LocateUs;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.adapters.LocationsAdapter;
import app.error.CodedException;
import app.listeners2.LocateUsDialListener;

/**
 * The agents / branches found by the locator (written from its callers):
 * LocateUsResultTask stores the reply (a LocateUs) as the shared model and opens this screen. Each
 * address is a row (LocationsAdapter); tapping one opens the dialer with its number
 * (LocateUsDialListener).
 */
public class LocationResultActivity extends BaseSessionActivity {
    public static final int DEFAULT_FLAG = 0;

    public LocateUs locateUs;
    public ListView addressList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.locate_us), false);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        try {
            locateUs = EotWalletApplication.getModelToTakeAction();
        } catch (CodedException e) {
            locateUs = null;
        }

        addressList = new ListView(this);
        screen.content.addView(addressList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (locateUs == null || locateUs.getAddressList() == null || locateUs.getAddressList().isEmpty()) {
            addressList.setVisibility(View.GONE);
            ScreenLayouts.label(screen.content, getString(R.string.not_available_txt));
            return;
        }
        addressList.setAdapter(new LocationsAdapter(this, locateUs));
        addressList.setOnItemClickListener(new LocateUsDialListener(locateUs, this));
    }
}
