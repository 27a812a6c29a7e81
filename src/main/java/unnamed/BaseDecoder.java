package unnamed;

import java.util.Vector;

/**
 * Tells a charset from sample bytes: each verifier (UTF-8, Shift_JIS, EUC-JP, GB2312, EUC-TW)
 * runs the bytes through its state machine and drops out on reaching its error state. When one
 * says "it's me" or is the only one left, reportCharset names it and done is set; when all drop
 * out, done is set with nothing reported. States carry over from one processData call to the
 * next until reset.
 */
public abstract class BaseDecoder {
    private static final int START = 0;
    private static final int ERROR = 1;
    private static final int ITS_ME = 2;

    public boolean done = false;

    /**
     * In the order getResults lists the candidates, UTF-8 first.
     */
    private final TableBase[] verifiers = {new LookupTables(), new ShiftJisEncoding(),
            new EucJpDetector(), new CodecTables(), new EucTwEncoding()};

    /**
     * Each verifier's state; ERROR once it has dropped out.
     */
    private final int[] states = new int[verifiers.length];

    public BaseDecoder() {
    }

    /**
     * The language is not read: every verifier runs for every language.
     */
    public BaseDecoder(int language) {
    }

    public abstract void reportCharset(String charset);

    /**
     * Does nothing once done.
     */
    public void processData(byte[] data, int length) {
        for (int i = 0; i < length && !done; i++) {
            int left = 0;
            int last = -1;
            for (int v = 0; v < verifiers.length; v++) {
                if (states[v] == ERROR) {
                    continue;
                }
                states[v] = nextState(verifiers[v], states[v], data[i] & 0xff);
                if (states[v] == ITS_ME) {
                    decide(v);
                    return;
                }
                if (states[v] != ERROR) {
                    left++;
                    last = v;
                }
            }
            if (left <= 1) {
                decide(last);
            }
        }
    }

    /**
     * At the end of the data a verifier stopped inside a character drops out; if that leaves one,
     * it is reported.
     */
    public void finish() {
        if (done) {
            return;
        }
        int left = 0;
        int last = -1;
        for (int v = 0; v < verifiers.length; v++) {
            if (states[v] == START) {
                left++;
                last = v;
            } else {
                states[v] = ERROR;
            }
        }
        if (left == 1) {
            decide(last);
        }
    }

    public void reset() {
        done = false;
        for (int v = 0; v < verifiers.length; v++) {
            states[v] = START;
        }
    }

    /**
     * The charsets still standing, UTF-8 first; only UTF-8 when none is.
     */
    public String[] getResults() {
        Vector names = new Vector();
        for (int v = 0; v < verifiers.length; v++) {
            if (states[v] != ERROR) {
                names.addElement(verifiers[v].getCharsetName());
            }
        }
        if (names.size() == 0) {
            names.addElement(verifiers[0].getCharsetName());
        }
        String[] results = new String[names.size()];
        names.copyInto(results);
        return results;
    }

    /**
     * Ends the run with verifier v the only one standing and reports it; v is -1 when none is.
     */
    private void decide(int v) {
        done = true;
        for (int i = 0; i < verifiers.length; i++) {
            if (i != v) {
                states[i] = ERROR;
            }
        }
        if (v >= 0) {
            reportCharset(verifiers[v].getCharsetName());
        }
    }

    private static int nextState(TableBase verifier, int state, int b) {
        int byteClass = entry(verifier.getPrimaryTable(), b);
        return entry(verifier.getSecondaryTable(), state * verifier.getClassCount() + byteClass);
    }

    /**
     * Entry i of a table packed eight 4-bit entries to an int, lowest bits first.
     */
    private static int entry(int[] table, int i) {
        return (table[i >> 3] >> ((i & 7) << 2)) & 0xf;
    }
}
