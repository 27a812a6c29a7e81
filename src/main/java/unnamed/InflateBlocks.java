/*
 * Decodes the block layer of a DEFLATE stream into a circular output window, then copies window
 * bytes to the output buffer of the caller's ZStream. proceed is a resumable state machine keyed
 * on mode. It caches the input and window positions in locals and pulls input bytes into a bit
 * buffer as each step needs them. When input or window room runs out, it writes the locals back
 * into the fields and into z, then returns through flush. Stored blocks are copied straight into
 * the window, dynamic headers are turned into tables in huffmanTable by treeBuilder, and
 * compressed data is decoded by codec, whose work proceed brackets by saving its locals into the
 * fields beforehand and reloading them afterwards.
 */
package unnamed;

public final class InflateBlocks {
    /**
     * Number of three-int entries huffmanTable is sized for, 1440 triples or 4320 ints, which hold
     * the bit-length table and both literal/length and distance tables of a dynamic block.
     */
    private static final int MANY = 1440;

    // masks selecting the n lowest bits
    private static final int[] inflate_mask = {0x00000000, 0x00000001, 0x00000003, 0x00000007,
            0x0000000f, 0x0000001f, 0x0000003f, 0x0000007f, 0x000000ff, 0x000001ff, 0x000003ff,
            0x000007ff, 0x00000fff, 0x00001fff, 0x00003fff, 0x00007fff, 0x0000ffff};

