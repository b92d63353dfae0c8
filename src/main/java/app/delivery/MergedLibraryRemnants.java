// Library internals that R8 had merged into ArrayUtils: the zip4j HeaderWriter (m9/k9/l9, u.d_2 = Raw),
// a Glide ByteBuffer transcoder (h1/s1/p1/a2), Material SwipeDismissBehavior setup, a Kotlin Result failure
// factory and a database singleton (y_2/s1_2). Nothing in the app calls them and their obfuscated library
// types are not on the class path, so this file is left out of the build (excluded.txt). Moved verbatim.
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
import com.google.android.material.behavior.SwipeDismissBehavior;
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

public class MergedLibraryRemnants {

    public static y_2 dbInstance;
    public static v2.a_2 preferenceStore;
    public static synchronized y_2 getInstance(final Context
                                                       context) {
        // Built once under the class lock. The application context is preferred so the instance
        // holds no Activity; the given context is used only when that is null.
        if (dbInstance == null) {
            final Context applicationContext = context.getApplicationContext();
            dbInstance = new y_2(new s1_2(applicationContext != null ? applicationContext : context));
        }

        return dbInstance;
    }

    public void ArrayUtils(final SwipeDismissBehavior swipeDismissBehavior)
            {
        swipeDismissBehavior.e = SwipeDismissBehavior.t(0.0F, 0.1F, 1.0F);
        swipeDismissBehavior.f = SwipeDismissBehavior.t(0.0F, 0.6F, 1.0F);
        swipeDismissBehavior.c = 0;
    }

    public static final Object createFailure(final Throwable exception) {
        return new m8.c_2.a_2(exception);
    }

    public void writeZipBytes(m9.i zipModel, OutputStream outputStream, byte[] buff) throws k9.a_2 {
        // toByteArray returns null for an empty list, and that null is rejected here.
        if (buff == null) {
            throw new k9.a_2("invalid buff to write as zip headers");
        }

        try {
            // When the l9.b_2 stream's check on the buffer length returns true, finalizeZip
            // rebuilds the trailer and this buffer is not written.
            if (outputStream instanceof l9.b_2
                    && ((l9.b_2) outputStream).f(buff.length)) {
                finalizeZip(zipModel, outputStream);
                return;
            }

            outputStream.write(buff);
        } catch (IOException e) {
            throw new k9.a_2(e);
        }
    }

    public void writeZip64Locator(m9.i zipModel, OutputStream outputStream, List
            byteList) throws k9.a_2 {
        try {
            byte[] intByteArray = new byte[4];
            byte[] longByteArray = new byte[8];
            // The locator is 20 bytes: a 4-byte constant, f.a in 4 bytes, f.b in 8 bytes and f.c
            // in 4 bytes.
            u.d_2.P(intByteArray, 0, 117853008);
            addBytes(intByteArray, byteList);
            u.d_2.P(intByteArray, 0, zipModel.f.a);
            addBytes(intByteArray, byteList);
            u.d_2.Q(longByteArray, 0, zipModel.f.b);
            addBytes(longByteArray, byteList);
            u.d_2.P(intByteArray, 0, zipModel.f.c);
            addBytes(intByteArray, byteList);
        } catch (k9.a_2 failure) {
            throw failure;
        } catch (Exception e) {
            throw new k9.a_2(e);
        }
    }

