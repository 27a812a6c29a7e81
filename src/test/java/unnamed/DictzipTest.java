/*
 * Builds dictzip, gzip and raw deflate data with java.util.zip and reads it back through the
 * project's streams. The tests cover a .dict.dz opened as its .dict with seeks, the chunk table
 * read by ChunkTable, and raw blocks of each type through ZlibInputStream. They also cover a zlib
 * round trip using ZlibInputStream's deflating mode, and hand-built bad streams that must end in
 * ZlibException with a set message. text(n) gives repeatable input because its random source is
 * seeded by n.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

public class DictzipTest {
    private static byte[] text(int size) {
        // The same size always gives the same text: numbers below 5000 with spaces and an
        // occasional ".\n", at least size bytes long.
        Random random = new Random(size);
        StringBuffer b = new StringBuffer();
        while (b.length() < size) {
            b.append(random.nextInt(5000)).append(random.nextInt(9) == 0 ? ".\n" : " ");
        }
        return b.toString().getBytes();
    }

    /** What Debian's dictzip writes: gzip, "RA" extra field, FULL_FLUSH chunks, file name. */
    private static byte[] dictzip(byte[] text, int chunkLength, int[] offsets) throws Exception {
        // Rounds up: 300000 bytes in 40000-byte chunks is 8 chunks, 7000 in 2000-byte chunks is 4.
        int count = (text.length + chunkLength - 1) / chunkLength;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        // gzip header per RFC 1952: magic 1f 8b, method 8 (deflate), flags FEXTRA and FNAME, zero
        // mtime, XFL 2 and OS 3.
        head.write(new byte[] {0x1f, (byte) 0x8b, 8, 4 | 8, 0, 0, 0, 0, 2, 3});
        // XLEN, subfield "RA", its length, version, chunk length and count, chunk sizes
        int[] fields = {10 + 2 * count, 'R' | 'A' << 8, 6 + 2 * count, 1, chunkLength, count};
        fields = Arrays.copyOf(fields, 6 + count);
        // One raw deflater across all chunks. Each chunk but the last ends with FULL_FLUSH, so it
        // can be inflated without the chunks before it; the last chunk finishes the stream
        // instead.
        Deflater deflater = new Deflater(9, true);
        byte[] buf = new byte[2 * chunkLength + 64];
        for (int i = 0; i < count; i++) {
            deflater.setInput(text, i * chunkLength, Math.min(chunkLength, text.length - i * chunkLength));
            if (i == count - 1) {
                deflater.finish();
            }
            int n = deflater.deflate(buf, 0, buf.length, i == count - 1 ? 0 : Deflater.FULL_FLUSH);
            data.write(buf, 0, n);
            // Chunk i's compressed size fills its slot in the table written below.
            fields[6 + i] = n;
        }
        for (int i = 0; i < fields.length; i++) {
            // Every field goes out as two little-endian bytes.
            head.write(new byte[] {(byte) fields[i], (byte) (fields[i] >> 8)});
        }
        head.write("x.dict\0".getBytes());
        // The first chunk starts where the header ends, and each later one at the previous offset
        // plus that chunk's compressed size; the caller gets them through offsets.
        for (int i = 0, at = head.size(); i < count; at += fields[6 + i], i++) {
            offsets[i] = at;
        }
        CRC32 crc = new CRC32();
        crc.update(text);
        long[] tail = {crc.getValue(), text.length};
        head.write(data.toByteArray());
        for (int i = 0; i < 8; i++) {
            // The gzip trailer: byte i takes bits 8 * (i % 4) of tail[i / 4], so the CRC-32 comes
            // first and then the length, each lowest byte first.
            head.write((int) (tail[i / 4] >> (8 * (i % 4))));
        }
        return head.toByteArray();
    }

    private static byte[] readAll(InputStream in, int piece) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[piece];
        // Keeps reading piece bytes at a time until read gives zero or less.
        for (int n; (n = in.read(b, 0, piece)) > 0;) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Packs the whole text as one raw deflate stream; level 0 gives stored blocks.
     */
    private static byte[] raw(byte[] text, int level, int strategy) {
        Deflater deflater = new Deflater(level, true);
        deflater.setStrategy(strategy);
        deflater.setInput(text);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        return out.toByteArray();
    }

    /** A .dict.dz reads as its .dict through ConnectionFactory, also after seeks. */
    @Test
    public void readsDictzipAsDictWithSeeks() throws Exception {
        byte[] text = text(300000);
        File dz = new File(Host.root(), "dict/x.dict.dz");
        dz.getParentFile().mkdirs();
        Files.write(dz.toPath(), dictzip(text, 40000, new int[8]));
        try {
            // Only x.dict.dz exists, yet asking for x.dict opens it unpacked under the name
            // x.dict.
            ResourceStream dict = ConnectionFactory.open("file:///c/dict/x.dict", true);
            assertEquals("x.dict", dict.getName());
            assertArrayEquals(text, readAll(dict, 3000));
            // Seeks go forward and back across 40000-byte chunks, one of them near the end of the
            // text.
            for (int at : new int[] {250003, 0, 12, 90000, 299990}) {
                dict.moveTo(at);
                byte[] b = new byte[10];
                assertEquals(10, dict.read(b, 0, 10));
                assertArrayEquals(Arrays.copyOfRange(text, at, at + 10), b);
            }
            dict.close();
            // read to the end, then reset, or skip back: the stream reads again
            BlockedInputStream in = new BlockedInputStream(ConnectionFactory.open("file:///c/dict/x.dict.dz", true));
            readAll(in, 3000);
            in.reset();
            assertArrayEquals(text, readAll(in, 3000));
            // After reading to the end, skip(-10) steps back to the last ten bytes.
            in.skip(-10);
            byte[] b = new byte[10];
            assertEquals(10, in.read(b, 0, 10));
            assertArrayEquals(Arrays.copyOfRange(text, text.length - 10, text.length), b);
            in.close();
        } finally {
            dz.delete();
        }
    }

    /** The chunk table gives each chunk's file offset; a gzip file without one is refused. */
    @Test
    public void readsChunkTable() throws Exception {
        File dz = new File(Host.root(), "dict/t.dz");
        dz.getParentFile().mkdirs();
        int[] offsets = new int[4];
        Files.write(dz.toPath(), dictzip(text(7000), 2000, offsets));
        ChunkTable table = new ChunkTable();
        // Reads the header through ZeroTime, which assembles the little-endian fields.
        ChunkTable.read(table, ConnectionFactory.open("file:///c/dict/t.dz", true), new ZeroTime());
        assertEquals(4, table.chunkCount);
        assertEquals(2000, table.chunkLength);
        for (int i = 0; i < 4; i++) {
            assertEquals(offsets[i], table.chunkOffset(i));
        }
        // -1 lies before the data, 1999 is the last byte of chunk 0, and 6000 is the first byte of
        // chunk 3.
        assertEquals(-1, table.chunkIndexOf(-1));
        assertEquals(0, table.chunkIndexOf(1999));
        assertEquals(3, table.chunkIndexOf(6000));

        ByteArrayOutputStream gzip = new ByteArrayOutputStream();
        // GZIPOutputStream writes no extra field, so reading a chunk table from this file has to
        // fail.
        GZIPOutputStream out = new GZIPOutputStream(gzip);
        out.write(text(100));
        out.close();
        Files.write(dz.toPath(), gzip.toByteArray());
        try {
            ChunkTable.read(new ChunkTable(), ConnectionFactory.open("file:///c/dict/t.dz", true), new ZeroTime());
            fail();
        } catch (ZlibException e) {
            assertEquals("no dictzip chunk table", e.getMessage());
        } finally {
            dz.delete();
        }
    }

    /** Stored, fixed and dynamic blocks come back, read in pieces over window wraps. */
    @Test
    public void inflatesStoredFixedAndDynamicBlocks() throws Exception {
        // the last one's final codes are shorter than a table index, with no bytes after them
        byte[][] texts = {text(70000), "a fixed block, a fixed block".getBytes(), text(100000),
                "aaaaaaaaaaaaaaaaaaab".getBytes()};
        for (int i = 0; i < 4; i++) {
            // Text 0 at level 0 gives a stored block and text 3 uses HUFFMAN_ONLY; the others are
            // level 9.
            byte[] packed = raw(texts[i], i == 0 ? 0 : 9, i == 3 ? Deflater.HUFFMAN_ONLY : 0);
            // Bit 0 of the first byte is the final flag and bits 1 and 2 the type: 0 stored, 1
            // fixed, 2 dynamic, so texts 2 and 3 both expect 2.
            assertEquals(Math.min(i, 2), (packed[0] >> 1) & 3); // block type
            // 777-byte reads split the output at places that fall between and inside blocks.
            assertArrayEquals(texts[i], readAll(new ZlibInputStream(new ByteArrayInputStream(packed), true), 777));
        }
    }

    /** deflate makes a zlib stream; inflate checks its header and Adler-32 trailer. */
    @Test
    public void zlibStreamRoundTripAndCheck() throws Exception {
        byte[] text = text(400);
        // With deflating set, the stream packs what it reads from the text instead of unpacking
        // it, and flushMode 4 finishes it.
        ZlibInputStream deflating = new ZlibInputStream(new ByteArrayInputStream(text), false);
        deflating.deflating = true;
        deflating.flushMode = 4;
        byte[] packed = readAll(deflating, 100);
        ZlibInputStream in = new ZlibInputStream(new ByteArrayInputStream(packed), false);
        // A negative skip before any read moves nothing, and a skip after the end moves nothing
        // either.
        assertEquals(0L, in.skip(-5));
        assertArrayEquals(text, readAll(in, 100));
        assertEquals(0L, in.skip(5));
        // Flipping a bit of the last byte breaks the Adler-32 trailer.
        packed[packed.length - 1] ^= 1;
        assertBad(packed, false, "incorrect data check");
        // 0x78 0x02 passes the method, window and dictionary checks, but 0x7802 = 30722 leaves 1
        // when divided by 31.
        assertBad(new byte[] {0x78, 0x02, 3, 0}, false, "incorrect header");
    }

    /**
     * Packs a string of 0s and 1s into bytes lowest bit first, the order deflate reads bits, with
     * zero bytes after it.
     */
    private static byte[] bits(String s) {
        byte[] b = new byte[s.length() / 8 + 2];
        for (int i = 0; i < s.length(); i++) {
            b[i / 8] |= (s.charAt(i) - '0') << (i % 8);
        }
        return b;
    }

    /**
     * The stream puts "inflating: " in front of the message of a failed inflate.
     */
    private static void assertBad(byte[] data, boolean nowrap, String message) throws Exception {
        try {
            readAll(new ZlibInputStream(new ByteArrayInputStream(data), nowrap), 100);
            fail(message);
        } catch (ZlibException e) {
            assertEquals("inflating: " + message, e.getMessage());
        }
    }

    /** Bad blocks end in a ZlibException (bits in stream order: final flag, type, codes). */
    @Test
    public void badBlocksEndInZlibException() throws Exception {
        // Final flag 1, then type bits 1 and 1 read low first make type 3.
        assertBad(bits("111"), true, "invalid block type");
        // fixed: literal 'a', length 3, distance code 30
        assertBad(bits("110" + "10010001" + "0000001" + "11110"), true, "invalid distance code");
        // fixed: length 3 at distance 1 before any output
        assertBad(bits("110" + "0000001" + "00000"), true, "invalid distance too far back");
        // dynamic: four code length codes of one bit
        assertBad(bits("101" + "00000" + "00000" + "0000" + "100100100100"), true,
                "oversubscribed dynamic bit lengths tree");
    }
}
