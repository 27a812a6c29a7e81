package unnamed;

/**
 * One charset verifier for BaseDecoder: a state machine over bytes. Both tables are packed eight
 * 4-bit entries to an int, lowest bits first. The first gives each byte value its class; the
 * second gives, at state * getClassCount() + class, the next state. State 0 is the start
 * (between characters), 1 means the bytes are not in this charset and 2 that they surely are.
 */
public abstract class TableBase {
    public abstract int[] getPrimaryTable();

    public abstract int[] getSecondaryTable();

    /**
     * The number of byte classes, i.e. the length of one state's row in the state table.
     */
    public abstract int getClassCount();

    public abstract String getCharsetName();

    /**
     * False in every verifier; BaseDecoder does not read it.
     */
    public abstract boolean isStateful();
}
