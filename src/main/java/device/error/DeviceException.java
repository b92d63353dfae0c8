/*
 * Carries a numeric device error code together with a readable message for Bluetooth, printer,
 * fingerprint, card-reader and PIN-pad failures. A static block fills MESSAGES, which maps Byte
 * codes to message texts. The public constants and some local codes supply the keys, and a second
 * set of names repeats several constants. Each constructor looks up its code in MESSAGES to build
 * the exception message. The second constructor also logs the failure and keeps a caller-supplied
 * detail, which toString appends.
 */
package device.error;

import java.util.Hashtable;

import logging.Logger2;

public class DeviceException extends RuntimeException {
    /**
     * The code passed to the constructor, kept even when MESSAGES has no entry for it.
     */
    public Byte errorCode;
    /**
     * With the one-argument constructor, this holds the looked-up text, or "" when the code is
     * unmapped. With the two-argument constructor, it holds the caller's text as given.
     */
    public String detail;
    /**
     * A raw Hashtable keyed by Byte with String values. Lookups go through Byte.equals, so any
     * Byte with the same value finds the entry. A null key makes Hashtable throw
     * NullPointerException.
     */
    public static Hashtable MESSAGES;
    /**
     * Static initializers run in textual order, so these constants are already set when the static
     * block below uses them as keys. Moving that block above them would call put with null keys.
     */
    public static final Byte BLUETOOTH_SUPPORT_ERROR = 3;
    public static final Byte BLUETOOTH_UNABLE_TO_CONNECT_ERROR = 5;
    public static final Byte BLUETOOTH_DEVICE_NOT_PAIRED = 6;
    public static final Byte BLUETOOTH_CONNECTOR_NOT_INITIALIZED = 7;
    public static final Byte ERROR_WHILE_PRINTING = 8;
    public static final Byte ERROR_WHILE_SENDING_COMMAND_TO_FP_MODULE = 10;
    public static final Byte SMART_CARD_READER_ERROR = 11;
    public static final Byte CARD_NOT_FOUND = 12;
    public static final Byte FP_MODULE_ERROR = 13;
    public static final Byte CONNECTED_MODULE_DOES_NOT_SUPPORT_THIS_FP_MODULE_ERROR = 14;
    public static final Byte FP_MODULE_NOT_RESPONDING_ERROR = 16;
    public static final Byte FP_DEVICE_TIMEOUT = 18;
    public static final Byte SESSION_TIP_ERROR = 20;
    public static final Byte UNABLE_TO_SEARCH_FOR_DEVICE_ERROR = 21;
    public static final Byte BLUETOOTH_LOW_CHARGE_ERROR = 22;
    public static final Byte BLUETOOTH_VERY_LOW_CHARGE_ERROR = 23;
    public static final Byte FP_PRINTER_NO_PAPER_ERROR = 25;
    public static final Byte FP_PRINTER_PRINTER_OPEN_ERROR = 26;
    public static final Byte FP_PRINTER_HEAD_TEMPERATURE_LOW = 27;
    public static final Byte FP_PRINTER_HEAD_TEMPERATURE_HIGH = 28;
    public static final Byte FP_PRINTER_VOLTAGE_ERROR = 29;
    public static final Byte FP_PRINTER_DATA_ERROR = 30;
    public static final Byte TIMED_OUT_ENTER_PIN = 32;
    public static final Byte USER_CANCEL_ENTER_PIN = 33;
    public static final Byte FP_PINPAD_LRC_ERROR = 34;
    public static final Byte FP_PINPAD_AUTHENTICATION_ERROR = 35;
    public static final Byte FP_PINPAD_UNKNOWN_ERROR = 37;
    public static final Byte FP_PIN_PAD_BLOCKADE = 38;
    public static final Byte UNABLE_TO_PROCEED_LOW_BATTERY_ERROR = 40;
    public static final Byte FP_PRINTER_NOT_RESPONDING_ERROR = 41;
    public static final Byte INVALID_PP_MANAGEMENT_KEY = 44;
    /**
     * The names the device, print and PIN pad code use for the codes above.
     */
    public static final Byte BT_NOT_SUPPORTED = BLUETOOTH_SUPPORT_ERROR;
    /**
     * Each of these names holds the same Byte object as the constant it copies, so both names find
     * the same message.
     */
    public static final Byte DEVICE_CONNECT_FAILED = BLUETOOTH_UNABLE_TO_CONNECT_ERROR;
    public static final Byte DEVICE_NOT_PAIRED = BLUETOOTH_DEVICE_NOT_PAIRED;
    public static final Byte CONNECTOR_NOT_INITIALIZED = BLUETOOTH_CONNECTOR_NOT_INITIALIZED;
    public static final Byte PRINT_ERROR = ERROR_WHILE_PRINTING;
    public static final Byte FINGERPRINT_COMMAND_ERROR = ERROR_WHILE_SENDING_COMMAND_TO_FP_MODULE;
    public static final Byte EXTERNAL_DEVICE_COMM_ERROR = FP_MODULE_ERROR;
    public static final Byte DEVICE_TIMEOUT = FP_DEVICE_TIMEOUT;
    public static final Byte INVALID_SESSION = SESSION_TIP_ERROR;
    public static final Byte BATTERY_LOW = BLUETOOTH_LOW_CHARGE_ERROR;
    public static final Byte BATTERY_VERY_LOW = BLUETOOTH_VERY_LOW_CHARGE_ERROR;
    public static final Byte PAPER_OUT = FP_PRINTER_NO_PAPER_ERROR;
    public static final Byte COVER_OPEN = FP_PRINTER_PRINTER_OPEN_ERROR;
    public static final Byte HEAD_TEMP_LOW = FP_PRINTER_HEAD_TEMPERATURE_LOW;
    public static final Byte HEAD_TEMP_HIGH = FP_PRINTER_HEAD_TEMPERATURE_HIGH;
    public static final Byte VOLTAGE_ERROR = FP_PRINTER_VOLTAGE_ERROR;
    public static final Byte DATA_ERROR = FP_PRINTER_DATA_ERROR;
    public static final Byte PIN_PAD_AUTH_FAILED = FP_PINPAD_AUTHENTICATION_ERROR;
    /** The tablet's own battery, checked before the device is used. */
    public static final Byte LOW_DEVICE_BATTERY = UNABLE_TO_PROCEED_LOW_BATTERY_ERROR;
    public static final Byte PRINTER_NOT_RESPONDING = FP_PRINTER_NOT_RESPONDING_ERROR;
    public static final Byte PIN_PAD_ADMIN_KEY_INVALID = INVALID_PP_MANAGEMENT_KEY;
    /** "Could not connect to the Printer device" (code 49). */
    public static final Byte PRINTER_CONNECT_FAILED = 49;

