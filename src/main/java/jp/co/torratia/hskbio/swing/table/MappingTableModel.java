/*
 * Wraps a MutableTableModel with an int list whose entry n holds the wrapped row shown at position
 * n, so rows can be reordered without moving them in the wrapped model. Reads and edits translate
 * the shown row through getOriginalRow. New rows are always appended to the wrapped model and only
 * their mapping entry is placed; deletions remove mapping entries and then renumber the survivors.
 * Events are fired in shown positions. Direct changes to the wrapped model are not tracked; reset
 * repairs this by restoring the identity mapping.
 */
package jp.co.torratia.hskbio.swing.table;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import jp.co.torratia.hskbio.util.IntArray;

/**
 * ソート機能などをサポートするためにテーブルデータモデル内部で行番号のマッピングを管理するラッパークラスです。<br>
 * このクラスが使うテーブルデータモデルはMutableTableModelである必要があります。
 */
public class MappingTableModel extends AbstractTableModel implements MutableTableModel, TableModelWrapper {

	private MutableTableModel model;
	private IntArray indices;


	public MappingTableModel(MutableTableModel model_) {
		this.indices = new IntArray(100);
		model = model_;
		reset();
	}


	@Override
	public void setRow(Object row, int rowMapped) {
		int rowOriginal = getOriginalRow(rowMapped);
		model.setRow(row, rowOriginal);
		fireTableRowsUpdated(rowMapped, rowMapped);
	}


	/**
	 * 表示順を管理している配列を調べて、指定の位置に表示されているデータモデル上の位置を求めます。
	 * 
	 * @param shown
	 *            表示順上の指定行インデックス
	 * @return データモデル上の指定行インデックス
	 */
	public int getOriginalRow(int shown) {
		return indices.get(shown);
	}


	/*
	 * 完全オリジナルAPIをそのまま使ってしまうとマッピングが出来ない
	 */

	@Override
	public void setValueAt(Object value, int row, int column) {
		int rowOriginal = getOriginalRow(row);
		model.setValueAt(value, rowOriginal, column);
		fireTableCellUpdated(row, column);
	}


	@SuppressWarnings("rawtypes")
	@Override
	public List getRows() {
		return model.getRows();
	}


	@Override
	public Object getRow(int rowMapped) {
		int rowOriginal = getOriginalRow(rowMapped);
		return model.getRow(rowOriginal);
	}


	/*
	 * 内部データモデルに委譲するメソッド群
	 */

	@Override
	public int getRowCount() {
		// Uses the wrapped count, which matches the mapping size only while every change goes
		// through this class.
		return model.getRowCount();
	}


	@Override
	public int getColumnCount() {
		return model.getColumnCount();
	}


	@Override
	public String getColumnName(int column) {
		return model.getColumnName(column);
	}


