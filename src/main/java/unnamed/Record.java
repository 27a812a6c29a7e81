/*
 * Holds one parsed index line: start and length locate its key bytes in the scanned buffer, and
 * the private pair holds the two numbers decoded after the key.
 */
package unnamed;

public final class Record 
{
    public int start;
    public int length;
    private int dataOffset;
    private int dataLength;

    public static int getDataOffset(Record record) 
    {
        return record.dataOffset;
    }

    public static int getDataLength(Record record) 
    {
        return record.dataLength;
    }

    public Record(int start, int length, int dataOffset, int dataLength) 
    {
        this.start = start;
        this.length = length;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }
}
