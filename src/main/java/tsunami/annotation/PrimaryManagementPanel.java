/*
 * Provides a Swing panel for editing the PRIMARY lines of the TPA/TSA entries held in MainFrame's
 * charged entry set. "Reflect From DB" fills the combo box with the qualifying entries. Choosing
 * an entry wraps its TPAPrimarySet in ListImplementForAnonymSet and shows it through a sortable
 * TpaSortTableModel. Table edits, Add, Delete, FF Sort and Load List change those elements in
 * place and set the model's dirty flag, and removed rows go into the entry's deletion set. Confirm
 * Alignment and Write to DB check rows with checkTPAValue before opening a viewer or writing. Each
 * long action runs as an EventProcessThreadEx subclass tagged with a TransactionEvent, and
 * StateManager switches button and table enablement in response to board events and cell-editor
 * activity.
 */
package tsunami.annotation;

import ddbj.util.AccessionPoint;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.co.torratia.hskbio.swing.table.SortableTableModel;
import jp.co.torratia.hskbio.swing.table.SortableTableModelBase;

import tsunami.dblib.EntryElm;
import tsunami.dblib.EntrySet;
import tsunami.dblib.IConnector;
import tsunami.dblib.TPAPrimaryElm;
import tsunami.dblib.TPAPrimarySet;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.main.TSUNAMIApplication;
import tsunami.ui.ITsunamiUI;
import tsunami.ui.swing.DefaultTsunamiUIPanel;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.CharConverter;
import tsunami.util.DBStatus;
import tsunami.util.ILevelInfo;
import tsunami.util.TextFileUtility;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;

/**
 *Primary Managerに関する部分を担当するクラス。
 */
public class PrimaryManagementPanel extends DefaultTsunamiUIPanel implements TransactionListener, ICleanup {

    /**
     * データタイプのDBステータス。
     */
    private static final DBStatus dbsDataTypeStatus = TSUNAMIApplication.getDBStatusResource().get("manager", "datatype");

    /**
     * DB接続を司る。
     */
    private IConnector connector = null;

    /**
     *コンボボックス選択時、表示中のアクセッション保持用。
     */
    private int nowSelectIndex = -999;

    /**
     * Stays null until an entry is first chosen in the combo box, and is replaced by a new
     * instance on every later choice in reflectNewData. Handlers test it for null for that reason.
     * It carries the dirty flag that the Reflect, Load and combo handlers consult before
     * discarding edits, and it holds the deletion set that collects removed rows.
     */
    private TpaSortTableModel model = null;

    /**
     * 各TPAアラインメントビューアを持つデスクトップペイン。
     */
    private JDesktopPane deskTop = null;

    /**
     * TPAアラインメントビューアのベクター。
     */
    private Vector tpaViewerVec = new Vector();

    /**
     *エラービュア
     */
    private ErrorViewerFrame errViewerFrame = new ErrorViewerFrame("Primary Value check");

    /**
     * コンボボックスの選択変更に反応するかどうか。
     */
    private boolean cmbTpaAccActionable = false;

    /**
     * すべての操作を司るStateManager。
     */
    StateManager stateManager = new StateManager();

    private GridLayout gridLayout1 = new GridLayout();
    private JPanel BasePanel = new JPanel();
    private JLabel lblPrimary = new JLabel();
    private JButton btnSaveList = new JButton();
    private JButton btnConfirmAlignment = new JButton();
    private JButton btnWriteToDB = new JButton();
    private JButton btnLoadList = new JButton();
    private JScrollPane scrlList = new JScrollPane();
    private JTable table = new JTable();
    private JPanel pnlUpperButtons = new JPanel();
    private JPanel pnlList = new JPanel();
    private JPanel pnlLbl = new JPanel();
    private JComboBox cmbTpaAcc = new JComboBox();
    private JLabel lblTpaAccession = new JLabel();
    private JButton btnReflectFromDB = new JButton();
    private JPanel pnlBottomButtons = new JPanel();
    private JButton btnSelectAll = new JButton();
    private JButton btnClearAll = new JButton();
    private JButton btnAddPrimary = new JButton();
    private JButton btnDeletePrimary = new JButton();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JButton btnFFsort = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();

