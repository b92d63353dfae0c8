package device.print;

import android.os.AsyncTask;

import modules.BaudProgressListener;

/**
 * Disconnects the link and clears the shared controller, so getInstance returns null afterwards
 * until a new instance is assigned.
 */
public class ShutdownTask extends AsyncTask<Void, String, Exception> implements BaudProgressListener {

	public DeviceCallback callback;

	@Override
	public Exception doInBackground(Void... params) {
		Exception exception = null;

		try {

			if (DeviceController.getInstance() != null) {
				DeviceController controller = DeviceController.getInstance();
				// Disconnect runs first. If it throws, the instance and its fields are cleared in the catch below.
				controller.link.resetDevice(this);
				DeviceController.instance = null;
				controller.link = null;
				controller.dataSink = null;
				controller.session = null;
			}
		} catch (Exception ex) {
			exception = ex;
			exception.printStackTrace();
			DeviceController controller = DeviceController.getInstance();
			if (controller != null) {
				DeviceController.instance = null;
				controller.link = null;
				controller.dataSink = null;
				controller.session = null;
			}
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);

		// The controller is cleared either way, so the callback is always called; on failure it carries the error text.
		if (exception == null) {
			callback.onResult(1, "");
		} else {
			callback.onResult(1, String.valueOf(exception.getMessage()));
		}
	}

	@Override
	public void onProgressUpdate(String ... values) {
		super.onProgressUpdate(values);
	}

	public ShutdownTask(DeviceCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void onAck(int step) {

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
}
