/*
 * Writes dictd index and dict pairs and copies in a prepared French pair. Everything is loaded
 * once through DictionaryManager in setUp, which enables only en-dictd and fr-dictd. The tests
 * then check lookups: one row per word across the enabled dictionaries, mixed-case words, the
 * neighbours of a missing word, and the first and last word of every index. tearDown deletes every
 * file listed in NAMES.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * dictd dictionaries under c/dict/: en-dictd written here, fr-dictd made by dictfmt and packed by
 * dictzip; de-dictd written here under e/dict/ and switched off. The last line of a written index
 * has no newline.
 */
public class DictdTest {
    /**
     * Index and dict names in pairs; pair 1, de-dictd, lives under eDir, which tearDown picks by i
     * / 2 == 1.
     */
    private static final String[] NAMES = {"en-dictd.index", "en-dictd.dict", "de-dictd.index",
            "de-dictd.dict", "fr-dictd.index", "fr-dictd.dict.dz", "bom-dictd.index", "bom-dictd.dict"};
    /**
     * The base-64 digits dictd index lines use for a definition's offset and length.
     */
    private static final String B64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    private static File dir, eDir;
    private static DictionaryManager manager;
    /**
     * The last word added to en-dictd, kept without its leading newline.
     */
    private static String enLast;
    private static String[] bomWords;

    @BeforeClass
    public static void setUp() throws IOException {
        dir = new File(Host.root(), "dict");
        eDir = new File(Host.root().getParentFile(), "e/dict");
        dir.mkdirs();
        eDir.mkdirs();
        // en's index just passes 2560 bytes, so BlockParser's last read holds a piece of its last line.
        StringBuffer words = new StringBuffer("apple\nhouse");
        // Rewrites en-dictd after each added word w10000, w10001, and so on until the index passes
        // 2560 bytes; the first check is on "apple\nhouse" alone, and enLast ends as the index's
        // last line.
        for (int i = 0; write(dir, "en-dictd", words.toString()) <= 2560; i++) {
            words.append(enLast = "\nw" + (10000 + i));
        }
        enLast = enLast.substring(1);
        // the same words again, the index opening with a byte order mark
        bomWords = words.toString().split("\n");
        // bom-dictd gets the same words, then its index is rewritten with the bytes FF FE in
        // front.
        write(dir, "bom-dictd", words.toString());
        byte[] index = Files.readAllBytes(new File(dir, NAMES[6]).toPath());
        try (FileOutputStream out = new FileOutputStream(new File(dir, NAMES[6]))) {
            out.write(new byte[] {-1, -2});
            out.write(index);
        }
        write(eDir, "de-dictd", "apple\ncat\nzoo");
        // Copies fr-dictd's prepared index and dictzip-packed dict from test resources into dir.
        for (int i = 4; i < 6; i++) {
            try (InputStream in = DictdTest.class.getResourceAsStream(NAMES[i])) {
                Files.copy(in, new File(dir, NAMES[i]).toPath());
            }
        }
        manager = new DictionaryManager();
        manager.reloadDicts(null, false);
        for (int i = 0; i < manager.getDictCount(); i++) {
            AbstractFileBrowser d = manager.getDict(i);
            // Only en-dictd and fr-dictd take part in plain lookups; the others are still reached
            // by lookups that name their label.
            d.enabled = d.label.equals("en-dictd") || d.label.equals("fr-dictd");
        }
    }

    /** Writes name.index and name.dict, each word's definition "word in name"; gives the index size. */
    private static int write(File dir, String name, String words) throws IOException {
        // Each index line is word, tab, base-64 offset of its definition in dict, tab, base-64
        // length. For example, "apple in en-dictd" is 17 chars at offset 0, giving apple\tA\tR,
        // and house's definition then starts at offset 17, R.
        StringBuffer index = new StringBuffer(), dict = new StringBuffer();
        String[] w = words.split("\n");
        for (int i = 0; i < w.length; i++) {
            String def = w[i] + " in " + name;
            index.append(i > 0 ? "\n" : "").append(w[i]).append('\t').append(b64(dict.length()))
                    .append('\t').append(b64(def.length()));
            dict.append(def);
        }
        Files.write(new File(dir, name + ".index").toPath(), index.toString().getBytes("utf-8"));
        Files.write(new File(dir, name + ".dict").toPath(), dict.toString().getBytes("utf-8"));
        // The index length in chars equals its UTF-8 byte count because every written word is
        // ASCII.
        return index.length();
    }

    private static String b64(int n) {
        // Most significant digit first: 100 = 1 * 64 + 36 gives "Bk".
        return (n >= 64 ? b64(n / 64) : "") + B64.charAt(n % 64);
    }

