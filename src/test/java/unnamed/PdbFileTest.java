/*
 * Checks PdbFile against a database built byte by byte and written under file root c/: a 78-byte
 * header carrying the record count, one 8-byte entry per record holding its offset, two pad bytes,
 * then the record data. The file is read back through ConnectionFactory, and each record's size
 * and text are compared.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PdbFileTest {
    @Test
    public void readsEveryRecordTheLastIncluded() throws Exception {
        String[] records = {"first", "the second record", "last"};
        // The 78-byte header: name, then the record count at 0x4C; 8 bytes a record; 2 pad bytes.
        byte[] head = new byte[78];
        System.arraycopy("Test db".getBytes("utf-8"), 0, head, 0, 7);
        // The count field spans 0x4C and 0x4D, high byte first; the high byte stays 0, so writing
        // 3 into 0x4D alone makes the count 3.
        head[0x4D] = (byte) records.length;
        ByteArrayOutputStream pdb = new ByteArrayOutputStream();
        pdb.write(head);
        // The first record starts after the header, the three entries and the pad: 78 + 3 * 8 + 2
        // = 104.
        int offset = head.length + records.length * 8 + 2;
        for (int i = 0; i < records.length; i++) {
            // The offset fills bytes 2 and 3 of the entry's first four bytes, so this layout holds
            // only offsets below 65536.
            pdb.write(new byte[] {0, 0, (byte) (offset >> 8), (byte) offset, 0, 0, 0, (byte) i});
            // The records are ASCII, so the character count equals the byte count. The offsets
            // come out as 104, 109 and 126, and the file ends at 130.
            offset += records[i].length();
        }
        pdb.write(new byte[2]);
        for (int i = 0; i < records.length; i++) {
            pdb.write(records[i].getBytes("utf-8"));
        }
        File file = new File(Host.root(), "records.pdb");
        Files.write(file.toPath(), pdb.toByteArray());

        PdbFile f = new PdbFile(ConnectionFactory.open("file:///c/records.pdb", true), "utf-8");
        assertEquals(records.length, f.getCount());
        for (int i = 0; i < records.length; i++) {
            // No entry follows the last record, so its expected size of 4 is the span from 126 to
            // the end of the file.
            assertEquals(records[i].length(), f.getSize(i));
            assertEquals(records[i], new String(f.readBytes(i, 0, f.getSize(i)), "utf-8"));
        }
        file.delete();
    }
}
