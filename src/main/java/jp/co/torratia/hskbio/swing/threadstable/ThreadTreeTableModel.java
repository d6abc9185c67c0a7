/*
 * Describes five tree-table columns for thread groups and threads: name, priority, alive,
 * interrupted and daemon. createTreeModel builds a ThreadTreeModel from
 * ThreadInspector.getInfoTree. refresh takes a new snapshot and sets it as that model's root,
 * which fires a structure change. Each cell is read from the node's GroupInfo or ThreadInfo
 * fields, chosen by the node's type.
 */
package jp.co.torratia.hskbio.swing.threadstable;

import javax.swing.tree.TreeModel;

import jp.co.torratia.hskbio.inspect.thread.ThreadInspector;
import jp.co.torratia.hskbio.swing.treetable.AbstractTreeTableModel;
import jp.co.torratia.hskbio.swing.treetable.TreeTableModel;

public class ThreadTreeTableModel extends AbstractTreeTableModel {


	//----------------------------------------------------------------
	// Methods
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	public void		setValueAt(Object value, Object node, int columnIndex) {
}
	//----------------------------------------------------------------
	public int		getColumnCount() {
		// Must match the cases in getColumnName, getColumnClass and getValueAt, which throw
		// RuntimeException for any other index.
		return(5);
	}
	//----------------------------------------------------------------
	public String	getColumnName(int columnIndex) {
		switch(columnIndex) {
		case 0:
			return("Name");
		case 1:
			return("Priority");
		case 2:
			return("Alive");
		case 3:
			return("Interrupted");
		case 4:
			return("Daemon");
		default:
			throw new RuntimeException();
		}
	}
	//----------------------------------------------------------------
	public Class	getColumnClass(int columnIndex) {
		switch(columnIndex) {
		case 0:
			return(TreeTableModel.TreeData.class);
		case 1:
			return(Integer.class);
		case 2:
			return(Boolean.class);
		case 3:
			return(Boolean.class);
		case 4:
			return(Boolean.class);
		default:
			throw new RuntimeException();
		}
	}
	//----------------------------------------------------------------
	public Object	getValueAt(Object node, int columnIndex) {
		// Column 0 yields null. For groups, column 1 shows maxPriority and column 2 is true while
		// the group is not destroyed. Column 3 is null for groups, which have no interrupted flag
		// here. Any node that is not a GroupInfo is cast to ThreadInfo.
		switch(columnIndex) {
		case 0:
			return(null);
		case 1:
			return(new Integer(node instanceof ThreadInspector.GroupInfo
				? ((ThreadInspector.GroupInfo)node)
					.maxPriority
				: ((ThreadInspector.ThreadInfo)node)
					.priority));
		case 2:
			return(new Boolean(node instanceof ThreadInspector.GroupInfo
				? !((ThreadInspector.GroupInfo)node)
					.destroyed
				: ((ThreadInspector.ThreadInfo)node)
					.alive));
		case 3:
			return(node instanceof ThreadInspector.GroupInfo
				? (Boolean)null
				: new Boolean(((ThreadInspector.ThreadInfo)node)
			      		.interrupted));
		case 4:
			return(new Boolean(node instanceof ThreadInspector.GroupInfo
				? ((ThreadInspector.GroupInfo)node)
					.daemon
				: ((ThreadInspector.ThreadInfo)node)
					.daemon));
		default:
			throw new RuntimeException();
		}
	}
	//----------------------------------------------------------------
	public boolean	isCellEditable(Object node, int columnIndex) {
		// Only column 0 is editable, but setValueAt discards every value, so edits there leave the
		// data unchanged.
		return(columnIndex == 0);
	}
	//----------------------------------------------------------------
	protected TreeModel createTreeModel() {
	   return(new ThreadTreeModel(ThreadInspector.getInfoTree()));
	}
	//----------------------------------------------------------------
	public void refresh() {
		((ThreadTreeModel)getTreeModel()).setRoot(
			ThreadInspector.getInfoTree());
	}

}
