/*
 * Lets the user pick an account and then acts on it according to the request type read from the
 * "e7.k" extra. startRequestedAction combines requestType with aliasType and accountAlias. Balance
 * enquiry and mini statement go through TransactionRepository, whose results arrive in
 * resultLiveData and are routed to notifyResult or notifyFailure. Those callbacks show a balance
 * dialog, a MiniStatementFragment or an error dialog. Other request types store a model with
 * EotWalletApplication.setModelToTakeAction and either start the next activity or complete a
 * transaction already held by EotWalletApplication and return RESULT_OK.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.dashboard.AccountsListFragment;
import app.dashboard.MiniStatementFragment;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.listeners2.AccountListDialogListener;
import logging.Logger2;
import app.masterdata.ResultListener.ResultStatus;
import app.masterdata.TransactionRepository;
import app.ui.AlertHelper;
import app.ui2.WalletUtils;
import storage.ApiResult;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.ApproveTransactionModel;
import com.allanor.customer.model.BalanceEnquiry;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.model.ChequeEnquiry;
import com.allanor.customer.model.ElectricityPaymentModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.MiniStatement;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.Sale;
import com.allanor.customer.model.TopUp;
import com.allanor.customer.model.TransactionBaseModel;

public class AccountListActivity extends BaseSessionActivity {

	public static String TAG = AccountListActivity.class.getName();

	/**
	 * Built in onCreate from resultLiveData, so it is null before then; onStop checks for that.
	 */
	public TransactionRepository enquiryRequester;

	/**
	 * Created in the constructor so it already exists when onCreate builds the repository from it
	 * and registers the observer.
	 */
	public MutableLiveData<ApiResult> resultLiveData;

	/**
	 * Stays 0 when the intent has no extras, and 0 matches no case in startRequestedAction, so
	 * that method then does nothing.
	 */
	public int requestType = 0;
	/**
	 * Read by startRequestedAction and the balance dialog; 1, 2 and 3 show as wallet, card and
	 * bank, and any other value shows "Not Defined".
	 */
	public int aliasType = 0;
	/**
	 * Must hold the chosen account before startRequestedAction runs; it is copied into every model
	 * built there.
	 */
	public String accountAlias = null;

	public AccountListActivity() {
		resultLiveData = new MutableLiveData<>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_list);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_);
		// Placeholder title; the toolbar is not retitled anywhere in this class.
		toolbar.setTitle(R.string.fetching_info_txt);
		toolbar.setTitleTextColor(getResources().getColor(R.color.color_primary));
		setSupportActionBar(toolbar);

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		enquiryRequester = new TransactionRepository(resultLiveData);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int intentRequestCode = ActivityRequestCodes.defaultCode;
			// getInt returns 0 when the key is absent, which leaves requestType with no matching
			// action.
			requestType = extras.getInt("e7.k");
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		AccountsListFragment fragment = new AccountsListFragment();

		// As with other hosted fragments, adding only when there is no saved state keeps one
		// AccountsListFragment after rotation.
		if (savedInstanceState == null) {
			androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.container,
					fragment, AccountsListFragment.TAG4);
			fragmentTransaction.commit();
		}

		// Bound to this activity's lifecycle, so results are delivered only while it is started.
		// Each result first dismisses the progress dialog. A failed ApiResult passes its message
		// to notifyFailure, and a successful one passes its data to notifyResult.
		resultLiveData.observe(this, new Observer<ApiResult>() {

			@Override
			public void onChanged(ApiResult apiResult) {
				dismissProgress();

				if (!apiResult.success) {
					notifyFailure(ResultStatus.FAILED, apiResult.message);
				} else {
					notifyResult(ResultStatus.SUCCESS, apiResult.data);
				}
			}
		});
	}

	/**
	 * Each case builds a model of the matching type carrying aliasType and accountAlias and stores
	 * it as the application-wide model to act on. Codes 2 and 3 then call the repository and wait
	 * for a result. Most others start a follow-up activity and finish; some pass on a changed
	 * code, for example 13 becomes 15, 10 becomes 11 and 62 becomes 63. Codes 88, 11, 63, 65 and
	 * 67 instead fill in the transaction already held by EotWalletApplication and return
	 * RESULT_OK. Any other code does nothing and leaves this screen open.
	 */
	public void startRequestedAction() {
		CodedException e;

		switch (requestType)
		{
			case 2:
				String message1 = getString(R.string.fetching_balance_mesg_txt);
				// The progress dialog is posted as a task; the LiveData observer or a notify
				// callback dismisses it when the request ends.
				uiHandler.post(new com.allanor.customer.ui.ProgressDialogTask(this, this, message1));

				BalanceEnquiry balanceEnquiry = new BalanceEnquiry();
				balanceEnquiry.setAliasType(aliasType);
				balanceEnquiry.setAccountAlias(accountAlias);
				// The model is stored before the call, because requestBalanceEnquiry receives only
				// this activity.
				EotWalletApplication.setModelToTakeAction(balanceEnquiry);
				Logger2.log(TAG, new StringBuilder("BalanceEnquiry : ")
						.append(balanceEnquiry.toString()).toString());

				try {
					enquiryRequester.requestBalanceEnquiry(this);
				} catch (CodedException exception) {
					e = exception;
					e.printStackTrace();
					onBackPressed();
				}

				break;
			case 3:
				String message2 = getString(R.string.mini_statement_mesg_txt);
				uiHandler.post(new com.allanor.customer.ui.ProgressDialogTask(this, this, message2));

				MiniStatement miniStatement = new MiniStatement();
				miniStatement.setAliasType(aliasType);
				miniStatement.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(miniStatement);
				Logger2.log(TAG, new StringBuilder("MiniStatement : ")
						.append(miniStatement.toString()).toString());

				try {
					enquiryRequester.requestMiniStatement(this);
				} catch (CodedException exception) {
					e = exception;
					e.printStackTrace();
					onBackPressed();
				}

				break;
			case 13:
				TopUp topUp = new TopUp();
				topUp.setAliasType(aliasType);
				topUp.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(topUp);

				Intent topUpActivityIntent = new Intent(this, TopUpActivity.class);
				// The next screen receives code 15, not the 13 this switch was entered with.
				topUpActivityIntent.putExtra("e7.k", 15);
				startActivity(topUpActivityIntent);

				// Finishing here means Back from the follow-up screen skips the account list.
				finish();
				break;
			case 7:
				// Codes 7 and 6 build the same FundTransfer model but open the payee and direct
				// transfer screens respectively.
				FundTransfer to = new FundTransfer();

				to.setAliasType(aliasType);
				to.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(to);

				Intent fndTnsIntent = new Intent(this, PayeeFundTransferActivity.class);
				fndTnsIntent.putExtra("e7.k", 7);
				startActivity(fndTnsIntent);

				finish();
				break;
			case 6:
				FundTransfer ft = new FundTransfer();
				ft.setAliasType(aliasType);
				ft.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(ft);

				Intent i = new Intent(this, DirectFundTransferActivity.class);

				i.putExtra("e7.k", 6);
				startActivity(i);

				finish();
				break;
			case 12:
				TransactionBaseModel smsCash = new SMSCash();
				smsCash.setAliasType(aliasType);
				smsCash.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(smsCash);

				Intent intentSmsCash = new Intent(this, SmsCashActivity.class);
				intentSmsCash.putExtra("e7.k", 12);

				startActivity(intentSmsCash);
				finish();
				break;
			case 8:
				TransactionBaseModel chequeEnquiry = new ChequeEnquiry();
				chequeEnquiry.setAliasType(aliasType);
				chequeEnquiry.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(chequeEnquiry);

				Intent intentChequeEnquiry = new Intent(this, ChequeDetailsActivity.class);
				intentChequeEnquiry.putExtra("e7.k", 8);
				startActivity(intentChequeEnquiry);
				finish();
				break;
			case 200:

				TransactionBaseModel electricityBillPay = new ElectricityPaymentModel();
				electricityBillPay.setAliasType(aliasType);
				electricityBillPay.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(electricityBillPay);

				Intent intentElectricityBillPayment = new Intent(this,
						ElectricityPaymentActivity.class);

				intentElectricityBillPayment.putExtra("e7.k", 200);

				startActivity(intentElectricityBillPayment);
				finish();
				break;
			case 16:

				TransactionBaseModel billPay = new BillPayment();
				billPay.setAliasType(aliasType);
				billPay.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(billPay);

				Intent intentBillPayment = new Intent(this,
						CommonListViewActivity.class);

				intentBillPayment.putExtra("e7.k", 16);

				startActivity(intentBillPayment);
				finish();
				break;
			case 4:

				// Code 4 also builds a FundTransfer, but opens the same list screen that code 16
				// uses and passes 4 to it.
				TransactionBaseModel ft88 = new FundTransfer();
				ft88.setAliasType(aliasType);
				ft88.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(ft88);

				Intent intent = new Intent(this,
						CommonListViewActivity.class);

				intent.putExtra("e7.k", 4);

				startActivity(intent);
				finish();
				break;
			case 88:
				// The cast requires EotWalletApplication.getTransaction to hold an
				// ApproveTransactionModel; any other type throws ClassCastException.
				ApproveTransactionModel approveTransferModel =
						(ApproveTransactionModel) EotWalletApplication.getTransaction();

				approveTransferModel.setAccountAlias(accountAlias);
				approveTransferModel.setAliasType(aliasType);
				EotWalletApplication.setModelToTakeAction(approveTransferModel);

				// An activity embedded in a parent reports its result through that parent, so the
				// parent's result is set instead of this one's.
				if (getParent() != null) {
					getParent().setResult(Activity.RESULT_OK);
				} else {
					setResult(Activity.RESULT_OK);
				}

				finish();
				break;
			case 10:

				TransactionBaseModel sale = new Sale();
				sale.setAliasType(aliasType);
				sale.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(sale);

				Intent saleIntent = new Intent(this, SaleOtherBnkSerActivity.class);
				// The next screen receives 11, the code this switch treats as completing an
				// existing Sale with the customer's account.
				saleIntent.putExtra("e7.k", 11);

				startActivity(saleIntent);

				finish();

				break;

			case 11:
				Sale sale1 = (Sale) EotWalletApplication.getTransaction();
				// Here the customer alias fields are set, not the account alias fields, so the
				// held Sale keeps its own account and gains the customer's.
				sale1.setCustomerAccountAlias(accountAlias);
				sale1.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setModelToTakeAction(sale1);

				if (getParent() != null) {
					getParent().setResult(Activity.RESULT_OK);
				} else {
					setResult(Activity.RESULT_OK);
				}

				finish();

				break;
			case 62:

				// Codes 62, 64 and 66 each start a new Sale and pass on 63, 65 and 67, whose cases
				// complete that Sale the same way as code 11.
				TransactionBaseModel tuitionFee = new Sale();
				tuitionFee.setAliasType(aliasType);
				tuitionFee.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(tuitionFee);

				Intent tuitionFeeSaleIntent = new Intent(this, SaleOtherBnkSerActivity.class);
				tuitionFeeSaleIntent.putExtra("e7.k", 63);

				startActivity(tuitionFeeSaleIntent);

				finish();

				break;

			case 64:

				TransactionBaseModel instituteFee = new Sale();
				instituteFee.setAliasType(aliasType);
				instituteFee.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(instituteFee);

				Intent instituteFeeSaleIntent = new Intent(this, SaleOtherBnkSerActivity.class);
				instituteFeeSaleIntent.putExtra("e7.k", 65);

				startActivity(instituteFeeSaleIntent);

				finish();

				break;

			// Codes 63 and 65 share one branch; it does the same work as codes 11 and 67, and the
			// held transaction must be a Sale.
			case 63:
			case 65:

				Sale tuitionSale = (Sale) EotWalletApplication.getTransaction();
				tuitionSale.setCustomerAccountAlias(accountAlias);
				tuitionSale.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setModelToTakeAction(tuitionSale);

				if (getParent() != null) {
					getParent().setResult(Activity.RESULT_OK);
				} else {
					setResult(Activity.RESULT_OK);
				}

				finish();

				break;

			case 66:

				TransactionBaseModel otherSaleTx = new Sale();
				otherSaleTx.setAliasType(aliasType);
				otherSaleTx.setAccountAlias(accountAlias);
				EotWalletApplication.setModelToTakeAction(otherSaleTx);

				Intent otherSaleIntent = new Intent(this,
						SaleOtherBnkSerActivity.class);
				otherSaleIntent.putExtra("e7.k", 67);

				startActivity(otherSaleIntent);

				finish();

				break;

			case 67:

				Sale otherSale = (Sale) EotWalletApplication.getTransaction();
				otherSale.setCustomerAccountAlias(accountAlias);
				otherSale.setCustomerAccountAliasType(aliasType);
				EotWalletApplication.setModelToTakeAction(otherSale);

				if (getParent() != null) {
					getParent().setResult(Activity.RESULT_OK);
				} else {
					setResult(Activity.RESULT_OK);
				}

				finish();

				break;
		}
	}

	@Override
	public void onStop() {
		if (enquiryRequester != null) {
			// Only the repository's listener field is cleared; the LiveData observer stays
			// registered and is removed with the lifecycle.
			enquiryRequester.listener = null;
		}

		super.onStop();
	}

	@Override
	public void notifyResult(final ResultStatus c, final Object data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				BaseModel returnedModel = (BaseModel) data;

				if (c == ResultStatus.SUCCESS) {

					if (returnedModel.getTransactionType() == 30) {
						BalanceEnquiry balanceEnquiry = (BalanceEnquiry) returnedModel;

						// This string is used only for the debug log below.
						String serverMsg = Double.toString(balanceEnquiry.getAvailableBalance());
						android.util.Log.d(TAG, "Server Msg : " + serverMsg);

						AccountListActivity activity = AccountListActivity.this;
						Double availableBalance = balanceEnquiry.getAvailableBalance();

						View contentView = LayoutInflater.from(activity)
								.inflate(R.layout.balance_enquiry_dialog_fragment, null);
						TextView accountTypeView = (TextView) contentView.findViewById(R.id.acc_type_tv_);
						int type = activity.aliasType;
						// For example, aliasType 2 makes this label read "Card Account".
						accountTypeView.setText(type == 1 ? "Wallet Account"
								: type == 2 ? "Card Account" : type == 3 ? "Bank Account" : "Not Defined");
						((TextView) contentView.findViewById(R.id.acc_alias_tv_)).setText(activity.accountAlias);
						((TextView) contentView.findViewById(R.id.current_balance_tv_))
								.setText(WalletUtils.formatCurrency(availableBalance));
						((TextView) contentView.findViewById(R.id.positive_btn))
								.setText(activity.getString(R.string.ok_txt));
						// Clicks in the dialog, including the OK button, go to
						// AccountListDialogListener.
						AccountListDialogListener listener = new AccountListDialogListener(activity);
						ViewHolder content = new ViewHolder(contentView);
						DialogPlusBuilder builder = DialogPlus.newDialog(activity);
						builder.setContentHolder(content);
						builder.setOnClickListener(listener);
						// 17 is Gravity.CENTER
						builder.setGravity(17);
						// The dialog cannot be cancelled, so it closes only through its click
						// listener.
						builder.setCancelable(false);
						builder.create().show();

						Logger2.log(TAG, "currentBalance : " +
								balanceEnquiry.getAvailableBalance().doubleValue());

						return;
					} else if (returnedModel.getTransactionType() == 35) {
						MiniStatement miniStatement = (MiniStatement) returnedModel;
						String serverMsg = miniStatement.getSuccessResponse();

						if (serverMsg != null) {
							android.util.Log.d(TAG, "Server Msg : " + serverMsg);
						}

						Logger2.log(TAG, new StringBuilder("MiniStatement : ")
								.append(miniStatement.toString()).toString());

						// The returned statement replaces the application-wide model before the
						// fragment is shown.
						EotWalletApplication.setModelToTakeAction(miniStatement);
						FragmentManager fm = getSupportFragmentManager();
						DialogFragment dialogFragment = new MiniStatementFragment();

						if(fm != null) {
							dialogFragment.show(fm, MiniStatementFragment.TAG);
						}

						return;
					}
				} else if (c == ResultStatus.FAILED) {
					// Dismissing this dialog goes back from the account list.
					AlertHelper.showDialogWithResId(AccountListActivity.this, R.string.failed_txt,
							returnedModel.getMessageDescription(), "Go Back", new com.orhanobut.dialogplus.OnClickListener() {
								@Override
								public void onClick(DialogPlus dialog, View contentView) {
									onBackPressed();
								}
							});

					return;
				}
			}
		});
	}

	@Override
	public void notifyFailure(final ResultStatus c, final String description) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();

				if (c == ResultStatus.FAILED) {
					AlertHelper.showDialogWithResId(
							AccountListActivity.this,
							R.string.failed_txt,
							description,
							getString(R.string.go_back_txt),
							new com.orhanobut.dialogplus.OnClickListener() {
								@Override
								public void onClick(DialogPlus dialog,
											  View contentView) {
									onBackPressed();
								}
							});
				}
			}
		});
	}

	@Override
	public void notifyUpdate(String string, String sub_string) {

		// Both strings go straight to showErrorDialog; unlike the other callbacks, this does not
		// switch threads or dismiss progress.
		showErrorDialog(string, sub_string);

	}

	@Override
	public void notifyException(final ResultStatus c, final Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();

				AlertHelper.showDialogWithResId(
						AccountListActivity.this,
						R.string.failed_txt,
						e.getLocalizedMessage(),
						getString(R.string.go_back_txt),
						new com.orhanobut.dialogplus.OnClickListener() {
							@Override
							public void onClick(DialogPlus dialog,
										  View contentView) {
								onBackPressed();
							}
						});
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
