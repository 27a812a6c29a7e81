package unnamed;

import java.io.IOException;

// PLACEHOLDER (issue 6)
public final class Store extends AbstractFileBrowser {
    public boolean isHtml = false;

    public Store(ResourceStream source, String label, PropertyMap map) {
        super(source, label, map);
    }

    public ResourceStream getStream() {
        return current;
    }

    public ResourceStream getSource() throws IOException {
        return null;
    }

    public byte[] readBytes(int offset, int length) {
        return new byte[0];
    }

    public boolean isEncoded() {
        return false;
    }

    public static String decode(byte[] data) {
        return "";
    }

    public SortedEntries parseBytes(byte[] key, int max) {
        return new SortedEntries();
    }
}
