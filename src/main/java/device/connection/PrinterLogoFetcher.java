package device.connection;

import protocol.DataSink;

/**
 * The logos PrinterDevice can print (print command types 1, 3 and 4 name one in their text).
 * Each entry is the list of printer frames of a logo. The vendor's "EAGLE_LOGO" bitmap is not part
 * of this source tree, so it has no rows and prints nothing.
 */
public class PrinterLogoFetcher implements DataSink {
    public static byte[][] EAGLE_LOGO = new byte[0][];
}
