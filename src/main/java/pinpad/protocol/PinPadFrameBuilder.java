/*
 * Builds pin pad frames: DLE STX, then a body of command byte, data and checksum with every 0x10
 * doubled, then DLE ETX. Because the body is escaped but the trailer is not, a lone DLE before ETX
 * marks the end. buildFrame sends its data as given, while generateEncryptedRequest builds a baud
 * rate change whose value is padded to 8 bytes, encrypted with KeyManager's encryption key and
 * followed by an 8-byte MAC from its MAC key.
 */
package pinpad.protocol;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import bytes.ByteBufferWriter;
import crypto.CryptoUtil;
import crypto.KeyManager;

public class PinPadFrameBuilder {

    public byte dleByte = PinPadCommand.DLE.commandCode;
    public byte stxByte = PinPadCommand.STX.commandCode;
    public byte etxByte = PinPadCommand.ETX.commandCode;

    public byte[] generateEncryptedRequest(int baUDRATE) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte commandByte = PinPadCommand.CHANGE_BAUDRATE_COMMAND_ID.commandCode;

        // Written big-endian: 115200 is 0x0001C200, giving 00 01 C2 00.
        byte[] command = new byte[4];
        command[3] = (byte) (baUDRATE & 0xFF);
        command[2] = (byte) ((baUDRATE >> 8) & 0xFF);
        command[1] = (byte) ((baUDRATE >> 16) & 0xFF);
        command[0] = (byte) ((baUDRATE >> 24) & 0xFF);
        KeyManager keyManager = KeyManager.getInstance();

        ByteBufferWriter writer = new ByteBufferWriter();
        writer.appendByte(dleByte);
        writer.appendByte(stxByte);
        padToBlock(command);

        ByteBufferWriter encrytedBuffer = new ByteBufferWriter();
        encrytedBuffer.appendByte(commandByte);
        byte[] paddedBytes = padToBlock(command);
        System.out.println("CryptoUtil.generateEncryptedRequest(): encKey: " + keyManager.encryptionKey);
        keyManager.initKey(keyManager.encryptionKey, "DESede/ECB/NoPadding  ");
        // Both passes use the same padded bytes; initKey runs before each process call, so the
        // second pass uses the MAC key on the shared KeyManager.
        byte[] encBytes = keyManager.process(1, paddedBytes, new byte[8]);
        keyManager.initKey(keyManager.macKey, "DESede/CBC/NoPadding");
        byte[] cbcBytes = keyManager.process(1, paddedBytes, new byte[8]);
        // the MAC is the last block of the CBC result
        byte[] macBytes = new byte[8];
        System.arraycopy(cbcBytes, cbcBytes.length - 8, macBytes, 0, 8);
        encrytedBuffer.appendBytes(encBytes);
        encrytedBuffer.appendBytes(macBytes);
        // Covers the command byte, ciphertext and MAC and is taken before escaping, so it matches
        // the body once doubled DLEs are removed.
        encrytedBuffer.appendByte(
                CryptoUtil.checksum(encrytedBuffer.buffer, 0, encrytedBuffer.size())
        );

        writer.appendBytes(escapeDle(encrytedBuffer.buffer));

        writer.appendByte(dleByte);
        writer.appendByte(etxByte);
        return writer.buffer;
    }

    /**
     * Same frame without encryption; a null command gives a body of just the command byte and its
     * checksum.
     */
    public final byte[] buildFrame(byte commandByte, byte[] command) {
        ByteBufferWriter writer = new ByteBufferWriter();
        writer.appendByte(dleByte);
        writer.appendByte(stxByte);

        ByteBufferWriter encrytedBuffer = new ByteBufferWriter();
        encrytedBuffer.appendByte(commandByte);

        if (command != null)
            encrytedBuffer.appendBytes(command);
        encrytedBuffer.appendByte(
        		CryptoUtil.checksum(encrytedBuffer.buffer, 0, encrytedBuffer.size())
        );

        writer.appendBytes(escapeDle(encrytedBuffer.buffer));

        writer.appendByte(dleByte);
        writer.appendByte(etxByte);
        return writer.buffer;
    }

    /**
     * Counts the 0x10 bytes first to size the output exactly: {41 10 42} becomes {41 10 10 42},
     * four bytes.
     */
    public final byte[] escapeDle(byte[] dataBytes) {
    	int count = dataBytes.length;
        for (int i = 0; i < dataBytes.length; i++) {
            if (    dataBytes[i] == (byte)0x10)
                count++;
        }

        byte[] retData = new byte[count];
        int j = 0;
        try {
            for (int i = 0; i < dataBytes.length; i++) {

                if (    dataBytes[i] != (byte)0x10 )
                    retData[j] = dataBytes[i];
                else {
                    // Java evaluates the left index before ++j, so DLE is written at both the old
                    // j and j+1; the j++ below then moves past the pair.
                    retData[j] = retData[++j] = dleByte;
                }
                j++;
            }
        }catch (Exception ex){
        }
        return retData;
    }

    /**
     * Rounds the length up to a multiple of 8 and zero-fills the tail: 4 bytes give 8, 8 stay 8, 9
     * give 16, and an empty array gives 8 zero bytes.
     */
    public final byte[] padToBlock(byte[] data) {
        int len = data.length;
        int blockSize = 8;
        if (len % 8 == 0) {
            if (len / 8 == 0) {
                len = blockSize;
            }
        } else {
            len = (len / 8 + 1) * 8;
        }
        byte[] b = new byte[len];
        System.arraycopy(data, 0, b, 0, data.length);
        return b;
    }
}
