package parser;

/**
 * A reply from the device that does not have the form its ResponseParser expects, or that did not
 * arrive in time. DeviceSession reports it as DeviceException.DEVICE_TIMEOUT.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
