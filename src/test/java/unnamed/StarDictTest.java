/*
 * Builds StarDict dictionaries of WORDS generated entries in three forms under dict/: plain 'm'
 * text, an 'h' book in its own folder, and one without sametypesequence whose entries carry typed
 * fields. It checks every definition through DictionaryManager's lookup on two reloads, the second
 * finding the .idx.idx files the first left. A second test builds a sound archive beside a broken
 * one and opens a sound by key through ProviderRegistry. removeDictionaries deletes all these
 * files after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class StarDictTest {
    static final int WORDS = 300; // three BlockIndex groups: 128, 128, 44

    static String word(int i) {
        // Every key has four digits after the "w" (w1000 to w1299), so string order matches index
        // order.
        return "w" + (1000 + i);
    }

    /**
     * Writes name.ifo, name.idx and name.dict into dir: the keys word(i) + suffix, with
     * definitions before + word(i) + after.
     */
    static void write(File dir, String name, String types, String suffix, String before, String after) throws IOException {
        dir.mkdirs();
        ByteArrayOutputStream dict = new ByteArrayOutputStream();
        ByteArrayOutputStream idxBytes = new ByteArrayOutputStream();
        DataOutputStream idx = new DataOutputStream(idxBytes);
        for (int i = 0; i < WORDS; i++) {
            // Each index entry records the dict file's length before the definition is appended,
            // so offsets run contiguously from 0.
            byte[] d = (before + word(i) + after).getBytes(StandardCharsets.UTF_8);
            idx.write((word(i) + suffix).getBytes(StandardCharsets.UTF_8));
            idx.write(0);
            idx.writeInt(dict.size());
            idx.writeInt(d.length);
            dict.write(d);
        }
        Files.write(new File(dir, name + ".idx").toPath(), idxBytes.toByteArray());
        Files.write(new File(dir, name + ".dict").toPath(), dict.toByteArray());
        // sametypesequence is written only when types is given. With null, each definition must
        // carry its own type bytes.
        String ifo = "StarDict's dict ifo file\nversion=2.4.2\nwordcount=" + WORDS + "\nidxfilesize="
                + idxBytes.size() + "\nbookname=" + name + " book\n" + (types == null ? "" : "sametypesequence=" + types + "\n");
        Files.write(new File(dir, name + ".ifo").toPath(), ifo.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The definition of word in the dictionary labelled label, as the manager's lookup gives it.
     */
    static String define(DictionaryManager m, String label, String word) {
        // The lookup returns a window of entries around the word, so the exact name is searched
        // for. The result is null when it is absent.
        SortedEntries found = m.lookup(word, label);
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).getName().equals(word)) {
                return found.get(i).getDefinition().getText();
            }
        }
        return null;
    }

    /**
     * Leaves dict/ as it was for the other tests.
     */
    @After
    public void removeDictionaries() throws IOException {
        for (File f : new File(Host.root(), "dict").listFiles()) {
            // The pattern also catches the generated plain.idx.idx and the htmlbook and sound
            // folders.
            if (f.getName().matches("(plain|marked)\\..*|htmlbook|sound")) {
                delete(f);
            }
        }
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        // A null children array means a plain file, which is deleted directly.
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        f.delete();
    }

    static int count(DictionaryManager m, String label) {
        int n = 0;
        for (int i = 0; i < m.getDictCount(); i++) {
            // The test requires each book to appear exactly once, so a label found twice means a
            // dictionary was listed twice.
            n += m.getDict(i).label.equals(label) ? 1 : 0;
        }
        return n;
    }

    static final class Status implements Progressable {
        /**
         * Collects every setStatus message in order, so a whole run can be compared as one string.
         */
        String seen = "";
        int merged;

        public boolean loadingDict(AbstractFileBrowser file) {
            return true;
        }

        public void increment() {
            merged++;
        }

        public void reset() {
        }

        public void setStatus(String mes) {
            seen += mes;
        }

        public void restoreStatus() {
        }
    }

    @Test
    public void plainHtmlAndMarkedDictionariesBeforeAndAfterTheGroupIndex() throws IOException {
        File dict = new File(Host.root(), "dict");
        write(dict, "plain", "m", "", "plain ", "");
        // The expected text drops the b tags, turns br and p into line breaks and decodes the
        // entities: a <b> & é, then end on its own line.
        write(new File(dict, "htmlbook"), "html", "h", "", "<b>", "</b><br>a &lt;b&gt; &amp; &#233;<p>end</p>");
        // Without a type sequence, the definition is parsed as typed fields: m with the word,
        // NUL-ended; h with x<i>y</i>, NUL-ended; then W with a 32-bit size of 2 and "zz". Only
        // the word, a line break and "xy" are expected to show.
        write(dict, "marked", null, "", "m", "\0hx<i>y</i>\0W\0\0\0\2zz");
        String[][] expect = {
            {"plain book", "plain ", ""},
            {"html book", "", "\na <b> & \u00e9\nend"},
            {"marked book", "", "\nxy"},
        };
        Status status = new Status();
        DictionaryManager.getInstance().addListener(status);
        // Pass 0 builds the group indexes. Pass 1 must give the same definitions from the index
        // files pass 0 left.
        for (int pass = 0; pass < 2; pass++) {
            DictionaryManager m = DictionaryManager.getInstance();
            m.reloadDicts(null, true);
            for (String[] e : expect) {
                assertEquals(e[0], 1, count(m, e[0]));
                for (int i = 0; i < WORDS; i++) {
                    assertEquals(e[1] + word(i) + e[2], define(m, e[0], word(i)));
                }
            }
            // "w0" sorts before "w1000", so no dictionary holds it.
            assertNull(define(m, "plain book", "w0"));
            // a window that runs into the next group holds no more than the lookup asks
            assertEquals(m.cacheSize, m.lookup(word(125), "plain book").size());
            assertTrue(new File(dict, "plain.idx.idx").length() > 4);
            assertTrue(new File(dict, "htmlbook/html.idx.idx").exists());
            // seen accumulates across passes. The same three messages after both passes means only
            // the first pass tuned an index, once per book.
            assertEquals("tuningindextuningindextuningindex", status.seen);
        }
        DictionaryManager.getInstance().listeners.removeElement(status);
    }

    @Test
    public void soundArchive() throws IOException {
        File dir = new File(Host.root(), "dict/sound/stardict-voice");
        // Index keys end in ".wav". Each definition is "RIFF", the key's word and "data".
        write(dir, "voice", "W", ".wav", "RIFF", "data");
        // one that fails to parse, listed before the good one, is skipped alone
        File bad = null;
        // listFiles gives no fixed order, so the loop writes stardict-bad0, bad1 and so on,
        // deleting the previous attempt each time, until the bad archive is the first listed.
        for (int i = 0; bad == null || !bad.equals(dir.getParentFile().listFiles()[0]); i++) {
            if (bad != null) {
                delete(bad);
            }
            write(bad = new File(dir.getParentFile(), "stardict-bad" + i), "bad", "W", ".wav", "", "");
        }
        // Replacing the ifo with a single line without the header line makes this archive fail to
        // parse.
        Files.write(new File(bad, "bad.ifo").toPath(), "bookname=C:\\users\\bad".getBytes(StandardCharsets.UTF_8));
        // The key asked for is word(128) without the ".wav" the index entries carry.
        String key = word(128); // the first of the second group
        assertTrue(ProviderRegistry.canOpen(key));
        ResourceStream wav = ProviderRegistry.openFile(key);
        byte[] got = new byte[(int) wav.getLength()];
        assertEquals(got.length, wav.read(got));
        // The bytes read are the stored definition: "RIFF" + key + "data".
        assertEquals("RIFF" + key + "data", new String(got, StandardCharsets.UTF_8));
        // An unknown key gives null from openFile and false from canOpen.
        assertNull(ProviderRegistry.openFile("hello"));
        assertFalse(ProviderRegistry.canOpen("hello"));
    }
}
