/*
 * Wraps a payload as an error-severity message: the base class turns the payload into text,
 * getStatus reports ERROR_STATUS, and dump prefixes a fixed label.
 */
package ddbj.wgs.err;

public class ErrorMessage extends Message {
    
    /**
     * メッセージヘッダ.
     */
    private StringBuffer header = null;
    
    /**
     * {@inheritDoc}
     * @param message {@inheritDoc}
     */
    public ErrorMessage(Object message) {
        super(message);
        header = new StringBuffer("[Error] : ");
    }
    
    /**
     * 本オブジェクトのステータスのタイプを返す.
     * @see ddbj.wgs.err.Message#getStatus()
     */
    public byte getStatus() {return MessageHandler.ERROR_STATUS;}
    
    /**
     * @see ddbj.wgs.err.Message#dump()
     */
    public StringBuffer dump() {
        // Builds a fresh buffer on each call, so a caller appending to the result leaves the
        // stored header and message unchanged.
        return new StringBuffer(header.toString())
                .append(message);
    }
    
}
