package unnamed;

import java.io.IOException;

// PLACEHOLDER (issue 4)
public final class ChunkTable {
    public int chunkCount;
    public int chunkLength;

    public static void read(ChunkTable table, ResourceStream source, ZeroTime time) throws IOException {
    }

    public int chunkIndexOf(long position) {
        return -1;
    }

    public long chunkOffset(int index) {
        return 0;
    }
}
