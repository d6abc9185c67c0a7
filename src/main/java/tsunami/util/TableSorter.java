/*
 * Presents another table model's rows in sorted order without reordering that model. indexes maps
 * each view row to a model row, and every cell access, edit and row lookup goes through it.
 * sortByColumn rebuilds indexes with a stable merge sort over the one chosen column. Any change
 * event from the model resets indexes to the model's order and is passed on to the table, so a
 * sort lasts only until the next model change.
 */
package tsunami.util;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Sorting decorator for a TableModel: rows are shown in the order held by {@link #indexes}
 * (view row -> model row) and the model is left untouched. A click on a header sorts by that
 * column, ascending, or descending with Shift held.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    protected TableModel model;

    /** View row to model row. */
    protected int[] indexes;

    /**
     * Holds Integer model column numbers, compared in order as tie-breakers; sortByColumn leaves
     * exactly one.
     */
    protected Vector sortingColumns = new Vector();

    protected boolean ascending = true;

    public TableSorter() {
        // Leaves model null, so getRowCount and getColumnCount report 0 until setModel is called.
        indexes = new int[0];
    }

    public TableSorter(TableModel model) {
        setModel(model);
    }

    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        // Detaches from the previous model so that its events no longer reset this sorter.
        if (this.model != null) {
            this.model.removeTableModelListener(this);
        }
        this.model = model;
        model.addTableModelListener(this);
        reallocateIndexes();
    }

    /**
     * Compares two model rows by the value in one column; nulls come first.
     */
    protected int compareRowsByColumn(int row1, int row2, int column) {
        Object o1 = model.getValueAt(row1, column);
        Object o2 = model.getValueAt(row2, column);

        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            // A null sorts before any value when ascending and after all values when descending,
            // since compare negates the result.
            return -1;
        } else if (o2 == null) {
            return 1;
        }

        // Numbers of different classes compare by double value, so Integer 2 sorts before Double
        // 2.5. A Number compared with a String falls through to the text comparison.
        if (o1 instanceof Number && o2 instanceof Number) {
            double d1 = ((Number) o1).doubleValue();
            double d2 = ((Number) o2).doubleValue();
            return (d1 < d2) ? -1 : ((d1 > d2) ? 1 : 0);
        } else if (o1 instanceof Date && o2 instanceof Date) {
            long n1 = ((Date) o1).getTime();
            long n2 = ((Date) o2).getTime();
            return (n1 < n2) ? -1 : ((n1 > n2) ? 1 : 0);
        } else if (o1 instanceof Boolean && o2 instanceof Boolean) {
            boolean b1 = ((Boolean) o1).booleanValue();
            boolean b2 = ((Boolean) o2).booleanValue();
            // false sorts before true.
            return (b1 == b2) ? 0 : (b1 ? 1 : -1);
        } else {
            // This is plain String order, so "B" sorts before "a" and "10" sorts before "9".
            int result = o1.toString().compareTo(o2.toString());
            return (result < 0) ? -1 : ((result > 0) ? 1 : 0);
        }
    }

    protected int compare(int row1, int row2) {
        for (int level = 0; level < sortingColumns.size(); level++) {
            Integer column = (Integer) sortingColumns.elementAt(level);
            int result = compareRowsByColumn(row1, row2, column.intValue());
            if (result != 0) {
                // Only a non-zero result is negated, so equal rows keep their relative order in
                // both directions.
                return ascending ? result : -result;
            }
        }
        return 0;
    }

    /**
     * Resets the view to the model's own order, one index per model row.
     */
    public void reallocateIndexes() {
        int rowCount = model.getRowCount();
        indexes = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            indexes[row] = row;
        }
    }

    public void tableChanged(TableModelEvent e) {
        // Any model change, even a single cell edit, drops the current sort and shows the model's
        // order again.
        reallocateIndexes();
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(),
                e.getColumn(), e.getType()));
    }

    public void checkModel() {
        if (indexes.length != model.getRowCount()) {
            // Only reports the mismatch; indexes is not rebuilt here.
            System.err.println("Sorter not informed of a change in model.");
        }
    }

    public void sort(Object sender) {
        checkModel();
        // The copy is the source of the merges and indexes is the destination. Each recursion
        // level swaps the two arrays, so every merge reads the results the level below wrote.
        shuttlesort(indexes.clone(), indexes, 0, indexes.length);
    }

    /**
     * A stable merge sort from <code>from</code> into <code>to</code>.
     */
    protected void shuttlesort(int[] from, int[] to, int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        // When the left half's last row sorts no later than the right half's first, the halves are
        // already in order and are copied across unmerged. This check is made only for ranges of
        // four or more.
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        for (int i = low; i < high; i++) {
            // On a tie the left row is taken, which keeps the sort stable: model rows 0, 1, 2
            // holding 5, 3, 5 sort ascending to view order 1, 0, 2.
            if (q >= high || (p < middle && compare(from[p], from[q]) <= 0)) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    public int getRowCount() {
        return (model == null) ? 0 : model.getRowCount();
    }

    public int getColumnCount() {
        return (model == null) ? 0 : model.getColumnCount();
    }

    public String getColumnName(int aColumn) {
        return model.getColumnName(aColumn);
    }

    public Class getColumnClass(int aColumn) {
        return model.getColumnClass(aColumn);
    }

    public boolean isCellEditable(int row, int column) {
        // The view row is converted to a model row before the model is asked; getValueAt and
        // setValueAt do the same.
        return model.isCellEditable(indexes[row], column);
    }

    public Object getValueAt(int aRow, int aColumn) {
        checkModel();
        return model.getValueAt(indexes[aRow], aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        checkModel();
        model.setValueAt(aValue, indexes[aRow], aColumn);
    }

    /**
     * @param row a view row
     * @return the model row shown there
     */
    public int getTableModelRowNum(int row) {
        return indexes[row];
    }

    public void sortByColumn(int column) {
        sortByColumn(column, true);
    }

    public void sortByColumn(int column, boolean ascending) {
        this.ascending = ascending;
        sortingColumns.removeAllElements();
        // Replaces any earlier sort column, so the sort is always by one column.
        sortingColumns.addElement(new Integer(column));
        sort(this);
        // Signals a full table change so that the view repaints every row in the new order.
        fireTableChanged(new TableModelEvent(this));
    }

    /**
     * Sorts on a click in the table's header: ascending, or descending with Shift.
     */
    public void addMouseListenerToHeaderInTable(JTable table) {
        final TableSorter sorter = this;
        final JTable tableView = table;
        tableView.setColumnSelectionAllowed(false);
        MouseAdapter listMouseListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                TableColumnModel columnModel = tableView.getColumnModel();
                int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                int column = tableView.convertColumnIndexToModel(viewColumn);
                // A click outside every column gives -1 and is ignored; only single clicks sort.
                if (e.getClickCount() == 1 && column != -1) {
                    int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK;
                    // Holding Shift makes the mask non-zero, so ascending is false.
                    sorter.sortByColumn(column, shiftPressed == 0);
                }
            }
        };
        tableView.getTableHeader().addMouseListener(listMouseListener);
    }
}
