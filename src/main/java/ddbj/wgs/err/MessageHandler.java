package ddbj.wgs.err;

/**
 * Status values run from most severe (0) to least (3). Handlers compare them with < and >, so the
 * order matters.
 */
public interface MessageHandler {
    
    /**
     * 致命的.
     */
    public static final byte FATAL_STATUS = 0;
    /**
     * エラー.
     */
    public static final byte ERROR_STATUS = 1;
    /**
     * ワーニング.
     */
    public static final byte WARNING_STATUS = 2;
    /**
     * ノート.
     */
    public static final byte NOTE_STATUS = 3;
    
    /**
     * メッセージを受け取る.
     * 
     * @param status
     *            メッセージの種類.以下のいずれかをセットする.
     *            <ul>
     *            <li>{@link MessageThrower#FATAL_STATUS}</li>
     *            <li>{@link MessageThrower#ERROR_STATUS}</li>
     *            <li>{@link MessageThrower#WARNING_STATUS}</li>
     *            <li>{@link MessageThrower#NOTE_STATUS}</li>
     *            </ul>
     * @param message
     *            メッセージ.具体的には以下のいずれかのオブジェクトを想定する.<br>
     *            <ul>
     *            <li>文字列</li>
     *            <li>{@link Throwable}オブジェクト</li>
     *            <li>文字列を任意の型に埋め込むメッセージテンプレート</li>
     *            </ul>
     */
    public void throwMessage(byte status, Object message);
    
}
