package unnamed;

// PLACEHOLDER (issue 8)
public final class ConfigEntry {
    public String name;
    public String id;
    public PropertyMap params = new PropertyMap();

    public ConfigEntry(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public Object get(String key) {
        return params.get(key);
    }

    public String get(String key, String fallback) {
        Object value = params.get(key);
        return value == null ? fallback : (String) value;
    }

    public int get(String key, int fallback) {
        return fallback;
    }

    public boolean get(String key, boolean fallback) {
        return fallback;
    }

    public void set(String key, Object value) {
        params.put(key, value);
    }

    public void load(ResourceStream in) {
    }
}
