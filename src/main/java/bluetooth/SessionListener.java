package bluetooth;

/**
 * The helper a DeviceSession hands its Bluetooth adapter work to (BluetoothHandler, which does it on
 * the main looper).
 */
public interface SessionListener {
}
