package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Adler32ChecksumTest {
    @Test
    public void matchesZlibValues() {
        assertEquals(1L, Adler32Checksum.update(0L, null, 0, 0));
        assertEquals(0x00620062L, Adler32Checksum.update(1L, new byte[] {'a'}, 0, 1));
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        java.util.zip.Adler32 expected = new java.util.zip.Adler32();
        expected.update(data);
        assertEquals(expected.getValue(), Adler32Checksum.update(1L, data, 0, data.length));
    }
}
