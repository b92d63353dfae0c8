/*
 * Prepares the shared device controller on a background thread and reports progress and the result
 * to a DeviceCallback on the main thread. It registers the application's device id with the
 * controller, checks battery levels, then activates the link's modules with itself as the
 * listener, turning acknowledged steps into progress messages. Any exception ends the task and
 * onPostExecute turns it into status 1 with a reason, or status 0 and a null reason on success.
 */
package device.print;

import android.os.AsyncTask;

import com.allanor.customer.model.Application;

import device.error.DeviceException;
import modules.BaudProgressListener;

public class BaudRateTask extends AsyncTask<String, String, Exception> implements BaudProgressListener {

	public DeviceCallback callback;

	@Override
	public Exception doInBackground(String... params) {
		Exception exception = null;

		try {

			// If no controller instance is assigned, the getInstance calls below throw a
			// NullPointerException, which the general catch turns into status 1.
			String deviceId = Application.getInstance().getDeviceId();
			// With no device id the task ends with an exception, which is reported as status 1.
			if (deviceId == null) {
				return new IllegalStateException("No device id available.");
			}
			DeviceController.getInstance().registerDevice(deviceId);
			DeviceController controller = DeviceController.getInstance();
			try {
				controller.checkBatteryLevel();
				// Passing this as the listener sends each acknowledged step to onAck while
				// activation runs.
				controller.link.activateModules(this, 115200);
				controller.initialized = true;
			} catch (DeviceException error) {
				// handleError always rethrows, so a failed battery check or activation skips the
				// initialized flag and reaches the outer catch.
				controller.handleError(error);
			}
			// An empty progress message is published once activation has completed.
			publishProgress("");

		} catch (DeviceException e) {
			exception = e;
		} catch (Exception ex) {
			exception = ex;
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		int status = 0;
		String reason = null;

		if (exception != null) {
			status = 1;
			if (exception instanceof DeviceException) {
				// Device errors report their detail field as the reason; other exceptions report
				// their message, which may be null.
				reason = ((DeviceException) exception).detail;
			} else {
				reason = exception.getMessage();
			}
		}


		callback.onResult(status, reason);
	}

	/**
	 * Runs on the main thread, so the callback can update the UI with the message.
	 */
	@Override
	public void onProgressUpdate(String... progress) {

		super.onProgressUpdate(progress);
		callback.onProgress(progress[0]);
	}

	public BaudRateTask(DeviceCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onAck(int step) {
		switch (step) {
			case 1:
				publishProgress("Pin pad device baudrate is trying to update" );
				break;
			case 3:
				publishProgress("Contact card reader one baudrate updating" );
				break;
			case 5:
				publishProgress("Contact card reader two baudrate updating" );
				break;
			case 7:
				publishProgress("Contactless card reader two baudrate updating" );
				break;
			case 9:
				publishProgress("Finger print scanner baudrate updating" );
				break;
			case 11:
				publishProgress("Printer scanner baudrate updating" );
				break;
			case 13:
				publishProgress("Bluetooth dongle baudrate updating" );
				break;
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		callback.showStatus("Initializing device.");
	}
}
