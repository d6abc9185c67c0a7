package tsunami.dblib.util;

import java.util.Map;

/**
 * Interface of Text.
 */
public interface IText {

    //定数.
    public static final String TAG_LONGTEXT    = "%binary";
    /**
     * The default marker is "binary", even for text access; callers that use "%text" must call
     * setReplaceMarker("text").
     */
    public static final String REPLACE_MARKER  = "binary";

    /**
     * Setter for WriteSQLTemplate.
     *
     * @param sqlTemplate
     */
    public void setWriteTemplate(String sqlTemplate);
    /**
     * Setter for ReadSQLTemplate.
     *
     * @param sqlTemplate
     */
    public void setReadTemplate(String sqlTemplate);
    /**
     * Setter for ReplaceMarker.
     *
     * @param marker
     */
    public void setReplaceMarker(String marker);

    /**
     * 条件に合致する Textカラムを更新する. <br>
     * SQLテンプレートに設定されている SQL中の "%text" が置換対象。<br>
     *
     * @param conditions
     *            SQL用where句内容
     * @param targetString
     *            書き込みつもりのStrings
     * @return 実行結果
     */
    public boolean write(Map conditions, String targetString);

    /**
     * Textデータを取得する. <br>
     * SQLテンプレートに設定されているSQL文のうちの最初の SELECT ステートメントしか処理されない
     *
     * @param conditions
     *            TEXTデータを取得したい範囲の指定
     * @return 取り出したTextデータ列
     */
    public byte[] read(Map conditions);
}
