/*
 * Presents the rows of a NewDataFlowSet as a twelve-column Swing table, with each cell's value
 * worked out from one NewDataFlowElm when the table asks for it. A static block loads two database
 * lookups once: the medium status table, and the key id that marks a HUP request. addRow,
 * removeRow and setNewData change the backing set and then queue the matching table event on the
 * Swing event thread. removeRow also queues the removal itself, so it happens after earlier queued
 * work. getElement locks the set while reading a row and turns a missing set into an
 * IllegalStateException.
 */
package tsunami.new_dataflow;

import ddbj.util.Datetime;

import java.text.SimpleDateFormat;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import tsunami.dblib.new_dataflow.NewDataFlowElm;
import tsunami.dblib.new_dataflow.NewDataFlowSet;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * addRow, removeRow： 1行の追加、削除 
 * setNewData：データの更新 
 * getElement： 行の取得
 */
public class NewDfTableModel extends AbstractTableModel implements ILevelInfo {
	// columns
	public static final String[] COLUMN_NAMES = { "Accept Date", "Medium", "Sub ID", "Entry", "Accession#", "Start Date",
			"Assign", "HUP", "Contact Person", "Ack/Res", "No Tax", "Add comment" };
	/**
	 * Runs parallel to COLUMN_NAMES and to the COL_* indexes below, so a column added or moved
	 * must change all three in the same position.
	 */
	public static final Class[] COL_TYPES = { 
		String.class, String.class, String.class, Integer.class, String.class,
		String.class, String.class, Boolean.class, String.class, Boolean.class, Boolean.class, Boolean.class };
	/**
	 * One entry per column, in the same order as COLUMN_NAMES.
	 */
	public static final int[] COL_SIZE = { 80, 70, 70, 65, 85, 75, 70, 50, 110, 55, 50, 90 };
	public final int COLUMN_COUNT = COLUMN_NAMES.length;

	// column Index,  
	public static final int COL_ACCEPT_DATE = 0;
	public static final int COL_MEDIUM      = 1;
	public static final int COL_SUB_ID      = 2;
	public static final int COL_ENTRY_COUNT = 3;
	public static final int COL_ACC         = 4;
	public static final int COL_START_DATE  = 5;
	public static final int COL_ASSIGN      = 6;
	public static final int COL_HUP         = 7;
	public static final int COL_EMAIL       = 8;
	public static final int COL_ACK         = 9;
	public static final int COL_NO_TAX      = 10;
	public static final int COL_ADD_COMMENT = 11;

	public static final String EMPTY_STR = "---";

	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	// submission medium 
	private static DBStatus DBStatusForMedium = null;
	/**
	 * Key id of "HUP" in manager.hup_request; it is -1 after a failed load, so only elements whose
	 * hup request is -1 would then show HUP as true.
	 */
	private static short Hup_status = 0;

	// error
	private static final String ERROR_MESSAGE_IN_STATIC_BLOCK_1 = "[NewDfTableModel#static block]I failed to get DB status resources.";
	private static final String ERROR_MESSAGE_FAILED_CELL_UPDATE = "[NewDfTableModel#setAssign]I failed to cells update at 'assign' and 'start_date'. Row: ";

	/**
	 *  Loads the DB status resources for medium and HUP.
	 */
	static {
		try 
		{
			DBStatusResource idCon = TSUNAMIApplication.getDBStatusResource();
			DBStatusForMedium = idCon.get("submission", "sb_medium");
			Hup_status  = idCon.get("manager", "hup_request").getKeyId("HUP");
			
			// getKeyId returns -1 when the key is not found; either failure is reported and the
			// medium lookup is made empty so that getValueAt can still call it.
			if (Hup_status == -1 || DBStatusForMedium == null) {
				AppBase.throwError(
						ERROR_MESSAGE_IN_STATIC_BLOCK_1);
				DBStatusForMedium = new DBStatus(); // no elements
			}
		} 
		catch (Exception _ex) {
			 // error@static block!!!
			AppBase.addStackTrace(_ex, ILevelInfo.LV_ERROR, ERROR_MESSAGE_IN_STATIC_BLOCK_1
					+ AppBase.lineSeparator()); 
			AppBase.dumpSharedBuf();
			Hup_status = -1;
		    DBStatusForMedium = new DBStatus(); // no elements
		}
	}

