package unnamed;

public final class LzssDecoder {
    private LzssDecoder() {
    }

    /**
     * Reads length bytes at offset as one unsigned big-endian number: 01 02 gives 258.
     */
    public static int readBigEndian(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }
}
