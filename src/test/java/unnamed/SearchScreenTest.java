/*
 * Drives SearchScreen's MIDlet, started once by Host.midlet over two text dictionaries, by calling
 * its commandAction directly or, through press, on the display's event thread. Loading, searching
 * and showing results finish on other threads, so the tests poll with waitFor before asserting.
 * All tests share the one started screen and its DictionaryManager. The class-level cleanup
 * deletes the files the tests wrote and empties the saved list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The MIDlet on MicroEmulator's headless device, driven through its commands.
 */
public class SearchScreenTest {
    /**
     * Set once by started and shared by every test, so each test sees the state earlier tests
     * left.
     */
    private static SearchScreen screen;

    /**
     * Started over two text dictionaries that both hold "quokka", once they are loaded
     * and the loader has shown the search form.
     */
    private static synchronized SearchScreen started() throws Exception {
        if (screen == null) {
            File dict = new File(Host.root(), "dict");
            dict.mkdirs();
            // The files are written before Host.midlet, since the MIDlet loads the dictionaries
            // under root() when it starts.
            write(new File(dict, "marsupials.txt"), "quokka\ta small wallaby\nQuoll\ta spotted marsupial\nwombat\ta burrowing marsupial\n");
            write(new File(dict, "islands.txt"), "quokka\tthe animal of Rottnest Island\nrottnest\tan island\n");
            screen = Host.midlet();
            // The test waits for both the loaded status and the search form, so no test begins
            // while the loader still owns the display.
            waitFor(() -> screen.getStatusItem().getText().endsWith("dictionaries loaded")
                    && screen.getDisplay().getCurrent() == screen.getSearchForm());
        }
        return screen;
    }

    /**
     * dict/ and the saved list as they were, for the other tests.
     */
    @AfterClass
    public static void leaveNoDictionaries() throws Exception {
        // extra/bilbies.txt comes from the add-dictionary test.
        for (String name : new String[] {"dict/marsupials.txt", "dict/islands.txt", "extra/bilbies.txt"}) {
            new File(Host.root(), name).delete();
        }
        DictFactory.save("defaults", new ConfigStore("defaults", "dicts", null));
    }

    private static void write(File f, String text) throws Exception {
        // The parent folder is created for paths such as extra/, which nothing else makes.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    /**
     * The check is polled up to 200 times, 50 ms apart, for about 10 seconds. A final check then
     * fails the test instead of letting it continue on a state that never came.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Gives the command as a key does: on the event thread, once the screens switched to before
     * are shown, so that a list is not refilled while it is being shown.
     */
    private static void press(SearchScreen s, Command c) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        s.getDisplay().callSerially(() -> {
            s.commandAction(c, s.getDisplay().getCurrent());
            done.countDown();
        });
        // If the event thread does not run the command within 10 seconds, the test fails instead
        // of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static String definition(SearchScreen s) {
        // Item 1 of the result form holds the definition. Fewer than two items gives "", so polls
        // can wait for a non-empty text.
        return s.getResultForm().size() > 1 ? ((StringItem) s.getResultForm().get(1)).getText() : "";
    }

