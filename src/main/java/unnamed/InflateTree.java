package unnamed;

// PLACEHOLDER (issue 4)
public final class InflateTree {
    public static int buildFixedTrees(int[] bl, int[] bd, int[][] tl, int[][] td) {
        return 0;
    }

    public int buildBitLengthTree(int[] c, int[] bb, int[] tb, int[] hp, ZStream z) {
        return -3;
    }

    public int buildDynamicTrees(int nl, int nd, int[] c, int[] bl, int[] bd, int[] tl, int[] td, int[] hp, ZStream z) {
        return -3;
    }
}
