package connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A plain stream connection to a device (a socket, a USB or serial port, or an in-process device
 * stand-in). EvoluteDevice wraps one in a ConnectionAdapter to use it as its DeviceWriter.
 */
public interface AdaptableConnection {
    /** Connects to the device with the given name or address. */
    void connect(String address) throws IOException;

    boolean isConnected();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void disconnect();
}
