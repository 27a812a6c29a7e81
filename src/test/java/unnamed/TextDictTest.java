/*
 * Writes dictionary text files in several encodings into the dict folder under Host.root() and has
 * the shared manager load them, then checks encoding detection, lookups by label, escaped line
 * breaks, re-reading after the page cache is emptied, block-wise reading of a large sorted file,
 * and a lookup across all dictionaries when one file has vanished. Tests find dictionaries by a
 * label matching the file name without its extension, so files() must run first. All tests share
 * the singleton manager, so any test that removes, adds or disables a dictionary restores that
 * state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TextDictTest {
    private static final String JA = "\u8f9e\u66f8\t\u65e5\u672c\u8a9e\u306e\u8f9e\u66f8\n"
            + "\u30ab\u30ca\tkana \u304b\u306a\nzebra\tan animal\n";
    private static final String ZH = "\u8bcd\u5178\t\u6c49\u8bed\u8bcd\u5178\n\u6c49\u5b57\t\u4e2d\u6587\u6587\u5b57\n";
    /**
     * One manager instance is shared by setup, every test and teardown.
     */
    private static DictionaryManager manager = DictionaryManager.getInstance();

    private static void write(String name, byte[] data) throws Exception {
        Files.write(new File(new File(Host.root(), "dict"), name).toPath(), data);
    }

    /**
     * The offset gives every word six digits, so text order matches numeric order: word(5) is
     * "w100005" and word(8999) is "w108999".
     */
    private static String word(int i) {
        return "w" + (100000 + i);
    }

    /**
     * Nine of the 9000 definitions get 9500 extra 'x' characters: i = 7, 1007 and so on up to
     * 8007.
     */
    private static String def(int i) {
        // every 1000th longer than a block
        return "definition number " + i + (i % 1000 == 7 ? new String(new char[9500]).replace('\0', 'x') : "");
    }

    @BeforeClass
    public static void files() throws Exception {
        new File(Host.root(), "dict").mkdirs();
        write("ja-utf8.txt", JA.getBytes("UTF-8"));
        write("ja-sjis.txt", JA.getBytes("Shift_JIS"));
        write("zh-gb.tab", ZH.getBytes("GB2312"));
        // Each insert goes to the front, so the file runs s99, s98 down to s60 and then banana, in
        // descending order. The banana line holds a literal backslash followed by n.
        StringBuffer small = new StringBuffer("banana\tline one\\nline two\n");
        for (int i = 60; i < 100; i++) {
            small.insert(0, "s" + i + "\tS" + i + "\n");
        }
        write("unsorted.txt", small.toString().getBytes("UTF-8"));
        ByteArrayOutputStream big = new ByteArrayOutputStream();
        // Lines are written in ascending word order, giving a sorted file that the test below
        // requires to exceed 256 KiB.
        for (int i = 0; i < 9000; i++) {
            big.write((word(i) + "\t" + def(i) + "\n").getBytes("UTF-8"));
        }
        write("sorted-big.txt", big.toByteArray());
        manager.reloadDicts(null, false);
    }

    @AfterClass
    public static void cleanUp() throws Exception {
        // The manager is cleared before the files it may still hold are deleted.
        manager.clear();
        for (String name : new String[] {"ja-utf8.txt", "ja-sjis.txt", "zh-gb.tab", "unsorted.txt",
                "sorted-big.txt"}) {
            new File(new File(Host.root(), "dict"), name).delete();
        }
    }

    /**
     * Returns null when no loaded dictionary has the label, so a caller reading a field then fails
     * at once.
     */
    private static AbstractFileBrowser dict(String label) {
        for (int i = 0; i < manager.getDictCount(); i++) {
            if (manager.getDict(i).label.equals(label)) {
                return manager.getDict(i);
            }
        }
        return null;
    }

    /**
     * Returns the definition of the entry whose name equals the word exactly, or null if the
     * lookup result has none.
     */
    private static String define(String word, String label) {
        SortedEntries found = manager.lookup(word, label);
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).getName().equals(word)) {
                return found.get(i).getDefinition().getText();
            }
        }
        return null;
    }

    @Test
    public void utf8AndShiftJisAreDetectedAndLookedUp() {
        // No charset was given at load, so these values come from the manager's own detection.
        assertEquals("UTF-8", dict("ja-utf8").encoding);
        assertEquals("Shift_JIS", dict("ja-sjis").encoding);
        assertEquals("text", dict("ja-sjis").formatName);
        for (String label : new String[] {"ja-utf8", "ja-sjis"}) {
            assertEquals("\u65e5\u672c\u8a9e\u306e\u8f9e\u66f8", define("\u8f9e\u66f8", label));
            assertEquals("kana \u304b\u306a", define("\u30ab\u30ca", label));
            assertEquals("an animal", define("zebra", label));
        }
    }

    @Test
    public void gb2312IsFoundWithItsCharsetGiven() throws Exception {
        AbstractFileBrowser gb = dict("zh-gb");
        assertNotEquals("UTF-8", gb.encoding);
        assertNotEquals("Shift_JIS", gb.encoding);
        String path = gb.source.getPath();
        // The auto-loaded dictionary is replaced by one built from the same path with GB2312
        // stated explicitly.
        manager.removeDict(manager.dicts.indexOf(gb));
        assertNotNull(manager.createDict("zh-gb", path, "text", "GB2312"));
        assertEquals("\u6c49\u8bed\u8bcd\u5178", define("\u8bcd\u5178", "zh-gb"));
        assertEquals("\u4e2d\u6587\u6587\u5b57", define("\u6c49\u5b57", "zh-gb"));
    }

    @Test
    public void unsortedSmallFileIsFoundAlsoAfterItsLinesAreDropped() {
        // more lines than a lookup's window
        assertEquals("S99", define("s99", "unsorted"));
        // Emptying the cache forces the later lookup to read the file's lines again.
        PageCache.trimCache(0);
        assertEquals("S60", define("s60", "unsorted"));
    }

    @Test
    public void aDictionaryThatFailsToOpenIsLeftOutOfALookupAcrossAll() throws Exception {
        write("gone.txt", JA.getBytes("UTF-8"));
        AbstractFileBrowser gone = manager.createDict("gone", dict("ja-utf8").source.getPath().replace("ja-utf8", "gone"), "text", "UTF-8");
        // Deleting the file after the dictionary is created makes its later opening fail.
        new File(new File(Host.root(), "dict"), "gone.txt").delete();
        for (int i = 0; i < manager.getDictCount(); i++) {
            // Only the broken dictionary and "unsorted" stay enabled for the lookup across all
            // dictionaries.
            manager.getDict(i).enabled = manager.getDict(i) == gone || manager.getDict(i) == dict("unsorted");
        }
        StarDictTest.Status status = new StarDictTest.Status();
        manager.addListener(status);
        SortedEntries r = manager.lookup("s60", null);
        manager.listeners.removeElement(status);
        // Flags are restored before the assertions, so a failure here cannot leave other tests
        // with disabled dictionaries.
        for (int i = 0; i < manager.getDictCount(); i++) {
            manager.getDict(i).enabled = true;
        }
        manager.removeDict(manager.dicts.indexOf(gone));
        assertEquals("s60", r.get(r.lastIndex).getName());
        assertEquals(0, status.merged);
    }

    @Test
    public void escapedNewlineIsALineBreak() {
        // The escape sequence in the file comes back as a real newline in the definition.
        assertEquals("line one\nline two", define("banana", "unsorted"));
    }

    @Test
    public void bigSortedFileIsReadBlockByBlock() throws Exception {
        assertTrue(new File(new File(Host.root(), "dict"), "sorted-big.txt").length() > 256 * 1024);
        // start, middle, end, the first and last line of every block, and lines longer than one
        for (int i = 0; i < 9000; i++) {
            // Every one of the 9000 words is checked against its expected definition.
            assertEquals(def(i), define(word(i), "sorted-big"));
        }
    }
}
