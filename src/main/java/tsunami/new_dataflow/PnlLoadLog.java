/*
 * Panel showing loading errors in a sortable, single-selection table, with a button that deletes
 * the selected records. The JTable is backed by a TableSorter that wraps LoadLogTableModel, so row
 * numbers chosen in the view must be mapped to model rows before use. loadAllData and the Delete
 * button each start a worker through startNewProcess. The delete worker is built with the
 * TransactionBoard and TransactionEvent that initTransaction stores. setRunning switches between a
 * wait cursor with the panel disabled and the normal state.
 */
package tsunami.new_dataflow;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;

import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.ui.ITsunamiUI;
import tsunami.ui.swing.DefaultTsunamiUIPanel;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;

/**
 * Panel that shows the list of loading errors
 * <br>and deletes the selected records
 */
public class PnlLoadLog extends DefaultTsunamiUIPanel implements ILevelInfo {

    private GridBagLayout gblayout_Main = new GridBagLayout();
    /**
     * The table is placed in this pane's viewport at the end of jbInit.
     */
    private JScrollPane scrpaneLoadLog = 
        new JScrollPane();
    private TitledBorder titledBorder;
    private JTable tblLoadLog = new JTable();
    private JButton btnDelRecord = new JButton();

    private TableSorter sorter; // table sorter
    private LoadLogTableModel tmLoadLog;

    private IConnector connector;


