/*
 * Maps each pin pad command to the single byte that identifies it, grouped into system, key,
 * security and display commands. DLE, STX and ETX are the framing bytes PinPadFrameBuilder puts
 * around each frame, not commands sent on their own.
 */
package pinpad.protocol;

public enum PinPadCommand {

    DLE((byte)0x10),
    STX((byte)0x02),
    ETX((byte)0x03),

    /* System management commands: */
    GET_DEVICE_INFO_COMMAND_ID((byte)0x30),
    INITIAL_AUTHENTICATION_COMMAND_ID((byte)0x31),
    MUTUAL_AUTHENTICATION_COMMAND_ID((byte)0x32),
    SET_RTC_COMMAND_ID((byte)0x05),
    GET_RTC_COMMAND_ID((byte)0x06),
    SET_SERIAL_NUMBER_COMMAND_ID((byte)0x34),
    SELF_TEST_COMMAND_ID((byte)0x35),
    RESET_PIN_PAD_COMMAND_ID((byte)0x36),
    CHANGE_BAUDRATE_COMMAND_ID((byte)0x37),
    ENTER_DOWNLOAD_MODE_COMMAND_ID((byte)0x3A),
    SET_FONT_FILE_COMMAND_ID((byte)0x3B),

    /* Key management commands: */
    CHECK_MK_COMMAND_ID((byte)0x21),
    GET_KEY_CHECK_CODE_COMMAND_ID((byte)0x25),
    SAVE_KEY_CERTIFIED_COMMAND_ID((byte)0x26),
    SAVE_RSA_CERTIFY_KEY_COMMAND_ID((byte)0x27),
    KEY_DELETION_COMMAND_ID((byte)0x28),
    SAVE_MASTER_KEY_BY_TRANSPORT_KEY_COMMAND_ID((byte)0x2C),
    SAVE_GENERAL_MASTER_KEY_COMMAND_ID((byte)0x2D),
    SAVE_GENERAL_WORKING_KEY_COMMAND_ID((byte)0x2E),
    SAVE_KEY_BY_TR_31_COMMAND_ID((byte)0x2F),

    /* Security computing commands: */
    GENERATE_RANDOM_COMMAND_ID((byte)0x40),
    ENCRYPTION_COMMAND_ID((byte)0x42),
    MAC_COMMAND_ID((byte)0x43),
    GET_PIN_COMMAND_ID((byte)0x44),
    GET_PIN_PROMPT_COMMAND_ID((byte)0x45),
    GET_DUKPT_KSN_COMMAND_ID((byte)0x46),
    CANCEL_PIN_COMMAND_ID((byte)0x47),

    /* Display management commands: */
    ENABLE_KEY_PAD_MODE_COMMAND_ID((byte)0x60),
    DISABLE_KEY_PAD_MODE_COMMAND_ID((byte)0x61),
    DISPLAY_MESSAGE_DIRECTLY_COMMAND_ID((byte)0x65),
    SET_LED_COMMAND_ID((byte)0x66),
    SOUND_COMMAND_ID((byte)0x67),
    SET_IDLE_MODE_MESSAGE_COMMAND_ID((byte)0x68),
    SET_BACKLIGHT_COMMAND_ID((byte)0x69);

    /**
     * Read directly by PinPadFrameBuilder for framing and command bytes; the constructor always
     * replaces the 0x00 initializer with the byte given to the constant.
     */
    public byte commandCode = 0x00;

    PinPadCommand(byte commandCode){
        this.commandCode = commandCode;
    }
}
