/*
 * Holds one part of a stream, with its metadata and an InputStream for its data, on top of the id
 * and name kept by BaseTask.
 */
package app.delivery;

import java.io.InputStream;

import task.BaseTask;

public final class StreamPart extends BaseTask {
    public final int index;
    public final long offset;
    public final String etag;
    public final int status;
    public final int position;
    public final int total;
    public final long length;
    public final int flags;
    public final InputStream stream;

    public StreamPart(int id, String name, int index, long offset, String etag, int status, int position, int total, long length, int flags, InputStream stream) {
        super(id, name);
        this.index = index;
        this.offset = offset;
        this.etag = etag;
        this.status = status;
        this.position = position;
        this.total = total;
        this.length = length;
        this.flags = flags;
        this.stream = stream;
    }

    /**
     * position counts from zero, so the last part has position total - 1. For example, with total
     * 3, position 2 gives 2 + 1 == 3, which is true. A total of 0 never matches a non-negative
     * position.
     */
    public final boolean isLastPart() {
        return this.position + 1 == this.total;
    }
}
