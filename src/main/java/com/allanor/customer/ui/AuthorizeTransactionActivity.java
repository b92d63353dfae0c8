// Written from its callers (missing from the first commit): PendingAuthAdapter calls
// onPendingTransactionAction from its proceed/discard buttons; ApproveTransactionDialogListener uses activity and
// approver (approve: AccountListActivity e7.k 88 for result 102; discard: the approval request directly).
package com.allanor.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.TransactionModel;
import com.allanor.customer.ui.util.ScreenLayouts;

import app.adapters.PendingAuthAdapter;
import app.listeners2.ApproveTransactionDialogListener;
import app.masterdata.ResultListener;
import app.masterdata.TransactionRepository2;
import app.ui.AlertHelper;
import storage.ApiResult;
import util.StringResources;

/**
 * Withdrawals an agent started on the customer's account and that wait for the customer:
 * rest/txn/loadTxnForApprove (109) lists them; proceeding picks the paying account
 * (AccountListActivity, e7.k 88) and confirms with the OTP (TransactionPinDialogActivity key 12,
 * rest/txn/approveWithdrawalTransaction 110); discarding sends the same request with isApproved 0.
 */
public class AuthorizeTransactionActivity extends BaseSessionActivity implements PendingAuthAdapter.AuthListener {

    public static final int ACCOUNT_REQUEST_CODE = 102;
    public static final int OTP_REQUEST_CODE = 112;

    public MutableLiveData<ApiResult> resultLiveData = new MutableLiveData<>();
    public TransactionRepository2 approver;
    public PendingAuthAdapter adapter;
    public TextView emptyView;
    /** True while the list request (109) is the one in flight; else the answer is an approval's (110). */
    public boolean loadingList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenLayouts.Screen screen = ScreenLayouts.screen(this, getString(R.string.authorize_transaction_txt), false);
        emptyView = ScreenLayouts.label(screen.content, "");
        RecyclerView list = ScreenLayouts.list(screen.content);
        adapter = new PendingAuthAdapter(this);
        list.setAdapter(adapter);
        setContentView(screen.root);
        ScreenLayouts.showActionBar(this, screen.toolbar);

        approver = new TransactionRepository2(resultLiveData);
        resultLiveData.observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult apiResult) {
                dismissProgress();
                if (!apiResult.success) {
                    notifyFailure(ResultListener.ResultStatus.FAILED, apiResult.message);
                } else {
                    notifyResult(ResultListener.ResultStatus.SUCCESS, apiResult.data);
                }
            }
        });
        loadPendingTransactions();
    }

    public void loadPendingTransactions() {
        showProgress(this, getString(R.string.fetching));
        loadingList = true;
        EotWalletApplication.setModelToTakeAction(new TransactionModel());
        approver.loadTxnForApprove(this);
    }

    /** From the list: asks to confirm approving (approved) or discarding the transaction. */
    public void onPendingTransactionAction(TransactionModel.ListOfPendingTxn txn, boolean approved, int position) {
        loadingList = false;
        String message = (approved ? "Approve" : "Discard") + " the transaction of "
                + txn.getAmount() + (txn.getName() != null ? " by " + txn.getName() : "") + "?";
        AlertHelper.showDialogTwoButtons(this, getString(R.string.authorize_transaction_txt), message,
                getString(R.string.yes_txt), getString(R.string.no_txt),
                new ApproveTransactionDialogListener(this, approved, txn));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACCOUNT_REQUEST_CODE && resultCode == RESULT_OK) {
            // the paying account is now on the ApproveTransactionModel in the slot: confirm with the OTP
            Intent intent = new Intent(this, TransactionPinDialogActivity.class);
            intent.putExtra("key", 12);
            startActivityForResult(intent, OTP_REQUEST_CODE);
        } else if (requestCode == OTP_REQUEST_CODE && resultCode == RESULT_OK) {
            loadPendingTransactions();
        }
    }

    @Override
    public void notifyResult(ResultListener.ResultStatus status, Object result) {
        dismissProgress();
        if (!(result instanceof TransactionModel)) {
            return;
        }
        TransactionModel model = (TransactionModel) result;
        if (!loadingList) {
            // a discarded (or approved) transaction: tell the user and refresh the list
            AlertHelper.showDismissableDialog(this, StringResources.get(812),
                    model.getSuccessResponse() != null ? model.getSuccessResponse() : model.getMessageDescription());
            loadPendingTransactions();
            return;
        }
        loadingList = false;
        adapter.transactions.clear();
        if (model.getListOfPendingTxn() != null) {
            adapter.transactions.addAll(model.getListOfPendingTxn());
        }
        adapter.notifyDataSetChanged();
        emptyView.setText(adapter.transactions.isEmpty() ? getString(R.string.not_available_txt) : "");
    }

    @Override
    public void notifyFailure(ResultListener.ResultStatus status, String message) {
        dismissProgress();
        if (status == ResultListener.ResultStatus.SUCCESS) {
            super.notifyFailure(status, message);
        } else {
            AlertHelper.showDismissableDialog(this, StringResources.get(811), message);
        }
    }
}
