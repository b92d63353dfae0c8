package crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The 3DES keys of the PIN pad session and the cipher they are used with. initKey chooses the key
 * and the transformation (e.g. "DESede/CBC/NoPadding"); process then encrypts (mode 1) or decrypts
 * (mode 2) with it.
 */
public class KeyManager {
    private static KeyManager instance;

    public byte[] encryptionKey;
    public byte[] macKey;
    public byte[] sessionKey;
    public byte[] derivedKey;

    public byte[] key;
    public String transformation;

    public static synchronized KeyManager getInstance() {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    public void initKey(byte[] key, String transformation) {
        this.key = key;
        // Stray spaces around the transformation are dropped, Cipher.getInstance is strict about them.
        this.transformation = transformation.trim();
    }

    /**
     * Runs the cipher over data. mode is Cipher.ENCRYPT_MODE (1) or DECRYPT_MODE (2); iv is used
     * for the chaining modes and ignored for ECB.
     */
    public byte[] process(int mode, byte[] data, byte[] iv) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        SecretKeySpec keySpec = new SecretKeySpec(key, "DESede");
        if (transformation.toUpperCase().contains("/ECB/")) {
            cipher.init(mode, keySpec);
        } else {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }
}
