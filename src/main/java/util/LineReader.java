package util;

import java.io.BufferedReader;
import java.io.Reader;

/** Reads text a line at a time (a BufferedReader under the app's name). */
public class LineReader extends BufferedReader {

    public LineReader(Reader in) {
        super(in);
    }
}
