package link;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import connection.DeviceWriter;
import device.error.DeviceException;
import modules.BaudProgressListener;
import modules.DeviceProtocolKey;
import parser.ResponseParser;

/**
 * A combo device reached over one link: its modules (printer, fingerprint, card readers, PIN pad)
 * share the link, and the device talks to one module at a time. selectModule switches the device
 * to a module by sending that module's channel command, only when another module is active.
 */
public abstract class DeviceLink {
    /** Key of the module the device is switched to (a DeviceProtocolKey constant). */
    public Integer activeModule;
    public DeviceWriter connection;
    /** The modules the device reported, by DeviceProtocolKey key. */
    public Map<Integer, DeviceProtocolKey> modules = new ConcurrentHashMap<>();

    public abstract void write(byte[] bytes);

    /** Reads one reply with the given reader (null: parser.DefaultResponseParser). */
    public abstract byte[] read(ResponseParser responseParser);

    public abstract void openConnection();

    /** Sets up every module the device reported; returns true once done. */
    public abstract boolean activateModules(BaudProgressListener listener, int setting);

    /** Resets the device and releases the link. */
    public abstract void resetDevice(BaudProgressListener listener);

    /** Whether the device can switch from the active module straight to this one. */
    public abstract boolean isModuleEnabled(Integer moduleKey);

    /** Sends the module's channel command and reads the device's answer. */
    public abstract void sendModuleCommand(Integer moduleKey);

    /**
     * The module registered under the key; a module the device did not report throws
     * CONNECTED_MODULE_DOES_NOT_SUPPORT_THIS_FP_MODULE_ERROR ("Module not supported by device").
     */
    public DeviceProtocolKey getModule(Integer moduleKey) {
        DeviceProtocolKey module = modules.get(moduleKey);
        if (module == null) {
            throw new DeviceException(DeviceException.CONNECTED_MODULE_DOES_NOT_SUPPORT_THIS_FP_MODULE_ERROR,
                    "Module " + moduleKey + " not present");
        }
        return module;
    }

    /**
     * Switches the device to the module. Nothing is sent when it is already active, or when
     * isModuleEnabled refuses a direct switch: the printer and the magstripe reader sit on the same
     * channel (both use 8A C9 92 04 5F), so only the active key changes.
     */
    public void selectModule(Integer moduleKey) {
        if (moduleKey.equals(activeModule)) {
            return;
        }
        if (isModuleEnabled(moduleKey)) {
            sendModuleCommand(moduleKey);
        }
        activeModule = moduleKey;
    }

    /** Sends the command to the module and reads its reply with the given reader. */
    public byte[] transceive(byte[] command, ResponseParser responseParser, Integer moduleKey) {
        selectModule(moduleKey);
        write(command);
        selectModule(moduleKey);
        return read(responseParser);
    }
}
