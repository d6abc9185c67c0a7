package tsunami.new_dataflow;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameEvent;

import tsunami.main.ICleanup;
import tsunami.util.base.AppBase;
import tsunami.util.ILevelInfo;

/**
 * The New Submission screen: the new-data-flow list and the load-log list, one tab each. The list
 * data are read when the frame opens and the loads are stopped when it closes.
 */
public class PnlNewDataFlowPane extends JComponent implements ICleanup {

    PnlNewDataFlow pnlNewDataFlow = new PnlNewDataFlow();

    PnlLoadLog pnlLoadLog = new PnlLoadLog();

    JTabbedPane tabbedPane = new JTabbedPane();

    public PnlNewDataFlowPane() {
        try {
            // A failure while building the tabs is logged as fatal and the shared buffer is
            // dumped. The constructor does not throw, so the pane may be left with fewer tabs than
            // two.
            jbInit();
        } catch (Exception e) {
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, "[PnlNewDataFlowPane#constructor]" + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        // Tab 0 is the new-data-flow list and tab 1 is the load log.
        tabbedPane.add(pnlNewDataFlow, "Newdata-Flow list");
        tabbedPane.add(pnlLoadLog, "Load log list");
        this.add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * The new-data-flow list is read to its end before the load log starts, so that the two loads'
     * transactions do not overlap (the annotation panels follow one transaction at a time); the
     * waiting is done off the event thread, which the loads' dialogs need.
     */
    public void internalFrameOpened(InternalFrameEvent e) {
        new Thread("PnlNewDataFlowPane#load") {
            public void run() {
                // This call must return before the load log starts. Swapping these two lines lets
                // the two loads run at once.
                pnlNewDataFlow.loadAllDataNow();
                pnlLoadLog.loadAllData();
            }
        }.start();
    }

    /**
     * Both loads are stopped here and again in cleanup, so either path leaves nothing loading.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        pnlNewDataFlow.stopAllProcess();
        pnlLoadLog.stopAllProcess();
    }

    public void cleanup() {
        pnlNewDataFlow.stopAllProcess();
        pnlLoadLog.stopAllProcess();
    }
}
