package dalbelio.util.base;

import ddbj.util.AccTools;
import ddbj.util.AccessionRange;
import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Set of base operations to read data of entries from the database and to shape the result table.
 * A list of ranges holds [from] or [from, to] Long pairs as made by makeConsoliIdList.
 */
public class CheckBase extends EngineBase {

    /** Name of the column added by insertEntryCountColumnName. */
    private final String ENTRYCOUNTCOLUMNNAME = "entry count";
    /** Position of the added entry count column ( just after the accession ). */
    private final int ENTRYCOUNTPOS = 1;

    /**
     * Positions in rows built by getIdOnlyResult; the matching query columns are one higher,
     * because JDBC counts from 1.
     */
    private final int ACCPOS = 0;
    private final int TORDERPOS = 1;
    private final int IDPOS = 2;

    public CheckBase() {
    }

    /**
     * Adds the "entry count" column name after the accession.
     */
    public String[] insertEntryCountColumnName(String[] columnNames) {
        if ( columnNames == null )
            return null;
        List list = new ArrayList(Arrays.asList(columnNames));
        // Math.min lets an empty header array take the name at 0 instead of failing.
        list.add(Math.min(ENTRYCOUNTPOS, list.size()), ENTRYCOUNTCOLUMNNAME);
        return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Adds the entry count after the accession of each row: 1, or the length of the accession
     * range "A-B" in column 0.
     */
    public Object[][] insertEntryCountColumnValue(Object[][] rows) {
        if ( rows == null )
            return null;
        // New rows are built; the given rows are not modified.
        Object[][] result = new Object[rows.length][];
        for ( int i = 0; i < rows.length; i++ ) {
            List list = new ArrayList(Arrays.asList(rows[i]));
            int count = 1;
            // The count stays 1 for an empty row, a null accession, or text that
            // AccessionRange.set does not turn into a range.
            if ( list.size() > 0 && list.get(ACCPOS) != null ) {
                AccessionRange range = AccessionRange.set(list.get(ACCPOS).toString());
                if ( range != null )
                    count = range.length();
            }
            // For example, the row ["X", "y"] becomes ["X", 1, "y"].
            list.add(Math.min(ENTRYCOUNTPOS, list.size()), new Integer(count));
            result[i] = list.toArray();
        }
        return result;
    }

    /**
     * Reads rows of (accession, t_order, id[, extra...]) for each range of ac_id.
     * Each row is Object[width]: [0] trimmed accession, [1] t_order as Short, [2] id as Long
     * (NULL gives 0); with readExtra the query columns from 4 on are copied to [3..].
     */
    protected Object[][] getIdOnlyResult(Connection con, long[] acIds, List ranges, String sql,
                                         int width, boolean readExtra)
        throws SQLException
    {
        List rows = new ArrayList();
        PreparedStatement pstmt = con.prepareStatement(replaceAuthIdMeta(sql));
        try {
            for ( int i = 0; i < ranges.size(); i++ ) {
                // A range [from] binds from as both bounds; a range [from, to] binds from and to.
                bindRange(pstmt, (List)ranges.get(i));
                ResultSet rset = pstmt.executeQuery();
                int colCount = rset.getMetaData().getColumnCount();
                while ( rset.next() ) {
                    Object[] row = new Object[width];
                    String accession = rset.getString(ACCPOS + 1);
                    row[ACCPOS] = accession == null ? null : accession.trim();
                    // getShort and getLong return 0 for SQL NULL, so a null t_order or id reads as
                    // 0.
                    row[TORDERPOS] = new Short(rset.getShort(TORDERPOS + 1));
                    row[IDPOS] = new Long(rset.getLong(IDPOS + 1));
                    if ( readExtra ) {
                        // Query column j goes to row[j - 1]. With width 5 and a 6-column query,
                        // columns 4 and 5 fill row[3] and row[4]; column 6 is dropped.
                        for ( int j = IDPOS + 2; j <= colCount && j <= width; j++ )
                            row[j - 1] = trimValue(rset.getObject(j));
                    }
                    rows.add(row);
                }
                rset.close();
            }
        }
        finally {
            pstmt.close();
        }
        return (Object[][])rows.toArray(new Object[rows.size()][]);
    }

    /**
     * Reads all the columns as trimmed Strings for each range of ac_id, then consolidates the
     * rows into accession ranges.
     */
    protected Object[][] getStringOnlyResult(Connection con, long[] acIds, List ranges, String sql)
        throws SQLException
    {
        List rows = new ArrayList();
        PreparedStatement pstmt = con.prepareStatement(replaceAuthIdMeta(sql));
        try {
            for ( int i = 0; i < ranges.size(); i++ ) {
                bindRange(pstmt, (List)ranges.get(i));
                ResultSet rset = pstmt.executeQuery();
                int colCount = rset.getMetaData().getColumnCount();
                while ( rset.next() ) {
                    Object[] row = new Object[colCount];
                    for ( int j = 0; j < colCount; j++ ) {
                        String value = rset.getString(j + 1);
                        row[j] = value == null ? null : value.trim();
                    }
                    rows.add(row);
                }
                rset.close();
            }
        }
        finally {
            pstmt.close();
        }
        // A torderPos of -1 sorts by accession only.
        return consolidateResult((Object[][])rows.toArray(new Object[rows.size()][]), -1);
    }

    /**
     * Consolidates the Long ids at idPos of the rows into ranges ( duplicates and nulls dropped ).
     */
    protected List makeConsoliIdList(Object[][] rows, int idPos) {
        // The TreeSet sorts the ids ascending and drops duplicates; the ids must all be Long.
        TreeSet ids = new TreeSet();
        // Null rows give an empty id array.
        for ( int i = 0; rows != null && i < rows.length; i++ ) {
            if ( rows[i][idPos] != null )
                ids.add(rows[i][idPos]);
        }
        long[] idArray = new long[ids.size()];
        int n = 0;
        for ( Object id : ids )
            idArray[n++] = ((Long)id).longValue();
        return makeConsoliIdList(idArray);
    }

    /**
     * Reads records for each range of ids: Long column 1 maps to Object[nCols] of the columns from
     * 2 on ( Strings, right-trimmed ).
     */
    protected LinkedHashMap getRecordMap(Connection con, List ranges, String sql, int nCols)
        throws SQLException
    {
        LinkedHashMap map = new LinkedHashMap();
        PreparedStatement pstmt = con.prepareStatement(replaceAuthIdMeta(sql));
        try {
            for ( int i = 0; i < ranges.size(); i++ ) {
                bindRange(pstmt, (List)ranges.get(i));
                ResultSet rset = pstmt.executeQuery();
                while ( rset.next() ) {
                    Object[] values = new Object[nCols];
                    for ( int j = 0; j < nCols; j++ )
                        values[j] = rtrim(rset.getString(j + 2));
                    // A repeated id replaces the earlier values but keeps its first position in
                    // the map.
                    map.put(new Long(rset.getLong(1)), values);
                }
                rset.close();
            }
        }
        finally {
            pstmt.close();
        }
        return map;
    }

    /**
     * Copies the values the map holds for the id at idPos of each row into the row from beginPos;
     * a row whose id the map lacks gets null at beginPos.
     */
    protected void addMapToResult(Object[][] rows, Map map, int idPos, int beginPos) {
        for ( int i = 0; i < rows.length; i++ ) {
            // The lookup needs an id equal to the Long key; an id of another numeric type finds
            // nothing.
            Object[] values = (Object[])map.get(rows[i][idPos]);
            if ( values == null )
                values = new Object[1];
            // Values that would go past the end of the row are dropped.
            for ( int j = 0; j < values.length && beginPos + j < rows[i].length; j++ )
                rows[i][beginPos + j] = values[j];
        }
    }

    /**
     * Removes the column at pos from every row.
     */
    protected void removeId(Object[][] rows, int pos) {
        for ( int i = 0; i < rows.length; i++ ) {
            // pos must be a valid index in every row.
            Object[] row = new Object[rows[i].length - 1];
            for ( int j = 0, k = 0; j < rows[i].length; j++ ) {
                if ( j != pos )
                    row[k++] = rows[i][j];
            }
            // Each row is replaced inside the given array; the array itself is reused.
            rows[i] = row;
        }
    }

    /**
     * Sorts the rows by t_order ( at torderPos; none when negative ) and accession, and merges rows
     * equal in all the other columns into accession ranges in column 0.
     */
    protected Object[][] consolidateResult(Object[][] rows, int torderPos) {
        // Null or empty input is returned as is.
        if ( rows == null || rows.length == 0 )
            return rows;
        Arrays.sort(rows, new TorderAccComparator(torderPos));
        // Rows merge only when every column but the accession matches. The width is taken from
        // rows[0], so all rows must have that width.
        int[] others = AccTools.getOtherColumns(rows[0].length, ACCPOS);
        return new Consolidater(new AlnumConsolidationModel(ACCPOS, others)).consolidate(rows);
    }

    private void bindRange(PreparedStatement pstmt, List range) throws SQLException {
        pstmt.setLong(1, ((Long)range.get(0)).longValue());
        // The last element is the upper bound, so a single-element range binds from..from.
        pstmt.setLong(2, ((Long)range.get(range.size() - 1)).longValue());
    }

    private Object trimValue(Object value) {
        if ( value instanceof String )
            return rtrim((String)value);
        return value;
    }

}
