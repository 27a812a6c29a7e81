package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * The lines of a text dictionary in a byte range: key, separator, value. A line without the
 * separator is all key with an empty value; empty lines are skipped and a CR before the LF is
 * dropped. The separator and line ends are the same single bytes in every charset read here, so
 * the lines are split without decoding.
 */
public final class TextTable {
    /**
     * When set, \n, \t and \\ in a value become a line break, a tab and a backslash as the value
     * is read.
     */
    public boolean lazyUnescape = false;

    private final byte[] data;
    private final int offset;
    private final String encoding;
    private int count = 0;
    /**
     * Per record, in the order sort() leaves them: where its line starts, where its separator
     * is (the line's end when it has none) and where its line ends.
     */
    private int[] starts = new int[16];
    private int[] seps = new int[16];
    private int[] ends = new int[16];

    public TextTable(byte[] data, int offset, int length, String encoding, char separator) {
        this(data, offset, length, encoding, Integer.MAX_VALUE, separator);
    }

    /**
     * Reads at most maxRecords lines.
     */
    public TextTable(byte[] data, int offset, int length, String encoding, int maxRecords, char separator) {
        this.data = data;
        this.offset = offset;
        this.encoding = encoding;
        int end = offset + length;
        for (int pos = offset; pos < end && count < maxRecords; ) {
            int lineEnd = pos;
            int sep = -1;
            while (lineEnd < end && data[lineEnd] != '\n') {
                if (sep < 0 && data[lineEnd] == separator) {
                    sep = lineEnd;
                }
                lineEnd++;
            }
            int valueEnd = (lineEnd > pos && data[lineEnd - 1] == '\r') ? lineEnd - 1 : lineEnd;
            if (valueEnd > pos) {
                add(pos, (sep < 0) ? valueEnd : sep, valueEnd);
            }
            pos = lineEnd + 1;
        }
    }

    private void add(int start, int sep, int end) {
        if (count == starts.length) {
            starts = grow(starts);
            seps = grow(seps);
            ends = grow(ends);
        }
        starts[count] = start;
        seps[count] = sep;
        ends[count] = end;
        count++;
    }

    private static int[] grow(int[] a) {
        int[] b = new int[a.length * 2];
        System.arraycopy(a, 0, b, 0, a.length);
        return b;
    }

    public int count() {
        return count;
    }

    /**
     * The key of record i.
     */
    public byte[] getKey(int i) {
        return copy(starts[i], seps[i]);
    }

    /**
     * The value of record i, empty when its line has no separator.
     */
    public byte[] getValueBytes(int i) {
        byte[] value = copy(Math.min(seps[i] + 1, ends[i]), ends[i]);
        if (!lazyUnescape) {
            return value;
        }
        for (int j = 0; j < value.length; j++) {
            if (value[j] == '\\') {
                // Decoded first: in Shift_JIS the backslash byte can be half of a character.
                try {
                    return TextCodec.encode(unescape(TextCodec.decode(value, encoding)), encoding);
                } catch (UnsupportedEncodingException e) {
                    return value;
                }
            }
        }
        return value;
    }

    private static String unescape(String s) {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            char n = (i + 1 < s.length()) ? s.charAt(i + 1) : 0;
            if (c == '\\' && (n == 'n' || n == 't' || n == '\\')) {
                sb.append(n == 'n' ? '\n' : n == 't' ? '\t' : '\\');
                i++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Where record i's line starts, counted from the table's offset.
     */
    public int getOffset(int i) {
        return starts[i] - offset;
    }

    /**
     * Orders the records by key as ByteArrayUtil.compare does; equal keys keep their order.
     */
    public void sort() {
        byte[][] keys = new byte[count][];
        int[] order = new int[count];
        for (int i = 0; i < count; i++) {
            keys[i] = getKey(i);
            order[i] = i;
        }
        mergeSort(order, new int[count], keys, 0, count);
        int[] s = new int[count];
        int[] p = new int[count];
        int[] e = new int[count];
        for (int i = 0; i < count; i++) {
            s[i] = starts[order[i]];
            p[i] = seps[order[i]];
            e[i] = ends[order[i]];
        }
        starts = s;
        seps = p;
        ends = e;
    }

    private static void mergeSort(int[] a, int[] tmp, byte[][] keys, int from, int to) {
        if (to - from < 2) {
            return;
        }
        int mid = (from + to) >>> 1;
        mergeSort(a, tmp, keys, from, mid);
        mergeSort(a, tmp, keys, mid, to);
        int i = from;
        int j = mid;
        for (int k = from; k < to; k++) {
            if (j >= to || (i < mid && ByteArrayUtil.compare(keys[a[i]], keys[a[j]]) <= 0)) {
                tmp[k] = a[i++];
            } else {
                tmp[k] = a[j++];
            }
        }
        System.arraycopy(tmp, from, a, from, to - from);
    }

    private byte[] copy(int from, int to) {
        byte[] b = new byte[to - from];
        System.arraycopy(data, from, b, 0, b.length);
        return b;
    }
}
