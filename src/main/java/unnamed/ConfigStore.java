package unnamed;

import java.util.Vector;

/**
 * A named, typed and ordered list of ConfigEntry, kept across runs by DictFactory.
 */
public final class ConfigStore {
    public String name;
    /**
     * Together with the name it picks the record store (see DictFactory).
     */
    public String type;
    private Vector entries = new Vector();

    /**
     * The parent is not used (every caller gives null).
     */
    public ConfigStore(String name, String type, Object parent) {
        this.name = name;
        this.type = type;
    }

    public void add(ConfigEntry entry) {
        entries.addElement(entry);
    }

    public int size() {
        return entries.size();
    }

    public ConfigEntry get(int i) {
        return (ConfigEntry) entries.elementAt(i);
    }
}
