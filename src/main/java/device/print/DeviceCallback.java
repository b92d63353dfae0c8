package device.print;

/**
 * Receives a device task's status text, progress messages and final result.
 */
public interface DeviceCallback {

	public void showStatus(String message);

	/**
	 * The print and baud rate tasks pass a reason or result message here, not an id.
	 */
	public void onResult(int status, String deviceId);

	public void onProgress(String progress);

}
