package modules;

/**
 * The fingerprint scanner module; sendChunks uploads its setup data during activation.
 */
public interface FingerprintModule extends DeviceProtocolKey {
    void sendChunks(int setting);
}
