/*
 * Supplies fixed lookup data for a GB2312 verifier through four getters. The constructor fills two
 * static int arrays, the charset name and a class count, and the getters return whatever the
 * latest construction wrote. Before any instance exists, the getters return null or 0, the
 * defaults of static fields.
 */
package unnamed;

/**
 * Holds the lookup tables, class count and charset name for the GB2312 verifier. The fields are
 * static, so every new instance overwrites the values that all instances and getters share.
 */
public final class CodecTables extends TableBase
{
    /**
     * Thirty-two packed ints, filled in the constructor. getPrimaryTable returns this array
     * itself, so a change made by one caller is seen through every instance.
     */
    public static int[] wordTable;
    
    /**
     * Two packed ints, returned as they are by getSecondaryTable.
     */
    public static int[] shortTable;
    
    public static int classCount;
    
    public static String charset;
    
    public final int[] getPrimaryTable() {
        return wordTable;
    }
    
    public final int[] getSecondaryTable() {
        return shortTable;
    }
    
    public final int getClassCount() {
        return classCount;
    }
    
    public final String getCharsetName() {
        return charset;
    }
    
    public CodecTables() {
        // Each construction replaces the array with a fresh one, so a reference taken earlier
        // keeps the old contents.
        CodecTables.wordTable = new int[32];
        CodecTables.wordTable[0] = 286331153;
        CodecTables.wordTable[1] = 1118481;
        CodecTables.wordTable[2] = 286331153;
        CodecTables.wordTable[3] = 286327057;
        CodecTables.wordTable[4] = 286331153;
        CodecTables.wordTable[5] = 286331153;
        CodecTables.wordTable[6] = 286331153;
        CodecTables.wordTable[7] = 286331153;
        CodecTables.wordTable[8] = 286331153;
        CodecTables.wordTable[9] = 286331153;
        CodecTables.wordTable[10] = 286331153;
        CodecTables.wordTable[11] = 286331153;
        CodecTables.wordTable[12] = 286331153;
        CodecTables.wordTable[13] = 286331153;
        CodecTables.wordTable[14] = 286331153;
        CodecTables.wordTable[15] = 286331153;
        CodecTables.wordTable[16] = 0;
        CodecTables.wordTable[17] = 0;
        CodecTables.wordTable[18] = 0;
        CodecTables.wordTable[19] = 0;
        CodecTables.wordTable[20] = 572662304;
        CodecTables.wordTable[21] = 858993442;
        CodecTables.wordTable[22] = 572662306;
        CodecTables.wordTable[23] = 572662306;
        CodecTables.wordTable[24] = 572662306;
        CodecTables.wordTable[25] = 572662306;
        CodecTables.wordTable[26] = 572662306;
        CodecTables.wordTable[27] = 572662306;
        CodecTables.wordTable[28] = 572662306;
        CodecTables.wordTable[29] = 572662306;
        CodecTables.wordTable[30] = 572662306;
        CodecTables.wordTable[31] = 35791394;
        CodecTables.shortTable = new int[2];
        CodecTables.shortTable[0] = 286331649;
        CodecTables.shortTable[1] = 1122850;
        CodecTables.charset = "GB2312";
        // This count is what getClassCount reports, and it is written last, after both tables and
        // the name.
        CodecTables.classCount = 4;
    }
    
    /**
     * The flag is false, whatever the tables hold.
     */
    public final boolean isStateful() {
        return false;
    }
}
