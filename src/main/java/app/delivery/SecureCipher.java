package app.delivery;

import android.content.Context;

import app.cipher.BlockCipherBuffer;
import app.cipher.Digest;
import app.common.Lazies;
import app.common.Lazy;
import app.common.Provider;
import app.crypto.AsymmetricCipher;
import app.crypto.CipherHelper;
import app.crypto.SymmetricCipher;
import app.error.CodedException;
import app.hash.DigestEngine;
import app.params.PublicKeyParams;
import app.params.SecretKeyParams;

import com.allanor.customer.EotWalletApplication;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureCipher implements Provider {
    // 0 and 1 select one of the two factory setups, 16 the cipher setup
    public final int mode;
    public Object rsaCipher;
    public Object dataCipher;
    public Object sessionCipher;
    public Object cipherHelper;
    public Object digest;
    public Object dataKey;
    public Object sessionKey;
    public Object extra;

    public SecureCipher(Provider contextProvider, Provider settingsProvider, Provider registryProvider, Provider deferredProvider, Provider connectionProvider,
                        Provider helperProvider, Provider secondDeferredProvider, Provider thirdDeferredProvider, byte[] marker) {
        this.mode = 1;
        this.dataKey = contextProvider;
        this.sessionCipher = settingsProvider;
        this.digest = registryProvider;
        this.sessionKey = deferredProvider;
        this.cipherHelper = connectionProvider;
        this.dataCipher = helperProvider;
        this.extra = secondDeferredProvider;
        this.rsaCipher = thirdDeferredProvider;
    }

    public SecureCipher(Provider settingsProvider, Provider deferredProvider, Provider chunkSourceProvider,
                        Provider listenerProvider, Provider schedulerProvider,
                        Provider deliveryServiceProvider, Provider moduleDeliveryProvider,
                        Provider monitorProvider) {
        this.mode = 0;
        this.dataKey = settingsProvider;
        this.sessionKey = deferredProvider;
        this.extra = chunkSourceProvider;
        this.rsaCipher = listenerProvider;
        this.cipherHelper = schedulerProvider;
        this.dataCipher = deliveryServiceProvider;
        this.sessionCipher = moduleDeliveryProvider;
        this.digest = monitorProvider;
    }

    public SecureCipher(String modulusHex, String exponentHex) {
        this.mode = 16;
        this.rsaCipher = new AsymmetricCipher();
        this.dataCipher = new SymmetricCipher(16);
        this.sessionCipher = new SymmetricCipher(16);
        this.cipherHelper = new CipherHelper();
        this.digest = new DigestEngine();
        AsymmetricCipher asymmetricCipher = (AsymmetricCipher) this.rsaCipher;
        byte[] modulus = ArrayUtils.fromHex(modulusHex);
        byte[] exponent = ArrayUtils.fromHex(exponentHex);
        asymmetricCipher.keyParams = new PublicKeyParams(false, new BigInteger(1, modulus), new BigInteger(1, exponent));
    }

    public byte[] decrypt(byte[] data) throws CodedException {
        try {
            SymmetricCipher cipher = (SymmetricCipher) this.dataCipher;
            cipher.engine.init(false, cipher.key);
            BlockCipherBuffer engine = cipher.engine;
            byte[] output = new byte[data.length + engine.blockSize];
            int written = engine.processBytes(data, 0, data.length, output, 0);
            cipher.engine.doFinal(output, written);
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
            AsymmetricCipher cipher = (AsymmetricCipher) this.rsaCipher;
            byte[] key = (byte[]) this.sessionKey;
            cipher.engine.init(true, cipher.keyParams);
            return cipher.engine.processBlock(key, 0, key.length);
        } catch (Exception e) {
            throw new CodedException(CodedException.KEY_ENCRYPTION_FAILED, e.toString());
        }
    }

    // Triple-DES keyed with the MD5 of the session key (first 8 bytes reused as third key part), zero IV
    public byte[] desEde(byte[] data, boolean encrypt) {
        byte[] result = null;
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
                instance.init(1, secretKeySpec, ivParameterSpec);
            } else {
                instance.init(2, secretKeySpec, ivParameterSpec);
            }
            return instance.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public byte[] encrypt(byte[] data) throws CodedException {
        try {
            SymmetricCipher cipher = (SymmetricCipher) this.dataCipher;
            byte[] padded = pad(data);
            cipher.engine.init(true, cipher.key);
            BlockCipherBuffer engine = cipher.engine;
            byte[] output = new byte[padded.length + engine.blockSize];
            int written = engine.processBytes(padded, 0, padded.length, output, 0);
            cipher.engine.doFinal(output, written);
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
            byte[] key = ((SymmetricCipher) this.dataCipher).generateKey();
            this.dataKey = key;
            adjustParity(key);
            SymmetricCipher cipher = (SymmetricCipher) this.dataCipher;
            cipher.key = new SecretKeyParams((byte[]) this.dataKey);
        } catch (Exception e) {
            throw new CodedException(CodedException.KEY_GENERATION_FAILED, e.toString());
        }
    }

    public void initSessionKey() throws CodedException {
        try {
            byte[] key = ((SymmetricCipher) this.sessionCipher).generateKey();
            this.sessionKey = key;
            adjustParity(key);
            SymmetricCipher cipher = (SymmetricCipher) this.sessionCipher;
            cipher.key = new SecretKeyParams((byte[]) this.sessionKey);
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
        ((Digest) this.digest).reset();
        byte[] bytes = text.getBytes();
        ((Digest) this.digest).update(bytes, 0, bytes.length);
        byte[] hash = new byte[((Digest) this.digest).getDigestSize()];
        ((Digest) this.digest).doFinal(hash, 0);
        System.out.println("buffer = " + hash);
        StringBuffer stringBuffer = new StringBuffer(hash.length * 2);
        for (int i = 0; i < hash.length + 0; i++) {
            stringBuffer.append(ArrayUtils.HEX_DIGITS[(hash[i] & 240) >> 4]);
            stringBuffer.append(ArrayUtils.HEX_DIGITS[hash[i] & 15]);
        }
        return stringBuffer.toString();
    }

    @Override
    public Object get() {
        if (this.mode != 0) {
            Context context = ((ContextProvider) this.dataKey).get();
            Object settings = ((Provider) this.sessionCipher).get();
            Object moduleRegistry = ((Provider) this.digest).get();
            Lazy deferred = Lazies.of((Provider) this.sessionKey);
            Object connectionProvider = ((Provider) this.cipherHelper).get();
            Object deliveryHelper = ((Provider) this.dataCipher).get();
            Lazy secondDeferred = Lazies.of((Provider) this.extra);
            Lazy thirdDeferred = Lazies.of((Provider) this.rsaCipher);
            return new DeliveryManager(context, (Settings2) settings, (ModuleRegistry) moduleRegistry, deferred, (ConnectionProvider) connectionProvider, (DeliveryHelper) deliveryHelper, secondDeferred, thirdDeferred);
        }
        Object settings = ((Provider) this.dataKey).get();
        Lazy deferred = Lazies.of((Provider) this.sessionKey);
        Object chunkSource = ((Provider) this.extra).get();
        Object listenerRegistry = ((Provider) this.rsaCipher).get();
        Object taskScheduler = ((Provider) this.cipherHelper).get();
        Object deliveryService = ((Provider) this.dataCipher).get();
        Object moduleDelivery = ((Provider) this.sessionCipher).get();
        Object monitor = ((Provider) this.digest).get();
        return new ModuleRegistry((Settings2) settings, deferred, (ChunkSource) chunkSource, (ListenerRegistry) listenerRegistry, (TaskScheduler) taskScheduler, (DeliveryService) deliveryService, (ModuleDelivery) moduleDelivery, (DeliveryMonitor) monitor);
    }
}
