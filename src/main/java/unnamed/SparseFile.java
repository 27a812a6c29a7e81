/*
 * Presents a sequence of numbered .split files as one readable and appendable stream, with a short
 * text header kept in a companion .mul file reached through delegate. The header gives the total
 * length, the block size each split holds, and the digit width and alphabet used to name splits.
 * Reading maps targetPosition to a block, opens that split and skips inside it through
 * getBlockStream, while setPosition keeps targetPosition and the base position equal. Writing goes
 * through a lazily created OutputStream that fills splits in order from totalLength and rewrites
 * the header when it is closed.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class SparseFile extends ResourceStream {
    /**
     * Stream for the .mul header. It is nulled after the header is read and reopened on demand by
     * getDelegate.
     */
    public ResourceStream delegate;
    /**
     * Reader over the split that holds the current position.
     */
    public InputStream inputStream;
    public boolean headerLoaded;
    public OutputStream outputStream;
    /**
     * Position the next read should start at; getBlockStream moves the split stream there.
     */
    public long targetPosition;
    public long totalLength;
    /**
     * Bytes per split file: position p lives in split p / blockSize.
     */
    public int blockSize;
    /**
     * Characters used as the digits 0, 1, 2 and so on in split-name suffixes.
     */
    public String alphabet;
    public int indexWidth;
    /**
     * Cached header path without .mul; split names are built from it.
     */
    public String baseName;

    /**
     * headerLoaded ends up true only when an existing header was read and parsed without error.
     */
    public SparseFile(String url) throws IOException {
        super(url);
        this.delegate = null;
        this.inputStream = null;
        this.outputStream = null;
        this.headerLoaded = readHeader();
    }

    /**
     * With base name words and suffix 00012, the name is words.00012.split.
     */
    public String splitName(final int index) {
        return this.getBaseName() + "." + this.indexSuffix(index) + ".split";
    }

    /**
     * Returns true only after a full parse. A missing header sets length 0, 131072-byte blocks and
     * 5-digit decimal suffixes, then returns false; any parse error also returns false and can
     * leave fields partly set.
     */
    public boolean readHeader() {
        try {
            if (this.getDelegate().exists()) {
                // Reads the whole header file into one array, so its length must fit in an int.
                final byte[] bytes = new byte[(int)this.getDelegate().getLength()];
                this.getDelegate().read(bytes);
                final String s = TextCodec.decode(bytes, "utf-8");
                // layout: magic (8), version (2), total length (10), block size (8), index width (1), alphabet
                this.totalLength = Long.parseLong(s.substring(10, 20).trim());
                this.blockSize = Integer.parseInt(s.substring(20, 28).trim());
                this.indexWidth = Integer.parseInt(s.substring(28, 29));
                this.alphabet = s.substring(29, s.length()).trim();
                // The header stream is closed and forgotten here; getDelegate opens it again when
                // it is needed.
                this.getDelegate().close();
                this.delegate = null;
                return true;
            }
            this.totalLength = 0L;
            this.blockSize = 131072;
            this.indexWidth = 5;
            this.alphabet = "0123456789";
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public final InputStream openInputStream() throws IOException {
        return this;
    }

    /**
     * Moves the split stream to targetPosition and returns it, or returns null at or past totalLength.
     * With 131072-byte blocks, targetPosition 300000 selects block 2, and the skip is 300000 - 262144 =
     * 37856.
     */
    public final InputStream getBlockStream() throws IOException {
        this.reopen();
        final int targetBlock = (int)(this.targetPosition / this.blockSize);
        final int currentBlock = (int)(super.position / this.blockSize);
        if (this.targetPosition >= this.totalLength) {
            return null;
        }
        // the open block is reused only when moving forward inside it
        if (this.inputStream == null || super.position > this.targetPosition || currentBlock != targetBlock || (super.position != 0L && super.position % this.blockSize == 0L)) {
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            this.inputStream = this.openSplitAt(targetBlock);
            // A freshly opened split starts at its byte 0, so the offset inside the block is
            // skipped.
            this.inputStream.skip(this.targetPosition - targetBlock * this.blockSize);
        }
        else if (this.targetPosition - super.position != 0L) {
            // For a forward move inside the same block, only the gap is skipped.
            this.inputStream.skip(this.targetPosition - super.position);
        }
        // Keeps targetPosition and the base position equal, so the next call can take the reuse path.
        this.setPosition(this.targetPosition);
        return this.inputStream;
    }

    public final boolean canRead() throws IOException {
        return this.getDelegate().canRead();
    }

    public final boolean isDirectory() throws IOException {
        return false;
    }

    /**
     * Reflects whether the header loaded at construction; writing does not change it.
     */
    public final boolean exists() throws IOException {
        return this.headerLoaded;
    }

    public final void createNewFile() throws IOException {
    }

    public final long getLength() {
        return this.totalLength;
    }

    /**
     * Created once and reused until close() clears it, so all writes share one current split.
     */
    public OutputStream openOutputStream() throws IOException {
        if (this.outputStream == null) {
            this.outputStream = new OutputStream() {
                public OutputStream current;
                public ResourceStream currentFile;
                // Number of the split current writes into; -1 means none is open.
                public int currentIndex;

                {
                    this.current = null;
                    this.currentFile = null;
                    this.currentIndex = -1;
                }

                private OutputStream openCurrent() throws IOException {
                    // Picks the split that byte totalLength falls into: at totalLength 131072 with
                    // 131072-byte blocks, split 1 is opened.
                    final int index = (int)(SparseFile.this.totalLength / SparseFile.this.blockSize);
                    if (index != this.currentIndex) {
                        ResourceStream splitFile = null;
                        try {
                            this.currentIndex = index;
                            final String name = SparseFile.this.getBaseName() + "." + SparseFile.this.indexSuffix(this.currentIndex) + ".split";

                            // The previous split is flushed and closed before the next one opens;
                            // errors there are ignored.
                            if (this.current != null) {
                                try {
                                    this.current.flush();
                                    this.current = null;
                                    this.currentFile.close();
                                }
                                catch (IOException ex) {}
                            }
                            splitFile = ConnectionFactory.open(name);
                            if (!splitFile.exists()) {
                                splitFile.createNewFile();
                            }
                            this.currentFile = splitFile;
                            this.current = this.currentFile.openOutputStream();
                        }
                        catch (IOException ex2) {
                            ex2.printStackTrace();
                            // the next write tries this split again
                            this.currentIndex = -1;
                            throw ex2;
                        }
                    }
                    return this.current;
                }

                public void write(final int value) throws IOException {
                    this.openCurrent().write(value);
                    // totalLength grows only after the byte is written, so openCurrent chose the
                    // split by that byte's own position.
                    SparseFile.this.totalLength++;
                }

                // Finishes the current split, then writes the header text through the delegate
                // with the final totalLength, in the field widths readHeader parses.
                public void close() throws IOException {
                    if (this.current != null) {
                        this.current.flush();
                        this.current = null;
                        if (this.currentFile != null) {
                            this.currentFile.close();
                        }
                    }
                    final OutputStream outputStream = SparseFile.this.getDelegate().openOutputStream();
                    outputStream.write(("sparseft01" + padNumber(SparseFile.this.totalLength, 10) + padNumber(SparseFile.this.blockSize, 8) + padNumber(SparseFile.this.indexWidth, 1) + SparseFile.this.alphabet).getBytes("utf-8"));
                    outputStream.close();
                }

                // Left-pads with spaces to width; a longer value keeps only its last width
                // characters. padNumber(131072, 8) gives two spaces followed by 131072.
                private static String padNumber(final long value, final int width) {
                    String s = String.valueOf(value);
                    while (s.length() < width) {
                        s = " " + s;
                    }
                    return s.substring(s.length() - width);
                }

                public void flush() throws IOException {
                    if (this.current != null) {
                        this.current.flush();
                    }
                }

                public void write(final byte[] array) throws IOException {
                    if (array != null) {
                        this.write(array, 0, array.length);
                    }
                }

                public void write(final byte[] array, int offset, int len) throws IOException {
                    while (len > 0) {
                        final OutputStream openCurrent = this.openCurrent();
                        // Writes at most the room left in the current block. With 131072-byte
                        // blocks, totalLength 131000 and len 500, 72 bytes finish split 0 and the
                        // next pass writes the remaining 428 to split 1.
                        final int min = Math.min(len, (int)((this.currentIndex + 1) * SparseFile.this.blockSize - SparseFile.this.totalLength));
                        openCurrent.write(array, offset, min);
                        offset += min;
                        len -= min;
                        SparseFile.this.totalLength += (long)min;
                    }
                }
            };
        }
        return this.outputStream;
    }

    public final boolean isFile() throws IOException {
        return true;
    }

    public final Vector listChildren() throws IOException {
        return null;
    }

    /**
     * Opens the .mul header only when no stream is held.
     */
    public final void reopen() throws IOException {
        if (this.delegate == null) {
            this.delegate = ConnectionFactory.open(this.toMulName(super.path), true);
        }
    }

    public final String toMulName(final String str) {
        return stripScheme(str) + ".mul";
    }

    public static String stripScheme(final String s) {
        if (s.startsWith("sparse://")) {
            return s.substring("sparse://".length());
        }
        return s;
    }

    public final ResourceStream childOf(final String s) throws IOException {
        return null;
    }

    /**
     * The header's file name without .mul.
     */
    public final String getName() throws IOException {
        final String name = this.getDelegate().getName();
        return name.substring(0, name.length() - ".mul".length());
    }

    /**
     * The header's path less ".mul", as a sparse:// path that opens this file again.
     */
    public final String getPath() throws IOException {
        final String path = this.getDelegate().getPath();
        return "sparse://" + path.substring(0, path.length() - ".mul".length());
    }

    public FileSystem getFileSystem() {
        return SparseProvider.getInstance();
    }

    public final ResourceStream getDelegate() {
        if (this.delegate == null) {
            try {
                this.reopen();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return this.delegate;
    }

    /**
     * Writable only while no header exists yet.
     */
    public boolean canWrite() throws IOException {
        if (!this.getDelegate().exists()) {
            return true;
        }
        return false;
    }

    public final boolean isReadable() {
        return false;
    }

    /**
     * A negative count closes and reopens first, so the position is rebuilt from a fresh state.
     * The return value is the distance actually moved: a target at or past totalLength does not
     * move, so it gives 0.
     */
    public long skip(final long count) throws IOException {
        final long position = super.position;
        if (count < 0L) {
            this.close();
            this.reopen();
        }
        this.moveTo(position + count);
        return super.position - position;
    }

    public final void moveTo(final long target) throws IOException {
        // Targets past the end are clamped to totalLength, where getBlockStream returns null
        // without moving.
        if (target <= this.totalLength) {
            this.targetPosition = target;
        }
        else {
            this.targetPosition = this.totalLength;
        }
        this.getBlockStream();
    }

    public final String getBaseName() {
        if (this.baseName == null) {
            try {
                this.baseName = this.getDelegate().getPath();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            this.baseName = this.baseName.substring(0, this.baseName.length() - ".mul".length());
        }
        return this.baseName;
    }

    /**
     * Writes index in base alphabet.length, keeping only the lowest indexWidth digits. With
     * alphabet "abc" and width 3, index 7 gives digits 1, then 2, then 0, so the suffix is "acb".
     */
    public final String indexSuffix(final int index) {
        final int length = this.alphabet.length();
        int i = index;
        String str = "";
        for (int digit = 0; digit < this.indexWidth; digit++) {
            str = this.alphabet.charAt(i % length) + str;
            i /= length;
        }
        return str;
    }

    public final ResourceStream openSplitAt(final int index) throws IOException {
        return ConnectionFactory.open(this.splitName(index), true);
    }

    /**
     * Reads one byte from the split stream that getBlockStream positioned, then advances the
     * position by one.
     */
    public int read() throws IOException {
        final InputStream stream = this.getBlockStream();
        if (stream == null) {
            return -1;
        }
        final int read = stream.read();
        this.setPosition(super.position + 1L);
        return read;
    }

    /**
     * Calls readChunk until len is filled or a call reads nothing. It returns the total, or the
     * last count (0 or -1) when nothing was read.
     */
    public int read(final byte[] array, int offset, int len) throws IOException {
        int total = 0;
        int count;
        for (count = this.readChunk(array, offset, len); count > 0 && len - count > 0; count = this.readChunk(array, offset, len)) {
            total += count;
            len -= count;
            offset += count;
        }
        if (count > 0) {
            total += count;
        }
        else if (total == 0) {
            return count;
        }
        return total;
    }

    public final int readChunk(final byte[] array, final int offset, int len) throws IOException {
        if (this.isDirectory()) {
            return -1;
        }
        // A null stream means the position has reached totalLength.
        if (this.getBlockStream() == null) {
            return -1;
        }
        if (len - offset > array.length) {
            len = array.length - offset;
        }
        if (len == 0) {
            return 0;
        }
        // This second getBlockStream call finds the positions equal and returns the same stream
        // without skipping, except at a block boundary, where it opens the split again.
        final int read = this.getBlockStream().read(array, offset, len);
        if (read > 0) {
            // Advancing both positions by read lets the next getBlockStream find them equal.
            this.setPosition(super.position + read);
        }
        return read;
    }

    public final void setPosition(final long position) {
        this.targetPosition = position;
        super.setPosition(position);
    }

    /**
     * The writer is closed before the delegate because its close writes the header through
     * getDelegate; afterwards the position returns to 0.
     */
    public void close() throws IOException {
        if (this.inputStream != null) {
            this.inputStream.close();
            this.inputStream = null;
        }
        if (this.outputStream != null) {
            this.outputStream.close();
            this.outputStream = null;
        }
        if (this.delegate != null) {
            this.delegate.close();
            this.delegate = null;
        }
        this.inputStream = null;
        this.delegate = null;
        this.setPosition(0L);
    }

    public final void deleteFile() throws IOException {
        try {
            this.getDelegate().deleteFile();
        }
        catch (IOException ex) {}
        // Number of splits, rounded up: 300000 bytes in 131072-byte blocks fill 2 splits and need
        // one more, so 3.
        int count = (int)(this.totalLength / this.blockSize);
        if (count * this.blockSize < this.totalLength) {
            ++count;
        }
        // A failed deletion of one split is ignored, so the remaining splits are still attempted.
        for (int i = 0; i < count; ++i) {
            final ResourceStream split = this.openSplitAt(i);
            try {
                split.deleteFile();
            }
            catch (IOException ex2) {}
            split.close();
        }
    }
}