    /**
     * Order in which the 19 three-bit code lengths of the code-length alphabet appear in a dynamic
     * block header; the BTREE step stores the n-th length read at index border[n], so the first
     * value read belongs to symbol 16.
     */
    public static final int[] border = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14,
            1, 15};

    // decoding modes
    private static final int Z_INFLATE_BLOCKSTYPE = 0;
    private static final int Z_INFLATE_BLOCKSLEN = 1;
    private static final int Z_INFLATE_BLOCKSSTORED = 2;
    private static final int Z_INFLATE_BLOCKSTABLE = 3;
    private static final int Z_INFLATE_BLOCKSBTREE = 4;
    private static final int Z_INFLATE_BLOCKSDTREE = 5;
    private static final int Z_INFLATE_BLOCKSCODES = 6;
    private static final int Z_INFLATE_BLOCKSDRY = 7;
    private static final int Z_INFLATE_BLOCKSDONE = 8;
    private static final int Z_INFLATE_BLOCKSBAD = 9;

    // current inflate_block mode
    public int mode;

    // bytes left to copy from the current stored block
    public int storedLeft;

    // 14-bit header of a dynamic block (table sizes)
    public int tableHeader;

    // index of the next code length to read
    public int lengthsRead;

    // code lengths read for a dynamic block
    public int[] bitLengths;

    // bits used by the bit-length tree lookup
    public int[] tableBitsOut = new int[1];

    // start of the bit-length tree in huffmanTable
    public int[] bitLengthTreeStart = new int[1];

    /**
     * Decodes the literal/length and distance codes of fixed and dynamic blocks; it is given the
     * tables for each such block before mode switches to CODES.
     */
    public InflateCodes codec = new InflateCodes();

    // 1 if this block is the last block
    public int lastBlock;

    /**
     * Number of valid bits held in bitBuffer; it is stored here only between calls, since proceed
     * works on the local copy k.
     */
    public int bitCount;

    /**
     * Pending input bits with the next unread bit in bit 0; bytes are ORed in above the bitCount
     * bits already held, and consumed bits are shifted out to the right.
     */
    public int bitBuffer;

    // trees
    public int[] huffmanTable;

    // sliding window
    public byte[] window;

    // size of sliding window
    public int windowSize;

    // window read pointer
    public int windowRead;

    // window write pointer
    public int windowWrite;

    // non-null when the output is checksummed
    public Object checksumEnabled;

    // check on output
    public long checksum;

    // builds the Huffman decoding tables
    public InflateTree treeBuilder = new InflateTree();


    /**
     * Allocates huffmanTable and a window of windowSize bytes, then resets; checksumEnabled
     * matters only as null or non-null, deciding whether reset and flush maintain the checksum.
     */
    public InflateBlocks(final ZStream z, final Object checksumEnabled, final int windowSize) {
        this.huffmanTable = new int[MANY * 3];
        this.window = new byte[windowSize];
        this.windowSize = windowSize;
        this.checksumEnabled = checksumEnabled;
        this.mode = InflateBlocks.Z_INFLATE_BLOCKSTYPE;
        reset(z, null);
    }

    /**
     * Returns the object to waiting for a block header with an empty bit buffer and window,
     * discarding any buffered bits; when c is given, the checksum of the output so far is handed
     * back in c[0] before being restarted.
     */
    public final void reset(final ZStream z, final long[] c) {
        if (c != null) {
            c[0] = this.checksum;
        }
        this.mode = InflateBlocks.Z_INFLATE_BLOCKSTYPE;
        this.bitCount = this.bitBuffer = 0;
        this.windowWrite = 0;
        this.windowRead = 0;

        // The restarted checksum comes from Adler32Checksum.update with no data and is written to
        // both this object and z.
        if (this.checksumEnabled != null) {
            this.checksum =
                    z.checksum = Adler32Checksum.update(0L, null, 0, 0);
        }

    }

    /**
     * Runs until the last block is finished, an error occurs, or more input or output room is
     * needed; r is returned if nothing changes it, and the result is 1 at the end of the stream,
     * -3 for corrupt data with z.msg set, -2 for an unknown mode, and otherwise whatever flush
     * leaves of r.
     */
    public final int proceed(final ZStream z, int r) {
        int t; // temporary storage
        int b; // bit buffer

        int k; // bits in bit buffer
        int p; // input data pointer

        int n; // bytes available there
        int q; // output window write pointer

        int m; // bytes to end of window or read pointer

        // copy input/output information to locals (restored before returning)

        p = z.nextIn;
        n = z.availIn;
        b = this.bitBuffer;
        k = this.bitCount;
        q = this.windowWrite;
        // m is the room the next write may use without passing the reader: behind windowRead it
        // stops one byte short so a full window never looks empty, otherwise it runs to the window
        // end; with windowSize 32768 and windowRead 100, q 50 gives m 49 and q 200 gives 32568.
        m = q < this.windowRead ? this.windowRead - q - 1 : this.windowSize - q;

        // process input based on current state

        while (true) {
            switch (this.mode) {
                case InflateBlocks.Z_INFLATE_BLOCKSTYPE:
                    // Each bit-gathering loop adds whole bytes until enough bits are buffered; r
                    // becomes 0 once a byte is available, and when input runs out the state is
                    // saved and the call returns, resuming here on the next call.
                    while (k < 3) {
                        if (n != 0) {
                            r = 0;
                        } else {
                            // UPDATE
                            this.bitBuffer = b;
                            this.bitCount = k;
                            z.availIn = n;
                            // z.nextIn still holds the position from the start of the call, so p -
                            // z.nextIn is the number of bytes consumed; it must be added before
                            // nextIn is overwritten.
                            z.totalIn += p - z.nextIn;
                            z.nextIn = p;
                            this.windowWrite = q;
                            // Returning through flush hands whatever the window holds to the
                            // output before control goes back to the caller.
                            return flush(z, r);
                        }
                        n--;
                        b |= (z.input[p++] & 0xff) << k;
                        k += 8;
                    }

                    // Bit 0 of the header flags the last block and bits 1-2 give the block type: 0
                    // stored, 1 fixed, 2 dynamic, 3 invalid.
                    t = (b & 7);
                    this.lastBlock = t & 1;

                    switch (t >>> 1) {
                        case 0: // stored

                            b >>>= (3);
                            k -= (3);

                            // Stored data starts on a byte boundary; since bytes enter the buffer
                            // whole, k & 7 is exactly the number of bits left in the current byte,
                            // so k 13 after the header drops 5 bits and leaves 8.
                            t = k & 7; // go to byte boundary

                            b >>>= (t);
                            k -= (t);

                            this.mode = InflateBlocks.Z_INFLATE_BLOCKSLEN; // get length of stored
                            continue;
                        case 1: // fixed

                            final int[] bn = new int[1]; // literal/length code bit
                            final int[] bd = new int[1]; // distance code bit
                            final int[][] tl = new int[1][]; // literal/length code table
                            final int[][] td = new int[1][]; // distance code table

                            InflateTree.buildFixedTrees(bn, bd, tl, td);
                            codec.init(bn[0], bd[0], tl[0], 0, td[0],
                                    0);

                            b >>>= (3);
                            k -= (3);

                            this.mode = InflateBlocks.Z_INFLATE_BLOCKSCODES;
                            continue;
                        case 2: // dynamic

                            b >>>= (3);
                            k -= (3);

                            this.mode = InflateBlocks.Z_INFLATE_BLOCKSTABLE;
                            continue;
                        case 3: // illegal

                            b >>>= (3);
                            k -= (3);
                            this.mode = InflateBlocks.Z_INFLATE_BLOCKSBAD;
                            z.msg = "invalid block type";
                            r = -3;

                            // UPDATE
                            this.bitBuffer = b;
                            this.bitCount = k;
                            z.availIn = n;
                            z.totalIn += p - z.nextIn;
                            z.nextIn = p;
                            this.windowWrite = q;
                            return flush(z, r);
                        default:
                            continue;
                    }

                case InflateBlocks.Z_INFLATE_BLOCKSLEN:
                    // LEN and its complement NLEN fill the next 32 bits, with LEN in the low 16.
                    while (k < 32) {
                        if (n != 0) {
                            r = 0;
                        } else {
                            // update
                            this.bitBuffer = b;
                            this.bitCount = k;
                            z.availIn = n;
                            z.totalIn += p - z.nextIn;
                            z.nextIn = p;
                            this.windowWrite = q;
                            return flush(z, r);
                        }
                        n--;
                        b |= (z.input[p++] & 0xff) << k;
                        k += 8;
                    }

                    // The block is rejected unless the upper 16 bits are the bitwise complement of
                    // the lower 16; LEN 0x0005 needs 0xFFFA above it.
                    if (((~b >>> 16) & 0xffff) != (b & 0xffff)) {
                        this.mode = InflateBlocks.Z_INFLATE_BLOCKSBAD;
                        z.msg = "invalid stored block lengths";
                        r = -3;

                        // update
                        this.bitBuffer = b;
                        this.bitCount = k;
                        z.availIn = n;
                        z.totalIn += p - z.nextIn;
                        z.nextIn = p;
                        this.windowWrite = q;
                        return flush(z, r);
                    }
                    this.storedLeft = b & 0xffff;
                    // The whole buffer is cleared, so the stored bytes that follow are copied from
                    // the input array directly rather than through the bit buffer.
                    k = b = 0;// dump bits
                    // An empty stored block goes straight to the next header, or to draining if it
                    // was the last block.
                    this.mode =
                            this.storedLeft != 0 ? InflateBlocks.Z_INFLATE_BLOCKSSTORED
                                    : this.lastBlock != 0 ? InflateBlocks.Z_INFLATE_BLOCKSDRY
                                            : InflateBlocks.Z_INFLATE_BLOCKSTYPE;
                    continue;
                case InflateBlocks.Z_INFLATE_BLOCKSCODES:
                    // update
                    this.bitBuffer = b;
                    this.bitCount = k;
                    z.availIn = n;
                    z.totalIn += p - z.nextIn;
                    z.nextIn = p;
                    this.windowWrite = q;
                    // The locals are written back first because codec works on the fields and on
                    // z; a result of 1 means the block's end was reached, and any other result is
                    // returned as is.
                    if ((r = codec.proceed(this, z, r)) != 1) {
                        return flush(z, r);
                    }
                    r = 0;
                    // codec has moved the input and window positions, so the locals are reloaded
                    // before continuing.
                    p = z.nextIn;
                    n = z.availIn;
                    b = this.bitBuffer;
                    k = this.bitCount;
                    q = this.windowWrite;
                    m = q < this.windowRead ? this.windowRead - q - 1 : this.windowSize - q;
                    if (this.lastBlock == 0) {
                        this.mode = InflateBlocks.Z_INFLATE_BLOCKSTYPE;
                        continue;
                    } else {
                        this.mode = InflateBlocks.Z_INFLATE_BLOCKSDRY;
                        continue;
                    }
                case InflateBlocks.Z_INFLATE_BLOCKSSTORED:
                    // Stored bytes need no bit buffering, so any input byte lets the step go on;
                    // with none left the call returns.
                    if (n == 0) {
                        // update
                        this.bitBuffer = b;
                        this.bitCount = k;
                        z.availIn = n;
                        z.totalIn += p - z.nextIn;
                        z.nextIn = p;
                        this.windowWrite = q;
                        return flush(z, r);
                    }
                    // With no window room, the writer first wraps to 0 if it sits at the end and
                    // the reader has left 0, since wrapping onto a reader at 0 would make a full
                    // window look empty; if there is still no room, flush empties what it can and
                    // room is measured again, and the call returns only if the window is still
                    // full.
                    if (m == 0) {
                        if (q == this.windowSize && this.windowRead != 0) {
                            q = 0;
                            m = q < this.windowRead ? this.windowRead - q - 1 : this.windowSize - q;
                        }
                        if (m == 0) {
                            this.windowWrite = q;
                            r = flush(z, r);
                            q = this.windowWrite;
                            m = q < this.windowRead ? this.windowRead - q - 1 : this.windowSize - q;
                            if (q == this.windowSize && this.windowRead != 0) {
                                q = 0;
                                m = q < this.windowRead ? this.windowRead - q - 1 : this.windowSize
                                        - q;
                            }

                            if (m == 0) {
                                // update
                                this.bitBuffer = b;
                                this.bitCount = k;
                                z.availIn = n;
                                z.totalIn += p - z.nextIn;
                                z.nextIn = p;
                                this.windowWrite = q;
                                return flush(z, r);
                            }
                        }
                    }
                    r = 0;

                    // Copies as much as storedLeft, the input n and the room m all allow; 1000
                    // bytes left with 300 of input and 4096 of room copies 300 and leaves 700.
                    t = this.storedLeft;
                    if (t > n) {
                        t = n;
                    }
                    if (t > m) {
                        t = m;
                    }
                    System.arraycopy(z.input, p, this.window, q, t);
                    p += t;
                    n -= t;
                    q += t;
                    m -= t;
                    // The step repeats until the block is used up, and each pass may return for
                    // more input or output room.
                    if ((this.storedLeft -= t) != 0) {
                        continue;
                    }
                    this.mode =
                            this.lastBlock != 0 ? InflateBlocks.Z_INFLATE_BLOCKSDRY
                                    : InflateBlocks.Z_INFLATE_BLOCKSTYPE;
                    continue;
                case InflateBlocks.Z_INFLATE_BLOCKSTABLE:
                    // The 14-bit dynamic header holds, from the low end, 5 bits for literal/length
                    // codes beyond 257, 5 bits for distance codes beyond 1 and 4 bits for
                    // code-length codes beyond 4.
                    while (k < 14) {
                        if (n != 0) {
                            r = 0;
                        } else {
                            // update
                            this.bitBuffer = b;
                            this.bitCount = k;
                            z.availIn = n;
                            z.totalIn += p - z.nextIn;
                            z.nextIn = p;
                            this.windowWrite = q;
                            return flush(z, r);
                        }
                        n--;
                        b |= (z.input[p++] & 0xff) << k;
                        k += 8;
                    }

                    this.tableHeader = t = (b & 0x3fff);
                    // A 5-bit field can reach 31, so values above 29 are rejected, capping the
                    // counts at 286 literal/length and 30 distance codes.
                    if (((t & 0x1f) > 29) || (((t >> 5) & 0x1f) > 29)) {
                        this.mode = InflateBlocks.Z_INFLATE_BLOCKSBAD;
                        z.msg = "too many length or distance symbols";
                        r = -3;

                        // update
                        this.bitBuffer = b;
                        this.bitCount = k;
                        z.availIn = n;
                        z.totalIn += p - z.nextIn;
                        z.nextIn = p;
                        this.windowWrite = q;
                        return flush(z, r);
                    }
                    // t becomes the total number of lengths to read, (257 + first field) + (1 +
                    // second field); fields 29 and 29 give 316.
                    t = 258 + (t & 0x1f) + ((t >> 5) & 0x1f);
                    // The array is reused when large enough, with its first t entries zeroed.
                    if ((this.bitLengths == null) || (this.bitLengths.length < t)) {
                        this.bitLengths = new int[t];
                    } else {
                        for (int i = 0; i < t; i++) {
                            this.bitLengths[i] = 0;
                        }
                    }

                    b >>>= (14);
                    k -= (14);

                    this.lengthsRead = 0;
                    this.mode = InflateBlocks.Z_INFLATE_BLOCKSBTREE;
                    // Note: fall through
                case InflateBlocks.Z_INFLATE_BLOCKSBTREE:
                    // Reads 4 + (tableHeader >>> 10) three-bit lengths, between 4 and 19;
                    // lengthsRead survives returns, so a partial read resumes where it stopped.
                    while (this.lengthsRead < (4 + (this.tableHeader >>> 10))) {
                        while (k < 3) {
                            if (n != 0) {
                                r = 0;
                            } else {
                                // update
                                this.bitBuffer = b;
                                this.bitCount = k;
                                z.availIn = n;
                                z.totalIn += p - z.nextIn;
                                z.nextIn = p;
                                this.windowWrite = q;
                                return flush(z, r);
                            }
                            n--;
                            b |= (z.input[p++] & 0xff) << k;
                            k += 8;
                        }

                        this.bitLengths[InflateBlocks.border[this.lengthsRead++]] = b & 7;

                        b >>>= (3);
                        k -= (3);
                    }

                    // Code-length symbols not sent in the header get length 0.
                    while (this.lengthsRead < 19) {
                        this.bitLengths[InflateBlocks.border[this.lengthsRead++]] = 0;
                    }

                    // 7 is the lookup width requested for the code-length table; the DTREE step
                    // then peeks tableBitsOut[0] bits per lookup, from the table start left in
                    // bitLengthTreeStart[0].
                    this.tableBitsOut[0] = 7;
                    t = treeBuilder.buildBitLengthTree(this.bitLengths,
                            this.tableBitsOut, this.bitLengthTreeStart, this.huffmanTable, z);
                    // Only -3 drops bitLengths and marks the stream bad; any other nonzero code is
                    // returned with mode still BTREE and lengthsRead at 19, so the next call
                    // rebuilds the table without reading more bits.
                    if (t != 0) {
                        if (t == -3) {
                            this.bitLengths = null;
                            this.mode = InflateBlocks.Z_INFLATE_BLOCKSBAD;
                        }
                        r = t;

                        // update
                        this.bitBuffer = b;
                        this.bitCount = k;
                        z.availIn = n;
                        z.totalIn += p - z.nextIn;
                        z.nextIn = p;
                        this.windowWrite = q;
                        return flush(z, r);
                    }
                    this.lengthsRead = 0;
                    this.mode = InflateBlocks.Z_INFLATE_BLOCKSDTREE;
                    // Note: fall through
                case InflateBlocks.Z_INFLATE_BLOCKSDTREE:
                    // Runs until every literal/length and distance length is read; the total is
                    // recomputed from tableHeader on each pass because t is reused for other
                    // values.
                    while (true) {
                        t = this.tableHeader;
                        if (this.lengthsRead >= 258 + (t & 0x1f) + ((t >> 5) & 0x1f)) {
                            break;
                        }

                        int i, j, c, count;

                        t = this.tableBitsOut[0];

                        while (k < t) {
                            if (n != 0) {
                                r = 0;
                            } else {
                                // update
                                this.bitBuffer = b;
                                this.bitCount = k;
                                z.availIn = n;
                                z.totalIn += p - z.nextIn;
                                z.nextIn = p;
                                this.windowWrite = q;
                                return flush(z, r);
                            }
                            n--;
                            b |= (z.input[p++] & 0xff) << k;
                            k += 8;
                        }
                        i = this.bitLengthTreeStart[0];
                        // huffmanTable entries are triples indexed by bitLengthTreeStart[0] plus
                        // the next tableBitsOut[0] bits; slot 1 gives how many of those bits the
                        // code really uses.
                        c = this.huffmanTable[3 * (i + (b & inflate_mask[t])) + 1];
                        // the symbol is looked up in the same table entry as its code length
                        j = this.huffmanTable[3 * (i + (b & inflate_mask[t])) + 2];

                        // Symbols 0-15 are one code length; 16 repeats the previous length, and 17
                        // and 18 write zeros.
                        if (j < 16) { // length of code in
                            // bits (0..15)
                            b >>>= (c); // get
                            // bits
                            // used
                            k -= (c); // for
                            // code
                            this.bitLengths[this.lengthsRead++] = j;

                        } else { // j is 16..18
                            // Extra bits and base count: 16 reads 2 bits for 3-6 copies, 17 reads
                            // 3 bits for 3-10 zeros, and 18 reads 7 bits for 11-138 zeros.
                            i = j == 18 ? 7 : j - 14;
                            count = j == 18 ? 11 : 3;

                            // The code and its extra bits must both be buffered before anything is
                            // consumed, so a return for more input leaves the symbol to be looked
                            // up again next call.
                            while (k < (c + i)) {
                                if (n != 0) {
                                    r = 0;
                                } else {
                                    // update
                                    this.bitBuffer = b;
                                    this.bitCount = k;
                                    z.availIn = n;
                                    z.totalIn += p - z.nextIn;
                                    z.nextIn = p;
                                    this.windowWrite = q;
                                    return flush(z, r);
                                }
                                n--;
                                b |= (z.input[p++] & 0xff) << k;
                                k += 8;
                            }

                            b >>>= (c);
                            k -= (c);

                            // Symbol 17 with extra bits 101, which is 5, gives 3 + 5 = 8 zeros.
                            count += (b & inflate_mask[i]);

                            b >>>= (i);
                            k -= (i);

                            i = this.lengthsRead;
                            t = this.tableHeader;
                            // A run is rejected if it would pass the total number of lengths, or
                            // if it repeats a previous length when none has been read yet.
                            if (((i + count) > 258 + (t & 0x1f) + ((t >> 5) & 0x1f))
                                    || ((j == 16) && (i < 1))) {
                                this.bitLengths = null;
                                this.mode = InflateBlocks.Z_INFLATE_BLOCKSBAD;
                                z.msg = "invalid bit length repeat";
                                r = -3;

                                // update
                                this.bitBuffer = b;
                                this.bitCount = k;
                                z.availIn = n;
                                z.totalIn += p - z.nextIn;
                                z.nextIn = p;
                                this.windowWrite = q;
                                return flush(z, r);
                            }

                            // c is the value repeated, the previous length for 16 and 0 otherwise;
                            // count is at least 3, so the do-while always writes.
                            c = j == 16 ? this.bitLengths[i - 1] : 0;
                            do {
                                this.bitLengths[i++] = c;
                            } while (--count != 0);
                            this.lengthsRead = i;
                        }
                    }

                    this.bitLengthTreeStart[0] = -1;
                    final int[] bl = new int[1];
                    final int[] bd = new int[1];
                    final int[] tl = new int[1];
                    final int[] td = new int[1];
                    // 9 and 6 are the lookup widths requested for the literal/length and distance
                    // tables; bl and bd as left by the builder go to codec, and tl and td give
                    // where each table starts in huffmanTable.
                    bl[0] = 9;
                    bd[0] = 6;

                    t = this.tableHeader;
                    // The counts passed are 257 plus the first header field and 1 plus the second,
                    // taken from bitLengths in that order.
                    t = treeBuilder.buildDynamicTrees(
                            257 + (t & 0x1f), 1 + ((t >> 5) & 0x1f),
                            this.bitLengths, bl, bd, tl, td, this.huffmanTable, z);

                    // As with the bit-length table, only -3 drops the lengths and marks the stream
                    // bad.
                    if (t != 0) {
                        if (t == -3) {
                            this.bitLengths = null;
                            this.mode = InflateBlocks.Z_INFLATE_BLOCKSBAD;
                        }
                        r = t;

                        this.bitBuffer = b;
                        this.bitCount = k;
                        z.availIn = n;
                        z.totalIn += p - z.nextIn;
                        z.nextIn = p;
                        this.windowWrite = q;
                        return flush(z, r);
                    }
                    // Both tables share huffmanTable and are told apart by the offsets tl[0] and
                    // td[0].
                    codec.init(bl[0], bd[0], this.huffmanTable,
                            tl[0], this.huffmanTable, td[0]);
                    this.mode = InflateBlocks.Z_INFLATE_BLOCKSCODES;
                    continue;
                // After the last block the window is flushed, and the call returns in this mode
                // until the reader catches up with the writer, so no decoded byte is lost when
                // output room is short.
                case InflateBlocks.Z_INFLATE_BLOCKSDRY:
                    this.windowWrite = q;
                    r = flush(z, r);
                    q = this.windowWrite;

                    if (this.windowRead != this.windowWrite) {
                        // update
                        this.bitBuffer = b;
                        this.bitCount = k;
                        z.availIn = n;
                        z.totalIn += p - z.nextIn;
                        z.nextIn = p;
                        this.windowWrite = q;
                        return flush(z, r);
                    }
                    this.mode = InflateBlocks.Z_INFLATE_BLOCKSDONE;
                    // Note: fall through
                case InflateBlocks.Z_INFLATE_BLOCKSDONE:
                    // Every call after the end returns 1.
                    r = 1;

                    // update
                    this.bitBuffer = b;
                    this.bitCount = k;
                    z.availIn = n;
                    z.totalIn += p - z.nextIn;
                    z.nextIn = p;
                    this.windowWrite = q;
                    return flush(z, r);
                // Once in BAD mode, every call returns -3 without touching the input.
                case InflateBlocks.Z_INFLATE_BLOCKSBAD:
                    r = -3;

                    // update
                    this.bitBuffer = b;
                    this.bitCount = k;
                    z.availIn = n;
                    z.totalIn += p - z.nextIn;
                    z.nextIn = p;
                    this.windowWrite = q;
                    return flush(z, r);
                default:
                    // -2 reports a mode value outside the known states.
                    r = -2;

                    // update
                    this.bitBuffer = b;
                    this.bitCount = k;
                    z.availIn = n;
                    z.totalIn += p - z.nextIn;
                    z.nextIn = p;
                    this.windowWrite = q;
                    return flush(z, r);
            }
        }

        // can't reach this point
    }

    /**
     * Resets pointers and the bit buffer, then drops the window and tables.
     */
    public final void end(final ZStream z) {
        reset(z, null);
        this.window = null;
        this.huffmanTable = null;
    }

    /**
     * Copies decoded bytes from the window to z.output starting at windowRead, limited by
     * z.availOut, in at most two pieces: up to windowWrite or the window end, then after wrapping
     * from 0 up to windowWrite; with windowSize 100, windowRead 90, windowWrite 20 and 50 bytes of
     * room, bytes 90-99 go first, then 0-19, leaving windowRead at 20.
     */
    public final int flush(final ZStream z, int r) {
        int n;
        int p;
        int q;

        // local copies of source and destination pointers
        p = z.nextOut;
        q = this.windowRead;
        // With the reader at or before the writer the piece runs to the writer; otherwise the
        // valid bytes wrap and this piece stops at the window end.
        n = q <= this.windowWrite ? this.windowWrite - q : this.windowSize - q;

        // compute number of bytes to copy as far as end of window
        if (n > z.availOut) {
            n = z.availOut;
        }
        // A -5 code becomes 0 once any byte moves, since the call made progress.
        if (n != 0 && r == -5) {
            r = 0;
        }

        // update counters
        z.availOut -= n;
        z.totalOut += n;

        // update check information
        if (this.checksumEnabled != null) {
            // The checksum covers exactly the bytes handed out, in output order.
            this.checksum =
                    z.checksum =
                            Adler32Checksum
                                    .update(this.checksum, this.window, q, n);
        }

        // copy as far as end of window to output
        System.arraycopy(this.window, q, z.output, p, n);
        p += n;
        q += n;

        // see if more to copy at beginning of window
        if (q == this.windowSize) {
            // wrap pointers
            q = 0;
            // A writer left at the very end moves to 0 along with the reader, leaving nothing for
            // the second piece.
            if (this.windowWrite == this.windowSize) {
                this.windowWrite = 0;
            }

            // compute bytes to copy
            n = (this.windowWrite - q);
            if (n > z.availOut) {
                n = z.availOut;
            }
            if (n != 0 && r == -5) {
                r = 0;
            }

            // update counters
            z.availOut -= n;
            z.totalOut += n;

            // update check information
            if (this.checksumEnabled != null) {
                this.checksum =
                        z.checksum =
                                Adler32Checksum.update(this.checksum, this.window, q, n);
            }

            // copy
            System.arraycopy(this.window, q, z.output, p, n);
            p += n;
            q += n;
        }

        // update pointers
        z.nextOut = p;
        // windowRead records how far output got; bytes not copied for lack of room stay for the
        // next flush.
        this.windowRead = q;

        // done
        return r;
    }
}
