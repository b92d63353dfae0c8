package app.delivery;

import android.content.Context;

import app.error.CodedException;

import com.allanor.customer.EotWalletApplication;

import encoding.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's crypto on the JDK. The server's RSA public key (modulus and exponent in hex) encrypts
 * PINs (encrypt: Base64, toHex: hex) and wraps the session key, a 16-byte two-key Triple-DES key
 * made fresh by initPrivateKey/generateKey and sent wrapped (decryptSessionKey/getWrappedKey) as
 * wrappedTranEncKey. hash is the SHA-256 of a text as hex.
 */
public class SecureCipher {
    // 16 = the cipher setup (the only one)
    public final int mode;
    /** The server's RSA public key. */
    public Object rsaCipher;
    /** Transformation of the data key cipher (Triple-DES, no padding: pad() pads). */
    public Object dataCipher;
    /** Transformation of the session key cipher. */
    public Object sessionCipher;
    /** Random source of the keys. */
    public Object cipherHelper;
    /** SHA-256 of hashToHex. */
    public Object digest;
    public Object dataKey;
    public Object sessionKey;
    /** The session key wrapped with the server's public key, null until wrapped. */
    public Object extra;
    /** The session key encrypted under the login PIN (ActivateActions.initSessionKey). */
    public byte[] encryptedSessionKey;

    public SecureCipher(String modulusHex, String exponentHex) {
        this.mode = 16;
        this.dataCipher = "DESede/ECB/NoPadding";
        this.sessionCipher = "DESede/ECB/NoPadding";
        this.cipherHelper = new SecureRandom();
        try {
            this.digest = MessageDigest.getInstance("SHA-256");
            byte[] modulus = ArrayUtils.fromHex(modulusHex);
            byte[] exponent = ArrayUtils.fromHex(exponentHex);
            KeySpec keySpec = new RSAPublicKeySpec(new BigInteger(1, modulus), new BigInteger(1, exponent));
            this.rsaCipher = KeyFactory.getInstance("RSA").generatePublic(keySpec);
        } catch (Exception e) {
            throw new IllegalStateException("RSA public key setup failed", e);
        }
    }

    /** Triple-DES over a 16-byte key (K1 K2 K1), no padding. */
    public byte[] tripleDes(String transformation, byte[] key, byte[] data, boolean encrypt) throws Exception {
        byte[] keyBytes = key.length == 16 ? Arrays.copyOf(key, 24) : key;
        if (key.length == 16) {
            System.arraycopy(key, 0, keyBytes, 16, 8);
        }
        Cipher instance = Cipher.getInstance(transformation);
        instance.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
        return instance.doFinal(data);
    }

    /** RSA (PKCS#1 v1.5) encryption with the server's public key. */
    public byte[] rsaEncrypt(byte[] data) throws Exception {
        Cipher instance = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        instance.init(Cipher.ENCRYPT_MODE, (PublicKey) this.rsaCipher);
        return instance.doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws CodedException {
        try {
            byte[] output = tripleDes((String) this.dataCipher, (byte[]) this.dataKey, data, false);
            return unpad(output);
        } catch (Exception e) {
            throw new CodedException(CodedException.DECRYPTION_FAILED, e.toString());
        }
    }

    public byte[] decryptBlocks(byte[] data) throws CodedException {
        try {
            String appLabel = EotWalletApplication.appLabel;
            return EotWalletApplication.encryptionEnabled ? unpad(desEde(data, false)) : data;
        } catch (Exception e) {
            throw new CodedException(CodedException.DECRYPTION_FAILED, e.toString());
        }
    }

    public byte[] encryptSessionKey() throws CodedException {
        try {
            byte[] key = (byte[]) this.sessionKey;
            return rsaEncrypt(key);
        } catch (Exception e) {
            throw new CodedException(CodedException.KEY_ENCRYPTION_FAILED, e.toString());
        }
    }

    // Triple-DES keyed with the MD5 of the session key (first 8 bytes reused as third key part), zero IV
    public byte[] desEde(byte[] data, boolean encrypt) {
        int i = 0;
        try {
            byte[] hash = MessageDigest.getInstance("md5").digest((byte[]) this.sessionKey);
            byte[] keyBytes = Arrays.copyOf(hash, 24);
            int target = 16;
            while (i < 8) {
                keyBytes[target] = keyBytes[i];
                i++;
                target++;
            }
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "DESede");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            Cipher instance = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            if (encrypt) {
                instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            } else {
                instance.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            }
            return instance.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Triple-DES failed", e);
        }
    }

