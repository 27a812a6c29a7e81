/*
 * Recognises tab-separated .txt or .tab word lists and indexes them for a LazyDictionary.
 * probeTextFile accepts a file by extension and, when it is large, by checking that the keys in
 * its first 8 KB are in ascending byte order, then takes the given encoding or detectEncoding's
 * guess. loadDictionary reads a small file whole into one sorted block; a large file is cut into
 * DataBlocks of about 8 KB, each starting at a line boundary and named by its first key. All three
 * readers treat a leading FF FE pair as a byte order mark to skip.
 */
package unnamed;

import java.io.IOException;

public final class TextFiles {

  /**
   * Size threshold in KB: 128 gives 131072 bytes, and 256 gives 262144.
   */
  private static int sizeFactor = ConnectionFactory.isLowMemory() ? 128 : 256;

  private static int lastIndexOf(String str, char chr) {
    for (int i = str.length()-1; i >= 0; i--) {
      if (str.charAt(i) == chr) return i;
    }
    return -1;
  }

  private TextFiles() {}

  public   static ProbeResult probeTextFile(ResourceStream file, String encoding) {
    ProbeResult  result = new ProbeResult();

    try {
      String name = file.getName();
      int    pos = lastIndexOf(name, '.');

      if (pos == -1) return null;

      String ext = name.substring(pos+1).toLowerCase();

      // Only .txt or .tab, in any letter case, is accepted.
      if (!ext.equals("txt") && !ext.equals("tab")) return null;

      String baseName = name.substring(0, pos);
      if (baseName.length() == 0) return null;
      if (!file.exists()) return null;

      // Only files above the threshold have their keys checked; smaller ones are accepted as they
      // are.
      if (file.getLength() > 1024*sizeFactor) {
        file.moveTo(0);

        byte[] tempData = new byte[8192];
        int    len = file.read(tempData, 0, 2);
        // A byte order mark FF FE (-1, -2 signed) is read over; otherwise the two bytes stay and reading
        // continues after them.
        if (len >= 2 && tempData[0] == -1 && tempData[1] == -2) {
          len = file.read(tempData, 0, tempData.length);
        }
        else {
          len = file.read(tempData, 2, tempData.length-2) + 2;
        }

        TextTable  table = new TextTable(tempData, 0, len, "utf-8", '\t');
        int        count = table.count();

        // The last row is skipped because the 8192-byte buffer may cut it off; any key smaller
        // than the one before it means the file is refused.
        for (int i = 1; i < count-1; i++) {
          if (ByteArrayUtil.compare(table.getKey(i), table.getKey(i-1)) < 0) {
            return null;
          }
        }
      }

      if (encoding != null && encoding.length() > 0) {
        result.encoding = encoding;
      }
      else {
        result.encoding = detectEncoding(file);
      }

      result.baseName = baseName;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }

    return result;
  }

  /**
   * Samples up to 8192 bytes. Returns the charset the reader reports if it decides, else its first
   * result, or "utf-8" on read failure.
   */
  public   static String detectEncoding(ResourceStream file) throws IOException {
    if (!file.exists()) {
      throw new IOException("file "+ file +" doesn't exist!");
    }

    try {
      StatusReader  reader = new StatusReader(0);

      // keeps the last charset reported by the reader
      final class StatusCapture implements StatusListener {
        public String charset = "";

        public StatusCapture() {}

        public final void onCharset(String charset) {
          this.charset = charset;
        }
      }

      StatusCapture sc = new StatusCapture();
      int           len = 0;

      reader.listener = sc;

      file.moveTo(0);
      byte[] data = new byte[8192];
      len = file.read(data, 0, 2);
      if (len >= 2 && data[0] == -1 && data[1] == -2) {
        len = file.read(data, 0, data.length);
      }
      else {
        len = file.read(data, 2, data.length-2) + 2;
      }
      // Cuts the sample back to just after its last newline so only whole lines remain; with no
      // newline, len becomes 0.
      for (int i=len; i>0; i--,len--) {
        if (data[i-1] == '\n') break;
      }

      // The whole sample goes first, then values one by one. A decision without a charset resets the
      // reader and feeds every value again.
      boolean finished = reader.acceptData(data, len, false);
      if (!finished) {
        TextTable t = new TextTable(data, 0, len, "utf-8", '\t');

        for (int i=0; i<t.count()-1 && !finished; i++) {
          byte[] cur = t.getValueBytes(i);
          finished = reader.acceptData(cur, cur.length, false);
          if (finished && sc.charset.length() == 0) {
            reader.reset();
            // This loop also advances i past count, so the outer loop ends after it.
            for (int j=0; j<t.count()-1; j++,i++) {
              cur = t.getValueBytes(j);
              finished = reader.acceptData(cur, cur.length, false);
            }
            if (finished) break;
          }
        }
      }

      reader.finish();

      String[] encodings = reader.getResults();

      if (finished) {
       return sc.charset;
      }
      // reduce memory consumption by invoking garbage collector
      System.gc();
      // Without a decision, the reader's first result is returned.
      return encodings[0];
    } catch (IOException e) {
      e.printStackTrace();
      return "utf-8";
    }
  }

