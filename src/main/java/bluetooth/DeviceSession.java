/*
 * Holds one RFCOMM connection to a paired Bluetooth device and exchanges request and reply bytes
 * over it. transact opens the connection only when no socket exists, writes the request, then
 * reads the reply through a ResponseParser. Opening runs waitForAdapter, openSocket and
 * openStreams in that order: openSocket needs a usable adapter, and openStreams needs the socket
 * openSocket sets. Adapter checks and the bonded-device list come from the BluetoothHandler given
 * as handler, with this thread blocked on its locks until the main thread answers. closeConnection
 * nulls the socket, so isOpen turns false and the next transact reconnects.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.ParcelUuid;
import android.util.Log;

import connection.DeviceWriter;
import parser.DefaultResponseParser;
import parser.ParseException;
import parser.ResponseParser;
import device.error.DeviceException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceSession implements DeviceWriter {
    /**
     * Non-null means open for isOpen; set by openSocket and cleared by closeConnection and
     * release.
     */
    public BluetoothSocket socket;
    public String address;
    public OutputStream outputStream;
    public InputStream inputStream;
    public SessionListener handler;
    /**
     * Position in uuids for connectNextUuid; it is put back to 0 after every call.
     */
    public int uuidIndex;
    public List<UUID> uuids;
    public int searchCount = 0;


    @Override
    public void configure(int timeout) { }

    @Override
    public void write(byte[] buffer) throws DeviceException {

        if (outputStream == null) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "CONNECTION PROBLEM TRY AGAIN...");
        }
        try {
            do {
                // drain and discard anything still pending on the input before sending
                while (inputStream.available() > 0) {
                    int num = inputStream.read();
                    if (num != -1) {
                        ByteArrayOutputStream bout = new ByteArrayOutputStream();
                        bout.write(new byte[]{(byte) num});
                        byte[] buf = new byte[300];
                        int lastAvail = inputStream.available();
                        int len;
                        for (; lastAvail > 0; lastAvail = inputStream.available()) {
                            len = inputStream.read(buf);
                            bout.write(buf, 0, len);

                            try
                            {
                                Thread.sleep(10);
                            }
                            catch (InterruptedException e) {}
                        }
                        bout.toByteArray();
                        bout.close();
                    } else {
                        // read returns -1 only at end of stream, which becomes INVALID_SESSION
                        // through the IOException catch below.
                        throw new IOException("AllReader.read could not read all data");
                    }

                    try
                    {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                outputStream.write(buffer);
                outputStream.flush();
                // The break makes the do/while run exactly once.
                break;
            } while (true);
        } catch (IOException ex) {
            throw new DeviceException(DeviceException.INVALID_SESSION);
        } catch (Exception ex) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "send " + ex.toString());
        }

    }

    @Override

    public byte[] read(ResponseParser responseParser) throws DeviceException {
        if (inputStream == null) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "Inputstream null");
        }

        byte[] message = null;
        if (responseParser == null)
            responseParser = new DefaultResponseParser();
        try {
            message = responseParser.readResponse(inputStream);
            // an FF AA BB FF packet is answered with the parser's reply and yields no data
            if(message != null  && message.length == 4 && message[0] == (byte) 0xFF && message[1] == (byte) 0xAA && message[2] == (byte) 0xBB && message[3] == (byte) 0xFF)
            {
                byte[] msg_to_sent = responseParser.getHandshakeReply();
                writeBytes(msg_to_sent);
                return null;
            }

            // The ack is written only for ordinary replies; handshake packets have already
            // returned.
            if (responseParser.isAckRequired()) {
                writeBytes(responseParser.getAck());
            }
        } catch (ParseException e) {
            // A parse failure is reported to callers as DEVICE_TIMEOUT.
            e.printStackTrace();
            throw new DeviceException(DeviceException.DEVICE_TIMEOUT);
        } catch (IOException ex) {
            throw new DeviceException(DeviceException.INVALID_SESSION);
        } catch (DeviceException ex) {
            // DeviceException is rethrown unchanged so the generic catch below does not wrap it.
            throw ex;
        } catch (Exception ex) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "receive " + ex.toString());
        }
        return message;
    }


    @Override
    public void openConnection() throws DeviceException {

        // isOpen only tests socket for null, so an existing socket is reused without checking that
        // it is still connected.
        if (isOpen())
        {
            return;

        }

        try {

            waitForAdapter();
            openSocket();
            openStreams();

        } catch (DeviceException ex) {
            throw ex;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "openConnection. "+ex.toString());
        }
    }

    @Override
    public void closeConnection() {


        // Each close has its own try, so a failing or null field does not stop the others from
        // closing.
        try {
            outputStream.close();
        } catch (Exception ex) {

        }

        try {
            inputStream.close();
        } catch (Exception ex) {

        }

        try {
            socket.close();
        } catch (Exception ex) {

        }

        outputStream = null;
        inputStream = null;
        socket = null;
    }

    @Override
    public void release() {
        // Also clears address and handler; a later openConnection then fails in waitForAdapter and
        // surfaces as EXTERNAL_DEVICE_COMM_ERROR.
        try {
            closeConnection();
        } catch (Exception ex) {}

        outputStream = null;
        inputStream = null;
        socket = null;
        address = null;
        handler = null;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void waitForAdapter() throws DeviceException {
        // handler must be a BluetoothHandler or this cast throws.
        BluetoothHandler bluetoothHandler = (BluetoothHandler) handler;

        // Reset before posting, so a true value left by an earlier call cannot let the wait below
        // pass early.
        bluetoothHandler.ready = false;
        bluetoothHandler.messageHandler.sendEmptyMessage(1);

        synchronized (bluetoothHandler.enableLock) {
            // Looping on ready covers spurious wakeups; interrupts are swallowed and waiting
            // continues.
            while (!bluetoothHandler.ready) {
                try {
                    bluetoothHandler.enableLock.wait();
                } catch (InterruptedException e) { }
            }
        }

        // The handler sets error when the device has no Bluetooth adapter or Bluetooth is off.
        if (bluetoothHandler.error != null) {
            throw bluetoothHandler.error;
        }

    }

    @Override
    public void openSocket() throws DeviceException {

        BluetoothDevice device = null;
        while ((searchCount < 3) && (device == null)) {
            BluetoothHandler bluetoothHandler = (BluetoothHandler) handler;

            // reload the bonded devices on the main thread and wait until they are listed
            bluetoothHandler.devices.clear();
            // devices is cleared so only the bonded devices loaded by message 3 are searched.
            bluetoothHandler.targetName = address;
            bluetoothHandler.bondedLoaded = false;
            bluetoothHandler.messageHandler.sendEmptyMessage(3);
            synchronized (bluetoothHandler.bondLock) {
                while (!bluetoothHandler.bondedLoaded) {
                    try {
                        bluetoothHandler.bondLock.wait();
                    } catch (InterruptedException e) { }
                }
            }

            // address is used as a device-name key, because devices is keyed by name.
            BluetoothDevice bd = bluetoothHandler.devices.get(address);
            if (bd == null)
            {
                for (String key : bluetoothHandler.devices.keySet())
                {
                    // Fallback match on the text before the space, "ESEAA068"; if several names
                    // match, the last one iterated is kept.
                    if (key.startsWith("ESEAA068 98".split(" ")[0]))
                    {
                        bd = bluetoothHandler.devices.get(key);
                    }
                }

            }
            device = bd;
            if (device == null)
            {
                // A miss throws at once, so the loop ends on its first pass either way.
                throw new DeviceException(DeviceException.DEVICE_NOT_PAIRED, "Could not connect to the Printer/FP device.Please make sure device is paired and switched on and near by.");
            }
            searchCount++;
            System.out.println("AndroidBtDevConnector.openSocket(): Searching for bluetooth device: bluetoothSearchCount: "+ searchCount);
        }

        searchCount = 0;
        if (device == null) {
            System.out.println("AndroidBtDevConnector.openSocket(): No Bluetooth Device Found......");
            throw new DeviceException(DeviceException.DEVICE_NOT_PAIRED, "Could not connect to the Printer/FP device.Please make sure device is switched on and near by.");
        }


        // UUIDs advertised by the device; the serial-port UUID is used only when it advertises
        // none.
        ParcelUuid[] temp = device.getUuids();

        uuids = new ArrayList<>();
        if (temp != null && temp.length > 0) {
            for (ParcelUuid parcelUuid: temp) {
                uuids.add(parcelUuid.getUuid());
            }
        } else {
            uuids.add(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")); //SPP UUID
        }
        boolean connected = false;
        try {
            // connectNextUuid builds a socket for the first UUID only and returns false only when
            // uuids is empty.
            if (connectNextUuid(device)) {

                try {
                    socket.connect();
                } catch (IOException e) {
                    // If connect fails, a socket from createRfcommSocket on channel 1 is made
                    // through reflection, the first socket is closed, and after 500 ms the new one
                    // connects.
                    Class<?> clazz = socket.getRemoteDevice().getClass();
                    Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                    // fall back to the hidden createRfcommSocket(int) on channel 1
                    try {
                        Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                        Object[] params = new Object[]{1};
                        BluetoothSocket original = socket;
                        socket = (BluetoothSocket) m.invoke(original.getRemoteDevice(), params);
                        try {
                            original.close();
                        } catch (IOException e2) { }
                        Thread.sleep(500);

                        socket.connect();
                    } catch (InterruptedException e1) {
                        Log.w("BT", e1.getMessage(), e1);
                        // throwException always throws, so connected becomes true only when a
                        // connect succeeded.
                        throwException(e1.getMessage());
                    } catch (IOException e1) {
                        Log.w("BT", "Fallback failed. Cancelling.", e1);
                        throwException(e1.getMessage());
                    } catch (Exception e1) {
                        Log.w("BT", "Could not initialize FallbackBluetoothSocket classes.", e1);
                        throwException(e1.getMessage());
                    }
                }
                connected = true;
            }

            if (!connected) {
                throw new IOException(("Could not connect to device: " + socket != null ? socket.getRemoteDevice() : device).getAddress());
            }
        } catch (Exception ex) {
            // Any failure closes and nulls socket so isOpen stays false and the next
            // openConnection starts over.
            ex.printStackTrace();
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }

            socket = null;
            System.out.println("*************************************AndroidBtDevConnector.openSocket(): Before throwing Exception: "+ex.getMessage());

            throwException(ex.getMessage());
        }

    }

    /**
     * Maps a low-level message to a DeviceException and always throws: "Permission denied" gives
     * DEVICE_CONNECT_FAILED with contact advice, "Host is down" gives PRINTER_CONNECT_FAILED, and
     * anything else DEVICE_CONNECT_FAILED, all matched ignoring case.
     */
    public final void throwException(String msg) throws DeviceException {
        System.out.println("AndroidBtDevConnector.throwException(): Exception Message: "+ msg);

        if (msg.equalsIgnoreCase("Permission denied")) {
            throw new DeviceException(DeviceException.DEVICE_CONNECT_FAILED, msg + ".  Please contact administrator");
        }
        else if (msg.equalsIgnoreCase("Host is down")) {
            System.out.println("AndroidBtDevConnector.throwException()-----Host is down---->>>>>");
            throw new DeviceException(DeviceException.PRINTER_CONNECT_FAILED);
        }
        System.out.println("AndroidBtDevConnector.throwException()---------: "+ msg);

        throw new DeviceException(DeviceException.DEVICE_CONNECT_FAILED);

    }

    @Override
    public void openStreams() throws DeviceException {
        // A null socket raises an exception here that is wrapped as EXTERNAL_DEVICE_COMM_ERROR.
        try {
            inputStream = socket.getInputStream();

            outputStream = socket.getOutputStream();

        } catch (Exception e) {
            throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, e.toString());
        }
    }

    /**
     * Used by read for handshake replies and acks; its IOException reaches read's catch and
     * becomes INVALID_SESSION.
     */
    public final void writeBytes(byte[] bytes) throws IOException {
        outputStream.write(bytes);
        outputStream.flush();
    }

    @Override
    public boolean isOpen() {
        return socket != null;
    }

    public DeviceSession(String macAddress, SessionListener handler, boolean catchy) {
        // handler must be a BluetoothHandler, since waitForAdapter and openSocket cast it.
        this.address = macAddress;
        this.handler = handler;
    }

    @Override
    public byte[] transact(byte[] reqBytes, ResponseParser rParser) throws DeviceException {
        // openConnection returns at once when a socket exists, so repeated transacts share one
        // connection.
        openConnection();
        write(reqBytes);
        return read(rParser);
    }

    /**
     * With uuids [U1, U2] and uuidIndex 0, a socket is created for U1, true is returned and
     * uuidIndex is 0 again.
     */
    public final boolean connectNextUuid(BluetoothDevice device) throws IOException {
        if (uuidIndex < uuids.size()) {
            UUID uuid = uuids.get(uuidIndex++);
            Log.i("BT", "Attempting to connect to Protocol: " + uuid);
            socket = device.createRfcommSocketToServiceRecord(uuid);
            uuidIndex = 0; //force one attempt only
            return true;
        }
        uuidIndex = 0;
        return false;
    }
}