    public byte[] encrypt(byte[] data) throws CodedException {
        try {
            byte[] padded = pad(data);
            byte[] output = tripleDes((String) this.dataCipher, (byte[]) this.dataKey, padded, true);
            return output;
        } catch (Exception e) {
            throw new CodedException(CodedException.ENCRYPTION_FAILED, e.toString());
        }
    }

    public byte[] encryptBlocks(byte[] data) throws CodedException {
        try {
            String appLabel = EotWalletApplication.appLabel;
            return EotWalletApplication.encryptionEnabled ? desEde(pad(data), true) : data;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CodedException(CodedException.ENCRYPTION_FAILED, e.toString());
        }
    }

    // Appends 0x80 and zero-fills up to the next multiple of 8 bytes
    public byte[] pad(byte[] data) {
        int padLength = data.length % 8;
        int length = data.length;
        if (padLength != 0) {
            padLength = 8 - padLength;
        } else {
            padLength = 8;
        }
        int total = length + padLength;
        byte[] padded = new byte[total];
        System.arraycopy(data, 0, padded, 0, data.length);
        padded[data.length] = Byte.MIN_VALUE;
        return padded;
    }

    public void initDataKey() throws CodedException {
        try {
            byte[] key = generateKeyBytes();
            this.dataKey = key;
            adjustParity(key);
        } catch (Exception e) {
            throw new CodedException(CodedException.KEY_GENERATION_FAILED, e.toString());
        }
    }

    public void initSessionKey() throws CodedException {
        try {
            byte[] key = generateKeyBytes();
            this.sessionKey = key;
            this.extra = null;
            adjustParity(key);
        } catch (Exception e) {
            throw new CodedException(CodedException.KEY_GENERATION_FAILED, e.toString());
        }
    }

    // Sets the low bit of each of the first 16 key bytes so that every byte has odd parity
    public void adjustParity(byte[] key) {
        boolean setLowBit;
        int value;
        for (int index = 0; index < 16; index++) {
            int parity = (key[index] >>> 7) ^ (key[index] >>> 6);
            parity = (parity ^ (key[index] >>> 5)) ^ (key[index] >>> 4);
            parity = (parity ^ (key[index] >>> 3)) ^ (key[index] >>> 2);
            if ((((key[index] >>> 1) ^ parity) & 1) == 0) {
                setLowBit = true;
            } else {
                setLowBit = false;
            }
            if (setLowBit) {
                value = key[index] | 1;
            } else {
                value = key[index] & (~1);
            }
            key[index] = (byte) value;
        }
    }

    public byte[] unpad(byte[] data) throws UnsupportedEncodingException {
        for (int length = data.length - 1; length >= 0; length--) {
            if ((data[length] & 255) == 128) {
                byte[] unpadded = new byte[length];
                System.arraycopy(data, 0, unpadded, 0, length);
                return unpadded;
            } else if (data[length] != 0) {
                throw new UnsupportedEncodingException("Improper padding");
            }
        }
        return null;
    }

    // Digests the text and returns the digest as lowercase hex
    public String hashToHex(String text) {
        ((MessageDigest) this.digest).reset();
        byte[] bytes = text.getBytes();
        ((MessageDigest) this.digest).update(bytes, 0, bytes.length);
        byte[] hash = ((MessageDigest) this.digest).digest();
        StringBuffer stringBuffer = new StringBuffer(hash.length * 2);
        for (int i = 0; i < hash.length + 0; i++) {
            stringBuffer.append(ArrayUtils.HEX_DIGITS[(hash[i] & 240) >> 4]);
            stringBuffer.append(ArrayUtils.HEX_DIGITS[hash[i] & 15]);
        }
        return stringBuffer.toString();
    }

