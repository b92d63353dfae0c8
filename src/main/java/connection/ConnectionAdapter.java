package connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import device.error.DeviceException;
import parser.DefaultResponseParser;
import parser.ParseException;
import parser.ResponseParser;

/**
 * Makes an AdaptableConnection usable as a DeviceWriter, with the same reply handling as
 * bluetooth.DeviceSession: handshake packets are answered, acks sent when the parser asks, I/O
 * failures become INVALID_SESSION and unreadable replies DEVICE_TIMEOUT.
 */
public class ConnectionAdapter implements DeviceWriter {
    public final AdaptableConnection connection;
    public String address;
    public InputStream inputStream;
    public OutputStream outputStream;
    public int setting;

    public ConnectionAdapter(AdaptableConnection connection) {
        this.connection = connection;
    }

    @Override
    public void configure(int setting) {
        this.setting = setting;
    }

    @Override
    public void write(byte[] buffer) {
        if (outputStream == null) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "CONNECTION PROBLEM TRY AGAIN...");
        }
        try {
            // replies nobody read any more are dropped before a new request goes out
            while (inputStream.available() > 0) {
                if (inputStream.read(new byte[inputStream.available()]) < 0) {
                    throw new IOException("End of stream");
                }
            }
            outputStream.write(buffer);
            outputStream.flush();
        } catch (IOException e) {
            throw new DeviceException(DeviceException.INVALID_SESSION);
        }
    }

    @Override
    public byte[] read(ResponseParser parser) {
        if (inputStream == null) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "Inputstream null");
        }
        if (parser == null) {
            parser = new DefaultResponseParser();
        }
        try {
            byte[] message = parser.readResponse(inputStream);
            if (message != null && message.length == 4 && message[0] == (byte) 0xFF && message[1] == (byte) 0xAA
                    && message[2] == (byte) 0xBB && message[3] == (byte) 0xFF) {
                outputStream.write(parser.getHandshakeReply());
                outputStream.flush();
                return null;
            }
            if (parser.isAckRequired()) {
                outputStream.write(parser.getAck());
                outputStream.flush();
            }
            return message;
        } catch (ParseException e) {
            throw new DeviceException(DeviceException.DEVICE_TIMEOUT);
        } catch (IOException e) {
            throw new DeviceException(DeviceException.INVALID_SESSION);
        }
    }

    @Override
    public void openConnection() {
        if (isOpen()) {
            return;
        }
        waitForAdapter();
        openSocket();
        openStreams();
    }

    @Override
    public void closeConnection() {
        connection.disconnect();
        inputStream = null;
        outputStream = null;
    }

    @Override
    public void release() {
        closeConnection();
        address = null;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    /** A stream connection has no adapter to wait for. */
    @Override
    public void waitForAdapter() {
    }

    @Override
    public void openSocket() {
        try {
            connection.connect(address);
        } catch (IOException e) {
            throw new DeviceException(DeviceException.DEVICE_CONNECT_FAILED, e.toString());
        }
    }

    @Override
    public void openStreams() {
        try {
            inputStream = connection.getInputStream();
            outputStream = connection.getOutputStream();
        } catch (IOException e) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, e.toString());
        }
    }

    @Override
    public boolean isOpen() {
        return connection.isConnected() && inputStream != null;
    }

    @Override
    public byte[] transact(byte[] request, ResponseParser parser) {
        openConnection();
        write(request);
        return read(parser);
    }
}
