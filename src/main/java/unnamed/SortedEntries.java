/*
 * Inserts go through insertSorted, which starts comparing at the public cursor and scans only the
 * side where the new entry belongs. It then either merges into an equal slot through mergeAt or
 * inserts at the found position. findText encodes a query as UTF-8 and records the match position
 * in lastIndex. The two nested classes are the wrapper and group types stored in the list.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Keeps dictionary entries in ascending ByteArrayUtil.compare order. Entries that compare equal share
 * one slot as an EntryGroup. Entries of dictionaries not in utf-8 are wrapped so that all keys
 * compare as UTF-8.
 */
public final class SortedEntries 
{
    public Vector entries = new Vector();
    public int cursor = 0;
    public int lastIndex = 0;

    /**
     * Falls back to the platform default encoding if UTF-8 encoding fails.
     */
    public final int findText(String str) 
    {
        try 
        {
            return findKey(TextCodec.encode(str, "utf-8"));
        }
        catch (UnsupportedEncodingException e) 
        {
            return findKey(str.getBytes());
        }
    }

    /**
     * A miss (-1) on a non-empty list becomes 0, so the caller gets a valid position; only an
     * empty list yields -1.
     */
    private int findKey(byte[] key) 
    {
        this.lastIndex = ByteArrayUtil.findIndex(this.entries, key, false);
        if (this.lastIndex == -1 && this.entries.size() > 0) 
        {
            this.lastIndex = 0;
        }
        return this.lastIndex;
    }

    /**
     * Example with keys [b, d, f] and cursor 1: inserting e compares d with e, scans 2..2, stops
     * at f and inserts there, giving [b, d, e, f]. Inserting a instead finds d greater, scans 0..1
     * and inserts at 0. When the cursor entry is greater, the scan stops at or before the cursor;
     * otherwise it may run past the end and append. Returns the size afterwards, which does not
     * grow on a merge.
     */
    private int insertSorted(DictEntry dictEntry) 
    {
        DictEntry dictEntry2 = dictEntry;
        if (!(dictEntry instanceof Utf8Entry) && !dictEntry.getDict().encoding.equals("utf-8")) 
        {
            dictEntry2 = new Utf8Entry(dictEntry);
        }
        if (this.entries.size() == 0) 
        {
            this.entries.addElement(dictEntry2);
            this.cursor = 0;
            return 1;
        }
        int comparison;
        // Inserts do not move the cursor and clear leaves it as it is, so it can point past the
        // end.
        if (this.cursor >= this.entries.size()) 
        {
            this.cursor = this.entries.size() - 1;
        }
        if ((comparison = ByteArrayUtil.compare(get(this.cursor), dictEntry2)) == 0) 
        {
            mergeAt(this.cursor, dictEntry2);
        }
        else 
        {
            int low = comparison > 0 ? 0 : this.cursor + 1;
            int high = comparison > 0 ? this.cursor : this.entries.size() - 1;
            int pos = low;
            while (pos <= high && ByteArrayUtil.compare(get(pos), dictEntry2) < 0) 
            {
                pos++;
            }
            if (pos <= high && ByteArrayUtil.compare(get(pos), dictEntry2) == 0) 
            {
                mergeAt(pos, dictEntry2);
            }
            else 
            {
                this.entries.insertElementAt(dictEntry2, pos);
            }
        }
        return this.entries.size();
    }

    /**
     * An existing group gains the entry only if it does not already hold an equal one. A plain
     * entry is replaced by a new group that holds it first, so the old entry keeps supplying the
     * group's name and data.
     */
    private void mergeAt(int i, DictEntry dictEntry) 
    {
        DictEntry elementAt = (DictEntry) this.entries.elementAt(i);
        if (elementAt instanceof EntryGroup) 
        {
            EntryGroup entryGroup = (EntryGroup) elementAt;
            if (!entryGroup.contains(dictEntry)) 
            {
                entryGroup.add(dictEntry);
                return;
            }
            return;
        }
        EntryGroup entryGroup2 = new EntryGroup(elementAt);
        entryGroup2.add(dictEntry);
        this.entries.setElementAt(entryGroup2, i);
    }

