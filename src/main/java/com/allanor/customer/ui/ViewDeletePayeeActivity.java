/*
 * Lists the saved payees and, when the screen is opened in delete mode, lets the user confirm
 * removing one. onCreate loads the payees, builds one shared click listener and then either shows
 * an empty-list dialog that closes the screen or attaches PayeeListFragment, which reads both from
 * the host activity's public fields. A confirmed tap stores the chosen payee with
 * EotWalletApplication.setModelToTakeAction, shows progress and calls deletePayee with this
 * activity as ResultListener. When notifyFailure then receives SUCCESS, it asks again and, on
 * confirmation, deletes the matching local row and finishes. onDestroy clears the listener's
 * activity reference.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapters.PayeeListAdapter;
import app.ui.AlertHelper;
import app.dashboard.BaseDialogFragment;
import app.dashboard.DismissDialogRunnable;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import app.listeners.BaseItemClickListener;
import app.delivery.ActivityConfig;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import util.StringResources;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.Payee;

import java.util.ArrayList;
import java.util.List;

public class ViewDeletePayeeActivity extends BaseSessionActivity {

	/**
	 * Read from the "e7.k" extra, or 79 when the extra is absent; passed to both ActivityConfig
	 * and the click listener.
	 */
	public int titleMode = 0;
	public BaseItemClickListener payeeAdapter;
	/**
	 * Stays null until loadPayees returns; becomes an empty list if loading throws.
	 */
	public List<Payee> payees = null;
	/**
	 * When false, PayeeClickListener ignores item taps, so the screen only views payees.
	 */
	public boolean launchedForDelete = false;
	public static final int DEFAULT_VALUE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer screen: setupNavigationDrawer below needs its toolbar and navigation_drawer.
		setContentView(R.layout.common_activity_fragment_container);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			int defaultValue = ActivityRequestCodes.defaultCode;
			titleMode = bundle.getInt("e7.k", 79);
			launchedForDelete = bundle.getBoolean("LAUNCH_ACTIVITY_FOR_DELETE_PAYEE", false);
		}
		setupNavigationDrawer(new ActivityConfig(titleMode).build());
		try {
	    	// Both fields must be set before the fragment is created, because
	    	// PayeeListFragment.onCreateView reads them from the activity.
	    	payees = new WalletRepository().loadPayees();
	    	payeeAdapter = new PayeeClickListener(this, titleMode, launchedForDelete, payees);
	    	
			// For a null or empty list no fragment is attached; the dialog's positive button
			// dismisses it and finishes the activity.
			if (payees == null || payees.size() == 0) {
				com.orhanobut.dialogplus.OnClickListener dbl = new com.orhanobut.dialogplus.OnClickListener() {
					@Override
					public void onClick(DialogPlus dialogController, View view) {
						switch (view.getId()) { 
						case R.id.positive_btn:
							dialogController.dismiss();
							finish();
							break;
						}
					}
				};
				AlertHelper.showDialogPositive(this,
							StringResources.getString(53),
							StringResources.getString(330), 
							StringResources.getString(3),
							dbl);
			} else { 			
				FragmentManager fragmentManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// replace swaps out whatever fragment is already in the container, so the list is
				// never stacked twice.
				fragmentTransaction.replace(R.id.container, new PayeeListFragment(), null);
				fragmentTransaction.commit();			
			}
		} catch(Exception e) {
			e.printStackTrace();
			payees = new ArrayList<>();
			AlertHelper.showDismissableDialog(this, StringResources.getString(811), e.getMessage());
		}
	}

	@Override
	public void notifyResult(ResultListener.ResultStatus resultStatus, Object obj) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@Override
	public void notifyFailure(ResultListener.ResultStatus resultStatus, String message) {
		final ResultListener.ResultStatus status = resultStatus;
		final String failureMessage = message;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes the progress shown by PayeeClickListener before any dialog appears.
				dismissProgress();
				try {
					// This is the payee stored by PayeeClickListener just before deletePayee; its
					// success response becomes the dialog text.
					BaseModel model = EotWalletApplication.getModelToTakeAction();
					
					if (status == ResultListener.ResultStatus.SUCCESS) {
						com.orhanobut.dialogplus.OnClickListener dbl = new com.orhanobut.dialogplus.OnClickListener() {
							@Override
							public void onClick(DialogPlus dialogController, View view) {
								switch (view.getId()) {
								case R.id.negative_btn:
									dialogController.dismiss();
									break;
								case R.id.positive_btn:
									dialogController.dismiss();
									try {
										WalletRepository sp = new WalletRepository();
										Payee payeeToDelete = (Payee)EotWalletApplication.getModelToTakeAction();
										// Removes every local Payee row with this account number.
										// finish then closes the screen, so the list is not
										// redrawn here.
										EotWalletApplication.database.deleteRecord("Payee", "payee_account_number = ?",
												new String[] {
													payeeToDelete.getPayeeAccountNumber(),											
											});
										finish();
									} catch(Exception ex) {
										ex.printStackTrace();
										AlertHelper.showDismissableDialog(ViewDeletePayeeActivity.this, StringResources.getString(113), ex.getMessage());
									}
									break;
																		
								}
							}
						};
						AlertHelper.showDialogPositive(ViewDeletePayeeActivity.this,
								StringResources.getString(113),
								model.getSuccessResponse(), 
								StringResources.getString(3),
								dbl);
					} else if (status == ResultListener.ResultStatus.FAILED) {
						// For FAILED the error dialog is posted to run later on the main thread;
						// any other status shows nothing.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								AlertHelper.showDismissableDialog(ViewDeletePayeeActivity.this, StringResources.getString(811), failureMessage);
							}
						});
					}
				} catch(Exception e) {
					e.printStackTrace();
					AlertHelper.showDismissableDialog(ViewDeletePayeeActivity.this, StringResources.getString(113), e.getMessage());
				}
			}
		});
	}

	public void notifyMessage(String title, String message) {
		AlertHelper.showDismissableDialog(this, title, message);
	}

	@Override
	public void notifyException(ResultListener.ResultStatus resultStatus, Exception exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				AlertHelper.showDismissableDialog(ViewDeletePayeeActivity.this, StringResources.getString(811), exception.getMessage());
			}
		});
	}

	/**
	 * Must be hosted by ViewDeletePayeeActivity, because every field it uses is read through a
	 * cast of getActivity.
	 */
	public static class PayeeListFragment extends BaseDialogFragment {
		public ListView listView;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View root = inflater.inflate(R.layout.fragment_common_listview_screen, container, false);
			TextView tv = root.findViewById(R.id.featureHeader);
			// The header uses string 113 in delete mode and 837 otherwise.
			tv.setText(StringResources.getString(((ViewDeletePayeeActivity)getActivity()).launchedForDelete ? 113 : 837));
			listView = root.findViewById(R.id.listview);
			BaseItemClickListener payeeAdapter = ((ViewDeletePayeeActivity)getActivity()).payeeAdapter;
			PayeeListAdapter adapter = new PayeeListAdapter(getActivity(), ((ViewDeletePayeeActivity)getActivity()).payees);
			// Item taps go to the activity's shared listener, which indexes the same payees list
			// the adapter shows.
			adapter.itemClickListener = payeeAdapter;
			listView.setAdapter(adapter);
			return root;
		}

		@Override
		public void onDialogClick(DialogInterface dialog, int index, int whichButton) {
			// Any dialog button dismisses this fragment through a posted DismissDialogRunnable.
			handler.post(new DismissDialogRunnable(PayeeListFragment.this));
		}
	}
	
	public static class PayeeClickListener extends BaseItemClickListener {
		public boolean deletable = false;
		public List<Payee> payees;

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			if (deletable) {
				// position indexes the listener's own list, so it must stay in the same order as
				// the adapter's list.
				final String payeeAlias = payees.get(position).getPayeeAlias();
				final String payeeAccountNumber = payees.get(position).getPayeeAccountNumber();
				com.orhanobut.dialogplus.OnClickListener clickListener = new com.orhanobut.dialogplus.OnClickListener() {
					@Override
					public void onClick(DialogPlus dialogController, View view) {
						switch (view.getId()) {
						case R.id.positive_btn:
							dialogController.dismiss();
							// Stored before deletePayee so that notifyFailure can read the payee
							// back when the result arrives.
							EotWalletApplication.setModelToTakeAction(payees.get(position));
							((ViewDeletePayeeActivity)activity).showProgress(activity, StringResources.getString(113));
							try {
								// Only RuntimeException is caught; in that case progress is closed
								// and the message is shown.
								new WalletRepository().deletePayee((ResultListener)activity);
							} catch(RuntimeException e) {
								((ViewDeletePayeeActivity)activity).dismissProgress();
								e.printStackTrace();
								AlertHelper.showDismissableDialog(((ViewDeletePayeeActivity)activity), StringResources.getString(113), e.getMessage());
							}
							break;
						case R.id.negative_btn:
							dialogController.dismiss();
							break;
						}
					}
				};
				// For example, alias "Rent" and number "123" give "Do you want to delete Rent
				// (123) from your payee list?".
				String message = "Do you want to delete " + payeeAlias  + " (" + payeeAccountNumber + ") from your payee list?";
				AlertHelper.showDialogTwoButtons(activity,
						StringResources.getString(113),
						message,
						StringResources.getString(11),
						StringResources.getString(10),
						clickListener);
			}
		}
		
		@Override
		public void clear() {
			// Called from the activity's onDestroy so the listener no longer holds the destroyed
			// activity.
			activity = null;
		}

		public PayeeClickListener(Activity host, int titleMode, boolean deletable, List<Payee> payees) {
			super(host, titleMode);
			this.deletable = deletable;
			this.payees = payees;
		}
	}

	@Override
	public void onDestroy() {
		if (payeeAdapter != null) {
			payeeAdapter.clear();
		}
		super.onDestroy();
	}
}
