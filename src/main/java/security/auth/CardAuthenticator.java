/*
 * Authenticates to a pin pad over a serial device link with a three-step 3DES handshake, then
 * sends commands. sendCommand runs authenticate before every command and then transmits the
 * encrypted request, turning each caught cryptographic exception into a DeviceException with
 * PIN_PAD_AUTH_FAILED. authenticate reads the device serial and exchanges 8-byte challenges. It
 * then checks the device's cryptogram, answers with its own, and leaves sessionKey and derivedKey
 * on the KeyManager instance from getInstance. Each transceive gets a fresh RetryPolicy built from
 * the caller's retry count.
 */
package security.auth;

import pinpad.protocol.PinPadCommand;
import pinpad.protocol.PinPadFrameBuilder;

import modules.DeviceProtocolKey;
import modules.SerialPortModule;

import device.error.DeviceException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import link.DeviceLink;

import crypto.KeyManager;

import util.CurrencyTableNames;

public class CardAuthenticator implements SerialPortModule {

    /**
     * Retry count that sendCommand passes to authenticate and to its own transceive; changed
     * through setRetries.
     */
    public int retries = 10;
    public KeyManager cipher = null;
    /**
     * Key used for the first 3DES step; authenticate rejects it unless it is exactly 24 bytes
     * long.
     */
    public byte[] key;
    public PinPadFrameBuilder channel = null;
    public DeviceLink executor;

    public CardAuthenticator(DeviceLink apduChannelExecutor) {
        CurrencyTableNames.hexToBytes("010203040506070811121314151617182122232425262728");
        this.key = CurrencyTableNames.hexToBytes("010203040506070811121314151617182122232425262728");
        this.channel = new PinPadFrameBuilder();
        this.cipher = KeyManager.getInstance();
        this.executor = apduChannelExecutor;
    }

