package unnamed;

/**
 * A named block of bytes, such as the text produced by RecordEntry.newDecoder.
 */
public interface Payload
{
    byte[] getData();
    
    String getName();
}
