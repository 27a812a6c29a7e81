package unnamed;

/**
 * One entry of a dictionary, named by its key bytes.
 */
public abstract class DictEntry {
    private AbstractFileBrowser dict;

    public abstract Payload getDefinition();

    public abstract byte[] getData();

    public abstract String getName();

    public void setDict(AbstractFileBrowser dict) {
        this.dict = dict;
    }

    public AbstractFileBrowser getDict() {
        return dict;
    }

    /**
     * A single entry is its own only variant.
     */
    public DictEntry select(int i) {
        return this;
    }

    public int getVariantCount() {
        return 0;
    }
}
