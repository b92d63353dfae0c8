package scanner;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import v4.c_2;
import v4.g_2;

public class BarcodeReaderConfig implements s7.a_2 {
    public g_2 decoder;
    public Map<c_2, Object> hints;
    public double threshold;

    public BarcodeReaderConfig() {
        this.threshold = 0.7d;
        this.hints = new EnumMap(c_2.class);
        this.decoder = new g_2();
        // These hints set every format, UTF-8 text and the more thorough search. They reach the
        // decoder only through the call below.
        this.hints.put(c_2.POSSIBLE_FORMATS, EnumSet.allOf(v4.a_2.class));
        this.hints.put(c_2.CHARACTER_SET, "utf-8");
        this.hints.put(c_2.TRY_HARDER, Boolean.TRUE);
        this.decoder.d(this.hints);
    }
}
