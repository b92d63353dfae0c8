/*
 * Lists the customer's bank account aliases so one can be deleted. onCreate loads the aliases;
 * when there are none it shows a dialog that finishes the screen, otherwise it adds
 * DeleteAccountListFragment. That fragment reads accountType, accountNames and listener from this
 * activity. Tapping an alias asks for confirmation, then shows progress and sends a delete request
 * through presenter, with this activity set as the request's listener. The replies come back
 * through the notify callbacks, which close the progress and show a dialog, and onDestroy clears
 * presenter's listener again.
 */
package com.allanor.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.adapters.CustomListAdapter;
import app.dashboard.BaseDialogFragment;
import app.dashboard.DismissDialogRunnable;
import app.delivery.ActivityConfig;
import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.listeners.BaseItemClickListener;
import app.masterdata.RequestHandler;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.AccountMaintenance;
import com.allanor.customer.model.BaseModel;

import java.util.HashMap;

import androidx.appcompat.app.AppCompatActivity;

public class DeleteAccountActivity extends BaseSessionActivity {

    /**
     * Screen type from the e7.k extra, 61 when absent. The fragment also reads it for its header.
     */
    public int accountType = 0;
    /**
     * Sends the delete request. Its listener is set to this activity on each confirmation and
     * cleared in onDestroy.
     */
    public WalletRepository presenter;
    /**
     * Aliases shown in the list, where a row's position indexes this array. The array is emptied
     * after a load error.
     */
    public String[] accountNames = null;
    /**
     * Item click handler that reaches the list adapter through the fragment.
     */
    public BaseItemClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer screen: setupNavigationDrawer below needs its toolbar and navigation_drawer.
        setContentView(R.layout.common_activity_fragment_container);
        presenter = new WalletRepository();
        // The intent must carry extras: with none, getInt on a null bundle throws before the try
        // block.
        Bundle bundle = getIntent().getExtras();
        accountType = bundle.getInt("e7.k", 61);
        ActivityConfig activityConfig = new ActivityConfig(accountType);

