/*
 * Supplies EUC-JP detection data through accessors that read static fields, so every instance
 * shares one set of tables.
 */
package unnamed;

/**
 * Supplies fixed tables, a charset name and a state factor (classCount) for EUC-JP to the
 * detection logic in BaseDecoder.
 */
public final class EucJpDetector extends TableBase {
    public static int[] codes;
    public static int[] masks;
    public static int classCount;
    public static String charsetName;

    public final int[] getPrimaryTable() {
        return codes;
    }

    public final int[] getSecondaryTable() {
        return masks;
    }

    public final int getClassCount() {
        return classCount;
    }

    public final String getCharsetName() {
        return charsetName;
    }

    /**
     * Each construction reassigns the shared static tables, name and class count; before the first
     * instance exists, the accessors return null and 0.
     */
    public EucJpDetector() {
        codes = new int[]{1145324612, 1430537284, 1145324612, 1145328708, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1145324612, 1431655765, 827675989, 1431655765, 1431655765, 572662309, 572662306, 572662306, 572662306, 572662306, 572662306, 572662306, 572662306, 0, 0, 0, 1342177280};
        masks = new int[]{286282563, 572657937, 286265378, 319885329, 4371};
        charsetName = "EUC-JP";
        classCount = 6;
    }

    public final boolean isStateful() {
        return false;
    }
}
