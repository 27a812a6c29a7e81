/*
 * Splits an indexed dictionary file into EntryBlock byte ranges, each keyed by the key of its
 * first line, and serves them by position as pages of the inherited cache. parse reads the first
 * line, then repeatedly skips ahead, samples 1024 bytes and cuts a block at a whole indexed line
 * in the sample. The blocks collect in order in the public blocks vector, which getEntries returns
 * as is.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class BlockParser extends PageCache
{
    private DictFile dictFile;
    public Vector blocks = new Vector();
    public BlockParser(DictFile dictFile) 
    {
        super(dictFile);
        this.dictFile = dictFile;
    }

    private void addBlock(EntryBlock block) 
    {
        this.blocks.addElement(block);
    }

    /**
     * Example for a 20000-byte file without a byte order mark: the first read ends at 512, the
     * skip reaches 2560 and the sample ends at 3584. If the second line in that sample starts at
     * 100, block [0, 2660) is added and 924 bytes are counted toward the next block. If the first
     * read holds no indexed line, no block is added.
     */
    public final void parse(ResourceStream stream) 
    {
        try 
        {
            stream.moveTo(0);
            byte[] buffer = new byte[4096];
            int bytesRead = stream.read(buffer, 0, 512);
            int startOffset = 0;
            // Skips a UTF-16 little-endian byte order mark
            if (bytesRead >= 2 && buffer[0] == -1 && buffer[1] == -2) 
            {
                startOffset = 2;
            }
            int blockStart = 0;
            int blockLength = 0;
            // maxRecords 1 stops the scan after the first line, whose key names the first block.
            RecordIndex index = new RecordIndex(buffer, startOffset, bytesRead - startOffset, this.dictFile.encoding, 1);
            RecordIndex recordIndex = null;
            if (index.size() > 0) 
            {
                byte[] keyBytes = index.getRecordBytes(0);
                blockStart = startOffset;
                blockLength = bytesRead - startOffset;
                int pageSize = 2048;
                while (bytesRead > 0) 
                {
                    // A step that would pass the end stops the walk, and the open block then runs
                    // to the end of the stream.
                    if (pageSize + stream.position > stream.getLength()) 
                    {
                        blockLength = (int) (stream.getLength() - blockStart);
                        break;
                    }
                    stream.skip(pageSize);
                    blockLength += pageSize;
                    bytesRead = stream.read(buffer, 0, 1024);
                    recordIndex = new RecordIndex(buffer, 0, bytesRead, this.dictFile.encoding, 3);
                    // With three records, record 1 must have ended at a newline inside the sample,
                    // and it always starts just after one, so it is a whole line.
                    if (recordIndex.size() >= 3) 
                    {
                        int sectionEnd = blockLength + recordIndex.getLineStart(1);
                        addBlock(new EntryBlock(this.dictFile, keyBytes, blockStart, sectionEnd));
                        blockStart += sectionEnd;
                        blockLength = bytesRead - recordIndex.getLineStart(1);
                        keyBytes = recordIndex.getRecordBytes(1);
                        pageSize = 8192;
                    }
                    else 
                    {
                        // Too few lines in this read, so the next pass reads on without skipping;
                        // the bytes read still count toward the block.
                        blockLength += Math.max(bytesRead, 0);
                        pageSize = 0;
                    }
                }
                addBlock(new EntryBlock(this.dictFile, keyBytes, blockStart, blockLength));
                System.gc();
            }
        }
        catch (IOException ioExc) 
        {
            ioExc.printStackTrace();
        }
        finally 
        {
            try 
            {
                stream.close();
            }
            catch (IOException closeExc) 
            {
                closeExc.printStackTrace();
            }
        }
    }

    public final Cacheable getPage(int i) 
    {
        if (i < 0 || i >= this.blocks.size()) 
        {
            return null;
        }
        return (Cacheable) this.blocks.elementAt(i);
    }

    public final Vector getEntries() 
    {
        return this.blocks;
    }
}