    public void writeZip64EndRecord(m9.i zipModel, OutputStream outputStream, int sizeOfFileHeader, long offsetCentralDir, List byteList) throws k9.a_2 {
        try {
            byte[] shortByteArray = new byte[2];
            byte[] emptyShortByteArray = new byte[2];
            byte[] intByteArray = new byte[4];
            byte[] longByteArray = new byte[8];
            u.d_2.P(intByteArray, 0, 101075792);

            addBytes(intByteArray, byteList);

            // 44 is the number of bytes written after this field: 2+2+4+4+8+8+8+8.
            u.d_2.Q(longByteArray, 0, 44L);

            addBytes(longByteArray, byteList);

            // Both disk fields come from the first file header. With no headers, both are written
            // as zeros.
            if (zipModel.d != null && zipModel.d.c != null && ((ArrayList) zipModel.d.c).size() > 0) {
                int numberOfThisDisk = ((m9.d_2) ((ArrayList) zipModel.d.c).get(0)).b;
                u.d_2.R(shortByteArray, 0, (short) numberOfThisDisk);
                addBytes(shortByteArray, byteList);
                int numberOfThisDiskStartOfCentralDir = ((m9.d_2) ((ArrayList) zipModel.d.c).get(0)).c;
                u.d_2.R(shortByteArray, 0, (short) numberOfThisDiskStartOfCentralDir);
                addBytes(shortByteArray, byteList);
            } else {
                addBytes(emptyShortByteArray, byteList);
                addBytes(emptyShortByteArray, byteList);
            }

            u.d_2.P(intByteArray, 0, zipModel.e.b);
            addBytes(intByteArray, byteList);

            u.d_2.P(intByteArray, 0, zipModel.e.c);
            addBytes(intByteArray, byteList);

            if (zipModel.d != null && zipModel.d.c != null) {
                int numEntries = ((ArrayList) zipModel.d.c).size();
                int totNumberOfEntries;
                // With h set, only entries whose m equals disk e.b count as on this disk;
                // otherwise every entry does.
                if (zipModel.h) {
                    totNumberOfEntries = countEntriesOnDisk((ArrayList) zipModel.d.c, zipModel.e.b);
                } else {
                    totNumberOfEntries = numEntries;
                }

                u.d_2.Q(longByteArray, 0, totNumberOfEntries);
                addBytes(longByteArray, byteList);

                u.d_2.Q(longByteArray, 0, numEntries);
                addBytes(longByteArray, byteList);

                u.d_2.Q(longByteArray, 0, sizeOfFileHeader);
                addBytes(longByteArray, byteList);

                u.d_2.Q(longByteArray, 0, offsetCentralDir);
                addBytes(longByteArray, byteList);
                return;
            }
            throw new k9.a_2("invalid central directory/file headers, cannot write end of central directory record");
        } catch (k9.a_2 failure) {
            throw failure;
        } catch (Exception e) {
            throw new k9.a_2(e);
        }
    }

    public void finalizeZip(m9.i zipModel, OutputStream outputStream) throws k9.a_2 {
        if (zipModel == null || outputStream == null) {
            throw new k9.a_2("input parameters is null, cannot finalize zip file");
        }
        try {
            initZipOffsets(zipModel, outputStream);

            // initZipOffsets must run first. It sets e.f, which is read here as the central
            // directory offset, and it sets the disk numbers that the records below use.
            long offsetCentralDir = zipModel.e.f;
            List byteList = new ArrayList();
            int sizeOfFileHeader = writeLocalFileHeaders(zipModel, outputStream, byteList);
            // k is checked only after writeLocalFileHeaders, because that call sets k when any
            // entry needs zip64 fields. Reading k earlier would leave out the zip64 records for
            // such archives.
            if (zipModel.k) {
                if (zipModel.g == null) {
                    zipModel.g = new m9.g_2();
                }
                if (zipModel.f == null) {
                    zipModel.f = new m9.f_2();
                }

                // The zip64 end record starts right after the central directory, so its offset is
                // the directory offset plus the size of all headers just written.
                zipModel.f.b = offsetCentralDir + sizeOfFileHeader;
                if (outputStream instanceof l9.b_2) {
                    zipModel.f.a = ((l9.b_2) outputStream).g;
                    // c is one more than the current disk number g. A plain stream counts as the
                    // single disk 0, giving a count of 1.
                    zipModel.f.c = ((l9.b_2) outputStream).g + 1;
                } else {
                    zipModel.f.a = 0;
                    zipModel.f.c = 1;
                }
                writeZip64EndRecord(zipModel, outputStream, sizeOfFileHeader, offsetCentralDir, byteList);
                writeZip64Locator(zipModel, outputStream, byteList);
            }

            // write end of central directory record
            writeEndOfCentralDirectory(zipModel, outputStream,
                    sizeOfFileHeader, offsetCentralDir, byteList);

            // All trailer records are collected in byteList and handed to writeZipBytes as one
            // buffer.
            byte[] finalBytes = toByteArray(byteList);

            writeZipBytes(zipModel, outputStream, finalBytes);
        } catch (k9.a_2 failure) {
            throw failure;
        } catch (Exception e) {
            throw new k9.a_2(e);
        }
    }

