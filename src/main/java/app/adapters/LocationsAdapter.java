/*
 * Feeds a ListView with the addresses of a LocateUs model, one row per address showing name,
 * mobile number and address text. getView reuses recycled rows by keeping a LocationViewHolder in
 * each row's tag, so the view lookups run only when a row is first inflated. Row backgrounds
 * alternate between two colours by position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanor.customer.R;
import com.allanor.customer.model.LocateUs;

import java.util.ArrayList;
import java.util.List;

public class LocationsAdapter extends BaseAdapter {

    public Context context;
    /**
     * The empty initial list is replaced in the constructor by the list returned from
     * locateUs.getAddressList(), which is used directly.
     */
    public List<LocateUs.Address> addresses = new ArrayList<>();

    /**
     * The context is kept only for reading colour resources in getView. Inflation takes its
     * context from the parent view group instead.
     */
    public LocationsAdapter(Context context, LocateUs locateUs) {
        super();
        this.context = context;
        this.addresses = locateUs.getAddressList();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return addresses.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so an address's id changes whenever items before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LocationViewHolder locationViewHolder = null;

        // A null view means there is no recycled row. One is inflated with the parent for sizing
        // but not attached (false), and its holder is stored in the tag. A recycled row already
        // carries its holder.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            view = inflater.inflate(R.layout.custom_listview_row_locations, viewGroup, false);
            TextView nameView = view.findViewById(R.id.tv_name);
            TextView mobileView = view.findViewById(R.id.tv_mobile);
            TextView addressView = view.findViewById(R.id.tv_address);
            RelativeLayout rootLayout = view.findViewById(R.id.ly_root);
            locationViewHolder = new LocationViewHolder(nameView, mobileView, addressView, rootLayout);
            view.setTag(locationViewHolder);
        } else {
            locationViewHolder = (LocationViewHolder) view.getTag();
        }

        // Even positions get white and odd ones new_background: for example 0 is white, 1
        // new_background, 2 white. The colour is set on every call because a recycled row may
        // still carry the other one.
        if(i%2 == 0) {
            locationViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            locationViewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.new_background));
        }

        locationViewHolder.addressView.setText(addresses.get(i).getAddress());
        // A leading 0 is prepended to the stored number, so 123456789 shows as 0123456789. When
        // the mobile is null, the view's text is cleared.
        if(addresses.get(i).getMobile() != null)
            locationViewHolder.mobileView.setText("0" + addresses.get(i).getMobile());
        else
            locationViewHolder.mobileView.setText("");
        locationViewHolder.nameView.setText(addresses.get(i).getName());
        return view;
    }

    public class LocationViewHolder {
        public RelativeLayout rootLayout;
        public TextView nameView, mobileView, addressView;

        public LocationViewHolder(TextView nameView, TextView mobileView, TextView addressView, RelativeLayout rootLayout) {
            this.addressView = addressView;
            this.nameView = nameView;
            this.mobileView = mobileView;
            this.rootLayout = rootLayout;
        }
    }


}
