/*
 * Tree table backed by ThreadTreeTableModel, which refresh reloads with a new thread snapshot.
 */
package jp.co.torratia.hskbio.swing.threadstable;

import jp.co.torratia.hskbio.swing.treetable.TreeTable;

public class ThreadTreeTable extends TreeTable {

	public ThreadTreeTable() {
		setModel(new ThreadTreeTableModel());
	}

	public void refresh() {
		((ThreadTreeTableModel)getModel()).refresh();
	}
}