    /** 16 random key bytes. */
    public byte[] generateKeyBytes() {
        byte[] key = new byte[16];
        ((SecureRandom) this.cipherHelper).nextBytes(key);
        return key;
    }

    /** Lowercase hex of the bytes. */
    public static String hexOf(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (byte b : bytes) {
            stringBuffer.append(ArrayUtils.HEX_DIGITS[(b & 240) >> 4]);
            stringBuffer.append(ArrayUtils.HEX_DIGITS[b & 15]);
        }
        return stringBuffer.toString();
    }

    /** A PIN (or OTP) encrypted with the server's public key, as Base64 text. */
    public String encrypt(String text) throws CodedException {
        try {
            return new String(Base64Encoder.encode(rsaEncrypt(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new CodedException(CodedException.ENCRYPTION_FAILED, e.toString());
        }
    }

    /** A PIN encrypted with the server's public key, as hex text. */
    public String toHex(String text) throws CodedException {
        try {
            return hexOf(rsaEncrypt(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new CodedException(CodedException.ENCRYPTION_FAILED, e.toString());
        }
    }

    /** SHA-256 of the text as lowercase hex (OTP hashes). */
    public String hash(String text) {
        return hashToHex(text);
    }

    /** Readies the server's public key for wrapping; it is built by the constructor. */
    public void initPublicKey() throws CodedException {
        if (!(this.rsaCipher instanceof PublicKey)) {
            throw new CodedException(CodedException.KEY_GENERATION_FAILED, "no server public key");
        }
    }

    /** Makes a fresh session key (the transaction encryption key). */
    public void initPrivateKey() throws CodedException {
        initSessionKey();
    }

    public void generateKey() throws CodedException {
        initPublicKey();
        initSessionKey();
    }

    /** Wraps the session key with the server's public key and keeps the result. */
    public void wrapKey() throws CodedException {
        if (this.sessionKey == null) {
            initSessionKey();
        }
        this.extra = encryptSessionKey();
    }

    /** The wrapped session key, wrapping (and first making) it when needed. */
    public byte[] getWrappedKey() throws CodedException {
        if (this.extra == null) {
            wrapKey();
        }
        return (byte[]) this.extra;
    }

    /** The session key as sent to the server (wrapped with its public key): wrappedTranEncKey. */
    public byte[] decryptSessionKey() throws CodedException {
        return getWrappedKey();
    }

    /**
     * Encrypts the session key under a password (the login PIN): AES-128/CBC keyed by PBKDF2
     * (HMAC-SHA256, 10000 rounds) over a random 8-byte salt. Returns salt, IV and cipher text.
     */
    public byte[] encryptWithPassword(byte[] data, String password) throws Exception {
        byte[] salt = new byte[8];
        byte[] iv = new byte[16];
        ((SecureRandom) this.cipherHelper).nextBytes(salt);
        ((SecureRandom) this.cipherHelper).nextBytes(iv);
        javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] keyBytes = factory.generateSecret(
                new javax.crypto.spec.PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
        Cipher instance = Cipher.getInstance("AES/CBC/PKCS5Padding");
        instance.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        byte[] body = instance.doFinal(data);
        byte[] out = new byte[salt.length + iv.length + body.length];
        System.arraycopy(salt, 0, out, 0, salt.length);
        System.arraycopy(iv, 0, out, salt.length, iv.length);
        System.arraycopy(body, 0, out, salt.length + iv.length, body.length);
        return out;
    }

    /** Keeps the PIN-encrypted session key in the app preferences ("my_prefs"). */
    public void storeEncryptedSessionKey(byte[] encrypted) {
        this.encryptedSessionKey = encrypted;
        if (EotWalletApplication.instance != null) {
            EotWalletApplication.instance.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).edit()
                    .putString("encrypted_session_key", Base64Encoder.encodeToString(encrypted)).apply();
        }
    }
}
