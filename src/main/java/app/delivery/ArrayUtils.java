/*
 * Groups static helpers used across the app: SQLite table definitions and lookups against the
 * application-wide database, QR image creation and parsing of scanner results, byte and hex
 * conversions, a permission check, child-view lookup and animator grouping. A row-scanning barcode
 * locator is built from findBarcodeVertices, which calls scanPattern for a start and a stop
 * pattern; scanPattern in turn calls findRunPattern row by row, and findRunPattern judges
 * candidate runs with scorePattern. penaltyRuns scores runs of equal cells in a QR byte matrix.
 * The only shared state is the static constant arrays and strings. startQrScanner is meant to be
 * followed by parseScannedQr on the returned result intent.
 */
package app.delivery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.QrModel;
import com.allanor.customer.ui.QRCodeScannerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ArrayUtils {

    /**
     * Each statement uses IF NOT EXISTS, so running it against a database that already has the
     * table leaves the table and its rows as they are.
     */
    public static final String bankTableSql = "CREATE TABLE IF NOT EXISTS Bank_Enum (id INTEGER PRIMARY KEY AUTOINCREMENT,bank_id INTEGER ,bank_name TEXT );";

    public static final String helpDeskTableSql = "CREATE TABLE IF NOT EXISTS HelpDeskTable (id INTEGER PRIMARY KEY AUTOINCREMENT,help_desk_id INTEGER ,help_desk_mobile TEXT ,help_desk_email TEXT );";

    public static final String payeeTableSql = "CREATE TABLE IF NOT EXISTS Payee (id INTEGER PRIMARY KEY AUTOINCREMENT,payee_account_number TEXT , payee_name TEXT , payee_type INTEGER, payee_alias TEXT ,payee_status INTEGER  );";

    public static final ArrayUtils INSTANCE = new ArrayUtils();

    /**
     * When an int[] like this is passed to obtainStyledAttributes, the TypedArray indices follow
     * the array order, so entries must not be reordered without updating the matching index reads.
     */
    public static final int[] coordinatorAttrs = {
            R.attr.keylines, R.attr.statusBarBackground
    };

    public static final int[] layoutParamsAttrs = {
            android.R.attr.layout_gravity,         // CoordinatorLayout.LayoutParams.gravity
            R.attr.layout_anchor,             // CoordinatorLayout.LayoutParams.anchor
            R.attr.layout_anchorGravity,      // CoordinatorLayout.LayoutParams.anchorGravity
            R.attr.layout_behavior,           // CoordinatorLayout.LayoutParams.behavior
            R.attr.layout_dodgeInsetEdges,    // CoordinatorLayout.LayoutParams.dodgeInsetEdges
            R.attr.layout_insetEdge,           // CoordinatorLayout.LayoutParams.insetEdge
            R.attr.layout_keyline            // CoordinatorLayout.LayoutParams.keyline
    };

    public static final int[] dividerAttrs = new int[]{android.R.attr.dither,
            android.R.attr.visible,
            android.R.attr.variablePadding,
            android.R.attr.constantSize,
            android.R.attr.enterFadeDuration,
            android.R.attr.exitFadeDuration};

    public static final int[] idAttrs = new int[]{android.R.attr.id,
            android.R.attr.drawable};

    public static final int[] transitionAttrs = new int[]{android.R.attr.drawable,
            android.R.attr.toId,
            android.R.attr.fromId,
            android.R.attr.reversible};
    /**
     * The two names refer to the same array object, so a write through either one is seen through
     * both.
     */
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    public static final char[] HEX_DIGITS = hexDigits;
    /**
     * These map the four points from the start-pattern scan (index 0 to 3) into slots 0, 4, 1, 5
     * of an eight-point vertex array; bottomIndices places the stop-pattern points into slots 6,
     * 2, 7, 3.
     */
    public static final int[] topIndices = {0, 4, 1, 5};
    public static final int[] bottomIndices = {6, 2, 7, 3};
    /**
     * Run-length ratios, beginning with a set-pixel run and alternating colour: the start pattern
     * has 8 runs summing to 17 units, the stop pattern 9 runs summing to 18 units.
     */
    public static final int[] finderPattern = {8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] alignmentPattern = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    public ArrayUtils() {
    }

    public int x() {
        return 0;
    }

    public void z() { }

      /**
       * Uses the identity hash, so an overridden hashCode has no effect; a null argument gives
       * System.identityHashCode(null), which is 0, so the result is "0".
       */
      public static final String identityHashString(final Object object) {
            return Integer.toHexString(System.identityHashCode(object));

      }

    public static final String simpleClassName(final Object object) {
        return object.getClass().getSimpleName();
    }

    /**
     * Pairs with startQrScanner: reads the JSON text the scanner activity put under the
     * "ScannedCode_QR_Code" extra and maps it to a QrModel; a null intent or JSON that Gson
     * rejects gives null instead of an exception.
     */
    public static QrModel parseScannedQr(Intent data) {
        if (data == null) {
            return null;
        }
        String qrCode = data.getStringExtra("ScannedCode_QR_Code");

        try {
            return new Gson().fromJson(qrCode, QrModel.class);
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Codes 2, 3 and 7 are also accepted by isStandardMode, so the two checks overlap; none of
     * these codes is in isPrimaryMode.
     */
    public static boolean isSpecialMode(int mode) {
        return mode == 2 || mode == 7 || mode == 3;
    }


    public static byte[] hexToBytes(String in) {
        // boost pairs digits from the right: for "ABCD" (even) boost is 1 and the result is {0xAB,
        // 0xCD}; for "ABC" (odd) boost is 0, the first digit is stored alone and the result is
        // {0x0A, 0xBC}.
        int boost = in.length() % 2 == 1 ? 0 : 1;
        // One byte per two digits, rounded up, so an empty string gives an empty array.
        byte[] out = new byte[(in.length() + 1) / 2];
        byte b = 0;
        int m = 0;
        for (int i = 0; i < in.length(); i++) {
            int n;
            int ch = in.charAt(i);
            if (ch >= 0x30 && ch <= 0x39) {
                n = ch - 0x30;
            } else if (ch >= 'A' && ch <= 'F') {
                n = ch - 'A' + 10;
            } else if (ch >= 'a' && ch <= 'f') {
                n = ch - 'a' + 10;
            } else {
                // Any character outside 0-9, A-F and a-f stops the conversion; no partial array is
                // returned.
                throw new NumberFormatException(
                        "Invalid hex digit '" + (char) ch + "'.");
            }
            // For an odd length the first digit is a low nibble on its own
            if ((i + boost) % 2 == 1) {
                // This overwrites b instead of adding to it, so the leftover from the previous
                // byte does not leak into the next one.
                b = (byte) (n << 4);
            } else {
                b += n;
                out[m] = b;
                m++;
            }
        }
        return out;
    }

    /**
     * @return 0 when granted, -1 when the permission is denied, -2 when the app op is denied
     */
    public static int hasPermission(Context context, String perm) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String pkgName = context.getPackageName();
        // -1 is PackageManager.PERMISSION_DENIED; a denied permission returns before any app-op
        // check is made.
        if (context.checkPermission(perm, pid, uid) == -1) {
            return -1;
        }
        // Below API 23 op is always null, so on those versions the result depends only on
        // checkPermission.
        String op = Build.VERSION.SDK_INT >= 23 ? AppOpsManager.permissionToOp(perm) : null;
        if (op == null) {
            return 0;
        }
        // Without a package name the first package registered for this uid is used; a uid with no
        // packages counts as denied.
        if (pkgName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            pkgName = packagesForUid[0];
        }
        // noteProxyOpNoThrow returns the op mode without throwing, and any mode other than 0
        // (MODE_ALLOWED), such as ignored or errored, is reported as -2.
        int opMode = Build.VERSION.SDK_INT >= 23
                ? context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, pkgName)
                : 1;
        return opMode != 0 ? -2 : 0;
    }

    /**
     * Returns true only for these listed pairs and false for every other pair: mode 5 needs
     * orgMode 5; mode 6 accepts orgMode 5 or 6; mode 4 needs orgMode 4; mode 3 rejects orgMode 1,
     * 2, 7 and 8; mode 2 rejects 1 and 8. For example (6, 5) gives false, (3, 1) gives true, and
     * mode 1 with any orgMode gives false.
     */
    public static boolean isIncompatibleMode(int mode, int orgMode) {
        if (mode == 5) {
            if (orgMode != 5) {
                return true;
            }
        }
        if (mode == 6 && orgMode != 6 && orgMode != 5) {
            return true;
        }
        if (mode == 4 && orgMode != 4) {
            return true;
        }
        if (mode == 3
                && (orgMode == 2 ||
                orgMode == 7 ||
                orgMode == 1 ||
                orgMode == 8)) {
            return true;
        }
        return mode == 2 && (orgMode == 1 || orgMode == 8);
    }

    public static Bitmap createQrBitmap(QrModel qrModel) {
        // The QR payload is the Gson JSON of the model, which is the same form parseScannedQr
        // turns back into a QrModel.
        String qrData = new Gson().toJson(qrModel);
        int size = 800;
        // RGB_565 has no alpha channel, so the opaque black and white written below are stored
        // exactly while using two bytes per pixel.
        Bitmap qrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        try {
            // The writer is asked for a matrix of exactly size by size, which the pixel loop
            // relies on when it reads every x and y below 800.
            BitMatrix qrMatrix = new QRCodeWriter().encode(qrData, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    qrBitmap.setPixel(x, y, qrMatrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
        } catch (Exception e) {
            // Encoding failures come back to the caller as an unchecked IllegalStateException that
            // wraps the cause.
            throw new IllegalStateException("Failed to create QR image from text due to underlying exception", e);
        }
        return qrBitmap;
    }

    public static Bitmap generateQrBitmap(QrModel qrModel) {
        return createQrBitmap(qrModel);
    }

    /** The dial prefix (ISD code) of a country, as getCountryIsdCode. */
    public static String getPrefix(int countryCode) {
        return getCountryIsdCode(countryCode);
    }

    /** Same as hexToBytes. */
    public static byte[] fromHex(String hex) {
        return hexToBytes(hex);
    }

    /** A child view by id (findViewInChildren), as view binding's findChildViewById. */
    public static View findRequiredView(View rootView, int id) {
        return findViewInChildren(rootView, id);
    }


    /**
     * Returns false as soon as a cell in [startColumn, endColumn) equals 1; columns outside the
     * row are skipped, so an empty or fully out-of-range span counts as clear.
     */
    public static boolean isRowClear(byte[] row, int startColumn, int endColumn) {
        for (int column = startColumn; column < endColumn; column++) {
            if (column < 0 || column >= row.length) {
                continue;
            }
            if (row[column] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only the row range is clamped to the matrix; column must be a valid index in every row
     * visited, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean isColumnClear(byte[][] matrix, int column, int startRow, int endRow) {
        for (int rowInColumn = startRow; rowInColumn < endRow; rowInColumn++) {
            if (rowInColumn < 0 || rowInColumn >= matrix.length) {
                continue;
            }
            if (matrix[rowInColumn][column] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scales the expected ratios to the measured width and averages the per-run error. Example:
     * pattern {16,2,2,2,2,2,2,6} against the 17-unit start pattern gives 34 pixels, unit width 2,
     * every run exact, score 0. expectedRatio must have at least as many entries as pattern.
     */
    public static float scorePattern(int[] pattern, int[] expectedRatio, float variance) {
        int length = pattern.length;
        int totalPixels = 0;
        int totalPattern = 0;
        for (int i = 0; i < length; i++) {
            totalPixels += pattern[i];
            totalPattern += expectedRatio[i];
        }
        if (totalPixels < totalPattern) {
            return Float.POSITIVE_INFINITY; // Can't match pattern width less than collected pixels
        }

        float unitBarWidth = (float) totalPixels / totalPattern;
        // With variance 0.8 and a unit width of 2, a single run may be off by at most 1.6 pixels
        // before the whole pattern is rejected.
        float maxRunVariance = variance * unitBarWidth;

        float patternVariance = 0.0F;
        for (int i = 0; i < length; i++) {
            int value = pattern[i];
            float scaledExpected = expectedRatio[i] * unitBarWidth;
            float currentVariance = value > scaledExpected ? value - scaledExpected : scaledExpected - value;

            if (currentVariance > maxRunVariance) {
                return Float.POSITIVE_INFINITY; // Violates maximum element-wise variance
            }
            patternVariance += currentVariance;
        }
        // A lower value means a closer match; findRunPattern accepts scores under 0.42.
        return patternVariance / totalPixels; // Average pixel variance
    }


    /**
     * The caller's list is changed in place: one extra animator is inserted at index 0, so the
     * list must support add.
     */
    public static void playAnimatorsTogether(AnimatorSet target, List<Animator> animators) {
        final int count = animators.size();
        long maxDuration = 0;
        for (int i = 0; i < count; i++) {
            Animator anim = animators.get(i);
            // A child's end time is its start delay plus its duration: with (100 ms delay, 300 ms)
            // and (0 ms delay, 500 ms), the ends are 400 and 500, so maxDuration is 500.
            long duration = anim.getStartDelay() + anim.getDuration();
            maxDuration = Math.max(maxDuration, duration);
        }
        // A ValueAnimator from 0 to 0 changes no value; it only gives the set a child whose own
        // duration reaches the end of every other child.
        Animator durationAnim = ValueAnimator.ofInt(0, 0);
        durationAnim.setDuration(maxDuration);
        // Empty animator spanning the longest child, placed at the front of the list
        animators.add(0, durationAnim);
        target.playTogether(animators);
    }

    /**
     * Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
     */
    public static byte[] intToBytes(int value) {
        byte[] b = new byte[4];
        b[0] = (byte) (value & 0x000000FF);
        b[1] = (byte) ((value & 0x0000FF00) >> 8);
        b[2] = (byte) ((value & 0x00FF0000) >> 16);
        // The arithmetic shift copies the sign bit into the upper bits, but the byte cast keeps
        // only the low eight, so a negative value still yields its top byte.
        b[3] = (byte) ((value & 0xFF000000) >> 24);

        return b;
    }

    /**
     * Little-endian: 0x1234 becomes {0x34, 0x12}; the sign extension of a negative short is cut
     * off by the byte casts.
     */
    public static byte[] shortToBytes(short value) {
        byte[] b = new byte[2];
        b[0] = (byte) (value & 0x00FF);
        b[1] = (byte) ((value & 0xFF00) >> 8);

        return b;
    }

    /**
     * The scan result comes back through onActivityResult with this requestCode, and its intent is
     * the input parseScannedQr expects.
     */
    public static void startQrScanner(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, QRCodeScannerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads an unsigned little-endian 32-bit value.
     */
    public static long readUInt32(byte[] bytes, int offset) {
        int low = readUInt16(bytes, offset);
        // The high half is shifted into bits 16 to 31 of an int and may make it negative; the mask
        // with 0xffffffffL brings it back to unsigned. Bytes {0x01,0x00,0x00,0x80} give
        // 0x80000001, that is 2147483649. Needs offset + 3 within the array.
        return (readUInt16(bytes, offset + 2) << 16 | low) & 0xffffffffL;
    }

    /**
     * Reads an unsigned little-endian 16-bit value.
     */
    public static int readUInt16(byte[] bytes, int offset) {
        int low = bytes[offset] & 0xff;
        // Bytes {0x34, 0x12} give 0x1234 (4660); masking with 0xff stops negative bytes from
        // sign-extending.
        return (bytes[offset + 1] & 0xff) << 8 | low;
    }

    /**
     * Looks for the view with the given id inside each direct child of the given view group.
     */
    public static View findViewInChildren(View view, int id) {
        // The view itself is never matched, only each child and that child's subtree, searched in
        // child order; a plain View that is not a group gives null.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches one row for consecutive alternating runs whose lengths fit expectedPattern and
     * returns {start x, end x} or null. isWhiteRun false means the first run counts set pixels.
     * currentLengths is scratch space that is overwritten, and it must have the same length as
     * expectedPattern because scorePattern walks both arrays by its length.
     */
    public static int[] findRunPattern(BitMatrix tableContent, int startingX, int row, int columns, boolean isWhiteRun, int[] expectedPattern, int[] currentLengths) {
        Arrays.fill(currentLengths, 0, currentLengths.length, 0);
        int patternEntered = expectedPattern.length;

        int patternIndex = 0;
        int patternLength = 0;
        // Step back over at most three set pixels left of the start
        while (tableContent.get(startingX, row) && startingX > 0) {
            if (patternLength >= 3) {
                break;
            }
            startingX--;
            patternLength++;
        }

        int x = startingX;
        for (; x < columns; x++) {
            // The XOR is true while the pixel has the colour of the run being counted; a mismatch
            // closes the run and flips the expected colour.
            if (tableContent.get(x, row) ^ isWhiteRun) { // Keep counting the current run
                currentLengths[patternIndex]++;
            } else { // The run ended
                if (patternIndex == patternEntered - 1) {
                    // All runs collected, accept when the score is less than 0.42
                    if (scorePattern(currentLengths, expectedPattern, 0.8F)
                            < 0.42F) {
                        return new int[]{startingX, x};
                    }
                    // On a failed score the window slides by one set run and one unset run, so the
                    // first kept run still counts set pixels. For 8 runs, counts 2..7 move to
                    // 0..5, and the new run goes into slot 6 with length 1.
                    startingX += currentLengths[0] + currentLengths[1];
                    // Drop the first two runs and shift the rest
                    System.arraycopy(currentLengths, 2, currentLengths, 0, patternEntered - 2);
                    currentLengths[patternEntered - 2] = 0;
                    currentLengths[patternEntered - 1] = 0;
                    patternIndex--;
                } else { // Start the next run
                    patternIndex++;
                }
                currentLengths[patternIndex] = 1;
                isWhiteRun = !isWhiteRun;
            }
        }
        // A pattern whose last run reaches the right edge has no closing pixel in the loop, so it
        // is scored here and its end is the last column, x - 1.
        if (patternIndex == patternEntered - 1 && scorePattern(currentLengths, expectedPattern, 0.8F) < 0.42F) {
            return new int[]{startingX, x - 1};
        }
        return null;
    }

    /**
     * Scans the image row by row for start and stop patterns and collects the corner points of each barcode found.
     */
    public static List<ResultPoint[]> findBarcodeVertices(boolean multiple, BitMatrix image) {
        // Each found barcode is an eight-point array laid out by topIndices and bottomIndices:
        // slots 0, 4, 1, 5 hold the start pattern's corners and slots 6, 2, 7, 3 hold the stop
        // pattern's corners.
        List<ResultPoint[]> barcodes = new ArrayList<>();
        int row = 0;
        while (true) {
            int column = 0;
            boolean foundBarcodeInRow = false;
            while (true) {
                int height = image.getHeight();
                if (row >= height) {
                    return barcodes;
                }
                int width = image.getWidth();
                ResultPoint[] vertices = new ResultPoint[8];
                // scanPattern returns four points or four nulls, never a mix, so vertices[0] tells
                // whether the start pattern was found.
                ResultPoint[] startResult = scanPattern(image, height, width, row, column, finderPattern);
                for (int i = 0; i < topIndices.length; i++) {
                    vertices[topIndices[i]] = startResult[i];
                }
                int stopRow;
                // The stop-pattern search begins at the right edge and top row of the start
                // pattern, or at the current row and column when no start pattern was found.
                if (vertices[4] != null) {
                    column = (int) vertices[4].getX();
                    stopRow = (int) vertices[4].getY();
                } else {
                    stopRow = row;
                }
                ResultPoint[] stopResult = scanPattern(image, height, width, stopRow, column, alignmentPattern);
                for (int i = 0; i < bottomIndices.length; i++) {
                    vertices[bottomIndices[i]] = stopResult[i];
                }
                // When neither pattern turns up, scanning either moves to a new band below the
                // barcodes found so far or ends the search.
                if (vertices[0] == null && vertices[3] == null) {
                    if (foundBarcodeInRow) {
                        // Continue below the lowest barcode found so far
                        for (ResultPoint[] barcode : barcodes) {
                            if (barcode[1] != null) {
                                row = (int) Math.max(row, barcode[1].getY());
                            }
                            if (barcode[3] != null) {
                                row = Math.max(row, (int) barcode[3].getY());
                            }
                        }
                        // The new band begins five rows below the lowest bottom corner, and the
                        // inner loop restarts at column 0.
                        row += 5;
                        break;
                    }
                    return barcodes;
                }
                barcodes.add(vertices);
                // With multiple false, the first barcode found is the only one returned.
                if (!multiple) {
                    return barcodes;
                }
                // vertices[2] is null only when the stop scan failed; the barcode was still added,
                // so vertices[0], and with it vertices[4], is set, and the fallback can read it.
                if (vertices[2] != null) {
                    column = (int) vertices[2].getX();
                    row = (int) vertices[2].getY();
                } else {
                    column = (int) vertices[4].getX();
                    row = (int) vertices[4].getY();
                }
                foundBarcodeInRow = true;
            }
        }
    }

    /**
     * Index 0 is always "Select", so item i of the result is the (i-1)th map value in the map's
     * iteration order; an empty map gives {"Select"}.
     */
    public static String[] toSpinnerItems(Map<Integer, String> enumMap) {
        final Collection<String> values = enumMap.values();
        final List<String> titles = new ArrayList<>();
        titles.add(0, "Select");
        String[] arr = new String[values.size()];
        arr = values.toArray(arr);

        for (final String val : arr) {
            titles.add(val);
        }
        return titles.toArray(new String[titles.size()]);
    }

    public static String hashFiles(List<File> files) throws IOException, NoSuchAlgorithmException {
        // All files feed one digest in list order, so only the concatenated bytes matter; an empty
        // list gives the digest of no input.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA256");

        for (File file : files) {
            byte[] buffer = new byte[8192];
            InputStream is = new FileInputStream(file);
            try {
                int read = 0;
                do {
                    read = is.read(buffer);
                    if (read > 0) {
                        messageDigest.update(buffer, 0, read);
                    }
                } while (read != -1);
            } catch (Throwable error) {
                try {
                    is.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
            is.close();
        }

        // A 32-byte digest becomes 43 URL-safe Base64 characters, with no padding and no line
        // breaks.
        return Base64.encodeToString(messageDigest.digest(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
    /**
     * Accepts 1, 2, 3 and 7; isPrimaryMode accepts 4, 5 and 6, so no code satisfies both.
     */
    public static boolean isStandardMode(int mode) {
        return mode == 1 || mode == 7 || mode == 2 || mode == 3;
    }

    public static boolean isPrimaryMode(final int mode) {
        return mode == 5 || mode == 6 || mode == 4;
    }

    /**
     * Returns the ISD code of the given country as a decimal string (read with getInt), or null
     * when no row matches or the query fails; failures are only printed, never thrown.
     */
    public static String getCountryIsdCode(int country_code) {
        SparseArray<String> list = new SparseArray<>();
        Cursor cursor = null;
        try {
            // The code is passed as a bound argument, not spliced into the SQL text.
            cursor = EotWalletApplication.database.rawQuery("select * from Country where country_code=?", new String[]{"" + country_code});
            while (cursor.moveToNext()) {
                list.put(cursor
                        .getInt(cursor.getColumnIndexOrThrow("country_code")), ""
                        + cursor.getInt(cursor.getColumnIndexOrThrow("country_isd_code")));
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // If several rows share the code, the last row read is the one kept.
        return list.get(country_code);
    }

    /**
     * Returns quarter id to name for one city, in quarter_name order, which the LinkedHashMap
     * keeps for toSpinnerItems. On a failure the rows read so far are returned.
     */
    public static LinkedHashMap<Integer, String> getQuarters(String city) {
        LinkedHashMap<Integer, String> list = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery("select * from Quarters where fk_city_id=?ORDER BY quarter_name", new String[]{city});
            while (cursor.moveToNext()) {
                // A repeated quarter_id replaces the name but keeps the position where the id
                // first appeared.
                list.put(cursor
                        .getInt(cursor.getColumnIndexOrThrow("quarter_id")), cursor
                        .getString(cursor.getColumnIndexOrThrow("quarter_name")));
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * @param emails true for the help desk e-mail addresses, false for the mobile numbers prefixed with "0"
     */
    public static List<String> getHelpDeskContacts(boolean emails) {
        // Rows whose chosen column is null or empty are skipped; on a query failure the list holds
        // whatever was collected before it.
        List<String> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = EotWalletApplication.database.rawQuery("select * from HelpDeskTable", null);
            while (cursor.moveToNext()) {
                String contact;
                if (emails) {
                    contact = cursor.getString(cursor.getColumnIndexOrThrow("help_desk_email"));
                    if (TextUtils.isEmpty(contact)) {
                        continue;
                    }
                } else {
                    String mobile = cursor.getString(cursor.getColumnIndexOrThrow("help_desk_mobile"));
                    if (TextUtils.isEmpty(mobile)) {
                        continue;
                    }
                    contact = "0" + mobile;
                }
                list.add(contact);
            }
        } catch (final Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Finds the rows where the given pattern starts and ends.
     *
     * @param mapPoint       the image
     * @param maxArm         the image height
     * @param rowStep        the image width
     * @param columnStep     the row to start searching from
     * @param limit          the column to start searching from
     * @param patternEntered the run-length pattern to look for
     * @return the start and end points of the pattern, all null when nothing tall enough was found
     */
    public static ResultPoint[] scanPattern(BitMatrix mapPoint, int maxArm, int rowStep, int columnStep, int limit, int[] patternEntered) {
        // The javadoc gives each parameter's role. The result holds start-left and start-right on
        // the first matching row, then end-left and end-right on the last.
        ResultPoint[] rowStepsBeforeMarker = new ResultPoint[4];

        boolean foundPattern = false;
        int[] counters = new int[patternEntered.length];
        // Rows are sampled five apart until one matches, so a pattern shorter than five rows can
        // be missed.
        for (; columnStep < maxArm; columnStep += 5) {
            int[] keyStepsBeforeMarker = findRunPattern(mapPoint, limit, columnStep, rowStep, false, patternEntered, counters);
            if (keyStepsBeforeMarker != null) {
                int jumpToStartOfPattern = columnStep;
                // Go up while the pattern is still found in the row above
                while (jumpToStartOfPattern > 0) {
                    jumpToStartOfPattern--;
                    final int[] modifiedKeySteps = findRunPattern(mapPoint, limit, jumpToStartOfPattern, rowStep, false, patternEntered, counters);
                    if (modifiedKeySteps != null) {
                        columnStep = jumpToStartOfPattern;
                        keyStepsBeforeMarker = modifiedKeySteps;
                    } else {
                        jumpToStartOfPattern++;
                        break;
                    }
                }

                rowStepsBeforeMarker[0] = new ResultPoint(keyStepsBeforeMarker[0], columnStep);
                rowStepsBeforeMarker[1] = new ResultPoint(keyStepsBeforeMarker[1], columnStep);
                foundPattern = true;
                break;
            }
        }

        int endRow = columnStep + 1;
        // Only go further if the start of the pattern was found
        if (foundPattern) {
            int[] tempReferenceSteps = new int[]{(int) rowStepsBeforeMarker[0].getX(), (int) rowStepsBeforeMarker[1].getX()};
            // Follow the pattern down while it stays in place
            int modifiedSignCounter = 0;
            // The downward walk starts each row at the previous left edge and accepts a match only
            // if both edges moved by less than five pixels.
            for (; endRow < maxArm; endRow++) {
                int[] modifiedKeySteps = findRunPattern(mapPoint, tempReferenceSteps[0], endRow, rowStep, false, patternEntered, counters);
                if (modifiedKeySteps != null
                        && Math.abs(tempReferenceSteps[0] - modifiedKeySteps[0]) < 5
                        && Math.abs(tempReferenceSteps[1] - modifiedKeySteps[1]) < 5) {
                    tempReferenceSteps = modifiedKeySteps;
                    modifiedSignCounter = 0;
                    continue;
                }
                // Stop after too many rows without a match
                if (modifiedSignCounter > 25) {
                    break;
                }
                modifiedSignCounter++;
            }
            // Steps back over the misses and the row that stopped the walk. Example: last match at
            // row 100, misses on rows 101 to 126, break at row 127 with the counter at 26, so 127
            // - 27 = 100. Reaching the image bottom works the same way.
            endRow -= modifiedSignCounter + 1;
            rowStepsBeforeMarker[2] = new ResultPoint(tempReferenceSteps[0], endRow);
            rowStepsBeforeMarker[3] = new ResultPoint(tempReferenceSteps[1], endRow);
        }
        // Spans under ten rows are discarded. When nothing was found, columnStep has run past the
        // height and endRow is one more, so this also covers the not-found case.
        if (endRow - columnStep < 10) {
            for (int i = 0; i < 4; i++) {
                rowStepsBeforeMarker[i] = null;
            }
        }
        return rowStepsBeforeMarker;
    }

    /**
     * @param byteMatrix the matrix to score
     * @param transposed whether to walk along the first index of the matrix
     * @return the penalty for runs of five or more equal cells
     */
    public static int penaltyRuns(ByteMatrix byteMatrix, boolean transposed) {
        // ByteMatrix stores rows as array[y][x]. With transposed true, each outer step reads one
        // row left to right; otherwise each outer step reads one column top to bottom.
        int pointerEnd = transposed ? byteMatrix.getHeight() : byteMatrix.getWidth();
        int pointerStart = transposed ? byteMatrix.getWidth() : byteMatrix.getHeight();

        byte[][] matrix = byteMatrix.getArray();

        int penalty = 0;
        for (int x = 0; x < pointerEnd; x++) {
            int runCounter = 0;
            // -1 lets the first cell start a fresh run, whatever its value.
            byte value = -1;

            for (int y = 0; y < pointerStart; y++) {
                byte current;

                if (transposed) {
                    current = matrix[x][y];
                } else {
                    current = matrix[y][x];
                }

                if (current == value) {
                    ++runCounter;
                } else {
                    if (runCounter >= 5) {
                        // Each run of five or more equal cells costs 3 plus one per cell beyond
                        // five: a run of 5 adds 3, a run of 7 adds 5, and a run of 4 adds nothing.
                        penalty += 3 + (runCounter - 5);
                    }
                    value = current;
                    runCounter = 1;
                }
            }
            // A run that reaches the end of its line never meets a different cell, so it is scored
            // here.
            if (runCounter >= 5) {
                penalty += 3 + (runCounter - 5);
            }
        }
        return penalty;
    }

}
