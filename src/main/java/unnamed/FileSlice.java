package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A read-only ResourceStream over length bytes of source from offset, e.g. one sound inside an
 * archive. Its path is its name.
 */
public final class FileSlice extends ResourceStream {
    private final ResourceStream source;
    private final int offset;
    private final int length;
    private InputStream stream;

    public FileSlice(ResourceStream source, String name, int offset, int length) throws IOException {
        super(name);
        this.source = source;
        this.offset = offset;
        this.length = length;
    }

    /**
     * The source is shared, so it is left open, and nothing is done.
     */
    public void reopen() throws IOException {
    }

    public Vector listChildren() throws IOException {
        return new Vector();
    }

    public boolean canRead() throws IOException {
        return source.canRead();
    }

    public boolean canWrite() throws IOException {
        return false;
    }

    public void createNewFile() throws IOException {
    }

    public void deleteFile() throws IOException {
    }

    public boolean exists() throws IOException {
        return source.exists();
    }

    public long getLength() {
        return length;
    }

    public String getPath() throws IOException {
        return path;
    }

    public FileSystem getFileSystem() {
        return source.getFileSystem();
    }

    /**
     * Reads and skips inside the range, from this slice's position; the caller moves the
     * position by what they return.
     */
    public InputStream openInputStream() throws IOException {
        if (stream == null) {
            stream = new InputStream() {
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
                }

                public int read(byte[] buf, int off, int len) throws IOException {
                    long left = length - position;
                    if (left <= 0) {
                        return -1;
                    }
                    source.moveTo(offset + position);
                    return source.read(buf, off, (int) Math.min(len, left));
                }

                public long skip(long n) {
                    return Math.max(0L, Math.min(n, length - position));
                }
            };
        }
        return stream;
    }

    public String getName() throws IOException {
        return path;
    }

    public OutputStream openOutputStream() throws IOException {
        return null;
    }

    public boolean isDirectory() throws IOException {
        return false;
    }

    public boolean isFile() throws IOException {
        return true;
    }
}
