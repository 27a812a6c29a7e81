package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A ResourceChain level read from a key=value properties resource in UTF-8.
 */
public final class PropertiesBundle extends ResourceChain {
    private final PropertyMap table = new PropertyMap();

    public PropertiesBundle(InputStream in) throws IOException {
        table.load(new InputStreamReader(in, "utf-8"));
        in.close();
    }

    public Object handleGetObject(String key) {
        return table.get(key);
    }
}
