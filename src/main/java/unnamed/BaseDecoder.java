package unnamed;

// PLACEHOLDER (issue 7)
public abstract class BaseDecoder {
    public boolean done = false;

    public BaseDecoder() {
    }

    public BaseDecoder(int language) {
    }

    public abstract void reportStatus(String charset);

    public void processData(byte[] data, int length) {
    }

    public void reset() {
        done = false;
    }

    public void finish() {
    }

    public String[] getResults() {
        return new String[] {"UTF-8"};
    }
}
