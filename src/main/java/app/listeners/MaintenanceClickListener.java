/*
 * Handles taps on maintenance menus. In mode 0 the list holds account aliases, and a tap asks the
 * wallet repository to make that alias the default unless it already is. Mode 1 and any other mode
 * are menus whose entries open lists, show a coming-soon toast or resynchronise the profile. Each
 * repository request follows a progress indicator on the hosting CommonListViewActivity and passes
 * account as the listener.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.ui.CommonListViewActivity;

import app.error.CodedException;
import app.masterdata.MasterDataDao;
import app.masterdata.ResultListener;
import app.masterdata.WalletRepository;
import util.StringResources;
import app.ui.AlertHelper;

/*
 * Navigation menu for Maintenance
 */
public class MaintenanceClickListener extends BaseItemClickListener{

    /**
     * Selects the alias list with 0, or one of two menu layouts otherwise.
     */
    public final int mode;
    public ResultListener account;
    /**
     * Sends the default-account and profile requests; clear detaches its listener.
     */
    public WalletRepository controller;

    public MaintenanceClickListener(Activity callingActivity, int callingRequestCode, ResultListener account, int mode) {
        super(callingActivity, callingRequestCode);
        this.mode = mode;
        this.account = account;
        controller = new WalletRepository();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case 0:
                // Maintenance Default Account
                try {
                    // The row text is taken as the account alias, so the adapter's items must
                    // yield the alias from toString.
                    String selectedAccAlias = parent.getItemAtPosition(position).toString();
                    // Logs each selected alias at debug level.
                    Log.d("MaintenanceDefaultAcc", "selectedAccAlias: " + selectedAccAlias);
                    boolean isDefaultAccAltered;
                    String storedDefault = MasterDataDao.getDefaultAccountAlias();
                    // Only a non-empty stored default equal to the selection counts as unchanged;
                    // with no stored default, any tap sends a request. For example, with A stored,
                    // tapping A shows an alert and tapping B sends a request.
                    if (storedDefault != null && storedDefault.length() > 0 && storedDefault.equals(selectedAccAlias)) {
                        isDefaultAccAltered = false;
                    } else {
                        isDefaultAccAltered = true;
                    }
                    if (isDefaultAccAltered) {
                        // show progress
                        ((CommonListViewActivity)activity).showProgress(activity, StringResources.get(205));
                        // requestSetDefaultAccount receives no alias argument, so the alias is
                        // placed in the shared model just before the call.
                        TransactionBaseModel comSer = new TransactionBaseModel();
                        comSer.setAccountAlias(selectedAccAlias);
                        EotWalletApplication.setModelToTakeAction(comSer);
                        controller.requestSetDefaultAccount(account);
                    } else {
                        AlertHelper.showDismissableDialog(activity, StringResources.get(149), StringResources.get(354));
                    }
                } catch (CodedException e) {
                    // A CodedException from any step above ends with a dismissable alert showing
                    // its message.
                    e.printStackTrace();
                    AlertHelper.showDismissableDialog(activity, StringResources.get(149), e.getMessage());
                }
                break;
            case 1:
                // In mode 1, positions 0 and 2 only show a toast, while 1 and 3 open lists with 30
                // and 32.
                if (position == 0) {
                    Toast.makeText(activity, EotWalletApplication.instance.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                } else if (position == 1) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 30);
                    activity.startActivity(intent);
                } else if (position == 2) {
                    Toast.makeText(activity, EotWalletApplication.instance.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                } else if (position == 3) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 32);
                    activity.startActivity(intent);
                }

                // A second chain handles positions 4 and 5; it cannot overlap the first, which
                // covers only 0 to 3.
                if (position == 4) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 33);
                    activity.startActivity(intent);
                }  else if (position == 5) {
                    //Synchronize Profile
                    ((CommonListViewActivity)activity).showProgress(activity, EotWalletApplication.instance.getString(R.string.synchronizing_profile));
                    controller.updateProfile(account, true);
                }
                break;
            default:
                // In other modes the same kinds of entries sit at different positions: positions
                // 1, 2, 4 and 5 open lists with 21, 22, 24 and 25, and position 6 synchronises the
                // profile.
                if (position == 0 || position == 3) {
                    Toast.makeText(activity, EotWalletApplication.instance.getString(R.string.coming_soon), Toast.LENGTH_SHORT).show();
                } else if (position == 1) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 21);
                    activity.startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 22);
                    activity.startActivity(intent);
                } else if (position == 4) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 24);
                    activity.startActivity(intent);
                } else if (position == 5) {
                    Intent intent = new Intent(activity, CommonListViewActivity.class);
                    intent.putExtra("e7.k", 25);
                    activity.startActivity(intent);
                } else if (position == 6) {
                    //Synchronize Profile
                    ((CommonListViewActivity)activity).showProgress(activity, EotWalletApplication.instance.getString(R.string.synchronizing_profile));
                    controller.updateProfile(account, true);
                }
                break;
        }
    }

    /**
     * Each mode drops both the activity and the repository's listener.
     */
    @Override
    public void clear() {

        switch (mode) {
            case 1:
                activity = null;
                controller.listener = null;
                break;
            case 0:
                activity = null;
                controller.listener = null;
                break;
            default:
                activity = null;
                controller.listener = null;
                break;
        }
    }
}
