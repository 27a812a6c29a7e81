package unnamed;

/**
 * Preferences as string values, kept through DictFactory as a one-entry store of type
 * "settings" under the file name.
 */
public abstract class PrefsBase {
    /**
     * The file name last loaded or saved.
     */
    public String name = "prefs";
    private ConfigEntry properties = new ConfigEntry("settings", null);

    /**
     * Nothing saved under that name leaves the values empty, so every get gives its default.
     */
    public void load(String filename) {
        name = filename;
        ConfigStore store = DictFactory.lookup(filename, "settings");
        properties = store == null || store.size() == 0 ? new ConfigEntry("settings", null) : store.get(0);
    }

    public void save(String filename) {
        name = filename;
        ConfigStore store = new ConfigStore(filename, "settings", null);
        store.add(properties);
        DictFactory.save(filename, store);
    }

    public int getInt(String key, int fallback) {
        return properties.get(key, fallback);
    }

    public boolean getBoolean(String key, boolean fallback) {
        return properties.get(key, fallback);
    }

    public void setProperty(String key, String value) {
        properties.set(key, value);
    }
}
