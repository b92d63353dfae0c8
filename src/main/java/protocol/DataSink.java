package protocol;

/**
 * Supplies the printer with logo bitmaps (print command types 1, 3 and 4). The one implementation
 * is device.connection.PrinterLogoFetcher.
 */
public interface DataSink {
}
