// from its caller (missing from the first commit): DashboardFragment starts it with the
// pending requests (transaction 731, a TxnBaseWrapperModel in JSON under "extra_json").
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.model.TxnBaseWrapperModel;
import com.allanor.customer.ui.util.ScreenLayouts;

import java.util.ArrayList;
import java.util.List;

import app.adapters.TransactionAuthAdapter;
import app.ui.AlertHelper;
import json.JsonParser;

/**
 * Requests that wait for this customer's authorisation (group or merchant transactions): each row
 * is approved (status 31) or rejected (23) and submitted; the PIN screen
 * (TransactionPinDialogActivity key 29) sends rest/txn/processTxnRequest.
 */
public class AuthorizeMerchantTransactionActivity extends BaseSessionActivity implements TransactionAuthAdapter.TransactionActionListener {

    public static final int PIN_REQUEST_CODE = 129;

    public List<TransactionBaseModel> transactions = new ArrayList<>();
    public TransactionAuthAdapter adapter;
    public TransactionBaseModel submitted;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.authorize_transaction), false);
        emptyView = ScreenLayouts.label(screen.content, "");
        RecyclerView list = ScreenLayouts.list(screen.content);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        if (getIntent().hasExtra("extra_json")) {
            TxnBaseWrapperModel wrapper = JsonParser.fromJson(getIntent().getStringExtra("extra_json"), TxnBaseWrapperModel.class);
            if (wrapper != null && wrapper.getTransactionBaseDTOs() != null) {
                transactions.addAll(wrapper.getTransactionBaseDTOs());
            }
        }
        adapter = new TransactionAuthAdapter(transactions, this);
        list.setAdapter(adapter);
        showEmptyText();
    }

    public void showEmptyText() {
        emptyView.setText(transactions.isEmpty() ? getString(R.string.not_available_txt) : "");
    }

    @Override
    public void onTransactionSubmit(TransactionBaseModel transaction, View v) {
        if (transaction.getApprovalStatus() == null) {
            AlertHelper.showDismissableDialog(this, getString(R.string.authorize_transaction), getString(R.string.approve_or_reject));
            return;
        }
        submitted = transaction;
        EotWalletApplication.setModelToTakeAction(transaction);
        Intent intent = new Intent(this, TransactionPinDialogActivity.class);
        intent.putExtra("key", 29);
        startActivityForResult(intent, PIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PIN_REQUEST_CODE && resultCode == RESULT_OK && submitted != null) {
            // processed: drop it from the list, and leave when nothing is left
            transactions.remove(submitted);
            submitted = null;
            adapter.notifyDataSetChanged();
            showEmptyText();
            if (transactions.isEmpty()) {
                finish();
            }
        }
    }
}
