package tsunami.annotation;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellEditor;

import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

/**
 * System : TSUNAMI<BR>
 * Title : TSUNAMI<BR>
 * Description : The class that displays Division-Information for CORE-Work <BR>
 * FileName : DivisionPanelUI<BR>
 * 
 */
public class DivisionPanelUI extends BasicTableUI {

	/**
	 * Columns that currently hold at least one selected cell, as view column indexes. It is
	 * static, so every table using this UI shares one list, and DivisionSelectDialog updates it
	 * too.
	 */
	static Vector vecSelCol=new Vector();
	
	/**
	 * Create Constructor
	 */
	public DivisionPanelUI() {
		super();
	}
	/**
	 * Create DivisionPanelUI
	 * @param c JComponent
	 * @return ComponentUI ComponentUI
	 */
	public static ComponentUI createUI(JComponent c) {
		return new DivisionPanelUI();
	}

	/**
	 * Create MouseInputListner
	 * @return MouseInputListener MouseInputListener
	 */
	protected MouseInputListener createMouseInputListener() {
		// Swaps in a handler that keeps a separate selection per column instead of the default
		// row-based selection.
		return new AnySelectionMouseInputHandler();
	}

	/** 
	 * Acquisition Table(DivisionPanelTable)
	 * @return JTable Table
	 */
	protected JTable getTable() {
		return table;
	}

	/**
	 * Processing to specify the cells in selected Table<BR>
	 * @param row the line selected by Move-Mouse
	 * @param column Row selected by Move-Mouse
	 * @param toggle whether [Ctrl]key is pressed
	 * @param extend whether [Shift]key is pressed
	 */
	protected void updateTableSelectionModel(int row, int column, boolean toggle, boolean extend) {
		DivisionPanelTable table=(DivisionPanelTable)getTable();
		// The selection model is kept per model column, so the view index is converted first;
		// column reordering would otherwise hit the wrong list.
		int model_col=table.convertColumnIndexToModel(column);
		TableSelectionModel selectionModel = table.getTableSelectionModel();
 		int anchorRow;
		// An empty column list may still hold a stale anchor, so it is reset to -1 so that a
		// Shift-click cannot extend from a selection that has already been cleared.
		if(selectionModel.getListSelectionModelAt(model_col).isSelectionEmpty()) {
			selectionModel.getListSelectionModelAt(model_col).setAnchorSelectionIndex(-1);
		}//if
		anchorRow=selectionModel.getListSelectionModelAt(model_col).getAnchorSelectionIndex();
		if (toggle) {
			//When pressed is [Ctrl]key.
			//If a line is already selected, it will cancel selection.
			if (selectionModel.isSelected(row,model_col)) {
				selectionModel.removeSelection(row,model_col);
			}else if (extend) {
				if (anchorRow != -1) {
					selectionModel.addSelectionInterval(anchorRow,row,model_col);
				}else{
					selectionModel.addSelection(row,model_col);
				}//else
			}else{
				selectionModel.addSelection(row,model_col);
			}//else
			//When [Ctrl]key is not pressed
		}else if (extend && anchorRow != -1) {
			if(anchorRow<row){
				int j=anchorRow;
				// The clicked row itself is not checked here, because mousePressed already returns
				// early on an empty clicked cell.
				while(j < (row) && (getTable().getValueAt(j,column)!=null)&&(!getTable().getValueAt(j,column).equals("")) ){
					j++;
					}//while
				if(j<(row)){
					//a cell without data lies in the range
					JOptionPane.showMessageDialog(MainFrame.getFrame(),
					"ERROR : No data cell cannot selection.",
					"",
					JOptionPane.ERROR_MESSAGE); 

				 }else{
					selectionModel.setSelectionInterval(anchorRow,row,model_col);
				 }//if
				}else{
				// Same check run upward, from the clicked row up to the row before the anchor.
				int j=row;
				while(j < (anchorRow) && (getTable().getValueAt(j,column)!=null)&&(!getTable().getValueAt(j,column).equals("")) ){
					j++;
					}//while
				if(j<(anchorRow)){
					//a cell without data lies in the range
					 JOptionPane.showMessageDialog(MainFrame.getFrame(),
					 "ERROR : No data cell cannot selection.",
					 "",
					 JOptionPane.ERROR_MESSAGE); 
					}else{
					selectionModel.setSelectionInterval(anchorRow,row,model_col);
					 }//if
				 }//if
		//case of single choice  
		}else{
			// A plain click clears every column's selection, so only one cell remains selected.
			selectionModel.clearSelection();
			selectionModel.setSelection(row,model_col);
			getTable().repaint();
		}//else
	}//updateTableSelectionModel()

