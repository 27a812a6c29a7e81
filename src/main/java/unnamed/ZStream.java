package unnamed;

// PLACEHOLDER (issue 4)
public final class ZStream {
    public byte[] input;
    public int nextIn;
    public int availIn;
    public long totalIn;
    public byte[] output;
    public int nextOut;
    public int availOut;
    public long totalOut;
    public String msg;
    public long checksum;

    public int init(boolean nowrap) {
        return 0;
    }

    public int inflate(int flush) {
        return -2;
    }

    public int deflate(int flush) {
        return -2;
    }
}
