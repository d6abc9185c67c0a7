/*
 * Shows a sortable table of data-flow records and lets the user add, delete, review and annotate
 * them. Adding and deleting run on worker threads built from inner classes, which share this
 * panel's connector, sorter and transaction board with the event handlers. Table selections are
 * turned from view rows into model rows before any handler reads records from the NewDfTableModel
 * behind the sorter. Starting an edit first claims the selected records for the connected user,
 * then hands their sub names to the main frame. Double-clicking one row opens a single detail
 * dialog that every panel shares.
 */
package tsunami.new_dataflow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.GroupsSet;
import tsunami.dblib.IConnector;
import tsunami.dblib.new_dataflow.NewDataFlowElm;
import tsunami.main.MainFrame;
import tsunami.ui.ITsunamiUI;
import tsunami.ui.swing.DefaultTsunamiUIPanel;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;

/**
 * Holds the table, group-name field and buttons, and reacts to the enabled or running state
 * through setEnabled and setRunning.
 */
public class PnlNewDataFlow extends DefaultTsunamiUIPanel implements ILevelInfo {
	private JScrollPane scrPaneNewDfSummary = new JScrollPane();
	private JButton btnDeleteRecord = new JButton();
	private JButton btnAddRecord = new JButton();
	private JButton btnStartEdit = new JButton();
	private JLabel lblGroupName = new JLabel();
	private JTextField tedGroupName = new JTextField();
	private TitledBorder titledBorder;
	private JTable tblNewDfSummary = new JTable();
	private GridBagLayout gblayout_Main = new GridBagLayout();
	private TableSorter		sorter;
	/**
	 * The data model wrapped by the sorter; handlers reach it through sorter.getModel().
	 */
	private NewDfTableModel	tmNewDf;
	private IConnector	connector;

	private TransactionBoard	xBoard;
	private TransactionEvent	xEvent;
	/**
	 * Created once in the static block and reused by every instance of this panel.
	 */
	private static DataflowInfoDialog Dataflowinfodialog = null;

