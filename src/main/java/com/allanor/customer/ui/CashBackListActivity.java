// Written from its callers (missing from the first commit): ActivityResultHandler(0) reports its
// request, DialogPositiveListener.CASH_BACK_LIST closes its error dialog; CashBackActivity opens it.
package com.allanor.customer.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.ui.util.ScreenLayouts;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.model.StatementModel;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.StatementAdapter;
import app.listeners2.ActivityResultHandler;
import app.listeners2.DialogPositiveListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import storage.ApiResult;
import json.JsonParser;
import util.StringResources;

/**
 * The cash-back statement: loyality/cashBackStatement (726) answers with a RewardsModel whose
 * statement rows are listed with their SSP amounts. RewardsActivity passes that reply as
 * "extra_json"; without it the screen asks for it itself.
 */
public class CashBackListActivity extends BaseSessionActivity {

    public static final int DEFAULT_FLAG = 0;

    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TransactionRepository bankingServicesActions;
    public ArrayList<StatementModel> statements = new ArrayList<>();
    public StatementAdapter adapter;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.cash_back_statement), false);
        emptyView = new TextView(this);
        screen.content.addView(emptyView);
        RecyclerView list = ScreenLayouts.list(screen.content);
        adapter = new StatementAdapter(statements, true);
        list.setAdapter(adapter);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        bankingServicesActions = new TransactionRepository(resultLiveData);
        resultLiveData.observe(this, new ActivityResultHandler(this, 0));
        if (getIntent().hasExtra("extra_json")) {
            // RewardsActivity already fetched the statement and passes the reply
            notifyResult(ResultListener.ResultStatus.SUCCESS,
                    JsonParser.fromJson(getIntent().getStringExtra("extra_json"), RewardsModel.class));
        } else {
            requestStatement();
        }
    }

    public void requestStatement() {
        uiHandler.post(new ProgressDialogTask(this, this, getString(R.string.fetching)));
        bankingServicesActions.listener = this;
        RewardsModel model = new RewardsModel();
        bankingServicesActions.fillBaseFields(model);
        model.setApplicationId(EotWalletApplication.instance.getAppId());
        model.setTransactionType(726);
        EotWalletApplication.setModelToTakeAction(model);
        HashMap<String, String> params = new HashMap<>();
        params.put("applicationId", EotWalletApplication.instance.getAppId());
        bankingServicesActions.sendRequest(model, "loyality/cashBackStatement", params, false);
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        statements.clear();
        if (result instanceof RewardsModel && ((RewardsModel) result).getListStatement() != null) {
            statements.addAll(((RewardsModel) result).getListStatement());
        }
        adapter.notifyDataSetChanged();
        emptyView.setText(statements.isEmpty() ? getString(R.string.not_available_txt) : "");
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();
        if (status == ResultListener.ResultStatus.SUCCESS) {
            super.notifyFailure(status, message);
        } else {
            AlertHelper.showDialogPositive(this, StringResources.get(811), message,
                    getString(R.string.ok_txt), DialogPositiveListener.CASH_BACK_LIST);
        }
    }
}
