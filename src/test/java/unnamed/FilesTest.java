package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.Test;

public class FilesTest {
    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Byte i is i * 7 + i / 251 cut to a byte, so the data does not simply repeat every
            // 256 bytes.
            b[i] = (byte) (i * 7 + i / 251);
        }
        return b;
    }

    /** A file under <root>/dict/ is found through listRoots() and childOf("dict/"). */
    @Test
    public void findsDictFolderUnderRoot() throws Exception {
        File sub = new File(Host.root(), "dict/sub");
        File idx = new File(Host.root(), "dict/a.idx");
        sub.mkdirs();
        java.nio.file.Files.write(idx.toPath(), bytes(10));
        try {
            findDictFolder();
        } finally {
            // other tests load dictionaries from dict/
            idx.delete();
            sub.delete();
        }
    }

    private static void findDictFolder() throws Exception {
        ResourceStream c = null;
        Vector roots = ConnectionFactory.listRoots();
        for (int i = 0; i < roots.size(); i++) {
            ResourceStream r = (ResourceStream) roots.elementAt(i);
            if (r.getPath().equals("file:///c")) {
                c = r;
            }
        }
        assertTrue(c.isDirectory());
        // childOf takes a trailing slash for a folder, and getName gives the name without it.
        ResourceStream folder = c.childOf("dict/");
        assertTrue(folder.exists() && folder.isDirectory() && !folder.isFile());
        assertEquals("dict", folder.getName());
        Vector names = new Vector();
        Vector children = folder.listChildren();
        for (int i = 0; i < children.size(); i++) {
            names.addElement(((ResourceStream) children.elementAt(i)).getName());
        }
        assertTrue(names.contains("a.idx") && names.contains("sub"));
        ResourceStream file = folder.childOf("a.idx");
        assertTrue(file.isFile() && file.canRead());
        assertEquals(10L, file.getLength());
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
        // /c/w.bin has no scheme and is opened as a file; after the delete it is checked as w.bin
        // under the root.
        ResourceStream f = ConnectionFactory.open("/c/w.bin");
        assertFalse(f.exists());
        f.createNewFile();
        assertTrue(f.canWrite());
        byte[] data = bytes(3000);
        // Two writes append: 1000 and then 2000 bytes make the 3000-byte file read back below.
        f.writeBytes(data, 0, 1000);
        f.writeBytes(data, 1000, 2000);
        f.close();
        ResourceStream g = ConnectionFactory.open("file:///c/w.bin", true);
        assertEquals(3000L, g.getLength());
        byte[] got = new byte[3000];
        assertEquals(3000, g.read(got));
        assertArrayEquals(data, got);
        // seek is relative to the position: from 3000, -1000 reaches 2000. moveTo below is
        // absolute.
        g.seek(-1000);
        assertEquals(2000L, g.position);
        assertEquals(data[2000] & 0xff, g.read());
        g.moveTo(10);
        assertEquals(data[10] & 0xff, g.read());
        // useBufferedSkip is static, so the finally resets it before it can reach other tests.
        ResourceStream.useBufferedSkip = true;
        try {
            g.moveTo(1500);
            assertEquals(1500L, g.position);
            assertEquals(data[1500] & 0xff, g.read());
        } finally {
            ResourceStream.useBufferedSkip = false;
        }
        g.close();
        g.deleteFile();
        assertFalse(new File(Host.root(), "w.bin").exists());
        // a write that runs out of memory fails instead of passing as written
        ResourceStream full = new SparseFile("sparse:///c/full") {
            public OutputStream openOutputStream() {
                return new OutputStream() {
                    public void write(int b) {
                        throw new OutOfMemoryError();
                    }
                };
            }
        };
        try {
            full.writeBytes(data, 0, 10);
            fail();
        } catch (IOException expected) {
        }
    }

    /** A file served over http from this machine reads byte for byte, a seek back included. */
    @Test
    public void readsOverHttp() throws Exception {
        final byte[] data = bytes(5000);
        // Port 0 lets the system pick a free port; every path gets the same 5000 bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        server.start();
        try {
            ResourceStream h = ConnectionFactory.open("http://127.0.0.1:" + server.getAddress().getPort() + "/d/x.bin", true);
            assertTrue(h instanceof HttpSource && h.exists());
            // a path without a scheme is an http one
            assertTrue(new HttpSource("127.0.0.1:" + server.getAddress().getPort() + "/d/x.bin").exists());
            assertEquals(5000L, h.getLength());
            byte[] got = new byte[5000];
            int n = 0;
            // read may return fewer bytes than asked, so the loop goes on until 5000 bytes are in
            // or read gives zero.
            for (int r; n < got.length && (r = h.read(got, n, got.length - n)) > 0; n += r) {
            }
            assertArrayEquals(data, got);
            // From 5000, seek(-3000) lands on byte 2000.
            h.seek(-3000);
            assertEquals(data[2000] & 0xff, h.read());
            h.close();
        } finally {
            server.stop(0);
        }
    }

    /** res:/// is a root and shows what /resource.list names. */
    @Test
    public void listsAndReadsResources() throws Exception {
        Vector roots = ConnectionFactory.listRoots();
        ResourceStream res = (ResourceStream) roots.lastElement();
        assertEquals("res:///", res.getPath());
        ResourceStream folder = res.childOf("res/");
        assertTrue(folder.isDirectory());
        // The first child of res/ is a.txt, a 5-byte file holding "hello".
        ResourceStream a = (ResourceStream) folder.listChildren().elementAt(0);
        assertEquals("res:///res/a.txt", a.getPath());
        assertEquals("a.txt", a.getName());
        assertEquals(5L, a.getLength());
        byte[] got = new byte[5];
        assertEquals(5, a.read(got));
        assertEquals("hello", new String(got, "utf-8"));
        // After all 5 bytes are read, seek(-4) lands on byte 1, 'e'.
        a.seek(-4);
        assertEquals('e', a.read());
        assertTrue(a.getParent().isDirectory());
    }

    /** A sparse:// file of three splits, written in pieces that end next to a split boundary. */
    @Test
    public void sparseFileReadsBackWhole() throws Exception {
        new File(Host.root(), "s").mkdirs();
        byte[] data = bytes(300000);
        ResourceStream w = ConnectionFactory.open("sparse://file:///c/s/big");
        assertTrue(w instanceof SparseFile && !w.exists());
        // Pieces of 131071 bytes, one short of a 131072-byte split, so every piece ends right next
        // to a boundary.
        for (int off = 0; off < data.length; off += 131071) {
            w.writeBytes(data, off, Math.min(131071, data.length - off));
        }
        w.close();
        // 300000 - 2 * 131072 = 37856 bytes land in the third split, numbered 00002.
        assertEquals(131072L, new File(Host.root(), "s/big.00001.split").length());
        assertEquals(37856L, new File(Host.root(), "s/big.00002.split").length());
        ResourceStream r = ConnectionFactory.open("sparse:///c/s/big", true);
        assertEquals(300000L, r.getLength());
        byte[] got = new byte[300000];
        assertEquals(300000, r.read(got));
        assertArrayEquals(data, got);
        // From 300000, skip(-170000) goes to 130000, so the 2000 bytes read cross the first
        // boundary at 131072.
        r.skip(-170000);
        byte[] part = new byte[2000];
        assertEquals(2000, r.read(part));
        assertArrayEquals(java.util.Arrays.copyOfRange(data, 130000, 132000), part);
        // 262143 is the last byte of the second split and 262144 the first byte of the third.
        r.moveTo(262143);
        assertEquals(data[262143] & 0xff, r.read());
        assertEquals(data[262144] & 0xff, r.read());
        r.close();
        // single bytes written each add to the length
        ResourceStream one = ConnectionFactory.open("sparse://file:///c/s/one");
        // Each of two separate output streams writes after what is already there.
        one.openOutputStream().write('a');
        one.openOutputStream().write('b');
        one.close();
        r = ConnectionFactory.open("sparse:///c/s/one", true);
        assertEquals(2L, r.getLength());
        assertEquals(2, r.read(got, 0, 2));
        assertEquals("ab", new String(got, 0, 2));
        r.close();
    }
}
