package unnamed;

/**
 * Decodes the literal/length and distance codes of one compressed block (RFC 1951 3.2.5) into the
 * window of its InflateBlocks, with the tables InflateTree built. When input or window room runs
 * out it saves its place and returns, and carries on at the next proceed.
 */
public final class InflateCodes {
    // decoding modes
    private static final int LENGTH = 0; // next literal/length code
    private static final int LENGTH_EXTRA = 1;
    private static final int DISTANCE = 2; // next distance code
    private static final int DISTANCE_EXTRA = 3;
    private static final int COPY = 4; // length bytes from distance back, or the literal if 0
    private static final int BAD = 5;

    private static final int[] mask = {0x0000, 0x0001, 0x0003, 0x0007, 0x000f, 0x001f, 0x003f,
            0x007f, 0x00ff, 0x01ff, 0x03ff, 0x07ff, 0x0fff, 0x1fff, 0x3fff, 0x7fff, 0xffff};

    private int mode;
    private int lengthBits;
    private int distanceBits;
    private int[] lengthTable;
    private int lengthIndex;
    private int[] distanceTable;
    private int distanceIndex;

    // the table being looked in, its first entry and the bits it is indexed by
    private int[] table;
    private int tableIndex;
    private int need;

    // extra bits still to read
    private int extra;
    private int length;
    private int distance;
    private int literal;

    public void init(int bl, int bd, int[] tl, int tlIndex, int[] td, int tdIndex) {
        this.mode = LENGTH;
        this.lengthBits = bl;
        this.distanceBits = bd;
        this.lengthTable = tl;
        this.lengthIndex = tlIndex;
        this.distanceTable = td;
        this.distanceIndex = tdIndex;
        this.table = tl;
        this.tableIndex = tlIndex;
        this.need = bl;
    }

    /**
     * Returns 1 at the end of the block, -3 (with z.msg) for a bad code, else what s.flush gives
     * once input or output room ran out (r, -5 when nothing moved, becomes 0 on progress).
     */
    public int proceed(InflateBlocks s, ZStream z, int r) {
        int p = z.nextIn;
        int n = z.availIn;
        int b = s.bitBuffer;
        int k = s.bitCount;
        int q = s.windowWrite;
        int m = q < s.windowRead ? s.windowRead - q - 1 : s.windowSize - q;
        while (true) {
            if (mode == LENGTH || mode == DISTANCE) {
                // Fewer bits than the table's index do when the entry they reach is a code that
                // short: so the last code of the input is read without bytes after it.
                int e = tableIndex + (b & mask[need]);
                while (k < need && table[3 * e + 1] > k) {
                    if (n == 0) {
                        keep(s, z, p, n, b, k, q);
                        return s.flush(z, r);
                    }
                    r = 0;
                    n--;
                    b |= (z.input[p++] & 0xff) << k;
                    k += 8;
                    e = tableIndex + (b & mask[need]);
                }
                int op = table[3 * e];
                b >>>= table[3 * e + 1];
                k -= table[3 * e + 1];
                int value = table[3 * e + 2];
                if (op >= InflateTree.LINK) {
                    need = op - InflateTree.LINK;
                    tableIndex = value;
                    continue;
                }
                if (op == InflateTree.LITERAL && mode == LENGTH) {
                    literal = value;
                    length = 1;
                    distance = 0;
                    mode = COPY;
                } else if (op == InflateTree.END && mode == LENGTH) {
                    table = lengthTable;
                    tableIndex = lengthIndex;
                    need = lengthBits;
                    keep(s, z, p, n, b, k, q);
                    return 1;
                } else if (op >= InflateTree.BASE) {
                    extra = op - InflateTree.BASE;
                    if (mode == LENGTH) {
                        length = value;
                        mode = LENGTH_EXTRA;
                    } else {
                        distance = value;
                        mode = DISTANCE_EXTRA;
                    }
                } else {
                    z.msg = mode == LENGTH ? "invalid literal/length code" : "invalid distance code";
                    mode = BAD;
                }
            } else if (mode == LENGTH_EXTRA || mode == DISTANCE_EXTRA) {
                while (k < extra) {
                    if (n == 0) {
                        keep(s, z, p, n, b, k, q);
                        return s.flush(z, r);
                    }
                    r = 0;
                    n--;
                    b |= (z.input[p++] & 0xff) << k;
                    k += 8;
                }
                if (mode == LENGTH_EXTRA) {
                    length += b & mask[extra];
                    table = distanceTable;
                    tableIndex = distanceIndex;
                    need = distanceBits;
                    mode = DISTANCE;
                } else {
                    distance += b & mask[extra];
                    table = lengthTable;
                    tableIndex = lengthIndex;
                    need = lengthBits;
                    mode = COPY;
                    // no further back than the stream's start: what went out plus what waits
                    if (distance > z.totalOut + (q >= s.windowRead ? q - s.windowRead
                            : q + s.windowSize - s.windowRead)) {
                        z.msg = "invalid distance too far back";
                        mode = BAD;
                    }
                }
                b >>>= extra;
                k -= extra;
            } else if (mode == COPY) {
                while (length > 0) {
                    if (m == 0) {
                        // wrap the window, else hand its bytes out to make room
                        if (q == s.windowSize && s.windowRead != 0) {
                            q = 0;
                            m = q < s.windowRead ? s.windowRead - q - 1 : s.windowSize - q;
                        }
                        if (m == 0) {
                            s.windowWrite = q;
                            r = s.flush(z, r);
                            q = s.windowWrite;
                            m = q < s.windowRead ? s.windowRead - q - 1 : s.windowSize - q;
                            if (q == s.windowSize && s.windowRead != 0) {
                                q = 0;
                                m = q < s.windowRead ? s.windowRead - q - 1 : s.windowSize - q;
                            }
                            if (m == 0) {
                                keep(s, z, p, n, b, k, q);
                                return s.flush(z, r);
                            }
                        }
                    }
                    r = 0;
                    if (distance == 0) {
                        s.window[q] = (byte) literal;
                    } else {
                        int f = q - distance;
                        s.window[q] = s.window[f < 0 ? f + s.windowSize : f];
                    }
                    q++;
                    m--;
                    length--;
                }
                table = lengthTable;
                tableIndex = lengthIndex;
                need = lengthBits;
                mode = LENGTH;
            } else {
                keep(s, z, p, n, b, k, q);
                return s.flush(z, -3);
            }
        }
    }

    // hands the local state back to s and z
    private static void keep(InflateBlocks s, ZStream z, int p, int n, int b, int k, int q) {
        s.bitBuffer = b;
        s.bitCount = k;
        z.availIn = n;
        z.totalIn += p - z.nextIn;
        z.nextIn = p;
        s.windowWrite = q;
    }
}
