package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;

/**
 * String values by key. The typed gets fall back to the given default when the key is missing
 * or its value does not read as that type.
 */
public final class ConfigEntry {
    public String name;
    public String id;
    /**
     * The values themselves; loadSavedDicts hands them to a format's parseNamed, which reads
     * "charset" from them.
     */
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
        return value == null ? fallback : value.toString();
    }

    public int get(String key, int fallback) {
        try {
            return Integer.parseInt(get(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Only "true" and "false" are read; anything else gives the default.
     */
    public boolean get(String key, boolean fallback) {
        String value = get(key, "");
        return value.equals("true") || (fallback && !value.equals("false"));
    }

    /**
     * A null value removes the key, so get gives null for it again.
     */
    public void set(String key, Object value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

    /**
     * Adds the key=value lines of a UTF-8 file (PropertyMap's format); a read error keeps what was
     * read so far.
     */
    public void load(ResourceStream in) {
        try {
            params.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
