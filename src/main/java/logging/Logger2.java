package logging;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import app.error.CodedException;
import app.ui2.WalletUtils;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's logger and small helpers gathered under one name: leveled logging (a message is
 * written when its level, Android's VERBOSE 2 .. ERROR 6, is at least logLevel), network and
 * tap-guard checks, browser intents, the checksum digest, the password-protected zip of the KYC
 * documents and two geometry helpers of the corner detector.
 */
public final class Logger2 {

    public static final int VERBOSE = 2, DEBUG = 3, INFO = 4, WARN = 5, ERROR = 6;

    /** Messages below this level are dropped. EotWalletApplication sets it from config key 1005. */
    public static int logLevel = INFO;

    /** A buffer a device session may attach for its own trace (DeviceController). */
    public static Object buffer;

    /** The query that lists the identity document types kept by the master data. */
    public static final String idTypeTableSql = "select * from IdTypeTable";

    private Logger2() {
    }

    private static void write(int level, String tag, String msg) {
        if (level < logLevel) {
            return;
        }
        String t = tag == null ? "Wallet" : tag;
        String m = String.valueOf(msg);
        try {
            Log.println(level, t, m);
        } catch (RuntimeException | LinkageError e) {
            // android.util.Log not available (plain JVM)
            System.out.println(t + ": " + m);
        }
    }

    public static void log(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(DEBUG, tag, msg);
    }

    public static void logError(String tag, String msg) {
        write(ERROR, tag, msg);
    }

    public static void logError(String msg) {
        write(ERROR, "Wallet", msg);
    }

    /** True when a network connection is up (or connecting). */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** Tap guard: false for a tap within 500 ms of the last accepted one (WalletUtils.isClickAllowed). */
    public static boolean isClickAllowed() {
        return WalletUtils.isClickAllowed();
    }

    public static boolean canClick() {
        return WalletUtils.isClickAllowed();
    }

    public static boolean canProceed() {
        return WalletUtils.isClickAllowed();
    }

    /** An intent that opens url in the browser. */
    public static Intent createBrowserIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent openUrlIntent(String url) {
        return createBrowserIntent(url);
    }

    /** SHA-256 of the UTF-8 text as lowercase hex (the request checksum). */
    public static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static int round(float d) {
        return (int) (d + (d < 0.0f ? -0.5f : 0.5f));
    }

    /**
     * Zips the files under folder (or the single file folder) into zipFile, each entry deflated and
     * encrypted with password (traditional zip encryption, readable by common unzip tools).
     */
    public static void zipWithPassword(String folder, String zipFile, String password) throws CodedException {
        File source = new File(folder);
        if (!source.exists()) {
            throw new CodedException("Nothing to zip at " + folder);
        }
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        parameters.setIncludeRootFolder(false);
        new File(zipFile).delete(); // a new zip, not entries added to an earlier one
        try (ZipFile zip = new ZipFile(zipFile, password.toCharArray())) {
            if (source.isDirectory()) {
                zip.addFolder(source, parameters);
            } else {
                zip.addFile(source, parameters);
            }
        } catch (IOException e) {
            throw new CodedException(e);
        }
    }
}
