package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

// PLACEHOLDER (issue 3): a ResourceStream over a byte range of another one.
public final class FileSlice extends ResourceStream {

    public FileSlice(ResourceStream source, String name, int offset, int length) throws IOException {
        super(name);
    }

    public void reopen() throws IOException {
    }

    public Vector listChildren() throws IOException {
        return new Vector();
    }

    public boolean isOpen() throws IOException {
        return false;
    }

    public boolean isValid() throws IOException {
        return false;
    }

    public void createNewFile() throws IOException {
    }

    public void deleteFile() throws IOException {
    }

    public boolean exists() throws IOException {
        return false;
    }

    public long getLength2() {
        return 0;
    }

    public String getPath() throws IOException {
        return path;
    }

    public FileProvider2 getFileSystem() {
        return DictionaryFactory.getInstance();
    }

    public InputStream openInputStream2() throws IOException {
        return null;
    }

    public String getName() throws IOException {
        return path;
    }

    public OutputStream openOutputStream() throws IOException {
        return null;
    }

    public boolean isClosed() throws IOException {
        return false;
    }

    public boolean isSeekable() throws IOException {
        return false;
    }
}
