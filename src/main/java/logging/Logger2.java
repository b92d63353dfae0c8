package logging;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import app.error.CodedException;
import app.ui2.WalletUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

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

    // ---- password-protected zip (PKWARE traditional encryption, deflated entries) ----

    private static final int[] CRC_TABLE = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
            }
            CRC_TABLE[n] = c;
        }
    }

    private static final class ZipCrypto {
        int k0 = 0x12345678, k1 = 0x23456789, k2 = 0x34567890;

        ZipCrypto(byte[] password) {
            for (byte b : password) {
                update(b & 0xff);
            }
        }

        private static int crc(int crc, int b) {
            return (crc >>> 8) ^ CRC_TABLE[(crc ^ b) & 0xff];
        }

        void update(int c) {
            k0 = crc(k0, c);
            k1 = k1 + (k0 & 0xff);
            k1 = k1 * 134775813 + 1;
            k2 = crc(k2, k1 >>> 24);
        }

        int streamByte() {
            int temp = (k2 | 2) & 0xffff;
            return ((temp * (temp ^ 1)) >>> 8) & 0xff;
        }

        byte encrypt(int c) {
            int out = c ^ streamByte();
            update(c);
            return (byte) out;
        }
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
        List<File> files = new ArrayList<File>();
        List<String> names = new ArrayList<String>();
        collect(source, source.isDirectory() ? "" : source.getName(), files, names);
        byte[] pass = password.getBytes(StandardCharsets.UTF_8);
        SecureRandom random = new SecureRandom();
        int[] dosTime = dosDateTime();
        OutputStream out = null;
        try {
            out = new FileOutputStream(zipFile);
            ByteArrayOutputStream central = new ByteArrayOutputStream();
            long offset = 0;
            for (int i = 0; i < files.size(); i++) {
                byte[] data = readAll(files.get(i));
                CRC32 crc32 = new CRC32();
                crc32.update(data);
                int crc = (int) crc32.getValue();
                byte[] deflated = deflate(data);
                ZipCrypto crypto = new ZipCrypto(pass);
                byte[] header = new byte[12];
                random.nextBytes(header);
                header[11] = (byte) (crc >>> 24);
                byte[] enc = new byte[12 + deflated.length];
                for (int j = 0; j < 12; j++) {
                    enc[j] = crypto.encrypt(header[j] & 0xff);
                }
                for (int j = 0; j < deflated.length; j++) {
                    enc[12 + j] = crypto.encrypt(deflated[j] & 0xff);
                }
                byte[] name = names.get(i).getBytes(StandardCharsets.UTF_8);

                ByteArrayOutputStream local = new ByteArrayOutputStream();
                le32(local, 0x04034b50);
                le16(local, 20);
                le16(local, 0x0001 | 0x0800);
                le16(local, 8);
                le16(local, dosTime[0]);
                le16(local, dosTime[1]);
                le32(local, crc);
                le32(local, enc.length);
                le32(local, data.length);
                le16(local, name.length);
                le16(local, 0);
                local.write(name);
                out.write(local.toByteArray());
                out.write(enc);

                le32(central, 0x02014b50);
                le16(central, 20);
                le16(central, 20);
                le16(central, 0x0001 | 0x0800);
                le16(central, 8);
                le16(central, dosTime[0]);
                le16(central, dosTime[1]);
                le32(central, crc);
                le32(central, enc.length);
                le32(central, data.length);
                le16(central, name.length);
                le16(central, 0);
                le16(central, 0);
                le16(central, 0);
                le16(central, 0);
                le32(central, 0);
                le32(central, (int) offset);
                central.write(name);

                offset += local.size() + enc.length;
            }
            byte[] cd = central.toByteArray();
            out.write(cd);
            ByteArrayOutputStream end = new ByteArrayOutputStream();
            le32(end, 0x06054b50);
            le16(end, 0);
            le16(end, 0);
            le16(end, files.size());
            le16(end, files.size());
            le32(end, cd.length);
            le32(end, (int) offset);
            le16(end, 0);
            out.write(end.toByteArray());
        } catch (IOException e) {
            throw new CodedException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void collect(File f, String name, List<File> files, List<String> names) {
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children == null) {
                return;
            }
            for (File child : children) {
                collect(child, name.isEmpty() ? child.getName() : name + "/" + child.getName(), files, names);
            }
        } else {
            files.add(f);
            names.add(name);
        }
    }

    private static byte[] readAll(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        } finally {
            in.close();
        }
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            bos.write(buf, 0, n);
        }
        deflater.end();
        return bos.toByteArray();
    }

    private static int[] dosDateTime() {
        Calendar c = Calendar.getInstance();
        int time = (c.get(Calendar.HOUR_OF_DAY) << 11) | (c.get(Calendar.MINUTE) << 5) | (c.get(Calendar.SECOND) / 2);
        int date = ((c.get(Calendar.YEAR) - 1980) << 9) | ((c.get(Calendar.MONTH) + 1) << 5) | c.get(Calendar.DAY_OF_MONTH);
        return new int[]{time & 0xffff, date & 0xffff};
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        le16(out, v & 0xffff);
        le16(out, (v >>> 16) & 0xffff);
    }
}
