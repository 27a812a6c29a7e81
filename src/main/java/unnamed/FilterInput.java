/*
 * Passes every call straight to the wrapped stream, adding nothing to FilterInputStream.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.InputStream;

public class FilterInput extends FilterInputStream {
    public FilterInput(InputStream in) {
        super(in);
    }
}
