package util;

import com.allanor.customer.EotWalletApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * The app's numbered text table. EotWalletApplication opens raw/mwlocale as mwLocaleStream and
 * creates the instance; each line of the table is "number=text". Texts are looked up by number.
 */
public class StringResources {

    public static StringResources instance;

    private final Hashtable<Integer, String> table = new Hashtable<Integer, String>();
    // False for a table made before the application opened raw/mwlocale (then it is read again).
    private boolean loaded;

    /** Reads the table from EotWalletApplication.mwLocaleStream (an empty table when it is not open). */
    public StringResources() {
        this(EotWalletApplication.mwLocaleStream);
    }

    public StringResources(InputStream in) {
        if (in != null) {
            load(in);
            loaded = true;
        }
    }

    // Lines split at the first '='; a line without '=' or with a non-numeric key is skipped.
    // "\n" inside a text stands for a line break. A repeated number keeps the last text.
    private void load(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq <= 0) {
                    continue;
                }
                try {
                    int key = Integer.parseInt(line.substring(0, eq).trim().replace("\uFEFF", ""));
                    table.put(key, line.substring(eq + 1).trim().replace("\\n", "\n"));
                } catch (NumberFormatException e) {
                    // not a table line
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static StringResources table() {
        if (instance == null || (!instance.loaded && EotWalletApplication.mwLocaleStream != null)) {
            instance = new StringResources();
        }
        return instance;
    }

    /** The text numbered n, or "" when the table has no such number. */
    public static String get(int n) {
        String s = table().table.get(n);
        return s == null ? "" : s;
    }

    public static String getString(int n) {
        return get(n);
    }

    public static String getText(int n) {
        return get(n);
    }
}
