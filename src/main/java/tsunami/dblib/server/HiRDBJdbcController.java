/*
 * Runs SQL through a JDBC connection and handles transactions itself. connect builds the driver
 * properties from the startup properties, opens the SQL log, and opens the connection with
 * auto-commit off; it then creates the temporary-table and column-definition managers on that
 * connection. execSQL and execPreparedSQL open a transaction when none is running and run each
 * statement while holding the lock on the connection. They commit at the end and roll back on
 * cancel or error, and a deadlock error code reruns the whole batch up to a static retry limit.
 * The outcome of each step is kept as a status byte (1 success, 2 error, 3 cancel, 0 after a
 * failed connect), and the exec methods return it. connect must succeed first, because the exec
 * methods lock on connection.
 */
package tsunami.dblib.server;

import ddbj.temptable.Temporarytablemanager;
import ddbj.util.database.ColumnDefManager;
import ddbj.util.database.ISQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.util.SQLLog.ISQLLogRecord;
import tsunami.util.BasicSQLMaker;
import tsunami.util.ErrorBuffer;
import tsunami.util.HiRDBSQLMaker;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;
import tsunami.util.PostgresSQLMaker;

/**
 * Connection for HiRDB<br>
 * このクラスは次の2つの機能を示す。
 * <ol>
 * <li>SQLの実行
 * <li>トランザクション管理の自動化
 * </ol>
 * <p>
 * exec**SQLは、トランザクション中でなければbeginTransactionによってトランザクションをスタートさせ、
 * 実行が終わるとコミットする。キャンセルやエラーの場合はロールバックする。
 */

