// Written from its callers (missing from the first commit): DashboardFragment starts it with the
// cash-back offers (transaction 717) as a RewardsModel in JSON ("extra_json"); DispatchHandler(1) reports its
// requests.
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.MutableLiveData;

import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.dashboard.CashbackFragment;
import app.listeners2.DispatchHandler;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;
import util.StringResources;

/**
 * Shows the customer's cash-back offers (CashbackFragment reads them from "extra_json") and opens
 * the cash-back statement (CashBackListActivity).
 */
public class CashBackActivity extends BaseSessionActivity {

    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TransactionRepository repository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new DispatchHandler(this, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setTitle(getString(R.string.offers_and_cashback));
        root.addView(toolbar);
        Button statementButton = new Button(this);
        statementButton.setText(getString(R.string.cash_back_statement));
        statementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CashBackActivity.this, CashBackListActivity.class));
            }
        });
        root.addView(statementButton);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        ScreenLayouts.showActionBar(this, toolbar);

        if (savedInstanceState == null) {
            CashbackFragment fragment = new CashbackFragment();
            Bundle arguments = new Bundle();
            arguments.putString("extra_json", getIntent().getStringExtra("extra_json"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), fragment, CashbackFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        hideProgress();
        if (status == ResultListener.ResultStatus.FAILED) {
            AlertHelper.showDismissableDialog(this, StringResources.get(811), message);
        } else {
            super.notifyFailure(status, message);
        }
    }
}
