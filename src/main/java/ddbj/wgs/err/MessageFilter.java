/*
 * Pass-through link in a handler chain: throwMessage forwards every call to the inner handler, and
 * subclasses such as MessageCounter override it to act before forwarding.
 */
package ddbj.wgs.err;

public class MessageFilter implements MessageHandler {
    
    /**
     * 次段のリンク.
     */
    protected MessageHandler innerHandler;
    
    /**
     * コンストラク.
     * @param innerHandler 次段のリンク
     */
    public MessageFilter(MessageHandler innerHandler) {
        super();
        this.innerHandler = innerHandler;
    }
    
    /**
     * 次段のリンクをセットする.
     * @param handler 次段
     */
    public void setInnerMessageHandler(MessageHandler handler) {
        this.innerHandler = handler;
    }
    
    /**
     * 次段のリンクを返す.
     * @return 次段のリンク.
     */
    public MessageHandler getInnerMessageHandler() {
        return innerHandler;
    }
    
    /**
     * @see ddbj.wgs.err.MessageHandler#throwMessage(byte, java.lang.Object)
     */
    public void throwMessage(byte status, Object message) {
        // The inner handler must be set, by the constructor or the setter, before the first
        // message; if it is null, this call throws NullPointerException.
        innerHandler.throwMessage(status, message);
    }
    
}
