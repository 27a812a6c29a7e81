/*
 * Base for file-like resources that read through a stream while counting in position how far they
 * have read. Relative jumps go through skip and seek, and absolute ones through moveTo. A backward
 * jump closes, which resets position to 0, then reopens and skips forward again. Subclasses supply
 * the real streams and the path and file queries, and copyTo, childOf and getParent build on those
 * paths to copy trees and navigate.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public abstract class ResourceStream extends InputStream
{
    public String path;
    /**
     * Counts bytes consumed since the last open. read, skip and close keep it in step with the
     * underlying stream, and moveTo computes relative distances from it.
     */
    public long position = 0L;
    /**
     * Shared by all instances: false uses the underlying stream's skip, and true reads and
     * discards through skipBuffer.
     */
    public static boolean useBufferedSkip;
    public static byte[] skipBuffer;
    
    public ResourceStream(final String path) {
        this.path = path;
    }
    
    public boolean isHidden() {
        return false;
    }
    
    public boolean isReadable() {
        return true;
    }
    
    public long skip(final long n) throws IOException {
        final long start = this.position;
        this.seek(n);
        // The result is the distance actually moved, which can be less than n when the stream ends
        // early.
        return this.position - start;
    }
    
    public void setPosition(final long position) {
        this.position = position;
    }
    
    public final void skipForward(long n) throws IOException {
        if (n == 0L) {
            return;
        }
        if (!ResourceStream.useBufferedSkip) {
            // Each successful skip advances position. A skip that returns 0 or less ends the loop,
            // and the rest of the distance is left unskipped.
            long n2 = this.openInputStream().skip(n);
            while (n2 > 0L && n > 0L) {
                this.setPosition(this.position + n2);
                if ((n -= n2) > 0L) {
                    n2 = this.openInputStream().skip(n);
                }
            }
            if (n <= 0L) {
                return;
            }
        }
        else {
            if (ResourceStream.skipBuffer == null) {
                ResourceStream.skipBuffer = new byte[512];
            }
            // Reading through this.read advances position by itself. Example: n = 1300 reads 512,
            // 512 and then 276 bytes, stopping early at end of stream.
            while (n > 0L) {
                final long min = Math.min(n, 512L);
                final int read = this.read(ResourceStream.skipBuffer, 0, (int)min);
                if (read == -1) {
                    return;
                }
                n -= read;
            }
        }
    }
    
    /**
     * The offset is relative. On a directory this does nothing.
     */
    public final void seek(long n) throws IOException {
        if (this.isDirectory()) {
            return;
        }
        // a negative offset is relative to the current position and needs a fresh stream
        if (n < 0L) {
            // Example: at position 100, seek(-30) makes n = 70. close sets position to 0, and
            // skipping 70 from the new start ends at 70.
            n += this.position;
            this.close();
            this.reopen();
        }
        this.skipForward(n);
    }
    
    public void moveTo(final long n) throws IOException {
        // Example: at position 100, moveTo(40) calls skip(-60), which reopens and skips forward to
        // 40.
        this.skip(n - this.position);
    }
    
    public final void writeBytes(final byte[] buf) throws IOException {
        this.openOutputStream().write(buf);
        this.openOutputStream().flush();
    }
    
    public final void writeBytes(final byte[] buf, final int off, final int len) throws IOException {
        try {
            this.openOutputStream().write(buf, off, len);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            // Running out of memory while writing reaches callers as an IOException.
            outOfMemoryError.printStackTrace();
            throw new IOException(outOfMemoryError.toString());
        }
        this.openOutputStream().flush();
    }
    
    public int read(final byte[] array) throws IOException {
        if (array == null) {
            return -1;
        }
        return this.read(array, 0, array.length);
    }
    
    public int read(final byte[] array, final int n, int n2) throws IOException {
        if (this.isDirectory()) {
            return -1;
        }
        if (this.openInputStream() == null) {
            return -1;
        }
        // Example: with a 10-byte array, n = 2 and n2 = 20, the check 18 > 10 holds and n2 becomes
        // 8.
        if (n2 - n > array.length) {
            n2 = array.length - n;
        }
        // A zero length returns before the stream is touched.
        if (n2 == 0) {
            return 0;
        }
        try {
            final int read = this.openInputStream().read(array, n, n2);
            if (read >= 0) {
                this.setPosition(this.position + read);
            }
            return read;
        }
        catch (IOException ex) {
            System.out.println("we meet unexpected end of stream at " + this.position + " for length " + n2 + " filelength is " + this.getLength());
            ex.printStackTrace();
            // Recovery is tried once: close resets position, moveTo skips back to where the
            // failure occurred, and the read is retried. A second failure returns -1.
            if (this.position < this.getLength()) {
                try {
                    final long failedAt = this.position;
                    this.close();
                    this.moveTo(failedAt);
                    final int read2 = this.openInputStream().read(array, n, n2);
                    if (read2 >= 0) {
                        this.setPosition(this.position + read2);
                    }
                    return read2;
                }
                catch (IOException ex2) {
                    System.out.println("unexpected end of stream again");
                }
            }
            return -1;
        }
    }
    
    public synchronized void reset() throws IOException {
        // Reopening is skipped when already at the start, so reset always returns to position 0
        // rather than to a marked point.
        if (this.position != 0L) {
            this.close();
            this.reopen();
        }
    }
    
    public int read() throws IOException {
        final int read = this.openInputStream().read();
        if (read >= 0) {
            this.setPosition(this.position + 1L);
        }
        return read;
    }
    
    public void close() throws IOException {
        // Only the position is reset here.
        this.setPosition(0L);
    }
    
    /**
     * Copies this resource into the target. Files are copied byte for byte. The
     * others are recreated as a child, and their listed children are copied into it recursively.
     * Returns false only when the target cannot be written.
     */
    public boolean copyTo(ResourceStream target, final Object o) throws IOException {
        if (!target.canWrite()) {
            return false;
        }
        if (this.isFile()) {
            final byte[] buf = new byte[512];
            // When the target reports isDirectory, the copy goes into its child of the same name.
            if (target.isDirectory()) {
                target = target.childOf(this.getName());
            }
            if (!target.exists()) {
                target.createNewFile();
            }
            // The caller's read position is saved and restored, so copying does not disturb reads
            // in progress.
            final long start = this.position;
            this.moveTo(0L);
            // The copy proceeds in 512-byte chunks until read returns 0 or -1.
            for (int i = this.read(buf); i > 0; i = this.read(buf)) {
                target.writeBytes(buf, 0, i);
            }
            this.moveTo(start);
            target.close();
            return true;
        }
        // A resource that is neither a file nor a directory is not copied, yet still reports true.
        if (!this.isDirectory()) {
            return true;
        }
        // openChild calls ensureOpen on the child when it does not exist yet, and each listed
        // child is then copied into it; a null list copies nothing.
        target = target.openChild(this.getName());
        final Vector listChildren = this.listChildren();
        for (int j = 0; listChildren != null && j < listChildren.size(); ++j) {
            ((ResourceStream)listChildren.elementAt(j)).copyTo(target, o);
        }
        target.close();
        return true;
    }
    
    public final ResourceStream openChild(final String s) throws IOException {
        final ResourceStream childOf = this.childOf(s);
        if (!childOf.exists()) {
            childOf.ensureOpen();
        }
        return childOf;
    }
    
    public void ensureOpen() throws IOException {
    }
    
    public String getSeparator() {
        return "/";
    }
    
    public ResourceStream childOf(final String s) throws IOException {
        final String path;
        // Avoids a doubled separator: with "/", both path "a/" and path "a" give "a/b" for child
        // "b".
        if ((path = this.getPath()).substring(path.length() - this.getSeparator().length()).equals(this.getSeparator())) {
            return ConnectionFactory.open(this.getPath() + s, true);
        }
        return ConnectionFactory.open(this.getPath() + this.getSeparator() + s, true);
    }
    
    public abstract void reopen() throws IOException;
    
    public abstract Vector listChildren() throws IOException;
    
    public abstract boolean canRead() throws IOException;
    
    public abstract boolean canWrite() throws IOException;
    
    public abstract void createNewFile() throws IOException;
    
    public abstract void deleteFile() throws IOException;
    
    public abstract boolean exists() throws IOException;
    
    public abstract long getLength();
    
    public abstract String getPath() throws IOException;
    
    public abstract FileSystem getFileSystem();
    
    public abstract InputStream openInputStream() throws IOException;
    
    public abstract String getName() throws IOException;
    
    public abstract OutputStream openOutputStream() throws IOException;
    
    public abstract boolean isDirectory() throws IOException;
    
    public abstract boolean isFile() throws IOException;
    
    public final ResourceStream getParent() throws IOException {
        final String path = this.getPath();
        final String name = this.getName();
        // Example: path "docs/dict/a.txt" with name "a.txt" yields the parent "docs/dict/",
        // keeping the trailing separator. A path no longer than its name yields null.
        if (path.length() > name.length()) {
            return ConnectionFactory.open(path.substring(0, path.length() - name.length()), true);
        }
        return null;
    }
    
    public boolean markSupported() {
        return true;
    }
    
    static {
        // By default, skipping goes through the underlying stream's skip.
        ResourceStream.useBufferedSkip = false;
        ResourceStream.skipBuffer = null;
    }
}
