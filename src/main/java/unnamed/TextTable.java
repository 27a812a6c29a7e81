package unnamed;

// PLACEHOLDER (issue 7)
public final class TextTable {
    public boolean lazyUnescape = false;

    public TextTable(byte[] data, int offset, int length, String encoding, char separator) {
        this(data, offset, length, encoding, Integer.MAX_VALUE, separator);
    }

    public TextTable(byte[] data, int offset, int length, String encoding, int maxRecords, char separator) {
    }

    public int count() {
        return 0;
    }

    public byte[] getRecord(int i) {
        return new byte[0];
    }

    public byte[] getValueBytes(int i) {
        return new byte[0];
    }

    public int getOffset(int i) {
        return 0;
    }

    public void sort() {
    }
}
