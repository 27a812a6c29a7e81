package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * One word of a StarDict .idx: its key bytes and the offset and length of its definition in the
 * .dict.
 */
public final class StoredEntry extends DictEntry {
    public byte[] keyBytes;
    public byte[] data;
    public int offset;
    public int length;

    public StoredEntry(RecordEntry group, int index, byte[] array, int start, int keyLength, int offset, int length) {
        setDict(group.getDict());
        this.keyBytes = new byte[keyLength];
        System.arraycopy(array, start, this.keyBytes, 0, keyLength);
        this.data = this.keyBytes;
        this.offset = offset;
        this.length = length;
    }

    private Store getStore() {
        return (Store) getDict();
    }

    /**
     * Type-marked data is decoded by Store.decode; html is read as UTF-8 and stripped of its tags;
     * anything else is UTF-8 text.
     */
    public Payload getDefinition() {
        byte[] bytes = getStore().readBytes(offset, length);
        if (getStore().isEncoded()) {
            return new TextPayload(Store.decode(bytes));
        }
        if (getStore().isHtml) {
            return new TextPayload(new HtmlStripper(new TextPayload(bytes).getText().toCharArray()).toText());
        }
        return new TextPayload(bytes);
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        try {
            return TextCodec.decode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
