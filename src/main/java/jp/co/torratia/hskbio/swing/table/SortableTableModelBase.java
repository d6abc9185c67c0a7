/*
 * Keeps row objects sortable by one key column and lets a click on a JTable header start the sort.
 * setupForTable registers a SortTrigger on the header. A single click turns the clicked view
 * column into a model column, makes it the comparator's key and sorts with mode 1 (ascending), or
 * mode 2 with Shift held. sort records the selected rows as one flag per row, reorders rows and
 * flags together with a stable merge sort, writes the rows back, fires a data change and
 * reselects. ensureTable detaches from a table whose unwrapped model is no longer this one.
 */
package jp.co.torratia.hskbio.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public abstract
	class	SortableTableModelBase	extends	EasyTableModelBase
	                            implements      SortableTableModel {

	//----------------------------------------------------------------
	// members
	//----------------------------------------------------------------
	private JTable		table = null;
	/**
	 * Both come from overridable factory methods that run during field initialization, before any
	 * subclass fields are set, so an override cannot rely on those fields.
	 */
	private Comparator	comparator = createDefaultComparator();
	private SortTrigger	sortTrigger	= createDefaultSortTrigger();


	//----------------------------------------------------------------
	// constructors and initializer
	//----------------------------------------------------------------
	public SortableTableModelBase() {
		super();
	}
	public SortableTableModelBase(int rowcount) {
		super(rowcount);
	}
	public SortableTableModelBase(List rows) {
		super(rows);
	}


	//----------------------------------------------------------------
	// methods
	//----------------------------------------------------------------
	public void setComparator(Comparator comp) {
		this.comparator = comp;
	}
	public void setKeyColumn(int column) {
		if(comparator != null) {
			comparator.setColumn(column);
		}
	}

	//----------------------------------------------------------------
	protected void setSelections(boolean [] sel) {
		ensureTable();
		if(table != null) {
			table.clearSelection();
			// length of the run of selected rows found so far, scanning backwards
			int count = 0;
			for(int i=sel.length-1; i>=0; i--) {
				if(sel[i]) {
					count++;
				}
				else if(count > 0) {
					table.addRowSelectionInterval(1+i, i+count);
					count = 0;
				}
			}
			if(count > 0) {
				table.addRowSelectionInterval(0, count-1);
			}
		}
	}

	//----------------------------------------------------------------
	public void setupForTable(JTable table) {
		leaveFromTable();
		this.table = table;
		if(this.table != null) {
			this.table.setColumnSelectionAllowed(false);
			JTableHeader header = this.table.getTableHeader();
			if(header != null) {
				header.addMouseListener(sortTrigger);
			}
		}
	}
	//----------------------------------------------------------------
	public void leaveFromTable() {
		if(table != null) {
			JTableHeader header = table.getTableHeader();
			if(header != null) {
				header.removeMouseListener(sortTrigger);
			}
			table = null;
		}
	}


	//----------------------------------------------------------------
	protected boolean [] getSelections() {
		boolean sel[] = new boolean[getRowCount()];
		Arrays.fill(sel, false);
		int selections[]
		    = (table != null ? table.getSelectedRows() : new int[0]);
		for(int i=0; i<selections.length; i++) {
			sel[selections[i]] = true;
		}
		return sel;
	}

	//----------------------------------------------------------------
	public Comparator createDefaultComparator() {
		return(new DefaultComparator());
	}
	public SortTrigger createDefaultSortTrigger() {
		return(new DefaultSortTrigger());
	}

	//----------------------------------------------------------------
	public void sort() {
		sort(1);	// ascending
	}
	/**
	 * A null comparator makes this a no-op. Rows are sorted as an array copy and written back into
	 * the list from getRows, so that list object is kept. Selection flags are taken before the
	 * reorder and applied after the change event.
	 */
	public void sort(int mode) {
		if(comparator != null) {
			comparator.setOrder(mode);
			List rows = getRows();
			Object [] array = rows.toArray();
			boolean [] sel = getSelections();
			sort(array, sel, comparator);
			for(int i=0; i<array.length; i++) {
				rows.set(i, array[i]);
			}
			fireTableDataChanged();
			setSelections(sel);
		}
	}

	//----------------------------------------------------------------
	protected void sort(Object [] array, boolean [] sel, Comparator comp) {
		mergesort(	array.clone(),
				array,
				sel.clone(),
				sel,
				0,
				array.length,
				comp);
	}

	//----------------------------------------------------------------
	// Bubble-sort a part of specified array.
	//----------------------------------------------------------------
	protected void bubblesort(
		Object [] a,
		boolean [] s,
		int off,
		int high,
		Comparator comp
	) {
		// Moves each element left past every predecessor that compares greater, swapping its
		// selection flag along with it. Equal elements never swap, so rows with equal keys keep
		// their order.
		for(int i=off, end=high; i<end; i++) {
			for(int j=i; j>off && comp.compare(a[j-1], a[j]) > 0; j--) {
				Object o = a[j];
				a[j]     = a[j-1];
				a[j-1]   = o;
				boolean b= s[j];
				s[j  ]   = s[j-1];
				s[j-1]   = b;
			}
		}
	}
	//----------------------------------------------------------------
	// Merge-sort a part of specified array.
	//----------------------------------------------------------------
	protected void mergesort(
		Object [] src,
		Object [] dest,
		boolean [] src_s,
		boolean [] dest_s,
		int low,
		int high,
		Comparator comp)
	{
		// Sorts [low, high) into dest, using src as a second buffer that must hold the same rows
		// on entry. Each level swaps the roles of the two buffers: the halves are sorted into src,
		// then merged into dest. Example: low=0, high=25 gives mid=12, and the halves of 12 and 13
		// rows split again into runs shorter than 10.
		int length = high - low;
		if      (length < 10) {	// less than 10; do bubble-sort
			bubblesort(dest, dest_s, low, high, comp);
		}
		else {		// sort both halves into 'src' and merge into 'dest'
			int mid = (low + high) / 2;
			mergesort(dest, src, dest_s, src_s, low, mid, comp);
			mergesort(dest, src, dest_s, src_s, mid, high, comp);

			// halves already in order; just copy
			if (comp.compare(src[mid-1], src[mid]) <= 0) {
				System.arraycopy(src, low, dest, low, length);
				System.arraycopy(src_s, low, dest_s, low, length);
			}
			// merge
			else {
				int i = low;
				int j = mid;
				for (int k=low; k < high; k++) {
				        // Taking the left row on ties keeps the sort stable. Once the right half
				        // is used up, only left rows remain.
				        if (    j >= high
						  ||
						(    i <  mid
						  && comp.compare(
							src[i],
							src[j]
						     ) <= 0
						)
                                     ) {
						dest[k] = src[i];
						dest_s[k] = src_s[i];
						i++;
					}
				        else {
						dest[k] = src[j];
						dest_s[k] = src_s[j];
						j++;
					}
				}
			}
		}
	}

	//----------------------------------------------------------------
	protected TableModel unwrapTableModel(TableModel model) {
		while(model instanceof TableModelWrapper) {
			model
				= ((TableModelWrapper)model)
					      .getWrappedModel();
		}
		return(model);
	}
	//----------------------------------------------------------------
	protected boolean ensureTable() {
		if(table != null) {
			if( unwrapTableModel(table.getModel()) != this) {
				leaveFromTable();
				return(false);
			}
			else {
				return(true);
			}
		}
		else {
			return(false);
		}
	}

	//----------------------------------------------------------------
	public void setSortingTriggerEnabled(boolean b) {
		if(sortTrigger != null) {
			sortTrigger.setEnabled(b);
		}
	}
	//----------------------------------------------------------------
	public boolean isSortingTriggerEnabled() {
		if(sortTrigger != null) {
			return(sortTrigger.isEnabled());
		}
		else {
			return(false);
		}
	}


	//================================================================
	// Nested public classes.
	//================================================================
	public static interface SortTrigger extends MouseListener {
		public abstract void setEnabled(boolean b);
		public abstract boolean isEnabled();
	}

	//================================================================
	// Nested protected/public classes.
	//================================================================
	public
	abstract static	class	AbstractComparator  implements Comparator {
		//------------------------------------------------------------
		// members
		//------------------------------------------------------------
		private	int	column;
		/**
		 * compare treats 1 as ascending and every other value, including the default 0, as
		 * descending; with order 2, compare(a, b) returns compareAscend(b, a).
		 */
		private	int	order;

		//------------------------------------------------------------
		// methods
		//------------------------------------------------------------
		public void setColumn(int column) {
			this.column = column;
		}
		public void setOrder(int order) {
			this.order = order;
		}
		protected int getColumn() {
			return(this.column);
		}
		protected int getOrder() {
			return(this.order);
		}

		//------------------------------------------------------------
		public boolean equals(Object obj) {
			return(	obj != null
				&&
				obj.getClass().equals(getClass())
				&&
				((AbstractComparator)obj).getColumn()
					== getColumn()
				&&
				((AbstractComparator)obj).getOrder()
					== getOrder());
		}

		//------------------------------------------------------------
		public int compare(Object o1, Object o2) {
			return(	getOrder() == 1		// ascending
				? compareAscend(o1, o2)
				: compareAscend(o2, o1) );
		}

		//------------------------------------------------------------
		protected abstract
			  int compareAscend(Object o1, Object o2);
	}

	//================================================================
	public
	class	DefaultComparator  extends  AbstractComparator
	                            implements  Comparator {

		//------------------------------------------------------------
		protected int compareAscend(Object o1, Object o2) {
			// Reads each row's key value through the enclosing model's getValueAt. A null row or
			// value sorts before any non-null one in ascending order, and two nulls compare as
			// equal.
			Object e1 = (o1 != null
				     ? getValueAt(o1, getColumn())
				     : null );
			Object e2 = (o2 != null
				     ? getValueAt(o2, getColumn())
				     : null );

			if(e1 == null  &&  e2 == null) {	// both null
				return 0;
			}
			else if(e1 == null) {
				return -1;
			}
			else if(e2 == null) {
				return 1;
			}
			else if(e1 instanceof Comparable  &&  e2 instanceof Comparable) {
				return ((Comparable) e1).compareTo(e2);
			}
			else {
				return e1.toString().compareTo(e2.toString());
			}
		}
	}
	//================================================================
        protected
        class   DefaultSortTrigger      extends MouseAdapter
                                        implements SortTrigger {

                //--------------------------------------------------------
                // Members
		//--------------------------------------------------------
		private	boolean	enabled	= true;

                //--------------------------------------------------------
                // Methods
                //--------------------------------------------------------
		public void setEnabled(boolean b) {
			this.enabled = b;
		}
		public boolean isEnabled() {
			return(this.enabled);
		}

                //--------------------------------------------------------
                // Overwritten methods
                //--------------------------------------------------------
                public void mouseClicked(MouseEvent e) {
			if(enabled) {
				ensureTable();
				if(table != null) {
		         		// Maps x to a view column and then to a model column, so sorting follows
		         		// the data after columns are reordered. A click past the last column gives
		         		// -1 and is ignored.
		         		int column = table.getColumnModel()
					               .getColumnIndexAtX(e.getX());
					int real_col =
						table.convertColumnIndexToModel(column);
					// Only a click count of 1 sorts, so a double click sorts once. An empty table
					// is left alone.
					if(e.getClickCount() == 1
					  &&
					   real_col != -1
					  &&
					   table.getRowCount() > 0) {
		 				// shift-click sorts in descending order
			 			int sorting
		                 			= ((e.getModifiers() & MouseEvent.SHIFT_MASK) == 0 ?
		                    				1 :
		                        			2);
						setKeyColumn(real_col);
						sort(sorting);
					}
				}
			}
		}
	}
}