    /**
     * Counts the headers whose m equals the given disk. An empty list gives 0.
     */
    public int countEntriesOnDisk(ArrayList allFileHeaders, int diskNumberWithEOCD)
            throws k9.a_2 {
        if (allFileHeaders == null) {
            throw new k9.a_2("file headers are null, cannot calculate number of entries on this disk");
        }

        int entryCount = 0;
        for (int i = 0; i < allFileHeaders.size(); i++) {
            int diskNumberStart = ((m9.d_2) allFileHeaders.get(i)).m;
            if (diskNumberStart == diskNumberWithEOCD) {
                entryCount += 1;
            }
        }

        return entryCount;
    }

    public byte[] toByteArray(List byteList) {
        // An empty list gives null, not an empty array.
        if (byteList.size() <= 0) {
            return null;
        }

        byte[] buff = new byte[byteList.size()];

        for (int i = 0; i < byteList.size(); i++) {
            // addBytes stores each byte as signed decimal text, so (byte) 0xFF is "-1" and parses
            // back to the same byte. Text outside -128..127 throws.
            buff[i] = Byte.parseByte((String) byteList.get(i));
        }
        return buff;
    }

    public void initZipOffsets(m9.i zipModel, OutputStream outputStream) throws k9.a_2 {
        try {
            int centralDirectory = 0;
            if (outputStream instanceof l9.b_2) {
                // For other streams, e.f keeps its earlier value and every disk number is 0.
                zipModel.e.f = ((l9.b_2) outputStream).x();
                centralDirectory = ((l9.b_2) outputStream).g;
            }

            if (zipModel.k) {
                if (zipModel.g == null) {
                    zipModel.g = new m9.g_2();
                }
                if (zipModel.f == null) {
                    zipModel.f = new m9.f_2();
                }

                zipModel.f.a = centralDirectory;
                zipModel.f.c = centralDirectory + 1;
            }

            zipModel.e.b = centralDirectory;
            zipModel.e.c = centralDirectory;
        } catch (IOException e) {
            throw new k9.a_2(e);
        }
    }
    public int writeLocalFileHeaders(m9.i zipModel, OutputStream outputStream, List
            byteList) throws k9.a_2 {
        if (zipModel.d == null
                || zipModel.d.c == null || ((ArrayList) zipModel.d.c).size() <= 0) {
            return 0;
        } else {
            int sizeFileHeaders = 0;
            for (int i = 0; i < ((ArrayList) zipModel.d.c).size(); i++) {
                m9.d_2 fileHeader = (m9.d_2) ((ArrayList) zipModel.d.c).get(i);

                if (fileHeader == null) {
                    throw new k9.a_2("input parameters is null, cannot write local file header");
                }

                try {
                    byte[] shortByteArray = new byte[2];
                    byte[] emptyShortByteArray = new byte[2];
                    byte[] intByteArray = new byte[4];
                    byte[] emptyIntByteArray = new byte[4];
                    byte[] longByteArray = new byte[8];

                    int fileHeaderNum = fileHeader.a;

                    u.d_2.P(intByteArray, 0, fileHeaderNum);
                    addBytes(intByteArray, byteList);

                    int versionToExtract = fileHeader.b;
                    u.d_2.R(shortByteArray, 0, (short) versionToExtract);
                    addBytes(shortByteArray, byteList);

                    int genPurpose = fileHeader.c;
                    u.d_2.R(shortByteArray, 0, (short) genPurpose);
                    addBytes(shortByteArray, byteList);

                    addBytes(fileHeader.d, byteList);

                    int lastModFileTime = fileHeader.e;
                    u.d_2.R(shortByteArray, 0, (short) lastModFileTime);
                    addBytes(shortByteArray, byteList);

                    int crc32 = fileHeader.f;

                    u.d_2.P(intByteArray, 0, crc32);
                    addBytes(intByteArray, byteList);

                    u.d_2.P(intByteArray, 0, (int) fileHeader.a());
                    addBytes(intByteArray, byteList);

                    boolean writeZip64FileSize = false;
                    // A value that would not fit a 32-bit field puts 0xFFFFFFFF in both size
                    // fields, and the real sizes go into the zip64 extra field below. The check on
                    // j keeps a margin of 50 below that limit.
                    if (fileHeader.i < 4294967295L
                            && fileHeader.j + 50L < 4294967295L) {
                        u.d_2.Q(longByteArray, 0, fileHeader.i);
                        System.arraycopy(longByteArray, 0, intByteArray, 0, 4);
                        addBytes(intByteArray, byteList);
                        u.d_2.Q(longByteArray, 0, fileHeader.j);
                        System.arraycopy(longByteArray, 0, intByteArray, 0, 4);
                        addBytes(intByteArray, byteList);
                    } else {
                        u.d_2.Q(longByteArray, 0, 4294967295L);
                        System.arraycopy(longByteArray, 0, intByteArray, 0, 4);
                        addBytes(intByteArray, byteList);
                        addBytes(intByteArray, byteList);
                        writeZip64FileSize = true;
                    }

                    u.d_2.R(shortByteArray, 0, (short) fileHeader.k);
                    addBytes(shortByteArray, byteList);

                    byte[] lastModFileTimeByte = new byte[4];
                    boolean writeZip64Offset = false;
                    if (fileHeader.o > 4294967295L) {
                        u.d_2.Q(longByteArray, 0, 4294967295L);
                        System.arraycopy(longByteArray, 0, lastModFileTimeByte, 0, 4);
                        writeZip64Offset = true;
                    } else {
                        u.d_2.Q(longByteArray, 0, fileHeader.o);
                        System.arraycopy(longByteArray, 0, lastModFileTimeByte, 0, 4);
                    }

                    int extraFieldLength = 0;
                    // This must equal the bytes of the zip64 block written below. With sizes and
                    // offset it is 4+16+8 = 28 bytes; with the offset only it is 4+8 = 12.
                    if (writeZip64FileSize || writeZip64Offset) {
                        if (writeZip64FileSize) {
                            extraFieldLength = 20;
                        } else {
                            extraFieldLength = 4;
                        }
                        if (writeZip64Offset) {
                            extraFieldLength += 8;
                        }
                    }
                    // 11 assumes the u block below is 11 bytes: three shorts, the bytes of u.d,
                    // one byte and a short. That adds up only when u.d encodes to 2 bytes.
                    if (fileHeader.u != null) {
                        extraFieldLength += 11;
                    }
                    u.d_2.R(shortByteArray, 0, (short) extraFieldLength);
                    addBytes(shortByteArray, byteList);

                    //file comment length
                    addBytes(emptyShortByteArray, byteList);

                    int diskNumberStart = fileHeader.m;
                    u.d_2.R(shortByteArray, 0, (short) diskNumberStart);
                    addBytes(shortByteArray, byteList);

                    //internal file attributes
                    addBytes(emptyShortByteArray, byteList);

                    byte[] externalFileAttr = fileHeader.n;
                    if (externalFileAttr != null) {
                        addBytes(externalFileAttr, byteList);
                    } else {
                        addBytes(emptyIntByteArray, byteList);
                    }

                    addBytes(lastModFileTimeByte, byteList);

                    int fileNameLength = 0;
                    if (n2.a_2.X(zipModel.l)) {
                        byte[] fileNameBytes = fileHeader.p.getBytes(zipModel.l);
                        addBytes(fileNameBytes, byteList);
                        fileNameLength = fileNameBytes.length;
                    } else {
                        addBytes(n2.a_2.p(fileHeader.p), byteList);
                        fileNameLength = n2.a_2.J(fileHeader.p);
                    }

                    // 46 is the 40 bytes of fixed-width fields written above plus d and the
                    // external attribute bytes. It holds only when those two take 6 bytes
                    // together, for example 2 and 4. With a 5-byte name such as "a.txt" and no
                    // extra fields, the entry is 51 bytes.
                    int sizeFileHeaderEntry = 46 + fileNameLength;

                    // Setting k here makes finalizeZip add the zip64 end record and locator.
                    if (writeZip64FileSize || writeZip64Offset) {
                        zipModel.k = true;
                        u.d_2.R(shortByteArray, 0, (short) 1); //zip64 extra tag
                        addBytes(shortByteArray, byteList);

                        sizeFileHeaderEntry += 2;
                        int zip64SizeEntry = 0;
                        if (writeZip64FileSize) {
                            zip64SizeEntry += 16;
                        }
                        if (writeZip64Offset) {
                            zip64SizeEntry += 8;
                        }
                        u.d_2.R(shortByteArray, 0, (short) zip64SizeEntry);
                        addBytes(shortByteArray, byteList);
                        sizeFileHeaderEntry += 2;
                        // The 64-bit values go in the reverse order of the 32-bit fields above: j
                        // first, then i.
                        if (writeZip64FileSize) {
                            u.d_2.Q(longByteArray, 0, fileHeader.j);
                            addBytes(longByteArray, byteList);
                            sizeFileHeaderEntry += 8;
                            u.d_2.Q(longByteArray, 0, fileHeader.i);
                            addBytes(longByteArray, byteList);
                            sizeFileHeaderEntry += 8;
                        }
                        if (writeZip64Offset) {
                            u.d_2.Q(longByteArray, 0, fileHeader.o);
                            addBytes(longByteArray, byteList);
                            sizeFileHeaderEntry += 8;
                        }
                    }

                    if (fileHeader.u != null) {
                        u.d_2.R(shortByteArray, 0, (short) fileHeader.u.a);
                        addBytes(shortByteArray, byteList);
                        u.d_2.R(shortByteArray, 0, (short) fileHeader.u.b);
                        addBytes(shortByteArray, byteList);
                        u.d_2.R(shortByteArray, 0, (short) fileHeader.u.c);
                        addBytes(shortByteArray, byteList);
                        addBytes(fileHeader.u.d.getBytes(), byteList);
                        addBytes(new byte[]{(byte) fileHeader.u.e}, byteList);
                        u.d_2.R(shortByteArray, 0, (short) fileHeader.u.f);
                        addBytes(shortByteArray, byteList);
                        sizeFileHeaderEntry += 11;
                    }

                    sizeFileHeaders += sizeFileHeaderEntry;
                } catch (Exception e) {
                    throw new k9.a_2(e);
                }
            }

            return sizeFileHeaders;
        }
    }

