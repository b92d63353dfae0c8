package crypto;

/**
 * Checks for the PIN pad frames.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /** LRC: the XOR of length bytes from offset. */
    public static byte checksum(byte[] data, int offset, int length) {
        byte lrc = 0;
        for (int i = offset; i < offset + length; i++) {
            lrc ^= data[i];
        }
        return lrc;
    }
}
