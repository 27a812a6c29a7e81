package unnamed;

import java.util.Vector;

// PLACEHOLDER (issue 8)
public final class ConfigStore {
    public String name;
    public String type;
    public Vector entries = new Vector();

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
