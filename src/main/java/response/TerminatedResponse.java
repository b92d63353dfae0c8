package response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import parser.DefaultResponseParser;
import parser.ParseException;

/**
 * A reply that ends with the terminator byte, which is kept as its last byte (the printer's frames
 * end with 0x04).
 */
public class TerminatedResponse extends DefaultResponseParser {
    public final byte terminator;

    public TerminatedResponse(byte terminator) {
        this.terminator = terminator;
    }

    @Override
    public byte[] readResponse(InputStream in) throws IOException, ParseException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        do {
            b = readByte(in);
            out.write(b);
        } while ((byte) b != terminator);
        return out.toByteArray();
    }
}
