package tsunami.dblib.util;

import java.util.Map;

/**
 * インターフェース.
 * LONGTEXTデータの入出力を行う。jdbcをラップする。
 */
public interface ILongText {
    /**
     * The placeholder form of the marker used in SQL templates; REPLACE_MARKER is the same name
     * without the "%".
     */
    final static public String TAG_LONGTEXT = "%text";
    final static public String REPLACE_MARKER = "text";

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
     * 条件に合致する Textカラムを更新する. <br>
     * SQLテンプレートに設定されている SQL中の "%text" が置換対象。<br>
     *
     * @param condition
     *            SQL用where句内容
     * @param targetString
     *            書き込みつもりのStrings
     * @return 実行結果
     */
    public boolean writeString(Map condition, String targetString);

    /**
     * Textデータを取得する. <br>
     * SQLテンプレートに設定されているSQL文のうちの最初の SELECT ステートメントしか処理されない
     *
     * @param condition
     *            TEXTデータを取得したい範囲の指定
     * @return 取り出したTextデータ列
     */
    public String readString(Map condition);

    /**
     * Convert byte[] to String
     * @param bytes 変換元のterdata
     * @return 変換後のTextデータ列
     */
    public String readString(byte[] bytes);
}