    /**
     * コンストラクタ。
     */
    public PrimaryManagementPanel() {
        // The order matters. jbInit must build every component before initComponent's
        // setObsoleteMode enables and disables them, and the panel is registered on the
        // transaction board only after that. An exception in any step is logged and reported in a
        // dialog, and the partly built panel is still returned to the caller.
        try {
            jbInit();
            initComponent();
            initTransaction();
        } catch (Exception e) {
            //予期せぬエラーを表示して終了。
            AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.PrimaryManagementPanel]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     *コンポーネント作成、画面初期化。
     * @throws java.lang.Exception 例外の種類。
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(900, 600));
        this.setLayout(gridBagLayout6);
        BasePanel.setLayout(gridBagLayout5);
        lblPrimary.setFont(new java.awt.Font("Dialog", 3, 14));
        lblPrimary.setForeground(Color.blue);
        lblPrimary.setText("PRIMARY line management");
        // This button, like the other action buttons and the combo box, starts disabled. Only
        // StateManager turns them on, once an entry has been loaded and the panel is in normal
        // mode.
        btnSaveList.setEnabled(false);
        btnSaveList.setFont(new java.awt.Font("Dialog", 1, 12));
        btnSaveList.setMaximumSize(new Dimension(143, 25));
        btnSaveList.setMinimumSize(new Dimension(143, 25));
        btnSaveList.setPreferredSize(new Dimension(143, 25));
        btnSaveList.setText("Save List");
        btnSaveList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnSaveList_actionPerformed(e);
            }
        });
        btnConfirmAlignment.setEnabled(false);
        btnConfirmAlignment.setFont(new java.awt.Font("Dialog", 1, 12));
        btnConfirmAlignment.setMaximumSize(new Dimension(143, 25));
        btnConfirmAlignment.setMinimumSize(new Dimension(143, 25));
        btnConfirmAlignment.setPreferredSize(new Dimension(143, 25));
        btnConfirmAlignment.setText("Confirm Alignment");
        btnConfirmAlignment.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnConfirmAlignment_actionPerformed(e);
            }
        });
        btnWriteToDB.setEnabled(false);
        btnWriteToDB.setFont(new java.awt.Font("Dialog", 1, 12));
        btnWriteToDB.setMaximumSize(new Dimension(143, 25));
        btnWriteToDB.setMinimumSize(new Dimension(143, 25));
        btnWriteToDB.setPreferredSize(new Dimension(143, 25));
        btnWriteToDB.setText("Write to DB");
        btnWriteToDB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnWriteToDB_actionPerformed(e);
            }
        });
        btnLoadList.setEnabled(false);
        btnLoadList.setFont(new java.awt.Font("Dialog", 1, 12));
        btnLoadList.setMaximumSize(new Dimension(143, 25));
        btnLoadList.setMinimumSize(new Dimension(143, 25));
        btnLoadList.setPreferredSize(new Dimension(143, 25));
        btnLoadList.setText("Load List");
        btnLoadList.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnLoadList_actionPerformed(e);
            }
        });
        pnlUpperButtons.setLayout(gridBagLayout2);
        pnlList.setLayout(gridBagLayout4);
        pnlLbl.setLayout(gridBagLayout3);
        table.setFont(new java.awt.Font("Monospaced", 0, 12));
        // Turning on cell selection and then turning off column selection leaves whole-row
        // selection. getSelectedRows is what Delete Primary and Confirm Alignment act on, and the
        // clicked column is still reported by getSelectedColumn for the complement toggle.
        table.setCellSelectionEnabled(true);
        table.setColumnSelectionAllowed(false);
        // A double click on the complement column flips its value in table_mouseClicked. That
        // column has no cell editor, so this click is the only way to change it inside the table.
        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                table_mouseClicked(e);
            }
        });
        lblTpaAccession.setFont(new java.awt.Font("Dialog", 1, 12));
        lblTpaAccession.setForeground(Color.blue);
        lblTpaAccession.setText("TPA / TSA Accession");
        // Unlike the other buttons, this one is not disabled here. setObsoleteMode re-enables it
        // explicitly, so it stays the one way out of obsolete mode.
        btnReflectFromDB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnReflectFromDB_actionPerformed(e);
            }
        });
        btnReflectFromDB.setText("Reflect From DB");
        btnReflectFromDB.setPreferredSize(new Dimension(143, 25));
        btnReflectFromDB.setMinimumSize(new Dimension(143, 25));
        btnReflectFromDB.setMaximumSize(new Dimension(143, 25));
        btnReflectFromDB.setFont(new java.awt.Font("Dialog", 1, 12));
        pnlBottomButtons.setLayout(gridBagLayout1);
        btnSelectAll.setEnabled(false);
        btnSelectAll.setFont(new java.awt.Font("Dialog", 1, 12));
        btnSelectAll.setMaximumSize(new Dimension(105, 27));
        btnSelectAll.setMinimumSize(new Dimension(105, 27));
        btnSelectAll.setPreferredSize(new Dimension(105, 27));
        btnSelectAll.setText("Select All");
        btnSelectAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnSelectAll_actionPerformed(e);
            }
        });
        btnClearAll.setText("Clear All");
        btnClearAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnClearAll_actionPerformed(e);
            }
        });
        btnClearAll.setEnabled(false);
        btnClearAll.setFont(new java.awt.Font("Dialog", 1, 12));
        btnClearAll.setMaximumSize(new Dimension(105, 27));
        btnClearAll.setMinimumSize(new Dimension(105, 27));
        btnClearAll.setPreferredSize(new Dimension(105, 27));
        btnClearAll.setToolTipText("");
        btnAddPrimary.setEnabled(false);
        btnAddPrimary.setFont(new java.awt.Font("Dialog", 1, 12));
        btnAddPrimary.setMaximumSize(new Dimension(120, 27));
        btnAddPrimary.setMinimumSize(new Dimension(120, 27));
        btnAddPrimary.setPreferredSize(new Dimension(120, 27));
        btnAddPrimary.setText("Add Primary");
        btnAddPrimary.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnAddPrimary_actionPerformed(e);
            }
        });
        btnDeletePrimary.setText("Delete Primary");
        btnDeletePrimary.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnDeletePrimary_actionPerformed(e);
            }
        });
        btnDeletePrimary.setEnabled(false);
        btnDeletePrimary.setFont(new java.awt.Font("Dialog", 1, 12));
        btnDeletePrimary.setMaximumSize(new Dimension(120, 27));
        btnDeletePrimary.setMinimumSize(new Dimension(120, 27));
        btnDeletePrimary.setPreferredSize(new Dimension(120, 27));
        btnDeletePrimary.setMnemonic('0');
        // JComboBox also fires this listener for programmatic changes such as removeAllItems,
        // addItem and setSelectedIndex. cmbTpaAcc_actionPerformed therefore checks
        // cmbTpaAccActionable before starting a load.
        cmbTpaAcc.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                cmbTpaAcc_actionPerformed(e);
            }
        });
        btnFFsort.setEnabled(false);
        btnFFsort.setFont(new java.awt.Font("Dialog", 1, 12));
        btnFFsort.setMaximumSize(new Dimension(120, 27));
        btnFFsort.setMinimumSize(new Dimension(120, 27));
        btnFFsort.setPreferredSize(new Dimension(120, 27));
        btnFFsort.setText("FF Sort");
        btnFFsort.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                btnFFsort_actionPerformed(e);
            }
        });
        cmbTpaAcc.setEnabled(false);
        cmbTpaAcc.setMaximumSize(new Dimension(150, 21));
        cmbTpaAcc.setMinimumSize(new Dimension(150, 21));
        cmbTpaAcc.setPreferredSize(new Dimension(150, 21));
        // BasePanel stacks its parts in grid rows 0 to 3: the title label, the upper buttons, the
        // table and the bottom buttons. Only the table row has a vertical weight of 1.0, so it
        // takes all extra height when the panel is resized.
        this.add(BasePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        BasePanel.add(pnlList, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlList.add(scrlList, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 15, 2, 15), 0, 0));
        scrlList.getViewport().add(table, null);
        BasePanel.add(pnlLbl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlLbl.add(lblPrimary, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 5, 3, 0), 0, 0));
        BasePanel.add(pnlUpperButtons, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlUpperButtons.add(cmbTpaAcc, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 5, 0), 0, 0));
        pnlUpperButtons.add(btnLoadList, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 22, 5, 15), 0, 0));
        pnlUpperButtons.add(btnSaveList, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 22, 7, 15), 0, 0));
        pnlUpperButtons.add(btnWriteToDB, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 57, 5, 0), 0, 0));
        pnlUpperButtons.add(btnConfirmAlignment, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 74, 5, 0), 0, 0));
        pnlUpperButtons.add(lblTpaAccession, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
        pnlUpperButtons.add(btnReflectFromDB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 57, 7, 0), 0, 0));
        BasePanel.add(pnlBottomButtons, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        pnlBottomButtons.add(btnAddPrimary, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 115, 10, 0), 0, 0));
        pnlBottomButtons.add(btnSelectAll, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 34, 10, 0), 0, 0));
        pnlBottomButtons.add(btnClearAll, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 10, 0), 0, 0));
        pnlBottomButtons.add(btnDeletePrimary, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 16, 10, 35), 0, 0));
        pnlBottomButtons.add(btnFFsort, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 115, 10, 0), 0, 0));
        // This connector is later handed to every TPAPrimaryElm created by Load List and Add
        // Primary.
        connector = MainFrame.getConnector();
        // With reordering off, a view column index always equals the model column index.
        // table_mouseClicked compares the selected view column directly with COL_COMP, and
        // DoSaveListThread writes columns in view order, so both depend on this.
        table.getTableHeader().setReorderingAllowed(false);
        errViewerFrame.setLocation(0, 0);
        errViewerFrame.setLayer(new Integer(1));
        errViewerFrame.setBackground(Color.lightGray);
        errViewerFrame.setLayer(new Integer(0));
    }

    /**
     * ステートマネージャ初期化。
     */
    private void initComponent() {
        // Starting in obsolete mode freezes the table and leaves only "Reflect From DB" enabled,
        // because no entry has been loaded yet.
        stateManager.setObsoleteMode();
    }

    /**
     * お隣ボードとの通信待機状態。
     */
    private void initTransaction() {
        // xBoard must be assigned here before any notifyTransaction or cleanup call, since both
        // use it without a null check.
        xBoard = MainFrame.getTransactionBoard();
        xBoard.addListener(this);
    }

    /**
     *テーブルに設定されたセルエディタの設定。
     */
    private void setCellEditor() {

        //コンポーネントの作成。
        JTextField field = new JTextField();
        // The listener is attached to the shared text field, so it applies to every column that
        // uses this editor.
        field.addKeyListener(new KeyAdapter() {

            /**
             * ESCキーで入力をキャンセル。
             */
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    // The editor is looked up through the table's current editing row and column.
                    // The cast holds because setCellEditor installs a ClickCellEditor on every
                    // editable column.
                    ClickCellEditor cellEditor = (ClickCellEditor) table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
                    if (cellEditor != null) {
                        cellEditor.cancelCellEditing();
                    }
                }
            }
        });

        //セルエディタ作成。
        ClickCellEditor editor = new ClickCellEditor(field);
        // Editing starts only on a double click. ClickCellEditor.isCellEditable also rejects
        // non-mouse events, so typing alone never opens a cell.
        editor.setClickCountToStart(2);

        //作成したセルエディタの適用。
        TableColumnModel columnModel = table.getColumnModel();
        // This runs after every model replacement in reflectNewData, because JTable.setModel
        // rebuilds the columns and drops the editors and renderers set on the old ones.
        for (int columnNum = 0; columnNum < model.getColumnCount(); ++columnNum) {
            TableColumn column = columnModel.getColumn(columnNum);
            // The complement and HUP columns keep no text editor. This matches isCellEditable in
            // the model, and complement is toggled by double click instead.
            if (columnNum != model.COL_COMP && columnNum != model.COL_HUP) {
                column.setCellEditor(editor);
            }
            // The PRIMARY ID column is a String column, so it would be left-aligned by default. A
            // plain renderer aligned right puts it in line with the numeric columns beside it.
            if (columnNum == model.COL_PRIMACC) {
                DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
                renderer.setHorizontalAlignment(SwingConstants.RIGHT);
                column.setCellRenderer(renderer);
            }
        }
    }

    /**
     * 「Confirm Alignment」ボタン反応メソッド。
     */
    void btnConfirmAlignment_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62Confirm Alignment\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        // An empty table returns silently without a dialog. An empty selection gets a warning
        // below instead.
        if (table.getRowCount() <= 0) {
            return;
        }
        try {
            if (table.getSelectedRowCount() > 0) {
                startNewProcess(new DoConfirmAlignmentThread(this));
            } else {
                JOptionPane.showMessageDialog(this, "Please select row(s).", "Warning Message", JOptionPane.WARNING_MESSAGE);
                return;
            }
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel] Exception happened in \uff62Confirm Alignment\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 「Reflect from DB」ボタン反応メソッド。
     */
    void btnReflectFromDB_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62Reflect from DB\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        // The prompt appears only when the table model exists and has unsaved edits. Declining
        // leaves the table untouched.
        if (model != null && model.isDirty()) {
            String[] message = {"The data indicated in the table are being edited.",
                "These data are lost when loading is done just like this.",
                "Do you load new data?"};
            int yesNo = JOptionPane.showConfirmDialog(this, message, "Confirm Dialog",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (yesNo != JOptionPane.YES_OPTION) {
                return;
            }
            // Clearing the flag here matters. Reloading ends with setSelectedIndex(0), which
            // starts DoCmbTpaAccThread, and that thread would otherwise ask the same question
            // again about edits the user has just agreed to drop.
            model.setDirty(false);
            errViewerFrame.setVisible(false);
        }
        EntrySet chargedEntrySet = MainFrame.getChargedEntrySet();
        // There are three stop cases: no charged set at all, a set whose status is false, or a set
        // with zero elements. Each is logged and gives the same "not charged" warning.
        if (chargedEntrySet == null || !chargedEntrySet.getStatus() || chargedEntrySet.noe() <= 0) {
            AppBase.throwError("[annotation.PrimaryManagementPanel] chargedEnry getting failed.");
            AppBase.dumpSharedBuf();
            JOptionPane.showMessageDialog(this, "Entry not charged yet.", "Warning Message", JOptionPane.WARNING_MESSAGE);
            return;
        }
        DoReflect(chargedEntrySet);
        // Because DoReflect has already set cmbTpaAccActionable back to true, selecting index 0
        // fires the combo listener and loads the first entry's primaries through
        // DoCmbTpaAccThread. When no entry qualified, the panel falls back to obsolete mode.
        if (cmbTpaAcc.getItemCount() > 0) {
            cmbTpaAcc.setSelectedIndex(0);
        } else {
            stateManager.setObsoleteMode();
        }
    }

    /**
     * 「Write to DB」ボタン反応メソッド。
     */
    void btnWriteToDB_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62Write to DB\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        try {
            // Errors from an earlier check are hidden first, so a stale list is not left beside
            // the new result.
            errViewerFrame.setVisible(false);
            // The entry to write is the one currently selected in the combo box. It is captured on
            // the calling thread and passed to the worker.
            EntryElm entElm = ((CmbAccData) cmbTpaAcc.getSelectedItem()).getEntElm();
            startNewProcess(new DoWriteToDBThread(this, entElm));
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel] Exception happened in \uff62Write to DB\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 「Save List」ボタン反応メソッド。
     */
    void btnSaveList_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62Save List\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        if (table.getRowCount() <= 0) {
            return;
        }
        try {
            startNewProcess(new DoSaveListThread(this));
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel] Exception happened in \uff62Save List\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 「Load List」ボタン反応メソッド。
     */
    void btnLoadList_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62Load List\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        // The dirty flag is not reset after a yes here. substituteNewData sets it to true anyway
        // once the file's rows replace the table.
        if (model != null && model.isDirty()) {
            String[] message = {"The data indicated in the table are being edited.",
                "These data are lost when loading is done just like this.",
                "Do you load new data?"};
            int yesNo = JOptionPane.showConfirmDialog(this, message, "Comfirm Dialog",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (yesNo != JOptionPane.YES_OPTION) {
                return;
            }
        }
        try {
            EntryElm entElm = ((CmbAccData) cmbTpaAcc.getSelectedItem()).getEntElm();
            startNewProcess(new DoLoadListThread(this, entElm));
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel] Exception happened in \uff62Load List\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 「コンボボックス」クリック反応メソッド。
     */
    void cmbTpaAcc_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62TPA Accession combbox clicked\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        // The guard is false while DoReflect rebuilds the item list. This stops every addItem or
        // removeAllItems event from starting a load.
        if (!cmbTpaAccActionable) {
            return;
        }
        startNewProcess(new DoCmbTpaAccThread(this));
    }

    /**
     * 「Select All」ボタン反応メソッド。
     */
    void btnSelectAll_actionPerformed(ActionEvent e) {
        if (table.getRowCount() <= 0) {
            return;
        }
        // Selecting the interval from 0 to rowCount - 1 covers every row. The early return avoids
        // passing an interval ending at -1 on an empty table.
        table.setRowSelectionInterval(0, table.getRowCount() - 1);
    }

    /**
     * 「Clear All」ボタン反応メソッド。
     */
    void btnClearAll_actionPerformed(ActionEvent e) {
        table.clearSelection();
    }

    /**
     * 「Add Primary」ボタン反応メソッド。
     */
    void btnAddPrimary_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62Add Primary\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        try {
            startNewProcess(new DoAddPrimaryThread(this));
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel] Exception happened in \uff62Add Primary\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 「Delete Primary」ボタン反応メソッド。
     */
    void btnDeletePrimary_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62Delete Primary\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        if (table.getRowCount() <= 0) {
            return;
        }
        try {
            if (table.getSelectedRowCount() > 0) {
                if (JOptionPane.showConfirmDialog(this, "Really delete selected records?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                    return;
                }
                // The row indices are taken now, after the confirmation dialog, so the worker
                // deletes exactly the rows the user confirmed.
                int[] selRows = table.getSelectedRows();
                startNewProcess(new DoDelPrimaryThread(this, selRows));
            } else {
                JOptionPane.showMessageDialog(this, "Please select row(s).", "Warning Message", JOptionPane.WARNING_MESSAGE);
                return;
            }
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel] Exception happened in \uff62Delete Primary\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 「FF Sort」ボタン反応メソッド。
     */
    void btnFFsort_actionPerformed(ActionEvent e) {
        AppBase.throwMessage("[annotation.PrimaryManagementPanel] \uff62FF Sort\uff63 Button pushed.");
        AppBase.dumpSharedBuf();
        if (table.getRowCount() <= 0) {
            return;
        }
        try {
            startNewProcess(new DoFfSortThread(this));
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel] Exception happened in \uff62FF Sort\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 表内マウスクリック反応メソッド。
     */
    void table_mouseClicked(MouseEvent e) {
        // Both values start at -1 so that they are defined inside the catch path. Only values of 0
        // or more reach the toggle below.
        int row = -1;
        int col = -1;
        try {
            //選択位置の行、列を取得。
            int clickCnt = e.getClickCount();
            row = table.getSelectedRow();
            col = table.getSelectedColumn();

            // Anything other than exactly two clicks, or a click on any column but complement, is
            // ignored.
            if (clickCnt != 2 || col != model.COL_COMP) {
                return;
            } else if (row >= 0 && col >= 0) {
                // The toggle goes through table.setValueAt, so it reaches
                // TpaSortTableModel.setValueAt. There the complement is changed on the element and
                // the model is marked dirty.
                Boolean val = (Boolean) table.getValueAt(row, col);

                if (val.booleanValue()) {
                    table.setValueAt(new Boolean(false), row, col);
                } else {
                    table.setValueAt(new Boolean(true), row, col);
                }
            }
        } catch (Exception exc) {
            AppBase.addStackTrace(exc, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagerPanel] Exception happened in \uff62complement cell click\uff63" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
            String[] errMsg = {"Unexpected error happened.", "Please call developer!!"};
            JOptionPane.showMessageDialog(this, errMsg, "Error Message", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * 渡された文字列がアクセッション書式かどうかを調べる。
     * 今のところ調べる対象はprimary id。
     * @param acc 調べる文字列。
     * @return 返ってきたアクセッションが書式通りだったらtrue、そうでなければfalse。ヌルの場合もfalseが返る。
     */
    public static boolean checkAccForm(String acc) {
        // Null or empty input is rejected. "TI" needs digits only and at most 16 characters in
        // total: "TI12345" passes, while "TI" followed by 15 digits (length 17) fails. "SRR" needs
        // exactly six digits: "SRR012345" passes and "SRR0123456" fails. Every other string passes
        // only when AccessionPoint.set returns non-null.
        if (acc == null || acc.length() <= 0) {
            return false;
        }
        if (acc.startsWith("TI")) {
            if (!acc.matches("^TI\\d+$") || acc.length() > 16) {
                return false;
            }
        } else if (acc.startsWith("SRR")) {
            if (!acc.matches("^SRR\\d\\d\\d\\d\\d\\d$")) {
                return false;
            }
        } else if (AccessionPoint.set(acc) == null) {
            return false;
        }
        return true;
    }

    /**
     * このパネルが有効かどうかを設定する。
     * このパネルの中でさえもクリックが受け付けられない状態の演出をする。
     * @param accept このパネルを有効にするならtrue。
     */
    @Override
    public void setAcceptUserRequest(boolean accept) {
        // The old value is read before assignment so that the property-change event carries both
        // states. While requests are refused, a wait cursor shows over the panel.
        // CursorSortTrigger switches this off and on around each header sort.
        boolean old = isAcceptUserRequest();
        this.acceptUserRequest = accept;
        if (accept) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        super.firePropertyChange("acceptUserRequest", old, accept);
    }

    /**
     * 使用するdesktopPaneを渡す。
     * これがnullか渡されていなかった場合Error viewerは表示されない。
     */
    public void setDesktopPane(JDesktopPane deskTop) {
        // A null pane is ignored and the previous one is kept. Confirm Alignment later adds
        // viewers to deskTop, so it needs a pane set here first.
        if (deskTop != null) {
            this.deskTop = deskTop;
            this.deskTop.add(errViewerFrame);
        }
    }

    /**
     * 渡されたEntrySetのうちTPA/TSAエントリーをコンボボックスに設定する。
     * それ以外のエントリーは読み飛ばし、警告を表示する。
     */
    private void DoReflect(EntrySet chargedEntrySet) {
        // This buffer collects the accessions of entries that are not TPA/TSA, one per line, for
        // the warning shown after the loop.
        StringBuffer buf = new StringBuffer();
        try {
            // The start event (state 1) and the end event (state 2) with id 101 bracket the combo
            // rebuild. The panel's own StateManager goes to running mode and back, and any other
            // listeners on the board also see the panel as busy.
            notifyTransaction(101, 1);
            cmbTpaAccActionable = false;
            cmbTpaAcc.removeAllItems();
            for (int lp = 0; lp < chargedEntrySet.noe(); lp++) {
                EntryElm entry = (EntryElm) chargedEntrySet.getElement(lp);
                // An entry qualifies when its manager datatype equals the DBStatus key id of
                // "TPA", "TPA-TSA" or "TPA-TLS", or when its division string is "TSA". Anything
                // else is skipped and reported below.
                if (entry.getManager().getDatatype() == dbsDataTypeStatus.getKeyId("TPA")
                        || entry.getManager().getDatatype() == dbsDataTypeStatus.getKeyId("TPA-TSA")
                        || entry.getManager().getDatatype() == dbsDataTypeStatus.getKeyId("TPA-TLS")
                        || "TSA".equals(entry.getDivision().getDivision())) {
                    CmbAccData cmbData = new CmbAccData(entry);
                    cmbTpaAcc.addItem(cmbData);
                } else {
                    if (buf.length() > 0) {
                        buf.append("\n");
                    }
                    buf.append(entry.getAccession());
                }
            }
        } finally {
            // This runs in finally so that the end event is always posted and the combo box always
            // becomes responsive again, even when reading an entry throws.
            notifyTransaction(101, 2);
            cmbTpaAccActionable = true;
        }


        // The skipped accessions are shown in a read-only, wrapping text area 12 columns wide
        // inside a 100×100 scroll pane, so a long list scrolls instead of stretching the dialog.
        if (buf.length() > 0) {
            JTextArea area = new JTextArea(buf.toString());
            area.setEditable(false);
            area.setCaretPosition(0);
            area.setColumns(12);
            area.setLineWrap(true);
            area.setEditable(false);
            JScrollPane srlText = new JScrollPane();
            srlText.getViewport().add(area, null);
            srlText.setPreferredSize(new Dimension(100, 100));
            String[] messages = {"These entries are not TPA/TSA entry.", "Reading is skipped."};
            JOptionPane.showMessageDialog(this, new Object[]{messages, srlText}, "Warning Message", JOptionPane.WARNING_MESSAGE);
            // When any entry was skipped, the panel drops to obsolete mode.
            // btnReflectFromDB_actionPerformed still selects index 0 afterwards when at least one
            // entry did qualify.
            stateManager.setObsoleteMode();
        }
    }

    /**
     * TPA Primary実体を渡すとエラー情報をStringにして渡す。
     * @param entElm 対象のエントリー。
     * @param tpaElm プライマリの値。
     * @return エラーメッセージ。特に値がおかしくなければ文字列ゼロ。
     */
    private String checkTPAValue(EntryElm entElm, TPAPrimaryElm tpaElm) {
        // Every rule is checked on its own and appends a header line plus a message, so one row
        // can give several errors. An empty string means the row passed. For example, with a
        // sequence length of 500, a TPA start of 0 and an end of 600 give two errors: "less than
        // 0" and "over the sequence length".
        StringBuffer buf = new StringBuffer();
        int tpaStart = tpaElm.getSpanStart();
        int tpaEnd = tpaElm.getSpanEnd();
        String primAcc = tpaElm.getPrimaryAccession();
        int primVer = tpaElm.getPrimaryVersion();
        int primStart = tpaElm.getPrimarySpanStart();
        int primEnd = tpaElm.getPrimarySpanEnd();

        // The test is <= 0, so a start of 0 is also rejected. Positions run from 1 to
        // getSequenceLength().
        if (tpaStart <= 0) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("TPA/TSA start is less than 0. < " + tpaStart + " >\n");
        } else if (tpaStart > entElm.getSequenceLength()) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("TPA/TSA start is over the sequence length. < " + tpaStart + ">" + entElm.getSequenceLength() + " >\n");
        }
        if (tpaEnd <= 0) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("TPA/TSA end is less than 0. < " + tpaEnd + " >\n");
        } else if (tpaEnd > entElm.getSequenceLength()) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("TPA/TSA end is over the sequence length. < " + tpaEnd + ">" + entElm.getSequenceLength() + " >\n");
        }
        // This check is independent of the two above. A start of 300 with an end of 200 is
        // reported even when both lie inside the sequence.
        if (tpaStart > tpaEnd) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("TPA/TSA start is bigger than TPA/TSA end. < " + tpaStart + ">" + tpaEnd + " >\n");
        }

        if (!checkAccForm(primAcc)) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("PRIMARY ID is illegal format. < " + primAcc + " >\n");
        }

        // Because this is an else-if chain, at most one version message is produced. A negative
        // version always wins. Otherwise a "TI" ID must have version 0, and an "SRR" ID must lie
        // between 1 and 99999999. Any other prefix accepts any version of 0 or more.
        if (primVer < 0) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("version is less than -1. < " + primVer + " >\n");
        } else if (primAcc.startsWith("TI") && primVer > 0) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append(" PRIMARY ID of Trace Archive can't have a version.\n");
        } else if (primAcc.startsWith("SRR") && (primVer == 0 || primVer >= 100000000)) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("SRA ID is illegal number. < " + primVer + " >\n");
        }

        // PRIMARY spans are checked only for sign and order, not against any length, since no
        // primary sequence is available here.
        if (primStart <= 0) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("PRIMARY start is less than 0. < " + primStart + " >\n");
        }
        if (primEnd <= 0) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("PRIMARY end is less than 0. < " + primEnd + " >\n");
        }
        if (primStart > primEnd) {
            buf.append(getTPAErrHeader(tpaElm));
            buf.append("PRIMARY start is bigger than PRIMARY end. < " + primStart + ">" + primEnd + " >\n");
        }

        return buf.toString();
    }

    /**
     *引数で渡されたプライマリの各値とともに、エラーであることを示す文字列を返す。
     * @param elm PRIMARY実体。
     * @return 上記の文字列。
     */
    private String getTPAErrHeader(TPAPrimaryElm elm) {
        // The header repeats the row's values so that the user can find the row in the table. A TI
        // row prints without a version, as in "[ERROR : 10-200 TI123 1-191]". Any other row prints
        // as accession.version, as in "[ERROR : 10-200 X.1 1-191]". Each header ends with a
        // newline and two spaces, so the message is indented under it.
        int tpaStart = elm.getSpanStart();
        int tpaEnd = elm.getSpanEnd();
        String primAcc = elm.getPrimaryAccession();
        int primVer = elm.getPrimaryVersion();
        int primStart = elm.getPrimarySpanStart();
        int primEnd = elm.getPrimarySpanEnd();

        if (primAcc.startsWith("TI")) {
            return "[ERROR : " + tpaStart + "-" + tpaEnd + " " + primAcc + " " + primStart + "-" + primEnd + "]\n  ";
        }
        return "[ERROR : " + tpaStart + "-" + tpaEnd + " " + primAcc + "." + primVer + " " + primStart + "-" + primEnd + "]\n  ";

    }

    /**
     * お隣ボードからすべての通信を受け取る部分。
     */
    public void transacted(final TransactionEvent ev) {
        //Invoke later に持ってくる
        Runnable r = new Runnable() {

            // StateManager is run through invokeLater, so it changes Swing components only on the
            // event dispatch thread, whatever thread posted the event. This includes the panel's
            // own events from DoReflect and write2DB.
            public void run() {
                stateManager.transacted(ev);
            }
        };
        SwingUtilities.invokeLater(r);
    }
    private TransactionBoard xBoard;

    /**
     * お隣ボードとのイベント通信。
     */
    void notifyTransaction(int id, int state) {
        // The event's source is this panel. StateManager.transacted compares that source to tell
        // the panel's own events from those of other panels.
        xBoard.postTransaction(new TransactionEvent(this, id, state));
    }

    /**
     * 閉じる前のこまごとした事後処理。
     * TPAアラインメントの排除。
     */
    public void cleanup() {
        // The listener is removed first, so no late board event reaches a StateManager whose
        // viewers are being disposed. Viewers are then hidden, disposed and removed from the front
        // of the vector until it is empty.
        xBoard.removeListener(this);
        while (tpaViewerVec.size() > 0) {
            TpaAlignmentViewerFrame viewer = (TpaAlignmentViewerFrame) tpaViewerVec.elementAt(0);
            viewer.setVisible(false);
            viewer.dispose();
            tpaViewerVec.removeElementAt(0);
        }
        errViewerFrame.setVisible(false);
        errViewerFrame.dispose();
    }

    /**
     * PRIMARYデータ実体のComparator実体。
     */
    protected class TPAPrimaryElmComparator implements SortableTableModel.Comparator {

        /**
         * Both setters throw, because the sort order here is fixed: ascending over every column in
         * turn.
         */
        public void setOrder(int order) {
            throw new UnsupportedOperationException("This method is unnecessary this comparator.");
        }

        public void setColumn(int column) {
            throw new UnsupportedOperationException("That method is unnecessary this comparator.");
        }

        /**
         * Columns are compared from index 0 upward, and the first one that differs decides the
         * result. For example, rows (100, 200, …) and (100, 150, …) tie on TPA start, then 200
         * against 150 gives a positive result, so the second row sorts first. When all columns are
         * equal, the result is 0.
         */
        public int compare(Object o1, Object o2) {
            TPAPrimaryElm elm1 = (TPAPrimaryElm) o1;
            TPAPrimaryElm elm2 = (TPAPrimaryElm) o2;
            int result = 0;
            for (int i = 0; result == 0 && i < model.getColumnCount(); ++i) {

                Object o1Value = null;
                Object o2Value = null;
                if (i == model.COL_TPASTART) {  //TPAプライマリ始点
                    o1Value = new Integer(elm1.getSpanStart());
                    o2Value = new Integer(elm2.getSpanStart());
                } else if (i == model.COL_TPAEND) {  //TPAプライマリ終点
                    o1Value = new Integer(elm1.getSpanEnd());
                    o2Value = new Integer(elm2.getSpanEnd());
                } else if (i == model.COL_PRIMACC) {  //アクセプライマリ
                    o1Value = elm1.getPrimaryAccession();
                    o2Value = elm2.getPrimaryAccession();
                } else if (i == model.COL_PRIMVER) {  //バージョンorTRA
                    o1Value = new Integer(elm1.getPrimaryVersion());
                    o2Value = new Integer(elm2.getPrimaryVersion());
                } else if (i == model.COL_PRIMSTART) {  //primary始点
                    o1Value = new Integer(elm1.getPrimarySpanStart());
                    o2Value = new Integer(elm2.getPrimarySpanStart());
                } else if (i == model.COL_PRIMEND) {  //primary終点
                    o1Value = new Integer(elm1.getPrimarySpanEnd());
                    o2Value = new Integer(elm2.getPrimarySpanEnd());
                } else if (i == model.COL_COMP) {  //comp
                    o1Value = new Boolean(elm1.isComplement());
                    o2Value = new Boolean(elm2.isComplement());
                } else if (i == model.COL_HUP) {  //HUP
                    // For ordering, the HUP key is only "version is 0". This differs from
                    // TpaSortTableModel.getValueAt, which also excludes "TI" and "SRR" IDs.
                    if (elm1.getPrimaryVersion() == 0) {
                        o1Value = new Boolean(true);
                    } else {
                        o1Value = new Boolean(false);
                    }
                    if (elm2.getPrimaryVersion() == 0) {
                        o2Value = new Boolean(true);
                    } else {
                        o2Value = new Boolean(false);
                    }
                } else {//ここに来ることはないはず。
                    String message = "It was sorted in the illegal column.<" + i + ">";
                    AppBase.throwFatal("[annotation.PrimaryManagementPanel.TpaSortTableModel.TPAPrimaryElmComparator.compare] " + message);
                    AppBase.dumpSharedBuf();
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Fatal Message", JOptionPane.ERROR_MESSAGE);
                    break;
                }
                // Integer, String and Boolean are all Comparable. Starts and versions compare
                // numerically, IDs compare lexically, and false sorts before true.
                if (o1Value instanceof Comparable && o2Value instanceof Comparable) {
                    Comparable oo1Value = (Comparable) o1Value;
                    Comparable oo2Value = (Comparable) o2Value;
                    result = oo1Value.compareTo(oo2Value);
                } else if (o1Value instanceof Boolean && o2Value instanceof Boolean) {
                    boolean ooo1Value = ((Boolean) o1Value).booleanValue();
                    boolean ooo2Value = ((Boolean) o2Value).booleanValue();
                    if (!ooo1Value && ooo2Value) {
                        result = -1;
                    } else if (ooo1Value && !ooo2Value) {
                        result = 1;
                    } else {
                        result = 0;
                    }
                } else {
                    return o1Value.toString().compareTo(o2Value.toString());
                }
            }
            return result;
        }
    }

    /**
     * テーブルにセットするためのTableModel。
     */
    protected class TpaSortTableModel extends SortableTableModelBase {

        /**
         * 表内編集した場合にセットされるフラグ。
         */
        private boolean dirtyFlag = false;
        /**
         * 削除用リスト。
         */
        TPAPrimarySet tpaSetDel = null;
        /**
         * カラム名。
         */
        private Object[] columnName = {
            "TPA / TSA start", "TPA / TSA end", "PRIMARY ID",
            "version / SRA ID", "PRIMARY start", "PRIMARY end", "complement",
            "HUP"
        };
        /**
         * These indices must follow the order of columnName. getValueAt, setValueAt, the
         * comparator and the save format all rely on the same positions.
         */
        public static final int COL_TPASTART = 0;
        public static final int COL_TPAEND = 1;
        public static final int COL_PRIMACC = 2;
        public static final int COL_PRIMVER = 3;
        public static final int COL_PRIMSTART = 4;
        public static final int COL_PRIMEND = 5;
        public static final int COL_COMP = 6;
        public static final int COL_HUP = 7;

        /**
         *コンストラクタ。
         * @param ilist table用リスト実体。
         * @param tpaSetDel 削除用リスト。
         */
        public TpaSortTableModel(ListImplementForAnonymSet ilist, TPAPrimarySet tpaSetDel) {
            // The deletion set is passed in from the entry rather than created here, so rows
            // removed through this model end up in the entry's own deletion set.
            super(ilist);
            this.tpaSetDel = tpaSetDel;
        }

        /**
         * カラムのクラス型をインデックスから返す。
         */
        public Class getColumnClass(int columnIndex) {
            // Returning Boolean.class for complement and HUP makes JTable draw those columns as
            // check boxes with its default renderer. The Integer columns are right-aligned by
            // default.
            if (columnIndex == COL_COMP || columnIndex == COL_HUP) {
                return Boolean.class;
            } else if (columnIndex == COL_PRIMACC) {
                return String.class;
            } else if (columnIndex == COL_TPASTART || columnIndex == COL_TPAEND || columnIndex == COL_PRIMVER
                    || columnIndex == COL_PRIMSTART || columnIndex == COL_PRIMEND) {
                return Integer.class;
            } else {
                String message = "Illegal columnClass:" + columnIndex;
                JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Fatal Error", JOptionPane.ERROR_MESSAGE);
                return Object.class;
            }
        }

        /**
         * カラム数を返す。
         */
        public int getColumnCount() {
            // The column count comes from the length of the name array, so adding a name without a
            // matching constant and branch would reach the "illegal" paths.
            return columnName.length;
        }

        /**
         * カラム名を返す。
         */
        @Override
        public String getColumnName(int column) {
            return columnName[column].toString();
        }

        /**
         * データの値を返す。
         */
        public Object getValueAt(Object rowElement, int columnIndex) {
            try {
                TPAPrimaryElm elm = (TPAPrimaryElm) rowElement;
                if (columnIndex == COL_TPASTART) {
                    return new Integer(elm.getSpanStart());
                } else if (columnIndex == COL_TPAEND) {
                    return new Integer(elm.getSpanEnd());
                } else if (columnIndex == COL_PRIMACC) {
                    return elm.getPrimaryAccession();
                } else if (columnIndex == COL_PRIMVER) {
                    return new Integer(elm.getPrimaryVersion());
                } else if (columnIndex == COL_PRIMSTART) {
                    return new Integer(elm.getPrimarySpanStart());
                } else if (columnIndex == COL_PRIMEND) {
                    return new Integer(elm.getPrimarySpanEnd());
                } else if (columnIndex == COL_COMP) {
                    return new Boolean(elm.isComplement());
                } else if (columnIndex == COL_HUP) {
                    // HUP is derived, not stored. It is true only for version 0 on an ID that
                    // starts with neither "TI" nor "SRR". "X" with version 0 gives true, while
                    // "TI5" with version 0 and "X" with version 1 give false.
                    int version = elm.getPrimaryVersion();
                    String primId = elm.getPrimaryAccession();
                    if (version == 0 && !primId.startsWith("TI") && !primId.startsWith("SRR")) {
                        return new Boolean(true);
                    } else {
                        return new Boolean(false);
                    }
                } else {
                    AppBase.throwFatal("[annotation.PrimaryManagementPanel.TpaTableModel.getValueAt] Not define class value." + AppBase.lineSeparator());
                    AppBase.dumpSharedBuf();
                    JOptionPane.showMessageDialog(MainFrame.getFrame(), "Not define class value.", "Fatal Error", JOptionPane.ERROR_MESSAGE);
                    return "";
                }
            } catch (IllegalStateException e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.TpaTableModel.getValueAt]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                return "";
            }
        }

        /**
         *セルの編集可否を決める。
         *@param  row    セルの行。
         *@param  column セルの列。
         */
        public boolean isCellEditable(int row, int column) {
            // Both Boolean columns are read-only through this check. Complement is changed only by
            // the double-click handler, and HUP only follows from version and ID.
            if ((column == COL_COMP) || (column == COL_HUP)) {
                return false;
            }
            return true;

        }

        /**
         *編集された場合にtrueになるフラグのアクセサ。
         */
        public boolean isDirty() {
            return dirtyFlag;
        }

        /**
         * 引数(row, column)の値を更新する。
         */
        public void setValueAt(Object vl, int row, int column) {
            super.setValueAt(vl, row, column);
            // HUP depends on both the version and the ID, so an edit to either one also repaints
            // the HUP cell of that row.
            if (column == COL_PRIMVER || column == COL_PRIMACC) {
                fireTableCellUpdated(row, COL_HUP);
            }
        }

        public void setValueAt(Object vl, Object rowElement, int column) {
            try {
                TPAPrimaryElm elm = (TPAPrimaryElm) rowElement;
                if (column == COL_TPASTART) {
                    // The editor hands back strings, so each numeric column parses vl.toString().
                    // Text such as "12a" throws NumberFormatException, which shows the warning
                    // below and leaves the element unchanged.
                    int newVal = Integer.parseInt(vl.toString());
                    // The element is updated, and the model marked dirty, only when the new value
                    // differs. Re-entering the same number does not count as an edit.
                    if (elm.getSpanStart() != newVal) {
                        elm.setSpanStart(newVal);
                        model.setDirty(true);
                    }
                } else if (column == COL_TPAEND) {
                    int newVal = Integer.parseInt(vl.toString());
                    if (elm.getSpanEnd() != newVal) {
                        elm.setSpanEnd(newVal);
                        model.setDirty(true);
                    }
                } else if (column == COL_PRIMACC) {
                    // IDs arrive already converted to half-width and uppercased by
                    // ClickCellEditor.getCellEditorValue, so "x1" is stored as "X1".
                    String newVal = (String) vl;
                    if (!newVal.equals(elm.getPrimaryAccession())) {
                        elm.setPrimaryAccession(newVal);
                        model.setDirty(true);
                    }
                } else if (column == COL_PRIMVER) {   //バージョンorTRA
                    int newVal = Integer.parseInt(vl.toString());
                    if (elm.getPrimaryVersion() != newVal) {
                        elm.setPrimaryVersion(newVal);
                        model.setDirty(true);
                    }
                } else if (column == COL_PRIMSTART) {
                    int newVal = Integer.parseInt(vl.toString());
                    if (elm.getPrimarySpanStart() != newVal) {
                        elm.setPrimarySpanStart(newVal);
                        model.setDirty(true);
                    }
                } else if (column == COL_PRIMEND) {
                    int newVal = Integer.parseInt(vl.toString());
                    if (elm.getPrimarySpanEnd() != newVal) {
                        elm.setPrimarySpanEnd(newVal);
                        model.setDirty(true);
                    }
                } else if (column == COL_COMP) {
                    boolean newVal = ((Boolean) vl).booleanValue();
                    if (elm.isComplement() != newVal) {
                        elm.setComplement(newVal);
                        model.setDirty(true);
                    }
                }
            } catch (NumberFormatException e) {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), "Cannot input except for the number.", "Illegal value", JOptionPane.WARNING_MESSAGE);
            }
        }

        /**
         * 削除用リストを返す。
         */
        public TPAPrimarySet getTPAPriamrySetDel() {
            return tpaSetDel;
        }

        /**
         *ダーティーフラグをセットする。
         */
        public void setDirty(boolean flag) {
            dirtyFlag = flag;
        }

        /**
         * coordinate順に並び替える。
         */
        public void FFsort() {
            // The rows are copied to an array, sorted together with their selection flags, and
            // written back one by one. On ListImplementForAnonymSet each set is a remove followed
            // by an insert, so the underlying AnonymSet itself ends up sorted.
            TPAPrimaryElmComparator comp = new TPAPrimaryElmComparator();
            List rows = getRows();
            Object[] elms = rows.toArray();
            boolean[] selections = getSelections();
            sort(elms, selections, comp);

            for (int lp = 0; lp < elms.length; lp++) {
                rows.set(lp, elms[lp]);
            }
            // The selections are put back after fireTableDataChanged, because JTable clears its
            // selection on a full data change, so the rows selected before the sort stay selected
            // in their new places.
            fireTableDataChanged();
            setSelections(selections);
        }

        @Override
        public SortTrigger createDefaultSortTrigger() {
            return new CursorSortTrigger();
        }

        /**
         * カラムとモードの決定に必要な動作。
         */
        protected class CursorSortTrigger extends MouseAdapter implements SortTrigger {

            /**
             * ソートが有効かどうか。
             */
            private boolean enabled = true;

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public boolean isEnabled() {
                return this.enabled;
            }

            /**
             * マウスクリック時処理。
             */
            public void mouseClicked(MouseEvent e) {

                // Clicks are ignored while the trigger is disabled. StateManager.setTableEnable
                // turns it off in every mode except normal and table-edit.
                if (enabled) {
                    ensureTable();
                    if (PrimaryManagementPanel.this.table != null) {
                        TableColumnModel cm = PrimaryManagementPanel.this.table.getColumnModel();
                        int viewIndex = cm.getColumnIndexAtX(e.getX());
                        int column = PrimaryManagementPanel.this.table.convertColumnIndexToModel(viewIndex);
                        // Only single clicks on a real column of a non-empty table sort.
                        // getColumnIndexAtX gives -1 past the last column.
                        if (e.getClickCount() == 1 && column != -1 && PrimaryManagementPanel.this.table.getRowCount() > 0) {
                            //ここでアクセプトの取り消し。Shift押下時は2、それ以外は1のモードでソートする。
                            int mode = (((e.getModifiers() & MouseEvent.SHIFT_MASK) != 0) ? 2 : 1);
                            setKeyColumn(column);
                            // User requests are refused for the length of the sort, which puts a
                            // wait cursor on the panel, and then they are allowed again.
                            PrimaryManagementPanel.this.setAcceptUserRequest(false);
                            sort(mode);
                            PrimaryManagementPanel.this.setAcceptUserRequest(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * テーブル用のリスト中継実体。
     * AnonymSet実体を変更可能な形で抽象化する。
     */
    protected class ListImplementForAnonymSet extends AbstractList {

        /**
         * TPA primary実体リスト。
         */
        private AnonymSet anymSet = null;

        /**
         *コンストラクタ。
         * @param set 変更可能な形で抽象化したいAnonymSet。
         */
        public ListImplementForAnonymSet(AnonymSet set) {
            // The wrapped set is the list's only storage. Every read and change goes straight to
            // it.
            anymSet = set;
        }

        /**
         * 引数indexの要素を取得。
         */
        public Object get(int index) {
            // Calls are delegated to AnonymSet, whose getElement and noe serve as get and size.
            return anymSet.getElement(index);
        }

        /**
         *リストのサイズを取得。
         */
        public int size() {
            return anymSet.noe();
        }

        /**
         *リストから引数indexの要素を削除。
         */
        public Object remove(int index) {
            // Together with add and set, this makes the list modifiable, so that the sortable
            // model can delete, insert and reorder rows.
            return anymSet.removeElementAt(index);
        }

        /**
         *リストに新しい要素を挿入。
         */
        public void add(int index, Object element) {
            anymSet.insertElement((AnonymElm) element, index);
        }

        /**
         *要素を置き換える。
         */
        public Object set(int index, Object element) {
            // The replacement is a remove followed by an insert at the same index, so the size
            // stays the same and the previous element is returned as List.set requires.
            AnonymElm old = anymSet.removeElementAt(index);
            anymSet.insertElement((AnonymElm) element, index);
            return old;
        }

        /**
         *自分の中にあるAnonymSetのアクセサ。
         */
        public AnonymSet getAnonymSet() {
            return anymSet;
        }
    }

    /**
     * 状態をコントロールするステートマネージャ。
     */
    class StateManager {

        /**
         *現在のモード。
         */
        int mode = MODE_OBSOLETE;
        /**
         *過去のモード。
         */
        int oldmode = MODE_OBSOLETE;
        /**
         * True when another panel has reported a data change (state 3) since the last start event.
         * It is also true at startup. On a foreign end event, it decides between dropping to
         * obsolete mode and restoring the previous mode.
         */
        boolean phantom = true;
        /**
         * MODE_RUNNING is only set by setRunningMode. restoreMode has no case for it, so restoring
         * while oldmode holds MODE_RUNNING throws.
         */
        static final int MODE_TBLEDIT = 1;
        static final int MODE_NORMAL = 2;
        static final int MODE_RUNNING = 3;
        static final int MODE_OBSOLETE = 4;

        /**
         * 通常モード。
         * ボタンやらテーブルやらがすべて有効化された状態。
         */
        public void setNormalMode() {
            // Normal mode turns on every button, the combo box, the table and header sorting
            // together.
            mode = MODE_NORMAL;
            setButtonsEnable(true);
            setTableEnable(true);
        }

        /**
         * テーブルのセルが編集中の状態。
         * ボタンとコンボボックスが無効化されている。
         */
        public void setTableEditMode() {
            // While a cell is being edited, all buttons and the combo box are off so that no
            // action can run on half-edited data. The table stays enabled so the edit can finish.
            mode = MODE_TBLEDIT;
            setButtonsEnable(false);
            setTableEnable(true);
        }

        /**
         * オブソレートモード。
         * テーブルがフリーズ、「Reflect From DB」ボタンのみ有効化されている。
         */
        public void setObsoleteMode() {
            mode = MODE_OBSOLETE;
            // An open cell edit is cancelled before the table is disabled, so the editor does not
            // stay active over a frozen table. The row-count and editing checks avoid asking for
            // an editor at -1.
            if (table.getRowCount() > 0 && table.getEditingRow() != -1 && table.getEditingColumn() != -1) {
                ClickCellEditor cellEditor = (ClickCellEditor) table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
                if (cellEditor != null) {
                    cellEditor.cancelCellEditing();
                }
            }
            setButtonsEnable(false);
            setTableEnable(false);
            // setButtonsEnable(false) also turns this button off, so it is switched back on
            // afterwards as the only control left active.
            btnReflectFromDB.setEnabled(true);
        }

        /**
         * バックグランドプロセス実行モード。
         * ボタン・コンボ・テーブル編集まですべて無効化されている。
         */
        public void setRunningMode() {
            // Only the mode in effect before running is remembered, one level deep. A second
            // running event in a row would overwrite it with MODE_RUNNING.
            oldmode = mode;
            mode = MODE_RUNNING;
            setButtonsEnable(false);
            setTableEnable(false);
        }

        /**
         * モードの復元。
         * 一つ以前のモードに戻る。
         */
        public void restoreMode() {
            // The mode saved by setRunningMode is replayed through the matching setter, which also
            // reapplies the enablement of buttons and table.
            switch (oldmode) {
                case MODE_NORMAL:
                    setNormalMode();
                    break;
                case MODE_TBLEDIT:
                    setTableEditMode();
                    break;
                case MODE_OBSOLETE:
                    setObsoleteMode();
                    break;
                default:
                    throw new RuntimeException("Oh, unknown or invalid mode (" + oldmode + ") !!");
            }

        }

        /**
         * ボタンのイネーブルを引数にそろえる。
         */
        private void setButtonsEnable(boolean enable) {
            // The combo box is switched along with the buttons, so a different entry cannot be
            // chosen while editing or running.
            btnReflectFromDB.setEnabled(enable);
            btnLoadList.setEnabled(enable);
            btnSaveList.setEnabled(enable);
            btnWriteToDB.setEnabled(enable);
            btnConfirmAlignment.setEnabled(enable);
            btnAddPrimary.setEnabled(enable);
            btnSelectAll.setEnabled(enable);
            btnClearAll.setEnabled(enable);
            btnDeletePrimary.setEnabled(enable);
            btnFFsort.setEnabled(enable);
            cmbTpaAcc.setEnabled(enable);
        }

        /**
         * テーブルエディットのイネーブルを引数に合わせる。
         */
        private void setTableEnable(boolean enable) {
            // The model is null before the first entry is loaded, and then only the table itself
            // is switched.
            if (model != null) {
                model.setSortingTriggerEnabled(enable);
            }
            table.setEnabled(enable);
        }

        /**
         * お隣からの通信に従ってボタンの状態を変化させる。
         * 状態1は処理開始、2は処理終了、3は他パネルでのデータ変更。
         */
        public void transacted(TransactionEvent ev) {
            // State 1 puts the panel in running mode for any source. State 2 from this panel goes
            // to normal. State 2 from another panel goes to obsolete when that panel's data
            // changed since this run began, and otherwise restores the previous mode. State 3 from
            // another panel only marks that data changed.
            Object src = ev.getSource();
            int state = ev.getState();
            switch (state) {
                case 1:
                    // Each new start clears the marker, so only a state 3 that arrives after it
                    // can send this panel to obsolete mode when the run ends.
                    phantom = false;
                    setRunningMode();
                    break;
                case 2:
                    if (src == PrimaryManagementPanel.this) {
                        setNormalMode();
                    } else if (phantom) {
                        setObsoleteMode();
                    } else {
                        restoreMode();
                    }
                    break;
                case 3:
                    if (src != PrimaryManagementPanel.this) {
                        phantom = true;
                    }
                    break;
                default:
                    throw new RuntimeException("Oh, unknown transaction state (" + state + ") !!");
            }
        }
    }

    /**
     * 選択行の値を検証し、TPAアラインメントビューアを開く。
     */
    protected class DoConfirmAlignmentThread extends EventProcessThreadEx {

        /**
         * The name is joined with hashCode() in the constructor so that each instance gets a
         * distinct thread name.
         */
        private static final String className = "DoConfirmAlignmentThread";

        public DoConfirmAlignmentThread(ITsunamiUI owner) {
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 101));
            setName(className + hashCode());
        }

        /**
         * 別スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoConfirmAlignmentThread] run() start");
            AppBase.dumpSharedBuf();
            try {
                // The entry comes from the combo box at run time, and its sequence length bounds
                // the TPA positions checked below.
                EntryElm entElm = ((CmbAccData) cmbTpaAcc.getSelectedItem()).getEntElm();
                StringBuffer buf = new StringBuffer();
                TPAPrimarySet tpaSetNew = new TPAPrimarySet();
                int[] selRows = table.getSelectedRows();
                for (int lp = 0; lp < selRows.length; lp++) {
                    TPAPrimaryElm elm = (TPAPrimaryElm) model.getRow(selRows[lp]);
                    String errMes = checkTPAValue(entElm, elm);
                    // Rows that pass are collected for the viewer, and failing rows only add text.
                    // The viewer opens only when every selected row passed.
                    if (errMes.length() == 0) {
                        tpaSetNew.addElement((TPAPrimaryElm) model.getRow(selRows[lp]));
                    } else {
                        buf.append(errMes);
                    }
                }
                // When any row fails, the error viewer is shown and focused, and no alignment
                // viewer is created.
                if (buf.length() > 0) {
                    errViewerFrame.setErrText(buf.toString());
                    errViewerFrame.setVisible(true);
                    try {
                        errViewerFrame.setSelected(true);
                    } catch (PropertyVetoException ex) {
                        ex.printStackTrace();
                    }
                    table.repaint();
                } else {
                    // The title number is one more than the count of viewers already open, so the
                    // first is "TPA Alignment Viewer-1".
                    String comma = "TPA Alignment Viewer-" + (tpaViewerVec.size() + 1);
                    TpaAlignmentViewerFrame viewer = new TpaAlignmentViewerFrame(comma, entElm, tpaSetNew);
                    int size = tpaViewerVec.size();
                    // Viewers cascade in steps of 30 pixels, wrapping every ten: x = (size % 10) ×
                    // 30 and y = (size % 10) × 30 + (size / 10) × 30. With 12 open viewers, movH
                    // is 2 and movV is 1, so the new one appears at (60, 90).
                    int movV = size / 10;
                    int movH = size % 10;
                    viewer.setLocation(movH * 30, movH * 30 + movV * 30);
                    viewer.setLayer(new Integer(1));
                    viewer.setBackground(Color.lightGray);
                    viewer.setVisible(true);
                    deskTop.add(viewer);
                    viewer.setLayer(new Integer(0));
                    try {
                        viewer.setSelected(true);
                    } catch (PropertyVetoException ex) {
                        ex.printStackTrace();
                    }
                    // The viewer is recorded so that later titles and positions count it, and so
                    // that cleanup can dispose it.
                    tpaViewerVec.addElement(viewer);
                    viewer.checkStart();
                }
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoConfirmAlignmentThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog((Component) owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }
    } //DoConfirmAlignmentThread終わり。

    /**
     * リストをロードするためのファイル選択。
     */
    protected class DoLoadListThread extends EventProcessThreadEx {

        private static final String className = "DoLoadListThread";
        private Component owner;
        private EntryElm entElm;

        /**
         * コンストラクタ。
         */
        public DoLoadListThread(ITsunamiUI owner, EntryElm entElm) {
            // The owner is also kept as a Component, for the parent of the file dialog and of the
            // error message.
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 101));
            setName(className + hashCode());
            this.owner = (Component) owner;
            this.entElm = entElm;
        }

        /**
         * スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoLoadListThread] run() start");
            AppBase.dumpSharedBuf();
            try {
                TPAPrimarySet tpaSetNew = getNewTpaSetFromFile();
                // Null means the dialog was cancelled or a line failed a check that has already
                // been reported. In either case the table is left as it was.
                if (tpaSetNew != null) {
                    substituteNewData(tpaSetNew);
                    errViewerFrame.setVisible(false);
                }
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoLoadListThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog(owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * 選択したファイルからTPA primaryリスト取得。
         */
        private TPAPrimarySet getNewTpaSetFromFile() {
            try { //メッセージは適切にここで表示
                TextFileUtility textFile = new TextFileUtility(owner);
                BufferedReader txtBuf = textFile.loadText(); //ダイアログでファイル選択、読み取り
                // A null reader is the signal from TextFileUtility that no file was read, so the
                // method returns null without a message.
                if (txtBuf == null) {
                    return null;
                }
                TPAPrimarySet tpaSetNew = new TPAPrimarySet();
                // The row counter starts at 1 because it is used only in the error messages.
                // Reading continues while ready() reports more input.
                for (int row = 1; txtBuf.ready(); row++) {
                    TPAPrimaryElm elm = new TPAPrimaryElm(connector);
                    // Each new element is linked to the selected entry's AcId, so loaded rows
                    // belong to that entry just as rows added through Add Primary do.
                    elm.setAcId(entElm.getAcId());
                    //値の取得、セット
                    String line = txtBuf.readLine();
                    // Each line is tab-separated. StringTokenizer skips empty fields, so
                    // consecutive tabs count as one separator. A row saved with complement false
                    // ends in a tab and an empty field and is read back as six columns.
                    StringTokenizer tok = new StringTokenizer(line, "\t");
                    int cnt = tok.countTokens();
                    // Six columns mean no complement, and seven mean that the last one must be a
                    // "c". Any other count rejects the whole file, and none of its rows are
                    // loaded.
                    if ((cnt != 6) && (cnt != 7)) { //列数不正。
                        String err = "(" + row + "row) The number of columns of one line is illegal.";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error Message", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }
                    String tpaStart = tok.nextToken();
                    try {
                        elm.setSpanStart(Integer.parseInt(tpaStart));
                    } catch (NumberFormatException e) {
                        String err = "(" + row + " row, 1 col) Value is not number. <" + tpaStart + ">";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error Message", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }

                    String tpaEnd = tok.nextToken();
                    try {
                        elm.setSpanEnd(Integer.parseInt(tpaEnd));
                    } catch (NumberFormatException e) {
                        String err = "(" + row + " row, 2 col) Value is not number. <" + tpaEnd + ">";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error Message", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }

                    // The ID is converted with ZenToHan and uppercased, the same as a typed ID, so
                    // "x1" in the file is stored as "X1".
                    elm.setPrimaryAccession(CharConverter.ZenToHan(tok.nextToken()).toUpperCase());

                    String primVer = tok.nextToken();
                    try {
                        elm.setPrimaryVersion(Integer.parseInt(primVer));
                    } catch (NumberFormatException e) {
                        String err = "(" + row + " row, 4 col) Value is not number. <" + primVer + ">";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error Message", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }

                    String primStart = tok.nextToken();
                    try {
                        elm.setPrimarySpanStart(Integer.parseInt(primStart));
                    } catch (NumberFormatException e) {
                        String err = "(" + row + " row, 5 col) Value is not number. <" + primStart + ">";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error Message", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }

                    String primEnd = tok.nextToken();
                    try {
                        elm.setPrimarySpanEnd(Integer.parseInt(primEnd));
                    } catch (NumberFormatException e) {
                        String err = "(" + row + " row, 6 col) Value is not number. <" + primEnd + ">";
                        JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error Message", JOptionPane.ERROR_MESSAGE);
                        return null;
                    }

                    if (cnt == 6) {
                        elm.setComplement(false);
                    } else {
                        String comp = tok.nextToken();
                        // Only "c" and "C", in half-width or full-width form, are accepted as the
                        // seventh column. Any other text rejects the whole file.
                        if (!(comp.equals("c") || comp.equals("C") || comp.equals("\uff43") || comp.equals("\uff23"))) {
                            String err = "(" + row + " row, 7 col) Value is not \"c\". <" + comp + ">";
                            JOptionPane.showMessageDialog(MainFrame.getFrame(), err, "Error Message", JOptionPane.ERROR_MESSAGE);
                            return null;
                        }
                        elm.setComplement(true);
                    }
                    tpaSetNew.addElement(elm);
                }
                // Only a file whose every line passed is returned. The values are not
                // range-checked here, since checkTPAValue does that later.
                return tpaSetNew;
            } catch (IOException e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoLoadListThread.getNewTpaSetFromFile]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"I/O Exception happened.", "Load List process failed."};
                JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
            return null;
        }

        /**
         * テーブルデータの総取っ替え。
         */
        private void substituteNewData(final TPAPrimarySet tpaSetNew) {
            // The swap runs on the event dispatch thread because it changes the table model. The
            // new set is captured as final for the Runnable.
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    //Delete set
                    int[] rows = new int[model.getRowCount()];
                    for (int lp = 0; lp < model.getRowCount(); lp++) {
                        rows[lp] = lp;
                    }
                    Object[] delElms = model.deleteSortedRows(rows);
                    TPAPrimarySet tpaSetDel = model.getTPAPriamrySetDel();
                    // The replaced rows go into the entry's deletion set, so the old rows are
                    // still tracked after the swap.
                    for (int lp = 0; lp < delElms.length; lp++) {
                        tpaSetDel.addElement((TPAPrimaryElm) delElms[lp]);
                    }

                    //Insert set
                    ListImplementForAnonymSet tblRows = new ListImplementForAnonymSet(tpaSetNew);
                    model.addRows(tblRows);
                    model.setDirty(true);
                }
            });
        }
    }

    /**
     * テーブルの値を検証し、DBへ書き込む。
     */
    protected class DoWriteToDBThread extends EventProcessThreadEx {

        private static final String className = "DoSaveListThread";
        private EntryElm entElm;

        public DoWriteToDBThread(ITsunamiUI owner, EntryElm entElm) {
            // This worker uses transaction id 102, while the other actions in this panel use 101.
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 102));
            setName(className + hashCode());
            this.entElm = entElm;
        }

        /**
         * スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoWriteToDBThread] run() start");
            AppBase.dumpSharedBuf();
            try {
                // Nothing is written unless every row passes and no duplicates exist. Even then,
                // the user must confirm.
                String errMes = checkAllValue();
                if (errMes.length() <= 0) {
                    if (JOptionPane.showConfirmDialog(MainFrame.getFrame(), "Really Update?", "Confirm Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                        write2DB();
                    }
                } else {
                    // On failure, the combined message of all rows is shown in the error viewer,
                    // which is then brought to the front.
                    errViewerFrame.setErrText(errMes);
                    errViewerFrame.setVisible(true);
                    try {
                        errViewerFrame.setSelected(true);
                    } catch (PropertyVetoException ex) {
                        ex.printStackTrace();
                    }
                    table.repaint();
                }
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoWriteToDBThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog((Component) owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * 全行の値を検証し、重複行も調べる。
         * @return エラーメッセージ。問題がなければ文字列ゼロ。
         */
        private String checkAllValue() {
            StringBuffer buf = new StringBuffer();
            // An empty table skips the checks and returns "", so the write proceeds after
            // confirmation.
            if (model.getRowCount() > 0) {
                for (int lp = 0; lp < model.getRowCount(); lp++) {
                    TPAPrimaryElm elm = (TPAPrimaryElm) model.getRow(lp);
                    buf.append(checkTPAValue(entElm, elm));
                }
                //並び替えて隣り合う行を比較し、重複を検出。
                Object[] elms = model.getRows().toArray();
                Arrays.sort(elms, new TPAPrimaryElmComparator());
                // prev starts at the first sorted row and moves forward one place each step. Three
                // identical rows therefore give two duplicate messages, for pairs 1–2 and 2–3.
                TPAPrimaryElm prev = (TPAPrimaryElm) elms[0];
                for (int lp = 1; lp < elms.length; lp++) {
                    TPAPrimaryElm cur = (TPAPrimaryElm) elms[lp];
                    // All seven stored fields must match. HUP is left out because it follows from
                    // the version and the ID.
                    if (prev.getSpanStart() == cur.getSpanStart() && prev.getSpanEnd() == cur.getSpanEnd()
                            && prev.getPrimaryAccession().equals(cur.getPrimaryAccession())
                            && prev.getPrimaryVersion() == cur.getPrimaryVersion()
                            && prev.getPrimarySpanStart() == cur.getPrimarySpanStart()
                            && prev.getPrimarySpanEnd() == cur.getPrimarySpanEnd()
                            && prev.isComplement() == cur.isComplement()) {
                        buf.append(getTPAErrHeader(prev));
                        buf.append("duplicate record exists.\n");
                    }
                    prev = cur;
                }
            }
            return buf.toString();
        }

        /**
         * DBへの書き込み。
         */
        private void write2DB() {
            // The last-update value is set to an empty string just before exuviate is called.
            entElm.setLastUpdate("");
            // The write reports success through its boolean result, and only success clears the
            // dirty flag and tells other panels.
            if (entElm.exuviate()) {
                // State 3 tells other listeners that this panel changed the data, which sets their
                // phantom marker. This panel's own StateManager ignores it, because the source is
                // the panel itself.
                notifyTransaction(102, 3);
                model.setDirty(false);
                String[] message = {"Be sure to do [ Reflect from DB ],", "     before you do work other panel."};
                JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Warning Message", JOptionPane.WARNING_MESSAGE);
            } else {
                AppBase.throwError("[annotation.PrimaryManagementPanel.DoWriteToDBThread.write2DB] exuviate failed.");
                AppBase.dumpSharedBuf();
                String[] message = {"Database update failed.", "Please call developer."};
                JOptionPane.showMessageDialog(MainFrame.getFrame(), message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * テーブル文字列ファイル保存用メソッド。
     */
    protected class DoSaveListThread extends EventProcessThreadEx {

        private static final String className = "DoSaveListThread";
        private Component owner;

        public DoSaveListThread(ITsunamiUI owner) {
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 101));
            setName(className + hashCode());
            this.owner = (Component) owner;
        }

        /**
         * スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoSaveListThread] run() start");
            AppBase.dumpSharedBuf();
            try { //メッセージは適切にここで表示
                StringBuffer fileText = new StringBuffer();
                // Rows are written in table view order, so the file follows whatever sort is on
                // screen, separated by AppBase.lineSeparator() with no trailing separator.
                for (int row = 0; row < table.getRowCount(); row++) {
                    if (row != 0) {
                        fileText.append(AppBase.lineSeparator());
                    }
                    // The loop stops one column early, so HUP is left out and seven tab-separated
                    // fields are written per row, matching the Load List format.
                    for (int column = 0; column < table.getColumnCount() - 1; column++) {
                        if (column != 0) {
                            fileText.append("\t");
                        }
                        Object value = table.getValueAt(row, column);
                        // Complement is written as "c" when true and as an empty field when false.
                        // Load List reads the first as seven columns and the second as six.
                        if (value instanceof Boolean) {
                            if (((Boolean) value).booleanValue()) {
                                fileText.append("c");
                            }
                        } else {
                            fileText.append(table.getValueAt(row, column).toString());
                        }
                    }
                }
                //ファイル保存。
                TextFileUtility textFile = new TextFileUtility(owner);
                textFile.saveText(fileText.toString());
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoSaveListThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog(owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * 選択行削除メソッド。
     */
    protected class DoDelPrimaryThread extends EventProcessThreadEx {

        private static final String className = "DoDelPrimaryThread";
        /**
         * The indices were captured on the UI thread at confirmation, before this worker was
         * created.
         */
        private final int[] selRows;

        public DoDelPrimaryThread(ITsunamiUI owner, int[] selRows) {
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 101));
            setName(className + hashCode());
            this.selRows = selRows;
        }

        /**
         * スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoDelPrimaryThread] run() start");
            AppBase.dumpSharedBuf();
            try {
                // The removal itself runs on the event dispatch thread because it changes the
                // table model.
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        //選択行削除
                        Object[] delElms = model.deleteRows(selRows);
                        TPAPrimarySet tpaSetDel = model.getTPAPriamrySetDel();
                        for (int lp = 0; lp < delElms.length; lp++) {
                            tpaSetDel.addElement((TPAPrimaryElm) delElms[lp]);
                        }
                    }
                });
                model.setDirty(true);
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoDelPrimaryThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog((Component) owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * 行追加メソッド。
     */
    protected class DoAddPrimaryThread extends EventProcessThreadEx {

        private static final String className = "DoAddPrimaryThread";

        public DoAddPrimaryThread(ITsunamiUI owner) {
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 101));
            setName(className + hashCode());
        }

        /**
         * スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoAddPrimaryThread] run() start");
            AppBase.dumpSharedBuf();
            try {
                // -1 from the position helper means no insert position was chosen, so nothing is
                // added and the model stays clean.
                GetInsertRowPositionFromTable inputPosition = new GetInsertRowPositionFromTable(table);
                final int insertPos = inputPosition.getInsertPosition();
                if (insertPos == -1) {
                    return;
                }

                // The new row is filled with placeholder values: every position 0 and the ID
                // "DUMMY". checkTPAValue rejects starts of 0, so the row must be edited before
                // Confirm Alignment or Write to DB will accept it.
                final TPAPrimaryElm newElm = new TPAPrimaryElm(connector);
                newElm.setAcId(((CmbAccData) cmbTpaAcc.getSelectedItem()).getEntElm().getAcId());
                newElm.setSpanStart(0);
                newElm.setSpanEnd(0);
                newElm.setPrimaryAccession("DUMMY");
                newElm.setPrimaryVersion(0);
                newElm.setPrimarySpanStart(0);
                newElm.setPrimarySpanEnd(0);
                newElm.setComplement(false);
                // Insertion happens on the event dispatch thread. The element and position are
                // captured as final for the Runnable.
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        //行挿入
                        model.insertRow(newElm, insertPos);
                    }
                });
                model.setDirty(true);
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoAddPrimaryThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog((Component) owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * 並び替えメソッド。
     */
    protected class DoFfSortThread extends EventProcessThreadEx {

        private static final String className = "DoFfSortThread";

        public DoFfSortThread(ITsunamiUI owner) {
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 101));
            setName(className + hashCode());
        }

        /**
         * スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoFfSortThread] run() start");
            AppBase.dumpSharedBuf();
            try {
                // The sort changes the model and fires table events, so it is queued onto the
                // event dispatch thread.
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        model.FFsort();
                    }
                });
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoFfSortThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog((Component) owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * コンボで別のエントリーを選択した場合の処理。
     */
    protected class DoCmbTpaAccThread extends EventProcessThreadEx {

        private static final String className = "DoCmbTpaAccThread";

        public DoCmbTpaAccThread(ITsunamiUI owner) {
            super(owner, MainFrame.getTransactionBoard(), new TransactionEvent(owner, 101));
            setName(className + hashCode());
        }

        /**
         * スレッド処理。
         */
        public void realRun() {
            AppBase.throwMessage("[annotation.PrimaryManagementPanel.DoCmbTpaAccThread] run() start");
            AppBase.dumpSharedBuf();
            try {
                // Before the first load, the model is null and no prompt appears. nowSelectIndex
                // still holds the index of the entry the table is showing, because reflectNewData
                // has not updated it yet.
                if (model != null && model.isDirty()) {
                    String[] message = {"The data indicated in the table are being edited.",
                        "These data are lost when loading is done just like this.",
                        "Do you load new data?"};
                    int yesNo = JOptionPane.showConfirmDialog(MainFrame.getFrame(), message, "Comfirm Dialog",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    if (yesNo != JOptionPane.YES_OPTION) {
                        // Declining puts the combo box back on the entry whose edited rows are
                        // still in the table.
                        cmbTpaAcc.setSelectedIndex(nowSelectIndex);
                    } else {
                        // The entry shown until now is read at the old index before reflectNewData
                        // overwrites nowSelectIndex. Its primary set and deletion set are flushed
                        // so the edits are dropped before the new entry loads.
                        EntryElm entElm = ((CmbAccData) cmbTpaAcc.getItemAt(nowSelectIndex)).getEntElm();
                        TPAPrimarySet primSet = entElm.getTPAPrimarys();
                        TPAPrimarySet delSet = entElm.getTPAPrimaryDel();
                        entElm.flush(primSet);
                        entElm.flush(delSet);
                        reflectNewData();
                    }
                } else {
                    reflectNewData();
                }
            } catch (Exception e) {
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[annotation.PrimaryManagementPanel.DoCmbTpaAccThread.run()]" + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
                String[] message = {"Unexpected error happend.", "Please call developer!!"};
                JOptionPane.showMessageDialog((Component) owner, message, "Error Message", JOptionPane.ERROR_MESSAGE);
            }
        }

        /**
         * コンボの変更にそったデータのとりかえ。
         */
        private void reflectNewData() throws Exception {
            errViewerFrame.setVisible(false);
            // The new selection is recorded here. It becomes the index the next dirty prompt falls
            // back to, or flushes from.
            nowSelectIndex = cmbTpaAcc.getSelectedIndex();
            final EntryElm entElm = ((CmbAccData) cmbTpaAcc.getItemAt(nowSelectIndex)).getEntElm();
            // invoke() is called on each element of the primary set before the set is wrapped for
            // the table.
            AnonymSet tpaAnonymSet = entElm.getTPAPrimarys();
            for (int lp = 0; lp < tpaAnonymSet.noe(); lp++) {
                ((TPAPrimaryElm) tpaAnonymSet.getElement(lp)).invoke();
            }
            final TPAPrimarySet tpaSetDel = entElm.getTPAPrimaryDel();
            final ListImplementForAnonymSet tblRows = new ListImplementForAnonymSet(tpaAnonymSet);
            // invokeAndWait makes the worker wait until the new model is in place, so the run is
            // not reported as ended while the table still shows the old entry.
            EventQueue.invokeAndWait(new Runnable() {

                public void run() {
                    if (model != null) {
                        // The old model is detached from the table first, so only the new model
                        // stays attached to it.
                        model.leaveFromTable();
                    }
                    model = new TpaSortTableModel(tblRows, tpaSetDel);
                    table.setModel(model);
                    model.setupForTable(table);
                    // Editors must be installed after setModel, because the model change rebuilds
                    // the table's columns and drops the previous editors and renderers.
                    setCellEditor();
                }
            });
        }
    }

    /**
     * TPA/TSAデータ実体&コンポーネント間コミュニケーションオブジェクト.
     */
    protected class CmbAccData {

        private EntryElm entElm;

        public CmbAccData(EntryElm entElm) {
            this.entElm = entElm;
        }

        public EntryElm getEntElm() {
            return entElm;
        }

        /**
         * The combo box shows this text, so each item appears as its entry's accession.
         */
        public String toString() {
            return entElm.getAccession();
        }
    }

    /**
     * セルエディタ。<br>
     * セルの編集に関しての処理を行う。
     */
    protected class ClickCellEditor extends DefaultCellEditor {

        /**
         * コンストラクタ。
         * @param checkBox 使用するチェックボックス。
         */
        public ClickCellEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        /**
         * コンストラクタ。
         * @param combo 使用するコンボボックス。
         */
        public ClickCellEditor(JComboBox combo) {
            super(combo);
        }

        /**
         * コンストラクタ。
         * @param field 使用するテキストフィールド。
         */
        public ClickCellEditor(JTextField field) {
            super(field);
        }

        /**
         * メソッドオーバーライド。セルエディタの初期化を行う。
         */
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // Opening an editor puts the panel in table-edit mode, which disables every button and
            // the combo box until stopCellEditing or cancelCellEditing restores normal mode.
            stateManager.setTableEditMode();
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        /**
         * 処理のオーバーライド。
         * マウスイベントのクリック数がclickCountToStart以上の場合のみ編集可能とする。
         */
        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // Only mouse events with at least clickCountToStart clicks start editing. That value
            // is 2 in setCellEditor. Keyboard and other events never start an edit.
            if (anEvent instanceof MouseEvent) {
                return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
            }
            return false;
        }

        /**
         *求める値の獲得。
         */
        public Object getCellEditorValue() {
            // Text is converted with ZenToHan and uppercased before it reaches the model. Numeric
            // text such as "12" passes through unchanged and is parsed in
            // TpaSortTableModel.setValueAt.
            Object value = super.getCellEditorValue();
            if (value instanceof String) {
                return CharConverter.ZenToHan(value.toString()).toUpperCase();
            }
            return value;
        }

        /**
         * 編集の終了時、Table mode切り替え。
         */
        public boolean stopCellEditing() {
            // Normal mode is restored before the value is committed, on both the stop and the
            // cancel path, so the buttons come back however the edit ends.
            stateManager.setNormalMode();
            return super.stopCellEditing();
        }

        /**
         * 編集キャンセル時、Table mode切り替え。
         */
        public void cancelCellEditing() {
            stateManager.setNormalMode();
            super.cancelCellEditing();
        }
    }
}
