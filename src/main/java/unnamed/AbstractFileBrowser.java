package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * The base of every dictionary: its source file, its label and the flags DictionaryManager saves.
 * enabled is the search switch; each flag is saved under its own name, and order is the list
 * position.
 */
public abstract class AbstractFileBrowser {
    public boolean active = false;
    public boolean enabled = true;
    public boolean scan = true;
    public boolean html = false;
    public String label;
    public String formatClass;
    public String formatName;
    public String encoding;
    public ResourceStream source;
    public int order = 0;

    /**
     * The charset comes from the map's "charset" when it is given, UTF-8 otherwise.
     */
    public AbstractFileBrowser(ResourceStream source, String label, PropertyMap map) {
        this.source = source;
        this.label = label;
        String charset = (map != null) ? (String) map.get("charset") : null;
        setEncoding(charset);
    }

    public boolean open() throws IOException {
        active = true;
        return active;
    }

    public void close() {
        active = false;
    }

    /**
     * Encodes the word in the dictionary's charset and searches for it.
     */
    public SortedEntries parseText(String text, int max) {
        byte[] key;
        try {
            key = TextCodec.encode(text, encoding);
        } catch (UnsupportedEncodingException e) {
            key = text.getBytes();
        }
        return parseBytes(key, max);
    }

    public abstract SortedEntries parseBytes(byte[] key, int max);

    /**
     * A null or empty charset means UTF-8.
     */
    public void setEncoding(String charset) {
        encoding = (charset == null || charset.length() == 0) ? DictionaryManager.getEncoding() : charset;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public Vector getNodes() {
        Vector nodes = new Vector();
        if (source != null) {
            nodes.addElement(source);
        }
        return nodes;
    }

    public String toString() {
        return label;
    }
}
