/*
 * Shows rows of Object arrays in a sortable Swing table whose columns are titled 1, 2, 3 and so
 * on. setData takes the widest row as the column count, announces the structure change and
 * replaces all rows. A cell past the end of a short row reads as an empty string and ignores
 * writes.
 */
package tsunami.consolidatorx;

import java.util.Arrays;
import java.util.List;

import jp.co.torratia.hskbio.swing.table.SortableTableModelBase;

public class TheTableModel extends SortableTableModelBase {
    int columnCount = 0;

    @Override
    public String getColumnName(int column) {
        return Integer.toString(column+1);
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public void setValueAt(Object l, Object r, int column) {
        Object[] ro = (Object[])r;
        if (ro.length > column)
            ro[column] = l;
    }

    @Override
    public Object getValueAt(Object src, int column) {
        Object[] str = (Object[])src;
        if (str.length > column)
            return str[column];
        return "";
    }
    
    public void setData(Object[][] d) {
        // An empty array keeps the previous column count, so only the rows are cleared and nothing
        // is re-laid out.
        if (d.length > 0) {
            int col = d[0].length;
            for (int i = 0; i < d.length; ++i)
                if (d[i].length > col)
                    col = d[i].length;
            columnCount = col;
            fireTableStructureChanged();
        }
        clear();
        addRows(Arrays.asList(d));
    }
    
    public Object[][] getData() {
        List l = getRows();
        return (Object[][])l.toArray(new Object[l.size()][]);
    }
}
