/*
 * A modal dialog that shows the text for one topology id and, in the TOPOLOGY column of
 * DivisionPanel's shared table, selects every cell whose row entry has that id, or clears all
 * selections. The one-argument constructor binds to DivisionPanel's table, models and
 * "entry"/"topology" status set, and fills the read-only text field. The no-argument constructor
 * only lays out the widgets. Adding a selection also records the column index in
 * DivisionPanelUI.vecSelCol, a shared vector that "Cancel All" empties along with the selection
 * model.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

import tsunami.main.MainFrame;
import tsunami.util.DBStatus;
import tsunami.util.base.AppBase;

/*
 * TopologySelectDialog
 */

public class TopologySelectDialog extends JDialog
{
	// Components
	JLabel lblDivisionInformation = new JLabel();
	JLabel lblTopVal = new JLabel();
	/**
	 * A read-only field showing the keyword text for the topology id.
	 */
	JTextField tedTopology = new JTextField();
	JButton butSelectAll = new JButton();
	JButton butCancelAll = new JButton();
	JButton butClose = new JButton();

	// Private instances
	private short topology;
	private DivisionPanelTable tblInformation = null;
	private DivisionPanel.InfoSortTableModel tblMdl = null;
	private TableColumnModel   tblClmMdl = null;
	private TableSelectionModel tblSelMdl = null;
	private DBStatus topStat = null;

	// Constructor
	public TopologySelectDialog(short top)
	{
		super(MainFrame.getFrame());
		try {
			
			topology = top;
			tblInformation = DivisionPanel.tblInformation;
			tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
			tblClmMdl = tblInformation.getColumnModel();
			tblSelMdl = tblInformation.getTableSelectionModel();
			topStat = DivisionPanel.dbsr.get("entry", "topology");

			jbInit();
			initComponent();
			
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This constructor leaves the table fields and topStat null, while the select and cancel
	 * handlers rely on the fields set by the other constructor.
	 */
	public TopologySelectDialog()
	{
		super(MainFrame.getFrame());
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		lblDivisionInformation.setFont(new java.awt.Font("Dialog", 3, 14));
		lblDivisionInformation.setForeground(Color.blue);
		lblDivisionInformation.setToolTipText("");
		lblDivisionInformation.setText("TOPOLOGY Information");
		lblDivisionInformation.setBounds(new Rectangle(20, 20, 205, 28));
		// The layout is null, so the bounds are absolute pixel positions.
		this.getContentPane().setLayout(null);
		lblTopVal.setFont(new java.awt.Font("Dialog", 1, 12));
		lblTopVal.setText("TOPOLOGY");
		lblTopVal.setBounds(new Rectangle(57, 72, 89, 25));
		tedTopology.setFont(new java.awt.Font("Dialog", 1, 12));
		tedTopology.setEditable(false);
		tedTopology.setBounds(new Rectangle(157, 71, 112, 25));
		butSelectAll.setFont(new java.awt.Font("Dialog", 1, 12));
		butSelectAll.setText("Select All");
		butSelectAll.setBounds(new Rectangle(20, 145, 115, 25));
		butSelectAll.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(ActionEvent e) {
								butSelectAll_actionPerformed(e);
							}
						});
		butCancelAll.setFont(new java.awt.Font("Dialog", 1, 12));
		butCancelAll.setText("Cancel All");
		butCancelAll.setBounds(new Rectangle(165, 144, 115, 25));
		butCancelAll.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(ActionEvent e) {
								butCancelAll_actionPerformed(e);
							}
						});
		butClose.setFont(new java.awt.Font("Dialog", 1, 12));
		butClose.setText("Close");
		butClose.setBounds(new Rectangle(88, 227, 115, 25));
		butClose.addActionListener(new java.awt.event.ActionListener() {
							public void actionPerformed(ActionEvent e) {
								butClose_actionPerformed(e);
							}
						});
		this.setResizable(false);
		// Being modal, the dialog makes setVisible(true) in showDialog block until dispose.
		this.setModal(true);
		this.getContentPane().add(lblDivisionInformation, null);
		this.getContentPane().add(butSelectAll, null);
		this.getContentPane().add(butCancelAll, null);
		this.getContentPane().add(butClose, null);
		this.getContentPane().add(lblTopVal, null);
		this.getContentPane().add(tedTopology, null);
	}
	
	// Show dialog
	public void showDialog()
	{
		// The message is queued, written out and cleared before the dialog blocks.
		AppBase.throwMessage("ToplogySelectDialog:showDialog() was called.");
		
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
		// getStatus turns the short id back into its keyword text, which is cast to String.
		this.tedTopology.setText((String)topStat.getStatus(topology));
	}

	// Action performed
	void butSelectAll_actionPerformed(ActionEvent e)
	{
		// Finds the view index of the first column headed "TOPOLOGY". If there is none, only the
		// repaint below runs.
		int col = -1;
		for(int i=0; i<this.tblClmMdl.getColumnCount() && col==-1 ; i++)
			if(((String)this.tblClmMdl.getColumn(i).getHeaderValue()).equals("TOPOLOGY"))
				col = i;
		if(col!=-1) {
			// The whole selection is cleared first, so afterwards only matching cells are
			// selected.
			tblSelMdl.clearSelection();

			int selCnt = 0;
			for(int i=0; i<this.tblMdl.getRowCount(); i++) {

				// Compares the stored short id of the row's entry with the id this dialog was
				// opened for.
				if(tblMdl.getEntryElm(i).getTopology() == this.topology) {

					// The selection model takes the model column index, while vecSelCol receives
					// the view index col.
					tblSelMdl.addSelection(i, tblInformation.convertColumnIndexToModel(col));
					// Integer compares by value, so this check keeps the shared vector free of
					// duplicate column indexes.
					if(!(DivisionPanelUI.vecSelCol.contains(new Integer(col))))
						DivisionPanelUI.vecSelCol.addElement(new Integer(col));

					selCnt++;
				}
			}
			// The message appears only when something matched. For example, three matching rows
			// give "Selected 3 cells.".
			if(selCnt > 0)
				JOptionPane.showMessageDialog(this,
											  "Selected " + selCnt +" cells.",
											  "MESSAGE",
											  JOptionPane.INFORMATION_MESSAGE );
		}
		// The repaint shows the new highlighting, and it runs even when no TOPOLOGY column was
		// found.
		tblInformation.repaint();
	}
	void butCancelAll_actionPerformed(ActionEvent e)
	{
		tblSelMdl.clearSelection();
		// The shared column list is emptied together with the selection, so both stay in step.
		DivisionPanelUI.vecSelCol.removeAllElements();
		tblInformation.repaint();
	}
	void butSelectthis_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}
	void butCancelthis_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}
	void butClose_actionPerformed(ActionEvent e)
	{
		// Disposing lets showDialog return from setVisible.
		this.dispose();
	}
}
