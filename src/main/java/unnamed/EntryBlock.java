/*
 * A dictionary entry for a byte range of its DictFile's source, whose records are loaded only on
 * demand. getEntries reads length bytes at offset, splits them with RecordIndex and wraps each
 * record as an EncodedSlice. release drops them, so the next getEntries reads the range again.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class EntryBlock extends DictEntry implements Cacheable {
    private int offset;
    private int length;
    private boolean parsed;
    public Vector entries;
    public byte[] rawData;

    public EntryBlock(final DictFile dict, final byte[] rawData, final int offset, final int length) {
        super();
        this.entries = new Vector();
        this.setDict(dict);
        this.rawData = rawData;
        this.offset = offset;
        this.length = length;
        this.parsed = false;
    }

    public final DictFile getContainer() {
        return (DictFile)this.getDict();
    }

    public final Payload getDefinition() {
        return null;
    }

    public final byte[] getData() {
        return this.rawData;
    }

    /**
     * Decodes the key bytes with the dictionary's encoding, and falls back to the platform default
     * charset when that encoding is unsupported.
     */
    public final String getName() {
        try {
            return TextCodec.decode(this.rawData, this.getDict().encoding);
        }
        catch (UnsupportedEncodingException ex) {
            return new String(this.rawData);
        }
    }

    public final String toString() {
        return this.getName();
    }

    /**
     * A failed parse is printed and leaves parsed false, so the next call tries again.
     */
    public final Vector getEntries() {
        if (!this.parsed) {
            try {
                this.parseEntries();
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return this.entries;
    }

    /**
     * Clears the records and the flag, freeing them until the next getEntries rebuilds them.
     */
    public final void release() {
        this.parsed = false;
        this.entries.removeAllElements();
    }

    private void parseEntries() throws IOException {
        if (this.parsed) {
            return;
        }
        final byte[] array = new byte[this.length];
        this.getDict().source.moveTo(this.offset);
        this.getDict().source.read(array);
        final RecordIndex recordIndex = new RecordIndex(array, this.getDict().encoding);
        for (int i = 0; i < recordIndex.size(); ++i) {
            this.entries.addElement(new EncodedSlice(this, this.entries.size(), recordIndex.getRecordBytes(i), recordIndex.getDataOffset(i), recordIndex.getDataLength(i)));
        }
        // Set only after every record is added, so an exception during the read leaves the block
        // unparsed.
        this.parsed = true;
    }
}
