/*
 * Builds a six-byte frame with an alternating sequence byte and writes it to one of two contact
 * reader modules, and returns one of two stored command strings; the enabled flag chooses both the
 * module and the string.
 */
package device.connection;

import util.CurrencyTableNames;
import modules.ReaderModule;
import modules.DeviceProtocolKey;
import link.DeviceLink;
import util.CryptoUtil;

import java.util.Vector;

public class PrintModeCommand implements ReaderModule {
    public int toggle = 1;
    public DeviceLink connection;
    public boolean enabled;

    public PrintModeCommand(DeviceLink connection, boolean enabled) {
        this.connection = connection;
        this.enabled = enabled;
    }

    @Override
    public void send(int value) {
        byte[] payload = {0};
        // toggle starts at 1, so the first send uses sequence 0, the second 64, and they alternate
        // after that.
        toggle *= -1;
        byte sequence = (byte) (toggle > 0 ? 64 : 0);
        DeviceLink deviceLink = this.connection;
        byte[] frame = new byte[(payload.length + 5)];
        frame[0] = 66;
        frame[1] = sequence;
        frame[2] = (byte) (payload.length + 1);
        frame[3] = 10;
        System.arraycopy(payload, 0, frame, 4, payload.length);
        int length = payload.length + 4;
        Vector<String> lines = CryptoUtil.lines;
        // XOR checksum over header and payload
        int checksum = 0;
        // The checksum covers bytes 0 to 4 (header plus the one payload byte) and is stored in
        // byte 5, the last one.
        for (int i = 0; i < 0 + length; i++) {
            checksum ^= frame[i];
        }
        frame[length] = (byte) checksum;
        deviceLink.selectModule(this.enabled ? DeviceProtocolKey.CONTACT_READER_1 : DeviceProtocolKey.CONTACT_READER_2);
        deviceLink.write(frame);
    }

    @Override
    public byte[] getCommandBytes() {
        return CurrencyTableNames.hexToBytes(this.enabled ? "8AC993045E" : "8AC9940459");
    }
}
