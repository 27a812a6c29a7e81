/*
 * Wraps one opened stardict index Store found under a root's dict/sound/ folder as a FileProvider,
 * so a sound name can be resolved to a byte slice of the dictionary's data source. The static
 * block creates and registers the instances. openFile searches the store's index and returns the
 * first candidate whose key is either the name itself or the name plus an extension.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class DictionaryLookup extends FileProvider {

    /**
     * The index Store this provider answers from; the static block opens it before the instance is
     * built.
     */
    public Store dictionary;

    static {
        // At class load, every root's dict/sound/ folder is scanned. Each stardict-named folder that
        // parses and opens becomes its own registered provider. A failure on one file skips only
        // that file.
        try {
            final Vector roots = ConnectionFactory.listRoots();
            final StarDictFactory indexer = StarDictFactory.getInstance();
            for (int i = 0; i < roots.size(); i++) {
                final ResourceStream root = (ResourceStream) roots.elementAt(i);
                final ResourceStream dictsound = root.childOf("dict/sound/");
                if (dictsound != null && dictsound.exists() && dictsound.isDirectory()) {
                    final Vector files = dictsound.listChildren();
                    if (files == null) {
                        continue;
                    } else {
                        for (int j = 0; j < files.size(); j++) {
                            final ResourceStream file = (ResourceStream) files.elementAt(j);
                            if (file.exists() && file.isDirectory() && file.getName().startsWith("stardict")) {
                                try {
                                    final Store idx = (Store) indexer.parse(file, null);
                                    if (idx == null) {
                                        continue;
                                    }
                                    idx.open();
                                    ProviderRegistry.register(new DictionaryLookup(idx));
                                } catch (final Exception ex) {
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private DictionaryLookup(final Store dict) {
        dictionary = dict;
    }

    public final ResourceStream openFile(final String name) {
        // Only the requested name is lower-cased, so a match needs the stored key to already be
        // lower case.
        final String src = name.toLowerCase();
        final SortedEntries sel = dictionary.parseText(src, 2);
        if (sel == null || sel.size() == 0) {
            return null;
        }
        for (int i = 0; i < sel.size(); i++) {
            try {
                final StoredEntry match = (StoredEntry) sel.get(i);
                // An entry is accepted when its name equals the request exactly, or when its key
                // bytes begin with the request plus a dot. For example, "hello" matches
                // "hello.wav" but not "hellos.wav".
                if (!src.equals(match.getName())) {
                    if (!(ByteArrayUtil.startsWith(match.keyBytes, (src + ".").getBytes("utf-8")))) {	//$NON-NLS-1$ //$NON-NLS-2$
                        continue;
                    }
                }
                // The slice covers the entry's offset and length inside the dictionary's source,
                // so no bytes are read here.
                return new FileSlice(dictionary.getSource(), match.getName(), match.offset, match.length);
            } catch (final IOException ex) {
                // A failing candidate, for example one whose FileSlice cannot be built, is skipped
                // and the next one is tried; if none succeed the result is null.
                continue;
            }
        }
        return null;
    }
}
