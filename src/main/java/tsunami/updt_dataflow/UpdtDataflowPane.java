/*
 * Swing panel that lists update data-flow records read from the database and lets the user reload,
 * delete, assign, disassign and set the status of selected rows, and opens a detail dialog on
 * double-click. Loading runs on a SetResultThread, which reads each record, turns it into a row
 * vector and hands blocks of rows to the table model on the event dispatch thread while a
 * ProgressMonitor shows progress. The table shows its rows through a TableSorter2 view. Each row's
 * date cell is a DateWithElm that carries the underlying record, so the delete and open actions
 * recover the record from the view row. Long operations post a state 1 event and then a state 2
 * event on the shared TransactionBoard, and transacted answers them by disabling and then
 * re-enabling the buttons and the table.
 */
package tsunami.updt_dataflow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import tsunami.dblib.CheckInElm;
import tsunami.dblib.IConnector;
import tsunami.dblib.UpdDataFlowElm;
import tsunami.dblib.UpdDataFlowSet;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.new_dataflow.TableSorter2;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;

@SuppressWarnings({"nls"})
public class UpdtDataflowPane extends JPanel implements ILevelInfo, TransactionListener, ICleanup {
    RequestUpdtDialog requestupdtdialog;
    // Record set built by loadfromDB from the current connector; SetResultThread reads it, and the
    // delete action re-reads its count after each removal.
    UpdDataFlowSet updDataFlowSet;
    IConnector connector;
    // Created anew on each refresh in setTableRefresh; SetResultThread polls it for cancel
    // requests and updates its note and progress on the event dispatch thread.
    ProgressMonitor pm = null;

    JLabel lblTitle = new JLabel();

    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    TitledBorder titledBorder2;
    Border border3;

    JButton butAssign = new JButton();

    JScrollPane jScrollPane1 = new JScrollPane();

    JButton butDeleteMail = new JButton();
    JButton butNewInfo = new JButton();
    JButton butSetStatus = new JButton();
    JButton butDisassign = new JButton();

    // Its model is a TableSorter2 wrapping TableModel, so row indexes taken from this table are
    // view rows and must be mapped through getTableModelRowNum before TableModel is touched.
    JTable tblUpDataflow;

    UpdtTableModel TableModel;

    JLabel lblAllRec = new JLabel();
    JLabel lblNotAssign = new JLabel();
    JTextField tedAllRec = new JTextField();
    JTextField tedNotAssign = new JTextField();

    private GridBagLayout gb0 = new GridBagLayout();
    private GridBagLayout gb1 = new GridBagLayout();
    private GridBagLayout gb2 = new GridBagLayout();
    private GridBagLayout gb3 = new GridBagLayout();
    JPanel TitlePanel = new JPanel();
    JPanel ListPanel = new JPanel();
    JPanel ButPanel = new JPanel();

    // recCount holds the element count of updDataFlowSet; accCount counts records whose charge is
    // null (not assigned) and is the value shown in tedNotAssign.
    private int recCount = 0;
    private int accCount = 0;

    // The index into this array is the short status value stored in the database: getUpdStatus
    // maps a value to its text and getUpdStatusForDB maps the text back.
    static final String[] constWorkStatusValues = {"No Choice", "Jr", "Sr"};
    // Load modes returned by loadfromDB: LOAD_ALL shows every record, LOAD_NOT_ASSIGNED shows only
    // records with a null charge, and LOAD_CANCEL means the dialog was not confirmed and nothing
    // is loaded.
    static final int LOAD_ALL = 0;
    static final int LOAD_NOT_ASSIGNED = 1;
    static final int LOAD_CANCEL = -1;

    // Last answer from the overwrite dialog in doAssign; it survives across doAssign calls, so
    // once it holds 3 the question is not asked again until setAssignOption changes it.
    private int assignOption;
    // Results of doAssign: abort covers any failure or cancel, deferment means the user declined
    // to overwrite this one record, and success means the charge was written.
    static final int ASSIGN_ABORT = -1;
    static final int ASSIGN_DEFERMENT = 0;
    static final int ASSIGN_SUCCESS = 1;

    // Shared board obtained from MainFrame; this pane both posts events to it and listens to it.
    private TransactionBoard xBoard;

    //起動

    public UpdtDataflowPane() {
        // jbInit must run first because setTableRefresh uses the table and TableModel.
        // initTransaction must come before the refresh so that the loader's start and end events
        // reach transacted. Any exception is logged and printed, and the pane is still
        // constructed.
        try {
            jbInit();
            initTransaction();
            setTableRefresh();
        } catch (Exception exception) {
            logError("[UpdtDataflowPane:UpdtDataflowPane()] " + exception.toString());
            exception.printStackTrace();
        }

        // table resizing
        setPreferredSize(new Dimension(880, 580));
        // Lets the user drag column borders in the header.
        tblUpDataflow.getTableHeader().setResizingAllowed(true);
    }

    //部品初期化

    private void jbInit() throws Exception {
        TableModel = new UpdtTableModel();
        // The model rows are displayed through the sorter, and clicks on the header of
        // tblUpDataflow re-sort the view.
        TableSorter2 tblSorter = new TableSorter2(TableModel);
        tblUpDataflow = new JTable();
        // Automatic column creation is turned off before setModel, so the only columns are those
        // setCellRenderer adds; otherwise the table would hold the default columns plus the added
        // ones.
        tblUpDataflow.setAutoCreateColumnsFromModel(false);
        tblUpDataflow.setModel(tblSorter);
        tblUpDataflow.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setCellRenderer(tblUpDataflow);
        tblSorter.addMouseListenerToHeaderInTable(tblUpDataflow);

        this.setLayout(gb0);
        TitlePanel.setLayout(gb1);
        ListPanel.setLayout(gb2);
        ButPanel.setLayout(gb3);

        // A double-click opens the request dialog for the clicked row, but only while the table is
        // enabled, that is, not while a transaction has disabled it.
        tblUpDataflow.addMouseListener(
                new MouseInputAdapter() {
                    public void mouseClicked(MouseEvent e) {
                        if (e.getClickCount() == 2) {
                            if (tblUpDataflow.isEnabled())
                                openMail_actionPerformed(e);
                        }
                    }
                }
        );

        if (TableModel.getRowCount() > 0)
            tblUpDataflow.setRowSelectionInterval(0, 0);

        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Data-Flow Information List");
        border2 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(0, 5, 0, 5));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Loading Error List");
        border3 = BorderFactory.createCompoundBorder(titledBorder2, BorderFactory.createEmptyBorder(0, 5, 0, 5));

