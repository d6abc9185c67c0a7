/*
 * A modal dialog that lets the user pick a topology keyword and write its id into every selected
 * cell of the TOPOLOGY column of the table held statically by DivisionPanel. The constructor takes
 * that table, its sort model, column model and cell selection model, and the "entry"/"topology"
 * status set from DivisionPanel.dbsr. It then lays out the widgets and fills the combo box from
 * that status set. On a confirmed "Write to DB", each selected row is updated through updTopology,
 * every column is resized to fit its contents, and the dialog closes. DivisionPanel.tblInformation
 * and dbsr must exist before construction, and any failure during setup is only printed.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.main.MainFrame;
import tsunami.util.DBStatus;
import tsunami.util.base.AppBase;

/*
 * TopologyDesignateDialog
 */

public class TopologyDesignateDialog extends JDialog
{
	// Private instances
	private DivisionPanelTable tblInformation = null;
	/**
	 * These references into DivisionPanel's table are read once in the constructor, so the dialog
	 * keeps working on the table that existed at that moment.
	 */
	private DivisionPanel.InfoSortTableModel tblMdl = null;
	private TableColumnModel   tblClmMdl = null;
	private TableSelectionModel tblSelMdl = null;
	private DBStatus topStat = null;
	
	// Components
	JLabel lblTopologyInformation = new JLabel();
	JLabel lblTopologyKind = new JLabel();
	/**
	 * Holds the keyword strings of the topology status set, except "linear".
	 */
	JComboBox combTopologyKind = new JComboBox();
	JButton butOk = new JButton();
	JButton butCancel = new JButton();

	// Constructor
	public TopologyDesignateDialog()
	{
		super(MainFrame.getFrame());
		try {			
			tblInformation = DivisionPanel.tblInformation;
			tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
			tblClmMdl = tblInformation.getColumnModel();
			tblSelMdl = tblInformation.getTableSelectionModel();
			// The same status set both lists the keywords for the combo box and maps the chosen
			// keyword back to its short id in setTopology.
			topStat = DivisionPanel.dbsr.get("entry", "topology");

			// An exception from either step is only printed, and the dialog is then left partly
			// set up.
			jbInit();
			
			initComponent();
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		// The layout is null (set below), so every bound is an absolute pixel position, and the
		// size stays 280x270 because resizing is turned off.
		this.setBounds(0, 0, 280, 270);
		// A font style of 3 is Font.BOLD|Font.ITALIC, and 1 is Font.BOLD.
		lblTopologyInformation.setFont(new java.awt.Font("Dialog", 3, 14));
		lblTopologyInformation.setForeground(Color.blue);
		lblTopologyInformation.setText("TOPOLOGY Information");
		lblTopologyInformation.setBounds(new Rectangle(20, 20, 193, 28));
		this.getContentPane().setLayout(null);
		lblTopologyKind.setFont(new java.awt.Font("Dialog", 1, 12));
		lblTopologyKind.setText("update val.");
		lblTopologyKind.setBounds(new Rectangle(20, 73, 104, 28));
		combTopologyKind.setFont(new java.awt.Font("Dialog", 1, 12));
		combTopologyKind.setBounds(new Rectangle(124, 73, 102, 25));
		butOk.setFont(new java.awt.Font("Dialog", 1, 12));
		butOk.setText("Write to DB");
		butOk.setBounds(new Rectangle(30, 170, 107, 30));
		butOk.addActionListener(new java.awt.event.ActionListener() {
								    public void actionPerformed(ActionEvent e) {
										butOk_actionPerformed(e);
									}
								});
		butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancel.setText("Cancel");
		butCancel.setBounds(new Rectangle(152, 170, 107, 30));
		butCancel.addActionListener(new java.awt.event.ActionListener() {
								    public void actionPerformed(ActionEvent e) {
										butCancel_actionPerformed(e);
									}
								});
		this.setResizable(false);
		// Because the dialog is modal, setVisible(true) in showDialog blocks until dispose is
		// called.
		this.setModal(true);
		this.getContentPane().add(lblTopologyInformation, null);
		this.getContentPane().add(butOk, null);
		this.getContentPane().add(butCancel, null);
		this.getContentPane().add(combTopologyKind, null);
		this.getContentPane().add(lblTopologyKind, null);
	}
	
	// Show dialog
	public void showDialog()
	{
		// The log message is queued here, then written out and cleared before the dialog blocks on
		// setVisible.
		AppBase.throwMessage("TopologyDesignateDialog:showDialog() was called.");
		
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
		
		this.setVisible(true);
	}

	// Set initial data to each component
	private void initComponent()
	{
		// Set TOPOLOGY options
		String tKin = null;
		for(Enumeration e= topStat.getStatuses(); e.hasMoreElements(); ) {
			tKin = (String)e.nextElement();
			// "linear" is left out, so it can never be chosen or written from this dialog.
			if(!(tKin.equals("linear")))
			    combTopologyKind.addItem(tKin);
		}
		
		// Finds the view index of the first column whose header is "TOPOLOGY". The value stays -1
		// if there is none, and then nothing further happens. A header that is not a String throws
		// ClassCastException.
		int col = -1;
		for(int i=0; i<this.tblClmMdl.getColumnCount() && col==-1 ; i++)
			if(((String)this.tblClmMdl.getColumn(i).getHeaderValue()).equals("TOPOLOGY"))
				col = i;
		if(col!=-1) {
			int i=0;
			// Scans for the first row whose TOPOLOGY cell is selected. The selection model is
			// indexed by the model column, so the view index is converted first.
			for(; i<this.tblMdl.getRowCount(); i++)
				if(tblSelMdl.isSelected(i, tblInformation.convertColumnIndexToModel(col)))
					break;
			// Tests again the row where the scan stopped, so the lookup runs only when that row is
			// actually selected.
			if(tblSelMdl.isSelected(i, tblInformation.convertColumnIndexToModel(col)))
				tblMdl.getTopology(i);
		}
	}
	
	/**
	 * Returns true when at least one row was updated.
	 */
	private boolean setTopology()
	{
		boolean flg = false;
		
		// Get selected TOPOLOGY keyword id
		short sel = 0;
		// Maps the chosen keyword string back to its short id in the same status set that filled
		// the combo box.
		sel = topStat.getKeyId((String)combTopologyKind.getSelectedItem());
		
		int col = -1;
		for(int i=0; i<this.tblClmMdl.getColumnCount() && col==-1 ; i++)
			if(((String)this.tblClmMdl.getColumn(i).getHeaderValue()).equals("TOPOLOGY"))
				col = i;
		if(col!=-1) {
			// Every selected row is updated, not only the first. For example, with rows 2 and 5
			// selected, updTopology(2, sel) and updTopology(5, sel) both run and flg becomes true.
			for(int i=0; i<this.tblMdl.getRowCount(); i++)
				if(tblSelMdl.isSelected(i, tblInformation.convertColumnIndexToModel(col))) {
					tblMdl.updTopology(i, sel);
					flg = true;
				}
		}
		
		return flg;
	}
	
	// Action performed
	void butOk_actionPerformed(ActionEvent e)
	{
		// Change the topology information of selected cell to selected value
		int opt = JOptionPane.showConfirmDialog(this,
												"Are you sure?",
												"Confirm Dialog",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE);
		// OK_OPTION and YES_OPTION share the value 0, so this branch is the "Yes" answer. "No" or
		// closing the prompt leaves this dialog open.
		if(opt == JOptionPane.OK_OPTION) {

			setTopology();
			
			// Resizing after the update lets the new keyword text fit its column.
			setColumnSizeToWidestCell(this.tblInformation);

			JOptionPane.showMessageDialog(this,
										  "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n",
										  "MESSAGE",
										  JOptionPane.WARNING_MESSAGE );
			
			// Disposing ends the modal block in showDialog.
			this.dispose();
		}
	}
	void butCancel_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}

