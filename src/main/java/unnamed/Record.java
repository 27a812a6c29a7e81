package unnamed;

/**
 * One parsed line: where its key starts in the shared array, the key's length, and the two numbers
 * decoded from the rest.
 */
public final class Record 
{
    public int start;
    public int length;
    private int keyStart;
    private int valueStart;

    public static int getKeyStart(Record record) 
    {
        return record.keyStart;
    }

    public static int getValueStart(Record record) 
    {
        return record.valueStart;
    }

    public Record(int start, int length, int keyStart, int valueStart) 
    {
        this.start = start;
        this.length = length;
        this.keyStart = keyStart;
        this.valueStart = valueStart;
    }
}
