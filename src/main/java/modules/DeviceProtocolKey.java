package modules;

/**
 * A module of the Evolute combo device (printer, fingerprint scanner, card readers, PIN pad on the
 * serial port) and the keys the modules are registered under in DeviceLink.modules. Every module
 * knows the channel command that switches the device over to it (8A C9 9x 04 xx).
 */
public interface DeviceProtocolKey {
    // Module keys. They are small Integer constants, so == between them compares the cached boxes.
    Integer PRINTER = 0;
    Integer FINGERPRINT = 1;
    Integer CONTACT_READER_1 = 2;
    Integer CONTACT_READER_2 = 3;
    Integer CONTACTLESS = 4;
    Integer MAGSTRIPE = 5;
    Integer SERIAL_PORT = 6;

    /**
     * The channel-select command for this module, or null when the module needs no switch.
     */
    byte[] getCommandBytes();
}
