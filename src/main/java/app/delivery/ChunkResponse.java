/*
 * Holds, in final fields, one chunk's delivery data: session id, offset, length, total size,
 * flags, name, timestamp and the InputStream of its bytes. The status code and message are passed
 * on to StatusUpdate.
 */
package app.delivery;

import app.model.StatusUpdate;

import java.io.InputStream;

public final class ChunkResponse extends StatusUpdate {
  public final int flags;
  public final int length;
  public final long offset;
  public final int sessionId;
  public final String name;
  public final long timestamp;
  public final InputStream stream;
  public final long totalSize;

  public ChunkResponse(int statusCode, String statusMessage, int sessionId, long offset, int length, long totalSize, int flags, String name, long timestamp, InputStream stream) {
    super(statusCode, statusMessage);
    this.sessionId = sessionId;
    this.offset = offset;
    this.length = length;
    this.totalSize = totalSize;
    this.flags = flags;
    this.name = name;
    this.timestamp = timestamp;
    this.stream = stream;
  }
}
