package unnamed;

// PLACEHOLDER (issue 7): one charset verifier.
public abstract class TableBase {
    public abstract int[] getPrimaryTable();

    public abstract int[] getSecondaryTable();

    public abstract int getMaxCharLength();

    public abstract String getCharsetName();

    public abstract boolean isStateful();
}