	/**
	 * Backing rows; null until a set is passed in or addRow creates one, and every reader must
	 * cope with that.
	 */
	NewDataFlowSet set;


	/**
	 * Constructor
	 */
	public NewDfTableModel() {
	    this(null);
	}

	/**
	 * Constructor
	 */
	public NewDfTableModel(NewDataFlowSet set) {
		this.set = set;
	}
	
	/**
	 * Returns the number of columns in the model.
	 */
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 */
	public Object getValueAt(
		int rowIndex, 
		int columnIndex) 
	{
		
		// A null result, including one left behind by a caught exception, is shown as EMPTY_STR
		// when the method returns.
		Object value = null;
		try {
			NewDataFlowElm element = getElement(rowIndex);
			switch (columnIndex) {
			    case COL_ASSIGN      : value = element.getCharge();  // charge ---> assign
			                           break;
				// A medium code of 0 means no medium and shows as "---" instead of being looked
				// up.
				case COL_MEDIUM      : short num = (short) element.getMedium();
				                       value = (num == 0) ? null:
					                      DBStatusForMedium.getStatus(num); 
				                       break;
				case COL_ACC         : value = element.getAccessions();
				                       break;
				case COL_ACCEPT_DATE : value = convertToString(element.getAcceptDate());
				                       break;
				case COL_EMAIL       : value = element.getEmail();
				                       break;
				case COL_SUB_ID      : value = element.getSubName();
				                       break;
				// A missing start date raises NullPointerException here, and the cell then shows
				// "---".
				case COL_START_DATE  : try {
					                     value = element.getStartDate().toString();
				                       } catch (NullPointerException _npe) {
				                    	   value = null;
				                       }
		                               break;
				case COL_HUP         : value = (element.getHupRequest() == Hup_status)? Boolean.TRUE : Boolean.FALSE; 
				                       break;
				case COL_ENTRY_COUNT : value = new Integer(element.getEntryCount());
				                       break;
				// Checked if either an ack or a res record exists, e.g. ack false with res true
				// gives TRUE.
				case COL_ACK         : value = new Boolean(element.isAckExists().booleanValue()
				                                      || element.isResExists().booleanValue());
				 		               break;
				case COL_ADD_COMMENT : value = element.isAddCommentExists();
				                       break;
				case COL_NO_TAX      : value = element.isNoTaxExists();
			    		               break;
				default              : throw new IllegalArgumentException(
					                        new StringBuffer(80)
						                       .append("Illegal argument; rowIndex: ")
						                       .append(rowIndex).append(", columnIndex: ")
						                       .append(columnIndex).append(".")
						                       .toString());
			}
		} 
		catch (ArrayIndexOutOfBoundsException _aiobe) {
			// Index errors go back to the caller without logging; every other failure, including
			// the default case's IllegalArgumentException, is logged and the cell shows "---".
			throw _aiobe;
		}
		catch (Exception e) {
			AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[NewDfTableModel#getValueAt]"
					+ AppBase.lineSeparator());
			AppBase.dumpSharedBuf();
		}
		return (value == null) ? EMPTY_STR : value;
	}

	// return number of raw
	public int getRowCount() {
		int size = 0;
		try {
			// With no set yet the table has zero rows, not an error.
			size = set.noe();
		} catch (NullPointerException _ne) {
			size = 0;
		}
		return size;
	}
	
	public String getColumnName(int column) {
		return COLUMN_NAMES[column];
	}

