package modules;

/**
 * The serial-port module with the PIN pad behind it: sendCommand changes the PIN pad's baud rate
 * (after authenticating), setRetries sets how many times a reply is read again.
 */
public interface SerialPortModule extends DeviceProtocolKey {
    void sendCommand(int baudRate);

    void setRetries(int retries);
}
