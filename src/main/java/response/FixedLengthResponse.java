package response;

import java.io.IOException;
import java.io.InputStream;

import parser.DefaultResponseParser;
import parser.ParseException;

/**
 * A reply of exactly length bytes, e.g. the one status byte the printer sends per frame or the
 * 6-byte module query reply.
 */
public class FixedLengthResponse extends DefaultResponseParser {
    public final int length;

    public FixedLengthResponse(int length) {
        this.length = length;
    }

    @Override
    public byte[] readResponse(InputStream in) throws IOException, ParseException {
        byte[] reply = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(reply, read, length - read);
            if (n < 0) {
                throw new IOException("End of stream after " + read + " of " + length + " bytes");
            }
            read += n;
        }
        return reply;
    }
}
