/*
 * Represents a dictionary entry whose name is decoded from its own bytes. Its definition is read
 * on demand from the owning DictFile.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class EncodedSlice extends DictEntry {

    /**
     * Raw headword bytes, decoded with the dictionary's encoding.
     */
    private byte[] data;

    /**
     * Together with length, gives the byte range that getDefinition passes to readBytes.
     */
    private int    offset;

    private int    length;

    public EncodedSlice(EntryBlock entryBlock, int index, byte[] data, int offset, int length) {
        // getDictionary casts this container to DictFile, so it must be one.
        setDict(entryBlock.getContainer());
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    private DictFile getDictionary() {
        return (DictFile)getDict();
    }

    /**
     * Each call reads the bytes again.
     */
    public final Payload getDefinition() {
        return new ByteArrayUtil(getDictionary().readBytes(offset, length), getDict().encoding);
    }

    public final byte[] getData() {
        return data;
    }

    public final String getName() {
        try {
            return TextCodec.decode(data, getDict().encoding);
        } catch (UnsupportedEncodingException e) {
            // An unsupported encoding falls back to the platform default charset.
            return new String(data);
        }
    }

    public final String toString() {
        return getName();
    }

}
