package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * FileSystem for accessing entries bundled as resources
 */
public final class ResourceSourceProvider implements FileSystem {
    private static FileSystem instance = null;

    public static FileSystem getInstance() {
        if (instance == null) {
            instance = new ResourceSourceProvider();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get one.
     */
    private ResourceSourceProvider() {
    }

    public Vector listEntries() throws IOException {
        return ResourceFile.listRoots();
    }

    public ResourceStream openEntry(String s) throws IOException {
        if (s.startsWith("res://")) {
            return new ResourceFile(s);
        }
        return null;
    }
}
