/*
 * Reader module that supplies a fixed command through getCommandBytes; send does nothing, and the
 * passed link is not kept.
 */
package device.connection;

import link.DeviceLink;
import modules.ReaderModule;
import util.CurrencyTableNames;

public class NoOpModule
implements ReaderModule {
    public NoOpModule(DeviceLink deviceLink) {
    }

    @Override
    public byte[] getCommandBytes() {
        return CurrencyTableNames.hexToBytes("8AC9940459");
    }

    @Override
    public void send(int setting) {
    }
}
