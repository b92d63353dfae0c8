/*
 * A RecyclerView adapter for a device list. Each row is built from the adapter_device_list layout
 * and gets a DeviceViewHolder that carries the listener passed to the constructor. Rows are
 * inflated without a parent and then given full-width, wrap-height layout parameters.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allanor.customer.R;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Read in onCreateViewHolder and handed to each new holder, so replacing this field affects
     * only holders created afterwards.
     */
    public DeviceListener listener;

    public DeviceListAdapter(DeviceListener listener) {
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View.inflate with a null root drops the layout's own root sizing attributes, so
        // MATCH_PARENT width and WRAP_CONTENT height are set explicitly to make each row span the
        // list.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(parent.getContext(), R.layout.adapter_device_list, null);
        view.setLayoutParams(layoutParams);
        return new DeviceViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView nameView = ((DeviceViewHolder) holder).nameView;
        // no device data is available to this adapter
        throw new NullPointerException();
    }

    @Override
    public int getItemCount() {
        throw new NullPointerException();
    }

    /**
     * An inner (non-static) holder, so it keeps a reference to the enclosing adapter; nameView is
     * the only looked-up view kept as a field.
     */
    public class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public DeviceViewHolder(View itemView, DeviceListener listener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_bt_name);
            TextView addressView = itemView.findViewById(R.id.tv_bt_address);
            TextView extraView = itemView.findViewById(R.id.tv_bt_extra);
            TextView stateView = itemView.findViewById(R.id.tv_bt_state);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getAdapterPosition();
                    throw new NullPointerException();
                }
            });
        }
    }
    /**
     * Declares no methods; the adapter only stores an instance and forwards it to its holders.
     */
    public interface DeviceListener {
    }
}