    /**
     * Filled by initTransaction and passed to each DeleteRecordThread's base class, so they must
     * be set before a delete starts.
     */
    private TransactionBoard xBoard;
    private TransactionEvent xEvent;
    /**
     * Shared by every panel instance; its static block centers the cell text.
     */
    private static final DefaultTableCellRenderer 
        textRenderer = new DefaultTableCellRenderer();
    static {
        // log table render
        textRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Constructor
     */
    public PnlLoadLog() {
        try {
            // Must exist before jbInit, which wraps it in the TableSorter.
            tmLoadLog = new LoadLogTableModel();
            this.connector = MainFrame.getConnector();

            jbInit();
            // do some setting
            tblLoadLog.setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);
            // Only columns whose class is String get the centered renderer.
            tblLoadLog.setDefaultRenderer(
                    String.class, textRenderer); 
            // Called after jbInit; if an earlier step throws, the exception is logged and the
            // transaction fields stay null.
            this.initTransaction();
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL,
                    "[PnlLoadLog#constructor]" + AppBase.lineSeparator());
        }
    }

    void jbInit() throws Exception {
        // make table sorter
        sorter = new TableSorter(tmLoadLog);
        // add sorting LinstenerToTable 
        sorter.addMouseListenerToHeaderInTable(tblLoadLog);
        titledBorder = 
            new TitledBorder(BorderFactory.createEtchedBorder(
                    Color.white,new Color(148, 145, 140)),
                    "Loading Error List"); 

        this.setLayout(gblayout_Main);
        this.setBorder(titledBorder);
        this.setMinimumSize(new Dimension(430, 150));
        this.setPreferredSize(new Dimension(430, 150));
 
        btnDelRecord.setBounds(new Rectangle(304, 112, 115, 27));
        btnDelRecord.setFont(new Font("Dialog", Font.BOLD, 12));
        btnDelRecord.setText("Delete Record");
        btnDelRecord.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btnDelRecord_actionPerformed(e);
            }
        });
        // The table shows the sorter, not tmLoadLog directly, which is why getSelectedRows has to
        // translate row numbers.
        tblLoadLog.setModel(sorter);
        this.add(scrpaneLoadLog, new GridBagConstraints(0, 0, 1, 1, 1.0, 
                1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                new Insets(5,5,5,5),0,0));
        this.add(btnDelRecord, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(5,5,5,5),0,0));
        scrpaneLoadLog.getViewport().add(tblLoadLog, null);
    }

    private void initTransaction() {
        xBoard = MainFrame.getTransactionBoard();
        xEvent = new TransactionEvent(this, 102);
    }

    /**
     * listener for delete button
     */
    private void btnDelRecord_actionPerformed(ActionEvent e) {
        try {
            AppBase.throwMessage("[PnlLoadLog#btnDelRecord_actionPerformed]start.");
            int[] selected = getSelectedRows();
            if (selected.length > 0) {
                // Only an explicit Yes starts the deletion; No or closing the dialog logs a
                // cancel.
                if (JOptionPane.showConfirmDialog(this, "Really Delete?",
                        "WARNING", JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                    // clear selection
                    tblLoadLog.clearSelection();
                    // exec
                    this.startNewProcess(
                        new DeleteRecordThread(this, connector, sorter, selected));
                } else {
                    AppBase.throwMessage("[PnlLoadLog#btnDelRecord_actionPerformed]canceled.");
                }
            } else {
                JOptionPane.showMessageDialog(this,
                        "No record selected.", "WARNING",
                        JOptionPane.WARNING_MESSAGE);
            }
        } catch (Exception _ex) {
            AppBase.addStackTrace(_ex, ILevelInfo.LV_FATAL,
                    new StringBuffer(80).append("[PnlLoadLog#btnDelRecord_actionPerformed]")
                    .append(AppBase.lineSeparator()).toString());
            AppBase.dumpSharedBuf();
        }
    }

    /** 
     * load all data 
     */
    protected void loadAllData() {
        try {
            AppBase.throwMessage("[PnlLoadLog#loadAllData]start.");
            // Loading runs on a worker started through startNewProcess, not on the event thread.
            this.startNewProcess(new LoadAllLoadLogThread(this, connector, sorter));
        } catch (Exception _ex) {
            AppBase.addStackTrace(_ex, ILevelInfo.LV_FATAL, 
                    "[PnlLoadLog#loadAllData]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }
    }

    /**
     * enable the delete button
     */
    public void setEnabled(boolean flag) {
        // The button is switched along with the panel, so disabling the panel also blocks a new
        // delete.
        btnDelRecord.setEnabled(flag);
        super.setEnabled(flag);
    }

    public void setRunning(boolean sw) {
        if (!sw) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        // While running, the panel and its button are disabled; when done, they are enabled again.
        setEnabled(!sw);
    }

    /*
     * get selected rows as row numbers of the table model
     */
    private int[] getSelectedRows() {
        // get selected row in GUI
        int[] selected = tblLoadLog.getSelectedRows();
        int[] reversed = new int[selected.length];

        for(int i=0; i<reversed.length; i++) {
            // convert the sorted view row to the row in the table model
            reversed[i] = sorter.getTableModelRowNum(selected[i]);
        }
        return reversed;
    }

    /**
     * Deletes records one at a time on a worker thread, showing progress and checking for cancel
     * before each record.
     */
    private class DeleteRecordThread extends EventProcessThreadEx {

        private static final String ERR_HEADER = "[PnlLoadLog.DeleteRecordThread#run]";
        private static final String START_PROCESS = ERR_HEADER + "start.";
        private static final String END_PROCESS = ERR_HEADER + "end.";
        private static final String STOPPED_PROCESS = ERR_HEADER + "stopped by user.";

        private IConnector connector;
        private TableSorter sorter;
        private int[] selected;

        public DeleteRecordThread(ITsunamiUI ui, IConnector connector, TableSorter sorter, int[] selected) {
            super(ui, xBoard, xEvent);
            this.connector = connector;
            this.sorter = sorter;
            this.selected = selected;
        }

        public void realRun() {
            try {
                makeProgressMonitor("Loading Error list", "Deleting", 0, selected.length);
                AppBase.throwMessage(START_PROCESS);
                // Sorts the shared array in place so the loop below can walk from the highest
                // model row to the lowest.
                java.util.Arrays.sort(selected);
                // Starts at 1 so the monitor reads 1, 2, 3 after each record when three are
                // selected, ending at its maximum of selected.length.
                int progress = 1; 
                LoadLogTableModel model = (LoadLogTableModel)sorter.getModel();

                // delete record, from the last row so that earlier row numbers stay valid
                for (int i = selected.length-1; !isCanceled()&&(i>=0); i--, progress++) {
                    // remove record from table
                    model.removeRow(selected[i]).delete();
                    // Records deleted before a cancel or an exception stay deleted; only the
                    // remaining ones are skipped.
                    setProgress(progress);
                    // Lets other threads, such as the event thread, run between deletions.
                    yield();
                }
                AppBase.throwMessage(isCanceled() ? STOPPED_PROCESS : END_PROCESS);
                AppBase.dumpSharedBuf();
            } catch (Exception _ex) {
                AppBase.addStackTrace(_ex, ILevelInfo.LV_FATAL, ERR_HEADER + AppBase.lineSeparator());
                AppBase.dumpSharedBuf();
            }
        }
    }
}
