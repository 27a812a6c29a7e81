package unnamed;

// PLACEHOLDER (issue 8)
public final class Keyboard {
    private Keyboard() {
    }

    public static boolean isQwerty() {
        return false;
    }
}
