/*
 * Hosts three tabs (search conditions, output conditions, result viewer) and runs a search in two
 * stages. search() builds the SQL from the search panel, connects the pane's own JDBC controller
 * on first use, then starts SearchThread. That thread runs the key search under a progress monitor
 * and hands the found key IDs to an OutputThread. Search start and end are posted on the main
 * frame's transaction board, and transacted() turns those states into disabling or re-enabling the
 * buttons of every panel. cleanup() unregisters the listener and disconnects the controller on a
 * background thread.
 */
package tsunami.srch_for_comp;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.SwingUIClientHandler;
import tsunami.dblib.server.HiRDBJdbcController;
import tsunami.main.ICleanup;
import tsunami.main.MainFrame;
import tsunami.util.base.AppBase;
import tsunami.util.transaction.TransactionBoard;
import tsunami.util.transaction.TransactionEvent;
import tsunami.util.transaction.TransactionListener;

/**
 * 検索条件画面、出力条件画面、結果表示画面をタブで提示する．トランザクションにも対応
 */
public class ComparisonTabbedPane extends JTabbedPane implements TransactionListener, ICleanup {
    /**
     * Each panel receives this pane as its parent in jbInit before being added as a tab.
     */
    SearchConditionsPanel pnlSearchConditions = new SearchConditionsPanel();
    OutputConditionsPanel pnlOutputConditions = new OutputConditionsPanel();
    ResultViewerPanel pnlResultViewer = new ResultViewerPanel();
    /**
     * Replaced on every getSQL call that finds a connector; SearchThread reuses it and builds its
     * own only while it is still null, so the search runs on the conditions read by the latest
     * getSQL.
     */
    SearchConditionContainer srchCon = null;

    // JdbcController
    IJdbcController controller = null;
    /**
     * Set after the first connect in search so the controller connects only once; CloseThread
     * clears it together with the controller.
     */
    boolean isConnect = false;

    /* Transaction */
    TransactionBoard xBoard;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor

