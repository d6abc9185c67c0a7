/*
 * Swing table UI delegate for the submitter/reference table: left presses select individual cells
 * in any column, and double clicks open a detail dialog chosen by column title. A press runs the
 * base handler, then updateTableSelectionModel on the table's per-column TableSelectionModel, and
 * then rebuilds the shared vecSelCol list of columns that hold any selected cell. A double click
 * reads the row's reference, submitter or entry from SubmitterPanel's static table model and opens
 * a centred reference, contact person, submitter or sub-contact dialog. Both handlers stop early
 * while SubmitterPanel.isTableClickDisabled is set.
 */
package tsunami.annotation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;

import tsunami.dblib.EntryElm;
import tsunami.dblib.OwnerElm;
import tsunami.dblib.ReferenceElm;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

public class SubmitterPanelUI extends BasicTableUI {

	/**
	 * Static and shared by all instances; after each accepted press it lists the Integer view
	 * indexes of the columns with at least one selected cell, e.g. selected cells (0,2) and (3,5)
	 * give [2, 5].
	 */
	static Vector vecSelCol = new Vector();

	/**
	 * Factory Swing uses to create the delegate; it returns a new instance each time, whatever the
	 * component.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new SubmitterPanelUI();
	}
	
	/**
	 * Routes the table's mouse events to the handler below in place of the BasicTableUI default.
	 */
	protected MouseInputListener createMouseInputListener() {
		return new AnySelectionMouseInputHandler();
	}

	/**
	 * Each override lets the base handler run first and then adds this panel's selection and
	 * dialog behaviour.
	 */
	public class AnySelectionMouseInputHandler extends MouseInputHandler {
		public void mousePressed(MouseEvent e)
		{
			super.mousePressed(e);

			if(!SwingUtilities.isLeftMouseButton(e)) return;
			if(SubmitterPanel.isTableClickDisabled) return;

			Point origin = e.getPoint();
			int row = getTable().rowAtPoint(origin);
			int column = getTable().columnAtPoint(origin);

			// Both are -1 when the press lands outside the cell area.
			if (column == -1 || row == -1) return;

			// A blank or null cell in SubmitterPanel.tblEntryList ends the press before any custom
			// selection change.
			if("".equals(SubmitterPanel.tblEntryList.getValueAt(row, column)) ||
				 SubmitterPanel.tblEntryList.getValueAt(row, column) == null){
				return;
			}

			TableCellEditor tableCellEditor = getTable().getCellEditor();
			// With an active editor that refuses selection, the selection is not changed, though
			// the column list is still rebuilt.
			if (tableCellEditor == null || tableCellEditor.shouldSelectCell(e)) 
			{
				getTable().requestFocus();
				updateTableSelectionModel(row, column, e.isControlDown(), e.isShiftDown());
				if (e.isShiftDown())
					getTable().repaint();
			}
			SubmitterPanelTable sbmtTable = (SubmitterPanelTable)getTable();
			sbmtTable.getTableSelectionModel();

			int kouR = sbmtTable.getRowCount();
			int kouC = sbmtTable.getColumnCount();
			int kouCellSelected = 0;
			// For each view column, counts its selected cells and keeps vecSelCol in step: present
			// when the count is above zero, absent when it is zero; the counter restarts at 0 for
			// the next column.
			for(int colIndex =0; colIndex<kouC; colIndex++){
				for(int rowIndex =0; rowIndex<kouR; rowIndex++){
					if( sbmtTable.isCellSelected(rowIndex,colIndex) ){
						kouCellSelected++;
					}
				}
				Integer selColIndex = new Integer(colIndex);
				if( kouCellSelected > 0 ){
					if( vecSelCol.contains(selColIndex) == false ){
						vecSelCol.addElement(selColIndex);
					}else{
						// already add no action
					}
				}else{
					if( vecSelCol.contains(selColIndex) ){
						vecSelCol.removeElement(selColIndex);
					}else{
						// not add no action
					}
				}
				kouCellSelected = 0;
			}

		}

