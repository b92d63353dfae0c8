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
				// Disconnect runs first. If it throws, the instance and its fields stay set.
				controller.link.resetDevice(this);
				DeviceController.instance = null;
				controller.link = null;
				controller.dataSink = null;
				controller.session = null;
			}
		} catch (Exception ex) {
			exception = ex;
			exception.printStackTrace();
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);

		// Only success reaches the callback. On failure the callback is never called.
		if (exception == null) {
			callback.onResult(1, "");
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
