/*
 * Supplies, through getCommandBytes, the same command bytes that the device writes on its first
 * connection open; the passed link is not kept.
 */
package device.connection;

import link.DeviceLink;
import modules.DeviceProtocolKey;
import util.CurrencyTableNames;

public class PrinterModeModule
implements DeviceProtocolKey {
    public PrinterModeModule(DeviceLink deviceLink) {
        "IMPRESSIVE".getBytes();
    }

    @Override
    public byte[] getCommandBytes() {
        return CurrencyTableNames.hexToBytes("8AC992045F");
    }
}
