package unnamed;

import java.util.Vector;

/**
 * Holds a list of page items
 */
public final class ItemList extends PageCache {

    public Vector items;

    /**
     * capacity only presizes the vector; the list starts empty.
     */
    public ItemList(LazyDictionary dict, int capacity) {
        super(dict);
        items = new Vector();
        items.ensureCapacity(capacity);
    }

    public final void addItem(DataBlock item) {
        items.addElement(item);
    }

    /**
     * An out-of-range index gives null. Added items must also be Cacheable, or this cast throws.
     */
    public final Cacheable getPage(int i) {
        if (i >= 0 && i < items.size()) {
            return (Cacheable) items.elementAt(i);
        } else {
            return null;
        }
    }

    /**
     * This is the live vector, not a copy.
     */
    public final Vector getEntries() {
        return items;
    }
}
