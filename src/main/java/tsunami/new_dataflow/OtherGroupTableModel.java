/*
 * One-column table model over an array of group names, with a blank header. setNewData swaps in a
 * new array and queues a full refresh on the Swing event thread.
 */
package tsunami.new_dataflow;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * Tableの行： Groupの名称 
 * setNewData： Tableの中身のデータの更新
 */
public final class OtherGroupTableModel extends AbstractTableModel implements
        ILevelInfo {

    final int COLUMN_COUNT = 1; 
    /**
     * Starts as an empty array, so the table shows zero rows until setNewData is called.
     */
    private String[] set = new String[0];

    // Returns the number of columns in the model.
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    // Returns the value for the cell at columnIndex and rowIndex.
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object group = null;
        try {
            group = set[rowIndex];
        } catch (Exception _ex) {
            group = null;
            AppBase.addStackTrace(_ex, ILevelInfo.LV_FATAL, 
                    "[OtherGroupTableModel#getValueAt]"
                    + AppBase.lineSeparator());
            // A row outside the array is logged and then passed back to the caller; any other
            // failure is logged and returns null.
            if (_ex instanceof ArrayIndexOutOfBoundsException) {
                throw (ArrayIndexOutOfBoundsException)_ex;
            }
        }
        return group;
    }

    // return number of raw
    public int getRowCount() {
        int size = 0;
        try {
            // Only a null array, set through setNewData(null), can fail here; that is logged and
            // rethrown rather than treated as zero rows.
            size = set.length;
        } catch (NullPointerException _ne) {
            size = 0;
            AppBase.addStackTrace(_ne, ILevelInfo.LV_FATAL, 
                    "[OtherGroupTableModel#getRowCount]"
                    + AppBase.lineSeparator());
            throw _ne;
        }
        return size;
    }

    // return column name
    public String getColumnName(int column) {
        return "";
    }

    /**
     * set new data for table
     * @param set
     */
    public void setNewData(String[] set) {
        // Keeps the caller's array itself, so later changes to that array show up in the table.
        this.set = set;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableDataChanged();
                AppBase.throwMessage("[OtherGroupTableModel#setNewData]GUI update end.");
            }
        });
    }
}
