/*
 * Prints two receipts on a background thread and reports the outcome to a DeviceCallback. It
 * registers the device, checks battery and activates the link's modules as BaudRateTask does, then
 * builds and prints each receipt through the shared controller, pausing between the two. Date and
 * time are fixed when the task is constructed, so both copies show the same moment. Unlike
 * BaudRateTask, the result uses status 0 for failure and 1 for success.
 */
package device.print;

import android.os.AsyncTask;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.Application;

import command.PrintCommand;
import app.delivery.ReceiptBuilder;
import device.error.DeviceException;
import modules.BaudProgressListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PrintTask extends AsyncTask<Void, Void, Exception> implements BaudProgressListener {

	public DeviceCallback callback = null;
	/**
	 * Set once in the constructor and passed to the receipt builder for both copies.
	 */
	public String date, time;

	@Override
	public Exception doInBackground(Void... params) {
		Exception exception = null;
		try {
			DeviceController.getInstance().registerDevice(Application.getInstance().getDeviceId());
			DeviceController controller = DeviceController.getInstance();
			try {
				controller.checkBatteryLevel();
				controller.link.activateModules(this, 115200);
				controller.initialized = true;
			} catch (DeviceException error) {
				// handleError always rethrows, so a failed battery check or activation stops the
				// task before any receipt is built.
				controller.handleError(error);
			}
			// Index 0 builds and prints the first copy, then a 5-second pause, then index 1 builds
			// and prints the second with no pause after it.
			for(int i=0; i<2;i++){
				PrintCommand[] commands = new ReceiptBuilder().build(date, time, i);
				// A BATTERY_LOW error from here stops the loop, so the second copy is not printed
				// if the first one raises it.
				DeviceController.getInstance().printData(commands);

				if(i < 1){ // If Not Last
					Thread.sleep(5000);
				}
			}

			// Reached only when both copies print without an exception, so the cached text is kept
			// after any failure.
			EotWalletApplication.instance.cachedText = null;
		} catch (DeviceException de) {
			exception = de;
			if(de.errorCode == DeviceException.BATTERY_LOW){
				System.out.println("PrintTask.doInBackground(): Before returning BATTERY_LEVEL_LOW_ERROR" );
				return exception;
			}
		} catch (Exception ex) {
			exception = ex;
			System.out.println("^^^PrintTask.doInBackground():  Exception(get Message): "+exception.getMessage() );
		}
		return exception;
	}

	@Override
	public void onPostExecute(Exception exception) {
		super.onPostExecute(exception);
		if(exception != null){
			System.out.println("PrintTask.onPostExecute(): exception.getMessage(): "+exception.getMessage() );
			// On failure the callback gets status 0 and the exception message, which may be null.
			callback.onResult(0, exception.getMessage());
		}else{
			callback.onResult(1, "Printed successfully");
		}
	}

	public PrintTask(DeviceCallback callback) {
		super();
		this.callback = callback;
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		// Time uses a 12-hour clock with seconds and an AM or PM marker.
		SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss a");

		date = formatter.format(calendar.getTime());
		time = formatter2.format(calendar.getTime());
	}

	@Override
	public void onAck(int step) {

	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		callback.showStatus("Printing");
	}
}
