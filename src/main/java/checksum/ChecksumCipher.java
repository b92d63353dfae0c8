package checksum;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the checksum text with a key string (the request's master key): AES-128
 * (ECB, PKCS#5 padding) keyed with the first 16 bytes of the SHA-256 of the key's UTF-8 bytes;
 * the cipher text travels as Base64 written with the flags given to the constructor
 * (android.util.Base64, e.g. 2 = NO_WRAP).
 */
public class ChecksumCipher {

    public final int base64Flags;

    public ChecksumCipher(int base64Flags) {
        this.base64Flags = base64Flags;
    }

    public String encrypt(String text, String key) throws ChecksumException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, base64Flags);
        } catch (Exception e) {
            throw new ChecksumException("checksum encryption failed: " + e, e);
        }
    }

    public String decrypt(String text, String key) throws ChecksumException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            byte[] out = cipher.doFinal(Base64.decode(text, base64Flags));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ChecksumException("checksum decryption failed: " + e, e);
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        if (key == null) {
            throw new ChecksumException("no master key");
        }
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
