/*
 * Modal dialog that links the selected DBLINK cells of the shared information table to a project
 * record, chosen by DB type and ID. The constructor that takes a connector reads the table, its
 * models and the project_type status list from static fields of DivisionPanel, then fills the
 * combo box. The no-argument constructor only lays out the widgets. showDialog registers the
 * message handler with the main frame before showing, and dispose removes it again, so the two
 * calls pair up. On OK the ID is checked with FQutility and looked up through ProjectSet. If no
 * record exists, one is created and written. The record is then stored into every selected cell of
 * a DBLINK column.
 */
package tsunami.annotation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.IConnector;
import tsunami.dblib.ProjectElm;
import tsunami.dblib.ProjectSet;
import tsunami.dblib.message.IMessageHandler;
import tsunami.main.MainFrame;
import tsunami.ui.swing.MultiLineMessageDialog;
import tsunami.util.DBStatus;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;
import tsunami.util.valueerror.ValueError;

/**
 * It is class for designation of DBLINK information.
 */
public class DblinkDesignateDialog extends javax.swing.JDialog {
    /**
     * IMessageHandler.
     */
    private IMessageHandler messageHandler = new DblinkDesignateMessageHandler();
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
     * IConnector. (For DB connection)
     */
    private IConnector connector = null;
    /**
     * DBStatus. (Table attribute of project)
     */
    private DBStatus proStat = null;
    /**
     * TransactionEventAgent. (To notify event for phantom.)
     */
    private TransactionEventAgent xAgent = null;

    /**
     * Widgets are placed with absolute bounds in jbInit, because the content pane uses a null
     * layout.
     */
    JLabel      lblProjectInformation   = new JLabel();
    JLabel      lblProject      = new JLabel();
    JTextField  tedProject      = new JTextField();
    JLabel      lblProType      = new JLabel();
    JComboBox<String>   combProType     = new JComboBox<>();
    JButton     butOk           = new JButton();
    JButton     butCancel       = new JButton();

    /**
     * <CODE>DblinkDesignateDialog</CODE> - Constructor
     *
     * @param conn IConnector
     */
    public DblinkDesignateDialog(IConnector conn) {
        // The main frame is the owner, so this modal dialog blocks it while open.
        super(MainFrame.getFrame());
        try {
            // With a null connector nothing beyond the base dialog is built: jbInit is skipped as
            // well, and the table fields, proStat and the combo box stay unset.
            if(conn!=null) {
                jbInit();
                this.connector = conn;
                // The table comes from a static field of DivisionPanel, so that panel must have
                // created it first; the cast below expects its model to be InfoSortTableModel.
                tblInformation = DivisionPanel.tblInformation;
                tblMdl = (DivisionPanel.InfoSortTableModel)tblInformation.getModel();
                tblClmMdl = tblInformation.getColumnModel();
                tblSelMdl = tblInformation.getTableSelectionModel();
                // proStat links project_type names to key ids; it feeds both the combo box items
                // and the key lookup on OK.
                proStat = DivisionPanel.dbsr.get("project","project_type");
                initComponent();
            }
        }
        catch(Exception e) {
            // Any setup failure is only printed, so the dialog may be left partly initialized.
            e.printStackTrace();
        }
    }

