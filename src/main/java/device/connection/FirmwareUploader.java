/*
 * Uploads the FingerprintData.payload bytes to the fingerprint module in 1024-byte chunks, one
 * framed packet per chunk. Each chunk must be acknowledged with an echo of its sequence number
 * before the next is sent. The sequence field persists across calls, so each upload continues the
 * numbering left by the previous one. After the last chunk, one final response is read from the
 * same module. getCommandBytes supplies the bytes that sendModuleCommand writes for this module.
 */
package device.connection;

import device.error.DeviceException;
import fingerprint.AckResponse;
import fingerprint.FingerprintData;
import fingerprint.FingerprintResponse;
import link.DeviceLink;
import modules.BaudProgressListener;
import modules.DeviceProtocolKey;
import modules.FingerprintModule;
import fingerprint.FrameCodec;
import util.CurrencyTableNames;

public class FirmwareUploader
implements FingerprintModule,
BaudProgressListener {
    public DeviceLink connection;
    /**
     * Starts at 1 and wraps to 0 once an increment reaches 255, so the numbers sent run from 1 to
     * 254, then 0, 1 and onward.
     */
    public byte sequence = 1;

    public FirmwareUploader(DeviceLink deviceLink) {
        this.connection = deviceLink;
    }

    @Override
    public byte[] getCommandBytes() {
        return CurrencyTableNames.hexToBytes("8AC991045C");
    }

    @Override
    public void onAck(int step) {
    }

    @Override
    public void sendChunks(int setting) {
        try {
            byte[] firmware = FingerprintData.payload;
            // Rounds up, so 2500 bytes give 2 + 1 = 3 chunks. An empty payload gives no chunks,
            // and only the final read happens.
            int chunkCount = firmware.length / 1024 + (firmware.length % 1024 > 0 ? 1 : 0);
            for (int index = 0; index < chunkCount; ++index) {
                boolean lastChunk = index == chunkCount - 1;
                byte[] chunk;
                if (lastChunk) {
                    // The final chunk holds the remainder, which is 452 bytes for a 2500-byte
                    // payload, or a full 1024 when the length divides evenly, as with 2048.
                    int size = firmware.length % 1024;
                    if (size == 0) {
                        size = 1024;
                    }
                    chunk = new byte[size];
                } else {
                    chunk = new byte[1024];
                }
                System.arraycopy(firmware, index * 1024, chunk, 0, chunk.length);
                // Flags depend only on the chunk's position: a lone chunk gets 97, the first of
                // several gets 65, the last gets 33 and any other gets 1. 97 is 65 and 33
                // combined, since a lone chunk is both first and last.
                byte flags = chunkCount == 1 ? (byte)97 : (index == 0 ? (byte)65 : (lastChunk ? (byte)33 : 1));
                DeviceLink connection = this.connection;
                byte sequenceNumber = this.sequence;
                byte[] firmwareData = FingerprintData.payload;
                byte[] packet = new byte[chunk.length + 3];
                packet[0] = sequenceNumber;
                System.arraycopy(chunk, 0, packet, 1, chunk.length);
                // The checksum covers only the chunk bytes, not the sequence byte in front of
                // them; escaping then covers sequence, chunk and checksum together.
                byte[] checksum = FrameCodec.checksum(chunk, 0, chunk.length);
                packet[packet.length - 2] = checksum[0];
                packet[packet.length - 1] = checksum[1];
                byte[] encoded = FrameCodec.escape(packet);
                // frame: 0x02, chunk flags, encoded packet, 0x1B, 0x03
                byte[] frame = new byte[encoded.length + 2 + 2];
                frame[0] = 2;
                frame[1] = flags;
                System.arraycopy(encoded, 0, frame, 2, encoded.length);
                frame[frame.length - 2] = 27;
                frame[frame.length - 1] = 3;
                AckResponse ackResponse = new AckResponse();
                Integer fingerprintKey = DeviceProtocolKey.FINGERPRINT;
                connection.selectModule(fingerprintKey);
                connection.write(frame);
                connection.selectModule(fingerprintKey);
                byte[] response = connection.read(ackResponse);
                byte expected = this.sequence;
                boolean acknowledged = false;
                // A reply shorter than three bytes, one that does not start with 2 and -30, or one
                // whose decoded first byte differs from the sequence fails the check. The upload
                // then stops with the remaining chunks unsent and the sequence not advanced.
                if (response.length >= 3) {
                    byte[] decoded = FrameCodec.unescape(response, 2, response.length - 2);
                    acknowledged = response[0] == 2 && response[1] == -30 && expected == decoded[0];
                }
                if (!acknowledged) {
                    logging.Logger2.logError("EvoluteFPModule.sendFPCommand()--->>>>>--ACK verification failure--<<<<<--");
                    throw new DeviceException(DeviceException.FINGERPRINT_COMMAND_ERROR, "ACK verification failure");
                }
                if ((++this.sequence & 0xFF) == 255) {
                    this.sequence = 0;
                }
            }
            DeviceLink connection = this.connection;
            FingerprintResponse finalResponse = new FingerprintResponse(null, 5);
            connection.selectModule(DeviceProtocolKey.FINGERPRINT);
            // The content of the final reply is not checked.
            connection.read(finalResponse);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
