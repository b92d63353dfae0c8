package bytes;

/**
 * A growing byte array; buffer always holds exactly the bytes appended so far.
 */
public class ByteBufferWriter {
    public byte[] buffer = new byte[0];

    public void appendByte(byte b) {
        byte[] grown = new byte[buffer.length + 1];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        grown[buffer.length] = b;
        buffer = grown;
    }

    public void appendBytes(byte[] bytes) {
        byte[] grown = new byte[buffer.length + bytes.length];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        System.arraycopy(bytes, 0, grown, buffer.length, bytes.length);
        buffer = grown;
    }

    public int size() {
        return buffer.length;
    }
}
