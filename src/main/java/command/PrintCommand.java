package command;

/**
 * One item of a print job for the printer module (see device.connection.PrinterDevice):
 * type TEXT prints text (lines split at '\n'), LOGO prints the named logo, BARCODE prints text as a
 * barcode, FEED ends the job with a paper feed.
 */
public class PrintCommand {
    public static final int TEXT = 0;
    public static final int LOGO = 1;
    public static final int BARCODE = 2;
    public static final int FEED = 5;

    /** font 0 prints 42 characters a line, any other font 24. */
    public static final int FONT_SMALL = 0;
    public static final int FONT_LARGE = 1;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public int type;
    public String text;
    public int font;
    /** Bit flags the printer maps onto its format byte (2, 4 and 16; 128 and 256 for barcodes). */
    public int style;
    public int alignment;
    /** 0 cuts text to one line, anything else wraps it over several. */
    public int wrap;

    public PrintCommand(int type, String text, int font, int style, int alignment, int wrap) {
        this.type = type;
        this.text = text;
        this.font = font;
        this.style = style;
        this.alignment = alignment;
        this.wrap = wrap;
    }

    public static PrintCommand text(String text, int font, int alignment) {
        return new PrintCommand(TEXT, text, font, 0, alignment, 1);
    }

    public static PrintCommand feed() {
        return new PrintCommand(FEED, "", FONT_SMALL, 0, ALIGN_LEFT, 0);
    }
}
