/*
 * Base for dictionary formats: each subclass names itself and turns a ResourceStream and option
 * map into a dictionary browser, and by default accepts both files and directories.
 */
package unnamed;

import java.io.IOException;

/**
 * Recognizes dict formats
 */
public abstract class DictionaryFormat {
    public DictionaryFormat() {
    }

    public abstract AbstractFileBrowser parse(ResourceStream source, PropertyMap stringmap) throws IOException;

    /**
     * Returns null unless a subclass overrides it, so such a format builds no dictionary when
     * asked for one by name.
     */
    public AbstractFileBrowser parseNamed(ResourceStream source, String name, PropertyMap stringmap) throws IOException {
        return null;
    }

    public boolean acceptsFile() {
        return true;
    }

    public boolean acceptsDirectory() {
        return true;
    }

    public abstract String getFormatName();

    public String toString() {
        return getFormatName();
    }
}
