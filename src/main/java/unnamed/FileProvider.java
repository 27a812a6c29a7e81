package unnamed;

/**
 * A source of files by name for ProviderRegistry.
 */
public abstract class FileProvider {
    public abstract ResourceStream openFile(String name);

    public boolean canHandle(String name) {
        return openFile(name) != null;
    }
}
