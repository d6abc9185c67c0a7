/*
 * Table model for load_log records in six columns, with error codes shown as text through a
 * DBStatus that the class loads once for the load_log err_code field. setNewData swaps the whole
 * set at once, while removeRow defers the actual removal to the Swing event thread, and both fire
 * their table events there. A null cell or a failed read shows "---".
 */
package tsunami.new_dataflow;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import tsunami.dblib.LoadLogElm;
import tsunami.dblib.LoadLogSet;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public final class LoadLogTableModel extends AbstractTableModel implements ILevelInfo {

    public final static String[] COLUMN_NAMES
            = {"File Name", "Entry", "Contact Person E-mail", "Contact Person", "Error Code", "Error Report File"};
    /**
     * getColumnClass returns these classes, and the Entry column is Integer so the table treats it
     * as a number rather than text.
     */
    public static final Class[] COL_TYPES = {String.class, Integer.class, String.class, String.class, String.class, String.class};
    public final int COLUMN_COUNT = COLUMN_NAMES.length;

    public static final int COL_FILENAME = 0;
    public static final int COL_ENTRY = 1;
    public static final int COL_EMAIL = 2;
    public static final int COL_CONTACT = 3;
    public static final int COL_ERRCODE = 4;
    public static final int COL_ERRFILE = 5;

    public static final String EMPTY_STR = "---";

    private static final String ERROR_MESSAGE_IN_STATIC_BLOCK_1 = "[LoadLogTableModel#static block]I failed to get DB status resources.";

    /**
     * This is the class-wide lookup from error code to display text, set once by the static block
     * below.
     */
    static private DBStatus DBStatusForErrorCode;

    LoadLogSet set;

    static {
        try {
            // If this lookup throws, the block logs at error level and falls back to an empty
            // DBStatus, so the class still loads.
            DBStatusForErrorCode = TSUNAMIApplication.getDBStatusResource().get("load_log", "err_code");
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, ERROR_MESSAGE_IN_STATIC_BLOCK_1 + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            // 読み込み失敗したなら、空のDBStatusを代入
            DBStatusForErrorCode = new DBStatus();
        }
    }

    /**
     * デフォルトコンストラクタ：nullのset
     */
    public LoadLogTableModel() {
        this(null);
    }

    /**
     * コンストラクタ
     *
     * @param set LoadLogSet
     */
    public LoadLogTableModel(LoadLogSet set) {
        this.set = set;
    }

    /**
     *
     * @return int
     * @see AbstractTableModel#getColumnCount()
     */
    @Override
    public int getColumnCount() {
        return COLUMN_COUNT;
    }

    /**
     *
     * @return int
     * @see AbstractTableModel#getRowCount()
     */
    @Override
    public int getRowCount() {
        int returnValue = 0;
        try {
            // A null set throws NullPointerException here, which is swallowed so the model reports
            // zero rows.
            returnValue = set.noe();
        } catch (NullPointerException e) {
        }

        return returnValue;
    }

    /**
     *
     * @return Object
     * @see AbstractTableModel#getValueAt(int rowIndex, int columnIndex)
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object returnValue = null;
        try {
            LoadLogElm elm = (LoadLogElm) set.getElement(rowIndex);

            switch (columnIndex) {
                case COL_FILENAME:
                    returnValue = elm.getDataFile();
                    break;
                case COL_ENTRY:
                    returnValue = new Integer(elm.getEntryCount());
                    break;
                case COL_EMAIL:
                    returnValue = elm.getCpEmail();
                    break;
                case COL_CONTACT:
                    returnValue = elm.getCpName();
                    break;
                case COL_ERRCODE:
                    returnValue = convertToString(elm.getErrCode());
                    break;
                case COL_ERRFILE:
                    returnValue = elm.getReportFile();
                    break;
                default: {
                    // The generic catch below handles this throw, so an unknown column is logged
                    // and its cell shows "---".
                    throw new IllegalArgumentException(new StringBuffer(80).append("Illegal argument; rowIndex: ").append(rowIndex).append(", columnIndex: ").append(columnIndex).append(".").toString());
                }
            }
        } catch (NullPointerException e) {
            // Only a missing set escapes, as an IllegalStateException; other nulls are logged and
            // the cell shows "---".
            if (set == null) {
                throw new IllegalStateException("[LoadLogTableModel#getValueAt]I don't have LoadLogSet.");
            }
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[LoadLogTableModel#getValueAt]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[LoadLogTableModel#getValueAt]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }

        return returnValue == null ? (Object) EMPTY_STR : returnValue;
    }

    /**
     *
     * @param column int
     * @return Class
     * @see AbstractTableModel#getColumnClass(int column)
     */
    @Override
    public Class getColumnClass(int column) {
        // There is no range check, so a column outside 0..5 throws ArrayIndexOutOfBoundsException.
        return COL_TYPES[column];
    }

    /**
     *
     * @param column int
     * @return String
     * @see AbstractTableModel#getColumnName(int column)
     */
    public String getColumnName(int column) {

        return COLUMN_NAMES[column];
    }

    /**
     * 指定行を削除、たまっているイベント（スレッドによる）を呼ぶ
     *
     * @param row int
     * @return LoadLogElm
     * @throws ArrayIndexOutOfBoundsException
     */
    public LoadLogElm removeRow(final int row)
            throws ArrayIndexOutOfBoundsException {

        // The element is returned to the caller at once, but it leaves the set only later, on the
        // event thread.
        LoadLogElm elm = null;

        try {
            // Locking a null set throws NullPointerException, which the handler below turns into
            // IllegalStateException.
            synchronized (set) {
                elm = (LoadLogElm) set.getElement(row);
            }
            // The element is captured by identity so the deferred task removes this one, not
            // whatever sits at the same index by then.
            final LoadLogElm removed = elm;

            SwingUtilities.invokeLater(
                    new Runnable() {

                        public final void run() {
                            // The element is looked up again here, since another removal or a new
                            // set queued ahead of this call may have moved it.
                            final LoadLogSet current = set;
                            int index = -1;
                            synchronized (current) {
                                for (int i = 0; i < current.noe(); i++) {
                                    if (current.getElement(i) == removed) {
                                        index = i;
                                        break;
                                    }
                                }
                                // If the element is no longer in the current set, for example
                                // because it was already removed or the set was replaced, nothing
                                // is disposed or fired.
                                if (index < 0) {
                                    return;
                                }
                                current.disposeOfElementAt(index);
                            }

                            // The event uses the index found in the current set, so an element
                            // found at position 3 reports rows 3 through 3 as deleted.
                            fireTableRowsDeleted(index, index);
                        }
                    });

        } catch (NullPointerException e) {
            throw new IllegalStateException("[LoadLogTableModel#removeRow]I don't have LoadLogSet.");
        }

        return elm;
    }

    /**
     *
     * @param set LoadLogSet
     */
    public void setNewData(LoadLogSet set) {
        // Any removal tasks already queued on the event thread run before this change event, and
        // each searches the new set for its element.
        this.set = set;

        SwingUtilities.invokeLater(
                new Runnable() {

                    public void run() {
                        LoadLogTableModel.this.fireTableDataChanged();
                        AppBase.throwMessage("[LoadLogTableModel#setNewData]GUI update end.");
                    }
                });
    }

    /**
     *
     * @param col short
     * @return String
     */
    // エラーコードの変換
    private String convertToString(short col) {
        // The DBStatus entry for the code is cast to String for display in the Error Code column.
        return (String) DBStatusForErrorCode.getStatus(col);
    }

}
