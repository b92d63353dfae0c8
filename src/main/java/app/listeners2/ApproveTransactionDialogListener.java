package app.listeners2;

import android.content.Intent;
import android.view.View;

import app.error.CodedException;
import com.orhanobut.dialogplus.DialogPlus;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.ApproveTransactionModel;
import com.allanor.customer.model.TransactionModel;
import com.allanor.customer.ui.AccountListActivity;
import com.allanor.customer.ui.AuthorizeTransactionActivity;
import app.ui.AlertHelper;

public class ApproveTransactionDialogListener implements com.orhanobut.dialogplus.OnClickListener {
    public final AuthorizeTransactionActivity activity;
    public final boolean approved;
    public final TransactionModel.ListOfPendingTxn txn;

    @Override
    public void onClick(DialogPlus controller, View v) {

        switch(v.getId()) {

            case R.id.negative_btn: {
                    break;
                }

            case R.id.positive_btn: {
                final ApproveTransactionModel model = new ApproveTransactionModel();

                model.setIsApproved(approved ? 1 : 0);
                model.setAmount(txn.getAmount());
                model.setPhone(txn.getPhone());
                model.setName(txn.getName());
                model.setTransactionId(txn.getTransactionId());
                model.setTxnType(txn.getTxnType());
                EotWalletApplication.setModelToTakeAction(model);

                if (approved) {
                    final Intent intent = new Intent(activity, AccountListActivity.class);

                    intent.putExtra("e7.k", 88);
                    activity.startActivityForResult(intent, 102);

                } else {

                    activity.showProgress(activity, activity.getString(R.string.discading_transaction_txt));

                    try {
                        activity.approver.approveWithdrawal(activity);

                    } catch (CodedException ce) {
                        ce.printStackTrace();
                        AlertHelper.showDismissableDialog(activity, activity.getString(R.string.app_name), ce.getMessage());
                    }
                }

                break;
            }

            default:
                // other views leave the dialog open
                return;
        }

        controller.dismiss();
    }

    public ApproveTransactionDialogListener(AuthorizeTransactionActivity activity, boolean approved, TransactionModel.ListOfPendingTxn txn) {
        this.activity = activity;
        this.approved = approved;
        this.txn = txn;
    }
}
