/*
 * Reads a compressed stream that begins with a chunk table, decompressing through the
 * ZlibInputStream base while tracking the uncompressed position. The constructor and reset read
 * the table. skip uses the table to jump straight to the chunk that holds the target by moving the
 * source there and restarting decompression; otherwise it skips forward through decompressed data.
 * read, skip and close all update the shared position and eof fields.
 */
package unnamed;

import java.io.IOException;

public final class BlockedInputStream extends ZlibInputStream {
    public ResourceStream source = null;
    public ChunkTable chunkTable = null;
    /**
     * Uncompressed bytes consumed since the start of the stream.
     */
    public long position = 0L;
    public boolean eof;
    public ZeroTime headerReader = new ZeroTime();

    public BlockedInputStream(final ResourceStream source) throws IOException {
        this(source, 512);
    }

    private BlockedInputStream(final ResourceStream source, final int size) throws IOException {
        super(source, true);
        this.source = source;
        this.reset();
    }

    /**
     * Rewinds the source, reads the chunk table again and restarts decompression, so the logical
     * position goes back to 0.
     */
    public synchronized void reset() throws IOException {
        this.source.reset();
        this.chunkTable = this.readChunkTable();
        this.resetStream();
        this.eof = false;
        this.position = 0L;
    }

    /**
     * Returns -1 when the target falls outside the table's chunks.
     */
    public long skip(final long count) throws IOException {
        if (count == 0L) {
            return 0L;
        }
        final int targetChunk = this.chunkTable.chunkIndexOf(this.position + count);
        if (targetChunk >= this.chunkTable.chunkCount) {
            return -1L;
        }
        if (targetChunk < 0) {
            return -1L;
        }
        final int currentChunk = this.chunkTable.chunkIndexOf(this.position);
        final long target = this.position + count;
        long skipped = count;
        // A negative count takes this branch, since the same-chunk branch only skips forward.
        if (count <= 0L || targetChunk != currentChunk) {
            // restart at the beginning of the target chunk and skip forward inside it
            this.source.moveTo(this.chunkTable.chunkOffset(targetChunk));
            this.resetStream();
            this.eof = false;
            // Chunks are chunkLength uncompressed bytes long. With 60000 and target chunk 2,
            // decompression resumes at position 120000.
            this.position = this.chunkTable.chunkLength * targetChunk;
            this.skipRaw(target - this.position);
        }
        else {
            // Here the return value is what the decompressor actually skipped, while the branch
            // above reports count.
            skipped = this.skipRaw(count);
        }
        return skipped;
    }

    public void close() throws IOException {
        super.close();
        this.source.close();
        this.eof = true;
        this.position = 0L;
    }

    /**
     * Keeps reading until len bytes are filled or readRaw signals the end. The bytes collected are
     * returned, which can be 0 rather than -1 at the end.
     */
    public int read(final byte[] array, final int offset, final int len) throws IOException {
        int total;
        int count;
        for (total = 0; total < len; total += count) {
            count = this.readRaw(array, offset + total, len - total);
            if (count < 0) {
                break;
            }
        }
        return total;
    }

    /**
     * Returns -1 only once eof is set; the call that first meets the end sets eof and returns 0.
     */
    private int readRaw(final byte[] array, final int offset, final int len) throws IOException {
        if (this.eof) {
            return -1;
        }
        int total = 0;
        if (!this.eof) {
            if (len > 0) {
                final int read = super.read(array, offset, len);
                if (read >= 0) {
                    total += read;
                }
                else {
                    this.eof = true;
                }
            }
        }
        if (total > 0) {
            this.position += total;
        }
        return total;
    }

    private ChunkTable readChunkTable() throws IOException {
        final ChunkTable table = new ChunkTable();
        ChunkTable.read(table, this.source, this.headerReader);
        return table;
    }

    /**
     * Repeats super.skip until count is used up or a call skips nothing; for a count of 100, skips
     * of 60 and then 40 return 100.
     */
    private long skipRaw(long count) throws IOException {
        long skipped = super.skip(count);
        int total = 0;
        if (skipped < 0L) {
            return -1L;
        }
        while (skipped > 0L && count - skipped >= 0L) {
            total = (int)(total + skipped);
            count -= skipped;
            skipped = super.skip(count);
        }
        return total;
    }
}
