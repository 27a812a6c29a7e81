/*
 * Holds two tables of packed int constants, a class count and a charset name, all in static fields
 * that the constructor fills and the instance getters return. Since the fields are static, every
 * instance shares them, and each construction writes the same values again. Until one instance has
 * been built, the arrays and the name are null and the count is 0.
 */
package unnamed;

public final class LookupTables extends TableBase {
    /**
     * Shared across all instances; getPrimaryTable returns this array itself, so a change made
     * through it is seen by every caller.
     */
    public static int[] packedTableA;

    public static int[] packedTableB;

    /**
     * Returns the shared static array rather than anything held per instance.
     */
    public final int[] getPrimaryTable() {
        return packedTableA;
    }

    public final int[] getSecondaryTable() {
        return packedTableB;
    }

    public final int getClassCount() {
        return classCount;
    }

    public final String getCharsetName() {
        return charsetName;
    }

    /**
     * Set to 16 by the constructor and read through getClassCount.
     */
    public static int classCount;

    public static String charsetName;

    /**
     * Allocates fresh arrays of 32 and 26 ints on each call, replacing the ones that earlier
     * callers may still hold.
     */
    public LookupTables() {
        packedTableA = new int[32];
        packedTableA[0] = 286331153;
        packedTableA[1] = 1118481;
        packedTableA[2] = 286331153;
        packedTableA[3] = 286327057;
        packedTableA[4] = 286331153;
        packedTableA[5] = 286331153;
        packedTableA[6] = 286331153;
        packedTableA[7] = 286331153;
        packedTableA[8] = 286331153;
        packedTableA[9] = 286331153;
        packedTableA[10] = 286331153;
        packedTableA[11] = 286331153;
        packedTableA[12] = 286331153;
        packedTableA[13] = 286331153;
        packedTableA[14] = 286331153;
        packedTableA[15] = 286331153;
        packedTableA[16] = 858989090;
        packedTableA[17] = 1145324612;
        packedTableA[18] = 1145324612;
        packedTableA[19] = 1145324612;
        packedTableA[20] = 1431655765;
        packedTableA[21] = 1431655765;
        packedTableA[22] = 1431655765;
        packedTableA[23] = 1431655765;
        packedTableA[24] = 1717986816;
        packedTableA[25] = 1717986918;
        packedTableA[26] = 1717986918;
        packedTableA[27] = 1717986918;
        packedTableA[28] = -2004318073;
        packedTableA[29] = -2003269496;
        packedTableA[30] = -1145324614;
        packedTableA[31] = 16702940;
        packedTableB = new int[26];
        packedTableB[0] = -1408167679;
        packedTableB[1] = 878082233;
        packedTableB[2] = 286331153;
        packedTableB[3] = 286331153;
        packedTableB[4] = 572662306;
        packedTableB[5] = 572662306;
        packedTableB[6] = 290805009;
        packedTableB[7] = 286331153;
        packedTableB[8] = 290803985;
        packedTableB[9] = 286331153;
        packedTableB[10] = 293041937;
        packedTableB[11] = 286331153;
        packedTableB[12] = 293015825;
        packedTableB[13] = 286331153;
        packedTableB[14] = 295278865;
        packedTableB[15] = 286331153;
        packedTableB[16] = 294719761;
        packedTableB[17] = 286331153;
        packedTableB[18] = 298634257;
        packedTableB[19] = 286331153;
        packedTableB[20] = 297865489;
        packedTableB[21] = 286331153;
        packedTableB[22] = 287099921;
        packedTableB[23] = 286331153;
        packedTableB[24] = 285212689;
        packedTableB[25] = 286331153;
        charsetName = "UTF-8";
        classCount = 16;
    }

    /**
     * Returns false for this table set.
     */
    public final boolean isStateful() {
        return false;
    }
}
