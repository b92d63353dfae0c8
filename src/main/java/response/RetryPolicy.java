package response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import crypto.CryptoUtil;
import device.error.DeviceException;
import parser.DefaultResponseParser;
import parser.ParseException;

/**
 * Reads a PIN pad reply framed as DLE STX, body with every DLE doubled, DLE ETX, where the body's
 * last byte is the LRC (XOR) of the bytes before it. Returns the body without the LRC. A frame whose
 * LRC does not match is dropped and the next one read, up to retries times.
 */
public class RetryPolicy extends DefaultResponseParser {
    public static final int DLE = 0x10, STX = 0x02, ETX = 0x03;

    public final int retries;

    public RetryPolicy(int retries) {
        this.retries = retries;
    }

    @Override
    public byte[] readResponse(InputStream in) throws IOException, ParseException {
        for (int attempt = 0; ; attempt++) {
            byte[] body = readFrame(in);
            if (body.length == 0) {
                throw new ParseException("Empty pin pad frame");
            }
            byte lrc = CryptoUtil.checksum(body, 0, body.length - 1);
            if (lrc == body[body.length - 1]) {
                byte[] data = new byte[body.length - 1];
                System.arraycopy(body, 0, data, 0, data.length);
                return data;
            }
            if (attempt >= retries) {
                throw new DeviceException(DeviceException.FP_PINPAD_LRC_ERROR);
            }
        }
    }

    /** Skips to DLE STX and returns the unescaped bytes up to DLE ETX. */
    public static byte[] readFrame(InputStream in) throws IOException, ParseException {
        int previous = -1;
        while (true) {
            int b = readByte(in);
            if (previous == DLE && b == STX) {
                break;
            }
            previous = b;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            int b = readByte(in);
            if (b != DLE) {
                body.write(b);
                continue;
            }
            int next = readByte(in);
            if (next == DLE) {
                body.write(DLE);
            } else if (next == ETX) {
                return body.toByteArray();
            } else if (next == STX) {
                body.reset();
            } else {
                throw new ParseException("Unexpected byte after DLE in pin pad frame: " + next);
            }
        }
    }
}
