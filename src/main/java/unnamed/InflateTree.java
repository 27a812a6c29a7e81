package unnamed;

/**
 * Builds the Huffman decoding tables of RFC 1951 (3.2.2) from code lengths. A table is a run of
 * int triples {op, bits, value} indexed by the next input bits (first bit lowest): bits is how many
 * bits the code uses, and op says what value is:
 * LITERAL (a literal byte, or a bit-length symbol 0..18), END (end of block), BAD (no such code),
 * BASE + e (a length or distance base with e extra bits), LINK + n (a 2^n-entry sub-table starting
 * at entry value, for codes longer than the root bits; bits is then the root bits).
 */
public final class InflateTree {
    public static final int LITERAL = 0;
    public static final int END = 1;
    public static final int BAD = 2;
    public static final int BASE = 16;
    public static final int LINK = 64;

    // bases and extra bits of length symbols 257..285 and distance symbols 0..29 (RFC 1951 3.2.5)
    private static final int[] lengthBase = new int[29];
    private static final int[] lengthExtra = new int[29];
    private static final int[] distBase = new int[30];
    private static final int[] distExtra = new int[30];

    // the fixed codes of block type 1: 9 root bits for literal/lengths, 5 for distances
    private static final int[] fixedLiterals = new int[3 << 9];
    private static final int[] fixedDistances = new int[3 << 5];

    // kinds of symbols a table decodes
    private static final int BIT_LENGTHS = 0;
    private static final int LITERALS = 1;
    private static final int DISTANCES = 2;

    static {
        for (int i = 0, base = 3; i < 28; base += 1 << lengthExtra[i++]) {
            lengthExtra[i] = i < 8 ? 0 : (i >> 2) - 1;
            lengthBase[i] = base;
        }
        lengthBase[28] = 258;
        for (int i = 0, base = 1; i < 30; base += 1 << distExtra[i++]) {
            distExtra[i] = i < 4 ? 0 : (i >> 1) - 1;
            distBase[i] = base;
        }
        int[] lengths = new int[288];
        for (int i = 0; i < 288; i++) {
            lengths[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
        }
        build(lengths, 0, 288, 9, LITERALS, fixedLiterals, 0);
        for (int i = 0; i < 32; i++) {
            lengths[i] = 5;
        }
        build(lengths, 0, 32, 5, DISTANCES, fixedDistances, 0);
    }

    public static int buildFixedTrees(int[] bl, int[] bd, int[][] tl, int[][] td) {
        bl[0] = 9;
        bd[0] = 5;
        tl[0] = fixedLiterals;
        td[0] = fixedDistances;
        return 0;
    }

    /**
     * The table of the 19 code length codes, one level of bb[0] (7) bits at hp entry tb[0].
     */
    public int buildBitLengthTree(int[] c, int[] bb, int[] tb, int[] hp, ZStream z) {
        tb[0] = 0;
        int used = build(c, 0, 19, bb[0], BIT_LENGTHS, hp, 0);
        if (used < 0) {
            z.msg = used == -1 ? "oversubscribed dynamic bit lengths tree"
                    : "incomplete dynamic bit lengths tree";
            return -3;
        }
        return 0;
    }

    /**
     * The literal/length table (bl[0] root bits) at hp entry tl[0] = 0, then the distance table
     * (bd[0] root bits) at td[0]. With 9 and 7 root bits no complete code needs more than 852 and
     * 400 entries, which fits hp's 1440.
     */
    public int buildDynamicTrees(int nl, int nd, int[] c, int[] bl, int[] bd, int[] tl, int[] td,
            int[] hp, ZStream z) {
        bl[0] = 9;
        bd[0] = 7;
        tl[0] = 0;
        int used = build(c, 0, nl, bl[0], LITERALS, hp, 0);
        if (used < 0) {
            z.msg = used == -1 ? "oversubscribed literal/length tree" : "incomplete literal/length tree";
            return -3;
        }
        td[0] = used;
        used = build(c, nl, nd, bd[0], DISTANCES, hp, used);
        if (used < 0) {
            z.msg = used == -1 ? "oversubscribed distance tree" : "incomplete distance tree";
            return -3;
        }
        return 0;
    }

    /**
     * Fills the table of the n code lengths at c[from] into hp from entry at on. Returns the
     * number of entries used, -1 for an oversubscribed code, -2 for an incomplete one (of
     * literal/length or distance codes, no code at all or a single one-bit code may be incomplete).
     */
    private static int build(int[] c, int from, int n, int root, int kind, int[] hp, int at) {
        int[] count = new int[16];
        for (int i = 0; i < n; i++) {
            count[c[from + i]]++;
        }
        int left = 1;
        int[] next = new int[16];
        for (int len = 1, code = 0; len < 16; len++) {
            left = (left << 1) - count[len];
            if (left < 0) {
                return -1;
            }
            code = (code + (len == 1 ? 0 : count[len - 1])) << 1;
            next[len] = code;
        }
        int codes = n - count[0];
        if (left > 0 && (kind == BIT_LENGTHS || codes > 1 || codes == 1 && count[1] == 0)) {
            return -2;
        }
        int size = 1 << root;
        for (int i = at; i < at + size; i++) {
            put(hp, i, BAD, root, 0);
        }
        // first pass: short codes into the root table, and the depth of each sub-table
        int[] reversed = new int[n];
        for (int i = 0; i < n; i++) {
            int len = c[from + i];
            if (len == 0) {
                continue;
            }
            int rev = 0;
            for (int j = 0, code = next[len]++; j < len; j++, code >>= 1) {
                rev = (rev << 1) | (code & 1);
            }
            reversed[i] = rev;
            if (len <= root) {
                for (int j = rev; j < size; j += 1 << len) {
                    entry(hp, at + j, i, len, kind);
                }
            } else {
                int e = at + (rev & (size - 1));
                int depth = hp[3 * e] >= LINK ? hp[3 * e] - LINK : 0;
                put(hp, e, LINK + Math.max(depth, len - root), root, 0);
            }
        }
        // place the sub-tables after the root table
        int end = at + size;
        for (int e = at; e < at + size; e++) {
            if (hp[3 * e] >= LINK) {
                hp[3 * e + 2] = end;
                end += 1 << (hp[3 * e] - LINK);
            }
        }
        // second pass: long codes into their sub-tables
        for (int i = 0; i < n; i++) {
            int len = c[from + i];
            if (len <= root) {
                continue;
            }
            int e = at + (reversed[i] & (size - 1));
            int sub = hp[3 * e + 2];
            for (int j = reversed[i] >>> root; j < 1 << (hp[3 * e] - LINK); j += 1 << (len - root)) {
                entry(hp, sub + j, i, len - root, kind);
            }
        }
        return end - at;
    }

    private static void entry(int[] hp, int e, int symbol, int bits, int kind) {
        if (kind == BIT_LENGTHS || (kind == LITERALS && symbol < 256)) {
            put(hp, e, LITERAL, bits, symbol);
        } else if (kind == LITERALS && symbol == 256) {
            put(hp, e, END, bits, 0);
        } else if (kind == LITERALS && symbol - 257 < 29) {
            put(hp, e, BASE + lengthExtra[symbol - 257], bits, lengthBase[symbol - 257]);
        } else if (kind == DISTANCES && symbol < 30) {
            put(hp, e, BASE + distExtra[symbol], bits, distBase[symbol]);
        } else {
            put(hp, e, BAD, bits, 0);
        }
    }

    private static void put(int[] hp, int e, int op, int bits, int value) {
        hp[3 * e] = op;
        hp[3 * e + 1] = bits;
        hp[3 * e + 2] = value;
    }
}
