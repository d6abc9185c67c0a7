/*
 * Table model that shows a group's entries in four fixed columns: accession, entry id and two flag
 * columns. Row count and cell values are read directly from the held NewDfDetailViewSet, which
 * setNewData replaces and then announces on the Swing event thread. With no set the model reports
 * zero rows, and a cell that is null or fails to read shows "---".
 */
package tsunami.new_dataflow;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import tsunami.dblib.new_dataflow.NewDfDetailViewElm;
import tsunami.dblib.new_dataflow.NewDfDetailViewSet;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

public class EntryTableModel extends AbstractTableModel implements ILevelInfo {

    /**
     * The order must match the COL_* indexes below, because getColumnName indexes this array
     * directly.
     */
    public final static String[] COLUMN_NAMES = {"Accession#", "Entry ID", "Add Comment", "No Tax"};
    final int COLUMN_COUNT = COLUMN_NAMES.length;

    public static final int COL_ACCESSION = 0;
    public static final int COL_ENTRY_ID = 1;
    public static final int COL_ADD_COMMENT = 2;
    public static final int COL_NO_TAX = 3;

    public static final String EMPTY_STR = "---";

    /**
     * This field is package-private, is null until the first setNewData unless given to the
     * constructor, and is replaced wholesale rather than edited.
     */
    NewDfDetailViewSet set;

    /**
     * デフォルトコンストラクタ
     */
    public EntryTableModel() {
        this(null);
    }

    /**
     * コンストラクタ
     *
     * @param set NewDfDetailViewSet
     */
    public EntryTableModel(NewDfDetailViewSet set) {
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
            // A null set throws NullPointerException here, and the exception is swallowed so that
            // an empty model reports zero rows.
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
            // The row index is the element's position in the set.
            NewDfDetailViewElm elm = (NewDfDetailViewElm) set.getElement(rowIndex);

            switch (columnIndex) {
                case COL_ACCESSION:
                    returnValue = elm.getAccession();
                    break;
                case COL_ENTRY_ID:
                    returnValue = elm.getEntryId();
                    break;
                case COL_ADD_COMMENT:
                    returnValue = elm.isAddCommentExists();
                    break;
                case COL_NO_TAX:
                    returnValue = elm.isNoTaxExists();
                    break;
                default: {
                    // The catch for Exception below handles this throw, so an unknown column is
                    // logged and shows "---" and the error never reaches the table.
                    throw new IllegalArgumentException(new StringBuffer(80).append("Illegal argument; rowIndex: ").append(rowIndex).append(", columnIndex: ").append(columnIndex).append(".").toString());
                }
            }
        } catch (NullPointerException e) {
            // Only a missing set escapes, as an IllegalStateException; a null elsewhere is logged
            // and the cell falls back to the placeholder.
            if (set == null) {
                throw new IllegalStateException("[EntryTableModel#getValueAt]I don't have NewDfDetailViewSet.");
            }
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[EntryTableModel#getValueAt]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[EntryTableModel#getValueAt]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }

        return returnValue == null ? (Object) EMPTY_STR : returnValue;
    }

    /**
     *
     * @param column int
     * @return String
     * @see AbstractTableModel#getColumnName(int column)
     */
    public String getColumnName(int column) {

        // There is no range check, so a column outside 0..3 throws ArrayIndexOutOfBoundsException.
        return COLUMN_NAMES[column];
    }

    /**
     * データ新規更新
     *
     * @param set NewDfDetailViewSet EntryTableModelで表示する新しいデータ
     */
    public void setNewData(NewDfDetailViewSet set) {
        // The reference changes at once on the calling thread, but fireTableDataChanged runs later
        // on the event thread.
        this.set = set;

        SwingUtilities.invokeLater(
                new Runnable() {

                    public void run() {
                        EntryTableModel.this.fireTableDataChanged();
                        AppBase.throwMessage("[EntryTableModel#setNewData]GUI update end.");
                    }
                });
    }

}
