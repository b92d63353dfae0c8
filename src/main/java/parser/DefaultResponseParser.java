package parser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whatever the device sends as one burst: it waits for the first byte, then keeps reading
 * while more bytes are available, pausing 10 ms between reads so the rest of the burst can arrive.
 * It is the base of the other readers, which replace readResponse.
 */
public class DefaultResponseParser implements ResponseParser {

    public static final byte[] HANDSHAKE = {(byte) 0xFF, (byte) 0xAA, (byte) 0xBB, (byte) 0xFF};

    @Override
    public byte[] readResponse(InputStream in) throws IOException, ParseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(readByte(in));
        byte[] buf = new byte[300];
        while (in.available() > 0) {
            int len = in.read(buf);
            if (len < 0) {
                break;
            }
            out.write(buf, 0, len);
            pause(10);
        }
        return out.toByteArray();
    }

    /** The device's handshake packet is answered by sending it back. */
    @Override
    public byte[] getHandshakeReply() {
        return HANDSHAKE.clone();
    }

    @Override
    public boolean isAckRequired() {
        return false;
    }

    @Override
    public byte[] getAck() {
        return new byte[0];
    }

    /** Blocks for one byte; the end of the stream means the link is gone. */
    public static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("End of stream while reading the device reply");
        }
        return b;
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
