package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * A StarDict dictionary: source is its .ifo, its words are in the .idx (grouped by a BlockIndex)
 * and its definitions in the .dict, or in the .dict.dz that ConnectionFactory shows as the .dict.
 */
public final class Store extends AbstractFileBrowser {
    /**
     * Definitions are html; the same value as the html flag.
     */
    public boolean isHtml = false;
    private final String basePath;
    private final String types;
    private BlockIndex index;
    private ResourceStream idxFile;
    private ResourceStream dictFile;

    /**
     * types is the .ifo's sametypesequence; null when every definition carries its own type marks.
     * html follows it: sametypesequence "h" makes an html dictionary.
     */
    public Store(ResourceStream ifo, String label, String types, PropertyMap map) throws IOException {
        super(ifo, label, map);
        String path = ifo.getPath();
        this.basePath = path.substring(0, path.length() - ".ifo".length());
        this.types = types;
        setHtml(types != null && types.indexOf('h') >= 0);
    }

    public boolean open() throws IOException {
        if (active) {
            return active;
        }
        index = new BlockIndex(getStream(), this);
        return super.open();
    }

    public void close() {
        index = null;
        idxFile = null;
        dictFile = null;
        super.close();
    }

    public void setHtml(boolean html) {
        super.setHtml(html);
        isHtml = html;
    }

    public ResourceStream getStream() throws IOException {
        if (idxFile == null) {
            idxFile = ConnectionFactory.open(basePath + ".idx", true);
        }
        return idxFile;
    }

    public ResourceStream getSource() throws IOException {
        if (dictFile == null) {
            dictFile = ConnectionFactory.open(basePath + ".dict", true);
        }
        return dictFile;
    }

    /**
     * Synchronized because every read moves the one .dict stream. Bytes that cannot be read stay
     * zero.
     */
    public synchronized byte[] readBytes(int offset, int length) {
        byte[] result = new byte[length];
        try {
            getSource().moveTo(offset);
            int done = 0;
            int read;
            while (done < length && (read = getSource().read(result, done, length - done)) > 0) {
                done += read;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isEncoded() {
        return types == null;
    }

    /**
     * The text of a definition whose fields carry their own type marks. A lower-case mark is
     * followed by UTF-8 text up to a zero byte or the end, an upper-case one by a big-endian size
     * and that many bytes (sound, pictures), which are left out. An html field ('h') loses its
     * tags. Fields are joined by line breaks.
     */
    public static String decode(byte[] data) {
        StringBuffer text = new StringBuffer();
        int i = 0;
        while (i < data.length) {
            char type = (char) data[i++];
            if (type >= 'A' && type <= 'Z') {
                if (i + 4 > data.length) {
                    break;
                }
                i += 4 + BlockIndex.readInt(i, data);
                continue;
            }
            int end = i;
            while (end < data.length && data[end] != 0) {
                end++;
            }
            String field;
            try {
                field = TextCodec.decode(data, i, end - i, "utf-8");
            } catch (UnsupportedEncodingException e) {
                field = new String(data, i, end - i);
            }
            if (type == 'h') {
                field = new HtmlStripper(field.toCharArray()).toText();
            }
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(field);
            i = end + 1;
        }
        return text.toString();
    }

    public SortedEntries parseBytes(byte[] key, int max) {
        return index.search(key, max);
    }
}
