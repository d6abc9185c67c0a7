package ddbj.wgs.err;

/**
 * メッセージ整形のためのルーティン. 各システムにより、以下のような配置が有り得る.<br>
 * <ul>
 * <li>メッセージの前後に出力種別のプレフィックス、サフィックスを付ける</li>
 * <li>HTML 形式で整形する</li>
 * <li>XML 形式で整形する</li>
 * <li>行頭にスペースを付ける</li>
 * <li>など...</li>
 * </ul>
 */
public interface MessageFormatter {
    
    /**
     * 与えられたエラーに対して適当な文字列に変換する.
     * 
     * @param error
     *            様々な種類のエラー
     * @return 様々な種類のエラーを表現したフォーマット済み文字列
     */
    public String format(Message error);
}
