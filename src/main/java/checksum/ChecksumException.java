package checksum;

/** A request or response checksum could not be built, encrypted or decrypted. */
public class ChecksumException extends Exception {

    public ChecksumException(String message) {
        super(message);
    }

    public ChecksumException(String message, Throwable cause) {
        super(message, cause);
    }
}
