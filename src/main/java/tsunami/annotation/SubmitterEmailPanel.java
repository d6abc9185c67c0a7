/*
 * Shows each charged entry's submitter contact (name, email, phone, Phex and fax) in a two-part
 * table, and lets the user save, load and reassign those submitter links in the database. Reflect
 * from DB takes the connector and charged EntrySet from MainFrame and builds rows in
 * cstmSubmtTableModel, optionally merging consecutive accessions that share an owner. The rows are
 * shown through sbmtSorterModel so header clicks sort, with the ACC# column pinned as a row
 * header. Load Links and Update of Information rewrite each entry's order-1 reference, persist it
 * with exuviate and then reload. Reflect, Load Links and Update of Information post start and
 * finish events on the shared TransactionBoard, and StateManager turns those events, other panels'
 * included, into the active buttons, renderer and sorting.
 */
package tsunami.annotation;

import ddbj.util.AccessionPoint;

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
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import tsunami.dblib.EntReferElm;
import tsunami.dblib.EntReferSet;
import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.OwnerElm;
import tsunami.dblib.ReferenceElm;
import tsunami.dblib.ReferenceSet;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionEventAgent;
import tsunami.util.transaction.TransactionListener;

/**
 * Registered on the main frame's transaction board in readyTransaction and removed again in
 * cleanup; transacted defers its work with invokeLater so StateManager changes components on the
 * Swing event thread.
 */
public class SubmitterEmailPanel extends javax.swing.JPanel
                                 implements TransactionListener,ICleanup {
	
    /**
     * Charged entries fetched from MainFrame on each reflect; Load Links searches this set for the
     * accessions read from file, and its Load button is only enabled after a reflect has finished.
     */
    EntrySet chargedEntrySet = null;                            //charged entries
    /**
     * Static, so it is shared by every instance of this panel; refreshed from MainFrame on each
     * reflect and used by the table model to build new ReferenceElm and EntReferElm objects.
     */
    static IConnector connector = null;                         //DB connector
    /**
     * Static sorter wrapping baseTableModel; the renderers and button handlers reach rows through
     * it, so view row numbers are mapped to model rows through its index array.
     */
    static sbmtSorterModel sbmtTableModel = null;
    cstmSubmtTableModel baseTableModel = null;
    /**
     * Board used to announce start (1), finish (2) and data-changed (3) states; xAgent wraps it
     * with id 102 and is handed to the update dialog.
     */
    TransactionBoard xBoard = null;
    TransactionEventAgent xAgent = null;
    
    //------------------------------------------------------------
    //Table view
    //------------------------------------------------------------
    static boolean isTableClickDisabled = false; 
    /**
     * Row-header table: after resetTableColumns it keeps only the ACC# column and sits in the
     * scroll pane's row header, so accessions stay visible while the main table scrolls sideways.
     */
    JTable tblFixedEntryList = new JTable();
    /**
     * Main scrolling table, static like sbmtTableModel; its view drops model column 0 (ACC#), so
     * its view column 0 is Contact Person, which butUpdInfo relies on when it checks selection in
     * column 0.
     */
    static SubmitterEmailPanelTable tblEntryList = null;
    
    private GridBagLayout layoutMain = new GridBagLayout();
    private GridBagLayout layoutBase = new GridBagLayout();
    private GridBagLayout layoutTitle = new GridBagLayout();
    private GridBagLayout layoutRef = new GridBagLayout();
    private GridBagLayout layoutList = new GridBagLayout();
    private GridBagLayout layoutBut = new GridBagLayout();

    /**
     * Renderer for the row-header table: plain text with no border and no selection colouring, so
     * the pinned accession column never highlights.
     */
    DefaultTableCellRenderer fixedRenderer = new DefaultTableCellRenderer() {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            setFont(table.getFont());

            // set Text
            setText((value == null) ? "" : value.toString());

            // Cell Border
            setBorder(new EmptyBorder(0, 0, 0, 0));
            return this;
        }
    };
    
    
    /**
     * Installed on the main table in edit mode only; selected cells turn white on red so the cells
     * chosen for update stand out, and other cells use the table's own colours.
     */
    DefaultTableCellRenderer redRenderer = new DefaultTableCellRenderer() {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            if( isSelected ) {
                setForeground(Color.white);
                setBackground(Color.red);
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            
            setFont(table.getFont());
            // set Text
            setText((value == null) ? "" : value.toString());
            
            return this;
        }
    };
    
    /**
     * Default renderer of the main table outside edit mode. Selected cells are black on cyan; an
     * unselected cell in the Email, Phone, Phex or Fax column turns yellow when the row owner's
     * disclosure sign holds the column name's first letter.
     */
    DefaultTableCellRenderer cyanRenderer = new DefaultTableCellRenderer() {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus,int row,int column) {

            String columnName = table.getColumnName(column);
            final int ColumnCount=table.getColumnCount();
            
            if( isSelected ){
                setForeground(Color.black);
                setBackground(Color.cyan);
            }

            else{
                setForeground(table.getForeground());
                setBackground(table.getBackground());
                
                if(columnName.equals("Email") ||
                   columnName.equals("Phone") ||
                   columnName.equals("Phex") ||
                   columnName.equals("Fax ")){
                    boolean isExistsIndex=false;
                    
                    // row is a view row, which sbmtTableModel maps to the model row. Example: sign
                    // "E-F" with column "Phone" gives indexOf("P") = -1, so no yellow; column "Fax
                    // " gives 2, so yellow. Phone and Phex both test the letter P.
                    int discSignIndex=getDisclosureSign(sbmtTableModel.getRowSubmitterElm(row).getOwner()).indexOf(columnName.substring(0,1));
                    
                    if(discSignIndex!=-1){
                        isExistsIndex=true;
                    }
                    
                    //open関連で黄色にする（-に戻す可能がある）
                    if(isExistsIndex){
                        setBackground(Color.yellow);
                    }
                }
            }
            
            setFont(table.getFont());
            // set Text
            setText((value == null) ? "" : value.toString());
        return this;
        }
    };

    JPanel BasePanel = new JPanel();
    JPanel TitlePanel = new JPanel();
    JPanel ListPanel = new JPanel();
    JPanel ButPanel = new JPanel();
    JPanel RefPanel = new JPanel();
    JPanel pnlEntryList = new JPanel();
    JCheckBox chkSeqAcc = new JCheckBox();
    JButton butReflectDB = new JButton();
    JLabel lblEntryList = new JLabel();
    JLabel lblTotalNumber = new JLabel();
    JTextField tedTotalNumber = new JTextField();
    JScrollPane spnEntryList = new JScrollPane();
    JButton butSaveLinks = new JButton();
    JButton butLoadLinks = new JButton();
    JButton butSelectProc = new JButton();
    JButton butCancelProc = new JButton();
    JButton butUpdInfo = new JButton();
    JCheckBox chkEmail = new JCheckBox();
    /**
     * Owns the panel mode and the enabled state of the buttons; driven by the Select and Cancel
     * handlers and by transaction events.
     */
    StateManager stateManager = new StateManager();
    
    /**
     * Panel modes held in StateManager.mode; RUNNING is temporary and the mode before it is kept
     * in oldmode so it can be restored after another panel's run.
     */
    static final int MODE_EDIT = 1;
    static final int MODE_NORMAL = 2;
    static final int MODE_RUNNING = 3;
    static final int MODE_OBSOLETE = 4;

/**
 * jbInit must run before readyTransaction; any exception is shown in a dialog and logged, and the
 * constructor still returns. If jbInit throws, readyTransaction is skipped and the panel is not
 * registered on the board.
 */
