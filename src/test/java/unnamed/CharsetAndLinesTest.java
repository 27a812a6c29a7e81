/*
 * Checks TextTable and a BaseDecoder subclass. TextTable is checked for line splitting from an
 * offset, dropping empty lines, sorting keys and a record limit. The decoder is checked for
 * narrowing its candidate charsets as bytes arrive, across separate calls and after reset and
 * finish.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CharsetAndLinesTest {
    /**
     * Appends each charset handed to reportCharset to status, so a test sees what was reported.
     */
    static final class Reader extends BaseDecoder {
        String status = "";

        public void reportCharset(String charset) {
            status += charset;
        }
    }

    private static byte[] b(String s, String cs) throws Exception {
        return s.getBytes(cs);
    }

    @Test
    public void linesSplitAndSort() throws Exception {
        byte[] data = b("xx\nb\tB\\n1\r\n\nA\ta\\\\\\t\nnoTab\na\tsecond", "utf-8");
        TextTable t = new TextTable(data, 3, data.length - 3, "utf-8", '\t');
        // Starting at offset 3 skips the "xx" line, and the empty line is dropped, leaving records
        // b, A, noTab and a.
        assertEquals(4, t.count());
        // Line "A..." starts at byte 12: the b line fills bytes 3 to 10 with its CR and LF, and
        // the empty line is byte 11, so 12 - 3 = 9.
        assertEquals(9, t.getOffset(1));
        assertEquals(0, t.getValueBytes(2).length);
        t.sort();
        // ASCII case folded, and equal keys keep their order
        assertEquals("A a b noTab", new String(t.getKey(0)) + " " + new String(t.getKey(1))
                + " " + new String(t.getKey(2)) + " " + new String(t.getKey(3)));
        assertEquals("second", new String(t.getValueBytes(1)));
        // lazyUnescape is off, so the backslash and n stay two characters, while the CR before the
        // LF is gone.
        assertEquals("B\\n1", new String(t.getValueBytes(2)));
        // maxRecords 1 stops reading after the first line.
        assertEquals(1, new TextTable(data, 3, data.length - 3, "utf-8", 1, '\t').count());
    }

    @Test
    public void verifiersDropOutUntilOneIsLeft() throws Exception {
        Reader r = new Reader();
        // Plain ASCII fits all five candidates, so nothing is decided yet.
        r.processData(b("plain ascii\n", "utf-8"), 12);
        assertFalse(r.done);
        assertArrayEquals(new String[] {"UTF-8", "Shift_JIS", "EUC-JP", "GB2312", "x-euc-tw"}, r.getResults());
        // a Shift_JIS lead byte here, its second byte in the next call
        byte[] kana = b("\u30ab", "Shift_JIS");
        r.processData(kana, 1);
        r.processData(new byte[] {kana[1]}, 1);
        assertTrue(r.done);
        assertEquals("Shift_JIS", r.status);
        assertArrayEquals(new String[] {"Shift_JIS"}, r.getResults());

        r.reset();
        r.status = "";
        byte[] gb = b("\u6c49\u8bed\u8bcd\u5178", "GB2312");
        r.processData(gb, gb.length);
        assertFalse(r.done);
        assertArrayEquals(new String[] {"EUC-JP", "GB2312"}, r.getResults());
        // data ending inside a character
        r.processData(gb, 1);
        // Data cut inside a character, then finish: the list falls back to UTF-8 alone and done
        // stays false.
        r.finish();
        assertFalse(r.done);
        assertArrayEquals(new String[] {"UTF-8"}, r.getResults());

        r.reset();
        // A lone escape byte ends detection at once without a report.
        r.processData(new byte[] {0x1b}, 1);
        assertTrue(r.done);
        assertEquals("", r.status);
        assertArrayEquals(new String[] {"UTF-8"}, r.getResults());
    }
}
