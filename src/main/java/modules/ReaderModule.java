package modules;

/**
 * A card reader module (contact readers 1 and 2, contactless); send runs its setup during
 * activation.
 */
public interface ReaderModule extends DeviceProtocolKey {
    void send(int setting);
}
