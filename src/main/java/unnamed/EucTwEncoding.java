/*
 * Supplies the lookup tables, class count and charset name that TableBase uses for its x-euc-tw
 * byte classification. The constructor writes the tables into static fields, and the getters
 * return those statics. Every instance therefore shares the tables last written, and a getter
 * called before any instance exists returns null or 0. It reports itself as not stateful.
 */
package unnamed;

public final class EucTwEncoding extends TableBase {

    /**
     * Static and refilled on each construction, so the array a caller got earlier is replaced
     * rather than changed in place.
     */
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

    public EucTwEncoding() {
        // The 32 packed words are kept exactly as given. Any edit changes how bytes are classified
        // for every instance.
        primaryTable = new int[32];

        primaryTable[0x00] = 0x22222222;
        primaryTable[0x01] = 0x222222;
        primaryTable[0x02] = 0x22222222;
        primaryTable[0x03] = 0x22220222;
        primaryTable[0x04] = 0x22222222;
        primaryTable[0x05] = 0x22222222;
        primaryTable[0x06] = 0x22222222;
        primaryTable[0x07] = 0x22222222;
        primaryTable[0x08] = 0x22222222;
        primaryTable[0x09] = 0x22222222;
        primaryTable[0x0A] = 0x22222222;
        primaryTable[0x0B] = 0x22222222;
        primaryTable[0x0C] = 0x22222222;
        primaryTable[0x0D] = 0x22222222;
        primaryTable[0x0E] = 0x22222222;
        primaryTable[0x0F] = 0x22222222;
        primaryTable[0x10] = 0x00000000;
        primaryTable[0x11] = 0x06000000;
        primaryTable[0x12] = 0x00000000;
        primaryTable[0x13] = 0x00000000;
        primaryTable[0x14] = 0x44444430;
        primaryTable[0x15] = 0x11111155;
        primaryTable[0x16] = 0x11111111;
        primaryTable[0x17] = 0x11111111;
        primaryTable[0x18] = 0x33331311;
        primaryTable[0x19] = 0x33333333;
        primaryTable[0x1A] = 0x33333333;
        primaryTable[0x1B] = 0x33333333;
        primaryTable[0x1C] = 0x33333333;
        primaryTable[0x1D] = 0x33333333;
        primaryTable[0x1E] = 0x33333333;
        primaryTable[0x1F] = 0x03333333;


        // This holds six packed words. It is read together with classCount, so changing one
        // without the other breaks the lookup.
        secondaryTable = new int[6];
        secondaryTable[0] = 0x14333011;
        secondaryTable[1] = 0x22111111;
        secondaryTable[2] = 0x10122222;
        secondaryTable[3] = 0x11111000;
        secondaryTable[4] = 0x00101115;
        secondaryTable[5] = 0x00000010;

        // classCount is 7 here: the number of byte classes, which is the length of one state's
        // row in secondaryTable.
        charsetName = "x-euc-tw";
        classCount = 7;
    }

    /**
     * Always false, so TableBase is told that this encoding keeps no shift state between bytes.
     */
    public final boolean isStateful() {
        return false;
    }
}
