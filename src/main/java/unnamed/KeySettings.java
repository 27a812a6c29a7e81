/*
 * Converts the reader's key bindings between a Keys object and a ConfigEntry of int settings.
 * Reading starts from the defaults in Keys and takes each stored value, keeping the default where
 * a key is absent or the entry is null. Writing stores every field as a decimal string. The
 * preference path uses the first control setting in PrefsSettings. loadKeySettings instead fills a
 * fresh "control-setting" entry from a stream. The setting names in readKeys and writeKeys must
 * stay identical for values to survive a save and reload.
 */
package unnamed;

public final class KeySettings {

    public static Keys getKeySettings(final PrefsSettings settings) {
        // Reads from the first element of the control settings, so PrefsSettings must hold at
        // least one.
        return readKeys(settings.getControlSetting().get(0));
    }

    public static ConfigEntry setKeySettings(final Keys keys, final PrefsSettings settings) {
        // Writes into that same first element in place and returns it, so the caller holds the
        // updated entry.
        return writeKeys(keys, settings.getControlSetting().get(0));
    }

    public static Keys loadKeySettings(final ResourceStream in) {
        final ConfigEntry entry = new ConfigEntry("control-setting", "control-setting");	//$NON-NLS-1$ //$NON-NLS-2$
        // The entry is filled from the stream before reading, so a stream that lacks a key leaves
        // that binding at its default.
        entry.load(in);
        return readKeys(entry);
    }

    /**
     * Each field's current default is passed as the fallback. For example, with no "upKey" stored,
     * upKey stays '2' (code 50), or 'e' on a qwerty keyboard.
     */
    private static Keys readKeys(final ConfigEntry entry) {
        final Keys keys = new Keys();
        keys.extendStartKey = getIntSetting(entry, "extendStartKey", keys.extendStartKey);	//$NON-NLS-1$
        keys.compactStartKey = getIntSetting(entry, "compactStartKey", keys.compactStartKey);	//$NON-NLS-1$
        keys.extendEndKey = getIntSetting(entry, "extendEndKey", keys.extendEndKey);	//$NON-NLS-1$
        keys.compactEndKey = getIntSetting(entry, "compactEndKey", keys.compactEndKey);	//$NON-NLS-1$
        keys.fireKey1 = getIntSetting(entry, "fireKey1", keys.fireKey1);	//$NON-NLS-1$
        keys.upKey = getIntSetting(entry, "upKey", keys.upKey);	//$NON-NLS-1$
        keys.downKey = getIntSetting(entry, "downKey", keys.downKey);	//$NON-NLS-1$
        keys.leftKey = getIntSetting(entry, "leftKey", keys.leftKey);	//$NON-NLS-1$
        keys.rightKey = getIntSetting(entry, "rightKey", keys.rightKey);	//$NON-NLS-1$
        keys.headKey = getIntSetting(entry, "headKey", keys.headKey);	//$NON-NLS-1$
        keys.pageUpKey = getIntSetting(entry, "pageUpKey", keys.pageUpKey);	//$NON-NLS-1$
        keys.pageDownKey = getIntSetting(entry, "pageDownKey", keys.pageDownKey);	//$NON-NLS-1$
        keys.fireKey2 = getIntSetting(entry, "fireKey2", keys.fireKey2);	//$NON-NLS-1$
        keys.scrollWidth = getIntSetting(entry, "scrollWidth", keys.scrollWidth);	//$NON-NLS-1$
        keys.breakWord = getIntSetting(entry, "breakWord", keys.breakWord);	//$NON-NLS-1$
        return keys;
    }

    private static ConfigEntry writeKeys(final Keys keys, final ConfigEntry entry) {
        putIntSetting(entry, "extendStartKey", keys.extendStartKey);	//$NON-NLS-1$
        putIntSetting(entry, "compactStartKey", keys.compactStartKey);	//$NON-NLS-1$
        putIntSetting(entry, "extendEndKey", keys.extendEndKey);	//$NON-NLS-1$
        putIntSetting(entry, "compactEndKey", keys.compactEndKey);	//$NON-NLS-1$
        putIntSetting(entry, "fireKey1", keys.fireKey1);	//$NON-NLS-1$
        putIntSetting(entry, "upKey", keys.upKey);	//$NON-NLS-1$
        putIntSetting(entry, "downKey", keys.downKey);	//$NON-NLS-1$
        putIntSetting(entry, "leftKey", keys.leftKey);	//$NON-NLS-1$
        putIntSetting(entry, "rightKey", keys.rightKey);	//$NON-NLS-1$
        putIntSetting(entry, "headKey", keys.headKey);	//$NON-NLS-1$
        putIntSetting(entry, "pageUpKey", keys.pageUpKey);	//$NON-NLS-1$
        putIntSetting(entry, "pageDownKey", keys.pageDownKey);	//$NON-NLS-1$
        putIntSetting(entry, "fireKey2", keys.fireKey2);	//$NON-NLS-1$
        putIntSetting(entry, "scrollWidth", keys.scrollWidth);	//$NON-NLS-1$
        putIntSetting(entry, "breakWord", keys.breakWord);	//$NON-NLS-1$
        return entry;
    }

    /**
     * A null entry yields the default for every key, so readKeys still returns a full Keys object.
     */
    private static int getIntSetting(final ConfigEntry entry, final String name, final int current) {
        if (entry == null) {
            return current;
        }
        return entry.get(name, current);
    }

    private static void putIntSetting(final ConfigEntry entry, final String name, final int value) {
        // Values are stored as decimal text, so -5 is written as "-5". Unlike getIntSetting, this
        // expects a non-null entry.
        entry.set(name, String.valueOf(value));
    }

    /**
     * Defaults are character codes of keypad keys, for example '5' is 53 for fireKey1. fireKey2,
     * scrollWidth and breakWord are plain numbers.
     */
    static final class Keys {
        public int extendStartKey = (int) '1';
        public int compactStartKey = (int) '3';
        public int extendEndKey = (int) '9';
        public int compactEndKey = (int) '7';
        public int fireKey1 = (int) '5';
        public int upKey = (int) '2';
        public int downKey = (int) '8';
        public int leftKey = (int) '4';
        public int rightKey = (int) '6';
        public int headKey = (int) '0';
        public int pageUpKey = (int) '*';
        public int pageDownKey = (int) '#';
        public int fireKey2 = -5;
        public int scrollWidth = 12;
        public int breakWord = 1;

        {
            // default on qwerty keyboard
            if (Keyboard.isQwerty()) {
                // Field initializers run before this block, so on a qwerty keyboard these letters
                // replace the keypad digits. scrollWidth and breakWord keep their values.
                extendStartKey = (int) 'w';
                compactStartKey = (int) 'r';
                extendEndKey = (int) 'c';
                compactEndKey = (int) 'z';
                fireKey1 = (int) 'd';
                upKey = (int) 'e';
                downKey = (int) 'x';
                leftKey = (int) 's';
                rightKey = (int) 'f';
                headKey = (int) '0';
                pageUpKey = (int) 'q';
                pageDownKey = (int) 'a';
                fireKey2 = -5;
            }
        }
    }
}
