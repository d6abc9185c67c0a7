/*
 * Copies rows from a JDBC ResultSet into a two-dimensional Object array. Either it takes a fixed
 * block of rowCount by columnCount starting at the current cursor, or, with the no-argument
 * constructor, every remaining row and every column. Both paths advance the cursor with next and
 * read columns with the 1-based getObject.
 */
package ddbj.util;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ResultSet から指定行、指定列を抽出するクラス
 *
 */
public final class ResultSetConverter implements Serializable {

    /** serialVersionUID. */
    private static final long serialVersionUID = 8718941458278051561L;
    
    /** 行数。 */
    private int rowCount;
    
    /** 列数。 */
    private int columnCount;

    /**
     * 抜き出す行、列を決定する。
     * 
     * @param rowCount
     *            行数。１以上。
     * @param columnCount
     *            列数。１以上。
     */
    public ResultSetConverter(int rowCount, int columnCount) {
        // The fields are set before the check so the exception message, built from toString, shows
        // the rejected values.
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        
        if (rowCount < 1 || columnCount < 1) {
            throw new IllegalArgumentException("parameters must be over 1; " + this.toString());
       }
    }

    /**
     * 全行全列を抜き出すConverterを生成する。
     */
    public ResultSetConverter() {
        // Integer.MAX_VALUE for both counts is the marker that convert checks to choose
        // convertAll.
        this(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * 抽出する。
     * @param result  抽出するResultSet。
     * @return 抽出結果の二次元配列。ResultSetが上記以上の行数/列数を持つ場合でも、
     * 上記で指定されたものに切り詰められる。
     * @throws SQLException ResultSetの行数が指定行数に満たない場合など。
     */
    public Object[][] convert(ResultSet result) throws SQLException {
        
        // Only when both counts are Integer.MAX_VALUE is the table's real size used; any other
        // pair allocates the full fixed array.
        if (rowCount == Integer.MAX_VALUE && columnCount == Integer.MAX_VALUE) {
            return convertAll(result);
        }
        
        Object[][] ret = new Object[rowCount][columnCount];
        
        for (int i = 0; i < rowCount; i ++) {
            
            // With rowCount 3 and only two rows left, the exception says the ResultSet has 2 rows,
            // and those two rows have already been consumed. Rows past rowCount are left unread.
            if (!result.next()) {
                throw new SQLException(
                    new StringBuffer(80).append("ResultSet must have ")
                        .append(rowCount).append(" row. But this has ")
                        .append(i).append(" row.").toString());
            }

            for (int j = 0; j < columnCount; j ++) {
                // JDBC columns are numbered from 1, so array column j reads ResultSet column j +
                // 1.
                ret[i][j] = result.getObject(j + 1);
            }
        }
        
        return ret;
    }

    /**
     * 全行全列を抽出する。
     */
    private static Object[][] convertAll(ResultSet result) throws SQLException {
        // The width comes from the metadata, so every row has the same length; an empty ResultSet
        // yields a zero-length outer array.
        int columns = result.getMetaData().getColumnCount();
        List rows = new ArrayList();
        while (result.next()) {
            Object[] row = new Object[columns];
            for (int j = 0; j < columns; j ++) {
                row[j] = result.getObject(j + 1);
            }
            rows.add(row);
        }
        return (Object[][]) rows.toArray(new Object[rows.size()][]);
    }

    /**
     * デバッグ用文字列。
     */
    public String toString() {
        
        StringBuffer buf =
            new StringBuffer(80).append("[").append(super.toString()).append("]")
            .append("rowCount=").append(rowCount)
            .append(", columnCount=").append(columnCount);

        return buf.toString();
    }
}
