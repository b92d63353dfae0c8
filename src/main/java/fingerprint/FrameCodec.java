package fingerprint;

import java.io.ByteArrayOutputStream;

/**
 * Framing helpers of the fingerprint module's packets (02 flags esc(packet) 1B 03): the two-byte
 * CRC of a chunk and the escaping that keeps 1B 03 out of the packet body (every 0x1B is doubled).
 */
public final class FrameCodec {
    public static final byte ESC = 0x1B;

    private FrameCodec() {
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of length bytes from offset, high byte first. */
    public static byte[] checksum(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    public static byte[] escape(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 8);
        for (byte b : data) {
            out.write(b);
            if (b == ESC) {
                out.write(ESC);
            }
        }
        return out.toByteArray();
    }

    /** Undoes escape for the bytes from index from up to (not including) index to. */
    public static byte[] unescape(byte[] data, int from, int to) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(0, to - from));
        for (int i = from; i < to; i++) {
            out.write(data[i]);
            if (data[i] == ESC && i + 1 < to && data[i + 1] == ESC) {
                i++;
            }
        }
        return out.toByteArray();
    }
}
