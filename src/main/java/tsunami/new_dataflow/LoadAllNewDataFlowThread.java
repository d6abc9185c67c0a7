/*
 * Reloads the whole new data-flow list into the NewDfTableModel behind the given sorter. When the
 * query succeeds, the model first gets an empty set, and the sorter is reindexed and sorted on
 * column 0 over that empty table. Only then, under the sorter's lock, is the loaded set swapped
 * in. Rows are then filled by an AnonymSetLoadThread that is shared by all instances, and a failed
 * query is reported by dialog and log.
 */
package tsunami.new_dataflow;

import javax.swing.JOptionPane;

import tsunami.dblib.IConnector;
import tsunami.dblib.new_dataflow.NewDataFlowSet;
import tsunami.dblib.util.AnonymSetLoadThread;
import tsunami.main.MainFrame;
import tsunami.ui.swing.EventProcessThreadEx;
import tsunami.util.ILevelInfo;
import tsunami.util.TableSorter;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionEvent;

public final class LoadAllNewDataFlowThread extends EventProcessThreadEx implements ILevelInfo {

    private static final String ERR_HEADER = "[LoadAllNewDataFlowThread#run]";
    private static final String START_PROCESS = ERR_HEADER + "start.";
    private static final String END_PRCOCESS = ERR_HEADER + "end.";
    private static final String LOAD_ERROR = "Entry list loading error.";

    /**
     * Each instance has its own empty set, which serves only as the model's data during the reset
     * before the real set arrives.
     */
    private NewDataFlowSet EMPTY_SET = new NewDataFlowSet();

    /**
     * This field is static, so a new run interrupts the row loader started by any earlier
     * instance.
     */
    private static AnonymSetLoadThread formerThread = null;

    private IConnector connector;
    private TableSorter sorter;

    /**
     * コンストラクタ
     *
     * @param pnl PnlNewDataFlow
     * @param connector IConnector
     * @param sorter TableSorter 対象
     */
    public LoadAllNewDataFlowThread(PnlNewDataFlow pnl, IConnector connector, TableSorter sorter) {
        super(pnl, MainFrame.getTransactionBoard(), new TransactionEvent(pnl, 101));

        this.connector = connector;
        this.sorter = sorter;
    }

    /**
     * 処理メソッド
     */
    public final void realRun() {
        try {
            AppBase.throwMessage(START_PROCESS);

            // 新たにプロパティ・セットを作成
            NewDataFlowSet set = new NewDataFlowSet(connector);

            // 問題の有無をチェック
            if (set.getStatus() && set.noe() != -1) {
                // 	空のセッターを一旦挿入
                ((NewDfTableModel) sorter.getModel()).setNewData(EMPTY_SET);

                // 並び替えインデックスをリセット
                sorter.reallocateIndexes();
                // ソートし直す
                sorter.sortByColumn(0);

                // 正常
                synchronized (sorter) {
                    ((NewDfTableModel) sorter.getModel()).setNewData(set);
                }
            } else {
                JOptionPane.showMessageDialog(MainFrame.getFrame(), LOAD_ERROR, "ERROR", JOptionPane.ERROR_MESSAGE);
                AppBase.throwError(ERR_HEADER + LOAD_ERROR);
                AppBase.dumpSharedBuf();
            }

            // 全レコードの読み込み
            if (set.noe() > 0) {
                // This branch runs for any positive count, even after the failure branch above,
                // and it stops the previous loader before starting a new one.
                if (formerThread != null) {
                    formerThread.interrupt();
                }

                formerThread = new AnonymSetLoadThread(owner, set, "Newdata-Flow list", "Loading");
                // run() executes synchronously on this thread, so reallocateIndexes below sees the
                // fully loaded rows.
                formerThread.run();
            }

            sorter.reallocateIndexes();
            AppBase.throwMessage(END_PRCOCESS);
            AppBase.dumpSharedBuf();
        } catch (Exception e) {
            // Exceptions are logged at fatal level and not rethrown.
            AppBase.addStackTrace(e, ILevelInfo.LV_FATAL, ERR_HEADER + AppBase.lineSeparator());
            AppBase.dumpSharedBuf();
        }
    }
}
