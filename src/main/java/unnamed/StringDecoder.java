package unnamed;

/**
 * Keeps the folder, relative to a file root, where charset tables are looked for.
 */
public final class StringDecoder {
    public static String basePath = "";

    private StringDecoder() {
    }

    public static void setBasePath(String path) {
        basePath = path;
    }
}