    public int writeLocalFileHeader(m9.i zipModel, m9.e localFileHeader, OutputStream outputStream) throws k9.a_2 {
        if (localFileHeader == null) {
            throw new k9.a_2("input parameters are null, cannot write local file header");
        }

        try {
            ArrayList byteList = new ArrayList();
            byte[] shortByteArray = new byte[2];
            byte[] intByteArray = new byte[4];
            byte[] longByteArray = new byte[8];
            byte[] emptyLongByteArray = new byte[8];

            int signature = localFileHeader.a;
            u.d_2.P(intByteArray, 0, signature);
            addBytes(intByteArray, byteList);

            int extractionVersion = localFileHeader.b;
            u.d_2.R(shortByteArray, 0, (short) extractionVersion);
            addBytes(shortByteArray, byteList);

            byte[] genPurposeBitFlag = localFileHeader.c;
            addBytes(genPurposeBitFlag, byteList);

            int compressionMethod = localFileHeader.d;
            u.d_2.R(shortByteArray, 0, (short) compressionMethod);
            addBytes(shortByteArray, byteList);

            int lastModFileTime = localFileHeader.e;
            u.d_2.P(intByteArray, 0, lastModFileTime);
            addBytes(intByteArray, byteList);

            int crc32 = (int) localFileHeader.f;
            u.d_2.P(intByteArray, 0, crc32);
            addBytes(intByteArray, byteList);

            boolean writeZip64FileSize = false;
            // Only h is checked against the limit, with the same margin of 50. When it is
            // exceeded, both 32-bit size fields hold 0xFFFFFFFF and k is set so the archive gets
            // the zip64 trailer records.
            if (localFileHeader.h + 50L >= 4294967295L) {
                u.d_2.Q(longByteArray, 0, 4294967295L);
                System.arraycopy(longByteArray, 0, intByteArray, 0, 4);
                addBytes(intByteArray, byteList);
                addBytes(intByteArray, byteList);
                writeZip64FileSize = true;
                zipModel.k = true;
            } else {
                u.d_2.Q(longByteArray, 0, localFileHeader.g);
                System.arraycopy(longByteArray, 0, intByteArray, 0, 4);
                addBytes(intByteArray, byteList);

                u.d_2.Q(longByteArray, 0, localFileHeader.h);
                System.arraycopy(longByteArray, 0, intByteArray, 0, 4);
                addBytes(intByteArray, byteList);
            }

            int fileNameLength = localFileHeader.i;
            u.d_2.R(shortByteArray, 0, (short) fileNameLength);
            addBytes(shortByteArray, byteList);

            int extraFieldLength = 0;

            if (writeZip64FileSize) {
                // This is 4 bytes of tag and length plus 16 bytes of data, matching the block
                // written after the file name.
                extraFieldLength += 20;
            }

            if (localFileHeader.o != null) {
                extraFieldLength += 11;
            }

            u.d_2.R(shortByteArray, 0, (short) extraFieldLength);
            addBytes(shortByteArray, byteList);

            byte[] fileNameBytes;
            if (n2.a_2.X(zipModel.l)) {
                fileNameBytes = localFileHeader.k.getBytes(zipModel.l);
            } else {
                fileNameBytes = n2.a_2.p(localFileHeader.k);
            }

            addBytes(fileNameBytes, byteList);

            if (writeZip64FileSize) {
                u.d_2.R(shortByteArray, 0, (short) 1); //zip64 extra tag
                addBytes(shortByteArray, byteList);

                int sizeZip64BytesToRead = 16;

                u.d_2.R(shortByteArray, 0, (short) sizeZip64BytesToRead);
                addBytes(shortByteArray, byteList);
                u.d_2.Q(longByteArray, 0, localFileHeader.h);
                addBytes(longByteArray, byteList);
                // The second 8-byte value of the zip64 block is always zeros.
                addBytes(emptyLongByteArray, byteList);
            }

            if (localFileHeader.o != null) {
                u.d_2.R(shortByteArray, 0, (short) localFileHeader.o.a);
                addBytes(shortByteArray, byteList);
                u.d_2.R(shortByteArray, 0, (short) localFileHeader.o.b);
                addBytes(shortByteArray, byteList);
                u.d_2.R(shortByteArray, 0, (short) localFileHeader.o.c);
                addBytes(shortByteArray, byteList);
                addBytes(localFileHeader.o.d.getBytes(), byteList);
                addBytes(new byte[]{(byte) localFileHeader.o.e}, byteList);
                u.d_2.R(shortByteArray, 0, (short) localFileHeader.o.f);
                addBytes(shortByteArray, byteList);
            }

            // With a 2-byte c, the fixed part is 30 bytes, followed by the name and extra field.
            // The return value is the full count written.
            byte[] lfh = toByteArray(byteList);

            outputStream.write(lfh);

            return lfh.length;
        } catch (k9.a_2 e) {
            throw e;
        } catch (Exception e) {
            throw new k9.a_2(e);
        }
    }

