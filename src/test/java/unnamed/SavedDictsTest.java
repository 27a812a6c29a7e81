package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class SavedDictsTest {
    private static void write(File dir, String name, byte[] data) throws Exception {
        Files.write(new File(dir, name).toPath(), data);
    }

    /** One line a dictionary: what the list shows and what is saved of it. */
    private static String describe(DictionaryManager manager) {
        // The comparison is per index, so it covers order as well as each setting the test
        // changes: encoding, enabled, scan and html.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < manager.getDictCount(); i++) {
            AbstractFileBrowser d = manager.getDict(i);
            sb.append(d.label).append('|').append(d.formatName).append('|').append(d.encoding).append('|')
                    .append(d.enabled).append('|').append(d.scan).append('|').append(d.html).append('\n');
        }
        return sb.toString();
    }

    /**
     * The "rt" prefix keeps dictionaries left by other tests from matching. The result is -1 when
     * no test dictionary has that format.
     */
    private static int indexOf(DictionaryManager manager, String format) {
        for (int i = 0; i < manager.getDictCount(); i++) {
            if (manager.getDict(i).label.startsWith("rt") && format.equals(manager.getDict(i).formatName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Three dictionaries of different formats found, one disabled, one moved up, one added by a
     * sparse:// path, saved: a fresh start restores the same list without scanning dict/ (a
     * dictionary added since stays out).
     * The other tests' dictionaries in dict/ go through the same round trip.
     */
    @Test
    public void savedDictsComeBackWithoutAScan() throws Exception {
        File dir = new File(Host.root(), "dict");
        dir.mkdirs();
        // The index uses dictd's base-64 numbers. A is 0, F is 5 and E is 4, so apple maps to
        // "fruit" (offset 0, length 5) and pear maps to "tree" (offset 5, length 4).
        write(dir, "rtdictd.index", "apple\tA\tF\npear\tF\tE\n".getBytes("UTF-8"));
        write(dir, "rtdictd.dict", "fruittree".getBytes("UTF-8"));
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(idx);
        // One StarDict entry: the word, a NUL, then a big-endian 32-bit offset and size from
        // DataOutputStream. That is 6 + 4 + 4 = 14 bytes, pointing at the 5 bytes of "fruit".
        out.write("apple\0".getBytes("UTF-8"));
        out.writeInt(0);
        out.writeInt(5);
        write(dir, "rtstar.idx", idx.toByteArray());
        write(dir, "rtstar.dict", "fruit".getBytes("UTF-8"));
        // idxfilesize is taken from the bytes actually written, so it always matches rtstar.idx.
        write(dir, "rtstar.ifo", ("StarDict's dict ifo file\nversion=2.4.2\nwordcount=1\nidxfilesize="
                + idx.size() + "\nbookname=rtstar\nsametypesequence=m\n").getBytes("UTF-8"));
        write(dir, "rttext.txt", "apple\tfruit\npear\ttree\n".getBytes("UTF-8"));
        // rtsp/ lies outside dict/, so only the createDict call below brings rtsparse into the
        // list.
        new File(Host.root(), "rtsp").mkdirs();
        ResourceStream sparse = ConnectionFactory.open("sparse:///c/rtsp/rtsparse.txt");
        // "quince\tfruit\n" is 6 + 1 + 5 + 1 = 13 bytes.
        sparse.writeBytes("quince\tfruit\n".getBytes("UTF-8"), 0, 13);
        sparse.close();
        try {
            DictionaryManager first = new DictionaryManager();
            first.reloadDicts(null, true);
            int dictd = indexOf(first, "dicf");
            int text = indexOf(first, new BasicDictionaryFormat().getFormatName());
            int star = indexOf(first, StarDictFactory.getInstance().getFormatName());
            // The message lists every dictionary found, so a failure shows what the scan saw.
            assertTrue(describe(first), dictd >= 0 && text >= 0 && star >= 0);
            // Each of the three changes shows up in describe, so the restore is checked for
            // enabled, encoding and html.
            first.getDict(text).enabled = false;
            first.getDict(dictd).setEncoding("ISO-8859-1");
            first.getDict(star).setHtml(true);
            // Moving the last of the three up changes their relative order, which describe then
            // checks.
            first.moveDictUp(Math.max(dictd, Math.max(text, star)));
            assertTrue(first.createDict("rtsparse", "sparse:///c/rtsp/rtsparse.txt", "text", "") != null);
            first.saveDefaults();
            // This file is written after the save, so it appears in fresh's list only if the
            // restore scans dict/. describe would then differ.
            write(dir, "rtlater.txt", "plum\tfruit\n".getBytes("UTF-8"));

            DictionaryManager fresh = new DictionaryManager();
            fresh.reloadDicts(null, true);
            assertEquals(describe(first), describe(fresh));
            SortedEntries found = fresh.lookup("quince", "rtsparse");
            assertEquals("quince", found.get(found.lastIndex).getName());
        } finally {
            // dict/ and the saved list as they were, for the other tests
            for (File f : dir.listFiles((d, name) -> name.startsWith("rt"))) {
                f.delete();
            }
            for (File f : new File(Host.root(), "rtsp").listFiles()) {
                f.delete();
            }
            // An empty store under "defaults" replaces the one saved above.
            DictFactory.save("defaults", new ConfigStore("defaults", "dicts", null));
        }
    }
}
