package unnamed;

/**
 * What the platform tells of the device's keyboard.
 */
public final class Keyboard {
    private Keyboard() {
    }

    /**
     * True when the system property com.nokia.keyboard.type names a QWERTY keyboard with a key of
     * its own for each letter ("FullKeyboard", "LimitedKeyboard4x10", "LimitedKeyboard3x11").
     * Devices that do not set it (the emulator's default phone among them) give false.
     */
    public static boolean isQwerty() {
        String type = System.getProperty("com.nokia.keyboard.type");
        return type != null && (type.equals("FullKeyboard") || type.startsWith("LimitedKeyboard"));
    }
}
