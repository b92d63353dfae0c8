package fingerprint;

import java.io.IOException;
import java.io.InputStream;

import parser.ParseException;

/**
 * The closing reply of the fingerprint module after an upload: one frame like AckResponse, which
 * must start within timeoutSeconds. owner is kept for the caller (it may be null).
 */
public class FingerprintResponse extends AckResponse {
    public final Object owner;
    public final int timeoutSeconds;

    public FingerprintResponse(Object owner, int timeoutSeconds) {
        this.owner = owner;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public byte[] readResponse(InputStream in) throws IOException, ParseException {
        long deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
        while (in.available() <= 0) {
            if (System.currentTimeMillis() > deadline) {
                throw new ParseException("No reply from the fingerprint module within " + timeoutSeconds + " s");
            }
            pause(20);
        }
        return super.readResponse(in);
    }
}
