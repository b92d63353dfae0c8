package app.listeners2;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.Application;
import com.allanor.customer.ui.BaseSessionActivity;
import device.print.DeviceCallback;
import device.print.DeviceController;
import bluetooth.BluetoothHandler;

public class DeviceRegistrationCallback implements DeviceCallback {
    public final boolean registerDevice;

    @Override
    public void showStatus(String s) {}
    @Override
    public void onProgress(String s) {}

    @Override
    public void onResult(int code, String msg) {
        if(registerDevice && code == 1) {
            try {
                String deviceId = Application.getInstance().getDeviceId();
                final BluetoothHandler config = new BluetoothHandler(EotWalletApplication.instance);
                DeviceController deviceCtrl = DeviceController.instance;

                if(deviceCtrl == null) {
                    deviceCtrl = new DeviceController(deviceId, config);
                    DeviceController.instance = deviceCtrl;

                } else {
                    deviceCtrl.session.address = deviceId;
                    deviceCtrl.session.handler = config;
                }

            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public DeviceRegistrationCallback(BaseSessionActivity context, boolean registerDevice) {
        this.registerDevice = registerDevice;
    }
}