	/** 
	 * 各カラムの幅の調節 
	 * 
	 * @param t	カラム幅を変更したいJTable
	 */	 
	private void setColumnSizeToWidestCell(JTable t)
	{
		// This many pixels are added to the widest measured width of each column.
		int margin = 10;	// 適当な値
		int cmcnt = t.getColumnCount();	// カラム数を得る
		
		// 各カラムに対してカラムの幅を変更する 
		for(int i = 0; i < cmcnt; i++){
			// カラムのオブジェクトを取得
			TableColumn clm = t.getColumnModel().getColumn(i);	 
			// The width is the largest renderer preferred width over all rows of this column,
			// compared with the header's width. For example, cells of 40 and 55 with a header of
			// 70 give 70 + 10 = 80.
			int colwidth = 0;
			int maxwidth = 0;
			// カラムにあるセルの数だけまわす
			for(int j = 0, clcnt = t.getRowCount(); j < clcnt; j++){
				// preferred sizeを取得する
				colwidth = t.getCellRenderer(j, i)
					.getTableCellRendererComponent(t, t.getValueAt(j, i),
							false, false, j, i)
					.getPreferredSize().width;
				// 一番大きな値をセットする 
				maxwidth = colwidth > maxwidth ? colwidth : maxwidth;
			}
			
			JTableHeader h = new JTableHeader();
			// The header text is measured with the cell renderer of row 0, not with the header
			// renderer.
			TableCellRenderer r = t.getCellRenderer(0, i);
			Component comp = r.getTableCellRendererComponent(t, clm.getHeaderValue(), false, false, 0, 0);
			colwidth = comp.getPreferredSize().width;
			
			// 一番大きな値をセットする
			maxwidth = colwidth > maxwidth ? colwidth : maxwidth;
			
			// マージンを足す 
			maxwidth = maxwidth + margin;
			
			// 新しい幅に変更する
			clm.setPreferredWidth(maxwidth);
		}
	}
}
