/*
 * Turns a tap on a biller-type row into either the bill payment screen or an alert. The row
 * position indexes the biller types held by the shared BillPayment model. When the repository
 * reports billers for that type, the type id is written back into the shared model before
 * BillPaymentActivity starts, so the choice stays in that model.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.ui.BillPaymentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import com.orhanobut.dialogplus.DialogPlus;
import app.error.CodedException;
import app.masterdata.TransactionRepository2;
import util.StringResources;
import app.ui.AlertHelper;

/*
 * Handles selection of a biller type
 */
public class BillerClickListener extends BaseItemClickListener{

    /**
     * Asked whether a biller type has any billers; clear detaches its listener.
     */
    public TransactionRepository2 helper = new TransactionRepository2();

    public BillerClickListener(Activity callingActivity, int callingRequestCode) {
        super(callingActivity, callingRequestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Positions follow the map's key insertion order, so with keys inserted as 5, 9, 2, a tap
        // at position 1 selects type 9. The keys must be Integer values, and position must be
        // below the key count.
        try {
            // get model
            BillPayment billPayment = (BillPayment) EotWalletApplication.getModelToTakeAction();

            // get biller types from the model
            LinkedHashMap billerTypes = billPayment.getBillerTypes();

            // generate list of ids
            int selectedBillerTypeId = (Integer) new ArrayList<>(billerTypes.keySet()).get(position);

            // Only a type with billers updates the model and navigates; otherwise the user only
            // sees an alert.
            if ( helper.hasBillers(selectedBillerTypeId) ) {
                // set the biller type Id
                billPayment.setBillerTypeId(selectedBillerTypeId);
                // set model
                EotWalletApplication.setModelToTakeAction(billPayment);
                // start activity
                Intent intent = new Intent(activity, BillPaymentActivity.class);
                intent.putExtra("e7.k", 16);
                activity.startActivity(intent);
            }
            else {
                // show message
                com.orhanobut.dialogplus.OnClickListener listener = new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogController, View view) {
                        // Only the positive button dismisses the dialog; other views in it are
                        // ignored.
                        if (view.getId() == R.id.positive_btn) {
                            dialogController.dismiss();
                        }
                    }
                };
                AlertHelper.showDialogPositive(activity, StringResources.get(336), "Billers not available", StringResources.get(3), listener);
            }
        } catch (CodedException e) {
            // A CodedException from any step above ends the click with a dismissable alert showing
            // its message.
            e.printStackTrace();
            AlertHelper.showDismissableDialog(activity, StringResources.get(336), e.getMessage());
        }

    }

    /**
     * Call this only after the last click, since onItemClick has no activity to start screens from
     * afterwards.
     */
    @Override
    public void clear() {
        helper.listener = null;
        activity = null;
    }
}
