package unnamed;

// PLACEHOLDER (issue 6)
public final class HtmlStripper {
    private final char[] html;

    public HtmlStripper(char[] html) {
        this.html = html;
    }

    public String toText() {
        return new String(html);
    }
}