public SubmitterEmailPanel() {
    try{
        AppBase.throwMessage("<Annotation.SubmitterEmailPanel> panel construction start.");
        AppBase.dumpSharedBuf();
        jbInit();
        readyTransaction();
        AppBase.throwMessage("<Annotation.SubmitterEmailPanel> panel construction end.");
        AppBase.dumpSharedBuf();
    } catch(Exception e) {
        JOptionPane.showMessageDialog(this,new String[]{e.getMessage() +"\n"+"Please call developer."},"System Error Message",JOptionPane.ERROR_MESSAGE);
        AppBase.addStackTrace(e,ILevelInfo.LV_ERROR,"<Annotation.SubmitterEmailPanel : SubmitterEmailPanel Constructor>");
        AppBase.dumpSharedBuf();
    }
}
    /**
     * Builds the fixed layout: a title row, a row with the total count, the Sequential Acc# check
     * box and Reflect from DB, the scroll pane that takes extra space, and the button row. It also
     * creates the models and main table, and leaves every button except Reflect from DB disabled
     * until a reflect ends.
     */
    private void jbInit() throws Exception {
        this.setBackground(Color.lightGray);
        this.setLayout(layoutMain);
        BasePanel.setLayout(layoutBase);
        TitlePanel.setLayout(layoutTitle);
        TitlePanel.setBackground(Color.lightGray);

        RefPanel.setLayout(layoutRef);
        RefPanel.setBackground(Color.lightGray);
        ListPanel.setLayout(layoutList);
        ListPanel.setBackground(Color.lightGray);
        ButPanel.setLayout(layoutBut);
        ButPanel.setBackground(Color.lightGray);
        

        
        chkSeqAcc.setSelected(false);
        chkSeqAcc.setText("Sequential Acc#");
        chkSeqAcc.setBackground(Color.lightGray);
        chkSeqAcc.setFont(new java.awt.Font("Dialog", 1, 12));
        chkSeqAcc.setMaximumSize(new Dimension(121, 16));
        chkSeqAcc.setMinimumSize(new Dimension(121, 16));
        chkSeqAcc.setPreferredSize(new Dimension(121, 16));

        butReflectDB.setFont(new java.awt.Font("Dialog", 1, 12));
        butReflectDB.setText("Reflect from DB");
        butReflectDB.setMaximumSize(new Dimension(136, 24));
        butReflectDB.setMinimumSize(new Dimension(136, 24));
        butReflectDB.setPreferredSize(new Dimension(136, 24));
        butReflectDB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butReflectDB_actionPerformed(e);
            }
        });

        lblEntryList.setPreferredSize(new Dimension(311, 23));
        lblEntryList.setMaximumSize(new Dimension(311, 23));
        lblEntryList.setMinimumSize(new Dimension(311, 23));
        lblEntryList.setText("E-mail/Phone/Phex/Fax");
        lblEntryList.setForeground(Color.blue);
        lblEntryList.setFont(new java.awt.Font("Dialog", 3, 14));
        lblTotalNumber.setFont(new java.awt.Font("Dialog", 1, 12));
        lblTotalNumber.setText("Total Number");
        lblTotalNumber.setVerticalAlignment(3);
        lblTotalNumber.setPreferredSize(new Dimension(89, 26));
        lblTotalNumber.setMaximumSize(new Dimension(89, 26));
        lblTotalNumber.setMinimumSize(new Dimension(89, 26));
        tedTotalNumber.setEditable(false);
        tedTotalNumber.setHorizontalAlignment(SwingConstants.RIGHT);
        tedTotalNumber.setMaximumSize(new Dimension(86, 25));
        tedTotalNumber.setMinimumSize(new Dimension(86, 25));
        tedTotalNumber.setPreferredSize(new Dimension(86, 25));

        spnEntryList.setName("");
        spnEntryList.setBorder(BorderFactory.createEtchedBorder());
        spnEntryList.setMinimumSize(new Dimension(852, 403));
        spnEntryList.setPreferredSize(new Dimension(852, 403));
        butSaveLinks.setFont(new java.awt.Font("Dialog", 1, 12));
        butSaveLinks.setText("Save Links");
        butSaveLinks.setMaximumSize(new Dimension(110, 28));
        butSaveLinks.setMinimumSize(new Dimension(110, 28));
        butSaveLinks.setPreferredSize(new Dimension(110, 28));
        butSaveLinks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSaveLinks_actionPerformed(e);
            }
        });
        butLoadLinks.setMaximumSize(new Dimension(110, 28));
        butLoadLinks.setMinimumSize(new Dimension(110, 28));
        butLoadLinks.setPreferredSize(new Dimension(110, 28));
        butLoadLinks.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butLoadLinks_actionPerformed(e);
            }
        });
        butLoadLinks.setFont(new java.awt.Font("Dialog", 1, 12));
        butLoadLinks.setText("Load Links");
        butSelectProc.setMaximumSize(new Dimension(143, 28));
        butSelectProc.setMinimumSize(new Dimension(143, 28));
        butSelectProc.setPreferredSize(new Dimension(143, 28));
        butSelectProc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSelectProc_actionPerformed(e);
            }
        });
        butSelectProc.setFont(new java.awt.Font("Dialog", 1, 12));
        butSelectProc.setText("Select for Proc.");
        butCancelProc.setMaximumSize(new Dimension(143, 28));
        butCancelProc.setMinimumSize(new Dimension(143, 28));
        butCancelProc.setPreferredSize(new Dimension(143, 28));
        butCancelProc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butCancelProc_actionPerformed(e);
            }
        });
        butCancelProc.setFont(new java.awt.Font("Dialog", 1, 12));
        butCancelProc.setText("Cancel for Proc.");
        butUpdInfo.setMaximumSize(new Dimension(184, 28));
        butUpdInfo.setMinimumSize(new Dimension(184, 28));
        butUpdInfo.setPreferredSize(new Dimension(184, 28));
        butUpdInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butUpdInfo_actionPerformed(e);
            }
        });
        butUpdInfo.setFont(new java.awt.Font("Dialog", 1, 12));
        butUpdInfo.setText("Update of Information");
        

        
        tblFixedEntryList.setRowSelectionAllowed(false);
        
        add(TitlePanel,new GridBagConstraints(0,0,1,1,0.0,0.0
                ,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
        TitlePanel.add(lblEntryList, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        6, 19, 0, 0), 0, 0));

        add(RefPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));
        RefPanel.add(lblTotalNumber, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.SOUTH, new Insets(13, 27,
                        0, 0), 0, 0));
        RefPanel.add(tedTotalNumber, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,
                        10, 0, 0), 0, 0));
 
        RefPanel.add(chkSeqAcc, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(13,
                        50, 0, 0), 0, 0));
        RefPanel.add(butReflectDB, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(13,
                        7, 0, 19), 0, 0));

        // Only this row has weighty 1.0, so all extra height on resize goes to the table area.
        add(ListPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));
        ListPanel.add(spnEntryList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        10, 19, 0, 19), 0, 0));

        add(ButPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        0, 0, 0, 0), 0, 0));
        ButPanel.add(butSaveLinks, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,
                        19, 9, 9), 0, 0));
        ButPanel.add(butLoadLinks, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,
                        0, 9, 9), 0, 0));
        ButPanel.add(butSelectProc, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,
                        0, 9, 9), 0, 0));
        ButPanel.add(butCancelProc, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(13,
                        0, 9, 9), 0, 0));
        ButPanel.add(butUpdInfo, new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(13,
                        0, 9, 58), 0, 0));


        // Each construction replaces the static sbmtTableModel; the base model stays empty until
        // doButReflectDBClick fills it.
        sbmtTableModel = new sbmtSorterModel();
        baseTableModel = new cstmSubmtTableModel();
        
        tblEntryList = new SubmitterEmailPanelTable();
        // Both tables get the sorting header listener, which also forbids column reordering and
        // resizing; doButReflectDBClick later turns resizing back on for the main table only.
        sbmtTableModel.addMouseListenerToHeaderInTable(tblFixedEntryList);
        sbmtTableModel.addMouseListenerToHeaderInTable(tblEntryList);
        
        butSaveLinks.setEnabled(false);
        butLoadLinks.setEnabled(false);
        butSelectProc.setEnabled(false);
        butCancelProc.setEnabled(false);
        butUpdInfo.setEnabled(false);
    }
    /**
     * Posts start state 1 under id 101 before the work and finish state 2 in finally, so the
     * finish is posted even when the reload throws; when it reaches StateManager with this panel
     * as source, the panel enters normal mode.
     */
    void butReflectDB_actionPerformed(ActionEvent e) {
        try{
            notifyTransaction(101,1);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            AppBase.throwMessage("<Annotation.SubmitterEmailPanel> call [Reflect from DB]");
            try{
                // Flushes and clears the shared AppBase message buffer so this reload's log starts
                // fresh; an I/O failure here is only printed.
                AppBase.dumpMessage();
                AppBase.clear();
            } catch(java.io.IOException ioe){
                ioe.printStackTrace();
            }
            
            doButReflectDBClick();
        } finally{
            notifyTransaction(101,2);
            setCursor(Cursor.getDefaultCursor());
        }
    }
    /**
     * Reloads the table: clears the cell selection and the shared selection vector, empties the
     * model, applies the sequential check box and rebuilds rows from the charged EntrySet. On
     * success it rebinds both tables to the sorter and rebuilds the fixed/scrolling column split;
     * otherwise one of three error dialogs is chosen by the checks below.
     */
    private void doButReflectDBClick(){

        connector = MainFrame.getConnector();
        chargedEntrySet = MainFrame.getChargedEntrySet();
        tblEntryList.getTableSelectionModel().clearSelection();
        tblEntryList.repaint();
        SubmitterEmailPanelUI.vecSelCol.removeAllElements();
        baseTableModel.removeAllRows();
        
        // sequential mode set.
        if(chkSeqAcc.isSelected() == false) {
            baseTableModel.setSequentialmode(false);
        } else {
            baseTableModel.setSequentialmode(true);
        }
        
        // setEntrySet returns false for a null, failed-status or empty set and when building
        // throws; the branches below tell these cases apart.
        boolean flag = baseTableModel.setEntrySet(chargedEntrySet);
        
        // A missing connector is reported first, even if rows were built. On success Total Number
        // shows the charged entry count, which can exceed the row count when sequential mode
        // merged entries into one row.
        if (connector != null && flag) {
            // table data setting.
            // Customize table model.
            sbmtTableModel.setModel(baseTableModel);
            
            // set count.
            tedTotalNumber.setText(new Integer(chargedEntrySet.noe()).toString());
            
            // and setModel the baseModel.
            tblFixedEntryList.setModel(sbmtTableModel);
            tblEntryList.setModel(sbmtTableModel);
            
            // listener set.
            tblEntryList.getTableSelectionModel().addTableSelectionListener(new SubmitterEmailPanel.MyTableSelectionListener());
            
            tblFixedEntryList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            tblEntryList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            
            tblFixedEntryList.getTableHeader().setReorderingAllowed(false);
            tblEntryList.getTableHeader().setReorderingAllowed(false);
            tblFixedEntryList.getTableHeader().setResizingAllowed(false);
            // Only the main table's columns can be resized by dragging; the row-header width stays
            // fixed to its single column.
            tblEntryList.getTableHeader().setResizingAllowed(true);
            
            tblEntryList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            tblEntryList.setRowSelectionAllowed(false);
            tblFixedEntryList.setRowSelectionAllowed(false);
            
            tblEntryList.setColumnSelectionAllowed(false);
            tblFixedEntryList.setColumnSelectionAllowed(false);
            tblFixedEntryList.setCellSelectionEnabled(false);
            tblEntryList.setCellSelectionEnabled(true);
            // Each reload installs cyanRenderer; StateManager swaps in redRenderer for edit mode
            // and puts cyanRenderer back in the other modes.
            tblEntryList.setDefaultRenderer(Object.class,cyanRenderer);
            tblFixedEntryList.setDefaultRenderer(Object.class,fixedRenderer);
            
            // columns size adjust.
            resetTableColumns();
            
            // fit the viewport of the fixed table to its first column.
            TableColumn column = null;
            column=tblFixedEntryList.getColumnModel().getColumn(0);
            // The row-header viewport is made exactly as wide as the ACC# column plus the column
            // margin, so the pinned column shows no spare space beside it.
            tblFixedEntryList.setPreferredScrollableViewportSize(new Dimension(column.getPreferredWidth() + tblFixedEntryList.getColumnModel().getColumnMargin(), 0));
            
            // JTBの第一カラムにFixedTBLを貼り付け
            spnEntryList.getViewport().add(tblEntryList, null);
            // The scroll pane is found as the table's ancestor only after the table is put in the
            // viewport; the fixed table then becomes its row header and its header fills the
            // top-left corner above it.
            JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, tblEntryList);
            scrollPane.setRowHeaderView(tblFixedEntryList);
            scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                                 tblFixedEntryList.getTableHeader());
            
        } else if( connector == null ) {
          JOptionPane.showMessageDialog(this, new String[]{"DataBase connection failed."},"",JOptionPane.ERROR_MESSAGE);
          AppBase.throwError("<Annotation.SubmitterEmailPanel.doReflect> null connector.");
          try{
              AppBase.dumpMessage();
              AppBase.clear();
          } catch(java.io.IOException e){
              e.printStackTrace();
          }
        } else if(chargedEntrySet != null && chargedEntrySet.getStatus() && chargedEntrySet.noe() >= 1) {
            // Reached when the connector exists and the charged set is valid and non-empty, so the
            // failure came from building the table itself.
            JOptionPane.showMessageDialog(this, new String[]{"Table Loading failed."},"",JOptionPane.ERROR_MESSAGE);
            AppBase.throwError("<Annotation.SubmitterEmailPanel.doReflect> TableModel data set failed.");
            try{
                AppBase.dumpMessage();
                AppBase.clear();
            } catch(java.io.IOException e){
                e.printStackTrace();
            }
        } else {
            // Remaining case: connector present but the charged set is null, failed or empty.
            JOptionPane.showMessageDialog(this, new String[]{"It does not yet charge Entrys."},"",JOptionPane.ERROR_MESSAGE);
            AppBase.throwWarning("<Annotation.SubmitterEmailPanel.doReflect> null chargedEntry.");
            try{
                AppBase.dumpMessage();
                AppBase.clear();
            } catch(java.io.IOException e){
                e.printStackTrace();
            }
        }
        
    }
    /**
     * Writes one line per entry in current view order: the accession, then a tab and the reference
     * id of each reference with order 1. Example: an entry whose order-1 reference has id 42 gives
     * the accession, a tab and 42. Merged rows give one line per entry; butLoadLinks reads this
     * same format back.
     */
    void butSaveLinks_actionPerformed(ActionEvent e) {
        StringBuffer sb = new StringBuffer();
        
        for(int row = 0; row < tblEntryList.getRowCount(); row++) {
            EntrySet entrySet = sbmtTableModel.getRowEntrySet(row);
            for(int row1 = 0; row1 < entrySet.noe(); row1++ ) {
                EntryElm entryElm = (EntryElm) entrySet.getElement(row1);
                EntReferSet rfSet = entryElm.getReferences();
                sb.append(entryElm.getAccession());
                for(int row2=0; row2 < rfSet.noe(); row2++ ) {
                    EntReferElm rfElm = (EntReferElm)rfSet.getElement(row2);
                    if(rfElm.getTOrder() == 1) {
                        sb.append("\t");
                        sb.append(rfElm.getRfId());
                    }
                }
                sb.append(System.getProperty("line.separator"));
            }
        }
        // TextFileUtility lets the user choose the target file, with this panel as the dialog
        // parent.
        TextFileUtility util = new TextFileUtility(this);
        util.saveText(sb.toString());
        
    }
    /**
     * Reads lines in the Save Links format and, only if every non-blank line checks out, replaces
     * each named entry's order-1 links in the database. Lines are validated and staged in eSet
     * first; the first bad line shows a dialog, sets canceled and stops, and then nothing is
     * written. After a full pass each staged entry is saved with exuviate and the table is
     * reloaded.
     */
    void butLoadLinks_actionPerformed(ActionEvent e) {
        BufferedReader br = null;
        try{
            // Uses the same id 102 as Update of Information: start 1 here and finish 2 in finally.
            notifyTransaction(102,1);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            TextFileUtility util = new TextFileUtility(this);
            br = util.loadText();
            EntrySet eSet = new EntrySet();
            
            boolean canceled = false;
            
            if(br != null) {
                // br.ready() ends the loop once no more input is buffered; empty lines are skipped
                // without error.
                while(canceled == false && br.ready()) {
                    String line = br.readLine();
                    if(line != null && line.length() > 0) {
                        StringTokenizer st = new StringTokenizer(line);
                        // The first whitespace-separated token is the accession; exactly one more
                        // token, the reference id, must follow or the line is a format error.
                        String acc = st.nextToken();
                        int row = 0;
                        // Linear scan of the charged set by accession; it stops when getElement
                        // yields null, which is then treated as an accession that is not charged.
                        EntryElm entry = (EntryElm)chargedEntrySet.getElement(row);
                        while( entry != null && !entry.getAccession().equals(acc)) {
                            row++;
                            entry = (EntryElm)chargedEntrySet.getElement(row);
                        }
                        
                        if(entry != null) {
                            // Edits go to a new EntryElm loaded by primary key rather than to the
                            // charged object held in the table.
                            EntryElm newEntry = new EntryElm(connector,entry.getPrimaryKey());
                            if( st.countTokens() == 1) {
                                
                                EntReferSet rfSet = newEntry.getReferences();
                                EntReferSet delSet = newEntry.getReferenceDel();
                                // Walks backwards so removeElementAt does not shift elements still
                                // to be visited; every order-1 link is moved into the entry's
                                // delete set.
                                for( int row1=rfSet.noe()-1; row1 >= 0; row1-- ) {
                                    EntReferElm rfElm = (EntReferElm)rfSet.getElement(row1);
                                    if(rfElm.getTOrder() == 1) {
                                        EntReferElm delElm = (EntReferElm)rfSet.removeElementAt(row1);
                                        delSet.addElement(delElm);
                                    }
                                }
                                
                                // order starts at 1, so the reference from the file becomes the
                                // order-1 link inserted at the head of the list.
                                short order = 1;
                                Long keyId = new Long(st.nextToken());
                                ReferenceElm refElm = new ReferenceElm(connector,keyId);
                                // invoke() returning false means the reference for this id could
                                // not be loaded; the whole load is then canceled before anything
                                // is saved.
                                if( refElm.invoke() == true) {
                                    EntReferElm newRfElm = new EntReferElm(connector);
                                    newRfElm.setAcId(entry.getAcId());
                                    newRfElm.setRfId(refElm.getRfId());
                                    newRfElm.setTOrder(order++);
                                    rfSet.insertElement(newRfElm,0);
                                } else {
                                    String[] msg = new String[3];
                                    msg[0] = newEntry.getAccession() + " : \"" + keyId.toString() + "\" is already deleted in DataBase.";
                                    msg[1] = "Cannot be restored reference link.";
                                    msg[2] = "\"Load Links\" process is canceled.";
                                    JOptionPane.showMessageDialog(this,msg,"Not find Reference record",JOptionPane.ERROR_MESSAGE);
                                    canceled = true;
                                    break;
                                }
                                
                                // Staged only after both the format check and the reference check
                                // passed for this line.
                                eSet.addElement(newEntry);  
                            } else {
                                String[] msg = new String[2];
                                msg[0] = "\"" + acc + "\" line is format error.";
                                msg[1] = "\"Load Links\" process is canceled.";
                                JOptionPane.showMessageDialog(this,msg,"Format error",JOptionPane.ERROR_MESSAGE);
                                canceled = true;
                                break;
                            }
                        } else {
                            String[] msg = new String[2];
                            msg[0] = "\"" + acc + "\" is nothing in charged entrys.";
                            msg[1] = "\"Load Links\" process is canceled.";
                            JOptionPane.showMessageDialog(this,msg,"Accession is not charged",JOptionPane.ERROR_MESSAGE);
                            canceled = true;
                            break;
                        }
                    }
                }
                
                // Saving starts only when no line canceled the load. setLastUpdate("") runs before
                // each exuviate; a failed save is reported and logged and the loop moves on, and
                // every entry, saved or not, posts data-changed state 3 on the board.
                if(canceled == false) {
                    for(int row =0; row < eSet.noe(); row++) {
                        EntryElm ee = (EntryElm)eSet.getElement(row);
                        ee.setLastUpdate("");
                        boolean status = ee.exuviate();
                        if(status == false) {
                            String[] msg = new String[2];
                            msg[0] = "System error!! Please call developer.";
                            msg[1] = "Exuviate failed - SubmitterEmailPanel.butLoadLinks_actionPerformed()";
                            JOptionPane.showMessageDialog(this,msg,"Exuviate failed",JOptionPane.ERROR_MESSAGE);
                            AppBase.throwError("<Annotation.SubmitterEmailPanel.butLoadLinks_actionPerformed> exuviate failed : " + ee.getAccession());
                            try{
                                AppBase.dumpMessage();
                                AppBase.clear();
                            } catch(java.io.IOException ioe){
                                ioe.printStackTrace();
                            }
                        }
                        notifyTransaction(102,3);
                    }
                
                    // 適用後EntryListの再読み込み
                    doButReflectDBClick();
                }
            }
        } catch(java.io.IOException ioe) {
            AppBase.addStackTrace(ioe, ILevelInfo.LV_ERROR,"<annotation.SubmitterEmailPanel> butLoadLinks_actionPerformed() : Catch IOException " + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            JOptionPane.showMessageDialog(this, "I/O error happend." + AppBase.lineSeparator() + "file load process failed.", "File load failed", JOptionPane.ERROR_MESSAGE);
        } finally{
            // Finish state 2 is posted even after a cancel or an I/O error, which takes the panel
            // out of running mode.
            notifyTransaction(102,2);
            setCursor(Cursor.getDefaultCursor());
        }
    }
   
    void butSelectProc_actionPerformed(ActionEvent e) {
        setEditMode();
    }
    /**
     * Entering edit mode requires at least one entry in the shared selection vector; otherwise an
     * error dialog is shown and the mode stays as it was.
     */
    private void setEditMode(){
        if(SubmitterEmailPanelUI.vecSelCol.size()<=0){
            JOptionPane.showMessageDialog(this, "ERROR : Selected column was none.","",JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        stateManager.setEditMode();
    }
    
    void butCancelProc_actionPerformed(ActionEvent e) {
        setNormalMode();
    }
    /**
     * Collects the entries and distinct submitter references of every row whose view column 0 cell
     * is selected, lets UpdContPrsnDialog edit them, then writes the returned references back row
     * by row. A merged row with n entries adds n entries and n copies of its row index to selRows,
     * so the dialog must return exactly one reference per entry.
     */
    void butUpdInfo_actionPerformed(ActionEvent e){
        UpdContPrsnDialog updDialog=null;
        ReferenceSet updRefSet=new ReferenceSet();
        EntrySet eSet = null;
        EntrySet updEntSet=new EntrySet();
        Vector selColName=new Vector();
        Vector selColID=new Vector();
        Vector selRows=new Vector();//int型

        try{
            notifyTransaction(102,1);
            
        //最初のcolumnの選択状態を見る
        int disp_row_idx=0;
        int updateSbmtNo=0;

        // Column 0 here is a view column of the main table, which is Contact Person because ACC#
        // was removed from its column model.
        for(int i=0;i<tblEntryList.getRowCount();i++){
            if(tblEntryList.isCellSelected(i,disp_row_idx)){//最初のcolumn(row名)をチェック

                eSet=sbmtTableModel.getRowEntrySet(i);
                
                //その数だけAppendする。
                for(int j=0;j<eSet.noe();j++){
                    selRows.addElement(new Integer(i));                    
                    
                    EntryElm entryElm=null;
                    ReferenceElm refElm = new ReferenceElm();
                    
                    eSet=sbmtTableModel.getRowEntrySet(i);
                    entryElm=(EntryElm)eSet.getElement(j);
                    //update対象のEntrySetを供給する。
                    updEntSet.addElement(entryElm);
                    
                    /*
                     * 2件目以降のEntryはそのEntryの先頭のReferenceを取得する
                     */
                    refElm=(j==0)?sbmtTableModel.getRowSubmitterElm(i) :((EntReferElm)((EntryElm)eSet.getElement(j)).getReferences().getElement(0)).getReference();
                    // For a row's first entry the reference is the row's submitter; for later
                    // entries of a merged row it is the first reference of that entry. A null or
                    // failed reference is skipped, but the entry is still counted in selRows.
                    if(refElm!=null && refElm.getStatus()){
                        /*
                         * 選択された複数のコンタクトパーソンがかぶっている場合の削除
                         */
                        Long rfid=new Long(refElm.getRfId());
                        // Duplicates by reference id are dropped, so two rows sharing a contact
                        // give the dialog one reference and one name; selColName takes the
                        // displayed Contact Person text.
                        if(!selColID.contains(rfid)){
                            updRefSet.addElement(refElm);
                            selColID.addElement(rfid);
                            //編集対象のコンタクトパーソンの表示名をベタで取り出す。
                            selColName.addElement(tblEntryList.getValueAt(i,disp_row_idx));
                        }
                    }
                    updateSbmtNo++;
                }
            }
        }
        // The dialog gets the agent so its own work is announced on the board under id 102.
        updDialog=new UpdContPrsnDialog(updEntSet,updRefSet,selColName);
        updDialog.setTransactionEventAgent(xAgent);
        setDialogLocation(updDialog);

        // When showDialog returns null or an empty set nothing is written back and the table keeps
        // its rows.
        ReferenceSet rSet=updDialog.showDialog();
        
        ReferenceSet pbSet=rSet;
        if(rSet!=null && (pbSet.noe()>0)){
            int selColCnt=selRows.size();
            //returnしたRefSetの個数と選択されたColumnの数が同じだったら
            if(pbSet.noe()==selColCnt){
                // Walks the result group by group: element i becomes the row's submitter, elements
                // i+1 to i+n-1 give the ids for its other entries, then i advances by n. Example:
                // rows with 1 and 3 entries give selRows [r1, r2, r2, r2]; i=0 updates r1 alone,
                // i=1 updates r2 with ids from elements 2 and 3, and i=4 ends the loop.
                for(int i=0;i<selColCnt;){
                    int selRow=((Integer)selRows.elementAt(i)).intValue();
                    long relRfId[]=new long[selColCnt];
                    
                    for(int j=0;j<sbmtTableModel.getRowEntrySet(selRow).noe()-1;j++){
                        relRfId[j]=((ReferenceElm)pbSet.getElement(i+j+1)).getRfId();
                    }
                    
                    // updateSubmitterAt goes through the sorter, so selRow is translated to the
                    // model row before the submitter is replaced and the database rewritten.
                    sbmtTableModel.updateSubmitterAt((ReferenceElm)pbSet.getElement(i),selRow,relRfId);
                    i+=sbmtTableModel.getRowEntrySet(selRow).noe();
                }
            }else{
                // Count mismatch: nothing is written, and the return skips the column resize below
                // while finally still posts the finish state.
                AppBase.throwError("<SubmitterEmailPanel.butUpdInfo_actionPerformed> The number which has return Objects differs from the selected Objects number.");
                try{
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch(java.io.IOException e1){
                    e1.printStackTrace();
                }
                String[] msg = new String[2];
                msg[0] = "System error!! Please call developer";
                msg[1] = "SubmitterEmailPanel UpdContPrsnDialog Return Refset.noe and selected column count is not equal Error";
                JOptionPane.showMessageDialog(this,msg,"ERROR Message",JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        }
        finally{
            notifyTransaction(102,2);
        }
        
        //--------------------------------------------------------------
        // readjust column widths.
        //--------------------------------------------------------------
        setColumnSizeToWidestCell(tblEntryList);
        
        // Widths are recomputed first because new contact values can be wider than the old ones;
        // the repaint then shows both changes.
        spnEntryList.repaint(); 
    }
    
    /**
     * Sets each column's preferred width to its widest rendered cell or header, plus 10 pixels.
     * Every cell is rendered unselected with its real renderer and measured. Example: widest cell
     * 140 and header 60 give 150.
     */
    private void setColumnSizeToWidestCell(JTable table) {
        int columnCount = table.getColumnCount();
        for (int column = 0; column < columnCount;  column++) {

            TableColumn tableColumn = table.getColumnModel().getColumn(column);
            int preferredWidth = 0;
            int maxWidth       = 0;
            int rowCount    = table.getRowCount();

            for (int row = 0; row < rowCount; row++) {

                TableCellRenderer cellRenderer = table.getCellRenderer(row, column);
                Component c = cellRenderer.getTableCellRendererComponent
                    (table, table.getValueAt(row, column), false, false, row, column);

                preferredWidth = c.getPreferredSize().width;
                maxWidth = preferredWidth > maxWidth ? preferredWidth : maxWidth;
            }
 
            // The header text is measured with the column's row-0 cell renderer and column index
            // 0, so it is sized in the body font rather than by the header renderer.
            TableCellRenderer cellRenderer = table.getCellRenderer(0, column);
            Component c = cellRenderer.getTableCellRendererComponent
                (table, tableColumn.getHeaderValue(), false, false, 0, 0);

            preferredWidth = c.getPreferredSize().width;
            preferredWidth = preferredWidth > maxWidth ? preferredWidth : maxWidth;

            preferredWidth += 10; // margin
            tableColumn.setPreferredWidth(preferredWidth);
        }
    }
    
    private void setNormalMode() {
        stateManager.setNormalMode();
    }
    
    /**
     * Splits the one model across two views: the main table loses ACC#, the fixed table keeps only
     * ACC#, and widths are measured in between.
     */
    private void resetTableColumns() {
        TableColumn col;
        
        // rowHeader adjust.
        
        TableColumnModel columnModel = tblEntryList.getColumnModel();
        col = columnModel.getColumn(0);
        // The model-index check makes sure only the ACC# column is removed, never whichever column
        // happens to be first.
        if(col.getModelIndex() == 0){
            columnModel.removeColumn(col);
        }
        
        // 各カラム幅の調整を行うメソッドを実行
        setColumnSizeToWidestCell(tblFixedEntryList);
        // Widths are measured while the fixed table still has every column; only afterwards are
        // its columns after the first removed.
        setColumnSizeToWidestCell(tblEntryList);
        

        // resize to fit the width of table for left table.
        // remove useless columns.
        tblFixedEntryList.getColumnModel().getColumn(0);
        // Removes from the last column down to index 1 so the indexes still to be removed stay
        // valid.
        for(int i=tblFixedEntryList.getColumnCount()-1;i>0;i--){
            tblFixedEntryList.removeColumn(tblFixedEntryList.getColumnModel().getColumn(i));
        }
        
        // -1 tells JTable that no particular column caused the resize, so the width change is
        // spread over the columns.
        tblFixedEntryList.sizeColumnsToFit(-1);
        tblEntryList.sizeColumnsToFit(-1);
        
    }
    /**
     * Centres the dialog on the screen, clamping its size to the screen only when computing the
     * position. Example: screen 1280x1024 and dialog 400x300 give location (440, 362).
     */
    public static void setDialogLocation(JDialog dialog){
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolkit.getScreenSize();

        Dimension dialogSize = dialog.getSize();
        if(dialogSize.height > screenSize.height)
            dialogSize.height = screenSize.height;
        if(dialogSize.width > screenSize.width)
            dialogSize.width = screenSize.width;
        dialog.setLocation((screenSize.width - dialogSize.width )/2,(screenSize.height - dialogSize.height)/2);
    }
    
    
    //----------------------------------------------------------------------------
    //    Description : Transactionインタフェース関係
    //----------------------------------------------------------------------------
    void readyTransaction(){
        // Needs MainFrame's transaction board at construction time; the agent created here with id
        // 102 is passed to the update dialog.
        xBoard =MainFrame.getTransactionBoard();
        xBoard.addListener(this);
        xAgent =new TransactionEventAgent(xBoard,this,102);
    }
    /**
     * id names the action (101 reflect, 102 link and submitter changes) and state is 1 start, 2
     * finish or 3 data changed, as StateManager reads them.
     */
    void notifyTransaction(int id,int state){
        xBoard.postTransaction(new TransactionEvent(this,id,state));
    }
    /**
     * event is final so the Runnable can use it once it runs on the Swing event thread.
     */
    public void transacted(final TransactionEvent event){
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                stateManager.transacted(event);
            }
        });
    }
    /**
     * Unregisters from the board; until this runs the board keeps this panel as a listener.
     */
    public void cleanup(){
        xBoard.removeListener(this);
    }
    
    /**
     * Builds a three-character sign from the owner's email, phone and fax status: E, P or F for a
     * non-zero status and '-' for zero. Example: statuses 1, 0, 2 give "E-F". Shown in the Contact
     * Person column and tested by cyanRenderer.
     */
    private String getDisclosureSign(final OwnerElm owner){
        int email=owner.getEmailStatus();
        int phone=owner.getPhoneStatus();
        int fax=owner.getFaxStatus();
        String discSign="";
        if(email==0){
            discSign="-";
        }else                     discSign="E";
        
        if(phone==0){
            discSign+="-";  
        }else{
            discSign+="P";
        }
        
        if(fax==0){
            discSign+="-";  
        }else{
            discSign+="F";
        }
        return discSign;
    }
    
    /**
     * Registered on each reload; its handler is empty, so table selection changes trigger nothing
     * here.
     */
    public class MyTableSelectionListener implements TableSelectionListener{
        public void valueChanged(TableSelectionEvent event){
        }        
    }
    
    /**
     * Turns transaction states into modes. Any start puts the panel in running mode and its own
     * finish gives normal mode. Another panel's finish restores the mode held before the run,
     * unless a third state from another panel arrived in between; that sets phantom and gives
     * obsolete mode, where only Reflect from DB is enabled.
     */
    class StateManager {
        /**
         * Obsolete at start, matching jbInit, where only Reflect from DB is enabled.
         */
        int mode = MODE_OBSOLETE;
        /**
         * Mode saved by setRunningMode for restoreMode; restoreMode accepts only EDIT, NORMAL and
         * OBSOLETE.
         */
        int oldmode = mode;
        
        /**
         * Set when another panel posts state 3; cleared at every start event.
         */
        boolean phantom = false;
        
        /**
         * Edit mode: red selection, header sorting blocked so view rows stay where they were
         * selected, and only Cancel and Update of Information enabled.
         */
        public void setEditMode() {
            mode = MODE_EDIT;
            tblEntryList.setDefaultRenderer(Object.class,redRenderer);
            tblEntryList.repaint();
            butReflectDB.setEnabled(false);
            butSaveLinks.setEnabled(false);
            butLoadLinks.setEnabled(false);
            butSelectProc.setEnabled(false);
            isTableClickDisabled = true;
            sbmtTableModel.sortOff();
            butCancelProc.setEnabled(true);
            butUpdInfo.setEnabled(true);
            
        }
        public void setNormalMode() {
            mode = MODE_NORMAL;
            tblEntryList.setDefaultRenderer(Object.class,cyanRenderer);
            tblEntryList.repaint();
            isTableClickDisabled = false;
            sbmtTableModel.sortOn();
            butCancelProc.setEnabled(false);
            butUpdInfo.setEnabled(false);
            butReflectDB.setEnabled(true);
            butSaveLinks.setEnabled(true);
            butLoadLinks.setEnabled(true);
            butSelectProc.setEnabled(true);
        }
        /**
         * Same renderer and sorting as normal mode, but only Reflect from DB is enabled because
         * another panel changed data since this panel loaded it.
         */
        public void setObsoleteMode() {
            mode = MODE_OBSOLETE;
            tblEntryList.setDefaultRenderer(Object.class,cyanRenderer);
            tblEntryList.repaint();
            isTableClickDisabled = false;
            sbmtTableModel.sortOn();
            butCancelProc.setEnabled(false);
            butUpdInfo.setEnabled(false);
            butSaveLinks.setEnabled(false);
            butLoadLinks.setEnabled(false);
            butSelectProc.setEnabled(false);
            butReflectDB.setEnabled(true);
        }
        /**
         * Disables every button and header sorting while any transaction runs; the mode in force
         * is saved in oldmode first.
         */
        public void setRunningMode() {
            oldmode = mode;
            mode = MODE_RUNNING;
            tblEntryList.setDefaultRenderer(Object.class,cyanRenderer);
            tblEntryList.repaint();
            isTableClickDisabled = true;
            sbmtTableModel.sortOff();
            butCancelProc.setEnabled(false);
            butUpdInfo.setEnabled(false);
            butSaveLinks.setEnabled(false);
            butLoadLinks.setEnabled(false);
            butSelectProc.setEnabled(false);
            butReflectDB.setEnabled(false);
        }
        /**
         * Returns to the mode saved before running; any other saved value throws a
         * RuntimeException.
         */
        public void restoreMode() {
            switch(oldmode) {
                case MODE_EDIT:
                    setEditMode();
                    break;
                case MODE_NORMAL:
                    setNormalMode();
                    break;
                case MODE_OBSOLETE:
                    setObsoleteMode();
                    break;
                default:
                    throw new RuntimeException("Oh, unknown or invalid mode (" + oldmode + ") !!");
            }
        }
        /**
         * States 1 and 2 are handled whichever panel sent them; state 3 counts only when another
         * panel sent it. Any other state throws.
         */
        public void transacted(TransactionEvent event){
            Object source = event.getSource();
            int state = event.getState();
            
            switch(state){
                case 1 : // process started
                    phantom = false;
                    setRunningMode();
                    break;
                case 2 : // process finished
                    // The panel's own finish always lands in normal mode, whatever mode came
                    // before.
                    if( source == SubmitterEmailPanel.this ) {
                        setNormalMode();
                    } else {
                        if( phantom ) {
                            setObsoleteMode();
                        } else {
                            restoreMode();
                        }
                    }
                    break;
                case 3 : // data changed by another panel
                    if( source != SubmitterEmailPanel.this ) {
                        phantom = true;
                    }
                    break;
                default:
                    throw new RuntimeException("Oh, unknown transaction state (" + state + ") !!");
            }
        }
    }
    
    /**
     * Sorter over the custom model: it keeps the typed model and maps view rows through the
     * inherited indexes array for the row accessors.
     */
    class sbmtSorterModel extends TableSorter{
        cstmSubmtTableModel realModel;
        /**
         * True while editing or running; header clicks are then ignored so the view order cannot
         * change.
         */
        boolean selectProcing = false;
        public sbmtSorterModel(){
            super();
        }
        
        public void sortOn() {
            selectProcing = false;
        }
        
        public void sortOff() {
            selectProcing = true;
        }
        
        /**
         * A single click on a header sorts by that model column, ascending unless Shift is held,
         * and clears the cell selection and shared selection vector. Any click while sorting is
         * allowed then selects view row 0.
         */
        public void addMouseListenerToHeaderInTable(JTable table) {
            final sbmtSorterModel sorter = this;
            final JTable tableView = table;
            JTableHeader tableHeader = tableView.getTableHeader();
            tableView.setColumnSelectionAllowed(false);         //columnの選択を抹消
            tableHeader.setReorderingAllowed(false);           //columnのdragによる移動を認めない
            tableHeader.setResizingAllowed(false);            //columnのdragによる大小変更を認めない
            tableHeader.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    if(selectProcing == false) {
                        TableColumnModel columnModel = tableView.getColumnModel();
                        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
                        int column = tableView.convertColumnIndexToModel(viewColumn);
                        if (e.getClickCount() == 1 && column != -1) {
                            boolean ascending = (e.getModifiers() & InputEvent.SHIFT_MASK) == 0;
                            sorter.sortByColumn(column, ascending);
                            tblEntryList.getTableSelectionModel().clearSelection();
                            SubmitterEmailPanelUI.vecSelCol.removeAllElements();
                            
                            tblEntryList.repaint();
                        }
                        tableView.setRowSelectionInterval(0,0);
                    }
                }
            });
        }
        
        /**
         * Keeps the typed model so the row accessors below can call its own methods.
         */
        public void setModel(cstmSubmtTableModel rModel){
            realModel = rModel;
            super.setModel(rModel);
        }
        /**
         * Rebuilds the index map only when the row count changed, so a refresh that keeps the same
         * rows also keeps the current sort order.
         */
        public void reallocateIndexes() {
            if(realModel.getRowCount() != indexes.length) {
                super.reallocateIndexes();
            }
        }
        
        /**
         * row is a view row; indexes[row] gives the model row.
         */
        public EntrySet getRowEntrySet(int row) {
            checkModel();
            return realModel.getRowEntrySet(indexes[row]);
        }
        public ReferenceElm getRowSubmitterElm(int row) {
            checkModel();
            return realModel.getRowSubmitterElm(indexes[row]);
        }
        /**
         * update submitter element.
         */
        public void updateSubmitterAt(ReferenceElm rElm,int row,long[] rfIds) {
            checkModel();
            realModel.updateSubmitterAt(rElm, indexes[row],rfIds);
        }
    }
    
    /**
     * Each model row is a two-element Vector: index 0 holds the row's EntrySet (one entry, or a
     * run of consecutive ones in sequential mode) and index 1 the submitter ReferenceElm. Cell
     * values are computed from these in getValueAt rather than stored.
     */
    class cstmSubmtTableModel extends DefaultTableModel{
        // Table用定数
        private final int ENTRid = 0;
        private final int SBMTid = 1;
        //----------------------------
        
        // contact person name -> owner ids
        private Hashtable contactHash = new Hashtable();
        /**
         * contactHash above maps a displayed name to owner ids in first-seen order; df zero-pads
         * the person number to the digit count of the row count.
         */
        private DecimalFormat df = null;
        /**
         * When true, setEntrySet merges neighbouring accessions of the same owner into one row.
         */
        private boolean sequentialMode = false;
        
        public cstmSubmtTableModel() {
        }
        
        public void setSequentialmode(boolean mode) {
            sequentialMode = mode;
        }
        
        public boolean isSequentialMode() {
            return sequentialMode;
        }
        
        /**
         * make table data from EntrySet.
         */
        public boolean setEntrySet(EntrySet eSet){
            // Builds every row from eSet and returns true; returns false without touching the rows
            // when eSet is null, failed or empty. An exception is logged and shown and also gives
            // false.
            boolean flag = false;
            
            Vector tableData = null;
            boolean status = false;
            
            try{
                    if( eSet != null && eSet.getStatus() && eSet.noe() > 0) {
                        status = true;
                    }
                
                if(status) {
                    // reset data.
                    getDataVector().removeAllElements();
                    
                    // Cleared so person numbers restart with each load.
                    contactHash.clear();
                    
                    // <-- Starting of table data setting.
                    tableData = new Vector();
                    
                    // The first entry always starts a row; later entries may be merged into the
                    // row before them.
                    EntryElm mainElm = (EntryElm) eSet.getElement(0);
                    Vector v = new Vector();
                    EntrySet es = new EntrySet();
                    es.addElement(mainElm);
                    v.addElement(es);      // Entry.
                    
                    EntReferSet rSet = mainElm.getReferences();
                    // holds only submitter.
                    if(rSet.noe() <= 0) {
                        // An entry without references still gets a row, after an error dialog,
                        // with a new empty ReferenceElm as its submitter.
                        String[] msg = new String[1];
                        msg[0] = "\"" + mainElm.getAccession() + "\" has no submitter!";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "", JOptionPane.ERROR_MESSAGE);
                    } else {
                        EntReferElm rElm = (EntReferElm)rSet.getElement(0);
                        v.addElement(rElm.getReference());
                    }
                    
                    if(rSet.noe() < 1) {
                        v.addElement(new ReferenceElm(connector));   // Submitter
                    }
                    
                    tableData.addElement(v);
                    
                    for(int row = 1; row < eSet.noe(); row++) {
                        EntryElm entry = (EntryElm) eSet.getElement(row);
                        v = new Vector();
                        es = new EntrySet();
                        es.addElement(entry);
                        v.addElement(es);      // Entry.
                        
                        rSet = entry.getReferences();
                        // holds only submitter.
                        if(rSet.noe() <= 0) {
                            String[] msg = new String[1];
                            msg[0] = "\"" + entry.getAccession() + "\" has no submitter!";
                            JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "", JOptionPane.ERROR_MESSAGE);
                        } else {
                            EntReferElm rElm = (EntReferElm)rSet.getElement(0);
                            v.addElement(rElm.getReference());
                        }
                        
                        
                        if(rSet.noe() < 1) {
                            v.addElement(new ReferenceElm(connector));   // Submitter
                        }
                        
                        // Compares with the last row built so far; in sequential mode a neighbour
                        // is appended to that row's EntrySet and its own Vector is dropped.
                        // Example: three consecutive accessions with one owner become one row
                        // shown as first-last.
                        Vector prevV = (Vector) tableData.elementAt(tableData.size()-1);
                        
                        if(isSequentialMode() && isSameBefore(prevV, v)) {
                            EntrySet prevES = (EntrySet)prevV.elementAt(0);
                            prevES.addElement(entry);
                        } else {
                            tableData.addElement(v);
                        }
                    }
                    
                    // column name setting.
                    Vector v1 = new Vector();
                    // These names are matched literally by getValueAt and cyanRenderer, including
                    // the trailing space in "Fax ".
                    v1.addElement("ACC#");
                    v1.addElement("Contact Person");
                    v1.addElement("Email");
                    v1.addElement("Phone");
                    v1.addElement("Phex");
                    v1.addElement("Fax ");
                    
                    setColumnIdentifiers(v1);
                    
                    for(int row = 0; row < tableData.size(); row++) {
                        addRow((Vector)tableData.elementAt(row));
                    }
                    
                    // Sized from the row count: 250 rows give pattern "000", so person 7 prints as
                    // "007".
                    df = makeDecimalFormat(getRowCount());

                    flag = true;
                }
            } catch(Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR,"<annotation.SubmitterEmailPanel.cstmSubmtTableModel setEntrySet> Exception catch" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] msg = new String[2];
                msg[0] = "Unexpected error occurred. Table construction failed.";
                msg[1] = "Don't continue the work, and Please restart TSUNAMI.";
                JOptionPane.showMessageDialog(MainFrame.getFrame(), msg, "ERROR", JOptionPane.ERROR_MESSAGE);
            }
            
            return flag;
        }
        
        /**
         * True when this row's single entry has the accession right after the last entry of the
         * previous row and both submitters have the same owner id. Any exception counts as not
         * neighbouring.
         */
        private boolean isSameBefore(final Vector prevV, final Vector thisV) {
            EntrySet prevES = (EntrySet)prevV.elementAt(0);
            EntryElm prevEE = (EntryElm)prevES.getElement(prevES.noe()-1);
            EntrySet thisES = (EntrySet)thisV.elementAt(0);
            EntryElm thisEE = (EntryElm)thisES.getElement(0);
            
            AccessionPoint prevAc = AccessionPoint.set(prevEE.getAccession());
            AccessionPoint thisAc = AccessionPoint.set(thisEE.getAccession());
            
            boolean isNeighbor = false;
            try{
                if(prevAc.isNext(thisAc)) {
                    prevEE.getManager();
                    thisEE.getManager();
                    
                    try{
                        // Owner ids are compared as values; the submitter sits at index 1 of each
                        // row Vector.
                        if(((ReferenceElm)thisV.elementAt(1)).getOwId() == ((ReferenceElm)prevV.elementAt(1)).getOwId()){
                            isNeighbor = true;
                        }
                    } catch(ArrayIndexOutOfBoundsException e) {}
                }
            } catch(Exception e) {}
            
            return isNeighbor;
        }
        
        public Vector getColumnVector() {
            Vector v = new Vector();
            for(int i=0; i < getColumnCount(); i++ ) {
                v.addElement(getColumnName(i));
            }
            return v;
        }
        
        
        /**
         * get element.
         */
        
        public EntrySet getRowEntrySet(int row){
            // row here is a model row; callers holding view rows go through sbmtSorterModel.
            return (EntrySet)((Vector)getDataVector().elementAt(row)).elementAt(ENTRid);
        }
        public ReferenceElm getRowSubmitterElm(int row){
            return (ReferenceElm)((Vector)getDataVector().elementAt(row)).elementAt(SBMTid);
        }
        
        
        /**
         * replace the submitter of the row and update the database.
         */
        
        public void updateSubmitterAt(ReferenceElm rElm, int row,long[] rfIds){
            ((Vector)getDataVector().elementAt(row)).setElementAt(rElm,SBMTid);
            
            // database更新
            reOrdering(row,rfIds);
            
        }
        
        
        /**
         * update order
         */
        
        private void reOrdering(int row, long[] rfIds) {
            // For each entry of the row, moves every order-1 link to the delete set, inserts a new
            // order-1 link at the head and saves with exuviate. The first entry links to the row's
            // new submitter, entry i to rfIds[i-1]. Each entry posts state 3, and
            // fireTableDataChanged at the end redraws the table.
            EntrySet eset = getRowEntrySet(row);
            
            
            for(int i = 0; i < eset.noe(); i++) {
                EntryElm ee = (EntryElm)eset.getElement(i);
                // RfDataBase更新
                EntReferSet rfs = ee.getReferences();
                EntReferSet delSet = ee.getReferenceDel();
                
                // Backward walk so each removal leaves the indexes still to be visited valid.
                for(int j = rfs.noe()-1; j >= 0; j--) {
                    EntReferElm rfe = (EntReferElm)rfs.getElement(j);
                    if(rfe.getTOrder() == 1) {
                        EntReferElm delElm = (EntReferElm)rfs.removeElementAt(j);
                        delSet.addElement(delElm);
                    }
                }

                ReferenceElm rElm = getRowSubmitterElm(row);
                
                EntReferElm newRfe = new EntReferElm(connector);
                newRfe.setAcId(ee.getAcId());
                
                if(i==0) {
                    newRfe.setRfId(rElm.getRfId());
                } else {
                    newRfe.setRfId(rfIds[i-1]);
                }
                newRfe.setTOrder((short)1);
                
                rfs.insertElement(newRfe,0);
                
                    // Entries are saved one at a time; a failed exuviate is reported and logged,
                    // and the loop goes on to the next entry.
                    ee.setLastUpdate("");
                    boolean flag = ee.exuviate();
                    if(flag == false) {
                        String[] msg = new String[2];
                        msg[0] = "System error. Please call developer.";
                        msg[1] = "Exuviate failed - SubmitterEmailPane.cstmSubmitterTableModel.reOrdering()";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(),msg,"Exuviate failed",JOptionPane.ERROR_MESSAGE);
                        AppBase.throwError("<Annotation.SubmitterEmailPanel.cstmSubmtTableModel.reOrdering> exuviate failed : " + ee.getAccession());
                        try{
                            AppBase.dumpMessage();
                            AppBase.clear();
                        } catch(java.io.IOException ioe){
                            ioe.printStackTrace();
                        }
                    }
                    notifyTransaction(102,3);
            }
    
            fireTableDataChanged();
        }
        
        /**
         * remove all rows.
         */
        
        public void removeAllRows(){
            // Removes from the last row down so each index is still valid when removed.
            for(int i = getRowCount()-1; i >= 0; i--) {
                removeRow(i);
            }
        }
        
        /**
         * make a zero-padded number format for the given count of digits.
         */
        private DecimalFormat makeDecimalFormat(int number){
            // Returns a pattern with as many zeros as number has digits: one zero under 10, two
            // under 100, and so on up to seven zeros below 10,000,000.
            DecimalFormat fmt = null;
            int Digit = 0;
            
            if( number < 10 ) {
                fmt = new DecimalFormat("0");
            }else if( number < 100 ){
                fmt = new DecimalFormat("00");
            }else if( number < 1000 ){
                fmt = new DecimalFormat("000");
            }else if( number < 10000 ){
                fmt = new DecimalFormat("0000");
            }else if( number < 100000 ){
                fmt = new DecimalFormat("00000");
            }else if( number < 1000000 ){
                fmt = new DecimalFormat("000000");
            }else if( number < 10000000 ){
                fmt = new DecimalFormat("0000000");
            }
            return fmt;
        }

            
        /**
         * No cell is editable in place; submitter changes go through the update dialog.
         */
        public boolean isCellEditable(int row, int column){
            return false;
        }
        
        
        
        /**
         * Values are derived by column name from the row's EntrySet and submitter; owner fields
         * show "None" when there is no valid submitter, the owner id is 0, the owner is detached
         * or the value is empty.
         */
        public Object getValueAt(int row, int column) {
             
            EntrySet eset = getRowEntrySet(row);
            EntryElm ee = (EntryElm)eset.getElement(0);
            ReferenceElm rfElm = getRowSubmitterElm(row);
            
            if(getColumnName(column).equals("ACC#")) {
                StringBuffer sb = new StringBuffer();
                sb.append(((EntryElm)eset.getElement(0)).getAccession());
                // A merged row shows its first and last accession joined by "-".
                if( eset.noe() > 1 ) {
                    sb.append("-");
                    sb.append(((EntryElm)eset.getElement(eset.noe()-1)).getAccession());
                }
                return sb.toString();
                
            // Contatct Person
            }else if(getColumnName(column).equals("Contact Person")){
                if(rfElm != null && rfElm.getStatus() && 0L != rfElm.getOwId()) {
                    OwnerElm owner = rfElm.getOwner();
                    if(!owner.isDetached()){
                        String firstName  = owner.getPnFname();
                        String midName  = owner.getPnMname();
                        String lastName   = owner.getPnLname();
                        
                        StringBuffer sb = new StringBuffer();
                        if(firstName != null && firstName.length() > 0) {
                            sb.append(firstName + " ");
                        }
                        if(midName != null && midName.length() > 0) {
                            sb.append(midName + " ");
                        }
                        if(lastName != null && lastName.length() > 0) {
                            sb.append(lastName);
                        }
                        // "[NONE]" is shown when all three name parts are empty.
                        if(sb.length() == 0) {
                            sb.append("[NONE]");
                        }
                        
                        
                        // number persons who share the same name
                        int personNo = 0;
                        
                        // Owners sharing a display name are numbered by first-seen order in
                        // contactHash. Example: the first owner named "A B" gets 1 and a second
                        // owner with that name gets 2; with a two-digit df the first shows as "A
                        // B-01 (E--)". Numbers follow the order in which cells are first rendered.
                        Vector nameVec = (Vector)contactHash.get(sb.toString());
                        if(nameVec == null) {
                            nameVec = new Vector();
                            nameVec.addElement(new Long(owner.getOwId()));
                            contactHash.put(sb.toString(), nameVec);
                            
                            personNo = 1;
                        } else {
                            int num = 0;
                            for(num=0; num < nameVec.size() && ((Long)nameVec.elementAt(num)).longValue() != owner.getOwId(); num++);
                            if(num < nameVec.size()) {
                                // exists.
                                personNo = num+1;
                            } else {
                                // not find
                                nameVec.addElement(new Long(owner.getOwId()));
                                personNo = num + 1;
                            }
                        }
                        
                        return new String(sb.toString() + "-"
                                          + df.format(new Integer(personNo).intValue())
                                          + " (" + getDisclosureSign(owner) + ")");
                    } else {
                        return "None";
                    }
                }else{
                    return "None";
                }
            }else if(getColumnName(column).equals("Email")){
                if(rfElm != null && rfElm.getStatus() && 0L != rfElm.getOwId()) {
                    OwnerElm oElm = rfElm.getOwner();
                    if(!oElm.isDetached()){
                        String email = oElm.getEmail();
                        if(email == null || email.length() == 0) {
                            email = "None";
                        }
                        return email;
                    }else{
                        return "None";
                    }
                }else{
                    return "None";
                }
            } else if(getColumnName(column).equals("Phone")) {
                if(rfElm != null && rfElm.getStatus() && 0L != rfElm.getOwId()) {
                    OwnerElm oElm = rfElm.getOwner();
                    if(!oElm.isDetached()){
                        String phone = oElm.getPhone();
                        if(phone == null || phone.length() == 0) {
                            phone = "None";
                        }
                        return phone;
                    }else{
                        return "None";
                    }
                }else{
                    return "None";
                }
            } else if(getColumnName(column).equals("Phex")) {
                if(rfElm != null && rfElm.getStatus() && 0L != rfElm.getOwId()) {
                    OwnerElm oElm = rfElm.getOwner();
                    if(!oElm.isDetached()){
                        String phex = oElm.getPhext();
                        if(phex == null || phex.length() == 0) {
                            phex = "None";
                        }
                        return phex;
                    }else{
                        return "None";
                    }
                }else{
                    return "None";
                }
            } else if(getColumnName(column).equals("Fax ")) {
                if(rfElm != null && rfElm.getStatus() && 0L != rfElm.getOwId()) {
                    OwnerElm oElm = rfElm.getOwner();
                    if(!oElm.isDetached()){
                        String fax = oElm.getFax();
                        if(fax == null || fax.length() == 0) {
                            fax = "None";
                        }
                        return fax;
                    }else{
                        return "None";
                    }
                }else{
                    return "None";
                }
            }else{
                // A column name not handled above shows an error dialog, is logged and yields
                // null.
                String[] msg = new String[1];
                msg[0] = "System error. Please call developer";
                JOptionPane.showMessageDialog(MainFrame.getFrame(),msg,"Table column error",JOptionPane.ERROR_MESSAGE);
                System.err.println("TableModelのgetValueAtメソッドで認識できないカラムがあります｡ : " + getColumnName(column));
                AppBase.throwError("<Annotation.SubmitterEmailPanel.cstmSubmtTableModel.getValue> Not exist specified column.");
                try{
                    AppBase.dumpMessage();
                    AppBase.clear();
                } catch(java.io.IOException ioe){
                    ioe.printStackTrace();
                }
                return null;
            }
        }
        
    }
}