public class HiRDBJdbcController extends BasicJdbcController implements
        ISybDBConnectionInfo {

    /**
     * デッドロックリトライのデフォルト最大数を示す
     */
    public final static int DEFAULT_DEADLOCK_RETRY_MAX = 100;

    /**
     * JDBCドライバのクラス名
     */
    private final static String[] JDBC_DRIVER_NAMES = {
            "org.postgresql.Driver",
    };
    /**
     * デッドロックのエラーコード
     */
    private final static int DEADLOCK_ERRORCODE = -911;
    /**
     * クエリのキャンセルを示すエラーコード
     */
    private final static int CANCELED_ERRORCODE = -735;
    /**
     * クエリを強制終了させたときに起こるエラーコード
     */
    private final static int CLOSE_STATEMENT_ERRORCODE = -1020002;
    /**
     * ログイン失敗のときに起きるSQLSTATE
     */
    private final static String SQLSTATE_LOGIN_FAILURE = "R0000";
    /**
     * JDBC URLが不正なときに起きるSQLSTATE
     */
    private final static String SQLSTATE_BAD_JDBC_URL = "08001";
    /**
     * クエリのキャンセルの SQL 状態コード
     */
    private final static String SQLSTATE_CANCELED = "R0000";
    /**
     * クエリを強制終了させたときに起こる状態コード
     */
    private final static String SQLSTATE_CLOSE_STATEMENT = "R2400";

    /**
     * 接続プロパティに引き継ぐHiRDB固有のプロパティ名
     */
    private final static String[] HiRDB_PARAMETER_NAMES = {
            //HiRDB固有のプロパティ
            "JDBC_IF", "TRC_NO", "ENCODELANG", "HIRDB_CURSOR",
            "LONGVARBINARY_ACCESS", "HiRDB_for_Java_SQL_IN_NUM",
            "HiRDB_for_Java_SQL_OUT_NUM", "HiRDB_for_Java_SQLWARNING_LEVEL",
            "HiRDB_for_Java_ENV_VARIABLES",
            "HiRDB_for_Java_STATEMENT_COMMIT_BEHAVIOR",
            "HiRDB_for_Java_LONGVARBINARY_ACCESS_SIZE",
            "HiRDB_for_Java_MAXBINARYSIZE",
            "HiRDB_for_Java_LONGVARBINARY_TRUNCERROR" };

    /**
     * Standard statement options that connect copies from the startup properties into
     * connectionProperty, only when they are present, before handing that object to setAllFrom.
     */
    private final static String[] JDBC_PARAMETER_NAMES = { "ResultSetType",
            "ResultSetConcurrency", "FetchSize", "EscapeProcessing" };

    /**
     * デッドロックリトライの最大数を示す
     */
    private static int DEADLOCK_RETRY_MAX = DEFAULT_DEADLOCK_RETRY_MAX;

    /** ロードしたJDBCドライバのクラスを保存 */
    private static Class[] jdbcClasses = null;

    /***********************************************************************/
    /** コンストラクタ */
    /***********************************************************************/
    /**
     * コンストラクタ。
     * <p>
     * JDBCドライバがまだロードされていなければロードする。
     * 
     * @see IClientHandler
     */
    public HiRDBJdbcController(IClientHandler client) {
        super(client);
        connectionProperty = null;
        // jdbcClasses is static, so driver loading runs only for the first controller built, or
        // again after an earlier total failure has reset it to null.
        if (jdbcClasses == null) {
            jdbcClasses = new Class[JDBC_DRIVER_NAMES.length];
            boolean failed = true;

            // Each driver is tried on its own: a failure is logged as a warning and leaves a null
            // slot, and failed becomes false as soon as any one class loads and instantiates.
            for (int i = 0; i < JDBC_DRIVER_NAMES.length; i++) {
                try {
                    jdbcClasses[i] = Class.forName(JDBC_DRIVER_NAMES[i]);
                    jdbcClasses[i].newInstance();
                    failed = false;
                } catch (InstantiationException ie) {
                    addStackTrace(ie, ILevelInfo.LV_WARNING,
                            "[HiRDBJdbcController#constructor]");
                    jdbcClasses[i] = null;
                } catch (IllegalAccessException iae) {
                    addStackTrace(iae, ILevelInfo.LV_WARNING,
                            "[HiRDBJdbcController#constructor]");
                    jdbcClasses[i] = null;
                } catch (ClassNotFoundException cnfe) {
                    addStackTrace(cnfe, ILevelInfo.LV_WARNING,
                            "[HiRDBJdbcController#constructor]");
                    jdbcClasses[i] = null;
                }
            }
            // The controller is marked failed only when no driver loaded at all, and clearing
            // jdbcClasses lets the next construction try loading again.
            if (failed) {
                //	全てのJDBCドライバのロードに失敗
                status = false;
                jdbcClasses = null;
                throwFatal("[HiRDBJdbcController#constructor]All JDBC drivers loading failed.");
            }
        }
    }

    /***********************************************************************/
    /** 接続 */
    /***********************************************************************/

    /**
     * 接続する関数。
     * 
     * @param prop
     *            起動時のプロパティ
     * @return 接続の成功可否
     * @exception IllegalStateException
     *                既に接続しているとき。
     * @exception NullPointerException
     *                prop==null のとき
     * @see IClientHandler
     */
    public boolean connect(Properties prop) {
        // 今回の接続結果。フィールドのstatusとは別に持つ
        boolean status = this.status;
        // ステータスがfalseの場合は、既に失敗してしまっているので、
        // 何もせずにreturnする
        if (!status) {
            // A controller already marked failed, for example by the constructor, returns false
            // here without touching the connection.
            return status;
        }

        // 既に接続まで済んでいる場合
        if (connection != null) {
            // A second connect is refused, and the controller is marked failed before the
            // exception is thrown.
            this.status = false;
            throw new IllegalStateException("I already connect to JDBC!");
        }

        String serverName = null;
        String dbName = null;
        String user = null;
        String application = null;
        String hostname = null;

        ErrorBuffer errBuf = null;
        try {
            // One error buffer collects every problem of this attempt and is handed to the client
            // at the end, whether the connection succeeded or not.
            errBuf = client.createErrorBuffer();
        } catch (RemoteException re) {
            //恐らく発生しない
            throw new IllegalStateException(re.getMessage());
        }

        if (this.status) {
            connectionProperty = new Properties();
            user = prop.getProperty("USER");
            application = prop.getProperty("APPLICATION");
            hostname = prop.getProperty("HOSTNAME");

            try {
                // A missing HOSTNAME makes length() throw NullPointerException, and an empty one
                // is thrown by hand, so both end up in the catch below as a fatal message.
                if ((hostname.length() < 1)) {
                    throw new NullPointerException("hostname = " + hostname);
                }

                // Properties.setProperty throws NullPointerException on a null value, so a missing
                // USER or PASSWORD takes the same catch path.
                connectionProperty.setProperty("user", user);
                connectionProperty.setProperty("password",
                        prop.getProperty("PASSWORD"));
                // Credentials are stored under both lowercase and uppercase keys, and the
                // application name carries the user, e.g. APPLICATION "app" with USER "bob" gives
                // "app/bob".
                connectionProperty.setProperty("UAPNAME", application + "/"
                        + user);

                connectionProperty.setProperty("USER", user);
                connectionProperty.setProperty("PASSWORD",
                        prop.getProperty("PASSWORD"));
                connectionProperty.setProperty("APPLICATION",
                        application + "/" + user);

                serverName = prop.getProperty("ServerName");
                // When use_haproxy is exactly "true", HAPROXY_URL replaces ServerName as the URL
                // given to DriverManager.
                if (prop.containsKey("use_haproxy")) {
                    if (prop.getProperty("use_haproxy").equals(
                            "true")) {
                        serverName = prop.getProperty("HAPROXY_URL");
                    }
                }
            } catch (NullPointerException npe) {
                errBuf
                        .addStackTrace(
                                npe,
                                ILevelInfo.LV_FATAL,
                                "[HiRDBJdbcController#connect]"
                                        + errBuf.lineSeparator());
                if (prop == null) {
                    this.status = false;
                    try {
                        client.saveMessageBuffer(errBuf);
                    } catch (RemoteException re) {
                        throw new IllegalStateException(re.getMessage());
                    }
                    throw new IllegalArgumentException("property is NULL.");
                } else {
                    // Only the local result is cleared, so this attempt skips connecting below
                    // while the field status stays true and a later connect can try again.
                    status = false;
                    errBuf
                            .throwError(new StringBuffer(80)
                                    .append("[HiRDBJdbcController#connect]")
                                    .append(
                                            "User name, password, hostname,")
                                    .append(" or server name").append(
                                            " isn't specified.").toString());
                }
            }

            //+++ HiRDB用プロパティを付加する +++//
            for (int i = 0; i < HiRDB_PARAMETER_NAMES.length; i++) {
                // Only keys present in prop are copied, and absent keys are not set at all.
                String wStr = prop.getProperty(HiRDB_PARAMETER_NAMES[i]);
                if (wStr != null) {
                    connectionProperty.setProperty(HiRDB_PARAMETER_NAMES[i],
                            wStr);
                }
            }
            for (int i = 0; i < JDBC_PARAMETER_NAMES.length; i++) {
                String wStr = prop.getProperty(JDBC_PARAMETER_NAMES[i]);
                if (wStr != null) {
                    connectionProperty.setProperty(JDBC_PARAMETER_NAMES[i],
                            wStr);
                }
            }
            setAllFrom(connectionProperty);

            //----- setAuthorizationIDからもってくる -----//
            dbName = prop.getProperty("DBName");
            // A non-empty DBName becomes the authorization ID; otherwise the AUTH_ID system
            // property is used, defaulting to PUBLIC, and both managers below are given this ID.
            if (dbName != null && dbName.length() > 0) {
                setAuthorizationID(dbName);
            } else {
                setAuthorizationID(System.getProperty("AUTH_ID",
                        "PUBLIC"));
            }
            //----------------------------------------------//
            if (status) {
                try {
                    // SQLログを開く
                    openSQLLog(user, application, serverName);
                    connection = DriverManager.getConnection(serverName, connectionProperty);
                    // Auto-commit is turned off so that beginTransaction, commitTransaction and
                    // rollbackTransaction mark every unit of work.
                    connection.setAutoCommit(false);
                    // 接続直後に少し待つ
                    Thread.sleep(1);
                    connectionDate = new Date();//時間を設定 
                    // connectionをTempTable作成に使う
                    tranCount.setValue(0);
                    tmpTableManager = new Temporarytablemanager(connection,
                            getAuthorizationID());
                    columnDefManager = new ColumnDefManager(connection,
                            null, getAuthorizationID());
                    // 接続成功
                    setLastSQLStatus((byte) 1);
                } catch (SQLException sqle) {
                    catchSQLException(sqle);
                    // A login failure or a bad URL fails only this attempt: the field status is
                    // set back to true even if catchSQLException cleared it, so connect can be
                    // called again.
                    if (SQLSTATE_LOGIN_FAILURE.equals(sqle.getSQLState())) {
                        this.status = true;
                        status = false;
                    } else if (SQLSTATE_BAD_JDBC_URL.equals(sqle.getSQLState())) {
                        this.status = true;
                        status = false;
                    }
                } catch (java.io.IOException ie) {
                    // I/O and interrupt failures mark the controller failed for good, so any later
                    // connect returns false at once.
                    this.status = false;
                    errBuf
                            .addStackTrace(
                                    ie,
                                    ILevelInfo.LV_FATAL,
                                    new StringBuffer(80)
                                            .append(
                                                    "[HiRDBJdbcController#connect]")
                                            .append(
                                                    errBuf.lineSeparator())
                                            .toString());
                } catch (InterruptedException ie) {
                    this.status = false;
                    errBuf
                            .addStackTrace(
                                    ie,
                                    ILevelInfo.LV_FATAL,
                                    new StringBuffer(80)
                                            .append(
                                                    "[HiRDBJdbcController#connect]")
                                            .append(
                                                    errBuf.lineSeparator())
                                            .toString());
                }
            }
        }

        //		エラーが発生した場合は一覧表示
        try {
            // Whatever the buffer collected is sent to the client in every case, success included.
            client.saveMessageBuffer(errBuf);
        } catch (RemoteException re) {
            //恐らく発生しない
            throw new IllegalStateException(re.getMessage());
        } finally {
            // A lasting failure of the controller also fails this attempt.
            if (!this.status) {
                status = false;
            }
            //　接続済みでないなら接続を閉じる
            if (!status) {
                // On failure the partly opened connection is closed and its state cleared. If
                // getConnection threw, connection is null and the resulting NullPointerException
                // is ignored, so connection stays null and a later connect is allowed.
                try {
                    connection.close();
                    connection = null;
                    connectionDate = null;
                    tranCount = null;
                    setLastSQLStatus((byte) 0);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                }
                closeSQLLog();
            }
        }
        return status;
    }

    /**
     * SQL（複数）を実行する関数
     * 
     * @exception NullPointerException
     *                stmtHandlerがnullのとき
     * @exception IllegalArgumentException
     *                sqlIterがSQLを出力しないとき
     * @return SQLの実行結果
     */
    public byte execSQL(ISQLIterater sqlIter, ISQLResultHandler stmtHandler) {
        // A transaction is begun and committed here only when the caller is not already inside
        // one; otherwise the caller's transaction stays open.
        boolean localTran = !isDuringTransaction();
        boolean commandLoop = false;
        int deadlockCount = 0;
        // Both checks run before locking and record status 2; a null sqlIter throws from hasNext.
        if (stmtHandler == null) {
            setLastSQLStatus((byte) 2);
            throw new java.lang.NullPointerException(
                    "ISQLResultHandler is null.");
        } else if (!sqlIter.hasNext()) {
            setLastSQLStatus((byte) 2);
            throw new IllegalArgumentException(
                    "ISQLIterater outputs not SQL.");
        }

        //実行していくプロセス
        synchronized (connection) {
            // The outer loop runs again only while commandLoop is false and status is still true,
            // which is how a deadlock retry restarts the batch from the rewound iterator.
            while (status && !commandLoop) {
                int count = 0;
                // After a deadlock rollback, the transaction is opened again for the retry.
                if ((sqlIter.hasNext()) && (localTran)) {
                    beginTransaction();
                }
                try {
                    // cancelRequest is checked before fetching each SQL and again just before
                    // executing it, so a cancel takes effect between statements.
                    while (!cancelRequest() && status && sqlIter.hasNext()) {
                        String sql = sqlIter.nextSQL();

                        if (sql == null) {
                            throw new NullPointerException(
                                    "Null sql from ISQLIterater.");
                        }
                        // Each SQL gets its own log record, written before execution and closed
                        // once its result is logged.
                        ISQLLogRecord log = getSQLLogRecord();
                        log.writeSQL(sql);
                        // A new Statement is made for each SQL with the configured type,
                        // concurrency, fetch size and escape processing, and it is held in
                        // currentStatement while it runs.
                        Statement stmt = connection.createStatement(
                                getResultSetType(),
                                getResultSetConcurrency());
                        stmt.setFetchSize(getFetchSize());
                        stmt.setEscapeProcessing(getEscapeProcessing());
                        currentStatement = stmt;
                        if (!cancelRequest()) {
                            // count is the zero-based position of this SQL in the batch, e.g. 0
                            // for the first and 1 for the second, so the handler can tell the
                            // results apart.
                            stmtHandler.processSQLResult(stmt, stmt
                                    .execute(sql), count);
                            catchSQLWarning(stmt.getWarnings());
                            stmt.close();
                            setLastSQLStatus((byte) 1);
                            log.writeSQLResult(status);
                            closeSQLLogRecord();
                        } else {
                            stmtHandler.reset();
                            stmt.close();
                            setLastSQLStatus((byte) 3);
                            log.writeSQLResult(status);
                            closeSQLLogRecord();
                            rollbackTransaction();
                        }
                        currentStatement = null;
                        count++;
                    }
                    // After the loop, a pending cancel rolls back; isCanceled without a pending
                    // request skips the commit; otherwise a transaction begun by this call is
                    // committed.
                    if (cancelRequest()) {
                        //強制ループ脱出
                        setLastSQLStatus((byte) 3);
                        stmtHandler.reset();
                        rollbackTransaction();
                    } else if (isCanceled()) { // 既にキャンセルされている場合はコミットしない
                    } else if (localTran) {
                        commitTransaction();
                    }
                    commandLoop = true;
                } catch (java.sql.SQLException e) {
                    // A deadlock (error code -911) rewinds the iterator and resets the handler so
                    // the whole batch runs again, up to DEADLOCK_RETRY_MAX times: with the default
                    // of 100, counts 0 to 99 retry and the 101st deadlock is treated as an
                    // ordinary error. Every SQL error rolls back, because earlier statements of
                    // the batch share the transaction.
                    if (isDeadlock(e) && canDeadlockRetry(deadlockCount)) {
                        deadlockCount++;
                        sqlIter.rewind();
                        stmtHandler.reset();
                        count = 0;
                        getSQLLogRecord()
                                .writeMessage(
                                        "Deadlock were found, I retry SQL execution. ("
                                                + deadlockCount + ")");
                        getSQLLogRecord().writeSQLResult(false);
                    } else {
                        catchSQLException(e);
                    }
                    closeSQLLogRecord();
                    rollbackTransaction();
                } catch (java.io.IOException e) {
                    // An I/O error clears status, which ends both loops.
                    catchIOException(e);
                } finally {
                    // The log record is closed and dumpSharedBuf runs after every attempt, retries
                    // included.
                    closeSQLLogRecord();
                    dumpSharedBuf();
                }
            }
        }
        // Returns the status byte left by the last step, e.g. 1 after a committed batch or 3 after
        // a cancel.
        return lastSQLStatus;
    }

    /**
     * Prepared Statement の実行
     * 
     * @param sql
     *            PreparedStatementのSQL文字列
     * @param parameterList
     *            PreparedStatementにセットするパラメータリスト。配列
     * @return SQLの実行結果
     */
    public byte execPreparedSQL(String sql, List parameterList,
            ISQLResultHandler stmtHandler) {
        // Same transaction rule as execSQL: begin and commit only when no transaction is open yet.
        boolean localTran = !isDuringTransaction();
        boolean commandLoop = false;
        int deadlockCount = 0;
        if (stmtHandler == null) {
            setLastSQLStatus((byte) 2);
            throw new java.lang.NullPointerException(
                    "ISQLResultHandler is null.");
        } else if ((parameterList == null) || (parameterList.size() == 0)) {
            setLastSQLStatus((byte) 2);
            throw new IllegalArgumentException(
                    "Parameter list does note have element.");
        }

        // Unlike execSQL, the lock is taken once per attempt, so another thread can use the
        // connection between deadlock retries.
        while (status && !commandLoop) {
            synchronized (connection) {
                int count = 0; //count はListのカウント
                if ((count < parameterList.size()) && (localTran)) {
                    beginTransaction();
                }
                try {
                    ISQLLogRecord log = getSQLLogRecord();
                    log.writeSQL(sql);
                    // The statement is prepared once per attempt and reused for every parameter
                    // set.
                    PreparedStatement stmt = connection.prepareStatement(sql,
                            getResultSetType(), getResultSetConcurrency());
                    stmt.setFetchSize(getFetchSize());
                    stmt.setEscapeProcessing(getEscapeProcessing());
                    currentStatement = stmt;
                    while (status
                            && (!cancelRequest())
                            && (count < parameterList.size())) {

                        // Parameters are cleared before each set so no value from the previous set
                        // carries over.
                        stmt.clearParameters();
                        List params = (List) parameterList.get(count);

                        // A null or empty parameter set throws NullPointerException, which is not
                        // among the caught exceptions, so it reaches the caller after the finally
                        // block runs.
                        if ((params == null) || (params.size() <= 0)) {
                            throw new NullPointerException(
                                    "Null parameter from parameter list.");
                        } else {
                            for (int i = 0; i < params.size(); i++) {
                                Object o = params.get(i);
                                //! 内部的には0から始まるが、JDBCは1から始まる
                                log.writeMessage("Parameter[" + count + ", "
                                        + i + "]: " + o);

                                // A ByteArrayInputStream is bound as a binary stream sized by
                                // available(), e.g. 16 unread bytes give length 16; other values
                                // go through setObject. Either way JDBC's 1-based index is i + 1.
                                if (o instanceof ByteArrayInputStream) {
                                    ByteArrayInputStream bais = (ByteArrayInputStream) o;
                                    stmt.setBinaryStream(i + 1, bais,
                                            bais.available());
                                } else {
                                    stmt.setObject(i + 1, o);
                                }
                            }
                        }
                        // A cancel arriving after binding skips this set, and the loop then stops
                        // because its condition checks cancelRequest again.
                        if (!cancelRequest()) {
                            stmtHandler.processSQLResult(stmt, stmt.execute(),
                                    count);
                            catchSQLWarning(stmt.getWarnings());
                        }
                        count++;
                    }
                    // One statement and one log record cover the whole batch, unlike the per-SQL
                    // records in execSQL.
                    stmt.close();
                    log.writeSQLResult(status);

                    if (cancelRequest()) {
                        setLastSQLStatus((byte) 3);
                        stmtHandler.reset();
                        closeSQLLogRecord();
                        rollbackTransaction();
                    } else {
                        setLastSQLStatus((byte) 1);
                        closeSQLLogRecord();
                        if (isCanceled()) { // 既にキャンセルされている場合はコミットしない
                        } else if (localTran) {
                            commitTransaction();
                        }
                    }
                    commandLoop = true;
                } catch (java.sql.SQLException sqle) {
                    // On a deadlock the handler is reset and the outer loop prepares the statement
                    // again and restarts from the first parameter set, within the same retry
                    // limit.
                    if (isDeadlock(sqle) && canDeadlockRetry(deadlockCount)) {
                        deadlockCount++;
                        count = 0; //count はパラメータセットのカウント
                        stmtHandler.reset();
                        getSQLLogRecord()
                                .writeMessage(
                                        "Deadlock were found, I retry SQL execution. ("
                                                + deadlockCount + ")");
                        getSQLLogRecord().writeSQLResult(false);
                    } else {
                        catchSQLException(sqle);
                    }
                    closeSQLLogRecord();
                    rollbackTransaction();
                } catch (java.io.IOException e) {
                    catchIOException(e);
                } finally {
                    closeSQLLogRecord();
                    dumpSharedBuf();
                }
            }
        }
        return lastSQLStatus;

    }

    /**
     * ロールバックし、成功したらログに記録する
     */
    public boolean rollbackTransaction() {
        // A "Rollback" line is logged only when the base rollback returns true.
        synchronized (connection) {
            boolean result = super.rollbackTransaction();

            if (result) {
                getSQLLogRecord().writeMessage(
                        "Rollback transaction by JDBC function.");
                closeSQLLogRecord();
            }
            return result;
        }
    }

    /**
     * Same pattern as rollbackTransaction: lock the connection, delegate to the base class, and
     * log only on success.
     */
    public boolean commitTransaction() {
        synchronized (connection) {
            boolean wR = super.commitTransaction();
            if (wR) {
                getSQLLogRecord().writeMessage(
                        "Commit transaction by JDBC function.");
                closeSQLLogRecord();
            }
            return wR;
        }
    }

    /**
     * The exec methods call this while already holding the connection lock; reentrant monitors
     * keep it from blocking.
     */
    public boolean beginTransaction() {
        synchronized (connection) {
            boolean wR = super.beginTransaction();
            if (wR) {
                getSQLLogRecord().writeMessage("Start transaction");
                closeSQLLogRecord();
            }
            return wR;
        }
    }

    /**
     * Deadlock で Rollback されたかどうか。
     * 
     * @param e
     *            SQLException
     * @return 可否
     */
    private boolean isDeadlock(SQLException e) {
        // Only the vendor error code is compared, and the SQLSTATE is not looked at.
        return e.getErrorCode() == DEADLOCK_ERRORCODE;
    }

    /**
     * Deadlock リトライ可能かどうか
     * 
     * @param currentCount
     *            現在のリトライ回数
     * @return 可否
     */
    private boolean canDeadlockRetry(int currentCount) {
        // The comparison is strict: with a maximum of 3, counts 0, 1 and 2 may retry, giving three
        // retries, and a maximum of 0 or less turns retrying off.
        return currentCount < DEADLOCK_RETRY_MAX;
    }

    /**
     * デッドロック リトライ最大数を設定
     * 
     * @param max
     *            リトライ最大数
     */
    public static void setDeadlockRetryMax(int max) {
        // The limit is static, so it applies to every controller in the JVM from its next check
        // on.
        DEADLOCK_RETRY_MAX = max;
    }

    /**
     * 接続先のURLに応じたSQL文作成クラスを返す
     * 
     * @return SQL文作成クラス
     */
    public ISQLMaker getSQLMaker() {
        // The maker is chosen from the connection URL: one containing "postgres" gets
        // PostgresSQLMaker and any other gets HiRDBSQLMaker. Any exception, including one from a
        // null connection, leaves the result null.
        BasicSQLMaker maker = null;
        try {
            maker = connection.getMetaData().getURL().indexOf("postgres") == -1 ? (BasicSQLMaker) new HiRDBSQLMaker()
                    : (BasicSQLMaker) new PostgresSQLMaker();
        } catch (Exception e) {
        }
        return maker;
    }

    public void setResultSetType(int type) {
        // The value is rejected before it reaches the base setter, so the stored type never holds
        // it.
        if (ResultSet.TYPE_SCROLL_SENSITIVE == type) {
            throw new IllegalArgumentException("HiRDB's JDBC Driver does not "
                    + "support TYPE_SCROLL_SENSITIVE.");
        }
        super.setResultSetType(type);
    }

    public void setResultSetConcurrency(int concurrency) {
        if (ResultSet.CONCUR_UPDATABLE == concurrency) {
            throw new IllegalArgumentException("HiRDB's JDBC Driver does not "
                    + "support CONCUR_UPDATABLE.");
        }
        super.setResultSetConcurrency(concurrency);
    }

    /**
     * SQLExceptionを処理する。キャンセルによる例外の場合はロールバックする。
     * 
     * @param e
     *            起きたSQLException
     */
    public void catchSQLException(SQLException e) {
        // Two cases count as cancellation and roll back with status 3: the cancel state with error
        // code -735, and the closed-statement state with -1020002 only when a cancel was already
        // registered. Any other error goes to the base handler, and status 2 is recorded only if
        // that handler cleared status.
        String state = e.getSQLState();
        int code = e.getErrorCode();
        if (SQLSTATE_CANCELED.equals(state)
                && (CANCELED_ERRORCODE == code)) {
            getSQLLogRecord().writeMessage(
                    "SQL Canceled. I try rollback.");
            rollbackTransaction();
            setLastSQLStatus((byte) 3);
        } else if (SQLSTATE_CLOSE_STATEMENT.equals(state)
                && (CLOSE_STATEMENT_ERRORCODE == code) && isCanceled()) {
            getSQLLogRecord()
                    .writeMessage(
                            "I received SQL cancel.But SQL is finished already. I try rollback.");
            rollbackTransaction();
            setLastSQLStatus((byte) 3);
        } else {
            super.catchSQLException(e);
            if (!status) {
                setLastSQLStatus((byte) 2);
            }
        }
    }

    /**
     * IOExceptionの標準キャッチャ。statusをfalseにし、クライアントにメッセージを送る
     * 
     * @param e
     *            起きたIOException
     */

    private void catchIOException(java.io.IOException e) {
        // Clearing status is lasting: connect then returns false at once and the exec loops stop.
        status = false;
        addStackTrace(e, ILevelInfo.LV_FATAL, null);
        // The message also goes to the client as fatal; a remote failure while sending is only
        // logged, and dumpSharedBuf runs in either case.
        try {
            client.saveMessage(e.getMessage(),
                    ILevelInfo.LV_FATAL);
        } catch (RemoteException ree) {
            addStackTrace(ree, ILevelInfo.LV_FATAL, null);
        } finally {
            dumpSharedBuf();
        }
    }
}