	/**
	 * Any failure during construction is logged as fatal instead of being thrown, so the panel can
	 * still come up only partly set up.
	 */
	public PnlNewDataFlow() {
		try {
			tmNewDf	= new NewDfTableModel();
			connector	= MainFrame.getConnector();
			jbInit();
			// The later setSelectionMode call replaces this one, so multiple-interval selection is
			// the mode in effect.
			tblNewDfSummary.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			tblNewDfSummary.getTableHeader().setResizingAllowed( true );
			tblNewDfSummary.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
			tblNewDfSummary.setDefaultRenderer( String.class, textRenderer );
			TableColumnModel mdlTableColumn = tblNewDfSummary.getColumnModel();
			// Takes a width from COL_SIZE for each column by position, so COL_SIZE needs at least
			// one entry per column.
			for( int i = 0; i < mdlTableColumn.getColumnCount(); i++ )
				mdlTableColumn.getColumn( i ).setPreferredWidth( NewDfTableModel.COL_SIZE[i] );
			
			initTransaction();
		} catch( Exception e ) {
			AppBase.addStackTrace( e, ILevelInfo.LV_FATAL,
				"[PnlNewDataFlow#constructor]"+AppBase.lineSeparator()  );
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * One center-aligned renderer for String cells, shared by every instance.
	 */
	private static final DefaultTableCellRenderer textRenderer = new DefaultTableCellRenderer();
	static {
			Dataflowinfodialog =  new  DataflowInfoDialog();
			Dataflowinfodialog.setTitle("Data-Flow Management");
			Dataflowinfodialog.setLocation(300,100);
			Dataflowinfodialog.setSize(600,630);
			textRenderer.setHorizontalAlignment( JLabel.CENTER );
	}

	/**
	 * Wraps the model in a TableSorter so clicking a header sorts the rows. The table reads from
	 * the sorter, not from the model.
	 */
	private void jbInit() throws Exception {
		
		sorter			= new TableSorter( tmNewDf );
		sorter.addMouseListenerToHeaderInTable( tblNewDfSummary );
		this.titledBorder = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),"Data-Flow Information List");
		this.setLayout(gblayout_Main);
		btnDeleteRecord.setFont(new Font("Dialog", 1, 12));
		btnDeleteRecord.setText("Delete record");
		btnDeleteRecord.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnDeleteRecord_actionPerformed(e);
					}
				});
		btnAddRecord.setFont(new Font("Dialog", 1, 12));
		btnAddRecord.setText("Add record");
		btnAddRecord.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnAddRecord_actionPerformed(e);
					}
				});
		btnStartEdit.setFont(new Font("Dialog", 1, 12));
		btnStartEdit.setMaximumSize(new Dimension(200, 27));
		btnStartEdit.setMinimumSize(new Dimension(200, 27));
		btnStartEdit.setPreferredSize(new Dimension(200, 27));
		btnStartEdit.setText("Start Review/Annotation");
		btnStartEdit.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnStartEdit_actionPerformed(e);
					}
				});
		lblGroupName.setFont(new Font("Dialog", 1, 12));
		lblGroupName.setText("Group Name");
		// Rechecks after every key release whether the Add button may be enabled.
		tedGroupName.addKeyListener(new java.awt.event.KeyAdapter() {
					public void keyReleased(KeyEvent e) {
						tedGroupName_keyReleased(e);
					}
				});
		this.setEnabled(true);
		this.setBorder(titledBorder);
		this.setMinimumSize(new Dimension(430, 200));
		this.setPreferredSize(new Dimension(430, 200));
		tblNewDfSummary.setModel(sorter);
		tblNewDfSummary.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(MouseEvent e) {
						tblNewDfSummary_mouseClicked(e);
					}
				});
		scrPaneNewDfSummary.setPreferredSize(new Dimension(460, 400));
		// Row 0 holds the table across four columns. Row 1 holds the label, the name field and
		// both record buttons. Row 2 holds the edit button across columns 1 and 2.
		this.add(scrPaneNewDfSummary,new GridBagConstraints(0, 0, 4, 1, 100.0, 100.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(5, 10, 10, 10), 0, 0));
		this.add(lblGroupName,new GridBagConstraints(0, 1, 1, 1, 100.0, 0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0, 10, 0, 2), 0, 0));
		this.add(tedGroupName,new GridBagConstraints(1, 1, 1, 1, 100.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(0, 2, 0, 2), 0, 0));
		this.add(btnAddRecord,new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 2, 0, 2), 0, 0));
		this.add(btnDeleteRecord,new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0, 2, 0, 10), 0, 0));
		this.add(btnStartEdit,new GridBagConstraints(1, 2, 2, 1, 1.0, 1.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		scrPaneNewDfSummary.getViewport().add(tblNewDfSummary, null);
	}

	private void initTransaction() {
		xBoard	= MainFrame.getTransactionBoard();
		
		// The id passed here is reused: worker threads and the edit handler post this event or its
		// clones to the board.
		xEvent	= new TransactionEvent( this, 102 );
	}

	/**
	 * Asks for confirmation, then clears the selection and passes the model row indexes to a
	 * DeleteRecordThread.
	 */
	private void btnDeleteRecord_actionPerformed(ActionEvent e) {
		try {
			AppBase.throwMessage( "[PnlNewDataFlow#btnDeleteRecord_actionPerformed]start." );
			int[] rowList = getSelectedRows();
			if( rowList.length > 0 ) {
				if( JOptionPane.showConfirmDialog(
					this, "Really Delete?", "WARNING",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE
				) == JOptionPane.YES_OPTION ) {
					tblNewDfSummary.clearSelection();
					startNewProcess( new DeleteRecordThread( this, connector, sorter, rowList ) );
				}
			} else
				JOptionPane.showMessageDialog( this, "No record selected.", "WARNING", JOptionPane.WARNING_MESSAGE );
		} catch ( Exception exc ) {
			AppBase.addStackTrace( exc, ILevelInfo.LV_FATAL,
				new StringBuffer(80)
					.append("[PnlNewDataFlow#btnDeleteRecord_actionPerformed]")
					.append(AppBase.lineSeparator())
					.toString()
			);
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * Starts a load thread and returns without waiting for it.
	 */
	protected void loadAllData() {
		try {
			AppBase.throwMessage( "[PnlNewDataFlow#loadAllData]start." );
			startNewProcess( new LoadAllNewDataFlowThread( this, connector, sorter ) );
		} catch( Exception e ) {
			AppBase.addStackTrace( e, ILevelInfo.LV_FATAL,
				"[PnlNewDataFlow#loadAllData]"+AppBase.lineSeparator()  );
			AppBase.dumpSharedBuf();
		}	
	}

	/**
	 * Same as loadAllData, but join blocks the caller until the load thread has finished.
	 */
	public void loadAllDataNow() {
		try {
			AppBase.throwMessage( "[PnlNewDataFlow#loadAllData]start." );
			LoadAllNewDataFlowThread t	= new LoadAllNewDataFlowThread( this, connector, sorter );
			startNewProcess( t );
			t.join();
		} catch( Exception e ) {
			AppBase.addStackTrace( e, ILevelInfo.LV_FATAL,
				"[PnlNewDataFlow#loadAllData]"+AppBase.lineSeparator()  );
			AppBase.dumpSharedBuf();
		}	
	}

	/**
	 * Clears the selection first, then lets AddNewRecordThread look up, check and append the group
	 * typed in the field.
	 */
	private void btnAddRecord_actionPerformed(ActionEvent e) {
		try {
			AppBase.throwMessage( "[PnlNewDataFlow#btnAddRecord_actionPerformed]start." );
			tblNewDfSummary.clearSelection();
			startNewProcess( new AddNewRecordThread( this, connector, sorter ) );
		} catch ( Exception exc ) {
			AppBase.addStackTrace( exc, ILevelInfo.LV_FATAL,
				new StringBuffer(80)
					.append("[PnlNewDataFlow#btnAddRecord_actionPerformed]")
					.append(AppBase.lineSeparator())
					.toString()
			);
			AppBase.dumpSharedBuf();
		}
	}

	private void tedGroupName_keyReleased(KeyEvent e) {
		try {
			checkTedGroupName();
		} catch( Exception exc ) {
			AppBase.addStackTrace( exc, ILevelInfo.LV_FATAL,
				"[PnlNewDataFlow#tedGroupName_keyTyped]"+AppBase.lineSeparator() );
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * Posts clone 1 of the event before assignRecords and clone 2 after it in a finally block, so
	 * the second post happens even if assigning throws. Only when every record was claimed does it
	 * collect the sub names, one per line, and open the main frame's search for editing.
	 */
	private void btnStartEdit_actionPerformed(ActionEvent e) {
		try {
			
			AppBase.throwMessage( "[PnlNewDataFlow#btnStartEdit_actionPerformed]start." );
			
			int[] rowList	= getSelectedRows();
			if( rowList.length > 0 ) {
				boolean isReadyForTrans	= false;
				try {
					xBoard.postTransaction( xEvent.clone( 1 ) );
					isReadyForTrans	= assignRecords( rowList );
				} finally {
					xBoard.postTransaction( xEvent.clone( 2 ) );
				}
				if( isReadyForTrans ) {
					StringBuffer subNameList = new StringBuffer();
					// The sub-name list is read by model index, because getSelectedRows has
					// already translated the view rows.
					NewDfTableModel model	= (NewDfTableModel)sorter.getModel();
					for( int i = 0; i < rowList.length; i++ ) {
						subNameList
							.append( model.getElement( rowList[i] ).getSubName() )
							.append( AppBase.lineSeparator() );
					}
					tblNewDfSummary.clearSelection();
					( (MainFrame)SwingUtilities.getRoot( this ) ).showSearchforEditing( subNameList.toString() );
				}
					
			} else
				JOptionPane.showMessageDialog( this, "No record selected.", "WARNING", JOptionPane.WARNING_MESSAGE );

			AppBase.throwMessage( "[PnlNewDataFlow#btnStartEdit_actionPerformed]end." );
			AppBase.dumpSharedBuf();
		} catch ( Exception exc ) {
			AppBase.addStackTrace( exc, ILevelInfo.LV_FATAL,
				new StringBuffer(80)
					.append("[PnlNewDataFlow#btnStartEdit_actionPerformed]")
					.append(AppBase.lineSeparator())
					.toString()
			);
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * Besides the panel itself, this switches the Delete and Start buttons and works out the Add
	 * button state again, so Add stays off whenever the panel is disabled.
	 */
	public void setEnabled( boolean proc ) {
		super.setEnabled( proc );
		this.btnDeleteRecord.setEnabled( proc );
		this.btnStartEdit.setEnabled( proc );
		checkTedGroupName();
	}

	/**
	 * Shows the wait cursor and disables the panel while a process runs. Clearing the flag
	 * restores both.
	 */
	public void setRunning( boolean proc ) {
		this.setCursor( Cursor.getPredefinedCursor( proc ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR ) );
		this.setEnabled( !proc );
	}

	/**
	 * Add is enabled only when the field holds at least one character and the panel is enabled. If
	 * a NullPointerException occurs, Add is disabled.
	 */
	private void checkTedGroupName() {
		try {
			if( tedGroupName.getText().length() > 0 )
				btnAddRecord.setEnabled( isEnabled() );
			else
				btnAddRecord.setEnabled( false );
		} catch( NullPointerException e ) {
			btnAddRecord.setEnabled( false );
		}
	}

	/**
	 * Maps each selected view row to its model row through the sorter. For example, if sorting
	 * shows model row 3 at view row 0, selecting the top row returns [3]. An empty selection gives
	 * an empty array.
	 */
	private int[] getSelectedRows() {
		int[] rowList		= tblNewDfSummary.getSelectedRows();
		int[] returnList	= new int[ rowList.length ];
		
		for( int i = 0; i < returnList.length; i++ ) {
			returnList[i] = sorter.getTableModelRowNum( rowList[i] );
		}

		return returnList;
	}

	/**
	 * Returns true only when every selected record ends up assigned or already held by the current
	 * user. First it gathers records charged to another user and asks whether to overwrite. Then
	 * it frees those records, and then it assigns each record whose charge is empty at that point.
	 * Each loop stops at the first failure because result is part of its condition.
	 */
	private boolean assignRecords( int[] rowList ) {
		boolean result				= true;

		NewDfTableModel	model		= (NewDfTableModel)sorter.getModel();
		
		NewDataFlowElm[]	chargedSubList= new NewDataFlowElm[ rowList.length ];
		int									chargedSubCnt	= 0;
		
		// three header lines followed by the names of records assigned to other users
		String[]	message	= new String[ rowList.length + 3 ];
		message[0]	= "Including already assigned record(s).";
		message[1]	= "Really overwrite?";
		message[2]	= "";
		
		// The connection's USER property is compared with each record's charge to tell the current
		// user's records from others'.
		String	user	= connector.getConnectionProperty().getProperty( "USER" );
		for( int i = 0; i < rowList.length; i++ ) {
			NewDataFlowElm elm = model.getElement( rowList[i] );
			
			String	charge	= elm.getCharge();
			// Records with an empty charge, or charged to the current user, are not listed and not
			// freed.
			if( charge != null && charge.length() > 0 && !charge.equals( user ) ) {
				message[ chargedSubCnt + 3 ]			= elm.getSubName();
				chargedSubList[chargedSubCnt++]			= elm;
			}
		}
		
		if( chargedSubCnt > 0 ) {
			// Only OK goes on; Cancel and closing the dialog (CLOSED_OPTION) abort.
			if( JOptionPane.showConfirmDialog( this, message, "WARNING", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE ) != JOptionPane.OK_OPTION )
				result	= false;
		}

		// Runs only after OK, or when no record was charged to someone else. The first record that
		// cannot be freed stops the loop.
		for( int i = 0; result && i < chargedSubCnt; i++ ) {
			if( !chargedSubList[i].freeRecord() ) {
				JOptionPane.showMessageDialog( this, chargedSubList[i].getSubName() + " cannot free.", "ERROR", JOptionPane.ERROR_MESSAGE );
				result	= false;
			}
		}
		
		// Reads the charge again, so records already held by the current user are skipped. A
		// failed assignment is reported as a conflict when getStatus is true and as an error
		// otherwise.
		for( int i = 0; result && i < rowList.length; i++ ) {
			NewDataFlowElm	elm	= model.getElement( rowList[i] );
			if( elm.getCharge() == null || elm.getCharge().length() == 0 ) {
				if( !elm.assignRecord() ) {
					if( elm.getStatus() ) {
						JOptionPane.showMessageDialog( this, "Already assigned by user \"" + elm.getCharge() + "\" (" + elm.getSubName() + ").\n", "WARNING", JOptionPane.WARNING_MESSAGE );
						AppBase.throwWarning( "[NewDataflowPane:assignRows()] already assigned by user " + elm.getCharge() + " subId = " + elm.getSubName() );
						AppBase.dumpSharedBuf();
						result	= false;
					} else {
						JOptionPane.showMessageDialog( this, "Assign failed.\nPlease call developer.", "ERROR", JOptionPane.ERROR_MESSAGE );
						AppBase.throwError( "[NewDataflowPane:assignRows()] assignRecord() returns false and elm.getStatus() returns false, subId = "+elm.getSubName() );
						AppBase.dumpSharedBuf();
						result = false;
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Acts only on a double click while the panel is enabled. After the shared dialog's show call
	 * returns, the handler marks the row as updated so the table redraws it from the element.
	 */
	private void tblNewDfSummary_mouseClicked(MouseEvent e) {
		try {
			AppBase.throwMessage( "[PnlNewDataFlow#tblNewDfSummary_mouseClicked]start." );
			if( e.getClickCount() == 2 && this.isEnabled() ) {
				int[] rowList = getSelectedRows();
				if( rowList.length == 1 ) {
					NewDfTableModel model	= (NewDfTableModel)sorter.getModel();
					NewDataFlowElm	elm		= model.getElement( rowList[0] );
					Dataflowinfodialog.show(elm);
					model.fireTableRowsUpdated( rowList[0], rowList[0] );
				} else
					JOptionPane.showMessageDialog( this, "Please select only one row." );
			}
			AppBase.throwMessage( "[PnlNewDataFlow#tblNewDfSummary_mouseClicked]end." );
		} catch( Exception exc ) {
			AppBase.addStackTrace( exc, ILevelInfo.LV_FATAL,
				new StringBuffer(80)
					.append("[PnlNewDataFlow#tblNewDfSummary_mouseClicked]")
					.append(AppBase.lineSeparator())
					.toString()
			);
			AppBase.dumpSharedBuf();
		}
	}

	/**
	 * Deletes the given model rows on a worker thread and reports progress. It passes the panel's
	 * own event object, not a clone, to its superclass.
	 */
	private class DeleteRecordThread extends EventProcessThreadEx {
		private static final String	ERR_HEADER		= "[PnlNewDataFlow.DeleteRecordThread#run]";
		private static final String START_PROCESS	= "[PnlNewDataFlow.DeleteRecordThread#run]start.";
		private static final String END_PROCESS		= "[PnlNewDataFlow.DeleteRecordThread#run]end.";
		private static final String STOPPED_PROCESS	= "[PnlNewDataFlow.DeleteRecordThread#run]stopped by user.";

		private IConnector	connector;
		private TableSorter	sorter;
		private int[]		selected;
		
		public DeleteRecordThread(ITsunamiUI owner, IConnector connector, TableSorter sorter, int[] selected) {
			super(owner, PnlNewDataFlow.this.xBoard, PnlNewDataFlow.this.xEvent);
			this.connector = connector;
			this.sorter		= sorter;
			this.selected	= selected;
		}
		
		/**
		 * Sorts the indexes and removes from the highest down, so each removal leaves the lower
		 * indexes valid. For {2, 5}, row 5 goes first; removing row 2 first would move the old row
		 * 6 into index 5. The counter i ends at deleted + 1, so a finished run gives i = length +
		 * 1 and logs end. With 3 rows and a cancel after one deletion, i = 2 and the run logs
		 * stopped.
		 */
		public void realRun() {
			try {
				makeProgressMonitor( "Newdata-Flow list", "Deleting", 0, selected.length );
				AppBase.throwMessage( START_PROCESS );
				Arrays.sort( selected );
				int i = 1;
				for( int j = selected.length - 1; !isCanceled() && j >= 0; i++, j-- ) {	//	Delete records from the lower
					NewDfTableModel model	= (NewDfTableModel)sorter.getModel();
					// removeRow returns the removed element, and delete is then called on it.
					model.removeRow( selected[j] ).delete();
					setProgress( i );
					// Gives other threads a turn between deletions so the progress monitor can
					// update.
					yield();
				}
				AppBase.throwMessage( i <= selected.length ? STOPPED_PROCESS : END_PROCESS );
				AppBase.dumpSharedBuf();
			} catch( Exception e ) {
				AppBase.addStackTrace( e, ILevelInfo.LV_FATAL, ERR_HEADER + AppBase.lineSeparator() );
				AppBase.dumpSharedBuf();
			}
		}
	}

	/**
	 * Looks up the typed group, lets the user pick one match, and appends it as a new record if no
	 * row already has that sub name. Unlike the delete thread, it gets a clone of the panel's
	 * event.
	 */
	private class AddNewRecordThread extends EventProcessThreadEx {
		private static final String ERR_HEADER		= "[PnlNewDataFlow.AddNewRecordThread#run]";
		private static final String START_PROCESS	= "[PnlNewDataFlow.AddNewRecordThread#run]start.";
		private static final String END_PROCESS		= "[PnlNewDataFlow.AddNewRecordThread#run]end.";
		private static final String STOPPED_PROCESS	= "[PnlNewDataFlow.AddNewRecordThread#run]stopped by user.";
		
		private IConnector	connector;
		private TableSorter	sorter;

		public AddNewRecordThread(ITsunamiUI owner, IConnector connector, TableSorter sorter) {
			super(owner, PnlNewDataFlow.this.xBoard, (TransactionEvent)PnlNewDataFlow.this.xEvent.clone() );
			this.connector	= connector;
			this.sorter		= sorter;
		}
		
		public void realRun() {
			try {
				AppBase.throwMessage( START_PROCESS );
				
				// get group
				String groupName			= tedGroupName.getText().trim();
				// The name in the field is used as the search key. When no group matches, an error
				// is shown and the thread ends.
				GroupsSet groupSet		= new GroupsSet( connector, groupName, null, null, null );
				if( groupSet.noe() == 0 ) {
					JOptionPane.showMessageDialog((Component) owner, "No Such a Group Name.", "ERROR", JOptionPane.ERROR_MESSAGE );
					afterRun();
					return;
				}
				SrchGroupDialog groupNameSelector	= new SrchGroupDialog( groupSet );
				Dimension size	= Toolkit.getDefaultToolkit().getScreenSize();
				Dimension dlgSize	= groupNameSelector.getSize();
				// Limits the dialog size to the screen size, then centers it. For a 1280x1024
				// screen and a 600x1100 dialog, the height becomes 1024 and the location is (340,
				// 0).
				if( dlgSize.height > size.height )
					dlgSize.height = size.height;
				if( dlgSize.width > size.width )
					dlgSize.width = size.width;

				groupNameSelector.setLocation( ( size.width - dlgSize.width ) / 2, ( size.height - dlgSize.height ) / 2 );
				// show dialog
				String	groupNameSelected			= groupNameSelector.showDialog();
				if( groupNameSelected == null ) {
					afterRun();
					return;
				}
				int max = sorter.getRowCount();
				int iCnt = 0;
				makeProgressMonitor( "Newdata-Flow list", "Duplicate checking", 0, max );
				NewDfTableModel model	= (NewDfTableModel)sorter.getModel();
				// Looks for the chosen name among existing rows. A match breaks the loop with iCnt
				// below max, which skips the add step. An empty table gives max = 0, so the loop
				// does not run and the add step goes ahead.
				while( !isCanceled() && iCnt < max ) {
					if( groupNameSelected.equals( model.getElement( iCnt ).getSubName() ) ) {
						JOptionPane.showMessageDialog( (Component)owner, "Group Name is duplicated.", "ERROR", JOptionPane.ERROR_MESSAGE );
						removeProgressMonitor();
						break;
					}
					setProgress( ++iCnt );
				}
				// Adds only when the scan finished without a duplicate and without a cancel.
				if( !isCanceled() && iCnt >= max ) {
					NewDataFlowElm elm	= new NewDataFlowElm( connector );
					elm.setSubName( groupNameSelected );
					// exuviate decides whether the element can be added. When it returns false,
					// the record is not added and the name is reported as missing from the
					// database.
					if( elm.exuviate() ) {
						// The field is cleared through invokeLater because this code runs on the
						// worker thread, not the event dispatch thread.
						SwingUtilities.invokeLater(
							new Runnable() { public final void run() { tedGroupName.setText( "" ); } }
						);
						( (NewDfTableModel)sorter.getModel() ).addRow( elm );
						// The sorter's indexes are rebuilt after the row is added so that the sort
						// covers the new row.
						sorter.reallocateIndexes();
						sorter.sort( this );
					} else {
						String	errMsg	= groupNameSelected + " doesn't exist in database.";
						JOptionPane.showMessageDialog( (Component)owner, errMsg , "ERROR", JOptionPane.ERROR_MESSAGE );
						AppBase.throwError( new StringBuffer(80).append("[PnlNewDataFlow.AddNewRecordThread#run]").append( errMsg ).append( ", but it existed when I searched." ).toString() );
					}
				}
				afterRun();
			} catch( Exception e ) {
				AppBase.addStackTrace( e, ILevelInfo.LV_FATAL, ERR_HEADER + AppBase.lineSeparator() );
				AppBase.dumpSharedBuf();
			}
		}

		/**
		 * Logs a stopped or ended message, depending on whether the user cancelled, and flushes
		 * the log buffer.
		 */
		private void afterRun() {
			AppBase.throwMessage( isCanceled() ? STOPPED_PROCESS : END_PROCESS );
			AppBase.dumpSharedBuf();
		}
	}
}
