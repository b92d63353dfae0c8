/*
 * Static text and path helpers: splitString breaks a line into trimmed fields through a shared
 * Vector, createDirectories uses it to build a directory chain level by level, parseLines splits
 * command text into lines and ":-" fields, and the number helpers round or parse amounts.
 */
package app.ui2;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ParserUtils {

    public static Vector<String> parts = new Vector<String>();

    static {
        new SimpleDateFormat("dd-MM-yyyy");
    }



    public static String[] splitString(String line, String delim) {
        String partLines[];
        if (line == null) {
            line = "";
        }
        // parts is shared by every call, so it is cleared first and copied into a fresh array at
        // the end; the returned array is not changed by later calls.
        parts.removeAllElements();
        int startIndex = 0;
        int lastIndex = line.indexOf(delim, startIndex);
        // For "a / b/c" with "/" this yields "a", "b", "c"; an empty field between two delimiters
        // is kept as "", while a trailing delimiter adds no empty field. A null line gives an
        // empty array.
        while (lastIndex > 0) {
            String linePart = line.substring(startIndex, lastIndex);
            linePart = linePart.trim();
            parts.addElement(linePart);
            startIndex = lastIndex + 1;
            lastIndex = line.indexOf(delim, startIndex);
        }
        if (startIndex < line.length()) {
            parts.addElement(line.substring(startIndex).trim());
        }
        int size = parts.size();
        partLines = new String[size];
        for (int i = 0; i < size; ++i) {
            partLines[i] = (parts.elementAt(i));
        }
        return partLines;
    }

    public static void createDirectories(String path, String relativePath) {
        String[] dirs = ParserUtils.splitString(relativePath, "/");
        // Each segment is appended to path before mkdir, because mkdir creates one level only:
        // "/data" with "a/b" creates "/data/a" then "/data/a/b".
        for (int i = 0; i < dirs.length; ++i) {
            path = new StringBuilder().append(path).append("/").append(dirs[i]).toString();
            File newFile = new File(path);
            if (!newFile.exists()) {
                newFile.mkdir();
            }
        }
    }

    public static List<String[]> parseLines(String commandMessage) {
        List<String[]> splitList = new ArrayList<>();
        String[] stringArray = commandMessage.split("\n");
        for(int i = 0; i<stringArray.length; ++i){
            String individualLine = stringArray[i].trim();
            System.out.println("position at "+ i+")"+ individualLine);
            // Lines are trimmed but the stored ":-" fields are not; only the printed copies are
            // trimmed.
            String[] individualLineArray = individualLine.split(":-");
            splitList.add(individualLineArray);
            for(int k =0; k<individualLineArray.length;++k){
                System.out.println("inner position at "+ k+")"+ individualLineArray[k].trim());
            }
        }
        return splitList;
    }

    public static Double roundTwoDecimals(Double val) {
        // Locale.US symbols keep '.' as the separator so parseDouble can read the text back;
        // 3.14159 formats as "3.14" and 0.5 as ".50", both parsed back to doubles.
        DecimalFormat df = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        return Double.parseDouble(df.format(val));
    }

    /** The typed amount, or 0 when the text is not a number (a lone "." say). */
    public static double amountOf(CharSequence text) {
        try {
            return Double.parseDouble(text.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
