/*
 * Modal dialog that shows a given project record's DB type and ID as read-only, and selects every
 * DBLINK cell of the shared information table that links to that record. The ProjectElm
 * constructor takes the table, its models and the project_type statuses from static DivisionPanel
 * fields, then builds widgets and fills the labels. The no-argument constructor only builds
 * widgets. Select All and Cancel All both change the table's selection model and the shared column
 * list DivisionPanelUI.vecSelCol, then repaint the table; Close disposes the dialog.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.ProjectElm;
import tsunami.main.MainFrame;
import tsunami.util.DBStatus;
import tsunami.util.base.AppBase;

/**
 * <pre>
 * It is class to select DBLINK to apply extensive.
 * </pre>
 */
public class DblinkSelectDialog extends javax.swing.JDialog {

    /**
     * Placed with absolute bounds in jbInit, because the content pane uses a null layout.
     */
    JLabel  lblProjectInformation   = new JLabel();
    JLabel  lblProType              = new JLabel();
    JLabel  lblDesignatedProType    = new JLabel();
    JLabel  lblProject              = new JLabel();
    JTextField tedProject           = new JTextField();
    JButton butSelectAll            = new JButton();
    JButton butCancelAll            = new JButton();
    JButton butClose               = new JButton();

    /**
     * Designated ProjectElm instance.
     */
    private ProjectElm projectElm = null;
    /**
     * DivisionPanelTable. (Table for information)
     */
    private DivisionPanelTable tblInformation = null;
    /**
     * InfoSortTableModel. (Table model for Information)
     */
    private DivisionPanel.InfoSortTableModel tblMdl = null;
    /**
     * TableColumnModel. (Column model for information)
     */
    private TableColumnModel tblClmMdl = null;
    /**
     * TableSelectionModel. (Selection model for information)
     */
    private TableSelectionModel tblSelMdl = null;
    /**
     * DBStatus. (Table attribute of project)
     */
    private DBStatus proStat = null;

    /**
     * <CODE>DblinkSelectDialog</CODE> - Constructor
     *
     * @param proElm ProjectElm
     */
    public DblinkSelectDialog(ProjectElm proElm) {
        // The main frame is the owner, so this modal dialog blocks it while open.
        super(MainFrame.getFrame());
        try {
            this.projectElm = proElm;
            // Table fields are read before jbInit and initComponent, because initComponent needs
            // proStat to name the type.
            tblInformation = DivisionPanel.tblInformation;
            tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
            tblClmMdl = tblInformation.getColumnModel();
            tblSelMdl = tblInformation.getTableSelectionModel();
            proStat = DivisionPanel.dbsr.get("project","project_type");
            jbInit();
            initComponent();
        }
        catch(Exception ex) {
            // Any setup failure is only printed, so the dialog may be left partly initialized.
            ex.printStackTrace();
        }
    }

