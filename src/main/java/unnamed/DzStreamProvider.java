package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class DzStreamProvider implements FileSystem {
    private static FileSystem instance = null;

    public static FileSystem getInstance() {
        if (instance == null) {
            instance = new DzStreamProvider();
        }
        return instance;
    }

    private DzStreamProvider() {
        super();
    }

    public final Vector listEntries() throws IOException {
        return new Vector();
    }

    /**
     * A .dict path is served only when s + ".dz" exists as a file; any other path yields null.
     */
    public final ResourceStream openEntry(final String s) throws IOException {
        if (s.startsWith("dz://")) {
            return new DzConnection(s);
        }
        if (s.endsWith(".dict")) {
            final ResourceStream dzFile = openFromProviders(s + ".dz");
            if (dzFile != null && dzFile.exists() && dzFile.isFile()) {
                return new DzConnection(s);
            }
        }
        return null;
    }

    private static ResourceStream openFromProviders(final String s) {
        for (int i = 0; i < ConnectionFactory.getProviders().size(); ++i) {
            final FileSystem provider = (FileSystem)ConnectionFactory.getProviders().elementAt(i);
            try {
                // Instances of this class are skipped, so only other providers are asked for the
                // .dz file.
                if (provider instanceof DzStreamProvider) {
                    continue;
                }
                final ResourceStream entry;
                if ((entry = provider.openEntry(s)) == null || !entry.exists()) {
                    continue;
                }
                return entry;
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }
}