        lblTitle.setFont(new Font("Dialog", Font.BOLD | Font.ITALIC, 16));
        lblTitle.setForeground(Color.blue);
        lblTitle.setText("Data-Flow Management for Update Work");
        lblTitle.setPreferredSize(new Dimension(382, 32));
        lblTitle.setMaximumSize(new Dimension(382, 32));
        lblTitle.setMinimumSize(new Dimension(382, 32));

        butAssign.setPreferredSize(new Dimension(120, 30));
        butAssign.setMaximumSize(new Dimension(120, 30));
        butAssign.setMinimumSize(new Dimension(120, 30));
        butAssign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butAssign_actionPerformed(e);
            }
        });

        butAssign.setText("Assign");
        butAssign.setFont(new Font("Dialog", Font.BOLD, 12));
        butAssign.setActionCommand("btnCharge");

        jScrollPane1.setBorder(null);
        jScrollPane1.setPreferredSize(new Dimension(852, 477));
        jScrollPane1.setMinimumSize(new Dimension(852, 477));
        butDeleteMail.setFont(new Font("Dialog", Font.BOLD, 12));
        butDeleteMail.setActionCommand("btnDeleteMail");
        butDeleteMail.setText("Delete mail");
        butDeleteMail.setPreferredSize(new Dimension(120, 30));
        butDeleteMail.setMaximumSize(new Dimension(120, 30));
        butDeleteMail.setMinimumSize(new Dimension(120, 30));
        butDeleteMail.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butDeleteMail_actionPerformed(e);
            }
        });
        butNewInfo.setFont(new Font("Dialog", Font.BOLD, 12));
        butNewInfo.setActionCommand("btnReloadList");
        butNewInfo.setText("Reflect from DB");
        butNewInfo.setPreferredSize(new Dimension(160, 30));
        butNewInfo.setMaximumSize(new Dimension(160, 30));
        butNewInfo.setMinimumSize(new Dimension(160, 30));
        butNewInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butNewInfo_actionPerformed(e);
            }
        });

        butSetStatus.setActionCommand("btnCharge");
        butSetStatus.setFont(new Font("Dialog", Font.BOLD, 12));
        butSetStatus.setText("Set Status");
        butSetStatus.setPreferredSize(new Dimension(120, 30));
        butSetStatus.setMaximumSize(new Dimension(120, 30));
        butSetStatus.setMinimumSize(new Dimension(120, 30));
        butSetStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butSetStatus_actionPerformed(e);
            }
        });

        lblAllRec.setFont(new Font("Dialog", Font.BOLD, 12));
        lblAllRec.setText("All Records :");
        lblAllRec.setPreferredSize(new Dimension(77, 17));
        lblAllRec.setMaximumSize(new Dimension(77, 17));
        lblAllRec.setMinimumSize(new Dimension(77, 17));
        lblNotAssign.setPreferredSize(new Dimension(154, 17));
        lblNotAssign.setMaximumSize(new Dimension(154, 17));
        lblNotAssign.setMinimumSize(new Dimension(154, 17));
        lblNotAssign.setFont(new Font("Dialog", Font.BOLD, 12));
        lblNotAssign.setText("Not Assigned Records :");
        tedAllRec.setForeground(Color.red);
        tedAllRec.setEditable(false);
        tedAllRec.setHorizontalAlignment(SwingConstants.RIGHT);
        tedNotAssign.setMaximumSize(new Dimension(76, 17));
        tedNotAssign.setMinimumSize(new Dimension(76, 17));
        tedNotAssign.setPreferredSize(new Dimension(76, 17));
        tedAllRec.setMaximumSize(new Dimension(76, 17));
        tedAllRec.setMinimumSize(new Dimension(76, 17));
        tedAllRec.setPreferredSize(new Dimension(76, 17));
        tedNotAssign.setForeground(Color.red);
        tedNotAssign.setEditable(false);
        tedNotAssign.setHorizontalAlignment(SwingConstants.RIGHT);

        butDisassign.setFont(new Font("Dialog", Font.BOLD, 12));
        butDisassign.setActionCommand("btnDisassign");
        butDisassign.setText("Disassign");
        butDisassign.setPreferredSize(new Dimension(120, 30));
        butDisassign.setMaximumSize(new Dimension(120, 30));
        butDisassign.setMinimumSize(new Dimension(120, 30));
        butDisassign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                butDisassign_actionPerformed(e);
            }
        });

        // The pane stacks three rows: the title bar with the record counters, the scrolling table
        // (the only row with weighty 1.0, so it takes the extra height), and the button bar.
        this.add(TitlePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        TitlePanel.add(lblTitle, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 8, 5, 52), 0, 0));
        TitlePanel.add(lblAllRec, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 7), 0, 0));
        TitlePanel.add(tedAllRec, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 27), 0, 0));
        TitlePanel.add(lblNotAssign, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 4), 0, 0));
        TitlePanel.add(tedNotAssign, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 25), 0, 0));
        this.add(ListPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        ListPanel.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 18, 0, 25), 0, 0));
        this.add(ButPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        ButPanel.add(butNewInfo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(17, 18, 20, 0), 0, 0));
        // Delete mail gets weightx 1.0 and a wide right inset, which pushes Assign, Disassign and
        // Set Status to the right end of the button bar.
        ButPanel.add(butDeleteMail, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(17, 22, 20, 155), 0, 0));
        ButPanel.add(butAssign, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(17, 0, 20, 10), 0, 0));
        ButPanel.add(butDisassign, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(17, 0, 20, 25), 0, 0));
        ButPanel.add(butSetStatus, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(17, 0, 20, 25), 0, 0));
        // Adding the table to the scroll pane's viewport lets the scroll pane show the table
        // header above the rows.
        jScrollPane1.getViewport().add(tblUpDataflow, null);

    }

    private void initTransaction() {
        // Registers with the board from MainFrame; cleanup removes this registration again.
        xBoard = MainFrame.getTransactionBoard();
        xBoard.addListener(this);
    }

    private void setTableRefresh() {
        // The connector is fetched again on every refresh, so a login made after the pane was
        // built is used by the next Reflect from DB.
        connector = MainFrame.getConnector();

        if (connector != null) {
            int loadMode = loadfromDB();

            // The result thread is started only when the user confirms; it empties the table for
            // zero records and reports a count of -1 as a database failure.
            if (loadMode != LOAD_CANCEL) {
                // The maximum starts at the count read in loadfromDB, and SetResultThread resets
                // it to its own count before loading. The popup appears only if the work lasts
                // longer than 1000 ms.
                pm = new ProgressMonitor(tblUpDataflow, "Setting Search Result...", "", 0, recCount);
                pm.setProgress(0);
                pm.setMillisToPopup(1000);
                // The thread gets the same set and the mode the user chose and fills the table
                // asynchronously, so this method returns before loading finishes.
                new SetResultThread(this, updDataFlowSet, loadMode).start();
            }
        } else {
            logError("[UpdtDataflowPane:setTableRefresh()] connector == null ");
            // With no connector, the table is emptied and both counters show 0 once the error
            // dialog is closed.
            TableModel.removeAllRows();
            JOptionPane.showMessageDialog(
                    this
                    , new String[]{"Please Login Database."}
                    , "ERROR Message Dialog"
                    , JOptionPane.ERROR_MESSAGE
            );
            tedAllRec.setText("0");
            tedNotAssign.setText("0");
        }
    }

    //DBからデータを読み込みます

    private int loadfromDB() {
        // Both counters are reset before the new set is built, so counts from an earlier load are
        // not carried into the new one.
        recCount = 0;
        accCount = 0;
        updDataFlowSet = new UpdDataFlowSet(connector);
        // noe gives the number of elements in the set; the choice dialog shows it as "Total N
        // records".
        recCount = updDataFlowSet.noe();

        JPanel panel = new DBdialog(recCount);
        int option = JOptionPane.showOptionDialog(
                this
                , panel
                , "Select Data Type"
                , JOptionPane.OK_CANCEL_OPTION
                , JOptionPane.INFORMATION_MESSAGE
                , null
                , null
                , null
        );

        // Only OK returns the chosen mode; Cancel or closing the dialog returns LOAD_CANCEL, and
        // setTableRefresh then skips loading.
        return ((option == JOptionPane.OK_OPTION) ? ((DBdialog) panel).getLoadMode() : LOAD_CANCEL);
    }

    //JTableへセルレンダラおよびセルエディタを帰る準備をおこないます。

    private void setCellRenderer(JTable table) {
        // One TableColumn is created for each model column, with model index i, so the column
        // order on screen matches the model order.
        int cols = table.getModel().getColumnCount();
        TableCellRenderer tcr = null;
        TableCellEditor ce = null;

        for (int i = 0; i < cols; i++) {
            switch (i) {
                // Re: and AF hold Boolean values and are drawn as centered checkboxes. From and
                // Subject are left aligned, and every other column is centered.
                case UpdtTableModel.COL_RE:
                case UpdtTableModel.COL_AF:
                    tcr = new CheckCellRenderer();
                    break;
                default:
                    tcr = new DefaultTableCellRenderer();
                    switch (i) {
                        case UpdtTableModel.COL_FROM:
                        case UpdtTableModel.COL_SUBJECT:
                            ((DefaultTableCellRenderer) tcr).setHorizontalAlignment(SwingConstants.LEFT);
                            break;
                        default:
                            ((DefaultTableCellRenderer) tcr).setHorizontalAlignment(SwingConstants.CENTER);
                            break;
                    }
                    break;
            }
            switch (i) {
                case UpdtTableModel.COL_RE:
                case UpdtTableModel.COL_AF:
                    ce = new DefaultCellEditor(new JCheckBox());
                    break;
                default:
                    ce = new DefaultCellEditor(new JTextField());
                    break;
            }

            // The width of 0 given here is replaced by setColumnSizeToWidestCell once rows have
            // been loaded.
            TableColumn column = new TableColumn(i, 0, tcr, ce);
            table.addColumn(column);
        }
    }

    //JTableのカラムサイズを調節します。

    private void setColumnSizeToWidestCell(JTable table) {
        // For each column, takes the widest preferred width among all rendered cells and the
        // header, then adds 10 pixels; column 0 is always set to 200. Example: a widest cell of 84
        // and a header of 60 give a width of 94.
        int cols = table.getColumnCount();

        for (int i = 0; i < cols; i++) {
            TableColumn column = table.getColumnModel().getColumn(i);

            int width = 0;
            int maxWidth = 0;
            int rows = table.getRowCount();

            for (int r = 0; r < rows; r++) {
                TableCellRenderer r1 = table.getCellRenderer(r, i);
                // Each cell is rendered as unselected and unfocused, so the measured width does
                // not depend on the current selection.
                Component c1 = r1.getTableCellRendererComponent(table, table.getValueAt(r, i), false, false, r, i);
                width = c1.getPreferredSize().width;

                if (width > maxWidth) {
                    maxWidth = width;
                }
            }

            // The header value is measured with the column's cell renderer for row 0, so a long
            // header title can widen a column whose cells are narrow.
            width = table.getCellRenderer(0, i).getTableCellRendererComponent(table, column.getHeaderValue(), false, false, 0, 0).getPreferredSize().width;
            maxWidth = (width > maxWidth) ? width : maxWidth;

            maxWidth = (i == 0) ? 200 : (maxWidth + 10);

            column.setPreferredWidth(maxWidth);
        }
    }

    //画面ボタン及び全体の操作をenabledにします。

    public final void setEnabledForAllButtons(boolean flag) {
        // Toggles only the five action buttons; the table is handled by setEnabledForTable, and
        // setRunning calls both.
        butNewInfo.setEnabled(flag);
        butDeleteMail.setEnabled(flag);
        butAssign.setEnabled(flag);
        butDisassign.setEnabled(flag);
        butSetStatus.setEnabled(flag);

        butNewInfo.repaint();
        butDeleteMail.repaint();
        butAssign.repaint();
        butDisassign.repaint();
        butSetStatus.repaint();
    }

    //tblUpDataflowを操作可能にします。

    public final void setEnabledForTable(boolean flag) {
        tblUpDataflow.setEnabled(flag);
    }

    //Reflect from DBを押すと、テーブル内容のリフレッシュをします

    void butNewInfo_actionPerformed(ActionEvent e) {
        // Yes reloads through the same path as the constructor, including the mode dialog. No, or
        // closing the dialog, changes nothing.
        int dialogValue = JOptionPane.showConfirmDialog(this, "Reloading now?", "Warning Message", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        switch (dialogValue) {
            case JOptionPane.YES_OPTION:
                setTableRefresh();
                break;
            case JOptionPane.NO_OPTION:
                return;
        }
    }

    //Delete mailボタンを押すと、選択レコードの削除確認後、削除します。

    void butDeleteMail_actionPerformed(ActionEvent e) {
        // Selected rows are view indexes in ascending order. They are visited from last to first,
        // so removing a row does not shift the indexes that are still to be visited.
        int[] selected = tblUpDataflow.getSelectedRows();

        if (selected.length != 0) {
            try {
                // The whole deletion is enclosed by a state 1 event and a state 2 event with code
                // 102. The finally block makes sure the table and buttons are re-enabled even if a
                // dialog or a delete throws.
                notifyTransaction(102, 1);

                // ddResult starts as NO_OPTION, so the first record is always asked about. After
                // Yes to All (3), Cancel or closing the dialog, no further dialogs appear, and
                // that answer is applied to every remaining record.
                int ddResult = JOptionPane.NO_OPTION;
                Object options[] = {"Yes", "No", "Cancel", "Yes to All"};
                // The counter tracks which selected rows have been removed, so the surviving ones
                // can be reselected at their shifted indexes.
                JtableDeleteCounter xCounter = new JtableDeleteCounter(selected);

                for (int i = selected.length - 1; i > -1; i--) {
                    // The record is taken from the DateWithElm in the date column of the view row,
                    // so the sort order does not matter here.
                    UpdDataFlowElm xUdf =
                            ((DateWithElm) tblUpDataflow.getValueAt(selected[i], UpdtTableModel.COL_DATE)).getUpdDataFlowElm();

                    int ddOpt = 0;

                    if (ddResult == JOptionPane.NO_OPTION || ddResult == JOptionPane.YES_OPTION) {

                        int[] alive;

                        // Reselecting the surviving rows before each question keeps them
                        // highlighted while the user decides, because removals change the table's
                        // selection.
                        alive = xCounter.getAliveList();

                        for (ddOpt = 0; ddOpt < alive.length; ddOpt++) {
                            tblUpDataflow.addRowSelectionInterval(alive[ddOpt], alive[ddOpt]);
                        }

                        ddResult = JOptionPane.showOptionDialog(
                                this
                                , "Really Delete? : " + xUdf.getManagementId()
                                , "Warning Message"
                                , JOptionPane.DEFAULT_OPTION
                                , JOptionPane.WARNING_MESSAGE
                                , null
                                , options
                                , options[0]
                        );
                    }

                    // Yes and Yes to All delete; No, Cancel and closing leave the row. Any other
                    // value is not one of the four options and raises an exception, and the
                    // finally block still runs.
                    switch (ddResult) {
                        case JOptionPane.YES_OPTION:
                        case 3: // "Yes to All"
                            // The view row is mapped to its model row before removal, because
                            // TableModel is indexed in model order.
                            int sourceRow = ((TableSorter2) tblUpDataflow.getModel()).getTableModelRowNum(selected[i]);

                            // The charge is read before the delete, so the not-assigned counter is
                            // decreased only for records that had no charge.
                            String preCharge = xUdf.getCharge();

                            //削除レコードを削除します

                            if (doDeleteRecord(xUdf)) {
                                TableModel.removeRow(sourceRow);
                                // After each removal, the All Records field shows the current
                                // number of table rows.
                                tedAllRec.setText(String.valueOf(tblUpDataflow.getRowCount()));
                                recCount = updDataFlowSet.noe();

                                if (preCharge == null) {
                                    accCount--;
                                    tedNotAssign.setText(String.valueOf(accCount));
                                }

                                // Only rows that were really removed are marked here, so a row
                                // whose delete failed stays in the alive list and stays selected.
                                xCounter.deleted(i);
                            }
                            break;
                        case JOptionPane.CANCEL_OPTION:
                            break;
                        case JOptionPane.NO_OPTION:
                            break;
                        case JOptionPane.CLOSED_OPTION:
                            break;
                        default:
                            throw new RuntimeException("JOptionPane return value is illegal. value:" + ddResult);
                    }
                }

                // Rows that were not deleted are reselected. If all of them were deleted, the row
                // now at the first selected index is selected, or the row before it when that
                // index is past the end. Example: with 5 rows, deleting selected row 4 leaves 4
                // rows, so row 3 is selected.
                int[] alive = xCounter.getAliveList();

                if (alive.length > 0) {
                    for (int ddOpt = 0; ddOpt < alive.length; ddOpt++) {
                        tblUpDataflow.addRowSelectionInterval(alive[ddOpt], alive[ddOpt]);
                    }
                } else if (tblUpDataflow.getRowCount() > 0) {
                    if (selected[0] == tblUpDataflow.getRowCount())
                        tblUpDataflow.setRowSelectionInterval(selected[0] - 1, selected[0] - 1);
                    else
                        tblUpDataflow.setRowSelectionInterval(selected[0], selected[0]);
                }
            } finally {
                notifyTransaction(102, 2);
            }
        } else {
            JOptionPane.showMessageDialog(this, "No record selected.", "WARNING", JOptionPane.WARNING_MESSAGE);
        }
    }

    //ダブルクリック時の動作です。

    void openMail_actionPerformed(MouseEvent e) {
        // The clicked point gives a view row, and the record comes from that row's DateWithElm.
        int row = tblUpDataflow.rowAtPoint(e.getPoint());
        UpdDataFlowElm udf = ((DateWithElm) tblUpDataflow.getValueAt(row, UpdtTableModel.COL_DATE)).getUpdDataFlowElm();

        logMessage("[UpdtDataflowPane:openMail_actionPerformed()] RequestUpdtDialog start, uf_id = " + udf.getUfId());

        // The record is re-read from the database first; if it no longer exists, a warning is
        // shown and no dialog opens.
        if (!checkUpdDataFlowRecord(udf.getUfId()))
            return;    // record was already deleted.

        // The dialog receives this pane and the view row index of the clicked row.
        RequestUpdtDialog requestupdtdialog = new RequestUpdtDialog(this, row);
        requestupdtdialog.setTitle("Request of Update");
        requestupdtdialog.setLocation(300, 180);
        requestupdtdialog.setSize(500, 560);
        requestupdtdialog.show();

        logMessage("[UpdtDataflowPane:openMail_actionPerformed()] RequestUpdtDialog end, uf_id = " + udf.getUfId());
    }

    //アサイン処理を開始します。

    void butAssign_actionPerformed(ActionEvent e) {
        // Assignment of the selected view rows runs on a separate thread, which leaves the event
        // dispatch thread free for dialogs and repaints.
        int[] selected = tblUpDataflow.getSelectedRows();

        if (selected.length < 1) {
            JOptionPane.showMessageDialog(this, "No record selected.", "WARNING", JOptionPane.WARNING_MESSAGE);
            return;
        }

        AssignmentRequestThread assignmentrqfromthread = new AssignmentRequestThread(this, selected);
        new Thread(assignmentrqfromthread).start();
    }

    // Assigns one record under a check-in lock: confirm checks that no one else holds it, checkIn
    // takes it, the record is re-read to see its current charge, and checkOut follows every
    // successful checkIn. An unassigned record is charged directly; an assigned one needs Yes, or
    // an earlier Yes to All. A failed checkOut turns any result into ASSIGN_ABORT. options are the
    // buttons of the overwrite dialog, and index 3 is treated as Yes to All.
    public int doAssign(UpdDataFlowElm xUdf, Object options[]) {
        int xReturn = ASSIGN_SUCCESS;

        // The check-in entry is keyed by the column name uf_id and this record's id.
        CheckInElm xCheckInPC = new CheckInElm(connector, "uf_id", xUdf.getUfId());

        // When confirm returns false, another owner holds the check-in; the owner's name is shown
        // and the record is skipped with ASSIGN_ABORT.
        if (!xCheckInPC.confirm()) {
            JOptionPane.showMessageDialog(
                    this
                    , new String[]{"Assign failed.", "This record is under assign processing by " + "\"" + xCheckInPC.getOwner() + "\"."}
                    , "WARNING"
                    , JOptionPane.WARNING_MESSAGE
            );

            xReturn = ASSIGN_ABORT;
        } else {
            // checkIn can still fail after confirm succeeded; this is reported as a system error
            // and nothing is charged.
            if (!xCheckInPC.checkIn()) {
                JOptionPane.showMessageDialog(
                        this
                        , new String[]{"CheckIn process failed.", "System error happened. Please call developer."}
                        , "ERROR"
                        , JOptionPane.ERROR_MESSAGE
                );

                logError("[UpdtDataflowPane:butAssign_actionPerformed()] checkIn() returns false, uf_id = " + xCheckInPC.getId() +
                        " owner = " + xCheckInPC.getOwner() + " start = " + xCheckInPC.getStart());
                xReturn = ASSIGN_ABORT;
            } else {
                // A fresh copy is read by primary key, so the overwrite check uses the charge
                // currently in the database rather than the value loaded into the table.
                UpdDataFlowElm xPreCharge = new UpdDataFlowElm(connector, xUdf.getPrimaryKey());

                // With no current charge, the record is charged without asking.
                if (xPreCharge.getCharge() == null) {
                    if (!xUdf.charge()) {
                        JOptionPane.showMessageDialog(
                                this
                                , new String[]{"Assign failed.", "System error happened. Please call developer."}
                                , "ERROR"
                                , JOptionPane.ERROR_MESSAGE
                        );

                        logError("[UpdtDataflowPane:butAssign_actionPerformed()] charge() returns false, uf_id = " + xUdf.getUfId());
                        xReturn = ASSIGN_ABORT;
                    }
                } else {
                    // 3 = "Yes to All": keep overwriting without asking again
                    if (assignOption != 3) {
                        assignOption = JOptionPane.showOptionDialog(
                                this
                                , new String[]{
                                "Management-ID: " + xUdf.getManagementId()
                                , "This record already assigned. Really overwrite?"}
                                , "Warning Message"
                                , JOptionPane.DEFAULT_OPTION
                                , JOptionPane.WARNING_MESSAGE
                                , null
                                , options
                                , options[0]
                        );
                    }

                    // No defers only this record; Cancel, closing the dialog or any other index
                    // aborts.
                    switch (assignOption) {
                        case 3: // "Yes to All"
                        case JOptionPane.YES_OPTION:
                            if (!xUdf.charge()) {
                                JOptionPane.showMessageDialog(
                                        this
                                        , new String[]{"Assign failed.", "System error happened. Please call developer."}
                                        , "ERROR"
                                        , JOptionPane.ERROR_MESSAGE
                                );

                                logError("[UpdtDataflowPane:butAssign_actionPerformed()] charge() returns false, uf_id = " + xUdf.getUfId());
                                xReturn = ASSIGN_ABORT;
                            } else
                                xReturn = ASSIGN_SUCCESS;
                            break;
                        case JOptionPane.NO_OPTION:
                            xReturn = ASSIGN_DEFERMENT;
                            break;
                        case JOptionPane.CANCEL_OPTION:
                            xReturn = ASSIGN_ABORT;
                            break;
                        default:
                            xReturn = ASSIGN_ABORT;
                            break;
                    }
                }

                // Every path that passed checkIn reaches this point, so the lock is released even
                // when charge failed or the user declined.
                if (!xCheckInPC.checkOut()) {
                    JOptionPane.showMessageDialog(
                            this
                            , new String[]{"CheckOut process failed.", "System error happened. Please call developer."}
                            , "ERROR"
                            , JOptionPane.ERROR_MESSAGE
                    );

                    logError("[UpdtDataflowPane:butAssign_actionPerformed()] checkOut() returns false, uf_id = " + xCheckInPC.getId() +
                            " owner = " + xCheckInPC.getOwner() + " start = " + xCheckInPC.getStart());
                    xReturn = ASSIGN_ABORT;
                }
            }
        }

        return xReturn;
    }

    // Status setting for the selected view rows runs on its own thread, like assign and disassign.
    void butSetStatus_actionPerformed(ActionEvent e) {
        int[] selected = tblUpDataflow.getSelectedRows();

        if (selected.length < 1) {
            JOptionPane.showMessageDialog(this, "No record selected.", "WARNING", JOptionPane.WARNING_MESSAGE);
            return;
        }

        StatusSettingThread statussettingthread = new StatusSettingThread(this, selected);
        new Thread(statussettingthread).start();
    }

    // Disassignment of the selected view rows runs on a separate thread; with no selection, only a
    // warning is shown.
    void butDisassign_actionPerformed(ActionEvent e) {
        int[] selected = tblUpDataflow.getSelectedRows();

        if (selected.length < 1) {
            JOptionPane.showMessageDialog(this, "No record selected.", "WARNING", JOptionPane.WARNING_MESSAGE);
            return;
        }

        DisassignmentRequestThread disassignmentrequestthread = new DisassignmentRequestThread(this, selected);
        new Thread(disassignmentrequestthread).start();
    }

    //年月日の情報のみを返す

    protected String getDate(String date) {
        // Keeps the text before the first '.'; for example, "abc.def" gives "abc". A string
        // without '.' comes back whole, and null gives an empty string.
        return (date != null) ? (new StringTokenizer(date, ".").nextToken()) : (new String());
    }

    //Responseのデータ値を結果にします．short：Menu Text：boolean

    public static boolean getResponeValue(short value) {
        // A stored response of 2 means true; 1 and every other value mean false.
        // getResponeValueForDB writes true as 2 and false as 1, so both values survive a round
        // trip.
        switch (value) {
            case 1:
                return false;
            case 2:
                return true;
            default:
                return false;
        }
    }

    //AFのデータ値を結果にします．short(attachment_num):Menu Text：boolean

    public static boolean getAFValue(short value) {
        // Any nonzero attachment count shows as a checked AF box.
        return (value == 0) ? false : true;
    }

    //Responseのデータ値を結果にします．boolean：Menu Text：short

    public static short getResponeValueForDB(boolean value) {
        // Inverse of getResponeValue: true is stored as 2, false as 1.
        return (value) ? ((short) 2) : ((short) 1);
    }

    //Updstatusをdbに保存する値に変えます

    public static short getUpdStatusForDB(String status) {
        // Returns the index of the matching status text, and unknown text yields 0, the "No
        // Choice" entry. status must not be null, because compareTo is called on it.
        for (short i = 0; i < constWorkStatusValues.length; i++) {
            if (status.compareTo(constWorkStatusValues[i]) == 0)
                return i;
        }

        return (short) 0;
    }

    //Updstatusからユーザーへ返す値を設定します．

    public static String getUpdStatus(short status) {
        // Values outside the array, including negatives, are shown as "----" instead of causing an
        // index error.
        if (status < 0 || status >= constWorkStatusValues.length)
            return "----";
        else
            return constWorkStatusValues[status];
    }

    //担当者の値を結果にします．

    public static String getAssignPerson(UpdDataFlowElm xUdf) {
        // A null charge means not assigned and is shown as an empty cell.
        String charge = xUdf.getCharge();

        return (charge != null) ? charge : new String("");
    }

    public void setWaitCursor(boolean flag) {
        if (flag)
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        else
            this.setCursor(Cursor.getDefaultCursor());
    }

    public void repaintPane() {
        this.repaint();
    }

    // Each log call writes the buffered AppBase message out and clears it at once; an IOException
    // while writing is only printed.
    public static void logMessage(String message) {
        AppBase.throwMessage(message);
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logError(String message) {
        AppBase.throwError(message);
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Records the throwable at error level together with the message, then writes and clears the
    // buffer like logMessage.
    public static void logStackTrace(Throwable e, String message) {
        AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, message);
        try {
            AppBase.dumpMessage();
            AppBase.clear();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public boolean checkUpdDataFlowRecord(long ufId) {
        // Builds a record by id and loads it. If invoke returns false, the row is treated as
        // deleted elsewhere and the user is told to reload.
        UpdDataFlowElm xChkUdf = new UpdDataFlowElm(connector, new Long(ufId));

        if (!xChkUdf.invoke()) {
            logMessage("[UpdtDataflowPane:checkUpdDataFlowRecord()] disappeared record, uf_id = " + ufId);
            JOptionPane.showMessageDialog(
                    this
                    , "Inconsistency occured, please reload data."
                    , "WARNING"
                    , JOptionPane.WARNING_MESSAGE
            );

            return false;
        }

        return true;
    }

    // Performs the same existence check without logging or dialogs, for callers that decide
    // themselves how to report.
    public boolean checkUpdDataFlowRecordIgnoralDialog(long ufId) {
        UpdDataFlowElm xChkUdf = new UpdDataFlowElm(connector, new Long(ufId));

        if (!xChkUdf.invoke()) {
            return false;
        }

        return true;
    }

    /**
     * レコード削除処理
     */
    private boolean doDeleteRecord(UpdDataFlowElm xUdf) {
        // Returns true when the row should be removed from the table: either delete succeeded, or
        // it failed but the record no longer exists. Only a failed delete of a record that still
        // exists returns false, after logging and an error dialog.
        boolean delResult = false;

        if (xUdf.delete()) {
            logMessage("[UpdtDataflowPane:butDeleteMail_actionPerformed()] "
                    + "delete() succeeded, uf_id = " + xUdf.getUfId());

            delResult = true;
        } else if (checkUpdDataFlowRecordIgnoralDialog(xUdf.getUfId())) {
            logError("[UpdtDataflowPane:butDeleteMail_actionPerformed()] delete() returns false, uf_id = " + xUdf.getUfId());
            JOptionPane.showMessageDialog(this, "Delete failed.", "ERROR", JOptionPane.ERROR_MESSAGE);

            System.err.println("Delete failed. [upddata_flow] uf_id = " + xUdf.getUfId() + " , management_id = " + xUdf.getManagementId());
        } else {
            logMessage("[UpdtDataflowPane:butDeleteMail_actionPerformed()] "
                    + "select record is already deleted. uf_id = " + xUdf.getUfId());
            delResult = true;
        }

        return delResult;
    }

    //伝言盤制御（UpdtDataflowPaneで主導で処理中）
    private void setRunning(boolean running) {
        // Disabling both the buttons and the table during a transaction also blocks the
        // double-click handler, which checks isEnabled.
        setEnabledForAllButtons(!running);
        setEnabledForTable(!running);
    }

    private void setRunningLater(final boolean running) {
        // Transactions can be posted from worker threads such as SetResultThread, so the Swing
        // state is changed on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setRunning(running);
            }
        });
        // Gives other threads a chance to run after the change is queued; it does not wait for the
        // change to happen.
        Thread.yield();
    }

    public void transacted(TransactionEvent event) {
        // State 1 disables the buttons and table, and state 2 re-enables them; other states are
        // ignored. Events from any source or code on the board trigger this, not only those from
        // this pane.
        switch (event.getState()) {
            case 1:
                setRunningLater(true);
                break;
            case 2:
                setRunningLater(false);
                break;
        }
    }

    // Posts with this pane as the source; the overload below lets a caller name another object as
    // the source.
    void notifyTransaction(int code, int status) {
        xBoard.postTransaction(new TransactionEvent(this, code, status));
    }

    void notifyTransaction(Object src, int code, int status) {
        xBoard.postTransaction(new TransactionEvent(src, code, status));
    }


    public void cleanup() {
        // Removes this pane from the board so it no longer receives transaction events.
        xBoard.removeListener(this);
    }

    // A single checkbox instance is reused for every cell in its column: each call sets its state
    // and colours from the table and returns the same object.
    class CheckCellRenderer extends JCheckBox implements TableCellRenderer {
        protected Border m_noFocusBorder = new EmptyBorder(1, 2, 1, 2);

        public CheckCellRenderer() {
            super();
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.CENTER);
            setBorder(m_noFocusBorder);
        }

        public Component getTableCellRendererComponent(
                JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
            // A value that is not a Boolean leaves the checked state from the previously rendered
            // cell unchanged.
            if (value instanceof Boolean) {
                setSelected(((Boolean) value).booleanValue());
            }

            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            setFont(table.getFont());
            // The focused cell gets the look and feel's focus border; other cells get the
            // 1/2-pixel empty border.
            setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : m_noFocusBorder);
            return this;
        }
    }

    // Holds one Vector per row, in the column order given by the COL_ constants; createRowData in
    // SetResultThread must add values in that same order.
    class UpdtTableModel extends DefaultTableModel {
        final String[] columnNames =
                {
                        "Management-ID",
                        "Date",
                        "From",
                        "Subject",
                        "Assign Person",
                        "Assign Date",
                        "Re:",
                        "AF",
                        "Work-Status"

                };
        /**
         * The date column is typed as DateWithElm and Re:/AF as Boolean, which matches the objects
         * createRowData stores.
         */
        final Class[] columnClasses =
                {
                        String.class,
                        DateWithElm.class,
                        String.class,
                        String.class,
                        String.class,
                        String.class,
                        Boolean.class, //response
                        Boolean.class, //attachment_num
                        String.class
                };

        final int cols = columnNames.length;
        public static final int COL_ID = 0;
        public static final int COL_DATE = 1;
        public static final int COL_FROM = 2;
        public static final int COL_SUBJECT = 3;
        public static final int COL_ASSIGNPERSON = 4;
        public static final int COL_ASSIGNDATE = 5;
        public static final int COL_RE = 6;
        public static final int COL_AF = 7;
        public static final int COL_STATUS = 8;

        public UpdtTableModel() {
            for (int i = 0; i < cols; i++) {
                addColumn(columnNames[i]);
            }
        }

        /**
         * No cell is editable, so the table is read-only and changes go through the action
         * buttons.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public Class getColumnClass(int col) {
            return columnClasses[col];
        }

        /**
         * Reads the row vector directly. For the assign date column, only the part before the
         * first '.' is returned, and null becomes an empty string.
         */
        public Object getValueAt(int row, int col) {
            if (col == UpdtTableModel.COL_ASSIGNDATE) {
                String date = (String) ((Vector) getDataVector().elementAt(row)).elementAt(col);
                return (date != null) ? (new StringTokenizer(date, ".").nextToken()) : (new String(""));
            } else {
                return ((Vector) getDataVector().elementAt(row)).elementAt(col);
            }
        }

        /**
         * Logs a stack trace when called off the event dispatch thread, but still lets the caller
         * proceed.
         */
        private void checkThread() {
            if (!SwingUtilities.isEventDispatchThread()) {
                logStackTrace(new Exception(), "Hey man, don't you know this method should be called only on the event dispatch thread? ");
            }
        }

        public void removeAllRows() {
            checkThread();
            getDataVector().removeAllElements();
            fireTableDataChanged();
        }

        /**
         * Appends the given row vectors and fires a single insert event covering them. Example: 10
         * existing rows plus 3 new ones give one event for rows 10 to 12.
         */
        public void addRows(Vector rows) {
            checkThread();
            Vector dataV = this.getDataVector();
            int row_end = dataV.size() - 1 + rows.size();
            int row_start = dataV.size();
            for (int i = 0; i < rows.size(); i++) {
                dataV.addElement(rows.elementAt(i));
            }
            fireTableRowsInserted(row_start, row_end);
        }
    }

    // Runs the load off the event dispatch thread: the record reads stay on this thread, and every
    // change to the model is posted to the event dispatch thread.
    class SetResultThread extends Thread {

        UpdtDataflowPane owner;
        UpdDataFlowSet updDataFlowSet;
        int loadMode;

        SetResultThread(UpdtDataflowPane owner, UpdDataFlowSet updDataFlowSet, int loadMode) {
            this.owner = owner;
            this.updDataFlowSet = updDataFlowSet;
            this.loadMode = loadMode;
        }

        //データをまとめて表示行への登録に転送する単位をに計算します・

        int getRowBlockSize(int rows) {
            // Rows are passed to the table in blocks of one plus a hundredth of the total, which
            // keeps the number of table updates to about a hundred. Example: 250 records give
            // blocks of 3, and 0 records give blocks of 1.
            return (rows / 100) + 1;
        }

        //レコードからベクタを作成します

        Vector createRowData(UpdDataFlowElm xUdf) {
            // Values are added in COL_ order: id, date with its record, sender, subject, assign
            // person, assign date, Re:, AF, status text.
            Vector xV = new Vector();

            xV.addElement(xUdf.getManagementId());
            xV.addElement(new DateWithElm(xUdf.getDate(), xUdf));
            xV.addElement(xUdf.getFromMail());
            xV.addElement(xUdf.getSubject());
            xV.addElement(getAssignPerson(xUdf));
            xV.addElement(xUdf.getChargeDate());
            // Response and attachment count are converted to Boolean so the checkbox renderer can
            // draw them.
            xV.addElement(new Boolean(getResponeValue(xUdf.getResponse())));
            xV.addElement(new Boolean(getAFValue(xUdf.getAttachmentNum())));
            xV.addElement(getUpdStatus(xUdf.getUpdDataFlowStatus()));

            return xV;
        }

        public void run() {
            try {
                // Code 101 with state 1 disables the pane's controls through transacted; the
                // finally block posts state 2 to re-enable them on every path.
                notifyTransaction(101, 1);

                int elmCount = updDataFlowSet.noe();
                int rowBlockSize = getRowBlockSize(elmCount);
                boolean isSuccess = true;

                // A count of -1 skips loading entirely and leads to the database error dialog.
                if (elmCount != -1) {
                    // invokeAndWait clears the table and counters before any row block is queued,
                    // so queued additions never mix with the old contents.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            setEnabledForAllButtons(false);
                            setWaitCursor(true);
                            pm.setMaximum(elmCount);
                            TableModel.removeAllRows();
                            accCount = 0;
                            tedAllRec.setText("0");
                            tedNotAssign.setText("0");
                        }
                    });

                    Vector rows = new Vector(rowBlockSize);
                    int cnt = 0;

                    for (int i = 0; i < elmCount; i++) {
                        // Cancelling the progress monitor stops the reading but leaves isSuccess
                        // true, so the rows read so far are still shown and sized.
                        if (pm.isCanceled())
                            break;

                        UpdDataFlowElm xUdf = (UpdDataFlowElm) updDataFlowSet.getElement(i);

                        // A record that fails to load is skipped while the connection is still up;
                        // if the connector reports it is down, loading stops and the error dialog
                        // is shown.
                        if (!xUdf.invoke()) {
                            if (!connector.getStatus()) {
                                isSuccess = false;

                                break;
                            }
                        } else {
                            String uudfCharge = xUdf.getCharge();

                            // accCount counts every unassigned record read, in both modes, while
                            // cnt counts only the rows that go into the table.
                            if (uudfCharge == null) {
                                accCount++;
                                tedNotAssign.setText(String.valueOf(accCount));
                            }

                            if (loadMode == LOAD_ALL || uudfCharge == null) {
                                rows.addElement(createRowData(xUdf));

                                tedAllRec.setText(String.valueOf(++cnt));
                            }
                        }

                        int cnt_fl = i + 1;
                        // A full block is handed to the queued task and a new vector is started,
                        // so the worker never appends to a vector the event thread is reading; a
                        // partial block stays here.
                        Vector rows1 = (rows.size() >= rowBlockSize) ? rows : null;
                        if (rows1 != null) {
                            rows = new Vector(rowBlockSize);
                        }

                        // A task is queued for every record; it updates the progress note (for
                        // example "42 of 250") and appends the handed-over block, if there is one.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                if (rows1 != null) {
                                    owner.TableModel.addRows(rows1);
                                }
                                pm.setNote(cnt_fl + " of " + elmCount);
                                pm.setProgress(cnt_fl);
                            }
                        });
                    }

                    if (isSuccess) {
                        final Vector rows1 = rows;
                        // The last partial block is added, the columns are sized to their content,
                        // the view is sorted by Management-ID, and the cursor and buttons are
                        // restored, all before the thread ends.
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                if (rows1.size() > 0) {
                                    owner.TableModel.addRows(rows1);
                                }

                                owner.setColumnSizeToWidestCell(owner.tblUpDataflow);
                                owner.tblUpDataflow.sizeColumnsToFit(-1);

                                owner.TableModel.fireTableDataChanged();

                                ((TableSorter2) owner.tblUpDataflow.getModel()).sortByColumn(UpdtTableModel.COL_ID);

                                owner.repaintPane();
                                owner.setWaitCursor(false);
                                owner.setEnabledForAllButtons(true);
                            }
                        });
                    }
                } else
                    isSuccess = false;

                // Reached for a count of -1 or when the connection went down during the load.
                if (!isSuccess) {
                    String[] errMsg = new String[]{"DataBase connection failed.", "System error happened. Please call developer."};

                    JOptionPane.showMessageDialog(owner, errMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
                }

            } catch (Exception e) {
                // Any exception, including those thrown through invokeAndWait, is logged with its
                // stack trace and reported to the user.
                AppBase.addStackTrace(e, ILevelInfo.LV_ERROR, "[UpdtDataflowPane:UpdtDataflowPane()] " + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();

                String[] errMsg = new String[]{"System error happened. Please call developer."};

                JOptionPane.showMessageDialog(owner, errMsg, "ERROR", JOptionPane.ERROR_MESSAGE);
            } finally {
                notifyTransaction(101, 2);
            }
        }
    }

    // Value of the date column: keeps the record together with its date so actions can get the
    // record from any row, and toString gives the date text that the default renderer shows.
    class DateWithElm {
        // readonly
        private final String date;
        private final UpdDataFlowElm updDataFlowElm;

        DateWithElm(String date, UpdDataFlowElm updDataFlowElm) {
            // Only the part before the first '.' of the date is kept; a null date stays null.
            if (date != null)
                date = new StringTokenizer(date, ".").nextToken();
            this.date = date;
            this.updDataFlowElm = updDataFlowElm;
        }

        public String getDate() {
            return date;
        }

        public UpdDataFlowElm getUpdDataFlowElm() {
            return updDataFlowElm;
        }

        public String toString() {
            return date;
        }
    }

    // Panel shown by loadfromDB, with the total record count in its border and two exclusive
    // choices, of which All Records is preselected.
    class DBdialog extends JPanel {
        private ButtonGroup group = new ButtonGroup();
        private JRadioButton[] buttons = {
                new JRadioButton("All Records"),
                new JRadioButton("Not Assigned Records"),
        };

        public DBdialog(int recordCount) {
            setBorder(BorderFactory.createTitledBorder("Total " + recordCount + " records"));
            for (int i = 0; i < buttons.length; i++) {
                if (i == 0)
                    buttons[i].setSelected(true);
                add(buttons[i]);
                group.add(buttons[i]);
            }
        }

        /**
         * Whenever the first button is not selected, the mode is LOAD_NOT_ASSIGNED.
         */
        public int getLoadMode() {
            return (buttons[0].isSelected()) ? LOAD_ALL : LOAD_NOT_ASSIGNED;
        }
    }

    //count deleted rows
    static class JtableDeleteCounter {
        /**
         * rows holds the selected view rows in ascending order; deleteList[i] is true while
         * rows[i] is still present, and totalCount is how many have been removed.
         */
        private int rows[];
        private boolean deleteList[];
        private int totalCount = 0;

        public JtableDeleteCounter(int rows[]) {
            this.rows = rows;
            this.deleteList = new boolean[rows.length];
            for (int i = 0; i < deleteList.length; i++)
                deleteList[i] = true;
        }

        /**
         * Marking the same index a second time does not change totalCount.
         */
        public void deleted(int index) {
            if (deleteList[index]) {
                deleteList[index] = false;
                totalCount++;
            }
        }

        /**
         * Undoes deleted for one index, and likewise counts each index only once.
         */
        public void resurged(int index) {
            if (!deleteList[index]) {
                deleteList[index] = true;
                totalCount--;
            }
        }

        /**
         * Returns the surviving rows, each index lowered by the number of removed rows before it.
         * Example: rows {2, 5, 7} with index 1 deleted give {2, 6}. It throws if the entries still
         * marked present outnumber rows.length minus totalCount.
         */
        public int[] getAliveList() {
            int[] alive = new int[rows.length - totalCount];
            int aliveCount = 0;
            int deleteCount = 0;
            for (int i = 0; i < deleteList.length; i++) {
                if (deleteList[i]) {
                    if (aliveCount >= alive.length)
                        throw new RuntimeException("[UpdtDataflowPane]JtableDeleteCounter class did illegal count.");

                    alive[aliveCount] = rows[i] - deleteCount;
                    aliveCount++;
                } else {
                    deleteCount++;
                }
            }

            return alive;
        }
    }

    public int getAssignOption() {
        return assignOption;
    }

    // Replaces the overwrite answer that doAssign keeps between calls; any value other than 3
    // makes the next overwrite ask again.
    public void setAssignOption(int assignOption) {
        this.assignOption = assignOption;
    }

}