    /**
     * <CODE>DblinkSelectDialog</CODE> - Constructor
     *
     */
    public DblinkSelectDialog() {
        // Builds only the widgets; projectElm and the table fields stay null and both value fields
        // stay empty.
        super(MainFrame.getFrame());
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * To initialize components.
     *
     * @throws java.lang.Exception
     */
    private void jbInit() throws Exception {
        // Font style 3 is bold plus italic and style 1 is bold, per java.awt.Font constants.
        lblProjectInformation.setFont(new java.awt.Font("Dialog", 3, 14));
        lblProjectInformation.setForeground(Color.blue);
        lblProjectInformation.setText("DBLINK Information");
        lblProjectInformation.setBounds(new Rectangle(20, 20, 160, 28));
        this.getContentPane().setLayout(null);
        lblProType.setFont(new java.awt.Font("Dialog", 1, 12));
        lblProType.setText("DB :");
        lblProType.setBounds(new Rectangle(18, 65, 35, 23));
        lblDesignatedProType.setFont(new java.awt.Font("Dialog", 1, 12));
        lblDesignatedProType.setText("");
        lblDesignatedProType.setBounds(new Rectangle(56, 65, 150, 22));
        lblProject.setFont(new java.awt.Font("Dialog", 1, 12));
        lblProject.setText("ID :");
        lblProject.setBounds(new Rectangle(19, 113, 35, 24));
        tedProject.setFont(new java.awt.Font("Dialog", 1, 12));
        // The ID is display-only here; it comes from the given record.
        tedProject.setEditable(false);
        tedProject.setText("");
        tedProject.setBounds(new Rectangle(55, 113, 271, 25));
        butSelectAll.setFont(new java.awt.Font("Dialog", 1, 12));
        butSelectAll.setText("Select All");
        butSelectAll.setBounds(new Rectangle(48, 182, 115, 25));
        butSelectAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSelectAll_actionPerformed(e);
            }
        });
        butCancelAll.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancelAll.setText("Cancel All");
        butCancelAll.setBounds(new Rectangle(178, 182, 115, 25));
        butCancelAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCancelAll_actionPerformed(e);
            }
        });
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setText("Close");
        butClose.setBounds(new Rectangle(109, 259, 115, 25));
        butClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClose_actionPerformed(e);
            }
        });
        this.setResizable(false);
        // Being modal, setVisible in showDialog blocks until dispose is called.
        this.setModal(true);
        this.getContentPane().add(lblProjectInformation, null);
        this.getContentPane().add(butSelectAll, null);
        this.getContentPane().add(butCancelAll, null);
        this.getContentPane().add(butClose, null);
        this.getContentPane().add(tedProject, null);
        this.getContentPane().add(lblProject, null);
        this.getContentPane().add(lblDesignatedProType, null);
        this.getContentPane().add(lblProType, null);
    }

    /**
     * To display Dialog for Project information designation.
     */
    public void showDialog() {
        // No message handler is registered here; the log message is written out and cleared before
        // showing, and I/O errors are only printed.
        AppBase.throwMessage("DblinkSelectDialog:showDialog() was called.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        }
        catch(IOException io) {
            io.printStackTrace();
        }

        this.setVisible(true);
    }

    /**
     * It initializes component. (Enable, set become settled)
     */
    private void initComponent() {
        // A null record or one whose getStatus is false leaves both fields empty.
        if(projectElm==null || !projectElm.getStatus()) return;

        tedProject.setText(projectElm.getProjectId());
        // The type key id is turned back into its status name for display.
        lblDesignatedProType.setText((String)proStat.getStatus(projectElm.getProjectType()));
    }

    /**
     * The method was called when Button was clicked.
     *
     * @param e ActionEvent
     */
    void butSelectAll_actionPerformed(ActionEvent e) {
        // Matching uses pr_id alone: every DBLINK view column is scanned, and each row whose cell
        // holds a record with the same pr_id is selected.
        long prId = this.projectElm.getPrId();
        // Earlier cell selection is cleared first, so only matches remain selected; vecSelCol
        // keeps its earlier entries and is emptied only by Cancel All.
        tblSelMdl.clearSelection();
        int selCount = 0;
        for(int i=0; i<tblClmMdl.getColumnCount(); i++) {
            String str = (String)tblClmMdl.getColumn(i).getHeaderValue();
            if(str.indexOf("DBLINK")==-1) continue;

            for(int j=0; j<tblMdl.getRowCount(); j++) {
                // Lookup and selection use the model column index, while vecSelCol stores the view
                // index i.
                ProjectElm pe = tblMdl.getProjectElm(j, tblInformation.convertColumnIndexToModel(i));
                if(pe!=null && pe.getPrId()==prId) {
                    tblSelMdl.addSelection(j, tblInformation.convertColumnIndexToModel(i));
                    // A column is listed once however many cells match; for example, three matches
                    // in one column add one entry and raise selCount by 3.
                    if(!DivisionPanelUI.vecSelCol.contains(new Integer(i))) {
                        DivisionPanelUI.vecSelCol.addElement(new Integer(i));
                    }
                    selCount++;
                }
            }
        }
        // No message appears when nothing matched; the table is repainted either way.
        if(selCount>0) javax.swing.JOptionPane.showMessageDialog(this, "Selected " + selCount + " cells.", "MESSAGE", javax.swing.JOptionPane.INFORMATION_MESSAGE);

        // Repaint the table.
        tblInformation.repaint();
    }

    /**
     * The method was called when Button was clicked.
     *
     * @param e ActionEvent
     */
    void butCancelAll_actionPerformed(ActionEvent e) {
        // Clears the cell selection and the shared column list together, so they stay consistent.
        tblSelMdl.clearSelection();
        DivisionPanelUI.vecSelCol.removeAllElements();

        // Repaint the table.
        tblInformation.repaint();
    }

    /**
     * The method was called when Button was clicked.
     *
     * @param e ActionEvent
     */
    void butCancelthis_actionPerformed(ActionEvent e) {
        this.dispose();
    }

    /**
     * The method was called when Button was clicked.
     *
     * @param e ActionEvent
     */
    void butClose_actionPerformed(ActionEvent e) {
        // Close only disposes the dialog.
        this.dispose();
    }
}
