package unnamed;

/**
 * Listener of DictionaryManager's events: a dictionary being loaded, each lookup step, the end of
 * a lookup, and a status text set and restored.
 */
public interface Progressable {
    boolean loadingDict(AbstractFileBrowser file);

    void increment();

    void reset();

    void setStatus(String mes);

    void restoreStatus();
}
