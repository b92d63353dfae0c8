/*
 * Lists countries for a country-code picker and returns the tapped one to the dialog activity that
 * opened it. The adapter keeps its own copy of the constructor's list, and updateCountries
 * replaces that copy's contents while DiffUtil sends only the changed rows to the RecyclerView.
 * Each row shows a flag resolved from the country code, the ISD code with a plus sign, and the
 * name with its code. A tap packs the country's fields into an Intent, sets it as the activity's
 * OK result and finishes that activity, so pickerListener must be a CcpDialogActivity.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;
import com.allanor.customer.ccp.CcpDialogActivity;
import com.allanor.customer.model.CountryModel;
import com.allanor.customer.model.MasterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import flags.FlagResolver;

public class CountryCodeAdapter extends RecyclerView.Adapter {
    public List<MasterData.Country> countries;
    public CountryPickerListener pickerListener;

    // implemented by the dialog activity that receives the picked country
    public interface CountryPickerListener {
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CountryViewHolder holder = (CountryViewHolder) viewHolder;
        // The flag lookup is driven only by the country code; the other two fields of the
        // temporary CountryModel.Country are empty.
        holder.flagImage.setImageResource(FlagResolver.resolveFlag(new CountryModel.Country("", this.countries.get(position).getCountryCode(), "")));
        // Example: ISD code "44" is shown as "+44", and name "Kenya" with code "KE" is shown as
        // "Kenya (KE)".
        holder.isdText.setText(String.format("+%s", countries.get(position).getIsdCode()));
        holder.nameText.setText(String.format("%s (%s)", countries.get(position).getCountryName(), countries.get(position).getCountryCode()));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View cashbackView = View.inflate(viewGroup.getContext(), R.layout.adapter_country_code_picker, null);
        return new CountryViewHolder(cashbackView);
    }

    public int getItemCount() {
        return countries.size();
    }

    public void updateCountries(List<MasterData.Country> newCountries) {
        // The callback's old list is the countries field itself, so the diff has to be calculated
        // before clear and addAll change that list.
        CountryDiffCallback diffCallback = new CountryDiffCallback(newCountries, countries);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        this.countries.clear();
        this.countries.addAll(newCountries);
        // Updates are dispatched only after the list holds the new data, so the rows DiffUtil
        // rebinds read the new countries.
        diffResult.dispatchUpdatesTo(this);
    }

    public class CountryDiffCallback extends DiffUtil.Callback {

        public List<MasterData.Country> newList, oldList;

        public CountryDiffCallback(List<MasterData.Country> newList, List<MasterData.Country> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows are matched by ISD code alone, so a country whose ISD code stays the same is
            // moved or rebound rather than removed and inserted again.
            return newList.get(newItemPosition).getIsdCode().equals(oldList.get(oldItemPosition).getIsdCode());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents count as equal only when the ISD code, country code and name all match, so a
            // name or flag change under the same ISD code is rebound.
            MasterData.Country oldCountry = oldList.get(oldItemPosition);
            MasterData.Country newCountry = newList.get(newItemPosition);
            return areItemsTheSame(oldItemPosition, newItemPosition)
                    && Objects.equals(newCountry.getCountryCode(), oldCountry.getCountryCode())
                    && Objects.equals(newCountry.getCountryName(), oldCountry.getCountryName());
        }
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {

        public TextView isdText, nameText;
        public ImageView flagImage;

        public CountryViewHolder(View view) {
            super(view);

            this.isdText = view.findViewById(R.id.tv_country_code);
            this.nameText = view.findViewById(R.id.tv_country_name);
            this.flagImage = view.findViewById(R.id.iv_flag);

            LinearLayout countryItemLL = (LinearLayout) view.findViewById(R.id.ll_country_item);
            countryItemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While pickerListener is null, taps do nothing.
                    if (pickerListener != null) {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        MasterData.Country country = countries.get(getAdapterPosition());
                        // The listener is cast to CcpDialogActivity because the result is
                        // delivered through that activity's setResult and finish.
                        Activity activity = (CcpDialogActivity) pickerListener;
                        Intent intent = new Intent();
                        // The result carries the name, ISD code, country code, supported
                        // transaction mode and SWIFT/BIC value under these exact keys, and
                        // whatever reads the result depends on these strings.
                        intent.putExtra("name", country.getCountryName());
                        intent.putExtra("isd", country.getIsdCode());
                        intent.putExtra("code", country.getCountryCode());
                        intent.putExtra("bank_extra", country.getSupportedTxnMode());
                        intent.putExtra("isSwiftRequired", country.getSwiftBicCode());
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });
        }
    }

    public CountryCodeAdapter(List<MasterData.Country> list) {
        // Copying into a new ArrayList means updateCountries clears only this adapter's list and
        // leaves the caller's list untouched.
        this.countries = new ArrayList<>();
        this.countries.addAll(list);
    }


}
