package ddbj.util;

/**
 * テーブル情報の取得インターフェース
 *
 */
public interface ITableInfo {

    /**
     * テーブル名を取得。
     * 
     * @return string table name
     */
    public String getTableName();

    /**
     * カラム数を取得。
     * 
     * @return 0以上の数字。
     */
    public int getColumnCount();

    /**
     * カラム名を取得。
     * 
     * @param index
     *            カラム番号は０から始まり、カラム数未満。
     * @return string カラム名。
     * @throws ArrayIndexOutOfBoundsException
     *             カラム数を越えるカラム番号を指定すると、発生。
     */
    public String getColumnName(int index);

    /**
     * カラムのデータ型を文字列で取得。
     * 
     * @param index
     *            カラム番号は０から始まり、カラム数未満。
     * @return string データ型。
     * @throws ArrayIndexOutOfBoundsException
     *             カラム数を越えるカラム番号を指定すると、発生。
     */
    public String getColumnType(int index);

    /**
     * カラムがnullを許すかを取得。
     * 
     * @param index
     *            カラム番号は０から始まり、カラム数未満。
     * @return boolean nullを許す場合は true。
     * @throws ArrayIndexOutOfBoundsException
     *             カラム数を越えるカラム番号を指定すると、発生。
     */
    public boolean isNullColumn(int index);

    /**
     * カラムが identity カラムかを取得。 
     * @param index カラム番号。
     * @return boolean identity カラムの場合は true。
     */
    public boolean isIdentityColumn(int index);    
    
    /**
     * テーブルのＤＤＬを取得。
     * 
     * @return string ＤＤＬ文。
     */
    public String makeDDL();

    /**
     * カラム部分のＤＤＬを取得。
     * 
     * @return string カラム部のＤＤＬ文。
     */
    public String makeDDL_columnPart();
}
