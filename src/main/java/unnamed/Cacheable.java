package unnamed;

import java.util.Vector;

/**
 * A page of entries that PageCache may release and load again.
 */
public interface Cacheable {
    Vector getEntries();

    void release();
}
