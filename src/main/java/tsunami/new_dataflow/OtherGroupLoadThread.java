/*
 * Runs on its own thread to fetch the names of groups related to one gp_id through an entry
 * utility built on the given connector. It then passes those names to the OtherGroupTableModel,
 * which refreshes the table on the event thread. Any failure is logged, and the table keeps
 * whatever it showed before.
 */
package tsunami.new_dataflow;

import tsunami.dblib.IConnector;
import tsunami.main.MainFrame;
import tsunami.util.ILevelInfo;
import tsunami.util.base.AppBase;

/**
 * 指定のgp_idに関係したGroupの名称を取得するThread。
 */
public final class OtherGroupLoadThread extends Thread implements ILevelInfo {

    private static final String ERR_HEADER = "[OtherGroupLoadThread#run]";
    private static final String START_PROCESS = ERR_HEADER + "start.";
    private static final String END_PROCESS = ERR_HEADER + "end.";

    private OtherGroupTableModel tm;
    private IConnector connector;
    private long gp_id;

    public OtherGroupLoadThread(IConnector connector, long gp_id, OtherGroupTableModel tm) {
        this.connector = connector;
        this.gp_id = gp_id;
        this.tm = tm;
    }

    public void run() {
        AppBase.throwMessage(START_PROCESS);
        try {
            AppBase.throwMessage(START_PROCESS);
            String[] groups = 
                MainFrame.createEntryUtility(connector)
                .getEntryGroupUtility()
                .getGroupNamesRelatedTo(gp_id);
            
            // The array goes to the model as is; the model's setNewData queues the table refresh,
            // so this worker thread never touches Swing directly.
            tm.setNewData(groups);
            AppBase.throwMessage(END_PROCESS);

        } catch (Exception _ex) {
            AppBase.addStackTrace(_ex, ILevelInfo.LV_FATAL, ERR_HEADER + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }
        AppBase.throwMessage(END_PROCESS);
    }


}
