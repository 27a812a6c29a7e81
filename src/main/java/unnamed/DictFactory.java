package unnamed;

// PLACEHOLDER (issue 8)
public final class DictFactory {
    private DictFactory() {
    }

    public static ConfigStore lookup(String name, String type) {
        return null;
    }

    public static void save(String name, ConfigStore store) {
    }
}
