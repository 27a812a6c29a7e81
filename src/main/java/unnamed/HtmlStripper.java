package unnamed;

/**
 * The text of an html definition: tags are dropped, br gives a line break, p, div and li start a
 * new line, and the common entities (&lt; &gt; &amp; &quot; &apos; &nbsp; and numeric ones) become
 * their characters.
 */
public final class HtmlStripper {
    private final char[] html;

    public HtmlStripper(char[] html) {
        this.html = html;
    }

    public String toText() {
        StringBuffer out = new StringBuffer(html.length);
        // set by a block tag: the next text starts a new line, unless it is the first text
        boolean newLine = false;
        for (int i = 0; i < html.length; i++) {
            char c = html[i];
            if (c != '<' && newLine) {
                if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                    out.append('\n');
                }
                newLine = false;
            }
            if (c == '<') {
                int end = indexOf('>', i);
                if (end < 0) {
                    break;
                }
                String tag = tagName(i + 1, end);
                if (tag.equals("br")) {
                    out.append('\n');
                } else if (tag.equals("p") || tag.equals("/p") || tag.equals("div") || tag.equals("/div")
                        || tag.equals("li")) {
                    newLine = true;
                }
                i = end;
            } else if (c == '&') {
                int end = indexOf(';', i);
                String ch = (end < 0 || end - i > 10) ? null : entity(new String(html, i + 1, end - i - 1));
                if (ch == null) {
                    out.append(c);
                } else {
                    out.append(ch);
                    i = end;
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private int indexOf(char c, int from) {
        for (int i = from; i < html.length; i++) {
            if (html[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The lower-case name of the tag between from and end, with a leading '/' kept: "BR/" gives
     * "br", "/P" gives "/p".
     */
    private String tagName(int from, int end) {
        int i = from;
        while (i < end && (html[i] == '/' ? i == from : html[i] > ' ' && html[i] != '/')) {
            i++;
        }
        return new String(html, from, i - from).toLowerCase();
    }

    /**
     * The character of an entity name ("amp", "#39", "#x27"), or null when it is not known.
     */
    private static String entity(String name) {
        if (name.equals("lt")) {
            return "<";
        } else if (name.equals("gt")) {
            return ">";
        } else if (name.equals("amp")) {
            return "&";
        } else if (name.equals("quot")) {
            return "\"";
        } else if (name.equals("apos")) {
            return "'";
        } else if (name.equals("nbsp")) {
            return " ";
        }
        try {
            if (name.startsWith("#x") || name.startsWith("#X")) {
                return String.valueOf((char) Integer.parseInt(name.substring(2), 16));
            } else if (name.startsWith("#")) {
                return String.valueOf((char) Integer.parseInt(name.substring(1)));
            }
        } catch (NumberFormatException e) {
            // not a number: left as it is
        }
        return null;
    }
}
