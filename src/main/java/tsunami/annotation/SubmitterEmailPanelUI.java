/*
 * Swing table UI delegate that replaces the default mouse handling of the submitter e-mail table
 * with cell-level selection in the first column and a double-click dialog for contact persons. A
 * left press first runs through the base handler. It then goes through updateTableSelectionModel,
 * which edits the table's per-column TableSelectionModel. Finally it refreshes the shared
 * vecSelCol list of columns that hold any selected cell. A double click in a column titled
 * "Contact Person" looks up the row's owner and entry through SubmitterEmailPanel's static model
 * and opens a centred QryContPrsnDialog. Both handlers do nothing further while
 * SubmitterEmailPanel.isTableClickDisabled is set.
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

public class SubmitterEmailPanelUI extends BasicTableUI {
	
	/**
	 * Static, so every instance of this UI shares it; after each accepted left press it holds the
	 * Integer view indexes of the columns that contain at least one selected cell, e.g. selected
	 * cells (1,0) and (4,0) leave it as [0].
	 */
	static Vector vecSelCol = new Vector();

	/**
	 * Swing calls this factory to build the delegate; it returns a new instance on each call and
	 * does not use the component.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new SubmitterEmailPanelUI();
	}
	
	/**
	 * BasicTableUI installs the listener returned here, so table mouse events reach
	 * AnySelectionMouseInputHandler instead of the default handler.
	 */
	protected MouseInputListener createMouseInputListener() {
		return new AnySelectionMouseInputHandler();
	}

	/**
	 * Each method calls the base handler first and then applies this panel's own selection and
	 * dialog rules on top.
	 */
	public class AnySelectionMouseInputHandler extends MouseInputHandler {
		public void mousePressed(MouseEvent e)
		{
			super.mousePressed(e);
			if(!SwingUtilities.isLeftMouseButton(e)) return;
			// Tested after super, so the base handler has already acted on the press even when
			// custom handling is disabled.
			if(SubmitterEmailPanel.isTableClickDisabled) return;

			Point origin = e.getPoint();
			int row = getTable().rowAtPoint(origin);
			int column = getTable().columnAtPoint(origin);

			// rowAtPoint and columnAtPoint give -1 when the point is outside the cells, e.g. below
			// the last row.
			if (column == -1 || row == -1) return;

			// only the first column can be selected
			if (column != 0) return;

			// Blank or null cells can never be selected; the value is read from
			// SubmitterEmailPanel.tblEntryList using the view row and column.
			if("".equals(SubmitterEmailPanel.tblEntryList.getValueAt(row, column)) ||
				 SubmitterEmailPanel.tblEntryList.getValueAt(row, column) == null){
				return;
			}

			TableCellEditor tableCellEditor = getTable().getCellEditor();
			// If an editor is active and refuses selection, the selection stays as it was, but
			// vecSelCol is still recomputed below.
			if (tableCellEditor == null || tableCellEditor.shouldSelectCell(e)) 
			{
				getTable().requestFocus();
				updateTableSelectionModel(row, column, e.isControlDown(), e.isShiftDown());
				if (e.isShiftDown())
					getTable().repaint();
			}
			SubmitterEmailPanelTable sbmtEmlTable = (SubmitterEmailPanelTable)getTable();
			sbmtEmlTable.getTableSelectionModel();

			int kouR = sbmtEmlTable.getRowCount();
			int kouC = sbmtEmlTable.getColumnCount();
			int kouCellSelected = 0;
			// Counts the selected cells of each view column, then adds or removes that column in
			// vecSelCol; resetting the count after each column keeps the columns from adding into
			// one another.
			for(int colIndex =0; colIndex<kouC; colIndex++){
				for(int rowIndex =0; rowIndex<kouR; rowIndex++){
					if( sbmtEmlTable.isCellSelected(rowIndex,colIndex) ){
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
			if(SubmitterEmailPanel.isTableClickDisabled) return;
			int clickCount = e.getClickCount();
			SubmitterEmailPanelTable sbmtEmlTable = (SubmitterEmailPanelTable)getTable();
			sbmtEmlTable.getTableSelectionModel();
			Point origin = e.getPoint();
			int row = sbmtEmlTable.rowAtPoint(origin);
			int column = sbmtEmlTable.columnAtPoint(origin);

			// No Data Cell
			if("".equals(SubmitterEmailPanel.tblEntryList.getValueAt(row, column))) return;

			try{
				// Only a double click opens a dialog, and the column title is taken from the
				// table's selected column rather than the clicked one.
				if(clickCount == 2){
					String columnTitle = "";
					columnTitle = sbmtEmlTable.getColumnName(sbmtEmlTable.getSelectedColumn());
					if("Contact Person".equals(columnTitle)){
						QryContPrsnDialog qryContPrsnDlg;
						ReferenceElm sbmtTableRowElm;
						sbmtTableRowElm = SubmitterEmailPanel.sbmtTableModel.getRowSubmitterElm(row);
						// An owner id of 0 or a detached owner leaves nothing to show, so no
						// dialog opens.
						if(0L == sbmtTableRowElm.getOwId()) return;
						OwnerElm ownerElm = sbmtTableRowElm.getOwner();
						if(ownerElm.isDetached()) return;
						// The first element of the row's entry set is used as the row's entry.
						EntryElm entryElm = (EntryElm)SubmitterEmailPanel.sbmtTableModel.getRowEntrySet(row).getElement(0);
						String windowTitle = (String)sbmtEmlTable.getValueAt(row, column);
						qryContPrsnDlg = new QryContPrsnDialog(SubmitterEmailPanel.connector, ownerElm, entryElm, windowTitle);
						setDialogLocation(qryContPrsnDlg);
						qryContPrsnDlg.setVisible(true);
						return;
					}
				}
			}catch(ArrayIndexOutOfBoundsException aioobe){
				// An ArrayIndexOutOfBoundsException anywhere in the double-click path is reported
				// as a warning through AppBase, and the click is dropped.
				AppBase.throwWarning("<SubmitterEmailPanelUI : mouseClicked> cannot get Selected row." + System.getProperty("line.separator") + "Although it is not a serious error, it is coped with, if, so that it may occur frequently.");
				return;
			}
		}
	}

	/**
	 * Applies one click to the TableSelectionModel, keyed by model column, while cell values are
	 * read by view column. With toggle, a selected cell is removed; otherwise an interval from the
	 * anchor or the single cell is added. With extend alone, rows from the lower of anchor and row
	 * up to but not including the higher are scanned, e.g. anchor 2 and row 5 scan rows 2 to 4;
	 * any null or blank cell shows an error dialog and leaves the selection unchanged. Otherwise
	 * the whole selection becomes this one cell.
	 */
	protected void updateTableSelectionModel(int row, int column, boolean toggle, boolean extend) {
		SubmitterEmailPanelTable sbmtEmlTable = (SubmitterEmailPanelTable)getTable();
		int modelColumn = sbmtEmlTable.convertColumnIndexToModel(column);
		TableSelectionModel selectionModel = sbmtEmlTable.getTableSelectionModel();
		// Anchor of that column's list selection model; -1 means none, so a Shift press without
		// Ctrl falls through to the single-cell branch.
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
	 * Centres the dialog on the screen from its current size, capped to the screen size; e.g. an
	 * 800x600 dialog on a 1920x1080 screen goes to (560, 240), and one wider than the screen gets
	 * x = 0. Only the position is set; the cap does not resize the dialog.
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

	public SubmitterEmailPanelUI() {
		super();
	}
}