        setupNavigationDrawer(activityConfig.getTitle());
        try {

            // The aliases are loaded through a separate WalletRepository, not through presenter.
            accountNames = new WalletRepository().loadBankAccountAliases();

            // Built before the empty check, so it exists whenever the fragment is added.
            listener = new AccountItemClickListener(this, accountType, accountNames);
            // No aliases: a one-button dialog whose positive button finishes the activity, and no
            // list fragment.
            if (accountNames == null || accountNames.length == 0) {
                com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus controller, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            controller.dismiss();
                            DeleteAccountActivity.this.finish();
                        }
                    }
                };
                AlertHelper.showDialogPositive(DeleteAccountActivity.this, StringResources.get(367),
                        StringResources.get(330),
                        StringResources.get(3), listener);
            } else {
                FragmentManager fm = getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.container, new DeleteAccountListFragment(), null);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After any exception the array is emptied, no fragment is added and an error dialog
            // is shown.
            accountNames = new String[]{};
            AlertHelper.showDismissableDialog(DeleteAccountActivity.this, StringResources.get(811), e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Clears the reference set on confirmation, so the repository keeps no link to this
        // activity after it is destroyed.
        presenter.listener = null;
        super.onDestroy();
    }

    @Override
    public void notifyResult(final ResultListener.ResultStatus status, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // data is cast before the status is checked, so it must be a BaseModel or null for
                // every status. SUCCESS and FAILED also read from it.
                final BaseModel mModel = (BaseModel) data;
                // SUCCESS shows the success text and finishes the screen on OK. FAILED shows the
                // message description. Any other status only closes the progress.
                if (status == ResultListener.ResultStatus.SUCCESS) {
                    com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                        @Override
                        public void onClick(DialogPlus controller, View view) {
                            if (view.getId() == R.id.positive_btn) {
                                controller.dismiss();
                                DeleteAccountActivity.this.finish();
                            }
                        }
                    };
                    AlertHelper.showDialogPositive(DeleteAccountActivity.this, StringResources.get(367),
                            mModel.getSuccessResponse(),
                            StringResources.get(3), listener);
                } else if (status == ResultListener.ResultStatus.FAILED) {
                    AlertHelper.showDismissableDialog(DeleteAccountActivity.this, StringResources.get(811),
                            mModel.getMessageDescription());
                }
            }
        });
    }

    @Override
    public void notifyFailure(final ResultListener.ResultStatus status, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // FAILED and the EXCEPTION sent when the request cannot be prepared show a message.
                // Any other status only closes the progress.
                if (status == ResultListener.ResultStatus.FAILED
                        || status == ResultListener.ResultStatus.EXCEPTION) {
                    AlertHelper.showDismissableDialog(DeleteAccountActivity.this, StringResources.get(811), message);
                }
            }
        });
    }

    @Override
    public void notifyUpdate(final String status, final String message) {
        // Passed straight to the inherited showErrorDialog, without the runOnUiThread wrapper the
        // other callbacks use.
        showErrorDialog(status, message);
    }

    @Override
    public void notifyException(final ResultListener.ResultStatus status, final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                // Shown for every status, with the exception's message as its text.
                AlertHelper.showDismissableDialog(DeleteAccountActivity.this, StringResources.get(811), exception.getMessage());
            }
        });
    }

    /**
     * List fragment that reads accountType, accountNames and listener from its host. It must be
     * attached to a DeleteAccountActivity whose onCreate has set those fields.
     */
    public static class DeleteAccountListFragment extends BaseDialogFragment {
        public ListView listView;
        public Activity hostActivity;

        @Override
        public void onDialogClick(DialogInterface dialog, int whichButton, int messageId) {
            // The dismissal is posted to the handler rather than run inside the click callback.
            handler.post(new DismissDialogRunnable(DeleteAccountListFragment.this));
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_common_listview_screen, container, false);

            ((TextView) view.findViewById(R.id.featureHeader)).setText(new ActivityConfig(((DeleteAccountActivity) getActivity()).accountType).getTitle());

            listView = (ListView) view.findViewById(R.id.listview);

            BaseItemClickListener itemClickListener = ((DeleteAccountActivity) getActivity()).listener;
            // hostActivity, set in onAttach, is the adapter's context; onAttach runs before
            // onCreateView.
            CustomListAdapter adapter = new CustomListAdapter(hostActivity, ((DeleteAccountActivity) getActivity()).accountNames);
            adapter.itemClickListener = itemClickListener;
            listView.setAdapter(adapter);

            return view;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // The cast requires the host to be an AppCompatActivity.
            this.hostActivity = (AppCompatActivity) context;
        }
    }

    /**
     * Turns a tapped alias into a confirmed delete request.
     */
    public static class AccountItemClickListener extends BaseItemClickListener {
        public String[] accountNames;

        public AccountItemClickListener(Activity activity, int accountType, String[] accountNames) {
            super(activity, accountType);
            this.accountNames = accountNames;
        }

        @Override
        public void clear() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            System.out.println("parent = " + position);
            // The position indexes the same array the adapter was built from, so the alias matches
            // the tapped row.
            final String accountName = accountNames[position];
            com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                @Override
                public void onClick(DialogPlus controller, View view) {
                    switch (view.getId()) {
                        case R.id.positive_btn: {
                            controller.dismiss();
                            // The activity passed to the constructor must be a
                            // DeleteAccountActivity: its uiHandler shows the progress and its
                            // presenter sends the request.
                            DeleteAccountActivity activity = ((DeleteAccountActivity) AccountItemClickListener.this.activity);
                            activity.uiHandler.post(new ProgressDialogTask(activity, activity,
                                    StringResources.get(373)));
                            AccountMaintenance mModel = new AccountMaintenance();
                            mModel.setBankAccountAlias(accountName);
                            // The model passes through the application-wide slot and is read back
                            // from it just below.
                            EotWalletApplication.setModelToTakeAction(mModel);
                            RequestHandler requestHandler = activity.presenter;
                            try {
                                // Set before fillTransactionFields so that replies and failures reach
                                // this activity.
                                requestHandler.listener = activity;
                                AccountMaintenance requestModel = (AccountMaintenance) EotWalletApplication.getModelToTakeAction();
                                requestHandler.fillTransactionFields(requestModel);
                                // Set after fillTransactionFields, so any transaction type that call
                                // writes is replaced by 38.
                                requestModel.setTransactionType(38);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("applicationId", EotWalletApplication.instance.getApplicationId());
                                requestHandler.sendRequest(requestModel, "rest/service/deleteBankAccount", params, false);
                            } catch (CodedException e) {
                                // Reported through the listener set above, which is this
                                // activity's notifyFailure.
                                requestHandler.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
                            }

                            break;
                        }
                        // Negative only dismisses; any other view does nothing.
                        case R.id.negative_btn: {
                            controller.dismiss();
                        }
                    }
                }
            };

            // For example, the alias Savings gives string 372, a space, Savings, a space and then
            // "?".
            String question = StringResources.get(372) + " " + accountName + " ?";

            AlertHelper.showDialogTwoButtons(activity, StringResources.get(367), question, StringResources.get(11), StringResources.get(10), listener);
        }
    }
}
