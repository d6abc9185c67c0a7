/*
 * Keeps table rows as a list of arbitrary row objects and leaves subclasses to map a row object
 * and column to a cell value, both for reading and for writing. Every index-based mutator changes
 * the list first and then fires the matching AbstractTableModel event, so listeners see indices
 * valid after the change.
 */
package jp.co.torratia.hskbio.swing.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class EasyTableModelBase extends AbstractTableModel implements MutableTableModel {

	private List<Object> rows;


	public EasyTableModelBase() {
		rows = new ArrayList<Object>();
	}


	public EasyTableModelBase(int size) {
		rows = new ArrayList<Object>(size);
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	public EasyTableModelBase(List rows_) {
		this.rows = rows_;
	}


	@Override
	public abstract int getColumnCount();


	public abstract Object getValueAt(Object rowObject, int column);


	public abstract void setValueAt(Object value, Object rowObject, int column);


	@Override
	public void setRow(Object value, int row) {
		rows.set(row, value);
		fireTableRowsUpdated(row, row);
	}


	@Override
	public Object getValueAt(int row, int column) {
		return getValueAt(getRow(row), column);
	}


	@Override
	public void setValueAt(Object value, int row, int column) {
		setValueAt(value, rows.get(row), column);
		fireTableCellUpdated(row, column);
	}


	@Override
	public Object getRow(int row) {
		return rows.get(row);
	}


	@SuppressWarnings("rawtypes")
	@Override
	public List getRows() {
		return rows;
	}


	@Override
	public int getRowCount() {
		return rows.size();
	}


	@SuppressWarnings("unchecked")
	@Override
	public void addRows(@SuppressWarnings("rawtypes") List list) {
		// E.g. with 3 rows and 2 new ones, i is 3 and j is 4, so rows 3 to 4 are reported
		// inserted.
		int i = rows.size();
		// For an empty list j becomes i - 1, so no event is fired.
		int j = (i + list.size()) - 1;
		rows.addAll(list);
		if (j >= i) {
			fireTableRowsInserted(i, j);
		}
	}


	@Override
	public void addRow(Object obj) {
		int i = rows.size();
		rows.add(obj);
		fireTableRowsInserted(i, i);
	}


	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void insertRows(List list, int index) {
		int i = index;
		// Inserting 3 rows at index 1 reports rows 1 to 3; an empty list gives j = index - 1 and
		// no event.
		int j = index + list.size() - 1;
		rows.addAll(index, list);
		if (j >= i) {
			fireTableRowsInserted(i, j);
		}
	}


	@Override
	public void insertRow(Object obj, int index) {
		int i = index;
		rows.add(i, obj);
		fireTableRowsInserted(i, i);
	}


	@Override
	public Object deleteRow(int index) {
		Object obj = rows.remove(index);
		fireTableRowsDeleted(index, index);
		return obj;
	}


	@Override
	public Object[] deleteRows(int[] indices) {
		if (indices == null) {
			return null;
		} else if (indices.length == 0) {
			return new Object[0];
		}

		// The caller's array is sorted in place.
		Arrays.sort(indices);
		return deleteSortedRows(indices);
	}


	@Override
	public Object[] deleteSortedRows(int[] sortedIndices) {
		if (sortedIndices == null) {
			return null;
		} else if (sortedIndices.length == 0) {
			return new Object[0];
		}

		Object[] objs = new Object[sortedIndices.length];
		// number of further rows in the current run of consecutive indices
		int extra = 0;
		// Removing from the highest index down keeps the lower indices valid, and each run of
		// consecutive indices is reported as one event once its lowest member is reached. E.g.
		// [1,2,3,6] fires 6 to 6, then 1 to 3. A duplicated index removes two rows, the second
		// being the one shifted into that position.
		for (int i = sortedIndices.length - 1; i > 0; i--) {
			objs[i] = rows.remove(sortedIndices[i]);
			if (sortedIndices[i] == sortedIndices[i - 1] + 1) {
				extra++;
			} else {
				fireTableRowsDeleted(sortedIndices[i], sortedIndices[i] + extra);
				extra = 0;
			}
		}
		objs[0] = rows.remove(sortedIndices[0]);
		fireTableRowsDeleted(sortedIndices[0], sortedIndices[0] + extra);
		return objs;
	}


	@Override
	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}


	@Override
	public void swapRows(int rowA, int rowB) {
		Object obj = rows.get(rowA);
		Object obj1 = rows.get(rowB);
		rows.set(rowA, obj1);
		rows.set(rowB, obj);
		// Adjacent rows are reported as one range; otherwise, including rowA equal to rowB, two
		// single-row events are fired.
		if (rowA + 1 == rowB) {
			fireTableRowsUpdated(rowA, rowB);
		} else if (rowB + 1 == rowA) {
			fireTableRowsUpdated(rowB, rowA);
		} else {
			fireTableRowsUpdated(rowA, rowA);
			fireTableRowsUpdated(rowB, rowB);
		}
	}

}
