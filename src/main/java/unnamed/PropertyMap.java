/*
 * Hashtable of string keys and values read from "key=value" text lines, with backslash escapes in
 * values decoded.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

public final class PropertyMap extends Hashtable {

  public PropertyMap() {
  }

  public final void load(Reader r) throws IOException {
    String line;
    while ((line = readLine(r)) != null) {
      if (!line.startsWith("#")) {
	int i = line.indexOf('=');
	// Lines starting with '#', lacking '=', or with '=' first are skipped; a later duplicate key
	// overwrites the earlier one.
	if (i > 0) {
	  put(line.substring(0, i).trim(), unescape(line.substring(i+1).trim()));
	}
      }
    }
  }

  private static String readLine(Reader r)
    throws IOException {
    StringBuffer sb = new StringBuffer(80);
    int ch;
    while ((ch = r.read()) != -1 && ch != '\n') {
      if (ch != '\r') {
	sb.append((char)ch);
      }
    }
    // Returns null only at end of input with nothing read, so a blank line gives ""; a '\r' is
    // dropped wherever it appears.
    if (ch == -1 && sb.length() <= 0) {
      return null;
    }
    else {
      return sb.toString();
    }
  }

  private static String unescape(String s) {
    StringBuffer result = new StringBuffer(s);
    // The bound stops one short, so a trailing backslash stays; any other escaped character just
    // loses its backslash, and two backslashes yield one.
    int size = result.length() - 1;
    for (int i = 0; i < size; i++) {
      if (result.charAt(i) == '\\') {
	result.deleteCharAt(i);
	size--;
	char c = result.charAt(i);
	switch (c) {
	case 'r':
	  {
	    result.setCharAt(i, '\r');
	  }
	  break;
	case 'n':
	  {
	    result.setCharAt(i, '\n');
	  }
	  break;
	case 't':
	  {
	    result.setCharAt(i, '\t');
	  }
	  break;
	case 'u':
	  {
	    int chn = Integer.parseInt("" + result.charAt(i+1) + 
				       result.charAt(i+2) + 
				       result.charAt(i+3) + 
				       result.charAt(i+4), 16);
	    result.setCharAt(i, (char)chn);
	    result.delete(i+1, i+5);
	    size -= 4;
	  }
	  break;
	}
      }
    }
    return result.toString();
  }
}
