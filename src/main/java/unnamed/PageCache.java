package unnamed;

import java.util.Vector;

public abstract class PageCache {

    /**
     * This pool is shared by every cache and kept oldest first. Eviction always removes from index
     * 0.
     */
    public static Vector pool = new Vector();

    public PageCache(final AbstractFileBrowser dictionary) {
    }

    public abstract Cacheable getPage(int pageNo);

    public abstract Vector getEntries();
    private int index = 0;

    /**
     * Releases and drops the oldest pages until at most max remain. A max of zero or less empties
     * the pool.
     */
    public static void trimCache(final int max) {
        while (pool.size() > max) {
            final Cacheable cache = (Cacheable) pool.elementAt(0);
            cache.release();
            pool.removeElementAt(0);
        }
    }

    /**
     * A page that is already pooled is not added twice. Trimming runs only when free memory falls
     * below 64 KB, so otherwise the pool can grow past max.
     */
    private static synchronized void addToCache(final Cacheable cache, final int max) {
        if (pool.contains(cache)) {
            return;
        }

        // free memory
        if (Runtime.getRuntime().freeMemory() / 1024 < 64) {
            trimCache(max);
        }
        pool.addElement(cache);
    }

    private Cacheable loadPage(final int page, final int max) {
        final Cacheable pg = getPage(page);
        addToCache(pg, max);
        return pg;
    }

    /**
     * Returns up to max entries centred on the closest match to text. When the window crosses a
     * page edge, entries are taken from the neighbouring pages.
     */
    public final SortedEntries search(final byte[] text, final int max) {
        synchronized (this) {
            final SortedEntries sel = new SortedEntries();
            index = ByteArrayUtil.findIndex(getEntries(), text, true);
            // the key sorts before the first page
            if (index < 0 && getEntries().size() > 0) {
                index = 0;
            }
            // faking best selected page and try finding best entry match.
            if (index >= 0) {
                final Cacheable page = loadPage(index, max);
                final Vector idx = page.getEntries();
                int i = ByteArrayUtil.findIndex(idx, text, false);
                if (i < 0 && idx.size() > 0) {
                    i = 0;
                }
                // A key after the page's last entry ("hello" after "hell.wav", when "hello.wav"
                // opens the next page) is centred past it, so the next page's first entry is taken.
                if (i >= 0 && i == idx.size() - 1 && ByteArrayUtil.compare(((DictEntry) idx.elementAt(i)).getData(), text) < 0) {
                    i++;
                }
                if (i >= 0) {
                    // For example, i=3 and max=10 gives begin=-2. The last two entries of the
                    // previous page come first (count=2), then this page is read from 0 to 7.
                    int begin = i - max / 2;
                    int count = 0;
                    if (begin < 0) {
                        if (index > 0) {
                            final Cacheable lstPg = loadPage(index - 1, max);
                            final Vector lst = lstPg.getEntries();
                            int l = lst.size() + begin;
                            if (l < 0) {
                                l = 0;
                            }
                            for (int j = l; j < lst.size(); j++) {
                                sel.add((DictEntry) lst.elementAt(j));
                                count++;
                            }
                        }
                        begin = 0;
                    }
                    // fill the rest of max count
                    int end = begin + (max - count);
                    if (end >= idx.size()) {
                        end = idx.size() - 1;
                    }
                    for (int j = begin; j <= end && sel.size() < max; j++) {
                        sel.add((DictEntry) idx.elementAt(j));
                    }
                    // If the window ran past this page's end, the rest comes from the start of the
                    // next page, capped at that page's size.
                    if (begin + (max - count) >= idx.size() && sel.size() < max) {
                        if (index < getEntries().size() - 1) {
                            final Cacheable nxtPg = loadPage(index + 1, max);
                            final Vector nxt = nxtPg.getEntries();
                            int nxtIndex = begin + (max - count) - idx.size();
                            if (nxtIndex > nxt.size()) {
                                nxtIndex = nxt.size();
                            }
                            for (int j = 0; j < nxtIndex; j++) {
                                sel.add((DictEntry) nxt.elementAt(j));
                            }
                        }
                    }
                }
            }
            return sel;
        }
    }
}
