package unnamed;

import java.io.IOException;

/**
 * The chunk table of a dictzip file: a gzip file (RFC 1952) whose extra field holds an "RA"
 * subfield (version, chunk length, chunk count, then each chunk's compressed size, all 16-bit
 * little-endian). Every chunk inflates to chunkLength bytes (the last to no more) and starts
 * fresh, so reading may begin at any chunk.
 */
public final class ChunkTable {
    public int chunkCount;
    public int chunkLength;

    // file offset of each chunk's deflate data
    private long[] offsets;

    /**
     * Reads the header from source, which must be at its start; source is left at chunk 0.
     */
    public static void read(ChunkTable table, ResourceStream source, ZeroTime header) throws IOException {
        if (header.read(source, 2) != 0x8b1f || header.read(source, 1) != 8) {
            throw new ZlibException("not a gzip file");
        }
        int flags = header.read(source, 1);
        header.read(source, 4); // modification time
        header.read(source, 2); // extra flags, operating system
        if ((flags & 4) != 0) {
            for (int left = header.read(source, 2), size; left > 0; left -= 4 + size) {
                int id = header.read(source, 2);
                size = header.read(source, 2);
                if (id != ('A' << 8 | 'R')) {
                    source.skipForward(size);
                    continue;
                }
                header.read(source, 2); // version
                table.chunkLength = header.read(source, 2);
                table.chunkCount = header.read(source, 2);
                table.offsets = new long[table.chunkCount];
                for (int i = 0; i < table.chunkCount; i++) {
                    table.offsets[i] = header.read(source, 2);
                }
                source.skipForward(size - 6 - 2 * table.chunkCount);
            }
        }
        if (table.offsets == null) {
            throw new ZlibException("no dictzip chunk table");
        }
        if ((flags & 8) != 0) {
            header.skipString(source);
        }
        if ((flags & 16) != 0) {
            header.skipString(source);
        }
        if ((flags & 2) != 0) {
            header.read(source, 2);
        }
        for (int i = 0, offset = (int) source.position; i < table.chunkCount; i++) {
            int size = (int) table.offsets[i];
            table.offsets[i] = offset;
            offset += size;
        }
    }

    /**
     * The chunk holding uncompressed position, -1 before the start.
     */
    public int chunkIndexOf(long position) {
        return position < 0 ? -1 : (int) (position / this.chunkLength);
    }

    public long chunkOffset(int index) {
        return this.offsets[index];
    }
}
