/*
 * Wraps a payload as a fatal-severity message: the base class turns the payload into text,
 * getStatus reports FATAL_STATUS, and dump prefixes a fixed label.
 */
package ddbj.wgs.err;

public class FatalMessage extends Message {
    
    /**
     * メッセージヘッダ.
     */
    private StringBuffer header = null;
    
    /**
     * {@inheritDoc}
     * @param message {@inheritDoc}
     */
    public FatalMessage(Object message) {
        super(message);
        header = new StringBuffer("[Fatal] : ");
    }
    
    /**
     * @see ddbj.wgs.err.Message#getStatus()
     */
    public byte getStatus() {return MessageHandler.FATAL_STATUS;}
    
    /**
     * @see ddbj.wgs.err.Message#dump()
     */
    public StringBuffer dump() {
        // Returns a new buffer each time, so callers may append to it without touching the stored
        // message.
        return new StringBuffer(header.toString())
                .append(message);
    }
    
}
