/*
 * Drives a multi-module device over one DeviceWriter connection. The first openConnection sends a
 * fixed command, queries a six-byte reply and hands one byte of it to setModules, which registers
 * a handler in the modules map for each reported module. activateModules then runs the registered
 * modules' setup in a fixed order and reports progress steps 3 to 14. resetDevice runs a one-time
 * reset before releasing the connection. The boolean *Done fields remember finished steps, so
 * repeated calls skip work already done, and the static instance field is cleared on reset.
 */
package device.connection;

import connection.AdaptableConnection;
import connection.ConnectionAdapter;
import connection.DeviceWriter;
import device.error.DeviceException;
import link.DeviceLink;
import modules.BaudProgressListener;
import modules.DeviceProtocolKey;
import modules.DeviceSettings;
import modules.FingerprintModule;
import modules.ReaderModule;
import modules.SerialPortModule;
import response.FixedLengthResponse;
import parser.ResponseParser;
import security.auth.CardAuthenticator;
import util.CurrencyTableNames;

import java.util.concurrent.ConcurrentHashMap;

public class EvoluteDevice
extends DeviceLink {
    public boolean contactReader1Done = false;
    public boolean contactReader2Done = false;
    public boolean contactlessDone = false;
    public boolean defaultModeSet = false;
    public boolean fpDone = false;
    public static EvoluteDevice instance;
    public boolean modulesFinished = false;
    public boolean printerDone = false;
    public boolean resetDone = false;
    public boolean serialPortPresent = false;

    /**
     * Printer starts as the active module. An AdaptableConnection is wrapped in a
     * ConnectionAdapter before it is stored, so the stored connection is always a DeviceWriter,
     * which the other methods cast to.
     */
    public EvoluteDevice(DeviceWriter deviceWriter) {
        this.activeModule = DeviceProtocolKey.PRINTER;
        if (deviceWriter instanceof AdaptableConnection) {
            deviceWriter = new ConnectionAdapter((AdaptableConnection)deviceWriter);
        }
        this.connection = deviceWriter;
    }

    /**
     * Delegates to the connection. resetDevice sets connection to null, so reads and writes work
     * only before a reset.
     */
    @Override
    public byte[] read(ResponseParser responseFormat) {
        return ((DeviceWriter)this.connection).read(responseFormat);
    }

    @Override
    public void write(byte[] byArray) {
        ((DeviceWriter)this.connection).write(byArray);
    }

    /**
     * Fills in handlers from a module bit mask. The printer entry is put on every call. Bits 1, 2,
     * 4, 16, 64 and 128 each put one more handler, while bits 8 and 32 only add a label. For
     * example, 0x13 (1+2+16) registers printer, fingerprint, contact reader 1 and contactless.
     * Entries are only put and never removed, so a later call with fewer bits leaves earlier
     * handlers in place.
     */
    public final void setModules(byte moduleMask) {
        StringBuffer stringBuffer = new StringBuffer("Device Modules: ");
        ((ConcurrentHashMap)this.modules).put(DeviceProtocolKey.PRINTER, new PrinterDevice(this));
        // Masking with 255 turns the signed byte into a value from 0 to 255; a mask byte of -128
        // reads as 128, so only the serial-port bit is set.
        int mask = moduleMask & 255;
        if ((mask & 1) > 0) {
            stringBuffer.append("FP Reader");
            ((ConcurrentHashMap)this.modules).put(DeviceProtocolKey.FINGERPRINT, new FirmwareUploader(this));
        }
        if ((mask & 2) > 0) {
            stringBuffer.append(", Contact Reader 1");
            ((ConcurrentHashMap)this.modules).put(DeviceProtocolKey.CONTACT_READER_1, new PrintModeCommand(this, true));
        }
        if ((mask & 4) > 0) {
            stringBuffer.append(", Contact Reader 2");
            ((ConcurrentHashMap)this.modules).put(DeviceProtocolKey.CONTACT_READER_2, new PrintModeCommand(this, false));
        }
        if ((mask & 8) > 0) {
            stringBuffer.append(", GPS");
        }
        if ((mask & 16) > 0) {
            stringBuffer.append(", Contactless Reader");
            ((ConcurrentHashMap)this.modules).put(DeviceProtocolKey.CONTACTLESS, new NoOpModule(this));
        }
        if ((mask & 32) > 0) {
            stringBuffer.append(", Barcode Reader");
        }
        if ((mask & 64) > 0) {
            stringBuffer.append(", Magstripe Reader");
            ((ConcurrentHashMap)this.modules).put(DeviceProtocolKey.MAGSTRIPE, new PrinterModeModule(this));
        }
        if ((mask & 128) > 0) {
            stringBuffer.append(", Serial Port");
            ((ConcurrentHashMap)this.modules).put(DeviceProtocolKey.SERIAL_PORT, new CardAuthenticator(this));
        }
        System.out.println(new StringBuilder("EvoluteDevice.setModules(): After setting the modules: ").append(CurrencyTableNames.toHex(new byte[]{moduleMask})).toString());
    }

    /**
     * Runs each module's setup at most once in the object's lifetime. modulesFinished makes later
     * calls return at once. Within a call, each step checks its own flag, so if one step throws, a
     * retry skips the steps already marked done and repeats the failed one. The listener may be
     * null. When one is given, it gets two step numbers around each module: 3 and 4 for contact
     * reader 1, and so on up to 11 and 12 for the printer.
     */
    @Override
    public boolean activateModules(BaudProgressListener baudProgressListener, int setting) {
        if (this.modulesFinished) {
            return true;
        }
        // Makes sure the connection is open before any module is looked up; on the first open this
        // also fills the modules map.
        this.openConnection();
        ((ConcurrentHashMap)this.modules).containsKey(DeviceProtocolKey.SERIAL_PORT);
        Integer key = DeviceProtocolKey.CONTACT_READER_1;
        if (((ConcurrentHashMap)this.modules).containsKey(key) && !this.contactReader1Done) {
            // Each block casts the module found under its key to the interface it needs, so the
            // handler registered under that key must implement it, or a ClassCastException
            // follows.
            ReaderModule readerModule = (ReaderModule)this.getModule(key);
            if (baudProgressListener != null) {
                baudProgressListener.onAck(3);
            }
            readerModule.send(setting);
            this.contactReader1Done = true;
            if (baudProgressListener != null) {
                baudProgressListener.onAck(4);
            }
        }
        key = DeviceProtocolKey.CONTACT_READER_2;
        if (((ConcurrentHashMap)this.modules).containsKey(key) && !this.contactReader2Done) {
            ReaderModule readerModule = (ReaderModule)this.getModule(key);
            if (baudProgressListener != null) {
                baudProgressListener.onAck(5);
            }
            readerModule.send(setting);
            this.contactReader2Done = true;
            if (baudProgressListener != null) {
                baudProgressListener.onAck(6);
            }
        }
        key = DeviceProtocolKey.CONTACTLESS;
        if (((ConcurrentHashMap)this.modules).containsKey(key) && !this.contactlessDone) {
            ReaderModule readerModule = (ReaderModule)this.getModule(key);
            if (baudProgressListener != null) {
                baudProgressListener.onAck(7);
            }
            readerModule.send(setting);
            this.contactlessDone = true;
            if (baudProgressListener != null) {
                baudProgressListener.onAck(8);
            }
        }
        key = DeviceProtocolKey.FINGERPRINT;
        if (((ConcurrentHashMap)this.modules).containsKey(key) && !this.fpDone) {
            FingerprintModule fingerprintModule = (FingerprintModule)this.getModule(key);
            if (baudProgressListener != null) {
                baudProgressListener.onAck(9);
            }
            // The fingerprint module gets a one-second pause before its chunks are sent. If the
            // pause is interrupted, the trace is printed and the upload goes ahead.
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
            }
            fingerprintModule.sendChunks(setting);
            this.fpDone = true;
            if (baudProgressListener != null) {
                baudProgressListener.onAck(10);
            }
        }
        key = DeviceProtocolKey.PRINTER;
        if (((ConcurrentHashMap)this.modules).containsKey(key) && !this.printerDone) {
            DeviceSettings deviceSettings = (DeviceSettings)this.getModule(key);
            if (baudProgressListener != null) {
                baudProgressListener.onAck(11);
            }
            deviceSettings.configure(setting);
            this.printerDone = true;
            if (baudProgressListener != null) {
                baudProgressListener.onAck(12);
            }
        }
        ((DeviceWriter)this.connection).closeConnection();
        // The connection closed just above stays idle for 100 ms. It is then reopened if still
        // closed and configured with the same setting before step 14.
        try {
            Thread.sleep(100L);
        }
        catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        if (baudProgressListener != null) {
            baudProgressListener.onAck(13);
        }
        // Reopening directly on the DeviceWriter bypasses this class's openConnection, so no
        // default-mode command or module query is sent here.
        if (!((DeviceWriter)this.connection).isOpen()) {
            ((DeviceWriter)this.connection).openConnection();
        }
        ((DeviceWriter)this.connection).configure(setting);
        if (baudProgressListener != null) {
            baudProgressListener.onAck(14);
        }
        // Set only after every step above has returned; an exception thrown by a module leaves it
        // false.
        this.modulesFinished = true;
        return true;
    }

    /**
     * Keys are compared with ==, so callers must pass the DeviceProtocolKey constants themselves
     * to get a match. Only the printer and magstripe pair is refused, in either direction. An
     * active printer asking for contact reader 1 gives true, an active magstripe asking for the
     * printer gives false, and printer to printer gives true.
     */
    @Override
    public boolean isModuleEnabled(Integer moduleKey) {
        // switching directly between the printer and the magstripe module is refused
        Integer current = (Integer)this.activeModule;
        Integer printerKey = DeviceProtocolKey.PRINTER;
        if (current == printerKey || moduleKey == printerKey) {
            Integer magstripeKey = DeviceProtocolKey.MAGSTRIPE;
            if (moduleKey == magstripeKey || current == magstripeKey) {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing while the connection is already open. Before the module query first succeeds,
     * each open writes the same bytes that PrinterModeModule returns, waits 100 ms, queries the
     * modules and registers them. Any failure is rethrown unchecked.
     */
    @Override
    public void openConnection() {
        try {
            if (!((DeviceWriter)this.connection).isOpen()) {
                ((DeviceWriter)this.connection).openConnection();
                if (this.defaultModeSet) {
                    ((DeviceWriter)this.connection).configure(5);
                    return;
                }
                ((DeviceWriter)this.connection).write(CurrencyTableNames.hexToBytes("8AC992045F"));
                System.out.println("EvoluteDevice.openConnection(): After switching to defualt printer mode");
                try {
                    // lets the checked exception be caught below
                    if (false) {
                        throw (DeviceException)null;
                    }
                    try {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                    System.out.println("EvoluteDevice.openConnection(): Before setting modules");
                    // The reply is requested as a fixed six-byte response, and its fifth byte
                    // carries the module bits that setModules tests.
                    byte[] byArray = ((DeviceWriter)this.connection).transact(CurrencyTableNames.hexToBytes("8ACD9504"), new FixedLengthResponse(6));
                    this.setModules(byArray[4]);
                }
                catch (DeviceException deviceException) {
                    ((DeviceWriter)this.connection).closeConnection();
                    // A timeout closes the connection and leaves defaultModeSet false, so the next
                    // open repeats the query. Other device errors are rethrown as they are, and
                    // the flag also stays false.
                    if (deviceException.errorCode == DeviceException.DEVICE_TIMEOUT) {
                        throw new DeviceException(DeviceException.INVALID_SESSION);
                    }
                    throw deviceException;
                }
                // From here on, reopening skips the command and the query and only calls
                // configure(5).
                this.defaultModeSet = true;
            }
        }
        catch (Throwable thrown) {
            // sneakyThrow lets a checked DeviceException escape even though this override declares
            // none.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The reset sequence runs only on the first call; every call then releases the connection and
     * clears both connection and the static instance. The serial-port step runs only when that
     * module is registered and serialPortPresent is true. It sets three retries and calls
     * sendCommand(9600), with progress steps 32 and 33. Errors in either step are printed and
     * swallowed, and resetDone is set even when both steps fail.
     */
    @Override
    public void resetDevice(BaudProgressListener baudProgressListener) {
        if (!this.resetDone) {
            try {
                // lets the checked exception be caught below
                if (false) {
                    throw (DeviceException)null;
                }
                Integer serialPortKey = DeviceProtocolKey.SERIAL_PORT;
                if (((ConcurrentHashMap)this.modules).containsKey(serialPortKey) && this.serialPortPresent) {
                    if (baudProgressListener != null) {
                        baudProgressListener.onAck(32);
                    }
                    SerialPortModule serialPortModule = (SerialPortModule)this.getModule(serialPortKey);
                    serialPortModule.setRetries(3);
                    serialPortModule.sendCommand(9600);
                    if (baudProgressListener != null) {
                        baudProgressListener.onAck(33);
                    }
                }
            }
            catch (NumberFormatException numberFormatException) {
                numberFormatException.printStackTrace();
            }
            catch (DeviceException deviceException) {
                deviceException.printStackTrace();
            }
            try {
                // lets the checked exception be caught below
                if (false) {
                    throw (DeviceException)null;
                }
                if (baudProgressListener != null) {
                    baudProgressListener.onAck(34);
                }
                byte[] resetCommand = CurrencyTableNames.hexToBytes("8AC804");
                FixedLengthResponse response = new FixedLengthResponse(1);
                Integer printerKey = DeviceProtocolKey.PRINTER;
                // The printer module is selected before the write and again before the one-byte
                // read of the status reply.
                this.selectModule(printerKey);
                this.write(resetCommand);
                this.selectModule(printerKey);
                // Only the first byte of the reply is used; it is logged in hex and not checked.
                byte status = this.read(response)[0];
                System.out.println("EvoluteDevice.resetDevice(): Response: " + CurrencyTableNames.toHex(new byte[]{status}));
                if (baudProgressListener != null) {
                    baudProgressListener.onAck(35);
                }
            }
            catch (DeviceException deviceException) {
                deviceException.printStackTrace();
            }
            this.resetDone = true;
        }
        // On a second call, resetDone skips the reset and release is reached on a null connection;
        // the catch below also absorbs the NullPointerException that this raises.
        try {
            ((DeviceWriter)this.connection).release();
        }
        catch (Exception exception) {
            // failures while releasing the connection are ignored
        }
        this.connection = null;
        instance = null;
    }

    /**
     * Writes the module's command bytes and reads one reply with a null parser; a module that
     * returns null gets nothing written. The fingerprint key adds a one-second wait afterwards,
     * whether or not any bytes were sent.
     */
    @Override
    public void sendModuleCommand(Integer moduleKey) {
        byte[] command = this.getModule(moduleKey).getCommandBytes();
        if (command != null) {
            this.write(command);
            this.read(null);
        }
        if (moduleKey == DeviceProtocolKey.FINGERPRINT) {
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException interruptedException) {
                // interruption only shortens the wait
            }
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
