package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class SearchScreenTest {
    /**
     * Every key asked for in the sources (and "tuningindex", which BlockIndex hands to setStatus)
     * is in the shipped strings; a key found nowhere gives itself.
     */
    @Test
    public void everyStringAskedForIsShipped() throws Exception {
        ResourceChain strings = ResourceChain.load("unnamed.strings", "en-US", SearchScreen.class, false);
        StringBuilder sources = new StringBuilder("getLocalizedString(\"tuningindex\")");
        for (File f : new File("src/main/java/unnamed").listFiles()) {
            sources.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        Matcher m = Pattern.compile("getLocalizedString\\(\"(\\w+)\"\\)").matcher(sources);
        while (m.find()) {
            assertNotNull(m.group(1), strings.getString(m.group(1)));
        }
        assertEquals("Tuning index...", Host.midlet().getLocalizedString("tuningindex"));
        assertEquals("no such key", Host.midlet().getLocalizedString("no such key"));
    }
}
