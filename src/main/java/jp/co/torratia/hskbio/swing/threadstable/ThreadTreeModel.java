/*
 * Exposes a ThreadInspector snapshot of thread groups and threads as a Swing TreeModel. GroupInfo
 * objects are inner nodes and ThreadInfo objects are leaves. Under each group, the child groups
 * come first and its threads follow, and getChild, getChildCount and getIndexOfChild all share
 * that combined numbering. setRoot swaps in a new snapshot and tells listeners that the whole
 * structure changed, while valueForPathChanged only reports a node change. Listeners are kept in
 * an EventListenerList and notified in its order.
 */
package jp.co.torratia.hskbio.swing.threadstable;

import java.util.EventListener;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import jp.co.torratia.hskbio.inspect.thread.ThreadInspector;

public
class	ThreadTreeModel		implements TreeModel {

	//----------------------------------------------------------------
	// Members
	//----------------------------------------------------------------
	private EventListenerList listeners = new EventListenerList();
	/**
	 * Null until setRoot is called, so getRoot returns null before then.
	 */
	private ThreadInspector.GroupInfo	root = null;

	//----------------------------------------------------------------
	// Constructors
	//----------------------------------------------------------------
	public ThreadTreeModel() {
	}
	public ThreadTreeModel(ThreadInspector.GroupInfo root) {
		this();
		setRoot(root);
	}

	//----------------------------------------------------------------
	// Methods
	//----------------------------------------------------------------
	public void			setRoot(ThreadInspector.GroupInfo root) {
		this.root = root;
		fireTreeStructureChanged(new TreeModelEvent(this, new Object [] { root }));
	}

	//----------------------------------------------------------------
	// Implementation of javax.swing.tree.TreeModel
	//----------------------------------------------------------------
	//----------------------------------------------------------------
	public Object		getRoot() {
		return(root);
	}
	//----------------------------------------------------------------
	public Object		getChild(Object parent, int index) {
		// Indices below the group count select a child group, and higher ones select the thread at
		// the index minus the group count. With 2 groups and 3 threads, index 3 returns thread 1.
		// An index past the total makes Vector.elementAt throw ArrayIndexOutOfBoundsException. A
		// parent that is not a group has no children and gives null.
		if(parent instanceof ThreadInspector.GroupInfo) {
			ThreadInspector.GroupInfo gi = (ThreadInspector.GroupInfo)parent;
			Vector	vg = gi.childGroups, 
				vt = gi.childThreads;
			if(index < vg.size())
				return(vg.elementAt(index));
			else
				return(vt.elementAt(index-vg.size()));
		}
		else
			return(null);
	}
	//----------------------------------------------------------------
	public int		getChildCount(Object parent) {
		// Matches getChild's numbering: the group count plus the thread count, and 0 for thread
		// nodes.
		if(parent instanceof ThreadInspector.GroupInfo) {
			ThreadInspector.GroupInfo gi = (ThreadInspector.GroupInfo)parent;
			Vector	vg = gi.childGroups, 
				vt = gi.childThreads;
			return(vg.size()+vt.size());
		}
		else
			return(0);
	}
	//----------------------------------------------------------------
	public boolean		isLeaf(Object node) {
		// Only threads are leaves, so a group with no children is still reported as a non-leaf.
		return(node instanceof ThreadInspector.ThreadInfo);
	}
	//----------------------------------------------------------------
	public int		getIndexOfChild(Object parent, Object child) {
		if(parent instanceof ThreadInspector.GroupInfo) {
			ThreadInspector.GroupInfo gi = (ThreadInspector.GroupInfo)parent;
			Vector	vc = null;
			// Searches only the list that matches the child's type. A thread's index is offset by
			// the group count as in getChild.
			if(child instanceof ThreadInspector.GroupInfo)
				vc = gi.childGroups;
			else
				vc = gi.childThreads;
			// Example: with 2 groups, a thread at position 1 in childThreads is child 3, while a
			// child that is not found stays -1 without the offset.
			int	i = vc.indexOf(child);
			return((i < 0 || vc == gi.childGroups) ? i : i + gi.childGroups.size());
		}
		else
			return(-1);
	}
	//----------------------------------------------------------------
	public void		valueForPathChanged(TreePath path, Object value) {
		// Compares the new value with the last node's name and fires treeNodesChanged only when
		// they differ; the node's name is not assigned here. A last component that is not a
		// GroupInfo is cast to ThreadInfo, so any other type throws ClassCastException.
		Object	o = path.getLastPathComponent();
		boolean	changed = false;

		if(o instanceof ThreadInspector.GroupInfo)
			changed = !((ThreadInspector.GroupInfo)o).name.equals(value);
		else
			changed = !((ThreadInspector.ThreadInfo)o).name.equals(value);

		if(changed)
			fireTreeNodesChanged(
				new TreeModelEvent(this, path));
	}
	//----------------------------------------------------------------
	protected void fireTreeNodesChanged(TreeModelEvent e) {
		// getListeners returns an array of the listeners registered at the moment of the call, so
		// adding or removing listeners during dispatch does not change this round.
		EventListener[] listeners
			= this.listeners.getListeners(
				TreeModelListener.class );
		if ( listeners.length > 0 )
			for ( int i = 0; i < listeners.length; i++ )
				((TreeModelListener)listeners[i]).treeNodesChanged(e);
	}
	//----------------------------------------------------------------
	public void	addTreeModelListener(TreeModelListener l) {
		listeners.add(TreeModelListener.class, l);
	}
	//----------------------------------------------------------------
	public void	removeTreeModelListener(TreeModelListener l) {
		listeners.remove(TreeModelListener.class, l);
	}
	//----------------------------------------------------------------
	public void	fireTreeStructureChanged(TreeModelEvent e) {
		EventListener[] listeners
			= this.listeners.getListeners(
				TreeModelListener.class );
		if ( listeners.length > 0 )
			for ( int i = 0; i < listeners.length; i++ )
				((TreeModelListener)listeners[i]).treeStructureChanged(e);
	}

}
