/*
 * Splits an incoming byte stream into entries by parsing headers with ChunkParser, then routes
 * each entry's payload. File entries are extracted to files under outputDir, while other entries,
 * directories and the trailer go to ChunkStore. Between write calls the state is the current
 * header, the open fileStream, remaining (payload bytes still owed to the current entry) and
 * rawOffset (bytes placed after the trailer header). A new header is parsed only when both
 * counters are zero, so callers may deliver the data in slices of any size.
 */
package app.delivery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ChunkFileOutputStream extends OutputStream {
  public final ChunkParser parser = new ChunkParser();
  public final ChunkStore chunkStore;
  public ChunkHeader header;
  public FileOutputStream fileStream;
  public long remaining;
  public long rawOffset;
  public final File outputDir;

  public ChunkFileOutputStream(File dir, ChunkStore chunkStore) {
    this.outputDir = dir;
    this.chunkStore = chunkStore;
  }

  @Override
  public final void write(byte[] buffer) throws IOException {
    write(buffer, 0, buffer.length);
  }

  @Override
  public final void write(byte[] buffer, int off, int len) throws IOException {
    int written;
    while (len > 0) {
      // A new header is parsed once the previous entry has been fully written
      if (this.remaining == 0 && this.rawOffset == 0) {
        int consumed = this.parser.parse(buffer, off, len);
        // On -1 the call returns at once, so nothing more from this slice is written and the
        // header and counters stay as they were.
        if (consumed == -1) {
          return;
        }
        off += consumed;
        len -= consumed;
        ChunkHeader nextHeader = this.parser.getHeader();
        this.header = nextHeader;
        // Once a trailer is seen, rawOffset becomes its header length. For a non-empty trailer
        // header it then stays nonzero, so no further header is parsed and every later byte is
        // appended after it.
        if (nextHeader.isTrailer) {
          this.remaining = 0L;
          this.chunkStore.writeBytes(nextHeader.headerBytes, this.header.headerBytes.length);
          this.rawOffset = this.header.headerBytes.length;
        } else if (!nextHeader.isFileEntry() || this.header.isDirectory()) {
          this.chunkStore.writeBytes(nextHeader.headerBytes, this.header.headerBytes.length);
          this.remaining = this.header.size;
        } else {
          // File entries store only the header in ChunkStore; the payload goes to a file whose
          // name resolveEntryFile has checked to stay inside outputDir.
          this.chunkStore.writeFileHeader(this.header.headerBytes);
          File file = resolveEntryFile(this.header.name);
          file.getParentFile().mkdirs();
          this.remaining = this.header.size;
          this.fileStream = new FileOutputStream(file);
        }
      }
      // Directory entries skip payload copying, and the loop restarts at header parsing, which
      // runs only while remaining and rawOffset are both zero.
      if (this.header.isDirectory()) {
        continue;
      } else {
        ChunkHeader current = this.header;
        if (current.isTrailer) {
          this.chunkStore.writeAt(this.rawOffset, buffer, off, len);
          this.rawOffset += len;
          written = len;
        } else if (current.isFileEntry()) {
          // Writes at most remaining bytes, so a slice spanning two entries leaves the rest for
          // the next header; for example, len 100 with remaining 30 writes 30 and loops with 70.
          written = (int) Math.min(len, this.remaining);
          this.fileStream.write(buffer, off, written);
          long left = this.remaining - written;
          this.remaining = left;
          // The file is closed as soon as its last byte arrives.
          if (left == 0) {
            this.fileStream.close();
          }
        } else {
          int chunkLength = (int) Math.min(len, this.remaining);
          ChunkHeader entry = this.header;
          // The store offset is header length plus size minus remaining, which is where the next
          // payload byte falls after the header. With header 512, size 1000 and remaining 1000 it
          // is 512, and after 300 bytes the next slice starts at 812.
          this.chunkStore.writeAt((entry.headerBytes.length + entry.size) - this.remaining, buffer, off, chunkLength);
          this.remaining -= chunkLength;
          written = chunkLength;
        }
        off += written;
        len -= written;
      }
    }
  }

  @Override
  public final void write(int value) throws IOException {
    // Only the low 8 bits of value are written.
    write(new byte[]{(byte) value});
  }

  @Override
  public void close() throws IOException {
    // Only the entry file stream is closed here; chunkStore is left open.
    if (this.fileStream != null) {
      this.fileStream.close();
    }
  }

  /**
   * Rejects entry names whose canonical path escapes outputDir, such as ones that climb with "..".
   * The trailing separator keeps a sibling like out2 from matching the prefix of out.
   */
  private File resolveEntryFile(String entryName) throws IOException {
    File file = new File(this.outputDir, entryName);
    String basePath = this.outputDir.getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!filePath.startsWith(prefix)) {
      throw new IOException("Entry is outside of the target directory: " + entryName);
    }
    return file;
  }
}