    static {
        // These codes have messages but no public constant. Callers can reach them only by passing
        // the number, for example (byte) 9 for a card-swipe timeout. Code 15 is neither declared
        // nor put, so it has no message.
        Byte unknownError = 1;
        Byte initError = 2;
        Byte bluetoothStartupError = 4;
        Byte timeOutSwipeCard = 9;
        Byte fpTimeout = 17;
        Byte fpQualityIsBelowAcceptableLimit = 19;
        Byte fpDuplicateFinger = 24;
        Byte fpPrinterEncryptPinChangeError = 31;
        Byte fpPinpadConnectionError = 36;
        Byte fpCrcError = 39;
        Byte fpDeviceNotResponding = 42;
        Byte fpPpadNotResponding = 43;
        Byte fpInitialisationFailed = 45;
        Byte fpSwipeDeviceConnectionError = 46;
        Byte fpScannerDeviceConnectionError = 47;
        Byte fpPinPadConnectionError = 48;
        Byte fpPrinterConnectionError = 49;
        Byte fpDecompressionFailed = 50;

        // Rebuilt once, when the class is initialized. Later put calls on this public field change
        // the text that new exceptions get.
        MESSAGES = new Hashtable();
        MESSAGES.put(unknownError, "Unknown error in device");
        MESSAGES.put(initError, "Initialization Error.Please reset the device");
        MESSAGES.put(BLUETOOTH_SUPPORT_ERROR, "No bluetooth support");
        MESSAGES.put(bluetoothStartupError, "Bluetooth startup error");
        // Code 5 and code 21 map to the same text, so the message alone cannot tell them apart.
        // Only errorCode can.
        MESSAGES.put(BLUETOOTH_UNABLE_TO_CONNECT_ERROR, "Could not connect to the Printer/FP device.Please make sure device is switched on and near by.");
        MESSAGES.put(BLUETOOTH_DEVICE_NOT_PAIRED, "Device not paired");
        MESSAGES.put(ERROR_WHILE_PRINTING, "Error while Printing");
        MESSAGES.put(timeOutSwipeCard, "Timed out. No card swiped.");

        MESSAGES.put(BLUETOOTH_CONNECTOR_NOT_INITIALIZED, "Connector not initialized properly");
        MESSAGES.put(ERROR_WHILE_SENDING_COMMAND_TO_FP_MODULE, "Error when sending command to Fingerprint module");
        MESSAGES.put(FP_MODULE_ERROR, "Error in communicating with external device");
        MESSAGES.put(CONNECTED_MODULE_DOES_NOT_SUPPORT_THIS_FP_MODULE_ERROR, "Module not supported by device");
        MESSAGES.put(SMART_CARD_READER_ERROR, "Smart Card Reader responded with error");
        MESSAGES.put(CARD_NOT_FOUND, "Card not found");
        MESSAGES.put(fpTimeout, "Timed out.No finger detected.");
        MESSAGES.put(FP_DEVICE_TIMEOUT, "Device timed out");
        MESSAGES.put(fpQualityIsBelowAcceptableLimit, "Fingerprint quality is below acceptable limit. Please clean the finger and re-capture.");
        MESSAGES.put(SESSION_TIP_ERROR, "Invalid session. Please relaunch the application and reset the device");
        MESSAGES.put(UNABLE_TO_SEARCH_FOR_DEVICE_ERROR, "Could not connect to the Printer/FP device.Please make sure device is switched on and near by.");
        MESSAGES.put(BLUETOOTH_LOW_CHARGE_ERROR, "Battery charge of Printer/FP device is low.Please charge the battery.");

        MESSAGES.put(BLUETOOTH_VERY_LOW_CHARGE_ERROR, "Battery charge of Printer/FP device is very low to function.Please charge the battery.");
        MESSAGES.put(fpDuplicateFinger, "This finger is already captured. Please scan another finger.");
        MESSAGES.put(FP_PRINTER_NO_PAPER_ERROR, "No paper roll in the printer.Please insert a paper roll.");
        MESSAGES.put(FP_PRINTER_PRINTER_OPEN_ERROR, "Printer cover/platen is open. Please close it.");
        MESSAGES.put(FP_PRINTER_HEAD_TEMPERATURE_LOW, "Printer head temperature is low");
        MESSAGES.put(FP_PRINTER_HEAD_TEMPERATURE_HIGH, "Printer head temperature is high");
        MESSAGES.put(FP_PRINTER_VOLTAGE_ERROR, "Printer voltage error");
        MESSAGES.put(FP_PRINTER_DATA_ERROR, "Printer data error");

        MESSAGES.put(fpPrinterEncryptPinChangeError, "Printer encryption pin change error");
        MESSAGES.put(TIMED_OUT_ENTER_PIN, "Timed out. No PIN entered.");
        MESSAGES.put(USER_CANCEL_ENTER_PIN, "User cancelled PIN entry.");
        MESSAGES.put(FP_PINPAD_LRC_ERROR, "Pin pad LRC mis match error");
        MESSAGES.put(FP_PINPAD_AUTHENTICATION_ERROR, "Pin pad authentication failed");
        MESSAGES.put(FP_PINPAD_UNKNOWN_ERROR, "Un known error from pin pad");
        MESSAGES.put(fpPinpadConnectionError, "Pin pad communication failed");
        MESSAGES.put(FP_PIN_PAD_BLOCKADE, "Pin pad blocked");

        MESSAGES.put(fpCrcError, "Finger print packet CRC mismatch error");
        MESSAGES.put(UNABLE_TO_PROCEED_LOW_BATTERY_ERROR, "Unable to proceed. Mobile/Tablet battery level is too low, Please recharge ");
        MESSAGES.put(FP_PRINTER_NOT_RESPONDING_ERROR, "Printer is not responding");
        MESSAGES.put(fpDeviceNotResponding, "Finger print scanner is not responding");
        MESSAGES.put(fpPpadNotResponding, "Pin pad is not responding");
        MESSAGES.put(INVALID_PP_MANAGEMENT_KEY, "Pin pad admin key is not valid");
        MESSAGES.put(fpInitialisationFailed, "Initialization failed.Please restart the application and the device.");

        MESSAGES.put(fpSwipeDeviceConnectionError, "Could not connect to the swipe card reader device.Please restart the application and the device.");
        MESSAGES.put(fpScannerDeviceConnectionError, "Could not connect to the finger print device.Please restart the application and the device.");
        MESSAGES.put(fpPinPadConnectionError, "Could not connect to the pin pad device.Please restart the application and the device.");
        // This local key has value 49, the same as PRINTER_CONNECT_FAILED, so that constant finds
        // this text.
        MESSAGES.put(fpPrinterConnectionError, "Could not connect to the Printer device.Please restart the application and the device.");
        MESSAGES.put(fpDecompressionFailed, "Finger print image un-compression failed.Please scan again.");

    }

    /**
     * With an unmapped code, the message passed to super is null and detail becomes "". For
     * example, code 25 gives "No paper roll in the printer.Please insert a paper roll." as both
     * message and detail.
     */
    public DeviceException(Byte code) {
        super((String)MESSAGES.get(code));
        this.errorCode = code;
        this.detail = MESSAGES.get(code) == null ? "" : (String)MESSAGES.get(code);
    }

    public DeviceException(Byte code, String detail) {
        // When the code has no entry, the caller's detail becomes the message, so getMessage is
        // not null unless detail is.
        super(MESSAGES.get(code) == null ? detail : (String) MESSAGES.get(code));
        // Every exception built this way is logged once, at construction. For example, code 49
        // with detail "timeout" logs "49: Could not connect to the Printer device.Please restart
        // the application and the device.: timeout". Byte concatenation prints the number.
        Logger2.logError(code + ": " + this.getMessage() + ": " + detail);
        this.errorCode = code;
        this.detail = detail;
    }

    @Override
    public String toString() {
        // Throwable.toString gives the class name, then ": " and the message when the message is
        // not null. An unmapped code from the one-argument constructor ends in ". Reason: ".
        return super.toString() + ". Reason: " + this.detail;
    }
}