	public class AnySelectionMouseInputHandler extends BasicTableUI.MouseInputHandler {
	public AnySelectionMouseInputHandler() {
		super();
	}//AnySelectionMouseInputHandler()

	/**
	* Processing when the mouse is pressed
	* @param p_mouseEvent The interruption factor
	*/
	public void mousePressed(MouseEvent p_mouseEvent){
		// The default handler runs first, and the early returns below only skip this class's own
		// selection handling.
		super.mousePressed(p_mouseEvent);
		if (!SwingUtilities.isLeftMouseButton(p_mouseEvent)){
			   return ;
		}//if
		if(DivisionPanel.isTableClickDisabled==true){
			return;
		}
		Point p=p_mouseEvent.getPoint();
		int row=getTable().rowAtPoint(p);
		int column=getTable().columnAtPoint(p);
		 if ((column == -1) || (row == -1)) {
			 return;
		}
		 //If it does not have the information.
		 //The head of the guide when it does not have the information
		 if( (  ("".equals( DivisionPanel.tblInformation.getValueAt(row,column )   )    ) ||
				(   DivisionPanel.tblInformation.getValueAt(row,column )    ==null) )
		){
			 return;
		}//if
		 TableCellEditor editor=getTable().getCellEditor();
		 // Selection is changed only when there is no editor or the active editor allows the cell
		 // to be selected.
		 if( ( editor==null)	
			 || editor.shouldSelectCell(p_mouseEvent) ){
			getTable().requestFocus();			
			updateTableSelectionModel(row,column,p_mouseEvent.isControlDown(),p_mouseEvent.isShiftDown());
			if(p_mouseEvent.isShiftDown()){
				getTable().repaint();
			}//if
		}//if
		// Recounts selected cells per view column after every press and adds or removes that
		// column in vecSelCol, so the list matches the table even after a plain click clears other
		// columns.
		DivisionPanelTable table=(DivisionPanelTable)getTable();
		TableSelectionModel selectionModel = table.getTableSelectionModel();
		int rowCount = table.getRowCount();
		int colCount = table.getColumnCount();
		int selectionCount=0;
		for(int j=0; j<colCount; j++){
			for (int i=0; i< rowCount; i++) {
				if(table.isCellSelected(i,j)){
					selectionCount++;
				}//if
			}//for
		//Get the column where a selection exists
			Integer intCol=new Integer(j);
			if(selectionCount>0){
				if(!vecSelCol.contains(intCol)){
					vecSelCol.addElement(intCol);
				}//if
			}else{
				if(vecSelCol.contains(intCol)){
					vecSelCol.removeElement(intCol);
				}//if
				} //if
			// The counter is reset so that each column is counted on its own.
			selectionCount=0;
		}//for
	}//mousePressed()

