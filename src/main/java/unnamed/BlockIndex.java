/*
 * Builds a sparse in-memory index of a data file whose records are a key, a zero byte and two
 * big-endian ints (offset and length), grouping every blocksPerGroup records into one RecordEntry
 * in blocks. The constructor first tries to load a saved index from basePath + ".idx" through
 * readIndex and parseSavedChunks. If that yields nothing, it scans the data with buildIndex and
 * parseChunks and saves the result with writeIndexFile. Both parsers fill a fixed buffer, consume
 * whole records and shift the unfinished tail to the front for the next read. getPage exposes the
 * groups by position to the PageCache base.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class BlockIndex extends PageCache {
    /**
     * Shared by every instance: once any instance sees less than 1 MiB of total memory, it drops
     * to 8192 for all later buffers.
     */
    public static int bufferSize;
    private Store store;
    public String basePath;
    public Vector blocks;
    /**
     * Running end offset of the records parsed so far, passed to each new group as its position.
     */
    private int runningOffset;
    /**
     * Counts parsed records; addRecord starts a new group whenever this is a multiple of
     * blocksPerGroup.
     */
    private int recordCount;
    /**
     * Records per group: 128 unless a saved index header gives another value.
     */
    public int blocksPerGroup;
    /**
     * Stream for basePath itself, which is the data, opened lazily by openDataFile; the saved
     * index lives at the separate .idx path.
     */
    private ResourceStream indexFile;

    static {
        bufferSize = 16384;
    }

    public BlockIndex(final ResourceStream indexFile, final Store store) {
        super(store);
        this.basePath = "";
        this.blocks = new Vector();
        this.runningOffset = 0;
        this.recordCount = 0;
        this.blocksPerGroup = 128;
        this.indexFile = null;
        if (Runtime.getRuntime().totalMemory() < 1048576L) {
            BlockIndex.bufferSize = 8192;
        }
        ResourceStream file = null;
        // The loop body runs once: each path leaves by break or return, and the outer finally
        // closes whatever file is still open.
        while (true) {
            try {
                try {
                    this.store = store;
                    this.indexFile = indexFile;
                    this.basePath = indexFile.getPath();
                    boolean loaded = false;
                    file = ConnectionFactory.open(this.basePath + ".idx", true);
                    try {
                        // Only a readable, non-empty .idx file is trusted.
                        if (file != null && file.isFile() && file.canRead() && file.getLength() > 0L) {
                            this.readIndex(file);
                            loaded = true;
                        }
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        // What was read is dropped, so the rebuild starts afresh.
                        this.blocks.removeAllElements();
                        this.recordCount = this.runningOffset = 0;
                        this.blocksPerGroup = 128;
                    }
                    finally {
                        if (file != null) {
                            file.close();
                            file = null;
                        }
                    }
                    if (loaded) {
                        break;
                    }
                    // no usable .idx file: build the index from the data and save it
                    try {
                        DictionaryManager.getInstance().notifyStatus("tuningindex");
                        // file is assigned before buildIndex runs, so the outer finally closes the
                        // data stream even if buildIndex or writeIndexFile throws.
                        this.buildIndex(file = this.openDataFile());
                        this.writeIndexFile(this.basePath + ".idx");
                        DictionaryManager.getInstance().notifyStatusRestored();
                    }
                    catch (Exception ex2) {
                        // A failed rebuild is only printed; the index keeps whatever groups were
                        // parsed before the error.
                        ex2.printStackTrace();
                    }
                }
                catch (IOException ex3) {
                    // An IOException from opening or closing the .idx file ends construction at
                    // once, without a rebuild.
                    ex3.printStackTrace();
                    return;
                }
            }
            finally {
                try {
                    if (file != null) {
                        file.close();
                        file = null;
                    }
                }
                catch (IOException ex4) {
                    ex4.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Reuses the open data stream, or opens basePath again after closeDataFile has cleared it.
     */
    public final ResourceStream openDataFile() throws IOException {
        if (this.indexFile == null) {
            this.indexFile = ConnectionFactory.open(this.basePath, true);
        }
        return this.indexFile;
    }

    public final void closeDataFile() {
        if (this.indexFile != null) {
            try {
                this.indexFile.close();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            this.indexFile = null;
        }
    }

    /**
     * Feeds the data through parseChunks in bufferSize reads; pending carries the unparsed tail of
     * one read to the front of the next. Bytes still pending when reads stop are not parsed.
     */
    private void buildIndex(final ResourceStream file) throws IOException {
        if (file == null || !file.isFile() || !file.canRead()) {
            return;
        }
        final byte[] b = new byte[BlockIndex.bufferSize];
        int pending = 0;
        int read;
        while ((read = file.read(b, pending, b.length - pending)) > 0) {
            pending = this.parseChunks(b, pending + read);
        }
        file.close();
    }

    /**
     * The first four bytes give blocksPerGroup. Later reads start again at index 0 of the buffer,
     * so record data overwrites the header bytes.
     */
    private void readIndex(final ResourceStream file) throws IOException {
        if (!file.isFile() || !file.canRead()) {
            return;
        }
        final byte[] b = new byte[BlockIndex.bufferSize];
        int pending = 0;
        file.read(b, 0, 4);
        this.blocksPerGroup = readInt(0, b);
        int read;
        while ((read = file.read(b, pending, b.length - pending)) != -1) {
            pending = this.parseSavedChunks(b, pending + read);
        }
        file.close();
    }

    // records in the data: key bytes, a zero byte, then offset and length as big-endian ints
    private int parseChunks(final byte[] array, final int end) {
        int start = 0;
        // Scanning stops 8 bytes before end, so the two ints after a zero byte are already in the
        // buffer; a zero found later waits for the next read.
        for (int i = 0; i < end - 8; ++i) {
            if (array[i] == 0) {
                ++i;
                final int dataOffset = readInt(i, array);
                final int dataLength = readInt(i + 4, array);
                try {
                    // Adds the record's full size: key, zero byte and 8 bytes. For key "ab" at
                    // start 0, the zero is at 2, i becomes 3, keyLength is 2 and runningOffset
                    // grows by 11.
                    this.runningOffset += i - start + 8;
                    this.addRecord(array, start, i - start - 1, dataOffset, dataLength, this.runningOffset);
                    ++this.recordCount;
                }
                catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                // i now points at the next record's first byte, which becomes start; the loop's
                // ++i then resumes scanning after it.
                i += 8;
                start = i;
            }
        }
        // Moves the unparsed tail to the front; its size is returned as the starting point for the
        // next read.
        shiftLeft(array, start, end);
        return end - start;
    }

    // records in the saved .idx.idx file additionally carry the group offset and length
    private int parseSavedChunks(final byte[] array, final int end) {
        int start = 0;
        // Saved records are a key, a zero byte and four ints, so 16 bytes must follow a zero
        // before it is parsed.
        for (int i = 0; i < end - 16; ++i) {
            if (array[i] == 0) {
                ++i;
                final int dataOffset = readInt(i, array);
                final int dataLength = readInt(i + 4, array);
                // The saved group position replaces the running total instead of adding to it.
                this.runningOffset = readInt(i + 8, array);
                final int groupLength = readInt(i + 12, array);
                try {
                    this.addRecord(array, start, i - start - 1, dataOffset, dataLength, this.runningOffset);
                    // Each saved record stands for a whole group. Stepping by blocksPerGroup makes
                    // addRecord start a new entry every time.
                    this.recordCount += this.blocksPerGroup;
                    ((RecordEntry)this.blocks.lastElement()).length = groupLength;
                }
                catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                i += 16;
                start = i;
            }
        }
        shiftLeft(array, start, end);
        return end - start;
    }

    /**
     * Big-endian: bytes 0, 0, 1, 2 give 258.
     */
    public static int readInt(final int offset, final byte[] array) {
        return (unsignedByte(array[offset]) << 24 | unsignedByte(array[offset + 1]) << 16 | unsignedByte(array[offset + 2]) << 8 | unsignedByte(array[offset + 3]));
    }

    /**
     * Inverse of readInt, filling from the lowest byte backwards: 258 is written as 0, 0, 1, 2.
     */
    private static void writeInt(int value, final int offset, final byte[] array) {
        for (int i = 3; i >= 0; --i) {
            array[offset + i] = toSignedByte(value % 256);
            value /= 256;
        }
    }

    private void addRecord(final byte[] array, final int start, final int keyLength, final int dataOffset, final int dataLength, final int position) throws UnsupportedEncodingException {
        // parseChunks calls this before it increments recordCount. So with 128 per group, records
        // 0, 128 and 256 each open a new RecordEntry indexed by blocks.size(), and the others
        // extend the last one.
        if (this.recordCount % this.blocksPerGroup == 0) {
            this.blocks.addElement(new RecordEntry(this.store, this.blocks.size(), array, start, keyLength, dataOffset, dataLength, position));
        }
        else {
            ((RecordEntry)this.blocks.lastElement()).advance(keyLength);
        }
    }

    /**
     * Maps -1 to 255, so readInt shifts unsigned values.
     */
    private static int unsignedByte(final byte b) {
        if (b < 0) {
            return 256 + b;
        }
        return b;
    }

    /**
     * Maps 200 to -56; values up to 127 pass through unchanged.
     */
    private static byte toSignedByte(final int value) {
        if (value > 127) {
            return (byte)(value - 256);
        }
        return (byte)value;
    }

    /**
     * Copies from low to high index, which is correct for this overlapping move toward index 0.
     */
    private static void shiftLeft(final byte[] array, final int from, final int end) {
        for (int i = from; i < end; ++i) {
            array[i - from] = array[i];
        }
    }

    /**
     * Bridges PageCache to the group list; an index outside blocks makes Vector throw
     * ArrayIndexOutOfBoundsException.
     */
    public final Cacheable getPage(final int index) {
        return this.blockAt(index);
    }

    private RecordEntry blockAt(final int index) {
        return (RecordEntry)this.blocks.elementAt(index);
    }

    /**
     * Layout: 4-byte blocksPerGroup, then per group the key, a zero byte, and the first item's
     * offset and length. The group's offset and length follow, which is exactly what parseSavedChunks
     * reads back.
     */
    private synchronized void writeIndexFile(final String path) throws IOException {
        final ResourceStream file;
        if ((file = ConnectionFactory.open(path)) == null) {
            return;
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        if (!file.isFile() || !file.canWrite()) {
            file.close();
            return;
        }
        final byte[] array = new byte[BlockIndex.bufferSize];
        int headerLength = 0;
        writeInt(this.blocksPerGroup, headerLength, array);
        headerLength += 4;
        // The header is written on its own, so record bytes then fill the buffer from index 0.
        file.writeBytes(array, 0, headerLength);
        int filled = 0;
        for (int i = 0; i < this.blocks.size(); ++i) {
            final RecordEntry recordEntry = (RecordEntry)this.blocks.elementAt(i);
            // Each saved record takes its key plus 17 bytes (a zero byte and four ints); checking
            // against 19 keeps a 2-byte margin.
            if (recordEntry.getData().length + 19 + filled < BlockIndex.bufferSize) {
                ByteArrayUtil.copy(recordEntry.getData(), 0, array, filled, recordEntry.getData().length);
                filled += recordEntry.getData().length;
                array[filled] = 0;
                ++filled;
                writeInt(recordEntry.getItem(0).offset, filled, array);
                filled += 4;
                writeInt(recordEntry.getItem(0).length, filled, array);
                filled += 4;
                writeInt(recordEntry.offset, filled, array);
                filled += 4;
                writeInt(recordEntry.length, filled, array);
                filled += 4;
            }
            else {
                // buffer full: flush it and retry the same entry
                file.writeBytes(array, 0, filled);
                filled = 0;
                --i;
            }
        }
        if (filled != 0) {
            file.writeBytes(array, 0, filled);
        }
        file.close();
    }

    /**
     * Returns the live Vector, so callers see later changes and their own changes affect the
     * index.
     */
    public final Vector getEntries() {
        return this.blocks;
    }
}
