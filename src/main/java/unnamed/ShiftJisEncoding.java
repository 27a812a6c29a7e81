/*
 * Supplies the lookup tables, class count and charset name that TableBase uses for its Shift_JIS
 * byte classification. The constructor writes them into static fields that the getters return. All
 * instances therefore share the last values written, and a getter called before any instance is
 * constructed gives null or 0. It reports that it keeps no state between bytes.
 */
package unnamed;

public final class ShiftJisEncoding extends TableBase {

    public static int[] primaryTable;
    public static int[] secondaryTable;
    public static String charsetName;
    public static int classCount;

    public final int[] getPrimaryTable() {
        return primaryTable;
    }

    public final int[] getSecondaryTable() {
        return secondaryTable;
    }

    public final int getClassCount() {
        return classCount;
    }

    public final String getCharsetName() {
        return charsetName;
    }

    public ShiftJisEncoding() {
        // The 32 packed words are kept as given, and changing any of them alters classification
        // for every instance at once.
        primaryTable = new int[32];

        primaryTable[0x00] = 0x11111110;
        primaryTable[0x01] = 0x00111111;
        primaryTable[0x02] = 0x11111111;
        primaryTable[0x03] = 0x11110111;
        primaryTable[0x04] = 0x11111111;
        primaryTable[0x05] = 0x11111111;
        primaryTable[0x06] = 0x11111111;
        primaryTable[0x07] = 0x11111111;
        primaryTable[0x08] = 0x22222222;
        primaryTable[0x09] = 0x22222222;
        primaryTable[0x0A] = 0x22222222;
        primaryTable[0x0B] = 0x22222222;
        primaryTable[0x0C] = 0x22222222;
        primaryTable[0x0D] = 0x22222222;
        primaryTable[0x0E] = 0x22222222;
        primaryTable[0x0F] = 0x12222222;
        primaryTable[0x10] = 0x33333333;
        primaryTable[0x11] = 0x33333333;
        primaryTable[0x12] = 0x33333333;
        primaryTable[0x13] = 0x33333333;
        primaryTable[0x14] = 0x22222224;
        primaryTable[0x15] = 0x22222222;
        primaryTable[0x16] = 0x22222222;
        primaryTable[0x17] = 0x22222222;
        primaryTable[0x18] = 0x22222222;
        primaryTable[0x19] = 0x22222222;
        primaryTable[0x1A] = 0x22222222;
        primaryTable[0x1B] = 0x22222222;
        primaryTable[0x1C] = 0x33333333;
        primaryTable[0x1D] = 0x44455333;
        primaryTable[0x1E] = 0x44444444;
        primaryTable[0x1F] = 0x00044444;

        // Only three words here, compared with six for EucTwEncoding, because this table is sized
        // along with classCount and the two must change together.
        secondaryTable = new int[3];

        secondaryTable[0] = 0x11113001;
        secondaryTable[1] = 0x22221111;
        secondaryTable[2] = 0x00001122;

        // This uses the standard "Shift_JIS" charset name. classCount is 6, which
        // getClassCount reports to callers.
        charsetName = "Shift_JIS"; //$NON-NLS-1$
        classCount = 6;
    }

    /**
     * Always false, so TableBase keeps no shift state for this charset.
     */
    public final boolean isStateful() {
        return false;
    }
}