	@Override
	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}


	@Override
	public boolean isCellEditable(int row, int column) {
		int rowOriginal = getOriginalRow(row);
		return model.isCellEditable(rowOriginal, column);
	}


	@Override
	public Object getValueAt(int row, int column) {
		int rowOriginal = getOriginalRow(row);
		return model.getValueAt(rowOriginal, column);
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void addRows(List list) {
		model.addRows(list);

		// New entries map to themselves: with 5 entries and 2 added rows, shown rows 5 and 6 map
		// to wrapped rows 5 and 6.
		int size = indices.size();
		int imax = size + list.size();
		for (int i = size; i < imax; i++) {
			indices.add(i, i);
		}
		if (imax > size) {
			fireTableRowsInserted(size, imax - 1);
		}
	}


	@Override
	public void addRow(Object obj) {
		model.addRow(obj);
		indices.add(indices.size());
		fireTableRowsInserted(indices.size() - 1, indices.size() - 1);
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void insertRows(List list, int index) {
		// With 4 wrapped rows, inserting 2 at shown index 1 appends them as wrapped rows 4 and 5
		// and puts those numbers at mapping positions 1 and 2.
		int rowCount = model.getRowCount();
		int newRowsAllocate[] = new int[list.size()];
		for (int i = 0; i < newRowsAllocate.length; i++) {
			newRowsAllocate[i] = rowCount + i;
		}

		model.addRows(list);

		indices.addAll(index, newRowsAllocate);
		if (newRowsAllocate.length > 0) {
			fireTableRowsInserted(index, index + newRowsAllocate.length - 1);
		}
	}


	@Override
	public void insertRow(Object obj, int index) {
		int rowCount = model.getRowCount();
		model.addRow(obj);
		indices.add(index, rowCount);
		fireTableRowsInserted(index, index);
	}


	@Override
	public Object deleteRow(int row) {
		int rowOriginal = getOriginalRow(row);
		// The mapping entry is removed, and the original indices above rowOriginal are shifted down
		// as the wrapped model's rows are.
		indices.remove(row);

		Object obj = model.deleteRow(rowOriginal);
		// E.g. mapping [2,0,3,1] with shown row 0 deleted becomes [0,3,1], then [0,2,1] after
		// lowering.
		lowerAboveDeleted(new int[] { rowOriginal });
		fireTableRowsDeleted(row, row);
		return obj;
	}


	@Override
	public Object[] deleteRows(int[] indicesMapped) {
		// The caller's array is sorted in place and then overwritten with wrapped indices by
		// deleteSortedRows.
		Arrays.sort(indicesMapped);
		return deleteSortedRows(indicesMapped);
	}


	@Override
	public Object[] deleteSortedRows(int[] sortedIndicesMapped) {
		// A null array throws NullPointerException here; an empty one deletes nothing.
		if (sortedIndicesMapped.length == 0) {
			return new Object[0];
		}
		// number of further rows in the current run of consecutive indices
		int extra = 0;


		// Going from the top down keeps lower mapping entries in place while they are translated;
		// each run of consecutive shown indices leaves the mapping in one call at its lowest
		// member, and each array slot becomes its wrapped index. E.g. [1,2,5] removes entry 5,
		// then entries 1 and 2 together.
		for (int droppedMapped = sortedIndicesMapped.length - 1; droppedMapped > 0; droppedMapped--) {
			int rowOriginal = getOriginalRow(sortedIndicesMapped[droppedMapped]);
			if (sortedIndicesMapped[droppedMapped] == sortedIndicesMapped[droppedMapped - 1] + 1) {
				extra++;
			} else {
				indices.remove(sortedIndicesMapped[droppedMapped], 1 + extra);
				extra = 0;
			}


			sortedIndicesMapped[droppedMapped] = rowOriginal;
		}
		int i = getOriginalRow(sortedIndicesMapped[0]);
		indices.remove(sortedIndicesMapped[0], 1 + extra);
		sortedIndicesMapped[0] = i;

		// The lowering only counts deleted indices below each entry, so it does not matter if the
		// wrapped model reorders the array. A single data-changed event is fired because the shown
		// deletions need not be contiguous.
		Object[] objs = model.deleteRows(sortedIndicesMapped);
		lowerAboveDeleted(sortedIndicesMapped);
		fireTableDataChanged();
		return objs;
	}


	/**
	 * Moves each surviving entry down by the number of deleted original rows below it, as the
	 * wrapped model's rows are.
	 */
	private void lowerAboveDeleted(int[] deletedOriginals) {
		for (int shown = 0; shown < indices.size(); shown++) {
			int below = 0;
			for (int j = 0; j < deletedOriginals.length; j++) {
				if (deletedOriginals[j] < indices.get(shown)) {
					below++;
				}
			}
			indices.set(shown, indices.get(shown) - below);
		}
	}


	@Override
	public void clear() {
		model.clear();
		indices.clear();
		fireTableDataChanged();
	}


	@Override
	public void swapRows(int rowMappedA, int rowMappedB) {
		int rowOriginalA = getOriginalRow(rowMappedA);
		int rowOriginalB = getOriginalRow(rowMappedB);
		// Only the mapping changes; the wrapped model's rows stay in place.
		indices.set(rowMappedA, rowOriginalB);
		indices.set(rowMappedB, rowOriginalA);
		fireTableRowsUpdated(rowMappedA, rowMappedA);
		fireTableRowsUpdated(rowMappedB, rowMappedB);
	}


	/**
	 * この内部マッピング管理メカニズムを再初期化します。
	 * 内部データモデルの内容がこのクラスのAPIを経由せずに変更された場合、このメソッドで仕切り直しが出来ます。
	 * 内部データモデルが示す行数分のマッピングを標準の行順に戻します。
	 */
	public void reset() {
		// E.g. a wrapped model of 3 rows gives the mapping [0,1,2].
		int rowCount = model.getRowCount();
		indices.clear();
		indices.ensureCapacity(rowCount);

		for (int i = 0; i < rowCount; i++) {
			indices.add(i);
		}
		fireTableDataChanged();
	}


	@Override
	public TableModel getWrappedModel() {
		return model;
	}
}
