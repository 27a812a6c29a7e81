package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Finds StarDict dictionaries: a .ifo with its .idx and its .dict (or .dict.dz) beside it, given
 * as the .ifo or as a folder holding them. The .idx and .dict are not taken themselves, so a
 * dictionary is found once.
 */
public final class StarDictFactory extends DictionaryFormat {
    private static StarDictFactory instance = null;

    public static StarDictFactory getInstance() {
        if (instance == null) {
            instance = new StarDictFactory();
        }
        return instance;
    }

    /**
     * The label is the .ifo's bookname.
     */
    public AbstractFileBrowser parse(ResourceStream source, PropertyMap map) throws IOException {
        return parseNamed(source, null, map);
    }

    /**
     * A saved dictionary comes back under its saved label; a null label takes the bookname.
     */
    public AbstractFileBrowser parseNamed(ResourceStream source, String label, PropertyMap map) throws IOException {
        if (source == null || !source.exists()) {
            return null;
        }
        if (source.isDirectory()) {
            // a folder of its own: the first .ifo in it that makes a dictionary; folders inside
            // (as in dict/sound/) are not looked into
            Vector children = source.listChildren();
            for (int i = 0; children != null && i < children.size(); i++) {
                ResourceStream child = (ResourceStream) children.elementAt(i);
                AbstractFileBrowser result;
                if (!child.isDirectory() && (result = parseNamed(child, label, map)) != null) {
                    return result;
                }
            }
            return null;
        }
        String path = source.getPath();
        if (!path.endsWith(".ifo")) {
            return null;
        }
        String base = path.substring(0, path.length() - ".ifo".length());
        ResourceStream idx = ConnectionFactory.open(base + ".idx", true);
        ResourceStream dict = ConnectionFactory.open(base + ".dict", true);
        if (idx == null || !idx.exists() || dict == null || !dict.exists()) {
            return null;
        }
        idx.close();
        dict.close();
        PropertyMap ifo = new PropertyMap();
        ifo.load(new InputStreamReader(source, "utf-8"));
        source.close();
        if (label == null) {
            label = (String) ifo.get("bookname");
        }
        if (label == null) {
            label = source.getName();
        }
        AbstractFileBrowser result = new Store(source, label, (String) ifo.get("sametypesequence"), map);
        result.formatClass = getClass().getName();
        result.formatName = getFormatName();
        return result;
    }

    public String getFormatName() {
        return "stardict";
    }
}