    @Override
    public void sendCommand(int command) {
        try {
            // A full handshake runs before each command, so every command costs three extra
            // exchanges with the device.
            authenticate(retries);
            executor.transceive(channel.generateEncryptedRequest(command), new response.RetryPolicy(retries), DeviceProtocolKey.SERIAL_PORT);
        } catch (InvalidKeyException e) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        } catch (NoSuchAlgorithmException e) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        } catch (NoSuchPaddingException e) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        } catch (InvalidKeySpecException e) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        } catch (IllegalBlockSizeException e) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        } catch (BadPaddingException e) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        } catch (InvalidAlgorithmParameterException e) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        }
    }


    // 3DES mutual authentication: derives the session keys from the device serial and both challenges
    public final void authenticate(int i) throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, InvalidKeySpecException {
        // Three-key DESede needs exactly 24 bytes; any other length fails before any traffic
        // reaches the device.
        if (key.length != 24) {
            throw new DeviceException(DeviceException.PIN_PAD_ADMIN_KEY_INVALID);
        }
        DeviceLink deviceCommunication = this.executor;
        byte[] getDeviceInfoCall = deviceCommunication.transceive(channel.buildFrame(PinPadCommand.GET_DEVICE_INFO_COMMAND_ID.commandCode, null),
                new response.RetryPolicy(i), DeviceProtocolKey.SERIAL_PORT);
        byte[] serialTo16Bytes = new byte[16];

        // The serial is taken from bytes 4 to 19 of the device-info reply; a reply shorter than 20
        // bytes makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(getDeviceInfoCall, 4, serialTo16Bytes, 0, 16);

        DeviceLink deviceCommunication2 = this.executor;
        byte[] devChallenge = new byte[8];
        // A fresh random host challenge per handshake means the expected cryptogram differs every
        // time.
        new SecureRandom().nextBytes(devChallenge);
        byte[] INITIAL_AUTHENTICATION_COMMANDCall = deviceCommunication2.transceive(channel.buildFrame(PinPadCommand.INITIAL_AUTHENTICATION_COMMAND_ID.commandCode, devChallenge),
                new response.RetryPolicy(i), DeviceProtocolKey.SERIAL_PORT);
        byte[] zeroForLoopback = new byte[8];
        byte[] cardReturn = new byte[8];

        byte[] devChallengeFirst4Bytes = new byte[4];
        byte[] devChallengeSecond4Bytes = new byte[4];
        byte[] cardChallengeFirst4Bytes = new byte[4];
        byte[] cardChallengeSecond4Bytes = new byte[4];

        // The reply is read as 16 bytes. The first 8, kept as zeroForLoopback, are split into the
        // cardChallenge halves below, and the next 8 are the cryptogram checked against the host
        // challenge.
        System.arraycopy(INITIAL_AUTHENTICATION_COMMANDCall, 0, zeroForLoopback, 0, 8);
        System.arraycopy(INITIAL_AUTHENTICATION_COMMANDCall, 8, cardReturn, 0, 8);

        System.arraycopy(devChallenge, 0, devChallengeFirst4Bytes, 0, 4);
        System.arraycopy(devChallenge, 4, devChallengeSecond4Bytes, 0, 4);
        System.arraycopy(zeroForLoopback, 0, cardChallengeFirst4Bytes, 0, 4);
        System.arraycopy(zeroForLoopback, 4, cardChallengeSecond4Bytes, 0, 4);

        // The serial is encrypted under the configured key with an all-zero IV; NoPadding works
        // here because 16 bytes is exactly two DES blocks.
        this.cipher.initKey(key, "DESede/CBC/NoPadding");
        byte[] defaultInitVector = new byte[8];
        byte[] deviceSecretKey = this.cipher.process(1, serialTo16Bytes, defaultInitVector);
        byte[] devSessionKey = new byte[16];
        // Session input interleaves the challenge halves as host[0..3], card[4..7], host[4..7],
        // card[0..3].
        System.arraycopy(devChallengeFirst4Bytes, 0, devSessionKey, 0, 4);
        System.arraycopy(cardChallengeSecond4Bytes, 0, devSessionKey, 4, 4);
        System.arraycopy(devChallengeSecond4Bytes, 0, devSessionKey, 8, 4);
        System.arraycopy(cardChallengeFirst4Bytes, 0, devSessionKey, 12, 4);

        // The 16-byte result is widened to 24 by repeating its first 8 bytes, giving the K1 K2 K1
        // layout DESede takes for a two-key triple DES key.
        byte[] devSessionKey1 = new byte[24];
        System.arraycopy(deviceSecretKey, 0, devSessionKey1, 0, 16);
        System.arraycopy(deviceSecretKey, 0, devSessionKey1, 16, 8);
        this.cipher.initKey(devSessionKey1, "DESede/CBC/NoPadding");
        byte[] devSessionKey2 = this.cipher.process(1, devSessionKey, defaultInitVector);
        byte[] sessionKey = new byte[24];
        System.arraycopy(devSessionKey2, 0, sessionKey, 0, 16);
        System.arraycopy(devSessionKey2, 0, sessionKey, 16, 8);
        KeyManager cryptoUtilInstance = this.cipher;
        // Kept on the KeyManager as its sessionKey and also loaded as the active key for the two
        // encryptions that follow.
        cryptoUtilInstance.sessionKey = sessionKey;
        cryptoUtilInstance.initKey(sessionKey, "DESede/CBC/NoPadding");
        byte[] expectedCryptogram = this.cipher.process(1, devChallenge, defaultInitVector);
        // The device must return the host challenge encrypted under the session key; any mismatch
        // aborts with PIN_PAD_AUTH_FAILED.
        if (!MessageDigest.isEqual(expectedCryptogram, cardReturn)) {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        }
        // The host's answer is the device's challenge encrypted under the session key, sent as the
        // mutual-authentication payload.
        byte[] statusWord = this.cipher.process(1, zeroForLoopback, defaultInitVector);
        DeviceLink deviceCommunication3 = this.executor;
        byte[] MUTUAL_AUTHENTICATION_COMMANDCall = deviceCommunication3.transceive(channel.buildFrame(PinPadCommand.MUTUAL_AUTHENTICATION_COMMAND_ID.commandCode, statusWord),
                new response.RetryPolicy(i), DeviceProtocolKey.SERIAL_PORT);
        byte[] terminalAuthReturn = new byte[16];
        // A first reply byte of 0 means the device accepted; any other value fails, and an empty
        // reply throws ArrayIndexOutOfBoundsException.
        if (MUTUAL_AUTHENTICATION_COMMANDCall[0] == 0) {
            // Reorders the halves as host[4..7], card[0..3], host[0..3], card[4..7], which differs
            // from the order used for the session input.
            System.arraycopy(devChallengeSecond4Bytes, 0, terminalAuthReturn, 0, 4);
            System.arraycopy(cardChallengeFirst4Bytes, 0, terminalAuthReturn, 4, 4);
            System.arraycopy(devChallengeFirst4Bytes, 0, terminalAuthReturn, 8, 4);
            System.arraycopy(cardChallengeSecond4Bytes, 0, terminalAuthReturn, 12, 4);
        } else {
            throw new DeviceException(DeviceException.PIN_PAD_AUTH_FAILED);
        }
        // Switches back to the serial-derived key, not the session key, to encrypt this block into
        // the final key.
        this.cipher.initKey(devSessionKey1, "DESede/CBC/NoPadding");
        byte[] userAuthReturn = this.cipher.process(1, terminalAuthReturn, defaultInitVector);
        byte[] finalKey = new byte[24];
        System.arraycopy(userAuthReturn, 0, finalKey, 0, 16);
        // Widened to 24 bytes the same way as before, then kept as derivedKey on the KeyManager.
        System.arraycopy(userAuthReturn, 0, finalKey, 16, 8);
        this.cipher.derivedKey = finalKey;
    }

    @Override
    public byte[] getCommandBytes() {
        // Returns the same fixed byte sequence on every call.
        return CurrencyTableNames.hexToBytes("8AC990045D");
    }

    @Override
    public void setRetries(int retries) {
        this.retries = retries;
    }
}
