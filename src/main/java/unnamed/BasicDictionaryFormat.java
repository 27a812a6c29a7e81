package unnamed;

import java.io.IOException;

/**
 * Tab-separated text dictionaries: a .txt or .tab file of word, tab, definition lines that
 * TextFiles.probeTextFile accepts. The charset is the map's "charset" when it is given, else the
 * one detected from the file.
 */
public final class BasicDictionaryFormat extends DictionaryFormat {
    public AbstractFileBrowser parse(ResourceStream source, PropertyMap map) throws IOException {
        return parseNamed(source, null, map);
    }

    /**
     * Labels the dictionary with name, or with the file's name without extension when name is null.
     */
    public AbstractFileBrowser parseNamed(ResourceStream source, String name, PropertyMap map) throws IOException {
        if (source == null) {
            return null;
        }
        ProbeResult probe = TextFiles.probeTextFile(source, (map != null) ? (String) map.get("charset") : null);
        if (probe == null) {
            return null;
        }
        // The charset found is handed on so that LazyDictionary does not detect it again.
        PropertyMap meta = new PropertyMap();
        meta.put("charset", probe.encoding);
        AbstractFileBrowser result = new LazyDictionary(source, (name != null) ? name : probe.baseName, meta);
        result.formatClass = getClass().getName();
        result.formatName = getFormatName();
        return result;
    }

    public String getFormatName() {
        return "text";
    }
}
