/*
 * Reads a network resource over one lazily opened HttpConnection that it owns together with its
 * input stream. Calls that need the connection, such as exists, getPath, getName and getLength,
 * open it on first use through ensureConnection. close releases both the stream and the
 * connection, and the next call reconnects. It reports itself as a readable file with no children
 * and never as writable.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Adapter for accessing streams on the Network
 */
public final class HttpSource extends ResourceStream {
    public HttpConnection connection;
    public InputStream inputStream;
    public OutputStream outputStream;

    public HttpSource(String url) throws IOException {
        super(url);
        connection = null;
        inputStream = null;
        outputStream = null;
        setPosition(0L);
    }

    /**
     * Opens only when no connection is held, so repeated calls reuse the same one.
     */
    public void reopen() throws IOException {
        if (connection == null) {
            connection = (HttpConnection) Connector.open(toUrl(path));
        }
    }

    private static String toUrl(String url) {
        if (url.indexOf("://") != -1) {
            return url;
        }
        return "http://" + url;
    }

    /**
     * Only a 200 response counts; any other code, such as 404, gives false.
     */
    public boolean exists() throws IOException {
        return ensureConnection().getResponseCode() == HttpConnection.HTTP_OK;
    }

    public boolean isDirectory() throws IOException {
        return false;
    }

    public boolean isFile() throws IOException {
        return true;
    }

    public boolean canRead() throws IOException {
        return exists();
    }

    public boolean canWrite() throws IOException {
        return false;
    }

    /**
     * Both fields are nulled and the position reset so that a later call starts a fresh
     * connection.
     */
    public void close() throws IOException {
        if (inputStream != null) {
            inputStream.close();
        }
        if (connection != null) {
            connection.close();
        }
        inputStream = null;
        connection = null;
        setPosition(0L);
    }

    public Vector listChildren() throws IOException {
        return new Vector();
    }

    /**
     * Throws rather than returning null if reopen could not set a connection.
     */
    private HttpConnection ensureConnection() throws IOException {
        if (connection == null) {
            reopen();
        }
        if (connection == null) {
            throw new IOException("Unable to open the file:" + path);
        }
        return connection;
    }

    /**
     * Caches the stream, so each call returns the same one until close.
     */
    public InputStream openInputStream() throws IOException {
        if (inputStream == null) {
            inputStream = ensureConnection().openInputStream();
        }
        return inputStream;
    }

    public OutputStream openOutputStream() throws IOException {
        return outputStream;
    }

    public String getSeparator() {
        return "/";
    }

    /**
     * The connection's URL, which may differ from the string given to the constructor.
     */
    public String getPath() throws IOException {
        return ensureConnection().getURL();
    }

    /**
     * One trailing separator is dropped: "/dir/" gives "/dir"; an empty file part is returned as
     * is.
     */
    public String getName() throws IOException {
        String s = ensureConnection().getFile();
        if (s.length() == 0) {
            return s;
        }
        if (s.substring(s.length() - 1).equals(getSeparator())) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public void createNewFile() throws IOException {
    }

    public FileSystem getFileSystem() {
        return DictionaryFactory.getInstance();
    }

    public void ensureOpen() throws IOException {
    }

    public void deleteFile() throws IOException {
    }

    /**
     * Returns 0 if the connection cannot be opened; HttpConnection itself reports -1 when the
     * length is unknown.
     */
    public long getLength() {
        long l = 0L;
        try {
            l = ensureConnection().getLength();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return l;
    }
}
