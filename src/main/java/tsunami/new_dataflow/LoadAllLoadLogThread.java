/*
 * Reloads every load_log record into the LoadLogTableModel behind the given sorter. The thread
 * queries a new LoadLogSet, swaps it into the model only when the status is true and the count is
 * not -1, then fills its rows through an AnonymSetLoadThread. A failed query shows an error dialog
 * and is logged. One row loader is tracked for all instances, and each new run interrupts the
 * previous one.
 */
package tsunami.new_dataflow;

import javax.swing.JOptionPane;

import tsunami.dblib.IConnector;
import tsunami.dblib.LoadLogSet;
import tsunami.dblib.util.AnonymSetLoadThread;
import tsunami.main.MainFrame;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEvent;

public final class LoadAllLoadLogThread extends EventProcessThreadEx implements ILevelInfo {

    private static final String ERR_HEADER = "[LoadAllLoadLogRecordThread#run]";
    private static final String START_PROCESS = ERR_HEADER + "start.";
    private static final String END_PROCESS = ERR_HEADER + "end.";
    private static final String LOAD_ERROR = "Load_log loading error.";

    /**
     * This field is static, so every instance of the class shares it, and it holds the most
     * recently started row loader.
     */
    private static AnonymSetLoadThread formerThread = null;

    private IConnector connector;
    private TableSorter sorter;

    /**
     * コンストラクタ
     *
     * @param pnl PnlLoadLog
     * @param connector IConnector
     * @param sorter TableSorter
     */
    public LoadAllLoadLogThread(PnlLoadLog pnl, IConnector connector, TableSorter sorter) {
        super(pnl, MainFrame.getTransactionBoard(), new TransactionEvent(pnl, 101));

        this.connector = connector;
        this.sorter = sorter;
    }
    /**
     * 実処理メソッド
     */
    public final void realRun() {
        try {
            AppBase.throwMessage(START_PROCESS);

            // 新たにプロパティ・セットを作成
            LoadLogSet set = new LoadLogSet(connector);

            // 問題の有無をチェック
            if (set.getStatus() && set.noe() != -1) {
                synchronized (sorter) {
                    ((LoadLogTableModel) sorter.getModel()).setNewData(set);
                }
            } else {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), LOAD_ERROR, "ERROR", JOptionPane.ERROR_MESSAGE);
                AppBase.throwError(ERR_HEADER + LOAD_ERROR);
                AppBase.dumpSharedBuf();
            }

            // load_logテーブルの全レコードの読み込み
            if (set.noe() > 0) {
                // This branch is reached for any positive count, even after a failed query was
                // reported above.
                if (formerThread != null) {
                    formerThread.interrupt();
                }

                formerThread = new AnonymSetLoadThread(owner, set, "Loading Error list", "Loading");
                // run() is called directly instead of start(), so the rows load on this thread and
                // are finished before the indexes are rebuilt below.
                formerThread.run();
            }

            sorter.reallocateIndexes();

            AppBase.throwMessage(END_PROCESS);
            AppBase.dumpSharedBuf();
        } catch (Exception e) {
            // Any exception is logged at fatal level and the run ends without rethrowing it.
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, ERR_HEADER + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }

    }

}
