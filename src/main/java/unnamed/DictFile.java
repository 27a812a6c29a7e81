/*
 * Serves a dictionary whose word list is the source stream and whose entries lie in a separate
 * .dict data file beside it. open() builds a BlockParser over the word list once, and parseBytes
 * searches that parser, so it needs open() first. readBytes fetches raw byte ranges from the data
 * file, which getDictFile opens on first use and caches until close() or a low-memory reopen.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class DictFile extends AbstractFileBrowser {
  private ResourceStream  cachedFile;
  private BlockParser   loader;
  private String        dictName, basePath;
  private int           readCount = 0;

  public DictFile(ResourceStream file, String label, String aDictName, PropertyMap header) {
    super(file, label, header);

    dictName = aDictName;
    try {
      basePath = file.getPath();
      basePath = basePath.substring(0, basePath.length() - file.getName().length());
    } catch (IOException e) {
      e.printStackTrace();
    }

    loader = null;
  }

  public   void    close() {
    try {
      if (cachedFile != null) cachedFile.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    cachedFile = null;
    super.close();
  }

  public   boolean open() throws IOException {
    // Repeat calls return early without parsing the word list again.
    if (active) return active;

    // set up the word list parser
    loader = new BlockParser(this);
    loader.parse(source);

    super.open();
    return active;
  }

  public   SortedEntries parseBytes(byte[] key, int max) {
    // must be open() to instantiate BlockParser 
    return loader.search(key, max);
  }

  private  ResourceStream  getDictFile() throws IOException {
    if (cachedFile == null)
    cachedFile = ConnectionFactory.open(basePath + dictName + ".dict", true);
    return cachedFile;
  }

  /**
   * Synchronized because the cached stream and its read position are shared between callers.
   */
  public   synchronized byte[]   readBytes(int offset, int len) {
    byte[] result = null;

    try {
      if (getDictFile() == null) return null;
      // on low-memory devices, reopen the file on every second read
      if (ConnectionFactory.isLowMemory()) {
        readCount++;
        // With low memory, reads 2, 4, 6 and so on drop the stream, so getDictFile reopens it
        // before seeking.
        if (readCount % 2 == 0) {
          getDictFile().close();
          cachedFile = null;
        }
      }

      getDictFile().moveTo(offset);
      result = new byte[len];
      getDictFile().read(result);
    } catch (IOException e) {
      e.printStackTrace();
      result = null;
    }

    return result;
  }

  public   Vector       getNodes() {
    Vector response = super.getNodes();
    try {
      // The data file is listed only when the source is a file.
      if (source.isFile()) response.addElement(getDictFile());
    } catch (IOException e) {
      e.printStackTrace();
    }
    return response;
  }
}
