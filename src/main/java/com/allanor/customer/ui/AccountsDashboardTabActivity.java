package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.a0_2;

import app.dashboard.AccountsTabFragment;
import app.dashboard.DashboardFragment2;
import app.listeners.ActivityRequestCodes;
import app.resources.StringResources;

import com.allanor.customer.R;

/**
 * Hosts AccountsTabFragment under a navigation drawer. The back key is redirected to
 * DashboardTabActivity.
 */
public class AccountsDashboardTabActivity extends BaseSessionActivity
{
	public int requestType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_activity_fragment_container);

		Bundle bundle = getIntent().getExtras();
		int intentRequestCode = ActivityRequestCodes.defaultCode;
		// Requires the launching intent to carry extras. Without them, getInt is called on null.
		requestType = bundle.getInt("e7.k");

		setupNavigationDrawer(StringResources.get(812));

		AccountsTabFragment fragment = new AccountsTabFragment();

		a0_2 fragmentManager = i0();
		androidx.fragment.app.a_2 fragmentTransaction =
				new androidx.fragment.app.a_2(fragmentManager);

		fragmentTransaction.f(R.id.container,
				fragment, DashboardFragment2.TAG3,
				1);

		fragmentTransaction.c();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back always lands on DashboardTabActivity, whatever launched this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(this, DashboardTabActivity.class);
			startActivity(intent);
			finish();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