  private   static void loadLines(LazyDictionary dict, int namePos) throws IOException {
    ResourceStream  file = dict.source;
    file.moveTo(namePos);
    // Reads from after any byte order mark to the end in one buffer.
    byte[]        data = new byte[(int)file.getLength()-namePos];
    int           len  = file.read(data);
    // attempt to read in whole file at once
    TextTable     lines = new TextTable(data, 0, len, dict.encoding, '\t');
    lines.lazyUnescape = true;
    // Sorting lets a single block, keyed by the first sorted key, cover the whole file.
    lines.sort();

    ItemList    blocks = new ItemList(dict, 1);
    if (lines.count() > 0) {
      DataBlock     bl;
      bl = new DataBlock(dict, lines.getKey(0), namePos, len);
      bl.setLines(lines);
      blocks.addItem(bl);
    }

    dict.items = blocks;
    file.close();
    // suggest reclaiming all garbage
    System.gc();
  }

  public   static void loadDictionary(LazyDictionary dict) throws IOException {
    
    ResourceStream file = dict.source;
    if (!file.exists()) {
      throw new IOException("file "+ dict.source.getPath() +" doesn't exist!");
    }
    file.moveTo(0);

    try {
      byte[]   data = new byte[4096];
      int      len = file.read(data, 0, 2);

      int      namePos = 0;
      if (len >= 2 && data[0] == -1 && data[1] == -2) {
        namePos = 2;
      }

      // Small files are loaded whole and sorted; larger ones are split into blocks without
      // sorting.
      if (file.getLength() < 1024*sizeFactor) {
        loadLines(dict, namePos);
        return;
      }

      int      bufSize = 512;

      // Rereads so that data holds the first 512 bytes after any byte order mark.
      if (len >= 2 && data[0] == -1 && data[1] == -2) {
        len = file.read(data, 0, bufSize);
      }
      else {
        len = file.read(data, 2, bufSize-2) + 2;
      }

      // the blocks, about one per 8 KB
      ItemList  blocks = new ItemList(dict, 1024);

      TextTable   lines = new TextTable(data, 0, len, dict.encoding, 1, '\t');
      if (lines.count() <= 0) {
        file.close();
        return;
      }

      int    prevPos = namePos;
      byte[] prevName = lines.getKey(0);

      // namePos now counts bytes from prevPos, where the current block starts, up to the file
      // position.
      namePos = len;
      bufSize = 8192;

      while (len > 0) {
        // When the next skip would pass the end, the rest of the file goes into the last block.
        if (bufSize+file.position > file.getLength()) {
          namePos += file.getLength()-file.position;
          break;
        }

        file.skip(bufSize);
        namePos += bufSize;

        len = file.read(data, 0, 1024);
        lines = new TextTable(data, 0, len, dict.encoding, 2, '\t');
        // With no usable second record, the next pass reads on without skipping; the bytes read
        // stay in this block.
        if (lines.count() < 2 || lines.getValueBytes(1).length == 0) {
          bufSize = 0;
          namePos += Math.max(len, 0);
        }
        else {
          bufSize = 8192;

          DataBlock    bl;
          // The block ends where the second record in the 1024-byte read begins, which is the
          // first line known to be whole. For example, with prevPos 0 and 512 bytes read, a skip
          // of 8192 gives namePos 8704; a second record at offset 100 gives blockSize 8804, so the
          // next block starts at 8804 with namePos 924.
          int          blockSize = namePos + lines.getOffset(1);
          bl = new DataBlock(dict, prevName, prevPos, blockSize);
          blocks.addItem(bl);

          prevPos += blockSize;
          namePos = len - lines.getOffset(1);
          prevName = lines.getKey(1);
        }
      }

      DataBlock    bl;
      // The final block runs from prevPos for the namePos bytes counted since it started.
      bl = new DataBlock(dict, prevName, prevPos, namePos);
      blocks.addItem(bl);
      dict.items = blocks;
      file.close();
      // suggest reclaiming all garbage
      System.gc();
    } catch (IOException e) {
      e.printStackTrace();
      file.close();
      throw e;
    }
  }
}
