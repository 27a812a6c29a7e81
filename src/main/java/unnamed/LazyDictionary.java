package unnamed;

import java.io.IOException;

public final class LazyDictionary extends AbstractFileBrowser {
    public LazyDictionary(ResourceStream source, String label, PropertyMap meta) {
        super(source, label, meta);
        try {
            // A non-empty charset in the metadata is used as is. A missing or empty one, or no
            // metadata at all, falls back to detecting the encoding from the file.
            String encoding = ((meta != null) ? (String) meta.get("charset") : null);	//$NON-NLS-1$
            if (encoding == null || encoding.length() == 0) {
                encoding = TextFiles.detectEncoding(source);
            }
            setEncoding(encoding);
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
    }
    public ItemList items;

    public final boolean open() throws IOException {
        // The blocks load only while the file is inactive, so calling open again does not reload them
        // before the base class opens.
        if (!active) {
            TextFiles.loadDictionary(this);
        }
        return super.open();
    }

    /**
     * Opens the file if needed. On an IOException the error is printed and an empty result is
     * returned, never null.
     */
    public final SortedEntries parseBytes(final byte[] buffer, final int max) {
        try {
            open();
            return items.search(buffer, max);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return new SortedEntries();
    }
}