    public final int add(DictEntry dictEntry) 
    {
        return insertSorted(dictEntry);
    }

    /**
     * A null argument adds nothing; each entry, a group included, is inserted as one item.
     */
    public final int addAll(SortedEntries sortedEntries) 
    {
        for (int i = 0; sortedEntries != null && i < sortedEntries.size(); i++) 
        {
            insertSorted(sortedEntries.get(i));
        }
        return this.entries.size();
    }

    public final void clear() 
    {
        while (this.entries.size() > 0) 
        {
            this.entries.removeAllElements();
        }
    }

    public final int size() 
    {
        return this.entries.size();
    }

    public final DictEntry get(int i) 
    {
        return (DictEntry) this.entries.elementAt(i);
    }

    // Presents an entry of a dictionary in another encoding with UTF-8 text
    static final class Utf8Entry extends DictEntry
    {
        public DictEntry entry;
        /**
         * Cached UTF-8 key, filled on the first getData call and kept after that, so later name
         * changes of the wrapped entry are not seen.
         */
        public byte[] utf8Data;

        Utf8Entry(DictEntry entry)
        {
            this.entry = entry;
            this.utf8Data = null;
        }

        public final Payload getDefinition()
        {
            return this.entry.getDefinition();
        }

        public final byte[] getData()
        {
            if (this.utf8Data == null)
            {
                // Re-encodes the name only for a foreign-encoded entry; if encoding fails or the
                // entry is already UTF-8, the raw data is used.
                if (!(this.entry instanceof Utf8Entry) && !this.entry.getDict().encoding.equals("utf-8"))
                {
                    try
                    {
                        this.utf8Data = TextCodec.encode(this.entry.getName(), "utf-8");
                        return this.utf8Data;
                    }
                    catch (UnsupportedEncodingException e)
                    {
                    }
                }
                this.utf8Data = this.entry.getData();
            }
            return this.utf8Data;
        }

        /**
         * Decodes the cached bytes, falling back to the default charset.
         */
        public final String getName()
        {
            try
            {
                return TextCodec.decode(getData(), "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                return new String(getData());
            }
        }

        public final String toString()
        {
            return getName();
        }

        public final void setDict(AbstractFileBrowser dict)
        {
            this.entry.setDict(dict);
        }

        public final DictEntry select(int i)
        {
            return this.entry.select(i);
        }

        public final int getVariantCount()
        {
            return this.entry.getVariantCount();
        }

        public final AbstractFileBrowser getDict()
        {
            return this.entry.getDict();
        }
    }

    // Holds several entries that share one sorted position
    static final class EntryGroup extends DictEntry
    {
        /**
         * The first member represents the group: its name, data, dictionary and definition are
         * what the sort and callers see.
         */
        public Vector entries = new Vector();

        EntryGroup(DictEntry entry)
        {
            this.entries.addElement(entry);
        }

        public final DictEntry select(int i) {
            return (DictEntry) this.entries.elementAt(i);
        }

        public final Payload getDefinition() {
            return select(0).getDefinition();
        }

        public final AbstractFileBrowser getDict() {
            return select(0).getDict();
        }

        public final byte[] getData() {
            return select(0).getData();
        }

        public final String getName() {
            return select(0).getName();
        }

        /**
         * Reports the number of grouped entries.
         */
        public final int getVariantCount() {
            return this.entries.size();
        }

        public final int add(DictEntry dictEntry) {
            this.entries.addElement(dictEntry);
            return this.entries.size();
        }

        public final String toString() {
            return getName();
        }

        public final boolean contains(DictEntry dictEntry) {
            return this.entries.contains(dictEntry);
        }
    }
}
