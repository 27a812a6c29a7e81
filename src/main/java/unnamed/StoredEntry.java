package unnamed;

// PLACEHOLDER (issue 6)
public final class StoredEntry extends DictEntry {
    public byte[] keyBytes;
    public byte[] data;
    public int offset;
    public int length;

    public StoredEntry(RecordEntry group, int index, byte[] array, int start, int keyLength, int offset, int length) {
        setDict(group.getDict());
        this.keyBytes = new byte[keyLength];
        System.arraycopy(array, start, this.keyBytes, 0, keyLength);
        this.data = this.keyBytes;
        this.offset = offset;
        this.length = length;
    }

    public Payload newDecoder() {
        return null;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return new String(data);
    }
}
