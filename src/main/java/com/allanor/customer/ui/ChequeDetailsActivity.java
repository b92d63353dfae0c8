// Written from its callers (missing from the first commit): AccountListActivity (e7.k 8, the
// ChequeEnquiry model with the chosen account in the slot) starts it; ChequeDetailsFragment reads featureType
// and calls openMenu().
package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.core.view.GravityCompat;

import com.allanor.customer.R;

import app.dashboard.ChequeDetailsFragment;
import app.delivery.ActivityConfig;

/**
 * Cheque status enquiry: hosts ChequeDetailsFragment, which reads the cheque number and sends
 * rest/txn/chequeStatus (39) for the account chosen before.
 */
public class ChequeDetailsActivity extends BaseSessionActivity {

    /** The feature code ("e7.k"), which also gives the screen title (ActivityConfig). */
    public int featureType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_fragment_container);
        featureType = getIntent().getIntExtra("e7.k", 8);
        setupNavigationDrawer(new ActivityConfig(featureType).getTitle());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new ChequeDetailsFragment(), ChequeDetailsFragment.TAG15)
                    .commit();
        }
    }

    /** The fragment's menu button: opens the navigation drawer. */
    public void openMenu() {
        if (navigationDrawer != null && navigationDrawer.drawerLayout != null) {
            if (navigationDrawer.fragmentContainerView != null) {
                navigationDrawer.drawerLayout.openDrawer(navigationDrawer.fragmentContainerView);
            } else {
                navigationDrawer.drawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }
}
