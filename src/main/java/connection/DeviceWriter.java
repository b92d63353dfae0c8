package connection;

import parser.ResponseParser;

/**
 * The link to the device (bluetooth.DeviceSession over RFCOMM, or ConnectionAdapter over any
 * stream connection). Failures are reported as device.error.DeviceException.
 */
public interface DeviceWriter {
    /** Applies a link setting (DeviceLink passes the baud rate it switched the device to). */
    void configure(int setting);

    void write(byte[] buffer);

    /** Reads one reply; a null parser reads it with parser.DefaultResponseParser. */
    byte[] read(ResponseParser parser);

    /** Opens the link unless it is open. */
    void openConnection();

    void closeConnection();

    /** Closes the link and forgets the device. */
    void release();

    /** Sets the device (name or address) the next openConnection connects to. */
    void setAddress(String address);

    void waitForAdapter();

    void openSocket();

    void openStreams();

    boolean isOpen();

    /** Opens if needed, writes the request and reads one reply. */
    byte[] transact(byte[] request, ResponseParser parser);
}
