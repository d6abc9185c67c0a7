/*
 * Wraps a payload as a warning-severity message: the base class turns the payload into text,
 * getStatus reports WARNING_STATUS, and dump prefixes a fixed label.
 */
package ddbj.wgs.err;

public class WarningMessage extends Message {
    
    /**
     * メッセージヘッダ.
     */
    private StringBuffer header = null;
    
    /**
     * {@inheritDoc}
     * @param message {@inheritDoc}
     */
    public WarningMessage(Object message) {
        super(message);
        header = new StringBuffer("[Warning] : ");
    }
    /**
     * @see ddbj.wgs.err.Message#getStatus()
     */
    public byte getStatus() {return MessageHandler.WARNING_STATUS;}
    /**
     * @see ddbj.wgs.err.Message#dump()
     */
    public StringBuffer dump() {
        // Builds a fresh buffer per call, so callers may append to the result without altering the
        // stored message.
        return new StringBuffer(header.toString())
                .append(message);
    }
    
}
