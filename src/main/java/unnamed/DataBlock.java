package unnamed;

import java.util.Vector;

// PLACEHOLDER (issue 7)
public final class DataBlock extends DictEntry implements Cacheable {
    private final byte[] key;

    public DataBlock(LazyDictionary dict, byte[] key, int offset, int length) {
        setDict(dict);
        this.key = key;
    }

    public void setLines(TextTable lines) {
    }

    public Payload newDecoder() {
        return null;
    }

    public byte[] getData() {
        return key;
    }

    public String getName() {
        return new String(key);
    }

    public Vector getEntries() {
        return new Vector();
    }

    public void release() {
    }
}
