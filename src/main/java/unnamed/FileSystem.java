/*
 * A file source that ConnectionFactory asks, in registration order, to open a path or list its
 * roots.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public interface FileSystem {
    public Vector listEntries() throws IOException;

    /**
     * A null result means this provider does not take the path.
     */
    public ResourceStream openEntry(String name) throws IOException;
}
