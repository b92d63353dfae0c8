package modules;

/**
 * Receives the step numbers DeviceLink.activateModules (3 to 14) and resetDevice (32 to 35) report
 * while they set the modules up or reset them.
 */
public interface BaudProgressListener {
    void onAck(int step);
}
