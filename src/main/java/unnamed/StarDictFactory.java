package unnamed;

import java.io.IOException;

// PLACEHOLDER (issue 6)
public final class StarDictFactory extends DictionaryFormat {
    private static StarDictFactory instance = null;

    public static StarDictFactory getInstance() {
        if (instance == null) {
            instance = new StarDictFactory();
        }
        return instance;
    }

    public AbstractFileBrowser parse(ResourceStream source, PropertyMap map) throws IOException {
        return null;
    }

    public String getFormatName() {
        return "stardict";
    }
}
