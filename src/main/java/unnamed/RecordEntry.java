/*
 * Represents one dictionary record whose first entry is known at construction, while the rest are
 * read lazily from the store's stream. advance grows the byte length of the area that starts at
 * offset. getEntries reads and parses that area on first use, and release drops the parsed entries
 * again. getDefinition reads the same range and turns it into text according to the store's
 * format.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class RecordEntry extends DictEntry implements Cacheable
{
    public int offset;
    public int length;
    public boolean loaded;
    public Vector items;
    
    public RecordEntry(final Store store, final int n, final byte[] array, final int n2, final int n3, final int n4, final int n5, final int offset) throws UnsupportedEncodingException {
        this.loaded = false;
        // Element 0 is the entry built from the constructor's bytes; release and elementAt rely on
        // it being present.
        this.items = new Vector();
        this.setDict(store);
        this.items.addElement(new StoredEntry(this, this.items.size(), array, n2, n3, n4, n5));
        this.offset = offset;
        // Only advance raises the length, so it must run before getEntries or getDefinition reads
        // anything.
        this.length = 0;
    }
    
    public final String getName() {
        return ((StoredEntry)this.items.elementAt(0)).getName();
    }
    
    public final String toString() {
        return this.getName();
    }
    
    public final Store getStore() {
        return (Store)this.getDict();
    }
    
    public final byte[] getData() {
        return ((StoredEntry)this.items.elementAt(0)).data;
    }
    
    public final Vector getEntries() {
        if (!this.loaded) {
            try {
                this.readEntries();
            }
            catch (IOException ex) {
                // loaded stays false after a failure, so the next call retries; this call returns
                // only the entries already held.
                ex.printStackTrace();
            }
        }
        return this.items;
    }
    
    public final void release() {
        this.loaded = false;
        final Object first = this.items.elementAt(0);
        this.items.removeAllElements();
        this.items.addElement(first);
    }
    
    private void readEntries() throws IOException {
        final byte[] array = new byte[this.length];
        this.getStore().getStream().moveTo(this.offset);
        // Only the count actually read is parsed, so a short read leaves the tail unparsed.
        this.parseEntries(array, this.getStore().getStream().read(array));
        this.loaded = true;
    }
    
    // each entry is a zero-terminated name followed by two 4-byte values
    private void parseEntries(final byte[] array, final int n) {
        int n2 = 0;
        // Example: with bytes "ab", 0, then eight value bytes, the zero at 2 moves i to 3. The
        // values come from 3 and 7, the name length is 3 - 0 - 1 = 2, and the next name starts at
        // 11. The bound n - 8 keeps both reads inside the data.
        for (int i = 0, n3 = n - 8; i < n3; ++i) {
            if (array[i] == 0) {
                ++i;
                final int offset = BlockIndex.readInt(i, array);
                final int n5 = BlockIndex.readInt(i + 4, array);
                this.items.addElement(new StoredEntry(this, this.items.size(), array, n2, i - n2 - 1, offset, n5));
                i = n2 = i + 8;
            }
        }
    }
    
    private Object elementAt(final int n) {
        // Index 0 never triggers the lazy read.
        if (n >= 1) {
            return this.getEntries().elementAt(n);
        }
        return this.items.elementAt(0);
    }
    
    public final StoredEntry getItem(final int n) {
        return (StoredEntry)this.elementAt(n);
    }
    
    public final void advance(final int n) {
        // The 9 covers the zero terminator and the two 4-byte values that follow a name of n
        // bytes.
        this.length += n + 9;
    }
    
    public final Payload getDefinition() {
        if (this.getStore().isEncoded()) {
            return new TextPayload(Store.decode(this.getStore().readBytes(this.offset, this.length)));
        }
        if (this.getStore().isHtml) {
            String s;
            // If UTF-8 is unavailable, the platform default charset is used instead.
            try {
                s = new String(this.getStore().readBytes(this.offset, this.length), "utf-8");
            }
            catch (UnsupportedEncodingException ex) {
                s = new String(this.getStore().readBytes(this.offset, this.length));
            }
            return new TextPayload(new HtmlStripper(s.toCharArray()).toText());
        }
        return new TextPayload(this.getStore().readBytes(this.offset, this.length));
    }
}
