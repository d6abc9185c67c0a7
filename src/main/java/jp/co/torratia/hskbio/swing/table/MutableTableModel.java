/*
 * Extends TableModel with whole-row access and index-based row mutations. deleteSortedRows expects
 * ascending indices, while deleteRows accepts any order, since the shown implementations sort
 * before delegating.
 */
package jp.co.torratia.hskbio.swing.table;

import java.util.List;

import javax.swing.table.TableModel;

public interface MutableTableModel extends TableModel {

	@SuppressWarnings("rawtypes")
	public List getRows();


	public Object getRow(int row);


	@SuppressWarnings("rawtypes")
	public void addRows(List list);


	public void addRow(Object obj);


	@SuppressWarnings("rawtypes")
	public void insertRows(List list, int index);


	public void insertRow(Object obj, int index);


	public Object deleteRow(int index);


	public Object[] deleteRows(int indices[]);


	public Object[] deleteSortedRows(int sortedIndices[]);


	public void clear();


	public void setRow(Object obj, int index);


	public void swapRows(int rowA, int rowB);
}
