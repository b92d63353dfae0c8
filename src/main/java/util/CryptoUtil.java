package util;

import java.util.Vector;

/**
 * Shared scratch list the printer code splits a text command into lines with (PrinterDevice clears
 * and refills it for every text command).
 */
public final class CryptoUtil {
    public static final Vector<String> lines = new Vector<>();

    private CryptoUtil() {
    }
}
