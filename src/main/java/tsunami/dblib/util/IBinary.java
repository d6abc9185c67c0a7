package tsunami.dblib.util;

import java.util.Map;

/**
  * インタフェースdefinition部.
  *
  */
public interface IBinary {
    /**
     * The placeholder form of the marker used in SQL templates; REPLACE_MARKER is the same name
     * without the "%".
     */
    public static final String TAG_LONGTEXT    = "%binary";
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
     * 条件に合致する Textカラムを更新する.
     * SQLテンプレートに設定されている SQL中の "%text" が置換対象。
     *
     * @param conditions
     *            SQL用where句内容
     * @param bytes
     *            書き込みつもりのデータ
     * @return 実行結果
     */
    public boolean write(Map conditions, byte[] bytes);

    /**
     * Textデータを取得する.
     * SQLテンプレートに設定されているSQL文のうちの最初の SELECT ステートメントしか処理されない
     *
     * @param condition
     *            TEXTデータを取得したい範囲の指定
     * @return 取り出したTextデータ列
     */
    public byte[] read(Map condition);
}
