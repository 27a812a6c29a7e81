package unnamed;

// PLACEHOLDER (issue 4)
public final class InflateCodes {
    public void init(int bl, int bd, int[] tl, int tlIndex, int[] td, int tdIndex) {
    }

    public int proceed(InflateBlocks s, ZStream z, int r) {
        return -2;
    }
}