	/**
	 * NewDataFlowSetの行として、新しいデータ（NewDataFlowElm）を追加します。
	 * 
	 * @param elm NewDataFlowSetの行として追加するデータ
	 */
	public void addRow(NewDataFlowElm elm) {
		if (set == null) {
		    set = new NewDataFlowSet();
		}
		// Locks on the same set object as getElement, so a row read can't overlap the append.
		synchronized (set) {
			set.addElement(elm);
		}
		// The new row is the last one, e.g. a set holding 5 elements after the add gives row 4.
		final int row = set.noe() - 1; 
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				fireTableRowsInserted(row, row);
			}
		});
	}

	/**
	 * データ（NewDataFlowElm）のうち、
	 * 引数にて指定された行に位置するものをNewDataFlowSetから削除します。
	 * 
	 * @param row 行番号
	 */
	public NewDataFlowElm removeRow(int row) {
		final NewDataFlowElm element = getElement(row);
		// Captures the current set so the queued task can tell whether setNewData has since
		// replaced it; if so the removal is dropped.
		final NewDataFlowSet current = set;
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				if (current != set) {
					return;
				}
				// Finds the element by identity rather than by the old row number, because other
				// queued adds or removals may have moved it.
				int index = -1;
				synchronized (current) {
					for (int i = 0; i < current.noe(); i++) {
						if (current.getElement(i) == element) {
							index = i;
							break;
						}
					}
					if (index < 0) {
						return;
					}
					current.disposeOfElementAt(index);
				}
				fireTableRowsDeleted(index, index);
			}
		});
		// The element is returned straight away, while its removal from the set happens later on
		// the event thread.
		return element;
	}

	/**
	 * NewDataFlowSetを、引数にて渡されるもので置き換えます。
	 */
	public void setNewData(NewDataFlowSet set) {
		// The reference is swapped at once; only the table event waits for the event thread.
		this.set = set;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    fireTableDataChanged();
			    AppBase.throwMessage("[NewDfTableModel#setNewData]GUI update end.");
			}
		});
	}

	/**
	 * 引数にて渡された行に位置するデータ（NewDataFlowElm）を、 NewDataFlowSetから取得して値を返します。
	 * ＊NewDataFlowSetがnullだった場合、IllegalStateExceptionをthrowします。
	 */
	public NewDataFlowElm getElement(int row) {
		try {
			synchronized (set) {
				return (NewDataFlowElm) set.getElement(row);
			}
		} catch (NullPointerException _ne) {
			throw new IllegalStateException("I don't have NewDataFlowSet.");
		}
	}

	/**
	 * Returns the type for the column.
	 * 
	 * @param columnIndex the column index
	 * @return column type
	 */
	public Class getColumnClass(int columnIndex) {
		return COL_TYPES[columnIndex];
	}
	
	/**
	 *  format to (yyyy-MM-dd)
	 */
	private String convertToString(
			Datetime time) {
		String date = null;
		try {
		    // A null Datetime raises NullPointerException and yields null, which getValueAt then
		    // shows as "---".
		    date = dateFormatter.format(time.toTimestamp());
		} catch (NullPointerException _ne) {
			date = null;
		}
		return date;
	}


	/**
	 * check if the record still exists in the DB<br>
	 * (it may have been deleted by other users)
	 * 
	 * @return true if the record is found
	 */
	private boolean isExists(NewDataFlowElm element) {
		boolean isExists = false;
		// Re-reads the row by primary key through a fresh element; invoke() reports whether the
		// record was found.
		NewDataFlowElm tmpElement = 
			new NewDataFlowElm(element.getConnector(), element.getPrimaryKey());
		isExists = tmpElement.invoke();
		if (!isExists) {
			String[] msg = new String[2];
			msg[0] = "This record was deleted by other user. Please reflect from DB.";
			msg[1] = "Sub ID: " + element.getSubName();
			AppBase.throwWarning(
					new StringBuffer(80).append(msg[0]).append(msg[1]).toString());
			// The two-element array is shown as two separate lines in the dialog.
			JOptionPane.showMessageDialog(MainFrame.getFrame(), 
					msg, "WARNING", JOptionPane.WARNING_MESSAGE);
		}
		return isExists;
	}

}
