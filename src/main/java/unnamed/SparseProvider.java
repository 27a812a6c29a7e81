package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * FileSystem for "sparse://" paths: a file kept as a header and numbered splits (SparseFile).
 */
public final class SparseProvider implements FileSystem {
    private static FileSystem instance = null;

    public static FileSystem getInstance() {
        if (instance == null) {
            instance = new SparseProvider();
        }
        return instance;
    }

    private SparseProvider() {
    }

    /**
     * Sparse files have no roots of their own.
     */
    public Vector listEntries() throws IOException {
        return new Vector();
    }

    public ResourceStream openEntry(String name) throws IOException {
        if (name.startsWith("sparse://")) {
            return new SparseFile(name);
        }
        return null;
    }
}