    @AfterClass
    public static void tearDown() {
        for (int i = 0; i < NAMES.length; i++) {
            new File(i / 2 == 1 ? eDir : dir, NAMES[i]).delete();
        }
    }

    private static AbstractFileBrowser dict(String label) {
        // Fails if two loaded dictionaries carry the label, so a reload that lists one twice is
        // caught here.
        AbstractFileBrowser found = null;
        for (int i = 0; i < manager.getDictCount(); i++) {
            if (manager.getDict(i).label.equals(label)) {
                assertNull("found twice: " + label, found);
                found = manager.getDict(i);
            }
        }
        return found;
    }

    private static String text(DictEntry e) {
        return e.getDefinition().getText();
    }

    @Test
    public void reloadFindsEachDictionaryOnce() {
        assertEquals("dicf", dict("en-dictd").formatName);
        assertEquals("dicf", dict("fr-dictd").formatName);
        assertFalse(dict("de-dictd").enabled);
    }

    @Test
    public void wordInTwoIsOneRowWithBothEntries() {
        // lastIndex points at the row holding the word or, for a missing word, at the first row
        // after where it would stand.
        SortedEntries r = manager.lookup("apple", null);
        DictEntry row = r.get(r.lastIndex);
        assertEquals("apple", row.getName());
        // de-dictd is off, so its apple is not in the row.
        assertEquals(2, row.getVariantCount());
        String a = row.select(0).getDict().label + ":" + text(row.select(0));
        String b = row.select(1).getDict().label + ":" + text(row.select(1));
        // The two variants come in no fixed order, so they are joined in alphabetical order before
        // the compare; fr-dictd's definition ends in a newline where the written ones have none.
        assertEquals("en-dictd:apple in en-dictd fr-dictd:pomme\n",
                a.compareTo(b) < 0 ? a + " " + b : b + " " + a);
    }

    @Test
    public void wordInOneAndWordInNone() {
        SortedEntries r = manager.lookup("cat", null);
        DictEntry row = r.get(r.lastIndex);
        assertEquals("cat", row.getName());
        assertSame(dict("fr-dictd"), row.getDict());
        assertEquals("chat\n", text(row.select(0)));
        // A mixed-case word lands on its row of the lower-case index.
        r = manager.lookup("Cat", null);
        assertEquals("cat", r.get(r.lastIndex).getName());
        r = manager.lookup("mango", null);
        // mango is in no dictionary: house is the row before it, w10000 the row at lastIndex, and
        // the result is still filled to cacheSize rows.
        assertEquals("house", r.get(r.lastIndex - 1).getName());
        assertEquals("w10000", r.get(r.lastIndex).getName());
        assertEquals(manager.cacheSize, r.size());
        // An empty word stands before every word.
        r = manager.lookup("", null);
        assertEquals(0, r.lastIndex);
        // Row 0 holds the entry that sorts before every word of the enabled dictionaries.
        assertEquals("00databasealphabet", r.get(0).getName());
    }

    @Test
    public void firstAndLastWordOfEachIndex() throws IOException {
        String[] labels = {"en-dictd", "fr-dictd", "de-dictd"};
        for (int i = 0; i < labels.length; i++) {
            // Takes each index's first and last lines and looks each word up in that dictionary
            // alone, the switched-off de-dictd included.
            List lines = Files.readAllLines(new File(i == 2 ? eDir : dir, labels[i] + ".index").toPath());
            String[] ends = {(String) lines.get(0), (String) lines.get(lines.size() - 1)};
            for (int j = 0; j < 2; j++) {
                String word = ends[j].substring(0, ends[j].indexOf('\t'));
                SortedEntries r = manager.lookup(word, labels[i]);
                assertEquals(word, r.get(r.lastIndex).getName());
                assertSame(dict(labels[i]), r.get(r.lastIndex).getDict());
            }
        }
        // The last en-dictd word still gets its whole definition, though its index line has no
        // newline.
        SortedEntries r = manager.lookup(enLast, "en-dictd");
        assertEquals(enLast + " in en-dictd", text(r.get(r.lastIndex)));
        r = manager.lookup("zoo", "de-dictd");
        assertEquals("zoo in de-dictd", text(r.get(r.lastIndex)));
        // Every bom-dictd word, the first one right after FF FE included, must come back with its
        // definition.
        for (int i = 0; i < bomWords.length; i++) {
            r = manager.lookup(bomWords[i], "bom-dictd");
            assertEquals(bomWords[i] + " in bom-dictd", text(r.get(r.lastIndex)));
        }
    }
}
