package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Byte key helpers, and the Payload of an entry's definition bytes in its dictionary's charset.
 */
public final class ByteArrayUtil implements Payload {
    private final byte[] data;
    private final String encoding;

    public ByteArrayUtil(byte[] data, String encoding) {
        this.data = (data == null) ? new byte[0] : data;
        this.encoding = encoding;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The definition text in the dictionary's charset, or the platform's when that is unknown.
     */
    public String getText() {
        try {
            return TextCodec.decode(data, encoding);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /**
     * Keys compare as the dictionaries' indexes are sorted: ASCII letters without case first,
     * then the bytes as unsigned values, so "Apple" sorts next to "apple".
     */
    public static int compare(byte[] a, byte[] b) {
        int d = compareFolded(a, b);
        if (d != 0) {
            return d;
        }
        for (int i = 0; i < a.length; i++) {
            d = (a[i] & 0xff) - (b[i] & 0xff);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    public static int compare(DictEntry a, DictEntry b) {
        return compare(a.getData(), b.getData());
    }

    private static int compareFolded(byte[] a, byte[] b) {
        int len = Math.min(a.length, b.length);
        for (int i = 0; i < len; i++) {
            int d = lower(a[i]) - lower(b[i]);
            if (d != 0) {
                return d;
            }
        }
        return a.length - b.length;
    }

    private static int lower(byte c) {
        int v = c & 0xff;
        return (v >= 'A' && v <= 'Z') ? v + ('a' - 'A') : v;
    }

    /**
     * Binary search over entries sorted by compare; the index of the key when it is there. Else,
     * for pages, the last page whose first key comes before it (-1 when none does); for entries,
     * the first entry that equals it but for ASCII case, else the first entry after it, or the
     * last entry when none comes after (-1 when empty).
     */
    public static int findIndex(Vector entries, byte[] key, boolean pages) {
        int low = 0;
        int high = entries.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int c = compare(((DictEntry) entries.elementAt(mid)).getData(), key);
            if (c < 0) {
                low = mid + 1;
            } else if (c > 0) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        while (!pages && low > 0 && compareFolded(((DictEntry) entries.elementAt(low - 1)).getData(), key) == 0) {
            low--;
        }
        return pages ? high : Math.min(low, entries.size() - 1);
    }

    public static boolean startsWith(byte[] data, byte[] prefix) {
        if (data == null || prefix == null || data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }
}
