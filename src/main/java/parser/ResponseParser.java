package parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one reply of the device from the link's input stream. After the reply the connection
 * answers a handshake packet (FF AA BB FF) with getHandshakeReply, or sends getAck when
 * isAckRequired.
 */
public interface ResponseParser {
    byte[] readResponse(InputStream in) throws IOException, ParseException;

    byte[] getHandshakeReply();

    boolean isAckRequired();

    byte[] getAck();
}
