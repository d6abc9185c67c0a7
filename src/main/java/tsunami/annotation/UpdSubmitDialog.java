/*
 * Shows a modal dialog for checking and changing the submitter data of one reference out of
 * several, then writes it to the database as a new reference record with its author links. The
 * constructor receives a ReferenceSet and a parallel Vector of panel IDs; index i of the panel-ID
 * combo selects element i of the set, and that element fills the status, contact person,
 * consortium text and author table. The author list lives in the inner table model's vector and is
 * changed by the Edit and Load List buttons and by Ctrl+C/V/X on the table. Update checks the
 * input, asks for confirmation, writes one reference and then one author link per author,
 * notifying the optional transaction agent after each write. showDialog blocks until Update or
 * Close disposes the dialog and returns the reloaded new reference, or null.
 */
package tsunami.annotation;

import ddbj.util.QuickSort;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import tsunami.annotation.author.EditAuthorDialog;
import tsunami.dblib.DictAuthorElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.OwnerElm;
import tsunami.dblib.ReferAuthorElm;
import tsunami.dblib.ReferAuthorSet;
import tsunami.dblib.ReferenceElm;
import tsunami.dblib.ReferenceSet;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.util.CharCodeChecker;
import tsunami.util.DBStatus;
import tsunami.util.DBStatusResource;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEventAgent;

/**
 * Callers build the dialog, may attach a TransactionEventAgent, then call showDialog and use its
 * return value; the set passed in must hold at least one element, since the constructor reads
 * element 0.
 */
public class UpdSubmitDialog extends JDialog {
    //DB Connector
    private IConnector connector = null;
    /**
     * References to choose from; the selected index of cmbPanelID is used directly as the element
     * index here.
     */
    private ReferenceSet refSet = null;
    /**
     * Panel-ID labels shown in cmbPanelID, in the same order as refSet.
     */
    private Vector panelId = null;
    private DictAuthorElm retDicAuthElm = null;
    /**
     * Result handed back by showDialog: set to the reloaded record only at the end of a complete
     * Update, and set to null by Close.
     */
    private ReferenceElm newElm = null;
    /**
     * Author held by Ctrl+C or Ctrl+X for a later Ctrl+V; it keeps the same object, not a copy,
     * and stays set for the life of the dialog.
     */
    private DictAuthorElm CopyDicAuthElm = null;
    /**
     * Optional receiver of write notifications; while it is null, firePhantom does nothing.
     */
    private TransactionEventAgent xAgent = null;

