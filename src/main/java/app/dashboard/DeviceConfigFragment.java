package app.dashboard;

/*
 * Missing from the first commit. Hosted by ConfigureDeviceActivity ("Pair
 * Device"), which MaintenanceFragment opens for application type 2. It is the screen form of the
 * device-id dialog ReceiptFragment shows before its first print: the same config_device_dialog
 * layout (here with its own submit button), the same texts (string table 313, 910, 328) and the
 * same storage, Application.deviceId plus the "DEVICE_ID" entry of the STORAGE_FOR_DEVICE_ID
 * preferences. ReceiptFragment then prints to this device without asking.
 * Pairing: ShutdownTask releases the device in use, if any; its DeviceRegistrationCallback then
 * registers a controller for the new id, and BaudRateTask connects to the paired (bonded) device and
 * sets its modules up, its steps shown below the field. The outcome is shown in a dialog.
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
import com.allanor.customer.ui.BaseSessionActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.listeners2.DeviceRegistrationCallback;
import app.ui.AlertHelper;
import device.print.BaudRateTask;
import device.print.DeviceCallback;
import device.print.ShutdownTask;
import util.StringResources;

public class DeviceConfigFragment extends BaseDialogFragment implements View.OnClickListener, DeviceCallback {

    public static final String TAG = DeviceConfigFragment.class.getName();

    public EditText deviceIdEdit;
    public TextInputLayout deviceIdLayout;
    public TextView statusView;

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
        statusView = view.findViewById(R.id.device_status_tv);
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
        final BaseSessionActivity host = (BaseSessionActivity) getActivity();
        showStatus(getString(R.string.device_pairing));
        new ShutdownTask(new DeviceRegistrationCallback(host, true) {
            @Override
            public void onResult(int code, String msg) {
                super.onResult(code, msg);
                // the controller now stands for the new id: connect to the device and set it up
                new BaudRateTask(DeviceConfigFragment.this).execute();
            }
        }).execute();
    }

    @Override
    public void showStatus(String message) {
        showProgress(getActivity(), message);
    }

    @Override
    public void onProgress(String progress) {
        if (progress != null && progress.length() > 0) {
            statusView.setText(progress);
        }
    }

    /** BaudRateTask: status 0 = the device is connected and set up, 1 = failed with the reason. */
    @Override
    public void onResult(int status, String reason) {
        dismissProgress();
        final boolean paired = status == 0;
        statusView.setText(paired ? getString(R.string.device_paired, Application.getInstance().getDeviceId()) : reason);
        AlertHelper.showDialogPositive(getActivity(), StringResources.getString(313), statusView.getText().toString(),
                StringResources.getString(3), new com.orhanobut.dialogplus.OnClickListener() {
                    @Override
                    public void onClick(com.orhanobut.dialogplus.DialogPlus dialog, View view) {
                        if (view.getId() == R.id.positive_btn) {
                            dialog.dismiss();
                            if (paired && getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which, int requestCode) {
    }
}
