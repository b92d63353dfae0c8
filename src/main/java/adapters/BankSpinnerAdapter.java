package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allanor.customer.model.MasterData;

import java.util.List;

/**
 * A spinner of banks: shows each BankEnum by its name; getItem returns the
 * BankEnum itself.
 */
public class BankSpinnerAdapter extends ArrayAdapter<MasterData.BankEnum> {

    public BankSpinnerAdapter(Context context, int resource, List<MasterData.BankEnum> banks) {
        super(context, resource, banks);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        setName(view, position);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        setName(view, position);
        return view;
    }

    public final void setName(View view, int position) {
        MasterData.BankEnum bank = getItem(position);
        if (view instanceof TextView) {
            ((TextView) view).setText(bank != null && bank.getBankName() != null ? bank.getBankName() : "");
        }
    }
}
