package ddbj.wgs.err;

/**
 * Message handler that also keeps a tally of the messages it has received.
 */
public interface CountingMessageHandler extends MessageHandler {
    
    /**
     * 引数で指定された型のメッセージ数を返す.
     * @param status
     * @return
     */
    public int count(byte status);
    
    /**
     * 全メッセージ数を返す.
     * @return メッセージ数の総計.
     */
    public int count();
    
}
