/*
 * Loads the entry rows for one group id on a background thread and hands them to the
 * EntryTableModel behind the given sorter, but only if every row loads. If the group or any single
 * element fails to load, the thread shows an error dialog, logs the failure and interrupts itself,
 * which ends the loop and skips the model update. Any exception during the run is logged at fatal
 * level and does not propagate.
 */
package tsunami.new_dataflow;

import java.awt.Component;

import javax.swing.JOptionPane;

import tsunami.dblib.IConnector;
import tsunami.dblib.new_dataflow.NewDfDetailViewElm;
import tsunami.dblib.new_dataflow.NewDfDetailViewSet;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.base.AppBase;

public final class EntryListLoadThread extends Thread implements ILevelInfo {

    private static final String ERR_HEADER = "[EntryListLoadThread#run]";
    private static final String START_PROCESS = ERR_HEADER + "start.";
    private static final String END_PROCESS = ERR_HEADER + "end.";

    private Component owner;
    private TableSorter sorter;
    private IConnector connector;
    private long gp_id;

    /**
     * コンストラクタ
     *
     * @param group ThreadGroup
     * @param connector IConnector
     * @param gp_id long
     * @param sorter TableSorter 対象
     * @param owner Component
     */
    public EntryListLoadThread(ThreadGroup group, IConnector connector, long gp_id, TableSorter sorter, Component owner) {
        super(group, "EntryListLoadThread");
        this.connector = connector;
        this.gp_id = gp_id;
        this.sorter = sorter;
        this.owner = owner;
    }

    /**
     * 処理メソッド
     */
    public void run() {
        try {
            AppBase.throwMessage(START_PROCESS);

            // getStatus() on the new set reports whether the group query through the connector
            // succeeded.
            NewDfDetailViewSet set = new NewDfDetailViewSet(connector, new Long(gp_id));

            if (!set.getStatus()) {
                String mess = "Entry list loading error. gp_id: " + gp_id;

                JOptionPane.showMessageDialog(owner, mess, "ERROR", JOptionPane.ERROR_MESSAGE);
                AppBase.throwError(ERR_HEADER + mess);

                // The interrupt makes the loop condition false at once, so no element is invoked
                // after the group itself failed.
                this.interrupt();
            } // end of if (!set.getStatus())

            // Each element's invoke() loads its own row, and the first false result stops the loop
            // through the interrupt flag.
            for (int i = 0; !this.isInterrupted() && i < set.noe(); i++) {
                if (set.getStatus()) {
                    if (!set.getElement(i).invoke()) {
                        NewDfDetailViewElm ndvElm = (NewDfDetailViewElm) set.getElement(i);
                        String mess = "Entry list loading error. ac_id: " + ndvElm.getAcId();

                        JOptionPane.showMessageDialog(owner, mess, "ERROR", JOptionPane.ERROR_MESSAGE);
                        AppBase.throwError(ERR_HEADER + mess);
                        this.interrupt();
                    } // end of if (set.getElement(i).invoke())

                } else {
                    String mess = "Entry list loading error. gp_id: " + gp_id;

                    JOptionPane.showMessageDialog(owner, mess, "ERROR", JOptionPane.ERROR_MESSAGE);
                    AppBase.throwError(ERR_HEADER + mess);

                    this.interrupt();
                } // end of if (set.getStatus())

            } // end of for

            // Thread.interrupted() tests and clears the current thread's flag, so this early
            // return covers both failure branches above.
            if (this.interrupted()) {
                AppBase.throwMessage(ERR_HEADER + "Process stopped by interrupt.");
                return;
            }

            // The data swap happens under the sorter's monitor, and setNewData queues the display
            // refresh onto the event thread.
            synchronized (sorter) {
                ((EntryTableModel) sorter.getModel()).setNewData(set);
            }

            // The sorter's indexes are rebuilt only after the new set is already in the model.
            sorter.reallocateIndexes();

            AppBase.throwMessage(END_PROCESS);

        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, ERR_HEADER + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }
    }

}