    /**
	* Process mouse double-click.
	* @param e The interruption factor
	*/
	public void mouseClicked(MouseEvent e) {
		super.mouseClicked(e);
		if (!SwingUtilities.isLeftMouseButton(e)){
			   return ;
		}//if
		if(DivisionPanel.isTableClickDisabled==true){
			return;
		}
		DivisionPanelTable table=(DivisionPanelTable)getTable();
		TableSelectionModel selectionModel = table.getTableSelectionModel();
		Point loc=e.getPoint();
		int row=table.rowAtPoint(loc);
		int col=table.columnAtPoint(loc);
		//If it does not have the information.
		//Processing when the information does not exist
		if( (  (   "".equals( DivisionPanel.tblInformation.getValueAt(row,col )   )    ) ||
			   (   DivisionPanel.tblInformation.getValueAt(row,col )    ==null) )
		){
			return;
		}//if
		if (e.getClickCount() == 2) {
		try {
			// The dialog is chosen by the first six characters of the selected column's header. A
			// header shorter than six characters throws StringIndexOutOfBoundsException, which the
			// catch below does not handle.
			String columnName=table.getColumnName(table.getSelectedColumn()).substring(0,6);
			DivisionPanel.InfoSortTableModel model = (DivisionPanel.InfoSortTableModel)table.getModel();
			Dimension dlgSize;
			if(SwingUtilities.isLeftMouseButton(e)) {
				if ( "DIVISI".equals(columnName) ) {
					//Generate DIVISION Dialog
					DivisionSelectDialog divisionDialog=new DivisionSelectDialog(model.getDivisionElm(row));
					divisionDialog.setSize(312,310);
					Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
					dlgSize=divisionDialog.getSize();
					// Each dialog is clipped to the screen size and then centred on the screen.
					// For example, a 312x310 dialog on a 1024x768 screen is placed at (356,229).
					if (dlgSize.height> frmSize.height) {
						dlgSize.height=frmSize.height;
					}
					if (dlgSize.width> frmSize.width) {
						dlgSize.width=frmSize.width;
					}
					divisionDialog.setLocation((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
					divisionDialog.showDialog();
				} else if ("KEYWOR".equals(columnName)) {
					//Keyword Dialog Generation
					KeywordSelectDialog keywordDialog=
						new KeywordSelectDialog(model.getDictKeywordElm(row,table.convertColumnIndexToModel(col)));
					keywordDialog.setSize(335,295);
					Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
					dlgSize=keywordDialog.getSize();
					if (dlgSize.height> frmSize.height) {
						dlgSize.height=frmSize.height;
					}
					if (dlgSize.width> frmSize.width) {
						dlgSize.width=frmSize.width;
					}
					keywordDialog.setLocation((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
					keywordDialog.showDialog();
				} else if ("COMMEN".equals(columnName)) {
					//COMMENT Dialog Generation
					String commentData = (String) table.getValueAt(row, col);
					// A comment value ending in "(st)" opens a different dialog that is given no
					// cell data.
					if(commentData != null && commentData.matches(".*\\(st\\)")) {
						//Generate Select Properties Dialog
						StCommnetSelectDialog dialog = new StCommnetSelectDialog();
						Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
						dlgSize=dialog.getSize();
						if (dlgSize.height> frmSize.height) {
							dlgSize.height=frmSize.height;
						}
						if (dlgSize.width> frmSize.width) {
							dlgSize.width=frmSize.width;
						}
						dialog.setLocation((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
						dialog.showDialog();
					} else {
						CommentSelectDialog commentDialog=
							new CommentSelectDialog(model.getCommentElm(row,table.convertColumnIndexToModel(col)), 
													commentData);
						commentDialog.setSize(515,445);
						Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
						dlgSize=commentDialog.getSize();
						if (dlgSize.height> frmSize.height) {
							dlgSize.height=frmSize.height;
						}
						if (dlgSize.width> frmSize.width) {
							dlgSize.width=frmSize.width;
						}
						commentDialog.setLocation((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
						commentDialog.showDialog();
					}//else
				
				} else if ("TOPOLO".equals(columnName)) {
					//Topology Dialog Generation
					TopologySelectDialog topologyDialog=new TopologySelectDialog(model.getEntryElm(row).getTopology());
					topologyDialog.setSize(335,295);
					Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
					dlgSize=topologyDialog.getSize();
					if (dlgSize.height> frmSize.height) {
						dlgSize.height=frmSize.height;
					}
					if (dlgSize.width> frmSize.width) {
						dlgSize.width=frmSize.width;
					}
					topologyDialog.setLocation((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
					topologyDialog.showDialog();
				} else if ("DBLINK".equals(columnName)) {
					//DB-LINK Dialog Generation
					DblinkSelectDialog commentDialog=
						new DblinkSelectDialog(model.getProjectElm(row,table.convertColumnIndexToModel(col)));
					commentDialog.setSize(351,330);
					Dimension frmSize=Toolkit.getDefaultToolkit().getScreenSize();
					dlgSize=commentDialog.getSize();
					if (dlgSize.height> frmSize.height) {
						dlgSize.height=frmSize.height;
					}
					if (dlgSize.width> frmSize.width) {
						dlgSize.width=frmSize.width;
					}
					commentDialog.setLocation((frmSize.width-dlgSize.width)/2,(frmSize.height-dlgSize.height)/2);
					commentDialog.showDialog();
				}
			}//if
		} catch (ArrayIndexOutOfBoundsException exp) {
			AppBase.throwError("<DivisionPanelUI : mouseClicked> cannot get Selected row."+
			System.getProperty("line.separator")+
			"Although it is not a serious error, it is coped with, if, so that it may occur frequently.");
			try {
				AppBase.dumpMessage();
				AppBase.clear();
			}catch (IOException exp2) {
				exp2.printStackTrace();
			}//catch
		}//catch
	}//if
	}//mouseClicked()
}//public class AnySelectionMouseInputHandler
}
