package unnamed;

import java.io.IOException;

/**
 * Scratch bytes for reading a gzip header from a stream: little-endian numbers, and the
 * zero-terminated name and comment fields.
 */
public final class ZeroTime {
    private final byte[] bytes = new byte[4];

    /**
     * The next n (at most 4) bytes of in, lowest first.
     */
    public int read(ResourceStream in, int n) throws IOException {
        for (int got = 0, c; got < n; got += c) {
            if ((c = in.read(this.bytes, got, n - got)) <= 0) {
                throw new ZlibException("truncated gzip header");
            }
        }
        int value = 0;
        for (int i = n - 1; i >= 0; i--) {
            value = (value << 8) | (this.bytes[i] & 0xff);
        }
        return value;
    }

    /**
     * Reads past the next zero byte.
     */
    public void skipString(ResourceStream in) throws IOException {
        while (read(in, 1) != 0) {
        }
    }
}
