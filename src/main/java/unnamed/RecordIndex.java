/*
 * Indexes lines of the form key, tab, number, tab, number in a byte range, decoding each number
 * from base64 digits and recording where each key sits. The constructor does all the parsing. The
 * accessors then read records by position, and key positions are indexes into the caller's array,
 * which the object keeps rather than copies. maxRecords caps the count, so a caller can look at
 * just the first few lines of a sample.
 */
package unnamed;

import java.util.Vector;

public final class RecordIndex {
    public Vector records = new Vector();
    /**
     * This is the caller's array; records point into it, so changing the array later changes what
     * getRecordBytes returns.
     */
    private byte[] data;

    /**
     * Marks bytes outside the base64 alphabet in decodeTable.
     */
    public static int UNKNOWN_VALUE = 100;

    // Maps a byte to its base64 digit value
    public static int[] decodeTable = {
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, 62, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, 63, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE,
            UNKNOWN_VALUE, UNKNOWN_VALUE, UNKNOWN_VALUE};

    /**
     * Copies the key out of data; an empty key returns a fresh empty array without touching data.
     */
    public final byte[] getRecordBytes(int index) {
        Record record = (Record) this.records.elementAt(index);
        if (record.length <= 0) {
            return new byte[0];
        }

        byte[] byteData = new byte[record.length];
        ByteArrayUtil.copy(this.data, record.start, byteData, 0, record.length);
        return byteData;
    }

    public final int getDataOffset(int index) {
        return Record.getDataOffset((Record) this.records.elementAt(index));
    }

    public final int getDataLength(int index) {
        return Record.getDataLength((Record) this.records.elementAt(index));
    }

    public final int size() {
        return this.records.size();
    }

    /**
     * Absolute index into data of the line's first byte, including any offset passed to the
     * constructor.
     */
    public final int getLineStart(int index) {
        return ((Record) this.records.elementAt(index)).start;
    }

    /**
     * Indexes the whole array with no cap on the record count.
     */
    public RecordIndex(byte[] bytes, String encoding) {
        this(bytes, 0, bytes.length, encoding);
    }

    private RecordIndex(byte[] bytes, int offset, int length, String encoding) {
        this(bytes, offset, length, encoding, Integer.MAX_VALUE);
    }

    // Parses lines of the form key<TAB>number<TAB>number, the numbers written in base64 digits
    public RecordIndex(byte[] data, int offset, int length, String encoding, int maxRecords) {
        this.data = data;
        // end is inclusive; a zero length leaves end below offset, so nothing is scanned and no
        // record is made.
        int end = (offset + length) - 1;
        int lineStart = offset;
        int firstTab = -1;
        int secondTab = -1;
        int recordCount = 0;
        int tabCount = 0;
        // The scan stops once maxRecords lines are taken. A record always resets the tab state, so
        // the trailing check then adds nothing and the count never exceeds maxRecords.
        for (int pos = offset; pos <= end && recordCount < maxRecords; pos++) {
            // Only the first two tabs delimit fields; a later tab on the line is scanned as part
            // of the second number.
            if (tabCount < 2 && data[pos] == 9) {
                if (++tabCount == 1) {
                    firstTab = pos;
                } else if (tabCount == 2) {
                    secondTab = pos;
                }
            } else if (data[pos] == 10) {
                int lineEnd = pos;
                // A line with fewer than two tabs is dropped but still resets the state for the
                // next line.
                if (firstTab != -1 && secondTab != -1) {
                    int dataOffset = decodeNumber(data, firstTab + 1, secondTab - 1);
                    int dataLength = decodeNumber(data, secondTab + 1, lineEnd - 1);
                    // The key length is the distance from the line start to the first tab, so a
                    // line that starts with a tab has an empty key.
                    this.records.addElement(new Record(lineStart, firstTab - lineStart, dataOffset, dataLength));
                    recordCount++;
                }
                lineStart = pos + 1;
                secondTab = -1;
                firstTab = -1;
                tabCount = 0;
            }
        }
        // A last line without a newline is still taken if it has both tabs; its second number runs
        // to the last byte scanned.
        if (lineStart < end && firstTab != -1 && secondTab != -1) {
            int dataOffset = decodeNumber(data, firstTab + 1, secondTab - 1);
            int dataLength = decodeNumber(data, secondTab + 1, end);
            this.records.addElement(new Record(lineStart, firstTab - lineStart, dataOffset, dataLength));
        }
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255, letting it index the 256-entry decodeTable.
     */
    private static int unsignedByte(byte value) {
        if (value >= 0) {
            return value;
        }
        return 256 + value;
    }

    /**
     * Reads digits from the last byte backward, six bits per digit, so the last digit is the least
     * significant: "Bc" gives 1 << 6 | 28 = 92. An empty range gives 0. A byte outside the
     * alphabet is ORed in as 100 at its place instead of stopping the parse. A sixth digit lands
     * at shift 30 and overflows into the sign bit; a seventh shifts by 36, which Java reduces to
     * 4.
     */
    private static int decodeNumber(byte[] bytes, int from, int to) {
        int result = 0;
        int shift = 0;
        for (int pos = to; pos >= from; pos--) {
            result |= decodeTable[unsignedByte(bytes[pos])] << shift;
            shift += 6;
        }
        return result;
    }
}
