/*
 * Shows the outcome of an exchange-rate request on the UI thread after closing the fragment's
 * progress dialog. The meaning of value depends on status: an ExchangeRate for SUCCESS, a
 * MasterData for FAILED. Any other status does nothing beyond closing the progress.
 */
package app.dashboard;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.masterdata.ResultListener.ResultStatus;
import app.ui.AlertHelper;
import app.listeners2.DialogPositiveListener;
import com.allanor.customer.R;
import com.allanor.customer.model.ExchangeRate;
import com.allanor.customer.model.MasterData;

import java.text.DecimalFormat;
import java.util.Objects;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.ViewHolder;
import util.StringResources;

public class ShowRateDialogRunnable implements Runnable {
    public final ExchangeRateFragment fragment;
    public final ResultStatus status;
    public final Object value;

    public ShowRateDialogRunnable(ExchangeRateFragment fragment, ResultStatus status, Object value){
        this.fragment = fragment;
        this.status = status;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.dismissProgress();
        if (status == ResultStatus.SUCCESS) {
            // With SUCCESS the value is cast straight to ExchangeRate, so any other type throws
            // ClassCastException here.
            final ExchangeRate er = (ExchangeRate) value;

            final ExchangeRateFragment host = fragment;

            final View v = LayoutInflater.from(host.getActivity()).inflate(R.layout.view_exchange_rate_dialog_fragment, null);

            ((TextView) v.findViewById(R.id.dialog_title)).setText(StringResources.getString(64));

            ((TextView) v.findViewById(R.id.currency_tv_lbl)).setText(StringResources.getString(116));
            // Finds the currency name by comparing the response's id with each entry of
            // fragment.currencies via Objects.equals. The first match wins, and the label stays
            // empty if none matches.
            String curr = "";
            for (MasterData.Currency currency : fragment.currencies) {
                if (Objects.equals(currency.getCurrencyId(), er.getCurrencyId())) {
                    curr = currency.getCurrencyName();
                    break;
                }
            }
            ((TextView) v.findViewById(R.id.currency_tv)).setText(curr);
            ((TextView) v.findViewById(R.id.selling_rate_tv_lbl)).setText(StringResources.getString(879));
            ((TextView) v.findViewById(R.id.selling_rate_tv)).setText(new DecimalFormat("0.00").format(er.getSellingRate()));
            ((TextView) v.findViewById(R.id.buying_rate_tv_lbl)).setText(StringResources.getString(880));
            ((TextView) v.findViewById(R.id.buying_rate_tv)).setText(new DecimalFormat("0.00").format(er.getBuyingRate()));
            ((TextView) v.findViewById(R.id.positive_btn)).setText(StringResources.getString(3));

            // The rates above are formatted with DecimalFormat("0.00"), so 1.2345 shows as 1.23
            // and 0.5 as 0.50. Clicks inside the dialog go to the shared EMPTY_ACTION listener.
            DialogPositiveListener dialogListener = DialogPositiveListener.EMPTY_ACTION;
            ViewHolder dc = new ViewHolder(v);

            FragmentActivity fa = host.getActivity();
            DialogPlusBuilder drb = DialogPlus.newDialog(fa);
            drb.setContentHolder(dc);
            drb.setOnClickListener(dialogListener);
            drb.setGravity(Gravity.CENTER);
            // Not cancelable, so back presses and taps outside do not close it; closing is left to
            // the click listener.
            drb.setCancelable(false);
            drb.create().show();
        } else if (status == ResultStatus.FAILED) {
            // With FAILED the value is cast to MasterData and its message description becomes the
            // alert body.
            MasterData objResult = (MasterData) value;
            AlertHelper.showDismissableDialog(fragment.getActivity(), StringResources.getString(811), objResult.getMessageDescription());
        }
    }


}
