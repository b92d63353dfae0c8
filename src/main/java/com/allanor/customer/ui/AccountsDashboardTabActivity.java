/*
 * Shows an AccountsTabFragment in the common fragment container under a navigation drawer titled
 * from StringResources. Pressing Back opens DashboardTabActivity instead of returning to the
 * previous screen.
 */
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;

import app.dashboard.AccountsTabFragment;
import app.dashboard.DashboardFragment2;
import app.listeners.ActivityRequestCodes;
import util.StringResources;

import com.allanor.customer.R;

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
		// getExtras must return non-null here; if the activity is started without extras, this
		// line throws NullPointerException.
		requestType = bundle.getInt("e7.k");

		setupNavigationDrawer(StringResources.get(812));

		AccountsTabFragment fragment = new AccountsTabFragment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		androidx.fragment.app.FragmentTransaction fragmentTransaction =
				fragmentManager.beginTransaction();

		// The fragment is added only on first creation; on recreation the commit carries no
		// operations and the restored fragment stays.
		if (savedInstanceState == null)
		{
			fragmentTransaction.add(R.id.container,
					fragment, DashboardFragment2.TAG3);
		}

		fragmentTransaction.commit();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back starts DashboardTabActivity and finishes this activity, and returning true stops
		// the default back handling from also running.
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
