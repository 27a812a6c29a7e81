/*
 * Holds a definition as a String. It builds the String from UTF-8 bytes when given bytes, and
 * hands back UTF-8 bytes on request.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

/**
 * A definition text; its bytes are the text in UTF-8.
 */
public final class TextPayload implements Payload {
    private final String text;

    public TextPayload(String text) {
        this.text = text;
    }

    public TextPayload(byte[] data) {
        String s;
        try {
            s = TextCodec.decode(data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported unsupported, the bytes are read in the platform default charset
            // instead.
            s = new String(data);
        }
        this.text = s;
    }

    public byte[] getData() {
        try {
            return TextCodec.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Same fallback as the constructor: the platform default charset.
            return text.getBytes();
        }
    }

    public String getText() {
        return text;
    }
}
