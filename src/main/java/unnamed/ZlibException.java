/*
 * IOException for a failed zlib or gzip read, with its message.
 */
package unnamed;

import java.io.IOException;

public final class ZlibException extends IOException {
    public ZlibException(String message) {
        super(message);
    }
}
