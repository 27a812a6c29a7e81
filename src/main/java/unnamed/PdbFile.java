/*
 * Opens a resource stream whose name ends in ".pdb", builds a display name from a title at the
 * start of the file, and gives indexed access to the records listed after the header. The
 * constructor checks the name and reads the title, then readHeader reads a two-byte record count
 * at header offset 0x10, allocates offsets and marks where the record table starts. Each record's
 * start comes from an 8-byte table entry whose first 4 bytes are read on demand and cached in
 * offsets. Sizes are differences between neighbouring starts, and readBytes seeks to a start plus
 * an offset.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Resource file
 */
public final class PdbFile {
    private String pdbName;

    private ResourceStream file;

    private int[] offsets;

    private long dataStart;

    public PdbFile(ResourceStream pdbfile, final String charset) throws IOException {
        file = pdbfile;
        offsets = null;
        if (!validate(pdbfile, charset))
            throw new IOException("Not a validate pdb file.");
        readHeader();
    }

    /**
     * Returns 0 for an index out of range; a cached 0 counts as not loaded, so an entry whose
     * stored start is 0 is read again on every call, and a read error is printed with the cached
     * value returned unchanged.
     */
    public final int getOffset(final int index) {
        if (index < 0 || index >= getCount())
            return 0;
        if (offsets[index] != 0) // has been loaded
            return offsets[index];
        try {
            final byte[] buf = new byte[4];
            file.moveTo(dataStart + index * 8);
            file.read(buf);
            offsets[index] = LzssDecoder.readBigEndian(buf, 0, 4);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return offsets[index];
    }

    private boolean isLoaded() {
        if (offsets != null)
            return true;
        return false;
    }

    /**
     * Fills entries from start up to end, or up to the end of offsets, with one read covering 8
     * bytes per entry.
     */
    public final void loadOffsets(final int start, final int end) {
        try {
            final byte[] buf = new byte[(end - start) * 8];
            file.moveTo(dataStart + start * 8);
            file.read(buf);
            for (int i = start; i < end && i < offsets.length; i++) {
                offsets[i] = LzssDecoder.readBigEndian(buf, (i - start) * 8, 4);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before a header has been read the count is 0, which puts every index out of range for
     * getOffset.
     */
    public final int getCount() {
        if (isLoaded())
            return offsets.length;
        return 0;
    }

    /**
     * A record runs to the next record's start and the last one to the end of the file; starts 100
     * and 250 give the first a size of 150.
     */
    public final int getSize(final int index) {
        if (index >= 0 && index < getCount() - 1)
            return -1 * getOffset(index) + getOffset(index + 1);
        if (index == getCount() - 1)
            return (int) (file.getLength() - getOffset(index));
        return 0;
    }

    /**
     * @param index   resource index
     * @param offset  data offset
     * @param bufSize number of bytes to read
     * @return the bytes read
     */
    public final byte[] readBytes(final int index, final int offset, final int bufSize)
            throws IOException {
        final byte[] buf = new byte[bufSize];
        file.moveTo(getOffset(index) + offset);
        file.read(buf);
        return buf;
    }

    private static int lastIndexOf(final String s, final char c) {
        for (int i = s.length() - 1; i >= 0; i--) {
            if (s.charAt(i) == c)
                return i;
        }
        return -1;
    }

    /**
     * Accepts names such as "Book.PDB" because the extension is compared in lower case, but
     * rejects ".pdb" with its empty base name. The title is the bytes before the first zero in the
     * first 0x3c bytes, decoded with the given charset or with the platform default if that
     * charset is unsupported, and pdbName becomes the title followed by the base name in brackets,
     * such as "Title(Book)".
     */
    private boolean validate(final ResourceStream pdbFile, final String charsetName) {
        try {
            // validate *.pdb
            final String name = pdbFile.getName();
            int dotpos = -1;
            if ((dotpos = PdbFile.lastIndexOf(name, '.')) == -1)
                return false;
            final String extension = name.substring(dotpos + 1).toLowerCase();
            if (!extension.equals("pdb"))
                return false;
            final String baseName = name.substring(0, dotpos);
            if (baseName.length() == 0)
                return false;
            if (!pdbFile.exists())
                return false;

            pdbFile.moveTo(0);
            final byte[] fileheader = new byte[0x12 + 8];
            final byte[] title = new byte[0x3c];
            pdbFile.read(title, 0, 0x3c);
            pdbFile.read(fileheader, 0, fileheader.length);
            int i = 0;
            for (i = 0; title[i] != 0 && i < 0x3c; i++)
                ;
            try {
                pdbName = TextCodec.decode(title, 0, i, charsetName);
            } catch (final UnsupportedEncodingException e) {
                pdbName = new String(title, 0, i);
            }
            pdbName = pdbName + "(" + baseName + ")";
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void readHeader() throws IOException {
        final ResourceStream f = file;
        if (!f.exists())
            throw new IOException("file " + f.getPath() + " doesn't exist!");
        f.moveTo(0);
        final byte[] fileheader = new byte[0x12];
        final byte[] title = new byte[0x3c];
        try {
            f.read(title, 0, 0x3c);
            f.read(fileheader, 0, 0x12);


            // dataStart is the stream position after the title and header reads, where the 8-byte
            // record entries begin.
            final int numOffsets = LzssDecoder.readBigEndian(fileheader, 0x10, 2);
            offsets = new int[numOffsets];
            dataStart = f.position;
            for (int i = 0; i < numOffsets; i++) {
                offsets[i] = 0;
            }
            f.close();
        } catch (final IOException e) {
            // A read failure here is printed rather than thrown, so the object may be left without
            // offsets and report a count of 0.
            e.printStackTrace();
        }
    }
}
