/*
 * Hosts ExchangeRateFragment in the shared fragment container, under a navigation drawer set up
 * with ActivityConfig(9).
 */
package com.allanor.customer.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dashboard.ExchangeRateFragment;
import app.delivery.ActivityConfig;

import com.allanor.customer.R;

public class ViewExchangeRateActivity extends BaseSessionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_fragment_container);
		setupNavigationDrawer(new ActivityConfig(9).build());

    	FragmentManager fragmentManager = getSupportFragmentManager();
    	
		// On recreation the FragmentManager restores the fragment by itself, so adding it again
		// would place a second copy in the container.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.container, new ExchangeRateFragment(), ExchangeRateFragment.TAG24);
			fragmentTransaction.commit();
		}
	}
}