    public void writeEndOfCentralDirectory(m9.i zipModel, OutputStream outputStream, int sizeOfCentralDir, long offsetCentralDir, List byteList) throws k9.a_2 {
        try {
            // The fixed part of this record is 22 bytes (4+2+2+2+2+4+4+2), followed by the comment
            // bytes.
            byte[] shortByteArray = new byte[2];
            byte[] intByteArray = new byte[4];
            byte[] longByteArray = new byte[8];

            int signature = (int) zipModel.e.a;
            u.d_2.P(intByteArray, 0, signature);
            addBytes(intByteArray, byteList);

            int numberOfThisDisk = zipModel.e.b;
            u.d_2.R(shortByteArray, 0, (short) numberOfThisDisk);
            addBytes(shortByteArray, byteList);

            int numberOfThisDiskStartOfCentralDir = zipModel.e.c;
            u.d_2.R(shortByteArray, 0, (short) numberOfThisDiskStartOfCentralDir);
            addBytes(shortByteArray, byteList);

            int numEntries = 0;
            if (zipModel.d != null && zipModel.d.c != null) {
                numEntries = ((ArrayList) zipModel.d.c).size();
            } else {
                throw new k9.a_2("invalid central directory/file headers, " + "cannot write end of central directory record");
            }

            int totNumberOfEntries = numEntries;
            if (zipModel.h) {
                totNumberOfEntries = countEntriesOnDisk((ArrayList) zipModel.d.c, zipModel.e.b);
            }
            // The casts keep only the low 16 bits of each count. The 8-byte counts exist only in
            // the zip64 end record.
            u.d_2.R(shortByteArray, 0, (short) totNumberOfEntries);
            addBytes(shortByteArray, byteList);

            u.d_2.R(shortByteArray, 0, (short) numEntries);
            addBytes(shortByteArray, byteList);

            u.d_2.P(intByteArray, 0, sizeOfCentralDir);
            addBytes(intByteArray, byteList);

            // A larger offset can't fit the 32-bit field. The full value is recorded only in the
            // zip64 end record, which is written when k is set.
            if (offsetCentralDir > 4294967295L) {
                u.d_2.Q(longByteArray, 0, 4294967295L);
            } else {
                u.d_2.Q(longByteArray, 0, offsetCentralDir);
            }

            System.arraycopy(longByteArray, 0, intByteArray, 0, 4);
            addBytes(intByteArray, byteList);

            int commentLength = 0;

            // The length g is used only when h is set, and the bytes come from i, so g must equal
            // i's length.
            if (zipModel.e.h != null) {
                commentLength = zipModel.e.g;
            }
            u.d_2.R(shortByteArray, 0, (short) commentLength);
            addBytes(shortByteArray, byteList);

            if (commentLength > 0) {
                addBytes(zipModel.e.i, byteList);
            }
        } catch (Exception e) {
            throw new k9.a_2(e);
        }
    }