    /**
     * コンストラクタ
     */
    public ComparisonTabbedPane() {
        try {
            jbInit();
            initTransaction();

            // UIClientHandler
            SwingUIClientHandler handler = new SwingUIClientHandler(MainFrame.getFrame());
            // IJdbcController
            controller = new HiRDBJdbcController(handler);
            // Result sets opened by the controller are forward-only, so rows can be read only once
            // and in order.
            controller.setResultSetType(ResultSet.TYPE_FORWARD_ONLY);
        }
        catch (Exception exp) {
            // A failure while building the tabs, registering on the board or creating the
            // controller is reported as fatal, then the collected messages are dumped and cleared;
            // the pane still exists, possibly without a controller.
            AppBase.throwFatal(exp.getMessage());
            try {
                AppBase.dumpMessage();
                AppBase.clear();
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // Main Action

    /**
     * 初期化
     */
    private void jbInit() throws Exception {
        this.pnlSearchConditions.setParent(this);
        this.pnlOutputConditions.setParent(this);
        this.pnlResultViewer.setParent(this);

        // Tab order is fixed: index 0 search, 1 output, 2 result.
        add(pnlSearchConditions, "Search Condition");
        add(pnlOutputConditions, "Output Condition");
        add(pnlResultViewer, "Result Viewer");

    }

    /**
     * トランザクションの初期化
     */
    private void initTransaction() {
        // トランザクションの監視を申請
        xBoard = MainFrame.getTransactionBoard();
        // From here on transacted receives board events; cleanup removes the listener again.
        xBoard.addListener(this);
    }

    /**
     * 条件文の取得
     */
    public final String getSQL() {
        // Stays empty when there is no connector or building the SQL fails; a dialog has already
        // been shown in both cases, so callers only test for length zero.
        String sql = "";
        IConnector connector = MainFrame.getConnector();
        if (connector != null) {
            // A fresh container is built from the current panel contents on each call and kept in
            // srchCon for the search that follows.
            srchCon = new SearchConditionContainer(pnlSearchConditions, connector, controller);
            try {
                sql = srchCon.getSQL();
            }
            catch (Exception exp) {
                JOptionPane.showMessageDialog(this, exp.getMessage(), "Message Dialog", JOptionPane.PLAIN_MESSAGE);
            }
        }
        else {
            String msg[] = new String[] {"Please login DataBase."};
            JOptionPane.showMessageDialog(this, msg, "Message Dialog", JOptionPane.PLAIN_MESSAGE);
        }

        return sql;
    }
    
    /**
     * 検索
     */
    public synchronized void search() {
        // Building the SQL first checks the conditions and refreshes srchCon; an empty result
        // means getSQL already showed the reason, so nothing more happens.
        if (getSQL().length() > 0) {
            IConnector connector = MainFrame.getConnector();
            if (connector != null) {
                // Both the login connector and this pane's own controller must report a valid
                // status before anything runs.
                if (connector.getStatus() && this.controller.getStatus()) {
                    // 初回だけ接続します
                    if (!this.isConnect) {
                        // The login properties are cloned so the keys added below go only to this
                        // controller's connection and leave the connector's Properties unchanged.
                        Properties prop = (Properties)connector.getConnectionProperty().clone();
                        prop.setProperty("APPLICATION", "Comparison");
                        // 接続プロパティとフェッチ本数を設定します．
                        prop.setProperty("use_haproxy", "true");
						// Rows are fetched from the database 1000 at a time.
						prop.setProperty( "FetchSize", Integer.toString(1000) );	
                        this.controller.connect(prop);
                        this.isConnect = true;
                    }

                    // The search runs on its own thread, so the event dispatch thread stays free
                    // to paint the progress monitor and this method returns at once.
                    new SearchThread(connector).start();
                }
                else { // Connection発行エラーの場合のみ以下を実行
                    String[] msg = {"System Error !!",
                                    "Please tell developers about this.",
                                    "DB connection is invalid."};
                    JOptionPane.showMessageDialog(this, msg, "Message Dialog", JOptionPane.PLAIN_MESSAGE);
                }
            }
            else {
                String[] msg = {"Please login DataBase."};
                JOptionPane.showMessageDialog(this, msg, "Message Dialog", JOptionPane.PLAIN_MESSAGE);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Transaction
    /**
     * 実行中表示の切り替え（ボタンの有効・無効）
     * @param is 実行中（true）
     */
    private void setRunning(boolean is) {
        // Buttons on all three tabs are disabled while running (is true) and enabled again
        // afterwards.
        this.pnlSearchConditions.setEnableForAllButtons(!is);
        this.pnlOutputConditions.setEnableForAllButtons(!is);
        this.pnlResultViewer.setEnableForAllButtons(!is);
    }

    /**
     * 実行中表示の切り替えをイベントディスパッチスレッドで行う
     * @param is 実行中（true）
     */
    private void setRunningLater(final boolean is) {
        // Swing components must be changed on the event dispatch thread, and this is reached from
        // SearchThread through transacted, so the change is queued instead of done directly.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setRunning(is);
            }
        });
        Thread.yield();
    }
    
    /**
     * トランザクションの受信
     * @param e トランザクション
     */
    public void transacted(TransactionEvent e) {
        // States 1 (begin) and 2 (end) are the values SearchThread posts through
        // notifyTransaction; any other state leaves the buttons unchanged.
        switch (e.getState()) {
        case 1: // 開始
            setRunningLater(true);
            break;
        case 2: // 終了
            setRunningLater(false);
            break;
        }
    }
    
    void notifyTransaction(int cause, int state){
        // The cause code names the action; SearchThread posts 101.
        xBoard.postTransaction(new TransactionEvent(this,cause,state));
    }

    /**
     * クリーンアップ
     */
    public void cleanup() {
        this.pnlSearchConditions.cleanup();
        this.pnlOutputConditions.cleanup();
        this.pnlResultViewer.cleanup();
        // Unregistering stops later board events from reaching this discarded pane.
        this.xBoard.removeListener(this);

        // 接続を切断します．別スレッドで行って時間が掛かってもよいようにする．
        new CloseThread().start();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Sub Class

    /**
     * JdbcControllerを閉じる
     */
    class CloseThread extends Thread {
        public void run() {
            // The null check covers a constructor failure before the controller was created; after
            // disconnecting, both the field and isConnect are cleared.
            if (ComparisonTabbedPane.this.controller != null) {
                ComparisonTabbedPane.this.controller.disconnect();
                ComparisonTabbedPane.this.controller = null;
                ComparisonTabbedPane.this.isConnect = false;
            }
        }
    }


    /**
     * 情報を検索するためのスレッド
     */
    class SearchThread extends Thread {
        /**
         * The connector captured when the search started; its status is checked again once the
         * search is done.
         */
        private IConnector connector = null;

        // ProgressMonitor
        private ProgressMonitor pm = null;
        /**
         * Swing timer that advances the monitor every 2 seconds while the search runs.
         */
        private Timer timer = null;
        /**
         * Cycles from 0 to 99 to show activity; it is not a share of work done.
         */
        private int progress = 0;
        /**
         * Timer ticks so far, that is elapsed time in 2-second units; handed on to OutputThread.
         */
        private int timerCount = 0;


        /**
         * コンストラクタ
         * @param connector		IConnector
         */
        SearchThread(IConnector connector) {
            this.connector = connector;
        }
 
        /**
         * 主処理
         */
        public void run() {
            long[] keyIds = null;
            boolean isSkip = false;
            boolean isCanceled;

            // The begin event is posted inside try and the end event in finally, so the buttons
            // come back even if the search throws.
            try {
                // Transaction begins
                notifyTransaction(101, 1);

                // 検索の開始
                // ProgressMonitor
                pm = new ProgressMonitor(ComparisonTabbedPane.this, "Searching entries...", "", 0, 100);
                pm.setProgress(progress);
                // The monitor appears only if the search is still running after 1 second.
                pm.setMillisToPopup(1000);
                
                // Timer（2秒間隔）
                timer = new Timer(2000, new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        timer_actionPerformed(evt);
                    }
                });
                timer.start();

                // Normally already set by the getSQL call in search; the null check covers a run
                // without it.
                if (srchCon == null) {
                    srchCon = new SearchConditionContainer(pnlSearchConditions, connector, controller);
                }
                try {
                    keyIds = srchCon.search();
                }
                catch (Exception exp2) {
                    // A search exception is logged and turned into keyIds null, which below leads
                    // to the "input condition" message instead of an error dialog.
                    AppBase.throwError(exp2.getMessage() + "Search Error at SearchComparison class of 'SearchThread'");
                    keyIds = null;
                }

                // Timer
                timer.stop();
                // ProgressMonitor
                isCanceled = pm.isCanceled();
                // Cancellation is read before closing the monitor; it is checked only after the
                // search returns, so it does not stop the search but skips every later step.
                pm.close();

                Toolkit.getDefaultToolkit().beep();
                // A selected skip box suppresses the confirmation dialog and starts output at
                // once.
                isSkip = pnlSearchConditions.chkSkipNextDia.isSelected();
            }
            finally {
                // Transaction ends
                notifyTransaction(101, 2);
            }

            // Later steps run only while the connection is still valid and the user did not
            // cancel; otherwise the thread ends without a message.
            if (connector.getStatus() &&
                connector.getConnectionProperty() != null &&
                !isCanceled) {
                // Progress Monitorがcancelされていない状態で、かつコネクションがある場合
                if (keyIds != null && keyIds.length >= 0) {
                    // The count can be zero; the user still decides whether to continue.
                    if (!isSkip) { // 情報が０件の場合もある
                        String[] msg = {keyIds.length + " entries are found...",
                                        "Are you going to go next step (interpretting \"Output Condition(s)\") ?"};
                        int res = JOptionPane.showConfirmDialog(ComparisonTabbedPane.this, msg, "Confirm Dialog", JOptionPane.OK_CANCEL_OPTION);
                        // With OK_CANCEL_OPTION the OK button returns OK_OPTION, which equals
                        // YES_OPTION; Cancel or closing the dialog ends here without output.
                        if (res != JOptionPane.YES_OPTION) { // 負の場合
                            return; // 終わり
                        }
                    }
                    // 検索結果を出力条件に従って処理するスレッドを開始する
                    OutputThread outThread =
                         new OutputThread(ComparisonTabbedPane.this,
                                          pnlOutputConditions,
                                          pnlResultViewer,
                                          connector,
                                          keyIds,
                                          ComparisonTabbedPane.this.controller, timerCount);
                    // OutputThread receives the key IDs, the shared controller and the tick count
                    // of this search.
                    outThread.start();
                }
                else if (keyIds == null) { // 条件が何もない場合
                    String[] msg = {"Please input condition anywhere."};
                    JOptionPane.showMessageDialog(ComparisonTabbedPane.this, msg, "Message Dialog", JOptionPane.PLAIN_MESSAGE);
                }
                else { // システムエラーの場合
                    AppBase.throwFatal("[Comparison/Search] noe = -1, Maybe System Error !!");
                    try {
                        AppBase.dumpMessage();
                        AppBase.clear();
                    }
                    catch (IOException exp) {
                        exp.printStackTrace();
                    }
                    String[] msg = {"System Error !!",
                                    "Please tell developers about this.",
                                    "This point is " + "ComparisonTabbedPane.java" + " line:" + 54 + "."};
                    JOptionPane.showMessageDialog(ComparisonTabbedPane.this, msg, "Message Dialog", JOptionPane.PLAIN_MESSAGE);
                }
            }
        }



        /* Timer Schedule */
        void timer_actionPerformed(ActionEvent evt) {
            // Runs on the event dispatch thread every 2 seconds. Example: on the 5th tick
            // timerCount is 5, the note reads "10 sec elapsed." and progress is 5; once progress
            // has reached 99 the next tick sets it back to 0.
            ++timerCount;
            if (progress < 99) {
                ++progress;
            }
            else {
                progress = 0;
            }

            String note = (timerCount * 2) + " sec elapsed.";
            pm.setNote(note);
            pm.setProgress(progress);
        }
    }
}
