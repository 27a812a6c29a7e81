package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Read-only file over classpath resources. Its node tree is built once, when the class loads, from
 * the list files.
 */
public final class ResourceFile extends ResourceStream {

  public ResourceNode node = null;
  private static ResourceNode rootNode =
  new ResourceNode("", "", true, null);
  private static String resourceListPath = "/resource.list";
  private static String languageListPath = "/language.list";
  public  InputStream  stream = null;

  /**
   * Lines are "d dir/path" or "f length dir/path". Trailing CR is dropped and lines of two chars
   * or fewer are skipped. A missing list resource is a no-op.
   */
  private static void loadListFile(String name)
    throws IOException,NumberFormatException {

    InputStream is = rootNode.getClass().getResourceAsStream(name);
    if (is == null) {
	return;
    }

    StringBuffer listFile;
    try {
      listFile = readAll(is);
    } finally {
      is.close();
    }
    String[] files = split(listFile.toString(), '\n');
    for (int i = 0; i < files.length; i++) {
      String current = trimCarriageReturn(files[i]);
      if (current.length() > 2) {
        // this is a directory entry
	if (current.substring(0, 2).equals("d ")) {
	  createDirs(split(current.substring(2), '/'));
	}
        // this is a file entry
	else if (current.substring(0, 2).equals("f ")) {
	  current = current.substring(2);
	  int spacePos = current.indexOf(' ');
	  // The length is the text before the first space; a parse error ends loading of this list.
	  long length = Long.parseLong(current.substring(0, spacePos));
          // this creates a file by finding the corresponding directory
          // path in the ResourceNode structure; the last element of the path
          // is the file's name
	  addFile(length, split(current.substring(spacePos+1), '/'));
	}
      }
    }
    return;
  }

  // return the ResourceNode identified by the provided path, if it exists
  private static ResourceNode findNode(String path) {
    String[] parts = split(path, '/');

    // Every part but the last must be an existing directory. Empty parts are skipped, so "a//b"
    // resolves like "a/b".
    ResourceNode t = findExisting(parts, 0, parts.length - 1);
    if (t == null) return null;

    // A trailing slash leaves an empty last part, so the directory itself is returned.
    if (parts[parts.length - 1].length() == 0) return t;

    // A directory wins over a file entry of the same name.
    ResourceNode temp = t.findChild(parts[parts.length - 1]);
    if (temp != null) return temp;

    temp = t.findEntry(parts[parts.length - 1]);
    return temp;
  }

  public   ResourceFile(String path) throws IOException {
    super(path);
    setPosition(0);
  }

  public   void reopen() throws IOException {
    getNode();
  }

