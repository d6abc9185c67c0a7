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

import tsunami.dblib.DivisionElm;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;

/**
 * System : TSUNAMI<BR>
 * Title : TSUNAMI<BR>
 * Description : The dialog displaying the value of Division-Information<BR>
 * FileName : DivisionSelectDialog<BR>
 * 
 */
public class DivisionSelectDialog extends JDialog {
    /**
     * Modal dialog that shows one cell's division and its kind, and lets the user select or clear
     * every row in the DIVISION column with the same kind.
     */
    JLabel lblDivisionInformation = new JLabel();
    JLabel lblDivision = new JLabel();
	JLabel lblDesignatedDivision = new JLabel();
	JLabel lblFFDiv = new JLabel();
    JTextField tedDivision = new JTextField();
	JButton butSelectAll = new JButton();
	JButton butCancelAll = new JButton();
    JButton butClose  = new JButton();
    private DivisionElm divElm=null;
	private DivisionPanelTable tblInformation=null;
	private DivisionPanel.InfoSortTableModel tblMdl = null;
	private TableColumnModel tblClmMdl = null;
	private TableSelectionModel tblSelMdl = null;
    
        
	/**
	 * Create Constructor
	 * @param divElm DivisionElm
	 */
	public DivisionSelectDialog(DivisionElm divElm) {
		super(MainFrame.getFrame());
        try {
			this.divElm=divElm;
			// Works directly on the shared main table, so Select All and Cancel All change the
			// selection the user sees there.
			tblInformation=DivisionPanel.tblInformation;
			tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
			tblClmMdl = tblInformation.getColumnModel();
			tblSelMdl = tblInformation.getTableSelectionModel();
            jbInit();
            initComponent();
		}
        catch(Exception e) {
            e.printStackTrace();
        }
	}//Constructor
    
	/**
	 * Create Constructor
	 */
	public DivisionSelectDialog() {
		super(MainFrame.getFrame());
   try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}//Constructor

