/*
 * Runs on the UI thread after a conversion request fails. It closes the fragment's progress
 * indicator and then, only for a FAILED status, shows a dismissable dialog with the given message
 * under a title string resource. A SUCCESS status does nothing beyond closing the progress
 * indicator.
 */
package app.dashboard;

import app.ui.AlertHelper;
import app.masterdata.ResultListener.ResultStatus;
import util.StringResources;

public class ConversionErrorRunnable implements Runnable {

    public final CurrencyConverterFragment fragment;
    public final ResultStatus status;
    public final String message;

    public ConversionErrorRunnable(CurrencyConverterFragment fragment,
                         ResultStatus status, String message) {
        this.fragment = fragment;
        this.status = status;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.dismissProgress();

        if(status == ResultStatus.SUCCESS){
            //ignore
        }else if(status == ResultStatus.FAILED){
            AlertHelper.showDismissableDialog(fragment.getActivity(),

                    StringResources.getString(811),
                    message);
        }


    }
}
