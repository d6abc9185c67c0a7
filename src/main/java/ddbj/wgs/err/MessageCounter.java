/*
 * Counts messages by severity as they pass through a filter chain, then forwards each one
 * unchanged to the next handler. Counting happens before forwarding, so a message is still counted
 * when a downstream handler throws.
 */
package ddbj.wgs.err;

public class MessageCounter extends MessageFilter implements CountingMessageHandler {
    
    private int fatals = 0;
    
    private int errors = 0;
    
    private int warnings = 0;
    
    private int notes = 0;
    
    /**
     * コンストラク.
     * @param handler 次段のチェイン.
     */
    public MessageCounter(MessageHandler handler) {
        super(handler);
    }
    
    /**
     * @see ddbj.wgs.err.MessageHandler#throwMessage(byte, java.lang.Object)
     */
    public void throwMessage(byte status, Object message) {
        // An unknown status throws IllegalArgumentException before anything is counted or
        // forwarded, so the next handler never sees it.
        switch (status) {
            case MessageHandler.FATAL_STATUS : ++fatals; break;
            case MessageHandler.ERROR_STATUS : ++errors; break;
            case MessageHandler.WARNING_STATUS : ++warnings; break;
            case MessageHandler.NOTE_STATUS : ++notes; break;
            default : throw new IllegalArgumentException("Illegal status: " + status);
        }
        innerHandler.throwMessage(status, message);
    }
    
    /**
     * 本オブジェクトに入力されてきたメッセージ内、引数で指定されたタイプの
     * メッセージの数を返す.
     * @param status 数えたいメッセージの種類.
     * @return 引数で指定されたステータスタイプのメッセージ数.
     */
    public int count(byte status) {
        // Reads the tally for one of the four statuses; any other byte, such as 7, throws instead
        // of returning 0.
        switch (status) {
            case MessageHandler.FATAL_STATUS : return fatals;
            case MessageHandler.ERROR_STATUS : return errors;
            case MessageHandler.WARNING_STATUS : return warnings;
            case MessageHandler.NOTE_STATUS : return notes;
            default : throw new IllegalArgumentException("Illegal status: " + status);
        }
    }
    
    /**
     * 本オブジェクトに入力されてきたメッセージ数の総計を返す.
     * @return 本オブジェクトに入力されてきたメッセージ数の総計.
     */
    public int count() {
        return fatals + errors + warnings + notes;
    }
    
    /**
     * 全メッセージ数を初期化する.
     */
    public void reset() {
        // Clears only this counter's tallies; handlers further down the chain keep their own
        // state.
        fatals = 0;
        errors = 0;
        warnings = 0;
        notes = 0;
    }
    
}
