package unnamed;

import java.io.IOException;
import java.util.Vector;

public class DictionaryFactory implements FileSystem {

    private static FileSystem instance = null;

    public static FileSystem getInstance() {
        if (instance == null) {
            instance = new DictionaryFactory();
        }
        return instance;
    }
    static {
        ConnectionFactory.register(DictionaryFactory.getInstance());
    }

    private DictionaryFactory() {
    }

    public final ResourceStream openEntry(final String name) throws IOException {
        ResourceStream node = null;
        // Any other prefix leaves node null, so callers get null rather than an exception for a
        // name it cannot handle.
        if (name.startsWith("/") || name.startsWith("file://")) {
            node = new RuntimeFlags(name);
        } else if (name.startsWith("http://")) {
            node = new HttpSource(name);
        }
        return node;
    }

    public final Vector listEntries() throws IOException {
        return RuntimeFlags.listRoots();
    }
}
