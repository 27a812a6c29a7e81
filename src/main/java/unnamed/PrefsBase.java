package unnamed;

// PLACEHOLDER (issue 8)
public abstract class PrefsBase {
    public String name = "prefs";
    public PropertyMap properties = new PropertyMap();

    public void load(String filename) {
        name = filename;
    }

    public void save(String filename) {
        name = filename;
    }

    public int getInt(String key, int fallback) {
        return fallback;
    }

    public boolean getBoolean(String key, boolean fallback) {
        return fallback;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }
}