		public void mouseClicked(MouseEvent e)
		{
			super.mouseClicked(e);
			if(SubmitterPanel.isTableClickDisabled) return;
			int clickCount = e.getClickCount();
			SubmitterPanelTable sbmtTable = (SubmitterPanelTable)getTable();
			sbmtTable.getTableSelectionModel();
			Point origin = e.getPoint();
			int row = sbmtTable.rowAtPoint(origin);
			int column = sbmtTable.columnAtPoint(origin);

			// No Data Cell
			if("".equals(SubmitterPanel.tblEntryList.getValueAt(row, column))) return;

			try{
				// The dialog branches below run only on a double click; they use the title of the
				// selected column, not of the clicked one.
				if(clickCount == 2){
					String columnTitle = "";
					columnTitle = sbmtTable.getColumnName(sbmtTable.getSelectedColumn());
					// A title of "Primary REFERENCE", or one whose first four characters are
					// "Cite", opens the reference dialog; the branches are tried in order and the
					// first match returns.
					if("Primary REFERENCE".equals(columnTitle) ||
						 "Cite".equals(columnTitle.substring(0, 4))
					){
						ReferenceElm sbmtTableRowElm;
						QryReferenceDialog qryRefDlg;
						// The reference is looked up by row and column title, and no dialog opens
						// when it is null, its status is false, or it is detached.
						sbmtTableRowElm = SubmitterPanel.sbmtTableModel.getRowReferenceElm(row, columnTitle);
						if(sbmtTableRowElm == null) return;
						if(false == sbmtTableRowElm.getStatus()) return;
						if(sbmtTableRowElm.isDetached()) return;
						EntryElm entryElm = (EntryElm)SubmitterPanel.sbmtTableModel.getRowEntrySet(row).getElement(0);
						String windowTitle = (String)sbmtTable.getValueAt(row, column);
						// The reference dialog receives the entry's AcId rather than the entry
						// itself.
						qryRefDlg = new QryReferenceDialog(SubmitterPanel.connector, sbmtTableRowElm, entryElm.getAcId(), windowTitle);
						setDialogLocation(qryRefDlg);
						qryRefDlg.setVisible(true);

						return;
					}
					if("Contact Person".equals(columnTitle)){
						QryContPrsnDialog qryContPrsnDlg;
						ReferenceElm sbmtTableRowElm;
						sbmtTableRowElm = SubmitterPanel.sbmtTableModel.getRowSubmitterElm(row);
						// Owner id 0 or a detached owner means no contact person to show.
						if(0L == sbmtTableRowElm.getOwId()) return;
						OwnerElm ownerElm = sbmtTableRowElm.getOwner();
						if(ownerElm.isDetached()) return;
						EntryElm entryElm = (EntryElm)SubmitterPanel.sbmtTableModel.getRowEntrySet(row).getElement(0);
						String windowTitle = (String)sbmtTable.getValueAt(row, column);
						qryContPrsnDlg = new QryContPrsnDialog(SubmitterPanel.connector, ownerElm, entryElm, windowTitle);
						setDialogLocation(qryContPrsnDlg);
						qryContPrsnDlg.setVisible(true);
						return;
					}
					if("SUBMITTER".equals(columnTitle)){
						ReferenceElm sbmtTableRowElm;
						QrySubmitDialog qrySubmitDlg;
						// Unlike the other branches, this one opens the submitter dialog without
						// checking the row's element.
						sbmtTableRowElm = SubmitterPanel.sbmtTableModel.getRowSubmitterElm(row);
						String windowTitle = (String)sbmtTable.getValueAt(row, column);
						qrySubmitDlg = new QrySubmitDialog(SubmitterPanel.connector, sbmtTableRowElm, windowTitle);
						setDialogLocation(qrySubmitDlg);
						qrySubmitDlg.setVisible(true);
						return;
					}
					if("Sub Contact Person".equals(columnTitle)){
						QrySubContDialog qrySubContDlg;
						EntryElm entryElm = (EntryElm)SubmitterPanel.sbmtTableModel.getRowEntrySet(row).getElement(0);
						// No dialog opens when noe() reports zero sub contacts for the row's first
						// entry.
						if( entryElm.getEntSubContacts().noe() == 0 ) return;
						String windowTitle = (String)sbmtTable.getValueAt(row, column);
						qrySubContDlg = new QrySubContDialog(windowTitle, entryElm);
						// The same centring as setDialogLocation, done inline for this dialog.
						Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
						Dimension frameSize = qrySubContDlg.getSize();
						if(frameSize.height > screenSize.height){
							frameSize.height = screenSize.height;
						}

						if(frameSize.width > screenSize.width){
							frameSize.width = screenSize.width;
						}
						int locX = (screenSize.width - frameSize.width) / 2;
						int locY = (screenSize.height - frameSize.height) / 2;
						qrySubContDlg.setLocation(locX, locY);
						qrySubContDlg.setVisible(true);
						return;
					}
				}

			}catch(ArrayIndexOutOfBoundsException aioobe){
				// An ArrayIndexOutOfBoundsException in any double-click branch is turned into an
				// AppBase warning, and the click is ignored.
				AppBase.throwWarning("<SubmitterPanelUI : mouseClicked> cannot get Selected row." + System.getProperty("line.separator") + "Although it is not a serious error, it is coped with, if, so that it may occur frequently.");
				return;
			}
		}
	}

