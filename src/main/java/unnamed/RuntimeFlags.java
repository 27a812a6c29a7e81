package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * A ResourceStream over a JSR-75 FileConnection, for "file://..." paths and for "/..." paths
 * ("/c/x" is file:///c/x). A folder's path is given without its trailing separator, so the path
 * minus the name is always the parent folder with its separator: "file:///c/dict/a.idx" and
 * "file:///c/dict/sub" both give "file:///c/dict/".
 */
public final class RuntimeFlags extends ResourceStream {
    /**
     * Set by PrefsSettings.
     */
    public static boolean skipCodeTuning = false;

    private FileConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;

    public RuntimeFlags(String path) throws IOException {
        super(path);
    }

    /**
     * One entry per file root, e.g. "c/" gives file:///c/.
     */
    public static Vector listRoots() throws IOException {
        Vector roots = new Vector();
        Enumeration names = FileSystemRegistry.listRoots();
        while (names.hasMoreElements()) {
            roots.addElement(new RuntimeFlags("file:///" + names.nextElement()));
        }
        return roots;
    }

    private String toUrl() {
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    /**
     * Opened on first use and kept until close().
     */
    private FileConnection getConnection() throws IOException {
        if (connection == null) {
            connection = (FileConnection) Connector.open(toUrl());
        }
        return connection;
    }

    public void reopen() throws IOException {
        getConnection();
    }

    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
        if (outputStream != null) {
            outputStream.close();
        }
        if (connection != null) {
            connection.close();
        }
        inputStream = null;
        outputStream = null;
        connection = null;
        setPosition(0L);
    }

    public Vector listChildren() throws IOException {
        Vector children = new Vector();
        Enumeration names = getConnection().list();
        while (names.hasMoreElements()) {
            children.addElement(new RuntimeFlags(getPath() + getSeparator() + names.nextElement()));
        }
        return children;
    }

    public boolean canRead() throws IOException {
        return getConnection().canRead();
    }

    public boolean canWrite() throws IOException {
        return getConnection().canWrite();
    }

    public void createNewFile() throws IOException {
        getConnection().create();
    }

    public void deleteFile() throws IOException {
        getConnection().delete();
    }

    public boolean exists() throws IOException {
        return getConnection().exists();
    }

    /**
     * Gives 0 when the file cannot be measured.
     */
    public long getLength() {
        try {
            return getConnection().fileSize();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * The file URL, without a folder's trailing separator.
     */
    public String getPath() throws IOException {
        String url = toUrl();
        if (url.endsWith(getSeparator())) {
            return url.substring(0, url.length() - getSeparator().length());
        }
        return url;
    }

    public FileSystem getFileSystem() {
        return DictionaryFactory.getInstance();
    }

    /**
     * The same stream is returned until close().
     */
    public InputStream openInputStream() throws IOException {
        if (inputStream == null) {
            inputStream = getConnection().openInputStream();
        }
        return inputStream;
    }

    /**
     * The last part of the path, e.g. "dict" for "file:///c/dict/".
     */
    public String getName() throws IOException {
        String p = getPath();
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * One stream per open file, since writeBytes asks for it on every write; it starts at offset
     * 0 and is closed by close().
     */
    public OutputStream openOutputStream() throws IOException {
        if (outputStream == null) {
            outputStream = getConnection().openOutputStream();
        }
        return outputStream;
    }

    public boolean isDirectory() throws IOException {
        return getConnection().isDirectory();
    }

    public boolean isFile() throws IOException {
        return getConnection().exists() && !getConnection().isDirectory();
    }
}
