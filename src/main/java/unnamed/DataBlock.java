package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * A block of a text dictionary: a byte range of its file, named by its first key. Its entries are
 * its lines, read and sorted on first use; release() drops them and the next use reads them again.
 */
public final class DataBlock extends DictEntry implements Cacheable {
    private final byte[] key;
    private final int offset;
    private final int length;
    private Vector entries;

    public DataBlock(LazyDictionary dict, byte[] key, int offset, int length) {
        setDict(dict);
        this.key = key;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Takes lines already read, in their order, as the entries.
     */
    public void setLines(TextTable lines) {
        entries = new Vector();
        for (int i = 0; i < lines.count(); i++) {
            entries.addElement(new Line(this, lines, i));
        }
    }

    /**
     * The definition of the first key, which names the block.
     */
    public Payload getDefinition() {
        Vector lines = getEntries();
        return (lines.size() > 0) ? ((DictEntry) lines.elementAt(0)).getDefinition() : null;
    }

    public byte[] getData() {
        return key;
    }

    public String getName() {
        return decode(key, getDict().encoding);
    }

    /**
     * On a read error the error is printed and no entries are given; the next use tries again.
     */
    public Vector getEntries() {
        if (entries == null) {
            try {
                byte[] data = new byte[length];
                ResourceStream file = getDict().source;
                file.moveTo(offset);
                TextTable lines = new TextTable(data, 0, file.read(data), getDict().encoding, '\t');
                lines.lazyUnescape = true;
                lines.sort();
                setLines(lines);
            } catch (IOException e) {
                e.printStackTrace();
                return new Vector();
            }
        }
        return entries;
    }

    public void release() {
        entries = null;
    }

    private static String decode(byte[] bytes, String encoding) {
        try {
            return TextCodec.decode(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /**
     * One line of a block: its key names it and its value is the definition.
     */
    static final class Line extends DictEntry {
        private final byte[] key;
        private final TextTable lines;
        private final int index;

        Line(DataBlock block, TextTable lines, int index) {
            setDict(block.getDict());
            this.key = lines.getKey(index);
            this.lines = lines;
            this.index = index;
        }

        public Payload getDefinition() {
            return new ByteArrayUtil(lines.getValueBytes(index), getDict().encoding);
        }

        public byte[] getData() {
            return key;
        }

        public String getName() {
            return decode(key, getDict().encoding);
        }

        public String toString() {
            return getName();
        }
    }
}
