/*
 * Feeds byte chunks to the inherited decoder and passes any charset it reports to an optional
 * listener.
 */
package unnamed;

public final class StatusReader extends BaseDecoder 
{
    public StatusListener listener = null;

    public StatusReader()
    {
    }

    public StatusReader(int i) 
    {
        super(i);
    }

    /**
     * Null data or a final call returns false without processing; otherwise the method returns the
     * inherited done flag.
     */
    public final boolean acceptData(byte[] data, int length, boolean isDone) 
    {
        if (data == null || isDone) 
        {
            return false;
        }
        processData(data, length);
        return this.done;
    }

    public final void reportCharset(String charset)
    {
        if (this.listener != null) 
        {
            this.listener.onCharset(charset);
        }
    }
}
