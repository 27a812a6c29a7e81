/*
 * Keeps a static list of FileProviders, which openFile and canOpen try in registration order.
 */
package unnamed;

import java.util.Vector;

public abstract class ProviderRegistry {

  public static Vector providers = new Vector();
  
  static {
    // Class.forName initializes DictionaryLookup, running its static code; failure is ignored.
    try {
      Class.forName("unnamed.DictionaryLookup");
    } catch (Exception e) {
      // ignore
    }

    try {
      // A class found under this name is instantiated and registered as a provider; a missing
      // class or a failed cast is ignored.
      Class cls = Class.forName("a");
      FileProvider fp = (FileProvider)cls.newInstance();
      if (fp != null) {
        register(fp);
      }
    } catch (Exception e) {
      // ignore
    }

    try {
      Class cls = Class.forName("fq");
      FileProvider fp = (FileProvider)cls.newInstance();
      if (fp != null) {
        register(fp);
      }
    } catch (Exception e) {
      // ignore
    }
  }

  public static ResourceStream openFile(String path) {
    // The first non-null stream wins; a provider that throws is skipped, and null means no
    // provider could open the path.
    for (int i = 0; i < providers.size(); i++) {
      try {
        FileProvider fp = (FileProvider)providers.elementAt(i);
        ResourceStream sf = fp.openFile(path);
        if (sf != null) return sf;
      } catch (Exception e) {
        // ignore
      }
    }
    return null;
  }

  public static boolean canOpen(String path) {
    for (int i = 0; i < providers.size(); i++) {
      try {
        FileProvider fp = (FileProvider)providers.elementAt(i);
        if (fp.canHandle(path)) return true;
      } catch (Exception e) {
        // ignore
      }
    }
    return false;
  }

  public static void register(FileProvider fp) {
    providers.addElement(fp);
  }
}