	/**
	 * Turns one click into a TableSelectionModel change for the model column. Ctrl removes a
	 * selected cell, or else adds the anchor-to-row interval or the single cell. Shift alone
	 * checks every view cell from the lower of anchor and row up to the higher, excluding the
	 * higher; e.g. row 1 with anchor 4 checks rows 1 to 3, and one null or blank cell brings up an
	 * error dialog with the selection left as is. A plain press clears everything and selects just
	 * this cell.
	 */
	protected void updateTableSelectionModel(int row, int column, boolean toggle, boolean extend) {
		SubmitterPanelTable sbmtTable = (SubmitterPanelTable)getTable();
		int modelColumn = sbmtTable.convertColumnIndexToModel(column);
		TableSelectionModel selectionModel = sbmtTable.getTableSelectionModel();
		// -1 here means the column has no anchor, so Shift without Ctrl is handled as a plain
		// press.
		int anchor = selectionModel.getListSelectionModelAt(modelColumn).getAnchorSelectionIndex();
		if (toggle) {
			if (selectionModel.isSelected(row, modelColumn))
				selectionModel.removeSelection(row, modelColumn);
			else if (extend && anchor != -1)
				selectionModel.addSelectionInterval(anchor, row, modelColumn);
			else
				selectionModel.addSelection(row, modelColumn);
		} else if (extend && anchor != -1) {
			if(anchor < row){
				int searchRow;
				for(searchRow=anchor; searchRow < row; searchRow++){
					if(
						getTable().getValueAt(searchRow,(column)) == null ||
						getTable().getValueAt(searchRow, (column)).equals("")
					){
						break;
					}
				}
				if (searchRow < row){
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"ERROR : No data cell cannot select.", "", JOptionPane.ERROR_MESSAGE);
				}else{
					selectionModel.setSelectionInterval(anchor, row, modelColumn);
				}
			}else{
				int searchRow;
				for(searchRow=row; searchRow < anchor; searchRow++){
					if(
						getTable().getValueAt(searchRow,(column)) == null ||
						getTable().getValueAt(searchRow, (column)).equals("")
					){
						break;
					}
				}
				if (searchRow < anchor){
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"ERROR : No data cell cannot select.", "", JOptionPane.ERROR_MESSAGE);
				}else{
					selectionModel.setSelectionInterval(anchor, row, modelColumn);
				}
			}
		}else {
			selectionModel.clearSelection();
			selectionModel.setSelection(row, modelColumn);
			getTable().repaint();
		}
	}

	protected JTable getTable() {
		return table;
	}

	/**
	 * Places the dialog in the middle of the screen, treating a side larger than the screen as
	 * equal to it; e.g. 600x400 on 1280x1024 gives (340, 312). Only the location changes.
	 */
	private void setDialogLocation(JDialog dlg){
		Dimension screenSize = null;
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = dlg.getSize();

		if(frameSize.height > screenSize.height){
			frameSize.height = screenSize.height;
		}

		if(frameSize.width > screenSize.width){
			frameSize.width = screenSize.width;
		}

		int locX = (screenSize.width - frameSize.width) / 2;
		int locY = (screenSize.height - frameSize.height) / 2;
		dlg.setLocation(locX, locY);
	}


	public SubmitterPanelUI() {
		super();
	}
}
