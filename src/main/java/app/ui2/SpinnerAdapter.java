/*
 * Array adapter for spinners that renders both the closed spinner and its drop-down rows from the
 * custom_spinner_item layout. buildView inflates a row and caches its label in an ItemViewHolder
 * stored as the view's tag, then reuses that holder when Android passes the row back for
 * recycling.
 */
package app.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allanor.customer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource,  String[] objects) {
        super(context, resource, objects);
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(convertView, position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(convertView, position);
    }

    /**
     * A recycled convertView must be one built by this method, since its tag is cast to
     * ItemViewHolder; a null item leaves the label unchanged.
     */
    public final View buildView(View convertView, int position) {
        ItemViewHolder viewHolder;
        View spinnerView;

        String element = getItem(position);

        if (convertView == null) {

            viewHolder = new ItemViewHolder();
            spinnerView = ((LayoutInflater) getContext().getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_spinner_item, null, false);

            viewHolder.label = spinnerView.findViewById(R.id.spinner_item);

            spinnerView.setTag(viewHolder);

        } else {

            viewHolder = (ItemViewHolder)convertView.getTag();
            spinnerView = convertView;

        }

        if (element != null) {
            viewHolder.label.setText(element);
        }

        return spinnerView;
    }

    public class ItemViewHolder {

        public TextView label;

    }
}
