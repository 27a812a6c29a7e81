/*
 * Wraps an input stream and runs its bytes through a ZStream, inflating by default or deflating
 * when deflating is set, so reads return the transformed bytes. Input is staged in a 512-byte
 * buffer that read refills whenever the ZStream has consumed it, and output goes straight into the
 * caller's array.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class ZlibInputStream extends FilterInput
{
    public ZStream zStream;
    public int bufferSize;
    public int flushMode;
    public boolean nowrap;
    public boolean deflating;
    public InputStream input;
    /**
     * Set once the source returns -1. From then on no refill is attempted, and resetStream does
     * not clear it.
     */
    private boolean eof;
    public byte[] buffer;
    public byte[] singleByte;
    
    public ZlibInputStream(final InputStream inputStream, final boolean nowrap) {
        super(inputStream);
        this.zStream = new ZStream();
        this.bufferSize = 512;
        this.flushMode = 0;
        this.deflating = false;
        this.eof = false;
        // The ZStream reads from this same array, so bufferSize must not exceed its length.
        this.buffer = new byte[this.bufferSize];
        this.singleByte = new byte[1];
        this.input = inputStream;
        this.nowrap = nowrap;
        this.zStream.init(nowrap);
        this.zStream.input = this.buffer;
        this.zStream.nextIn = 0;
        this.zStream.availIn = 0;
    }
    
    public final void resetStream() {
        this.zStream.init(this.nowrap);
        this.zStream.input = this.buffer;
        this.zStream.nextIn = 0;
        this.zStream.availIn = 0;
        this.zStream.totalIn = 0L;
    }
    
    public int read() throws IOException {
        if (this.read(this.singleByte, 0, 1) == -1) {
            return -1;
        }
        // The mask returns the byte as 0 to 255, so it cannot be confused with -1.
        return this.singleByte[0] & 0xFF;
    }
    
    public int read(final byte[] buf, final int off, final int len) throws IOException {
        if (len == 0) {
            return 0;
        }
        this.zStream.output = buf;
        this.zStream.nextOut = off;
        this.zStream.availOut = len;
        int n;
        do {
            if (this.zStream.availIn == 0 && !this.eof) {
                this.zStream.nextIn = 0;
                this.zStream.availIn = this.input.read(this.buffer, 0, this.bufferSize);
                if (this.zStream.availIn == -1) {
                    this.zStream.availIn = 0;
                    this.eof = true;
                }
            }
            if (this.deflating) {
                n = this.zStream.deflate(this.flushMode);
            }
            else {
                n = this.zStream.inflate(this.flushMode);
            }
            // Once the source is exhausted, code -5 ends the stream with -1. Any code other than 0
            // or 1 raises a ZlibException carrying the ZStream's message.
            if (this.eof && n == -5) {
                return -1;
            }
            if (n != 0 && n != 1) {
                throw new ZlibException((this.deflating ? "de" : "in") + "flating: " + this.zStream.msg);
            }
            // The loop repeats while no output has been produced and the code is 0. Once some
            // bytes are written, their count is returned, and code 1 or end of input with nothing
            // written returns -1.
            if ((this.eof || n == 1) && this.zStream.availOut == len) {
                return -1;
            }
        } while (this.zStream.availOut == len && n == 0);
        return len - this.zStream.availOut;
    }
    
    public long skip(final long n) throws IOException {
        // Skips at most 512 bytes per call, so callers must loop for larger distances. A count
        // below 1, or the end of the stream, skips 0.
        return Math.max(0, this.read(new byte[(n < 512L) ? ((int)Math.max(n, 0L)) : 512]));
    }
    
    public void close() throws IOException {
        this.input.close();
    }
}
