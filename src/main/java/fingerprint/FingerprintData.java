package fingerprint;

/**
 * The data FirmwareUploader sends to the fingerprint module in 1024-byte chunks when the device
 * reports one. The vendor's block is not part of this source tree, so it is empty here and set by
 * whoever has it before the modules are activated.
 */
public final class FingerprintData {
    public static byte[] payload = new byte[0];

    private FingerprintData() {
    }
}
