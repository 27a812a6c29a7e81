package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
    @BeforeClass
    public static void host() throws Exception {
        Host.root();
    }

    /**
     * Preferences and keys set and saved come back equal in a new run (fresh instances); the
     * program's instance holds what was saved under its name, also after the Keys form's Save.
     */
    @Test
    public void prefsAndKeysComeBackInANewRun() {
        PrefsSettings prefs = new PrefsSettings();
        prefs.load("prefs1");
        prefs.setMaxExplainScreen(3);
        prefs.setShowDictList(false);
        prefs.setWordListShowAsPopup(true);
        KeySettings.Keys keys = new KeySettings.Keys();
        keys.upKey = 'k';
        keys.fireKey2 = -6;
        KeySettings.setKeySettings(keys, prefs);
        prefs.save("prefs1");

        PrefsSettings again = new PrefsSettings();
        again.load("prefs1");
        assertEquals(3, again.getMaxExplainScreen());
        assertFalse(again.isShowDictList());
        assertTrue(again.isWordListShowAsPopup());
        assertTrue(again.isCustomControl());
        KeySettings.Keys back = KeySettings.getKeySettings(again);
        assertEquals('k', back.upKey);
        assertEquals(-6, back.fireKey2);
        assertEquals('8', back.downKey);
        assertEquals(1, again.getControlSetting().size());

        PrefsSettings.instance = null;
        PrefsSettings.getInstance().setMaxExplainScreen(7);
        PrefsSettings.getInstance().setSkipCodeTuning(true);
        PrefsSettings.getInstance().save(PrefsSettings.getInstance().name);
        PrefsSettings.instance = null;
        RuntimeFlags.skipCodeTuning = false;
        try {
            PrefsSettings next = PrefsSettings.getInstance();
            assertTrue(RuntimeFlags.skipCodeTuning);
            // as the Keys form's Save does
            next.save(next.name);
            PrefsSettings.instance = null;
            assertEquals(7, PrefsSettings.getInstance().getMaxExplainScreen());
        } finally {
            PrefsSettings.getInstance().setSkipCodeTuning(false);
            PrefsSettings.getInstance().save(PrefsSettings.getInstance().name);
        }
    }

    /** Nothing saved: lookup gives null, a load gives the defaults and one empty control entry. */
    @Test
    public void nothingSavedGivesDefaults() {
        assertNull(DictFactory.lookup("never", "dicts"));
        PrefsSettings prefs = new PrefsSettings();
        prefs.load("never");
        assertEquals(10, prefs.getMaxExplainScreen());
        assertTrue(prefs.isShowDictList());
        assertEquals(1, prefs.getControlSetting().size());
        assertEquals('5', KeySettings.getKeySettings(prefs).fireKey1);
    }

    /** A saved store keeps its entries' order, a null value is left out, a save replaces. */
    @Test
    public void storeRoundTrip() {
        ConfigStore store = new ConfigStore("s", "dicts", null);
        for (int i = 0; i < 12; i++) {
            ConfigEntry entry = new ConfigEntry(String.valueOf(i), String.valueOf(i));
            entry.set("order", String.valueOf(i));
            entry.set("charset", null);
            entry.set("label", "w\u00f6rter=" + i);
            store.add(entry);
        }
        DictFactory.save("s", store);
        DictFactory.save("s", store);
        ConfigStore back = DictFactory.lookup("s", "dicts");
        assertEquals(12, back.size());
        for (int i = 0; i < 12; i++) {
            assertEquals(i, back.get(i).get("order", -1));
            assertNull(back.get(i).get("charset"));
            assertEquals("w\u00f6rter=" + i, back.get(i).get("label"));
            assertTrue(back.get(i).get("enabled", true));
        }
    }

    /** loadKeySettings reads a key=value file; unknown or bad values keep the defaults. */
    @Test
    public void loadKeySettingsReadsAFile() throws Exception {
        File file = new File(Host.root(), "keys.txt");
        Files.write(file.toPath(), "# keys\nupKey = 107\r\ndownKey=x\nscrollWidth=20".getBytes("UTF-8"));
        KeySettings.Keys keys = KeySettings.loadKeySettings(new RuntimeFlags("file:///c/keys.txt"));
        assertEquals('k', keys.upKey);
        assertEquals('8', keys.downKey);
        assertEquals(20, keys.scrollWidth);
    }

    /** A device that tells of a full keyboard gets the letter keys; the default phone digits. */
    @Test
    public void qwertyFromThePlatform() {
        assertEquals('1', new KeySettings.Keys().extendStartKey);
        System.setProperty("com.nokia.keyboard.type", "FullKeyboard");
        try {
            assertEquals('w', new KeySettings.Keys().extendStartKey);
            System.setProperty("com.nokia.keyboard.type", "HalfKeyboard");
            assertEquals('1', new KeySettings.Keys().extendStartKey);
        } finally {
            System.clearProperty("com.nokia.keyboard.type");
        }
    }
}