  static {
    // Both lists fill the same root. A failure in the first skips the second.
    try {
      loadListFile(resourceListPath);
      loadListFile(languageListPath);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Return just the path; in this case, strip out the res:// scheme
  // if appropriate
  private static String stripScheme(String path) {
    if (path.startsWith("res://")) {
      return path.substring("res://".length());
    }
    else {
      return path;
    }
  }

  /**
   * node.length is the listed length; -1 (a directory) means not yet measured. A path not in the tree
   * gives 0.
   */
  public long getLength() {
    try {
      if (getNode() == null) return 0;
      if (getNode().length != -1) {
	return getNode().length;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    try {
      // Counts by skipping 512 bytes at a time from the current position, then restores it. E.g.
      // position 100 plus skips of 900 gives 1000.
      long oldPos = super.position;
      long inc;
      long counter = oldPos;

      for (inc = skip(512); inc > 0; inc = skip(512)) {
	counter += inc;
      }

      moveTo(oldPos);

      getNode().length = counter;

      return counter;
    } catch (IOException e) {
      return -1;
    }
  }

  public   boolean exists() throws IOException {
    // special case for root of resource file system
    if (super.path.endsWith("/")) {
      return true;
    }
    if (getNode() != null) return true;
    else return false;
  }

  public   boolean isDirectory() throws IOException {
    try {
      if (getNode() != null && getNode().hasChildren()) return true;
      else return false;
    } catch (IOException e) {
      return false;
    }
  }

  public   boolean isFile() throws IOException {
    try {
      if (getNode() != null && getNode().isLeaf()) return true;
      else return false;
    } catch (IOException e) {
      return false;
    }
  }

  public   boolean canRead() throws IOException { return isFile(); }

  public   boolean canWrite() throws IOException { return false; }

  public   void deleteFile() throws IOException {
    // do nothing, we don't write to resource files
  }

  /**
   * Clearing node makes the next getNode resolve the path again, which is all reopen() relies on.
   */
  public   void close() throws IOException {
    if (stream != null) stream.close();
    stream = null;
    node = null;
    setPosition(0);
  }

  private static Vector rootList() throws IOException {
    Vector result = new Vector();    
    result.addElement(new ResourceFile("res:///"));
    return result;
  }

  public static Vector listRoots() throws IOException {
    return rootList();
  }

  private static Vector addNodes(Vector result, Vector nodes) throws IOException {
    for (int i = 0; i < nodes.size(); i++) {
      ResourceNode cur = (ResourceNode)nodes.elementAt(i);
      result.addElement(new ResourceFile(cur.path));
    }
    return result;
  }

  public   Vector listChildren() throws IOException {
    return listNodeChildren();
  }

  private Vector listNodeChildren() throws IOException {
    ResourceNode n = getNode();
    Vector result = new Vector();
    if (n != null) {
      result = addNodes(result, n.children);
      result = addNodes(result, n.entries);
    }
    return result;
  }

  /**
   * The lookup is cached per instance until close().
   */
  private ResourceNode getNode() throws IOException {
    if (node == null) {
      node = findNode(stripScheme(super.path));
    }
    return node;
  }

  public   InputStream openInputStream() throws IOException {
    if (stream == null) {
      // The same stream is returned on every call until close().
      stream = getClass().getResourceAsStream(stripScheme(super.path));
    }
    return stream;
  }

  public   OutputStream openOutputStream() throws IOException {
    // not supported; we don't write to resource files
    return null;
  }

  private String toResourcePath() throws IOException {
    if (super.path.startsWith("res://")) {
      return super.path;
    }
    else {
      return "res://" + super.path;
    }
  }

  public String getPath() throws IOException {
    return toResourcePath();
  }

  public String getName() throws IOException {
    if (getNode() == null) return super.path.substring(super.path.lastIndexOf('/') + 1);
    return getNode().name;
  }

  public void createNewFile() throws IOException {
    // do nothing, we don't write to resource files
  }

  public FileSystem getFileSystem() {
    return ResourceSourceProvider.getInstance();
  }

  private static String trimCarriageReturn(String s) {
    char lastChar;
    if (s.length() == 0) return s;
    lastChar = s.charAt(s.length() - 1);
    if (lastChar == '\r') {
      return s.substring(0, s.length() - 1);
    }
    else {
      return s;
    }
  }

  /**
   * Keeps empty fields, e.g. "/a/b" gives ["", "a", "b"] and "" gives [""].
   */
  public static String[] split(String str, char splitChar) {
    int numSplitChars = 0;
    // determine number of split chars in str
    for (int index = 0; index < str.length(); index++) {
      if (str.charAt(index) == splitChar) numSplitChars++;
    }

    // n separators always make n + 1 fields.
    String[] result = new String[numSplitChars+1];

    int strIndex = 0;
    int lastBreak = 0;
    for (int index = 0; index <= str.length(); index++) {
      if (index == str.length() || str.charAt(index) == splitChar) {
        result[strIndex] = str.substring(lastBreak, index);
        strIndex++;
	lastBreak = index + 1;
      }
    }
    return result;
  }

  // this creates one or more nested directories to correspond to the
  // elements of nodes
  private static void createDirs(String[] nodes) {
    findOrCreate(nodes, 0, nodes.length);
    return;
  }

  // This adds a new resource file entry at the specified path with the given
  // length
  private static ResourceNode addFile(long length, String[] nodes) {
    return addFileAt(length, nodes, 0, nodes.length);
  }

  // Identical to addFile, except for index and numEntries parameters.
  // This allows file information to be added to the ResourceNode structure
  // including a path that exists within the nodes array but does not
  // consume up to the end of the array
  private static ResourceNode addFileAt(long length, String[] nodes,
					int index, int numEntries) {
    ResourceNode result = findOrCreate(nodes, index, numEntries - 1);
    // The last element is the file name; the ones before it are directories.
    result = result.addEntry(length, nodes[index + numEntries - 1]);
    return result;
  }

  private static ResourceNode findOrCreate(String[] nodes, int index,
					   int numEntries) {
    // Missing directories are created and empty elements skipped; zero entries returns the root.
    ResourceNode retVal = rootNode;

    ResourceNode current = null;
    for (int i = 0; i < numEntries; i++) {
      String dir = nodes[i + index];
      if (dir.length() > 0) {
	current = retVal.findChild(dir);
	if (current == null) {
	  current = retVal.getOrCreateChild(dir);
	}
	retVal = current;
      }
    }
    return retVal;
  }

  // reads everything from the specified stream and puts it into a StringBuffer
  private static StringBuffer readAll(InputStream is) throws IOException {
    StringBuffer response = new StringBuffer();
    // the bytes are decoded at once, so no character is cut at a 512-byte boundary
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buf = new byte[512];
    int numRead;
    for (numRead = is.read(buf); numRead > 0; numRead = is.read(buf)) {
      bytes.write(buf, 0, numRead);
    }
    response.append(new String(bytes.toByteArray()));
    return response;
  }

  private static ResourceNode findExisting(String[] nodes, int index,
					   int numEntries) {
    ResourceNode retVal = rootNode;

    ResourceNode current = null;
    for (int i = 0; i < numEntries; i++) {
      String dir = nodes[i + index];
      if (dir.length() > 0) {
	current = retVal.findChild(dir);
	if (current == null) {
	  return null;
	}
	retVal = current;
      }
    }
    return retVal;
  }
}
