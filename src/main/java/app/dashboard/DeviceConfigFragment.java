package app.dashboard;

/*
 * Missing from the first commit. Hosted by ConfigureDeviceActivity ("Pair
 * Device"), which MaintenanceFragment opens for application type 2. It is the screen form of the
 * device-id dialog ReceiptFragment shows before its first print: the same config_device_dialog
 * layout (here with its own submit button), the same texts (string table 313, 910, 328) and the
 * same storage, Application.deviceId plus the "DEVICE_ID" entry of the STORAGE_FOR_DEVICE_ID
 * preferences. ReceiptFragment then prints to this device without asking.
 */

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.google.android.material.textfield.TextInputLayout;

import device.error.DeviceException;
import device.print.DeviceController;
import util.StringResources;

public class DeviceConfigFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = DeviceConfigFragment.class.getName();

    public EditText deviceIdEdit;
    public TextInputLayout deviceIdLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.config_device_dialog, container, false);
        ((TextView) view.findViewById(R.id.header_title)).setText(StringResources.getString(313));
        deviceIdLayout = view.findViewById(R.id.input_layout_device_id);
        deviceIdLayout.setHint(StringResources.getString(910));
        deviceIdEdit = view.findViewById(R.id.device_id_edittext);
        // The device paired before, if any, is shown so it can be kept or replaced.
        String current = Application.getInstance().getDeviceId();
        if (current == null || current.length() == 0) {
            current = getActivity().getSharedPreferences("STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE)
                    .getString("DEVICE_ID", "");
        }
        deviceIdEdit.setText(current);
        Button submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String serial = deviceIdEdit.getText().toString().trim();
        // An empty id is refused; nothing is stored.
        if (serial.length() == 0) {
            Toast.makeText(getActivity(), StringResources.getString(328), Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard(getActivity(), deviceIdEdit.getWindowToken());
        Application.getInstance().setDeviceId(serial);
        SharedPreferences.Editor editor = getActivity()
                .getSharedPreferences("STORAGE_FOR_DEVICE_ID", Context.MODE_PRIVATE).edit();
        editor.putString("DEVICE_ID", serial);
        editor.apply();
        // A printer session already open is pointed at the new device at once; otherwise
        // ReceiptFragment registers the stored id before its next print.
        if (DeviceController.instance != null) {
            try {
                DeviceController.instance.registerDevice(serial);
            } catch (DeviceException e) {
                e.printStackTrace();
            }
        }
        getActivity().finish();
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {
    }
}