    /**
     * Every key asked for in the sources (and "tuningindex", which BlockIndex hands to setStatus)
     * is in the shipped strings; a key found nowhere gives itself.
     */
    @Test
    public void everyStringAskedForIsShipped() throws Exception {
        ResourceChain strings = ResourceChain.load("unnamed.strings", "en-US", SearchScreen.class, false);
        // The builder starts with a call naming "tuningindex", so the key passed indirectly
        // through setStatus is matched like the rest.
        StringBuilder sources = new StringBuilder("getLocalizedString(\"tuningindex\")");
        // The sources are read by a path relative to the working directory, so the test must run
        // from the project folder.
        for (File f : new File("src/main/java/unnamed").listFiles()) {
            sources.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        // Only literal keys made of word characters are found. A key built at runtime is not
        // checked.
        Matcher m = Pattern.compile("getLocalizedString\\(\"(\\w+)\"\\)").matcher(sources);
        while (m.find()) {
            assertNotNull(m.group(1), strings.getString(m.group(1)));
        }
        // A missing key comes back as itself instead of null.
        assertEquals("no such key", started().getLocalizedString("no such key"));
    }

    @Test
    public void searchSelectsTheWordAndTheVariantChoiceSwitchesDefinitions() throws Exception {
        SearchScreen s = started();
        s.getTxtWord().setString("quokka");
        // The search finishes on another thread, so the result list is awaited instead of read at
        // once.
        s.commandAction(s.searchCommand, s.getSearchForm());
        List list = SearchScreen.getResultList(s);
        waitFor(() -> s.getDisplay().getCurrent() == list && list.size() > 0);
        assertEquals("quokka", list.getString(list.getSelectedIndex()));
        // made here, so that the polls below and the open command's thread do not both build it
        s.getResultForm();
        s.commandAction(s.openCommand, list);
        waitFor(() -> s.getDisplay().getCurrent() == s.getResultForm() && definition(s).length() > 0);
        // Both dictionaries hold quokka, so there is one variant per dictionary.
        assertEquals(2, s.variantChoice.size());
        String first = definition(s);
        s.variantChoice.setSelectedIndex(1, true);
        // In MIDP, a change made with setSelectedIndex does not notify the item state listener, so
        // the listener is called here as a key press would call it.
        new ResultItemListener(s).itemStateChanged(s.variantChoice);
        waitFor(() -> definition(s).length() > 0 && !definition(s).equals(first));
        // The variants' order is not fixed by the test, so the marsupials definition is picked by
        // the choice's text.
        String wallaby = "marsupials".equals(s.variantChoice.getString(1)) ? definition(s) : first;
        assertEquals("a small wallaby", wallaby);
        // a word that equals an entry but for case selects it
        SortedEntries found = s.manager.lookup("quoll", null);
        // "quoll" differs from the entry "Quoll" only by case, and the lookup still places it at
        // lastIndex.
        assertEquals("Quoll", found.get(found.lastIndex).getName());
    }

    /**
     * DictionaryManager's status events reach the status item through progress and SearchTask's
     * listener.
     */
    @Test
    public void statusShowsTuningIndexUntilItIsRestored() throws Exception {
        SearchScreen s = started();
        String label = s.getStatusItem().getLabel();
        // The label shows the localized text of the key, not the key itself.
        s.manager.notifyStatus("tuningindex");
        assertEquals("Tuning index...", s.getStatusItem().getLabel());
        s.manager.notifyStatusRestored();
        assertEquals(label, s.getStatusItem().getLabel());
    }

    @Test
    public void aDictionaryIsAddedDisabledMovedAndRemoved() throws Exception {
        SearchScreen s = started();
        write(new File(Host.root(), "extra/bilbies.txt"), "bilby\ta desert marsupial\n");
        int count = s.manager.getDictCount();
        s.addMode = true;
        s.getDictDetails();
        s.getTxtDictName().setString("bilbies");
        // The path names a missing file, so OK shows an Alert and the dictionary count stays the
        // same.
        s.getDictPath().setString("file:///c/extra/none.txt");
        // Selects the "text" format by its shown name and clears every other entry.
        for (int i = 0; i < s.formatChoice.size(); i++) {
            s.formatChoice.setSelectedIndex(i, "text".equals(s.formatChoice.getString(i)));
        }
        s.commandAction(s.okCommand, s.getDictDetails());
        waitFor(() -> s.getDisplay().getCurrent() instanceof Alert);
        assertEquals(count, s.manager.getDictCount());

        // With the real path, the second OK adds the dictionary at the end of the list, at index
        // count.
        s.getDictPath().setString("file:///c/extra/bilbies.txt");
        s.commandAction(s.okCommand, s.getDictDetails());
        assertEquals("bilbies", s.manager.getDict(count).label);
        SortedEntries found = s.manager.lookup("bilby", null);
        assertEquals("bilby", found.get(found.lastIndex).getName());
        // After the toggle, lookup no longer finds bilby, which shows the dictionary was disabled.
        press(s, s.toggleCommand);
        found = s.manager.lookup("bilby", null);
        assertFalse("bilby".equals(found.get(found.lastIndex).getName()));
        // Moving up puts bilbies one place earlier, at count - 1.
        press(s, s.upCommand);
        assertEquals("bilbies", s.manager.getDict(count - 1).label);
        press(s, s.removeCommand);
        assertEquals(count, s.manager.getDictCount());
    }

    /**
     * A key captured for a field is saved and read back by a new PrefsSettings.
     */
    @Test
    public void aCapturedKeyIsSavedWithTheSettings() throws Exception {
        SearchScreen s = started();
        s.commandAction(s.keysCommand, s.getSearchForm());
        String before = s.keyFields[0].getString();
        s.commandAction(s.captureCommand, s.getDisplay().getCurrent());
        waitFor(() -> s.getDisplay().getCurrent() instanceof KeyInputCanvas);
        KeyInputCanvas canvas = (KeyInputCanvas) s.getDisplay().getCurrent();
        // Key code 42 is released on the capture canvas. OK is reached through reflection because
        // the canvas's okCommand field is private.
        canvas.keyReleased(42);
        Field ok = KeyInputCanvas.class.getDeclaredField("okCommand");
        ok.setAccessible(true);
        canvas.commandAction((Command) ok.get(canvas), canvas);
        assertEquals("42", s.keyFields[0].getString());
        s.commandAction(s.saveCommand, s.getDisplay().getCurrent());
        // Clearing the instance makes getInstance read the settings back from the store, so the
        // assertion sees what was saved, not the object in memory.
        PrefsSettings.instance = null;
        // The first key field maps to extendStartKey.
        assertEquals(42, KeySettings.getKeySettings(PrefsSettings.getInstance()).extendStartKey);
        // The field's earlier value is put back and saved, so later runs start from the same keys.
        s.keyFields[0].setString(before);
        s.commandAction(s.saveCommand, s.getDisplay().getCurrent());
    }
}
