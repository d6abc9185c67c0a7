/*
 * Unchecked exception that carries a message's status byte and original payload; MessageThrower
 * raises it for severe messages.
 */
package ddbj.wgs.err;

public class MessageException extends RuntimeException {
    
    /**
     * 例外のタイプ.
     */
    public final byte status;
    
    /**
     * 入力されたメッセージ.
     */
    public final Object message;
    
    public MessageException(byte status, Object message) {
        super();
        this.status = status;
        this.message = message;
    }
    
    /**
     * 例外の引数で指定されたメッセージを返す.
     * @see java.lang.Throwable#getMessage()
     */
    public String getMessage() {
        // Uses the payload's toString, so a null payload makes this throw NullPointerException.
        return message.toString();
    }
    
}
