/*
 * Runnable that carries a locate-us reply to the UI thread after LocateUsFragment.notifyResult. It
 * always dismisses the fragment's progress dialog. On success with addresses, it puts the reply in
 * the application-wide slot and opens LocationResultActivity, which reads it from there. Otherwise
 * it shows the reply's message description in a dialog.
 */
package app.dashboard;

import android.content.Intent;

import app.masterdata.ResultListener;
import util.StringResources;
import app.ui.AlertHelper;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.LocateUs;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.ui.LocationResultActivity;

/**
 * Runs on the UI thread with the reply. On success data is the LocateUs the reply was parsed into.
 */
public class LocateUsResultTask implements Runnable {
    public final LocateUsFragment fragment;
    public final ResultListener.ResultStatus status;
    public final Object data;

    public LocateUsResultTask(LocateUsFragment fragment, ResultListener.ResultStatus status, Object data) {
        this.fragment = fragment;
        this.status = status;
        this.data = data;
    }

    @Override
    public void run() {
        fragment.dismissProgress();
        if (this.status == ResultListener.ResultStatus.SUCCESS) {
            // A successful reply with no addresses shows its message description with an empty
            // title instead of opening the result screen.
            if(!((LocateUs)(data)).getAddressList().isEmpty()){
                // Hand the result over and open the result screen
                EotWalletApplication.setModelToTakeAction((LocateUs) data);
                fragment.getActivity().getSupportFragmentManager();
                fragment.startActivity(new Intent(fragment.getContext(), LocationResultActivity.class));

            }else
                AlertHelper.showDismissableDialog(fragment.getActivity(),"",((LocateUs)data).getMessageDescription());

        } else if (this.status == ResultListener.ResultStatus.FAILED)
            AlertHelper.showDismissableDialog(fragment.getActivity(), StringResources.get(811), ((MasterData)data).getMessageDescription());
    }
}
