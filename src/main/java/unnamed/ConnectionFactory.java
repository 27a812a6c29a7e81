package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Opens paths through the registered FileSystem providers, in registration order.
 */
public final class ConnectionFactory {
    private static Vector providers = new Vector();

    static {
        // DictionaryFactory also registers itself when its class loads; registering it here keeps
        // it first whichever class loads first.
        register(DictionaryFactory.getInstance());
        register(ResourceSourceProvider.getInstance());
        register(DzStreamProvider.getInstance());
        register(SparseProvider.getInstance());
    }

    private ConnectionFactory() {
    }

    public static void register(FileSystem provider) {
        if (!providers.contains(provider)) {
            providers.addElement(provider);
        }
    }

    public static Vector getProviders() {
        return providers;
    }

    /**
     * The first provider that gives an entry for the path, whether or not it exists yet; this is
     * the one to create and write a file through.
     */
    public static ResourceStream open(String path) throws IOException {
        return open(path, false);
    }

    /**
     * With existing set, the first provider whose entry exists wins; when none exists, the first
     * entry given is returned, or null when no provider takes the path.
     */
    public static ResourceStream open(String path, boolean existing) throws IOException {
        ResourceStream first = null;
        for (int i = 0; i < providers.size(); i++) {
            ResourceStream entry = ((FileSystem) providers.elementAt(i)).openEntry(path);
            if (entry == null) {
                continue;
            }
            if (!existing || entry.exists()) {
                return entry;
            }
            if (first == null) {
                first = entry;
            }
        }
        return first;
    }

    /**
     * Every provider's roots: the file roots, then res:///.
     */
    public static Vector listRoots() throws IOException {
        Vector roots = new Vector();
        for (int i = 0; i < providers.size(); i++) {
            Vector entries = ((FileSystem) providers.elementAt(i)).listEntries();
            for (int j = 0; entries != null && j < entries.size(); j++) {
                roots.addElement(entries.elementAt(j));
            }
        }
        return roots;
    }

    /**
     * Under 1 MB of heap the program keeps less in memory.
     */
    public static boolean isLowMemory() {
        return Runtime.getRuntime().totalMemory() < 1048576L;
    }
}
