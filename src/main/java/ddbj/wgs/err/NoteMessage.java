/*
 * Wraps a payload as a note-severity message: the base class turns the payload into text,
 * getStatus reports NOTE_STATUS, and dump prefixes a fixed label.
 */
package ddbj.wgs.err;

public class NoteMessage extends Message {
    
    /**
     * メッセージヘッダ.
     */
    private StringBuffer header = null;
    
    /**
     * {@inheritDoc}
     * @param message {@inheritDoc}
     */
    public NoteMessage(Object message) {
        super(message);
        header = new StringBuffer("[Note] : ");
    }
    /**
     * @see ddbj.wgs.err.Message#getStatus()
     */
    public byte getStatus() {return MessageHandler.NOTE_STATUS;}
    /**
     * @see ddbj.wgs.err.Message#dump()
     */
    public StringBuffer dump() {
        // Returns a new buffer each call, so appending to the result leaves this message
        // unchanged.
        return new StringBuffer(header.toString())
                .append(message);
    }
    
}