    /**
     * <CODE>DblinkDesignateDialog</CODE> - Constructor
     *
     */
    public DblinkDesignateDialog() {
        // Builds only the widgets; connector, table models and proStat stay null and the combo box
        // stays empty.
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
        // Fixed 351x280 size at the screen origin; setResizable(false) below keeps the absolute
        // positions valid.
        this.setBounds( 0, 0, 351, 280 );
        // Font style 3 is bold plus italic and style 1, used below, is bold, per java.awt.Font
        // constants.
        lblProjectInformation.setFont(new java.awt.Font("Dialog", 3, 14));
        lblProjectInformation.setForeground(Color.blue);
        lblProjectInformation.setText("DBLINK Information");
        lblProjectInformation.setBounds(new Rectangle(20, 20, 160, 28));
        this.getContentPane().setLayout(null);
        lblProType.setFont(new java.awt.Font("Dialog", 1, 12));
        lblProType.setText("DB :");
        lblProType.setBounds(new Rectangle(18, 64, 35, 23));
        combProType.setFont(new java.awt.Font("Dialog", 1, 12));
        combProType.setBounds(new Rectangle(56, 65, 205, 22));
        lblProject.setFont(new java.awt.Font("Dialog", 1, 12));
        lblProject.setText("ID :");
        lblProject.setBounds(new Rectangle(19, 120, 35, 24));
        tedProject.setText("");
        tedProject.setBounds(new Rectangle(55, 121, 271, 25));
        butOk.setFont(new java.awt.Font("Dialog", 1, 12));
        butOk.setText("Write to DB");
        butOk.setBounds(new Rectangle(38, 204, 107, 25));
        butOk.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butOk_actionPerformed(e);
                }
            });
        butCancel.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancel.setText("Cancel");
        butCancel.setBounds(new Rectangle(195, 202, 107, 25));
        butCancel.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    butCancel_actionPerformed(e);
                }
            });
        this.setResizable(false);
        // Being modal, setVisible in showDialog blocks until dispose is called.
        this.setModal(true);
        this.getContentPane().add(lblProjectInformation, null);
        this.getContentPane().add(lblProject, null);
        this.getContentPane().add(tedProject, null);
        this.getContentPane().add(lblProType, null);
        this.getContentPane().add(combProType, null);
        this.getContentPane().add(butOk, null);
        this.getContentPane().add(butCancel, null);
    }

    /**
     * To display Dialog for Project information designation.
     *
     */
    public void showDialog() {
        // The handler is registered before setVisible, so that project.project_id errors raised
        // while the dialog is open reach DblinkDesignateMessageHandler.
        AppBase.throwMessage("DblinkDesignateDialog:showDialog() was called.");
        // Add the message handler to MainFrame instance.
        ((MainFrame)MainFrame.getFrame()).addMessageHandler(messageHandler);
        AppBase.dumpSharedBuf();

        // Blocks here until the modal dialog is disposed.
        this.setVisible(true);
    }

    /**
     * To initialize for component. (ComboBox and TextField are set.)
     */
    public void initComponent() {
        // Each status name from proStat becomes one combo item, in enumeration order.
        Enumeration<String> e = proStat.getStatuses();
        int number = 0;
        while(e.hasMoreElements()) {
            String data = e.nextElement();
            combProType.addItem(data);
        }
        // Selects the first item; if proStat gave no statuses the combo is empty and Swing rejects
        // index 0 with an exception, which the constructor's catch prints.
        combProType.setSelectedIndex(0);

        tedProject.setText("");
    }

    /**
     * The method was called when Button was clicked.
     *
     * @param e ActionEvent
     */
    void butOk_actionPerformed(ActionEvent e) {
        // Validation runs in order: a blank ID is rejected first, then the "NO CHOICE" entry;
        // either case shows an error and leaves the dialog open for correction.
        if(tedProject.getText()==null || tedProject.getText().trim().equals("")) {
            javax.swing.JOptionPane.showMessageDialog(this, "Please,Enter ID.", "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }

        if(((String)combProType.getSelectedItem()).equals("NO CHOICE")) {
            javax.swing.JOptionPane.showMessageDialog(this, "Please,Select DB.", "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The trimmed ID is what gets checked, looked up and stored, so surrounding spaces never
        // reach the record.
        String insStr = tedProject.getText().trim();

        try {
            // Caution!! Should check the qualifier value.
            MessageFormat mf = new MessageFormat("[Line:{0, number,000}] {1}\n");
            StringBuffer sb = new StringBuffer();
            sb.append("This work was canceled.\n");
            boolean error = false;

            // Always true at this point, since blank IDs returned earlier.
            if(insStr.length()>0) {
                String protype = (String)combProType.getSelectedItem();
                // Each returned entry is one problem; ValueError entries are turned into text for
                // the selected DB type, and other entries are formatted as they are.
                List list = FQutility.checkQualifierValue(protype, insStr);
                error = list.size()>0 ? true : error;
                for(int i=0; i<list.size(); i++) {
                    Object chkInfo = list.get(i);
                    if(chkInfo instanceof ValueError) {
                        ValueError chk = (ValueError)chkInfo;
                        chkInfo = chk.getMessage(protype);
                    }
                    // The line number is always 1 because the ID is a single line; for example,
                    // two problems give two lines that both start "[Line:001]".
                    sb.append(mf.format(new Object[]{new Integer(1), chkInfo}));
                }
            }
            // Any problem cancels the whole work: the collected text, headed "This work was
            // canceled.", goes to the main frame's shared multi-line dialog and nothing is
            // written.
            if(error) {
                // Display the error message.
                MultiLineMessageDialog dialog = MainFrame.getMessageDialog();
                dialog.setTitle(2);
                dialog.setMessage(sb.toString());
                dialog.show();
                return;
            }

            // Turns the selected name back into its key id for both the lookup and a possible new
            // record.
            short resKeyId = proStat.getKeyId((String)combProType.getSelectedItem());
            Short proType = new Short(resKeyId);
            // The set is built from the connector, ID and type; when noe() is above zero, element
            // 0 is used as the existing record for this key.
            ProjectSet proSet = new ProjectSet(connector, insStr, proType);
            ProjectElm proElm = null;
            String msg = "";
            if(proSet.noe()>0) {
                // An existing record is refused when its "type:ID" text already sits in another
                // DBLINK column of a row that has a selected cell, as tested by keyIsExisted.
                proElm = (ProjectElm)proSet.getElement(0);
                // Is the key information overlapped?
                if(keyIsExisted(proElm)) {
                    javax.swing.JOptionPane.showMessageDialog(this, "This work is canceled because there was overlapping DB and ID.\n", "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
                    return;
                }
                msg = "Link with existing ID. Are you sure?";
            }
            else {
                msg = "Create New ID. Are you sure?";
            }

            // Any answer but Yes, including closing the confirm box, writes nothing and leaves the
            // dialog open.
            int ans = javax.swing.JOptionPane.showConfirmDialog(this, msg, "Confirm Dialog", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE);
            if( ans == javax.swing.JOptionPane.YES_OPTION ) {
                // The information of new id.
                if(proSet.noe()<=0) {
                    // Reached only when the lookup found nothing; on the existing-record path
                    // proElm is already set.
                    ProjectElm newElm = new ProjectElm(connector);
                    // When getStatus is false the error is logged, the log is dumped and cleared,
                    // and a message is shown; proElm stays null, so the method returns at the null
                    // check below and the dialog stays open.
                    if(newElm==null || !newElm.getStatus()) {
                        AppBase.throwError("project_type >" + (String)combProType.getSelectedItem() + " was not found at DblinkDesignateDialog:butOk_actionPerformed().");
                        try {
                            AppBase.dumpMessage();
                            AppBase.clear();
                        }
                        catch(IOException io) {
                            io.printStackTrace();
                        }
                        javax.swing.JOptionPane.showMessageDialog(this, "project_type >" + (String)combProType.getSelectedItem() + " was not found at DblinkDesignateDialog:butOk_actionPerformed().", "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        // With resKeyId == -1 nothing is written and proElm stays null, so the
                        // cell updates below are skipped.
                        if(resKeyId!=-1) {
                            newElm.setProjectId(insStr);
                            newElm.setProjectType(resKeyId);
                            // The information of new id is written to Database.
                            if(!newElm.exuviate()) {
                                String flag = System.getProperty("line.separator");
                                // The log names pr_id, type and ID of the failed element; the
                                // method returns before any cell changes and the dialog stays
                                // open.
                                AppBase.throwError("ProjectElm:exuviate() failed at DblinkDesignateDialog:butOk_actionPerformed()." + flag + "Failed ProjectElm information. pr_id:" + newElm.getPrId() + " project_type:" + newElm.getProjectType() + " project_id:" + newElm.getProjectId());
                                try {
                                    AppBase.dumpMessage();
                                    AppBase.clear();
                                }
                                catch(IOException io) {
                                    io.printStackTrace();
                                }
                                javax.swing.JOptionPane.showMessageDialog(this, "ProjectElm:exuviate() failed at DblinkDesignateDialog:butOk_actionPerformed().\n" + "Failed ProjectElm information. pr_id:" + newElm.getPrId() + " project_type:" + newElm.getProjectType() + " project_id:" + newElm.getProjectId(), "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            // Listeners are notified only after a successful write.
                            firePhantom();
                            // The new record becomes the link target for the selected cells.
                            proElm = newElm;
                        }
                    }
                }
                // Null here means either resKeyId was -1 or the new element failed getStatus.
                if(proElm==null) return;
                //// The information of selected cells is reflected. ////
                for(int j=0; j<tblClmMdl.getColumnCount(); j++) {
                    // Only view columns whose header contains "DBLINK" are updated; other selected
                    // cells are left as they are.
                    String chkColStr = (String)tblClmMdl.getColumn(j).getHeaderValue();
                    if(chkColStr.indexOf("DBLINK")==-1) continue;

                    for(int k=0; k<tblMdl.getRowCount(); k++) {
                        if(tblInformation.isCellSelected(k,j)) {
                            // The row index is passed unchanged, while the view column is
                            // converted to model order, because the user may have reordered
                            // columns.
                            tblMdl.updProjectElm(k, tblInformation.convertColumnIndexToModel(j), proElm);
                        }
                    }
                }
		//// A width proper to a content.
		setColumnSizeToWidestCell(tblInformation);

                // After success the user is told to reload other panels, and the dialog closes,
                // which also unregisters the handler.
                javax.swing.JOptionPane.showMessageDialog(this, "Because renewal is reflected, it is suggested that \"Reflect from DB\" button is pushed on other panel.\n", "MESSAGE", javax.swing.JOptionPane.WARNING_MESSAGE);
                dispose();
            }
        }
        catch(Exception excpt) {
            // Both branches log the stack trace at error level, dump the shared buffer and keep
            // the dialog open.
            String separator = System.getProperty("line.separator");
            // A ClassNotFoundException gets a message naming "DBLINK/" plus the selected type;
            // every other exception gets a generic message.
            if(excpt instanceof ClassNotFoundException) {
                AppBase.addStackTrace(excpt, ILevelInfo.LV_ERROR, "Checking Class for \"DBLINK/" + (String)combProType.getSelectedItem() + "\"was not found at DblinkDesignateDialog:butOk_actionPerformed()." + separator);
                AppBase.dumpSharedBuf();
                javax.swing.JOptionPane.showMessageDialog(this, new Object[] {"This work was canceled.", "Checking Class for \"DBLINK/" + (String)combProType.getSelectedItem() + "\"was not found at DblinkDesignateDialog:butOk_actionPerformed().", excpt.toString()}, "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
                return;
            }
            AppBase.addStackTrace(excpt, ILevelInfo.LV_ERROR, "Exception was catched at DblinkDesignateDialog:butOk_actionPerformed()." + separator);
            AppBase.dumpSharedBuf();
            javax.swing.JOptionPane.showMessageDialog(this, new Object[] {"This work was canceled by Exception at DblinkDesignateDialog:butOk_actionPerformed().", excpt.toString()}, "ERROR", javax.swing.JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The method was called when Button was clicked.
     *
     * @param e ActionEvent
     */
    void butCancel_actionPerformed(ActionEvent e) {
        // Cancel only closes; the dispose override also removes the message handler.
        this.dispose();
    }

   /**
    * It sets a width of column as a width proper to a content.
    *
    * @param table DivisionPanelTable
    */
   private void setColumnSizeToWidestCell(JTable table) {
      // For each view column, the preferred width is the widest rendered width among its cells and
      // its header, plus 10 pixels.
      int colNum = table.getColumnCount();
      // For each column of the table.
      for( int j=0; j<colNum; j++ ) {
         TableColumn column = table.getColumnModel().getColumn(j);
         // The widest cell width of the column.
         int maxWidth  = 0;
         int cellWidth = 0;
         // For each row of the table.
         int rowNum = table.getRowCount();
         for( int k=0; k<rowNum; k++ ) {
            // Cells are rendered as unselected and unfocused, so the measured width does not
            // depend on the current selection.
            Component cellComponent = table.getCellRenderer(k,j).getTableCellRendererComponent( table, table.getValueAt(k,j), false, false, k, j );
            cellWidth = cellComponent.getPreferredSize().width;
            maxWidth = (cellWidth>maxWidth) ? cellWidth : maxWidth;
         }
         // To calculate the number of width of the column header.
         JTableHeader header = new JTableHeader();
         // The header text is measured with the column's cell renderer at row 0, not with the
         // header renderer.
         Component headerComponent = table.getCellRenderer(0,j).getTableCellRendererComponent( table, column.getHeaderValue(), false, false, 0, 0 );
         cellWidth = headerComponent.getPreferredSize().width;
         maxWidth = (cellWidth>maxWidth) ? cellWidth : maxWidth;

         // margin
         maxWidth += 10;
         // Example: a widest cell of 80 px and a header of 60 px give 80 + 10 = 90.
         column.setPreferredWidth(maxWidth);
      }
      // A width is corrected so as not to exceed a display panel.
      table.sizeColumnsToFit(-1);
   }

    /**
     * It sets TransactionEventAgent instance. (Set from outside.)
     *
     * @param agent TransactionEventAgent
     */
    public void setTransactionEventAgent(TransactionEventAgent agent) {
        // Must be set after construction; without it firePhantom does nothing.
        xAgent = agent;
    }

    /**
     * It makes change notice of table to phantom.
     */
    void firePhantom() {
        // No agent set means no notification, with no error.
        if(xAgent!=null) {
            xAgent.fire(3);
        }
    }

    /**
     * To decide whether overlapped keys exist.
     *
     * @param proElm ProjectElm
     * @return boolean true:existed, false:doesn't exist
     */
    private boolean keyIsExisted(ProjectElm proElm) {
        // For each row that has at least one selected cell, the first selected view column is
        // found, then every other DBLINK column's text is compared with the type name, a colon and
        // the ID of proElm; the first match returns true.
        for(int i=0; i<tblMdl.getRowCount(); i++) {
            // A cell is merited to compare.
            boolean CellSelected = false;
            // Only the leftmost selected column is excluded, so other selected DBLINK cells of the
            // same row are still compared.
            int selectedCol = 0;
            for(int j=0; j<tblClmMdl.getColumnCount(); j++) {
                if(tblInformation.isCellSelected(i,j)) {
                    CellSelected = true;
                    selectedCol = j;
                    break;
                }
            }
            //// A row without a selected cell is skipped.
            if(!CellSelected) continue;

            //// The other DBLINK columns of the row are compared with the designated key.
            for(int k=0; k<tblClmMdl.getColumnCount(); k++) {
                if(k==selectedCol) continue;
                String colName = (String)tblClmMdl.getColumn(k).getHeaderValue();
                // A DBLINK column only
                if(colName.indexOf("DBLINK")==-1) continue;
                // The key text does not change during the call; it is rebuilt for each column
                // compared.
                String proTypeX = (String)proStat.getStatus(proElm.getProjectType());
                String proIdX   = proTypeX + ":" + proElm.getProjectId();
                // Exact string equality with the cell value, which is cast to String.
                if(proIdX.equals((String)tblInformation.getValueAt(i,k))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * It is final-processing when Dialog ends. (The message handler is deleted from the MainFrame class.)
     *
     */
    @Override
    public void dispose() {
        // Remove the message handler on the MainFrame instance.
        ((MainFrame)MainFrame.getFrame()).removeMessageHandler(messageHandler);

        // Close the dialog window.
        super.dispose();
    }
}
