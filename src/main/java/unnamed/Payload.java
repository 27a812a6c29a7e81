package unnamed;

/**
 * A block of bytes and its text, such as the definition given by RecordEntry.getDefinition.
 */
public interface Payload
{
    byte[] getData();
    
    String getText();
}
