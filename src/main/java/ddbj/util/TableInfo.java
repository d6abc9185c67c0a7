/*
 * Holds a table definition made of a name and a copied array of ColumnInfo. Its index-based
 * accessors delegate to the column at that index. makeDDL assembles a create table statement from
 * each column's own makeDDL text. The no-argument constructor leaves name and columns null, so the
 * column methods and makeDDL throw NullPointerException on such an instance, while toString
 * handles it.
 */
package ddbj.util;

import java.io.Serializable;

/**
 * テーブル定義の保持
 *
 */
public final class TableInfo implements ITableInfo, Serializable {

    private static final long serialVersionUID = 5214720306329788677L;

    /** テーブル名 */
    private String name;

    /** カラム情報 */
    private ColumnInfo[] columns;

    /**
     * コンストラクタ。
     */
    public TableInfo() {
        this.name = null;
        this.columns = null;
    }

    /**
     * コンストラクタ。
     * 
     * @param name
     *            テーブル名。null は認めない。
     * @param columns
     *            カラム数分のカラム情報。nullや空配列は認めない。
     * @throws NullPointerException
     *             nullが指定された場合に発生。
     * @throws IllegalArgumentException
     *             空のカラム情報が指定された場合に発生。
     */
    public TableInfo(String name, ColumnInfo[] columns) {
        this.name = name;
        if (name == null || columns == null) {
            throw new NullPointerException("name=" + name + ", columns=" + columns);
        }
        if (columns.length == 0) {
            throw new IllegalArgumentException("columns=" + columns);
        }
        // The array is copied, so later changes to the caller's array slots do not affect this
        // table, though the ColumnInfo objects themselves are shared.
        this.columns = new ColumnInfo[columns.length];
        System.arraycopy(columns, 0, this.columns, 0, this.columns.length);
    }

    /**
     * テーブル名を取得。
     */
    public String getTableName() {
        return this.name;
    }

    /**
     * カラム数を取得。
     */
    public int getColumnCount() {
        return this.columns.length;
    }

    /**
     * カラム名を取得。
     */
    public String getColumnName(int index) {
        // An index outside 0 to count - 1 throws ArrayIndexOutOfBoundsException, as the interface
        // states.
        return this.columns[index].getName();
    }

    /**
     * カラムのデータ型を文字列で取得。
     */
    public String getColumnType(int index) {
        return this.columns[index].getType();
    }

    /**
     * カラムがnullを許すかを取得。
     */
    public boolean isNullColumn(int index) {
        return this.columns[index].isNull();
    }

    /**
     * カラムが identity カラムかを取得。
     */
    public boolean isIdentityColumn(int index) {
        return this.columns[index].isIdentity();
    }

    
    public String toString() {
        StringBuffer buffer = new StringBuffer(80);
        
        buffer.append("[").append(super.toString()).append("]")
            .append("name=").append(this.name).append(", ")
            .append("columns=[");
        // Null columns come only from the no-argument constructor; otherwise the first column is
        // printed without a leading comma, as in columns=[[c1], [c2]].
        if (columns == null) {
            buffer.append("null");
        } else {
            buffer.append("[").append(this.columns[0].toString()).append("]");
            for (int i = 1; i < this.columns.length; i ++) {
                buffer.append(", [").append(this.columns[i].toString()).append("]");
            }
        }
        buffer.append("]");
        
        return buffer.toString();
    }

    /**
     * テーブルのカラム部分のＳＱＬ文を取得。
     * @return カラム部分のＳＱＬ文。
     */
    public String makeDDL_columnPart() {
        StringBuffer buffer = new StringBuffer(80);
        // Reading columns[0] relies on at least one column, which the two-argument constructor
        // enforces; three columns give a, b, c joined by comma and space.
        buffer.append(this.columns[0].makeDDL());
        for (int i = 1; i < getColumnCount(); i ++) {
            buffer.append(", ").append(this.columns[i].makeDDL());
        }
        return buffer.toString();
    }
    
    /**
     * テーブルのＳＱＬ文を取得。
     * @return ＳＱＬ文。
     */
    public String makeDDL() {
        StringBuffer buffer = new StringBuffer(80);
        // For table T with columns a and b, the result is create table T ( a, b ) with a trailing
        // space.
        buffer.append("create table ").append(this.name);
        buffer.append(" ( ").append(makeDDL_columnPart()).append(" ) ");
        return buffer.toString();
    }

    /**
     * 定義されたカラム情報で新規テーブル情報を得る。<br/>
     * 主に一時テーブルなどの新規作成の際に利用する。
     * @param name テーブル名。nullは許さない。
     * @return テーブル定義
     * @throws NullPointerException
     *             テーブル名がnullの場合に発生。
     */
    public TableInfo newTable(String name) {
        // The new table shares this table's ColumnInfo objects in a fresh array; a null name
        // throws from the constructor.
        return new TableInfo(name, this.columns);
    }
}
