/*
 * Stands in for a stream whose path lacks the .dz suffix by forwarding most calls to a stream
 * opened on the suffixed path. getDelegate and reopen open that delegate from the stored path on
 * first need. close drops it, so a later call opens it again. The stream reports itself as a
 * hidden plain file with no children.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class DzConnection extends ResourceStream 
{
    private ResourceStream delegate = null;
    public InputStream inputStream = null;
    public OutputStream outputStream = null;

    public DzConnection(ResourceStream dzStream) throws IOException 
    {
        super(dzStream.getPath());
        this.delegate = dzStream;
    }

    /**
     * No delegate exists yet; the first call that needs one opens it from this path.
     */
    public DzConnection(String str) throws IOException
    {
        super(str);
    }

    /**
     * The same BlockedInputStream is returned until close clears it; it reads from the delegate
     * that was current when it was created.
     */
    public final InputStream openInputStream() throws IOException
    {
        if (this.inputStream == null)
        {
            this.inputStream = new BlockedInputStream(getDelegate());
        }
        return this.inputStream;
    }

    public final boolean canRead() throws IOException
    {
        return getDelegate().canRead();
    }

    public final boolean canWrite() throws IOException
    {
        return getDelegate().canWrite();
    }

    public final boolean exists() throws IOException
    {
        return getDelegate().exists();
    }

    /**
     * An error opening or querying the delegate yields a length of 0 instead of an exception.
     */
    public final long getLength()
    {
        try
        {
            return getDelegate().getLength();
        }
        catch (IOException e) 
        {
            e.printStackTrace();
            return 0;
        }
    }

    public final OutputStream openOutputStream() throws IOException
    {
        return getDelegate().openOutputStream();
    }

    public final boolean isDirectory() throws IOException
    {
        return false;
    }

    public final boolean isFile() throws IOException
    {
        return true;
    }

    public final Vector listChildren() throws IOException
    {
        return null;
    }

    /**
     * Does nothing while a delegate is open; the path passed to the factory is rewritten by
     * toDzPath.
     */
    public final void reopen() throws IOException 
    {
        if (this.delegate == null) 
        {
            this.delegate = ConnectionFactory.open(toDzPath(this.path), true);
        }
    }

    private static String toDzPath(String str)
    {
        String dzPath = str;
        if (str.startsWith("dz://"))
        {
            dzPath = dzPath.substring("dz://".length());
        }
        if (!dzPath.endsWith(".dz"))
        {
            dzPath = dzPath + ".dz";
        }
        return dzPath;
    }

    public final boolean isHidden()
    {
        return true;
    }

    /**
     * Any I/O error counts as not readable.
     */
    public final boolean isReadable()
    {
        try
        {
            return getDelegate().isReadable();
        }
        catch (IOException ioExc) 
        {
            return false;
        }
    }

    public final ResourceStream childOf(String str) throws IOException
    {
        return null;
    }

    /**
     * Drops the last three characters of the delegate's name, so "en.dz" gives "en"; the
     * delegate's name is expected to carry the suffix.
     */
    public final String getName() throws IOException
    {
        String name = getDelegate().getName();
        return name.substring(0, name.length() - ".dz".length());
    }

    public final String getPath() throws IOException
    {
        String path = getDelegate().getPath();
        return path.substring(0, path.length() - ".dz".length());
    }

    public final void createNewFile() throws IOException
    {
    }

    public final FileSystem getFileSystem() 
    {
        return DzStreamProvider.getInstance();
    }

    /**
     * Closes whatever is open, then clears the input stream and the delegate and rewinds, so the
     * next use reopens from the path.
     */
    public final void close() throws IOException 
    {
        if (this.inputStream != null)
        {
            this.inputStream.close();
        }
        if (this.outputStream != null)
        {
            this.outputStream.close();
        }
        if (this.delegate != null)
        {
            getDelegate().close();
        }
        this.inputStream = null;
        this.delegate = null;
        setPosition(0);
    }

    /**
     * Only a null second argument hands the copy to the delegate; otherwise the inherited copy
     * runs.
     */
    public final boolean copyTo(ResourceStream destination, Object obj) throws IOException 
    {
        if (obj != null)
        {
            return super.copyTo(destination, obj);
        }
        return getDelegate().copyTo(destination, obj);
    }

    // Opens the underlying .dz stream on first use
    private ResourceStream getDelegate() throws IOException 
    {
        if (this.delegate == null) 
        {
            reopen();
        }
        return this.delegate;
    }

    public final void deleteFile() throws IOException
    {
        getDelegate().deleteFile();
    }
}
