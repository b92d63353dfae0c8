/*
 * Drives the printing device through a shared link, checking tablet and device battery before each
 * printer call. Each link operation opens the connection and reads the printer module while
 * holding the link's lock, so calls from different tasks do not interleave. Errors go through
 * handleError, which always rethrows and flags the link for reset on an invalid session.
 */
package device.print;

import android.content.Intent;
import android.content.IntentFilter;

import com.allanor.customer.EotWalletApplication;

import command.PrintCommand;
import device.connection.EvoluteDevice;
import device.error.DeviceException;
import connection.DeviceWriter;
import link.DeviceLink;
import logging.Logger2;
import protocol.DataSink;
import modules.DeviceProtocolKey;
import modules.DeviceSettings;
import bluetooth.DeviceSession;
import bluetooth.SessionListener;
import device.connection.PrinterLogoFetcher;

public class DeviceController {

	public DeviceLink link;
	public DataSink dataSink;
	public DeviceSession session;
	/**
	 * getInstance returns this field; the constructor does not set it, so it stays null until code
	 * assigns it.
	 */
	public static DeviceController instance;
	public boolean initialized = false;

	public void printData(PrintCommand[] data) throws DeviceException {
		short batteryLevel;
		try {
			batteryLevel = checkBatteryLevel();
			// Holding the link's lock keeps opening the connection and sending commands together
			// as one operation.
			synchronized (link) {
				link.openConnection();
				DeviceSettings settings = (DeviceSettings) link
						.getModule(DeviceProtocolKey.PRINTER);
				settings.printCommands(data, dataSink);
			}
		} catch (DeviceException e) {
			// a timeout while printing is reported as an unresponsive printer
			if (e.errorCode == DeviceException.DEVICE_TIMEOUT) {
				// A timeout is rethrown as a new printer-not-responding error without passing
				// through handleError.
				throw new DeviceException(DeviceException.PRINTER_NOT_RESPONDING);
			} else {
				handleError(e);
				throw e;
			}
		}
		// The check comes after printing, so with a device level from 20 to 49, for example 35,
		// the data prints and then BATTERY_LOW is thrown.
		if (batteryLevel < 50) {
			throw new DeviceException(DeviceException.BATTERY_LOW);
		}
	}

	public final short checkBatteryLevel() throws DeviceException {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent battery = EotWalletApplication.instance.registerReceiver(null, iFilter);
		// A missing level extra gives -1, which is below 15 and so raises the low tablet battery
		// error.
		int intLevel = battery.getIntExtra("level", -1);
		System.out.println("DeviceController.checkTabletBatteryStatus(): Tablet Battery Level: "+intLevel);
		// The tablet level is checked first, so at 10 no connection is opened at all.
		if(intLevel < 15) {
			throw new DeviceException(DeviceException.LOW_DEVICE_BATTERY);
		}
		int deviceLevel;
		try {
			synchronized (link) {
				link.openConnection();
				DeviceSettings settings = (DeviceSettings) link.getModule(DeviceProtocolKey.PRINTER);
				deviceLevel = settings.getBatteryLevel();
			}
		} catch (DeviceException e) {
			handleError(e);
			throw e;
		}
		short level = (short) deviceLevel;
		System.out.println("DeviceController.checkBatteryStatus(): Evolute Impress Battery Level: "+level);
		// A device level below 20 fails here, before any printing; 20 or more is returned to the
		// caller.
		if (level < 20)
			throw new DeviceException(DeviceException.BATTERY_VERY_LOW);
		return level;
	}

	public final void handleError(DeviceException e) throws DeviceException {
		// an invalid session marks the device for a reset before the error is passed on
		if (e.errorCode == DeviceException.INVALID_SESSION) {
			// The link is cast to EvoluteDevice, which the constructor always assigns.
			EvoluteDevice ed = (EvoluteDevice) link;
			ed.resetDone = true;
		}
		throw e;

	}

	public DeviceController(String deviceName, SessionListener sessionListener) {
		Logger2.buffer = new StringBuffer(8);
		Logger2.logLevel = 1;
		session = new DeviceSession(deviceName, sessionListener, true);

		// An existing EvoluteDevice is reused with its own session, so the new session is used
		// only when none exists yet.
		EvoluteDevice device = EvoluteDevice.instance == null ? new EvoluteDevice(
				session) : EvoluteDevice.instance;
		EvoluteDevice.instance = device;
		link = device;
		dataSink = new PrinterLogoFetcher();

	}

	public void registerDevice(String deviceId) throws DeviceException {
		try {
			// A link with no connection object cannot take an address, so registration fails with
			// a not-initialized error.
			if (link.connection == null) {
				throw new DeviceException(
						DeviceException.CONNECTOR_NOT_INITIALIZED);
			}
			((DeviceWriter) link.connection).setAddress(deviceId);
		} catch (DeviceException e) {
			handleError(e);
		}
	}

	/**
	 * Null until instance is assigned.
	 */
	public static DeviceController getInstance() {
		return instance;
	}
}
