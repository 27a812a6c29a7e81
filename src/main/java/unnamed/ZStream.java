package unnamed;

import java.util.zip.Deflater;

/**
 * One deflate stream: input[nextIn..nextIn+availIn) in, output[nextOut..nextOut+availOut) out.
 * inflate reads raw deflate data (nowrap) or a zlib stream (RFC 1950: a two-byte header, then
 * the deflate data, then the Adler-32 of the output); deflate writes one through a Deflater.
 * Both give 0 (went on), 1 (stream end), -2 (not set up), -3 (bad data, see msg) or -5 (no
 * progress was possible).
 */
public final class ZStream {
    public byte[] input;
    public int nextIn;
    public int availIn;
    public long totalIn;
    public byte[] output;
    public int nextOut;
    public int availOut;
    public long totalOut;
    public String msg;
    public long checksum;

    // inflate modes
    private static final int HEADER = 0;
    private static final int BLOCKS = 1;
    private static final int TRAILER = 2;
    private static final int DONE = 3;
    private static final int BAD = 4;

    private boolean nowrap;
    private int mode;
    private InflateBlocks blocks;
    private Deflater deflater;

    // header or trailer bytes read so far, and their value
    private int count;
    private long value;

    public int init(boolean nowrap) {
        if (this.blocks == null || this.nowrap != nowrap) {
            this.blocks = new InflateBlocks(this, nowrap ? null : this, 1 << 15);
        } else {
            this.blocks.reset(this, null);
        }
        if (this.deflater != null) {
            this.deflater.end();
            this.deflater = null;
        }
        this.nowrap = nowrap;
        this.mode = nowrap ? BLOCKS : HEADER;
        this.count = 0;
        this.value = 0;
        this.totalIn = this.totalOut = 0;
        this.msg = null;
        return 0;
    }

    public int inflate(int flush) {
        if (this.blocks == null || this.output == null) {
            return -2;
        }
        int r = -5;
        while (true) {
            switch (this.mode) {
                case HEADER:
                case TRAILER:
                    while (this.count < (this.mode == HEADER ? 2 : 4)) {
                        if (this.availIn == 0) {
                            return r;
                        }
                        r = 0;
                        this.availIn--;
                        this.totalIn++;
                        this.value = (this.value << 8) | (this.input[this.nextIn++] & 0xff);
                        this.count++;
                    }
                    if (this.mode == TRAILER) {
                        if (this.value != this.checksum) {
                            this.mode = BAD;
                            this.msg = "incorrect data check";
                            continue;
                        }
                        this.mode = DONE;
                        continue;
                    }
                    // CM 8 with at most a 32K window, no preset dictionary, a multiple of 31
                    if ((this.value & 0x0f00) != 0x0800 || (this.value >> 12) > 7
                            || (this.value & 0x20) != 0 || this.value % 31 != 0) {
                        this.mode = BAD;
                        this.msg = "incorrect header";
                        continue;
                    }
                    this.count = 0;
                    this.value = 0;
                    this.mode = BLOCKS;
                    continue;
                case BLOCKS:
                    r = this.blocks.proceed(this, r);
                    if (r == -3) {
                        this.mode = BAD;
                    }
                    if (r != 1) {
                        return r;
                    }
                    r = 0;
                    this.mode = this.nowrap ? DONE : TRAILER;
                    continue;
                case DONE:
                    return 1;
                default:
                    return -3;
            }
        }
    }

    /**
     * Deflates what input holds into output; flush 2 or 3 flushes as zlib does, 4 finishes the
     * stream after this input.
     */
    public int deflate(int flush) {
        if (this.blocks == null || this.output == null) {
            return -2;
        }
        if (this.deflater == null) {
            this.deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, this.nowrap);
        }
        long read = this.deflater.getBytesRead();
        this.deflater.setInput(this.input, this.nextIn, this.availIn);
        if (flush == 4) {
            this.deflater.finish();
        }
        int made = this.deflater.deflate(this.output, this.nextOut, this.availOut,
                flush == Deflater.SYNC_FLUSH || flush == Deflater.FULL_FLUSH ? flush : Deflater.NO_FLUSH);
        int used = (int) (this.deflater.getBytesRead() - read);
        this.nextIn += used;
        this.availIn -= used;
        this.totalIn += used;
        this.nextOut += made;
        this.availOut -= made;
        this.totalOut += made;
        if (this.deflater.finished()) {
            return 1;
        }
        return used == 0 && made == 0 ? -5 : 0;
    }
}
