package fingerprint;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import parser.DefaultResponseParser;
import parser.ParseException;

/**
 * Reads one frame of the fingerprint module: from the start byte 0x02 up to and including the end
 * mark 1B 03 (a doubled 1B inside the body is data). The frame is returned whole; FirmwareUploader
 * checks its header and unescapes the body.
 */
public class AckResponse extends DefaultResponseParser {

    @Override
    public byte[] readResponse(InputStream in) throws IOException, ParseException {
        int b;
        do {
            b = readByte(in);
        } while (b != 0x02);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(b);
        while (true) {
            b = readByte(in);
            frame.write(b);
            if (b == FrameCodec.ESC) {
                int next = readByte(in);
                frame.write(next);
                if (next == 0x03) {
                    return frame.toByteArray();
                }
            }
        }
    }
}
