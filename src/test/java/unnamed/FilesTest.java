package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class FilesTest {
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (i * 7 + i / 251);
        }
        return b;
    }

    /** A file under <root>/dict/ is found through listRoots() and childOf("dict/"). */
    @Test
    public void findsDictFolderUnderRoot() throws Exception {
        File dict = new File(Host.root(), "dict/sub");
        dict.mkdirs();
        java.nio.file.Files.write(new File(dict.getParentFile(), "a.idx").toPath(), bytes(10));
        ResourceStream c = null;
        Vector roots = ConnectionFactory.listRoots();
        for (int i = 0; i < roots.size(); i++) {
            ResourceStream r = (ResourceStream) roots.elementAt(i);
            if (r.getPath().equals("file:///c")) {
                c = r;
            }
        }
        assertTrue(c.isClosed());
        ResourceStream folder = c.childOf("dict/");
        assertTrue(folder.exists() && folder.isClosed() && !folder.isSeekable());
        assertEquals("dict", folder.getName());
        Vector names = new Vector();
        Vector children = folder.listChildren();
        for (int i = 0; i < children.size(); i++) {
            names.addElement(((ResourceStream) children.elementAt(i)).getName());
        }
        assertTrue(names.contains("a.idx") && names.contains("sub"));
        ResourceStream file = folder.childOf("a.idx");
        assertTrue(file.isSeekable() && file.isOpen());
        assertEquals(10L, file.getLength2());
        assertEquals("file:///c/dict/a.idx", file.getPath());
        // neighbours: the parent of a file and of a folder is their folder
        assertEquals("file:///c/dict", file.getParent().getPath());
        assertEquals("file:///c/dict", folder.childOf("sub").getParent().getPath());
        assertEquals("file:///c", folder.getParent().getPath());
        // DictFile's folder part: its .dict is the neighbour of the index
        Vector nodes = new DictFile(file, "a", "a", null).getNodes();
        assertEquals("file:///c/dict/a.dict", ((ResourceStream) nodes.elementAt(1)).getPath());
    }

    /** A file is created, written, read back (a seek back included) and deleted through file:///. */
    @Test
    public void writesReadsAndDeletesFile() throws Exception {
        Host.root();
        ResourceStream f = ConnectionFactory.open("/c/w.bin");
        assertFalse(f.exists());
        f.createNewFile();
        assertTrue(f.isValid());
        byte[] data = bytes(3000);
        f.writeBytes(data, 0, 1000);
        f.writeBytes(data, 1000, 2000);
        f.close();
        ResourceStream g = ConnectionFactory.open("file:///c/w.bin", true);
        assertEquals(3000L, g.getLength2());
        byte[] got = new byte[3000];
        assertEquals(3000, g.read(got));
        assertArrayEquals(data, got);
        g.seek(-1000);
        assertEquals(2000L, g.position);
        assertEquals(data[2000] & 0xff, g.read());
        g.moveTo(10);
        assertEquals(data[10] & 0xff, g.read());
        g.close();
        g.deleteFile();
        assertFalse(new File(Host.root(), "w.bin").exists());
    }
}