    /**
	 * Initialize Component
	 * @return void
	 */
	private void jbInit() throws Exception {
		lblDivisionInformation.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 14));
		lblDivisionInformation.setForeground(Color.blue);
		lblDivisionInformation.setText("DIVISION Information");
		lblDivisionInformation.setBounds(new Rectangle(20, 20, 160, 28));
		// Absolute layout is used, so every component relies on the bounds set here.
		this.getContentPane().setLayout(null);
		lblDivision.setFont(new Font("Dialog", Font.BOLD, 12));
		lblDivision.setText("DIVISION :");
		lblDivision.setBounds(new Rectangle(69, 110, 63, 23));
		lblDesignatedDivision.setFont(new Font("Dialog", Font.BOLD, 12));
		lblDesignatedDivision.setBounds(new Rectangle(175, 110, 99, 22));
		lblFFDiv.setFont(new Font("Dialog", Font.BOLD, 12));
		lblFFDiv.setText("Division-Kind");
		lblFFDiv.setBounds(new Rectangle(69, 72, 89, 25));
		tedDivision.setFont(new Font("Dialog", Font.BOLD, 12));
		tedDivision.setEditable(false);
		tedDivision.setBounds(new Rectangle(169, 71, 100, 25));
		butSelectAll.setFont(new Font("Dialog", Font.BOLD, 12));
		butSelectAll.setText("Select All");
		butSelectAll.setBounds(new Rectangle(20, 162, 115, 25));
		butSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butSelectAll_actionPerformed(e);
			}
		});
		butCancelAll.setFont(new Font("Dialog", Font.BOLD, 12));
		butCancelAll.setText("Cancel All");
		butCancelAll.setBounds(new Rectangle(167, 162, 115, 25));
		butCancelAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butCancelAll_actionPerformed(e);
			}
		});
		butClose.setFont(new Font("Dialog", Font.BOLD, 12));
		butClose.setText("Close");
		butClose.setBounds(new Rectangle(88, 239, 115, 25));
		butClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				butClose_actionPerformed(e);
			}
		});
		this.setResizable(false);
		this.setModal(true);
		this.getContentPane().add(lblDivisionInformation, null);
		this.getContentPane().add(butSelectAll, null);
		this.getContentPane().add(butCancelAll, null);
		this.getContentPane().add(butClose, null);
		this.getContentPane().add(tedDivision, null);
		this.getContentPane().add(lblFFDiv, null);
		this.getContentPane().add(lblDesignatedDivision, null);
		this.getContentPane().add(lblDivision, null);
	}//jbInit()

    /**
	 * Display the dialog 
	 */
	public void showDialog() {
        AppBase.throwMessage("DivisionSelectDialog:showDialog() was called.");
		try {
			AppBase.dumpMessage();
			AppBase.clear();
		}catch(IOException exp) {
			exp.printStackTrace();
		}
		this.setVisible(true);
	}
	/**
	 * Initialize Component of Dialog 
	 * @return void
	 */
	private void initComponent() {
		String Division="";
		// The "---" placeholder is shown both when there is no element and when its status is
		// false.
		if ( (divElm!=null) && (divElm.getStatus()) ) {
			Division=divElm.getDivision();
			//Set the value of the designated Division
			this.lblDesignatedDivision.setText(Division);
			//Set the value of KindofDivision
			this.tedDivision.setText(FQutility.getFFDivision(Division));
		}else{
			//It is not designated yet(Division)
			this.lblDesignatedDivision.setText("---");
			this.tedDivision.setText("---");
		}//else
	}//initComponent()
    
	/**
	 * [Select All]
	 * @param e The interruption factor
	 */
	void butSelectAll_actionPerformed(ActionEvent e) {
		//Get the value of KindofDivision
		String division= tedDivision.getText();
		int Divisioncol =-1;
		//Delete selection in the past if "Select All" is pressed.

	    tblSelMdl.clearSelection();
		// Finds the first view column whose header is exactly "DIVISION". The loop stops at the
		// first match, and if there is no match nothing is selected but the table is still
		// cleared.
		for(int i=0; (i<tblClmMdl.getColumnCount() ) &&	(Divisioncol ==-1); i++){
			if( ((String)tblClmMdl.getColumn(i).getHeaderValue()).equals("DIVISION") ){
				Divisioncol=i;
			}//if
		}//for
		if(Divisioncol !=-1){
			int count=0;
			//Get the value of the Header and the TableModel
			//If it coincides, select it
			for(int j=0; j<tblMdl.getRowCount(); j++){
			String Div=(String)tblInformation.getValueAt(j,Divisioncol );
				if( (Div !=null) && Div.equals(division)){
					// Divisioncol is a view index, so the model index is used for the selection
					// while vecSelCol stores the view index, matching DivisionPanelUI.
					tblSelMdl.addSelection(j,tblInformation.convertColumnIndexToModel(Divisioncol));
					if(!DivisionPanelUI.vecSelCol.contains(new Integer(Divisioncol))){
							DivisionPanelUI.vecSelCol.addElement( new Integer(Divisioncol));
						}//if
					count++;
					}//if
			}//for
			
			// The message appears only when at least one cell matched; zero matches leave the
			// table silently cleared.
			if(count>0){
				JOptionPane.showMessageDialog(
							this,"Selected "+count+" cells.",
							"MESSAGE",
							JOptionPane.INFORMATION_MESSAGE); 
			}//if
		}//if
		tblInformation.repaint();
	}//butSelectAll_actionPerformed()
    
	/**
	 * [Cancel All]
	 * @param e The interruption factor
	 */
	void butCancelAll_actionPerformed(ActionEvent e) {
		//Clear all of the selection
		tblSelMdl.clearSelection();
		// Keeps the shared column list consistent with the fully cleared selection.
		DivisionPanelUI.vecSelCol.removeAllElements();
		tblInformation.repaint();
	}//butCancelAll_actionPerformed()
    
	/**
	 * Close this dialog
	 * @param e The interruption factor
	 */
	void butSelectthis_actionPerformed(ActionEvent e) {
		this.dispose();
	}//butSelectthis_actionPerformed()

	/**
	 * Cancel this
	 * @param e The interruption factor
	 */
	void butCancelthis_actionPerformed(ActionEvent e) {
		this.dispose();
	}//butCancelthis_actionPerformed()

    /**
	 * [Close]
	 * @param e The interruption factor
	 */
	void butClose_actionPerformed(ActionEvent e) {
	   this.dispose();
	}//butClose_actionPerformed()
}
