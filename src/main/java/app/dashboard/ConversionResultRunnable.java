/*
 * Runs on the UI thread with a conversion outcome and first closes the fragment's progress
 * indicator. On SUCCESS it casts the result to CurrencyConverter and shows the rate in the
 * fragment's rateText. On FAILED it casts the result to MasterData and shows its message
 * description in a dismissable dialog.
 */
package app.dashboard;

import android.view.View;

import app.ui.AlertHelper;
import app.masterdata.ResultListener.ResultStatus;
import com.allanor.customer.model.CurrencyConverter;
import com.allanor.customer.model.MasterData;
import util.StringResources;

public class ConversionResultRunnable implements Runnable {

    public final CurrencyConverterFragment fragment;
    public final ResultStatus status;
    public final Object result;

    public ConversionResultRunnable(CurrencyConverterFragment fragment, ResultStatus status, Object result) {
        this.fragment = fragment;
        this.status = status;
        this.result = result;
    }

    @Override
    public void run() {
        fragment.dismissProgress();

        if(status == ResultStatus.SUCCESS){
            // The caller must pass a CurrencyConverter for SUCCESS and a MasterData for FAILED;
            // any other type throws ClassCastException in these casts.
            CurrencyConverter currencyConverter = (CurrencyConverter) result;
            fragment.rateText.setVisibility(View.VISIBLE);
            fragment.rateText.setText(StringResources.getString(908)+" = "+currencyConverter.getConversionRate());


        }else if(status == ResultStatus.FAILED){
            final MasterData moneyTransfer = (MasterData) result;
            AlertHelper.showDismissableDialog(fragment.getActivity(),

                    StringResources.getString(811),
                    moneyTransfer.getMessageDescription());
        }


    }
}