    //Table Model
    private cstmAuthTableModel AuthTblModel = new cstmAuthTableModel();
    /**
     * Lists the status labels; the chosen label is mapped back to a status key when Update runs.
     */
    cstmcmbSubStatus cmbStatus = new cstmcmbSubStatus();
    JButton butUpdate = new JButton();
    JButton butClose = new JButton();
    JButton butEdit = new JButton();
    JButton butSaveList = new JButton();
    JButton butLoadList = new JButton();
    JComboBox cmbPanelID = new JComboBox();
    JScrollPane spnName = new JScrollPane();
    JTable tblAuthors = new JTable();
    JLabel lblStatus = new JLabel();
    JLabel lblPanelID = new JLabel();
    JLabel lblName = new JLabel();
    JLabel lblSubmitter = new JLabel();
    JLabel lblCntPrsn = new JLabel();
    JPanel pnlStatus = new JPanel();
    JLabel lblConsrtm = new JLabel();
    Container contentPane = getContentPane();
    JScrollPane scrlConsrtm = new JScrollPane();
    JTextArea tareaConsrtm = new JTextArea();
    JPanel pnlBase = new JPanel();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel pnlContactPerson = new JPanel();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    JPanel pnlPnlID = new JPanel();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    JPanel pnlTitle = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    JPanel pnlTop = new JPanel();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    JPanel pnlName = new JPanel();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    JPanel pnlEditButton = new JPanel();
    GridBagLayout gridBagLayout8 = new GridBagLayout();
    JPanel pnlConsrtm = new JPanel();
    GridBagLayout gridBagLayout9 = new GridBagLayout();
    JPanel pnlMiddle = new JPanel();
    GridBagLayout gridBagLayout10 = new GridBagLayout();
    JPanel pnlButton2 = new JPanel();
    GridBagLayout gridBagLayout11 = new GridBagLayout();
    GridBagLayout gridBagLayout12 = new GridBagLayout();
    GridBagLayout gridBagLayout13 = new GridBagLayout();
    JTextField tedCntPrsn = new JTextField();
    /**
     * The connector is read from the static SubmitterPanel.connector once, here, so later changes
     * to that field are not seen by this dialog. Any exception from jbInit is printed and
     * swallowed, leaving the dialog as far as it got.
     */
    public UpdSubmitDialog(ReferenceSet refSet, Vector panelId) {
        super(MainFrame.getFrame());
        try {
            this.connector  = SubmitterPanel.connector;
            this.refSet = refSet;
            this.panelId = panelId;
          jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nests GridBag panels: a top block (title, panel ID, status, contact person), a middle block
     * (author table with a button column, consortium text below) and a bottom row of Update and
     * Close. After the layout it fills the fields from element 0 of refSet.
     */
    private void jbInit() throws Exception {
        pnlBase.setLayout(gridBagLayout12);
        pnlContactPerson.setLayout(gridBagLayout3);
        pnlPnlID.setLayout(gridBagLayout5);
        pnlTitle.setMinimumSize(new Dimension(89, 37));
        pnlTitle.setPreferredSize(new Dimension(89, 37));
        pnlTitle.setLayout(gridBagLayout2);
        pnlStatus.setMinimumSize(new Dimension(41, 37));
        pnlStatus.setPreferredSize(new Dimension(41, 37));
        pnlTop.setLayout(gridBagLayout4);
        pnlPnlID.setMinimumSize(new Dimension(193, 37));
        pnlPnlID.setPreferredSize(new Dimension(197, 37));
        pnlName.setLayout(gridBagLayout6);
        pnlEditButton.setLayout(gridBagLayout8);
        pnlConsrtm.setLayout(gridBagLayout9);
        pnlMiddle.setLayout(gridBagLayout10);
        pnlButton2.setLayout(gridBagLayout11);
        // Both buttons get weightx 1.0 in a two-column row, so each column takes half the width
        // and the WEST/EAST anchors push Update left and Close right.
        pnlButton2.add(butUpdate, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 30, 10, 0), 0, 0));
        pnlButton2.add(butClose, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.EAST, GridBagConstraints.NONE,
          new Insets(10, 0, 10, 30), 0, 0));
        // The consortium panel sits in row 1 with weighty 0.4 while row 0 (name table and button
        // column) has 1.0, so row 0 gets about 1.0/1.4, roughly 71%, of any extra height.
        pnlMiddle.add(pnlConsrtm, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.4
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(10, 0, 10, 0), 0, 0));
        pnlEditButton.add(butEdit, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(17, 5, 5, 10), 0, 0));
        pnlEditButton.add(butSaveList, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
          new Insets(5, 5, 5, 10), 0, 0));
        // Only the last button has weighty 1.0 and a NORTH anchor, so the spare height collects
        // below it and the three buttons stay stacked at the top of the column.
        pnlEditButton.add(butLoadList, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
          ,GridBagConstraints.NORTH, GridBagConstraints.NONE,
          new Insets(5, 5, 0, 10), 0, 0));
        pnlTop.add(pnlTitle, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 0), 0, 0));
        pnlTitle.add(lblSubmitter, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
          new Insets(5, 10, 0, 0), 0, 0));
        pnlTop.add(pnlPnlID, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 0), 0, 0));
        pnlName.add(lblName, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(0, 10, 0, 0), 0, 0));
        pnlName.add(spnName, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 10, 10, 10), 0, 0));
        pnlBase.add(pnlButton2, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 0), 0, 0));
        pnlMiddle.add(pnlEditButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
        spnName.getViewport().add(tblAuthors, null);
        pnlBase.add(pnlTop, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 0), 0, 0));
        butEdit.setPreferredSize(new Dimension(150, 27));
        butSaveList.setMaximumSize(new Dimension(150, 27));
        butSaveList.setMinimumSize(new Dimension(150, 27));
        butSaveList.setPreferredSize(new Dimension(150, 27));
        butLoadList.setPreferredSize(new Dimension(150, 27));
        butUpdate.setMaximumSize(new Dimension(150, 27));
        butUpdate.setMinimumSize(new Dimension(150, 27));
        butUpdate.setPreferredSize(new Dimension(150, 27));
        butClose.setMaximumSize(new Dimension(150, 27));
        butClose.setMinimumSize(new Dimension(150, 27));
        butClose.setPreferredSize(new Dimension(150, 27));
        this.setResizable(true);
        // Starts at 500 by 600 pixels; the dialog stays resizable and the weights above share out
        // any growth.
        this.setSize(new Dimension(500, 600));
        lblStatus.setText("status");
        lblStatus.setHorizontalAlignment(SwingConstants.RIGHT);
        lblStatus.setBackground(Color.white);
        lblStatus.setFont(new java.awt.Font("Dialog", 1, 12));
        contentPane.setLayout(gridBagLayout13);
        // pnlStatus uses a GridBagLayout, so the layout manager positions the combo and replaces
        // these bounds when the panel is laid out.
        cmbStatus.setBounds(new Rectangle(48, 4, 181, 21));
        lblConsrtm.setFont(new java.awt.Font("Dialog", 1, 12));
        lblConsrtm.setText("Consrtm");
        pnlContactPerson.add(tedCntPrsn, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL ,new Insets(10, 0, 10, 10), 0, 0));
        lblPanelID.setFont(new java.awt.Font("Dialog", 1, 12));
        lblPanelID.setHorizontalAlignment(SwingConstants.RIGHT);
        lblPanelID.setText("Panel-ID");
        butClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butClose_actionPerformed(e);
            }
        });
        butClose.setFont(new java.awt.Font("Dialog", 1, 12));
        butClose.setText("Close");
        lblName.setFont(new java.awt.Font("Dialog", 1, 12));
        lblName.setText("Name");
        butUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butUpdate_actionPerformed(e);
            }
        });
        butUpdate.setFont(new java.awt.Font("Dialog", 1, 12));
        butUpdate.setText("Update");
        lblSubmitter.setFont(new java.awt.Font("Dialog", 3, 14));
        lblSubmitter.setForeground(Color.blue);
        lblSubmitter.setText("SUBMITTER");
        cmbPanelID.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                cmbPanelID_itemStateChanged(e);
            }
        });
        butEdit.setFont(new java.awt.Font("Dialog", 1, 12));
        butEdit.setMaximumSize(new Dimension(150, 27));
        butEdit.setMinimumSize(new Dimension(150, 27));
        butEdit.setToolTipText("");
        butEdit.setText("Edit");
        butEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butEdit_actionPerformed(e);
            }
        });
        contentPane.setBackground(Color.lightGray);
        // Being modal makes setVisible(true) in showDialog block until dispose is called by Update
        // or Close.
        this.setModal(true);
        tblAuthors.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                tblAuthors_keyPressed(e);
            }
        });
        lblCntPrsn.setText("Contact Person");
        lblCntPrsn.setHorizontalAlignment(SwingConstants.RIGHT);
        lblCntPrsn.setFont(new java.awt.Font("Dialog", 1, 12));
        pnlStatus.setLayout(gridBagLayout1);
        butSaveList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSaveList_actionPerformed(e);
            }
        });
        butSaveList.setText("Save List");
        butSaveList.setToolTipText("");
        butSaveList.setFont(new java.awt.Font("Dialog", 1, 12));
        butLoadList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butLoadList_actionPerformed(e);
            }
        });
        butLoadList.setText("LoadList");
        butLoadList.setToolTipText("");
        butLoadList.setFont(new java.awt.Font("Dialog", 1, 12));
        butLoadList.setMaximumSize(new Dimension(150, 27));
        butLoadList.setMinimumSize(new Dimension(150, 27));
        pnlStatus.add(cmbStatus, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL ,new Insets(10, 0, 10, 10), 0, 0));
        contentPane.add(pnlBase, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
        pnlPnlID.add(lblPanelID, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(10, 10, 10, 5), 0, 0));
        pnlPnlID.add(cmbPanelID, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
          new Insets(10, 0, 10, 10), 0, 0));
        pnlTop.add(pnlStatus, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(0, 0, 0, 0), 0, 0));
        pnlStatus.add(lblStatus, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(10, 10, 10, 5), 0, 0));
        pnlTop.add(pnlContactPerson, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
        pnlContactPerson.add(lblCntPrsn, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE,
          new Insets(10, 10, 10, 5), 0, 0));
        pnlConsrtm.add(lblConsrtm, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
          new Insets(0, 10, 0, 0), 0, 0));
        pnlConsrtm.add(scrlConsrtm, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 10, 10, 10), 0, 0));
        scrlConsrtm.getViewport().add(tareaConsrtm, null);
        pnlBase.add(pnlMiddle, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(10, 0, 0, 0), 0, 0));
        pnlMiddle.add(pnlName, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
          new Insets(0, 0, 0, 0), 0, 0));
        // Single selection gives the Ctrl key handler exactly one selected row to work on.
        tblAuthors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tblAuthors.getTableHeader().setReorderingAllowed(false);
        tblAuthors.getTableHeader().setResizingAllowed(false);

        // Adding the first item to the empty combo selects it, which fires the item listener
        // registered above, so cmbPanelID_itemStateChanged already loads element 0 once during
        // this loop; the lines below then load it again after the status combo has its items.
        for(int i=0; i<panelId.size(); i++) {
            cmbPanelID.addItem(panelId.elementAt(i));
        }
        // setinit has to run before setDefault, because setDefault selects by label and a label
        // that is not yet in the list is not selected.
        cmbStatus.setinit();
        cmbStatus.setDefault(((ReferenceElm)refSet.getElement(0)).getRfStatus());

        // An owner ID of 0 means no contact person, so the field is blanked; with a non-zero ID
        // but a null owner, the field keeps its current text.
        if(((ReferenceElm)refSet.getElement(0)).getOwId() != 0) {
            OwnerElm owner = ((ReferenceElm)refSet.getElement(0)).getOwner();
            if (owner != null) tedCntPrsn.setText(makeCntPrsnName(owner));
        } else {
            tedCntPrsn.setText("");
        }
        // The contact person only reflects the chosen panel's owner and cannot be typed in.
        tedCntPrsn.setEditable(false);
        tblAuthors.setModel(AuthTblModel);
        AuthTblModel.setAuthSet((((ReferenceElm)refSet.getElement(0)).getAuthors()));
        // The consortium text is only set when non-empty; moving the caret to 0 scrolls a long
        // text back to its start.
        if(((ReferenceElm)refSet.getElement(0)).getConsrtm() != null &&
           ((ReferenceElm)refSet.getElement(0)).getConsrtm().length() > 0 ) {
            tareaConsrtm.setText(((ReferenceElm)refSet.getElement(0)).getConsrtm());
            tareaConsrtm.setCaretPosition(0);
        }
    }

    /**
     * Opens EditAuthorDialog on the current author vector, then reads its result right after
     * setVisible returns. A null result leaves the list as it was; otherwise the returned vector
     * itself becomes the model's list and the table is rebuilt from it.
     */
    void butEdit_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdSubmitDialog> Author [Edit] Button pushed");
        AppBase.dumpSharedBuf();
        EditAuthorDialog edag = new EditAuthorDialog(this);
        edag.setTextAreaAuthor(AuthTblModel.getListAuthSet());
        edag.setVisible(true);
        Vector authorNewVec = edag.getAuthorNewVec();
        if(authorNewVec != null) {
            AuthTblModel.setListAuthSet(authorNewVec);
        }
        edag.dispose();
    }

    /**
     * Validates, confirms, writes a new reference, then writes one author link per author in table
     * order. Each failure shows an error and returns early, leaving newElm unchanged and the
     * dialog open; anything already written stays written, because each write is a separate
     * exuviate call.
     */
    void butUpdate_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdSubmitDialog> [Update] Button pushed");
        AppBase.dumpSharedBuf();
        long rfid = 0;
        boolean success = true;

        //input value check
        if(cmbStatus.getSelectedStatusId().equals("0")) {
            JOptionPane.showMessageDialog(this, new String[]{"Please, Select Status"},
                "ERROR Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The consortium checks apply only when text is present: 255 characters pass and 256 fail,
        // non-ASCII text as judged by CharCodeChecker fails, and any back-slash fails.
        if(tareaConsrtm.getText() != null && tareaConsrtm.getText().length() > 0) {
            if(tareaConsrtm.getText().length() > 255) {
                JOptionPane.showMessageDialog(this, new String[]{"consrtm is too long."},
                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(!CharCodeChecker.isASCII(tareaConsrtm.getText())) {
                JOptionPane.showMessageDialog(this, new String[]{"Invalid character in consrtm"},
                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if(tareaConsrtm.getText().indexOf("\\") != -1) {
                JOptionPane.showMessageDialog(this, new String[]{"consrtm has back-slash."},
                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        // showConfirmDialog returns 0 only for Yes, so No or closing the confirmation box cancels
        // the update.
        if (JOptionPane.showConfirmDialog(this,  "Are you sure?", "Confirm Dialog",
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != 0) {
            return;
        }

        //DB Entry
        ReferenceElm elm = new ReferenceElm(connector);
        if(!elm.getStatus()) {
            AppBase.throwError("<UpdSubmitDialog> New ReferenceElm Status Error.");
            JOptionPane.showMessageDialog(this, new String[]{"System Error.Please, Call Developer"},
                "ERROR Message", JOptionPane.ERROR_MESSAGE);
            return;
        } else {
            // The &= chain makes one failing setter fail the whole step while still calling the
            // rest; the year is always stored as 0.
            success &= elm.setYear((short)0);
            success &= elm.setRfStatus(Short.parseShort(cmbStatus.getSelectedStatusId()));
            // The owner comes from the reference behind the currently selected panel ID, so
            // switching panels changes whose record is written.
            int localRow = cmbPanelID.getSelectedIndex();
            long owid = ((ReferenceElm)refSet.getElement(localRow)).getOwId();
            elm.setOwId(owid);
            // Newlines become spaces one for one, so "A\nB" is stored as "A B" and the length
            // checked above still holds.
            success &= elm.setConsrtm(tareaConsrtm.getText().replace('\n',' '));
            if(!success) {
                AppBase.throwError("<UpdSubmitDialog> ReferenceElm Set Error.(owid = "+owid+")");
                JOptionPane.showMessageDialog(this, new String[]{"System Error.Please, Call Developer"},
                    "ERROR Message", JOptionPane.ERROR_MESSAGE);
                return;
            } else {
                // exuviate performs the write; only after it succeeds is the transaction agent
                // notified.
                if(!elm.exuviate()) {
                    AppBase.throwError("<UpdSubmitDialog> ReferenceElm exuviate Error.(owid = "+owid+")");
                    JOptionPane.showMessageDialog(this, new String[]{"System Error.Please, Call Developer"},
                        "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    firePhantom();
                }
            }
        }
        // The ID of the reference just written is what each author link points to.
        rfid = elm.getRfId();
        // tOrder is increased before each link, so the first author gets order 1 and the third
        // gets 3.
        short tOrder = 0;
        Vector vec = AuthTblModel.getListAuthSet();
        // An empty author list writes no links; the reference record is still kept.
        if(vec.size()!=0) {
            for(int i=0;i<vec.size();i++) {
                tOrder++;
                ReferAuthorElm elmra = new ReferAuthorElm(connector);
                if(!elmra.getStatus()) {
                    AppBase.throwError("<UpdSubmitDialog> ReferAuthorElm Status Error.");
                    JOptionPane.showMessageDialog(this, new String[]{"System Error.Please, Call Developer"},
                        "ERROR Message", JOptionPane.ERROR_MESSAGE);
                    return;
                } else {
                    // success is still true here, because any earlier failure has already
                    // returned, so it now tracks only this author's setters.
                    success &= elmra.setRfId(rfid);
                    success &= elmra.setDaId(((DictAuthorElm)vec.elementAt(i)).getDaId());
                    success &= elmra.setTOrder(tOrder);
                    if (!success) {
                        AppBase.throwError("<UpdSubmitDialog> ReferAuthorElm Set Error.(rfid = "+rfid+",t_order = "+tOrder+")");
                        JOptionPane.showMessageDialog(this, new String[]{"System Error.Please, Call Developer"},
                            "ERROR Message", JOptionPane.ERROR_MESSAGE);
                        return;
                    } else {
                        if (!elmra.exuviate()) {
                            AppBase.throwError("<UpdSubmitDialog> ReferAuthorElm exuviate Error.(rfid = "+rfid+",t_order = "+tOrder+")");
                            JOptionPane.showMessageDialog(this, new String[]{"System Error.Please, Call Developer"},
                                "ERROR Message", JOptionPane.ERROR_MESSAGE);
                            return;
                        } else {
                            firePhantom();
                        }
                    }
                }
            }
        }
        // The new reference is read back by its ID on the same connector and becomes the value
        // showDialog returns.
        newElm = new ReferenceElm(connector,new Long(rfid));
        AppBase.throwMessage("<UpdSubmitDialog> dialog Update close.");
        // Flushes and clears the AppBase message buffer before closing; an IOException is only
        // printed and the dialog still closes.
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex) {ex.printStackTrace();}
        dispose();
    }

    /**
     * Discards the result so showDialog returns null, even after an Update attempt that stopped
     * early.
     */
    void butClose_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdSubmitDialog> dialog close.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex) {ex.printStackTrace();}
        newElm = null;
        dispose();
    }

    /**
     * Joins the authors' names with ", " and trims the trailing two characters, so ["A", "B"]
     * becomes "A, B, " and then "A, B". An empty list only shows a warning, which also keeps the
     * trim from running on an empty buffer.
     */
    void butSaveList_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdSubmitDialog> Author [Save List] Button pushed");
        AppBase.dumpSharedBuf();
        Vector listAuthSet = AuthTblModel.getListAuthSet();
        if (listAuthSet.size() == 0) {
            JOptionPane.showMessageDialog(this, "No author to save.","WARNING",JOptionPane.WARNING_MESSAGE);
            return;
        }
        StringBuffer strBFauthor = new StringBuffer();
        for(int i = 0; i < listAuthSet.size(); i++) {
            String author = ((DictAuthorElm)listAuthSet.elementAt(i)).getAuthor();
            strBFauthor.append(author + ", ");
        }
        int listlen = strBFauthor.length();
        String str = new String(strBFauthor);
        String astr = str.substring(0,str.length()-2);

        // The joined text is handed to TextFileUtility.saveText for saving.
        TextFileUtility textfileutil = new TextFileUtility(null);
        textfileutil.saveText(astr);
    }

    /**
     * Replaces the author list with the vector built by AuthListParser on the dialog's connector.
     * A null result leaves the list unchanged, and any exception is logged with its stack trace
     * and reported without touching the list.
     */
    void butLoadList_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("<UpdSubmitDialog> Author [Load List] Button pushed");
        AppBase.dumpSharedBuf();
        try {
            Vector vec = new AuthListParser(connector).getAuthorList();
            if(vec != null) {
                AuthTblModel.setListAuthSet(vec);
            }
        } catch(Exception ex) {
            AppBase
                    .addStackTrace(
                            ex,
                            ILevelInfo.LV_ERROR,
                            "<annotation.UpdSubmitDialog> butLoadList_actionPerformed() : Exception happened"
                                    + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            JOptionPane.showMessageDialog(this, new String[]{"Unexpected error happend.(Exception)",
                "Please call developer"}, "ERROR Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reloads every field from the refSet element at the selected index, discarding changes made
     * for the previous panel. It ignores the event type, so a switch runs it twice (deselect and
     * select) and both runs read the same current index.
     */
    void cmbPanelID_itemStateChanged(ItemEvent e) {
        int localRow = cmbPanelID.getSelectedIndex();
        // setAuthSet clears the model's current vector in place, which may be the vector returned
        // by the edit dialog or the parser; a null or failed set leaves the previous panel's
        // authors shown.
        AuthTblModel.setAuthSet((((ReferenceElm)refSet.getElement(localRow)).getAuthors()));
        cmbStatus.setDefault(((ReferenceElm)refSet.getElement(localRow)).getRfStatus());
        if(((ReferenceElm)refSet.getElement(localRow)).getOwId() != 0) {
            OwnerElm owner = ((ReferenceElm)refSet.getElement(localRow)).getOwner();
            if (owner != null) tedCntPrsn.setText(makeCntPrsnName(owner));
        } else {
            tedCntPrsn.setText("");
        }
        // Unlike jbInit, an empty consortium clears the text area here, so the previous panel's
        // text does not carry over.
        if(((ReferenceElm)refSet.getElement(localRow)).getConsrtm() != null &&
           ((ReferenceElm)refSet.getElement(localRow)).getConsrtm().length() > 0 ) {
            tareaConsrtm.setText(((ReferenceElm)refSet.getElement(localRow)).getConsrtm());
            tareaConsrtm.setCaretPosition(0);
        } else {
            tareaConsrtm.setText("");
        }
    }

    // Ctrl+C copies, Ctrl+V replaces and Ctrl+X cuts the selected author
    void tblAuthors_keyPressed(KeyEvent e) {
        int localRow = 0;
        // Only key presses with Ctrl held act; everything else passes through untouched.
        if((e.getModifiers() & e.CTRL_MASK)!=0){
            // The copy keeps a reference to the same DictAuthorElm, so pasting it puts that one
            // object into a second row.
            if(e.getKeyCode()==e.VK_C && tblAuthors.getSelectedRowCount()!=0) {
                localRow = tblAuthors.getSelectedRow();
                CopyDicAuthElm = AuthTblModel.getDictAutElm(localRow);
            }
            // Paste overwrites the selected row rather than inserting, and does nothing until
            // something has been copied or cut.
            if(e.getKeyCode()==e.VK_V && tblAuthors.getSelectedRowCount()!=0 && CopyDicAuthElm != null) {
                localRow = tblAuthors.getSelectedRow();
                AuthTblModel.replaceDictAutElm(localRow,CopyDicAuthElm);
            }
            // Cut keeps the author for a later paste and removes its row, so a 3-author list drops
            // to 2.
            if(e.getKeyCode()==e.VK_X && tblAuthors.getSelectedRowCount()!=0) {
                localRow = tblAuthors.getSelectedRow();
                CopyDicAuthElm = AuthTblModel.getDictAutElm(localRow);
                AuthTblModel.unlink(localRow);
            }
        }
    }

    /**
     * Logs the opening, then blocks in setVisible because the dialog is modal. It returns newElm,
     * which is non-null only after a complete Update.
     */
    public ReferenceElm showDialog() {
        AppBase.throwMessage("<UpdSubmitDialog> dialog open.");
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ex) {ex.printStackTrace();}
        this.setVisible(true);
        return newElm;
    }

    /**
     * Needs to be called before showDialog for the writes made by Update to be reported.
     */
    public void setTransactionEventAgent(TransactionEventAgent agtEv) {
        xAgent = agtEv;
    }

    /**
     * Called after each successful write (the reference and each author link); passes the code 3
     * to the agent and does nothing when no agent is set.
     */
    void firePhantom() {
        if(xAgent != null) {
            xAgent.fire(3);
        }
    }

    /**
     * Joins the last, middle and first names in that order, with a single space only between
     * non-empty parts: ("L", "", "F") gives "L F" and ("", "", "F") gives "F". All three getters
     * must return non-null, since equals is called on each.
     */
    public String makeCntPrsnName(OwnerElm elm) {
        String retstr = new String("");
        if(!elm.getPnLname().equals("")) {
            retstr = retstr + elm.getPnLname();
        }
        if(!elm.getPnLname().equals("") && !elm.getPnMname().equals("")) {
            retstr = retstr + " ";
        }
        if(!elm.getPnMname().equals("")) {
            retstr = retstr + elm.getPnMname();
        }
        if((!elm.getPnLname().equals("") || !elm.getPnMname().equals("")) && !elm.getPnFname().equals("")) {
            retstr = retstr + " ";
        }
        if(!elm.getPnFname().equals("")) {
            retstr = retstr + elm.getPnFname();
        }
        return retstr;
    }

    /**
     * Combo of the status labels stored under "submitter"/"status" in the application's
     * DBStatusResource. The key enumeration is fetched once when the combo is built and used up by
     * setinit, so a second setinit call adds no items.
     */
    class cstmcmbSubStatus extends JComboBox {
        DBStatusResource dbsr = TSUNAMIApplication.getDBStatusResource();
        private DBStatus dbs = dbsr.get("submitter","status");
        private Enumeration dbskeys = dbs.getKeys();

        public cstmcmbSubStatus(){ }

        //set all status
        public void setinit() {
            Vector v = new Vector();
            while(dbskeys.hasMoreElements()) {
                v.addElement((String)dbskeys.nextElement());
            }
            String[] sa = new String[v.size()];
            for(int i=0;i<v.size();i++) {
                sa[i]=v.elementAt(i).toString();
            }
            QuickSort quick = new QuickSort(sa);
            Object[] obj = quick.sort();
            for(int i=0;i<obj.length;i++) {
                this.addItem(dbs.getStatus((String)obj[i]));
            }
        }

        //get selected status id
        public String getSelectedStatusId() {
            if(this.getSelectedItem() != null) {
                return dbs.getKey(this.getSelectedItem().toString()).toString();
            } else {
                return "";
            }
        }

        //set default status
        public void setDefault(short rf_status) {
            this.setSelectedItem(dbs.getStatus(rf_status));
        }
    }

    /**
     * Single untitled column whose row i shows the name of the DictAuthorElm at index i of
     * VecAuthElm. Every change goes through the vector and then setTableModel rebuilds all rows,
     * and cells are read-only so the table cannot drift from the vector.
     */
    class cstmAuthTableModel extends DefaultTableModel {
        private Vector VecAuthElm=new Vector();

        public cstmAuthTableModel() {
            this.addColumn("");
        }

        private Vector getListAuthSet() {
            return this.VecAuthElm;
        }

        /**
         * Keeps the given vector itself, so later unlink or replace calls change the caller's
         * vector too.
         */
        private void setListAuthSet(Vector vec) {
            VecAuthElm = vec;
            setTableModel();
        }

        /**
         * Replaces VecAuthElm with the authors of the given set.
         */
        private void setAuthSet(ReferAuthorSet authSet) {
            // A null set or one whose status is false leaves both the vector and the table as they
            // were, because the rebuild is inside this check.
            if(authSet != null && authSet.getStatus()) {
                VecAuthElm.removeAllElements();
                for(int i=0;i<authSet.noe();i++) {
                    DictAuthorElm elm = ((ReferAuthorElm)authSet.getElement(i)).getAuthor();
                    VecAuthElm.addElement(elm);
                }
            setTableModel();
            }
        }

        /**
         * Rows are removed from the last to the first so the remaining indexes stay valid; with 3
         * rows it removes 2, 1 and 0, then re-adds one row per author.
         */
        private void setTableModel() {
            for(int i=getRowCount();i>0;i--) {
                removeRow(i-1);
            }
            if(VecAuthElm.size()==0){
                return;
            }
            for(int i = 0; i < VecAuthElm.size(); i++ ) {
                addRow(new Object[] {((DictAuthorElm)VecAuthElm.elementAt(i)).getAuthor()});
            }
        }

        /**
         * Removes the author at the given index.
         */
        private void unlink(int index){
            // An empty list is left alone; otherwise index must lie in 0..size-1, or Vector throws
            // ArrayIndexOutOfBoundsException.
            if(VecAuthElm.size()==0){
                return;
            }
            VecAuthElm.removeElementAt(index);
            setTableModel();
        }

        /**
         * Inserts before index, from 0 up to the current size (size appends); a null element or a
         * negative index is ignored.
         */
        private void link(DictAuthorElm elm, int index) {
            if(elm == null || index <0) {
                return;
            }else {
                VecAuthElm.insertElementAt(elm,index);
                setTableModel();
            }
        }

        /**
         * Index must lie in 0..size-1.
         */
        private DictAuthorElm getDictAutElm(int index) {
            return (DictAuthorElm)VecAuthElm.elementAt(index);
        }

        /**
         * Overwrites in place, so the list length stays the same; index must lie in 0..size-1.
         */
        private void replaceDictAutElm(int index,DictAuthorElm elm) {
            VecAuthElm.setElementAt(elm,index);
            setTableModel();
        }

        public boolean isCellEditable(int row,int col) {
            return false;
        }
    }
}