    /**
     * Appends each byte of the buffer to the list as its decimal string.
     *
     * @param buff      the bytes to append
     * @param byteArray the list to append to
     * @throws k9.a_2 when either argument is null
     */
    public void addBytes(byte[] buff, List byteArray) throws k9.a_2 {
        if (byteArray == null || buff == null) {
            throw new k9.a_2("one of the input parameters is null, " + "cannot copy byte array to array list");
        }

        for (int i = 0; i < buff.length; i++) {
            // Example: {0x01, (byte) 0x80} appends "1" and "-128".
            byteArray.add(Byte.toString(buff[i]));
        }
    }

    public h1.v f(
            final h1.v response,
            final f1.g_2 requestOptions) {
        ByteBuffer buffer = ((s1.c_2) response.a()).c.a.a.g().asReadOnlyBuffer();
        // Read-only heap buffers don't allow direct access to underlying arrays
        a2.a_2.b_2 safeArray;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            safeArray = new a2.a_2.b_2(buffer.array(), buffer.arrayOffset(), buffer.limit());
        } else {
            safeArray = null;
        }

        byte[] array;
        if (safeArray != null && safeArray.a == 0 && safeArray.b == safeArray.c.length) {
            array = buffer.array();
        } else {
            // Read into a byte[]
            final ByteBuffer dupe = buffer.asReadOnlyBuffer();
            // Copies bytes 0..limit through a read-only view, so the result doesn't depend on the
            // source buffer's position and that position stays unchanged.
            array = new byte[dupe.limit()];
            dupe.position(0);
            dupe.get(array);
        }

        return new p1.b_2(array);
    }
}
