/*
 * Ends or tees a handler chain by turning severe messages into a MessageException. Each message
 * first goes to the optional chained handler, and the call then throws if the status is at or
 * below the limit; lower status numbers mean higher severity.
 */
package ddbj.wgs.err;

public class MessageThrower implements MessageHandler {
    
    /**
     * 次段のエラーハンドラ.
     */
    protected MessageHandler chainedHandler = null;
    
    /**
     * 例外の出力制限値.
     */
    protected byte limit = MessageHandler.ERROR_STATUS;
    
    /**
     * コンストラク.
     */
    public MessageThrower() {
        super();
    }
    
    /**
     * コンストラク. 例外の出力制限値を指定する.
     * @param limit 例外の出力制限値. 引数で指定された値を含むそれ以下の値が例外で投げられる.
     */
    public MessageThrower(byte limit) {
        super();
        this.limit = limit;
    }
    
    /**
     * コンストラク.
     * @param limit 例外の出力制限値. 引数で指定された値を含むそれ以下の値が例外で投げられる.
     * @param chainedHandler 次段のエラーハンドラ.
     */
    public MessageThrower(byte limit, MessageHandler chainedHandler) {
        super();
        this.limit = limit;
        this.chainedHandler = chainedHandler;
    }
    
    /**
     * コンストラク.
     * @param chainedHandler 次段のエラーハンドラ.
     */
    public MessageThrower(MessageHandler chainedHandler) {
        super();
        this.chainedHandler = chainedHandler;
    }
    
    /**
     * 例外の出力制限値をセットする.
     * @param limit 引数で指定された値を含むそれ以下の値が例外で投げられる.
     */
    public void setLimit(byte limit) {
        this.limit = limit;
    }
    
    /**
     * 本オブジェクトの例外出力制限値を返す.
     * @return 本オブジェクトの例外出力制限値を含むそれ以下の値が例外で投げられる.
     */
    public byte getLimit() {
        return limit;
    }
    
    /**
     * 次段のエラーハンドラをセットする.
     * @param chainedHandler 次段のエラーハンドラ.
     */
    public void setChainedHandler(MessageHandler chainedHandler) {
        this.chainedHandler = chainedHandler;
    }
    
    /**
     * 次段のエラーハンドラを返す.
     * @return 次段のエラーハンドラ.
     */
    public MessageHandler getChainedHandler() {
        return this.chainedHandler;
    }
    
    /**
     * @see ddbj.wgs.err.MessageHandler#throwMessage(byte, java.lang.Object)
     */
    public void throwMessage(byte status, Object message) {
        // Forwarding comes first so the chained handler records the message even when this call
        // then throws; if that handler throws, no MessageException is raised.
        if (this.chainedHandler != null) {
            this.chainedHandler.throwMessage(status, message);
        }
        if (status <= limit) {
            throw new MessageException(status, message);
        }
    }
    
}
