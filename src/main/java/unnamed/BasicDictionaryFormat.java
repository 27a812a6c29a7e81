package unnamed;

import java.io.IOException;

// PLACEHOLDER (issue 7)
public final class BasicDictionaryFormat extends DictionaryFormat {
    public AbstractFileBrowser parse(ResourceStream source, PropertyMap map) throws IOException {
        return null;
    }

    public String getFormatName() {
        return "text";
    }
}
