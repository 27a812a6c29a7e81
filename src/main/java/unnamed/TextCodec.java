/*
 * Static helpers that turn bytes into Strings and back in a named encoding, using the String
 * constructor and getBytes. An unknown encoding name throws UnsupportedEncodingException.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public final class TextCodec {
    private TextCodec() {
    }

    public static String decode(byte[] data, String encoding) throws UnsupportedEncodingException {
        // Decodes the whole array, from offset 0 for data.length bytes.
        return decode(data, 0, data.length, encoding);
    }

    public static String decode(byte[] data, int offset, int length, String encoding) throws UnsupportedEncodingException {
        return new String(data, offset, length, encoding);
    }

    public static byte[] encode(String text, String encoding) throws UnsupportedEncodingException {
        return text.getBytes(encoding);
    }
}
