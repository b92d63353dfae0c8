/*
 * Converts an array of print commands into printer packets and sends them one by one, and also
 * queries battery level and issues fixed printer commands over a shared link. printCommands splits
 * text on newlines and passes each line to buildTextPackets for fixed-width formatting. It gathers
 * the resulting line packets in a pending vector, which flushPackets concatenates and frames with
 * wrapPacket. Type 2 data, logo rows and a fixed command each become their own packets, and
 * pending text is flushed before them. Once every packet is built, each is exchanged with the
 * printer module and its one-byte status is checked.
 */
package device.connection;

import util.CurrencyTableNames;
import command.PrintCommand;
import protocol.DataSink;
import modules.DeviceProtocolKey;
import modules.DeviceSettings;
import device.error.DeviceException;
import link.DeviceLink;
import response.FixedLengthResponse;
import response.TerminatedResponse;
import util.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class PrinterDevice implements DeviceSettings {
    public DeviceLink connection;

    public PrinterDevice(DeviceLink connection) {
        this.connection = connection;
    }

    /**
     * Returns count ASCII space bytes (32), used as the padding base for a fixed-width line; a
     * count of 0 gives an empty array.
     */
    public static byte[] spaces(int count) {
        byte[] bytes = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = 32;
        }
        return bytes;
    }

    // Splits text into fixed-width lines, each prefixed with a format byte derived from font and style.
    public static byte[][] buildTextPackets(String text, String encoding, int font, int style, int alignment, int wrap) throws DeviceException {
        String[] lines;
        byte format;
        // The format byte starts at -112, or -111 when style bit 4 is set; font and style bits are
        // then ORed in, and the final byte leads every packet built for this text.
        if ((style & 4) > 0) {
            format = -111;
        } else {
            format = -112;
        }
        if (font == 0) {
            format = (byte) (format | 2);
        }
        if ((style & 16) > 0) {
            format = (byte) (format | 4);
        }
        if ((style & 2) > 0) {
            format = (byte) (format | 64);
        }
        // Neither base value has bit 2 set, so only font 0 gives 42-character lines and every
        // other font gives 24.
        byte width = (format & 2) > 0 ? (byte) 42 : 24;
        // With wrap 0 the text is cut to a single line of at most width characters; any other wrap
        // value lets it run over several lines.
        if (wrap == 0 && text.length() > width) {
            text = text.substring(0, width);
        }
        // Empty text still prints one line made of width spaces, and in that case alignment is
        // never checked.
        if (text.length() == 0) {
            lines = new String[1];
            lines[0] = new String(spaces(width), StandardCharsets.ISO_8859_1);
        } else {
            int length = text.length();
            byte lineWidth = width;
            boolean isLast = false;
            // Ceiling division: 50 characters at width 24 give 2 full lines plus 1 for the
            // remaining 2, so 3 lines covering characters 0-23, 24-47 and 48-49.
            int lineCount = (length / lineWidth) + (text.length() % lineWidth > 0 ? 1 : 0);
            lines = new String[lineCount];
            for (int i = 0; i < lineCount; i++) {
                if (i == lineCount - 1) {
                    isLast = true;
                }
                int start = i * width;
                String line = text.substring(start, start + (isLast ? text.length() - start : width));
                if (isLast) {
                    // The last line is padded with spaces according to the alignment
                    byte[] padded = spaces(width);
                    // Only the last line can be shorter than width, since earlier lines are cut at
                    // exactly width. For width 24 and a 2-character last line, left places it at
                    // offset 0, centre at (24-2)/2 = 11, right at 22.
                    if (alignment == 0) {
                        System.arraycopy(line.getBytes(StandardCharsets.ISO_8859_1), 0, padded, 0, line.length());
                    } else if (alignment == 1) {
                        System.arraycopy(line.getBytes(StandardCharsets.ISO_8859_1), 0, padded, (width - line.length()) / 2, line.length());
                    } else if (alignment == 2) {
                        System.arraycopy(line.getBytes(StandardCharsets.ISO_8859_1), 0, padded, width - line.length(), line.length());
                    } else {
                        // Reached for any alignment other than 0, 1 or 2 with non-empty text,
                        // because such text always has a last line.
                        throw new DeviceException(DeviceException.PRINT_ERROR, "INVALID ALIGNMENT VALUE");
                    }
                    line = new String(padded, StandardCharsets.ISO_8859_1);
                }
                lines[i] = line;
            }
        }
        // Every line is exactly width characters, so each packet is the format byte plus 24 or 42
        // ISO-8859-1 bytes.
        byte[][] packets = new byte[lines.length][];
        for (int i = 0; i < packets.length; i++) {
            packets[i] = new byte[(lines[i].length() + 1)];
            packets[i][0] = format;
            System.arraycopy(lines[i].getBytes(StandardCharsets.ISO_8859_1), 0, packets[i], 1, lines[i].length());
        }
        return packets;
    }

    /**
     * Frames a payload as -118, the command byte, the payload, then a closing 4; a 2-byte payload
     * gives a 5-byte packet.
     */
    public static byte[] wrapPacket(byte[] payload, byte command) {
        byte[] packet = new byte[(payload.length + 3)];
        packet[0] = -118;
        packet[1] = command;
        System.arraycopy(payload, 0, packet, 2, payload.length);
        packet[packet.length - 1] = 4;
        return packet;
    }

    /**
     * Concatenates the pending line packets in order into one -61 packet. The vector is emptied
     * only after framing succeeds, because the caller reuses it for the next group; an empty
     * vector still yields the 3-byte packet -118, -61, 4. Any failure is rethrown as a PRINT_ERROR
     * DeviceException.
     */
    public final byte[] flushPackets(Vector vector) throws DeviceException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            for (int i = 0; i < vector.size(); i++) {
                byteArrayOutputStream.write((byte[]) vector.elementAt(i));
            }
            byte[] wrapPacket = wrapPacket(byteArrayOutputStream.toByteArray(), (byte) -61);
            vector.removeAllElements();
            return wrapPacket;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getTextPrintPacket. ");
            sb.append(e.toString());
            throw new DeviceException(DeviceException.PRINT_ERROR, sb.toString());
        }
    }

    @Override
    public int getBatteryLevel() throws DeviceException {
        byte[] digits;
        // Sends the fixed battery query to the printer module, then reads until a 4 byte arrives.
        DeviceLink deviceLink = this.connection;
        deviceLink.selectModule(DeviceProtocolKey.PRINTER);
        deviceLink.write(new byte[]{-118, -51, -106, 4});
        deviceLink.selectModule(DeviceProtocolKey.PRINTER);
        byte[] response = deviceLink.read(new TerminatedResponse((byte) 4));

        if (response != null) {
            int length = response.length;
            // Only a 7- or 8-byte reply is parsed; a null reply or any other length ends in the
            // exception below.
            if (length == 7 || length == 8) {
                // The battery level is sent as two or three ASCII digits
                int digitCount = length - 5;
                // Digits start at index 3: an 8-byte reply takes indexes 3 to 5, so the characters
                // 1, 0, 0 give a level of 100.
                byte[] levelDigits = new byte[digitCount];
                levelDigits[0] = response[3];
                levelDigits[1] = response[4];
                if (digitCount == 3) {
                    levelDigits[2] = response[5];
                    digits = levelDigits;
                } else {
                    digits = levelDigits;
                }
                // Non-digit bytes make Integer.parseInt throw NumberFormatException rather than a
                // DeviceException.
                return Integer.parseInt(new String(digits));
            }
        }
        throw new DeviceException(DeviceException.EXTERNAL_DEVICE_COMM_ERROR, "Getting Battery Status of Device Got Failed");
    }

    @Override
    public byte[] getCommandBytes() {
        return CurrencyTableNames.hexToBytes("8AC992045F");
    }

    @Override
    public void printCommands(PrintCommand[] commands, DataSink logoFetcher) {
        try {
            Vector packets = new Vector();
            Vector textPackets = new Vector();
            // Seeded with the first command's own type, so at index 0 the flush checks below
            // compare a command with itself.
            int previousType = -1;
            for (int index = 0; index < commands.length; index++) {
                if (index == 0) {
                    previousType = commands[0].type;
                }
                int type = commands[index].type;
                if (type == 0) {
                    String text = commands[index].text;
                    // The shared static line list is cleared and refilled for each text command;
                    // splitting "a\nb" yields "a" and "b", and a trailing newline adds no element
                    // at this stage.
                    CryptoUtil.lines.removeAllElements();
                    int start = 0;
                    while (true) {
                        int newline = text.indexOf("\n", start);
                        if (newline < 0) {
                            break;
                        }
                        CryptoUtil.lines.addElement(text.substring(start, newline));
                        start = newline + 1;
                    }
                    if (start < text.length()) {
                        CryptoUtil.lines.addElement(text.substring(start));
                    }
                    Vector<String> lineVector = CryptoUtil.lines;
                    String[] lines = new String[lineVector.size()];
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = lineVector.elementAt(i);
                    }
                    // A trailing newline is kept as an extra empty line, which buildTextPackets
                    // turns into a line of spaces, so "a\n" prints "a" and then a blank line.
                    // Empty text yields no lines and so no packets.
                    if (commands[index].text.endsWith("\n")) {
                        String[] withBlankLine = new String[(lines.length + 1)];
                        for (int i = 0; i < lines.length; i++) {
                            withBlankLine[i] = lines[i];
                        }
                        withBlankLine[withBlankLine.length - 1] = "";
                        lines = withBlankLine;
                    }
                    int line = 0;
                    while (line < lines.length) {
                        int font = commands[index].font;
                        int style = commands[index].style;
                        int alignment = commands[index].alignment;
                        int wrap = commands[index].wrap;
                        byte[][] linePackets = buildTextPackets(lines[line], null, font, style, alignment, wrap);
                        for (int i = 0; i < linePackets.length; i++) {
                            textPackets.addElement(linePackets[i]);
                        }
                        // Text is sent in groups of at most four lines
                        if (textPackets.size() >= 4 || (line == lines.length - 1 && index == commands.length - 1)) {
                            // One wrapped source line can add several packets at once, so a group
                            // may pass four before this flush. The last line of the last command
                            // also flushes here so its text is not left pending.
                            packets.addElement(flushPackets(textPackets));
                        }
                        line++;
                    }
                } else if (type == 1) {
                    if (logoFetcher == null) {
                        throw new DeviceException(DeviceException.PRINT_ERROR, "LogoFetcher not initialized");
                    }
                    if (!PrinterLogoFetcher.class.equals(PrinterLogoFetcher.class)) {
                        throw new DeviceException(DeviceException.PRINT_ERROR, "LogoFetcher not of correct type");
                    }
                    // Pending text is flushed first so it prints before the logo; if that group
                    // was already flushed, this adds an empty text packet.
                    if (previousType == 0) {
                        packets.addElement(flushPackets(textPackets));
                    }
                    // Only the name EAGLE_LOGO selects rows, each queued unchanged as its own
                    // packet; any other name queues nothing.
                    byte[][] logo = commands[index].text.equals("EAGLE_LOGO") ? PrinterLogoFetcher.EAGLE_LOGO : null;
                    for (int i = 0; logo != null && i < logo.length; i++) {
                        packets.addElement(logo[i]);
                    }
                } else if (type == 2) {
                    if (previousType == 0) {
                        packets.addElement(flushPackets(textPackets));
                    }
                    String data = commands[index].text;
                    int font = commands[index].font;
                    int style = commands[index].style;
                    byte format;
                    // Type 2 picks its format byte from style alone: 128 gives -110, 256 gives
                    // -108, anything else -112. Font 4 then sets the low bit, except with style
                    // 256.
                    if (style == 128) {
                        format = (byte) -110;
                    } else if (style == 256) {
                        format = (byte) -108;
                    } else {
                        format = -112;
                    }
                    if (style != 256 && font == 4) {
                        format |= 1;
                    }
                    // The payload is the format byte followed by the text's bytes in the platform
                    // default charset, framed as a -60 packet.
                    byte[] payload = new byte[data.length() + 1];
                    payload[0] = format;
                    System.arraycopy(data.getBytes(), 0, payload, 1, data.length());
                    packets.addElement(wrapPacket(payload, (byte) -60));
                } else if (type == 3 || type == 4) {
                    if (logoFetcher == null) {
                        throw new DeviceException(DeviceException.PRINT_ERROR, "LogoFetcher not initialized");
                    }
                    if (!PrinterLogoFetcher.class.equals(PrinterLogoFetcher.class)) {
                        throw new DeviceException(DeviceException.PRINT_ERROR, "LogoFetcher not of correct type");
                    }
                    if (previousType == 0) {
                        packets.addElement(flushPackets(textPackets));
                    }
                    // Types 3 and 4 queue logo rows exactly as type 1 does.
                    byte[][] logo = commands[index].text.equals("EAGLE_LOGO") ? PrinterLogoFetcher.EAGLE_LOGO : null;
                    for (int i = 0; logo != null && i < logo.length; i++) {
                        packets.addElement(logo[i]);
                    }
                } else if (type == 5) {
                    if (previousType == 0) {
                        packets.addElement(flushPackets(textPackets));
                    }
                    // Type 5 is a fixed 3-byte framed command with no payload.
                    packets.addElement(new byte[]{-118, -53, 4});
                } else {
                    throw new DeviceException(DeviceException.PRINT_ERROR, "Invalid Data Type in EvoluteDevice.Print()");
                }
                // Recorded after each command so the next one knows whether text may be pending.
                previousType = commands[index].type;
            }
            // Queues any text still pending after the last command, for example when the final
            // text command was empty and added no lines.
            if (textPackets.size() > 0) {
                packets.addElement(flushPackets(textPackets));
            }
            for (int i = 0; i < packets.size(); i++) {
                // Packets go out in order, each waiting for a 1-byte status; the first failing
                // status throws, so earlier packets have already been sent and later ones never
                // are.
                byte[] response = this.connection.transceive((byte[]) packets.elementAt(i), new FixedLengthResponse(1), DeviceProtocolKey.PRINTER);
                byte status = response[0];
                // -128 signals success; any other status byte is reported as an error
                if (status != -128) {
                    String message;
                    Byte code = new Byte((byte) 0);
                    // Only exact status values map to messages: 65 paper out, 66 cover open, 68
                    // head temperature low, 72 head temperature high, 80 voltage, 96 data; a
                    // combination such as 67 falls through to the generic error with the reply in
                    // hex.
                    if (status != 65) {
                        if (status != 66) {
                            if (status != 68) {
                                if (status != 72) {
                                    if (status != 80) {
                                        if (status != 96) {
                                            message = null;
                                        } else {
                                            message = "Printer Data Error";
                                            code = DeviceException.DATA_ERROR;
                                        }
                                    } else {
                                        message = "Printer Improrer Voltage";
                                        code = DeviceException.VOLTAGE_ERROR;
                                    }
                                } else {
                                    message = "Printer Head Temperature High";
                                    code = DeviceException.HEAD_TEMP_HIGH;
                                }
                            } else {
                                message = "Printer Head Temperature Low";
                                code = DeviceException.HEAD_TEMP_LOW;
                            }
                        } else {
                            message = "Combo device platen is open. Close it and try again.";
                            code = DeviceException.COVER_OPEN;
                        }
                    } else {
                        message = "Paper roll is not there. Please insert the paper roll into the device";
                        code = DeviceException.PAPER_OUT;
                    }
                    if (message == null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Received response ");
                        sb.append(CurrencyTableNames.toHex(response));
                        throw new DeviceException(DeviceException.PRINT_ERROR, sb.toString());
                    } else {
                        throw new DeviceException(code, message);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, so a DeviceException or runtime error
            // reaches the caller as it was thrown.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void configure(int density) {
        // Writes one fixed 3-byte command to the printer module.
        DeviceLink deviceLink = this.connection;
        deviceLink.selectModule(DeviceProtocolKey.PRINTER);
        deviceLink.write(new byte[]{-118, -57, 4});
    }

    // Rethrows checked exceptions from print, whose interface method declares none.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
