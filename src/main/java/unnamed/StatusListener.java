/*
 * Declares one callback, onCharset, through which a charset name is passed on.
 */
package unnamed;

public interface StatusListener {
    void onCharset(String charset);
}
