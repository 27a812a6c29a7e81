package unnamed;

import java.io.IOException;
import java.util.Vector;

// PLACEHOLDER (issue 3)
public final class SparseProvider implements FileProvider2 {
    private static FileProvider2 instance = null;

    public static FileProvider2 getInstance() {
        if (instance == null) {
            instance = new SparseProvider();
        }
        return instance;
    }

    private SparseProvider() {
    }

    public Vector listEntries() throws IOException {
        return new Vector();
    }

    public ResourceStream openEntry(String name) throws IOException {
        return null;
    }
}
