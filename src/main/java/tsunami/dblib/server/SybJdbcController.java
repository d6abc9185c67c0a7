package tsunami.dblib.server;

import ddbj.util.Counter;

import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;

import tsunami.dblib.IClientHandler;
import tsunami.dblib.ISybDBConnectionInfo;
import tsunami.dblib.util.SQLLog.ISQLLogRecord;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;
import tsunami.util.event.ExecutionEvent;
import tsunami.util.event.IExecutionResultListener;

/**
 * Transaction / SQL Database Controller. This class is the JDBC
 * implementation for Sybase databases.
 */
public final class SybJdbcController
        extends BasicJdbcController implements ISybDBConnectionInfo, ILevelInfo {
    /**
     * define what number of bytes should be returned for image/text columns.
     */
    public static final int TEXTSIZE = 2147483647;

    /**
     * This string indicates the constant of property name of deadlock retry max. It is 
     * "tsunami.dblib.server.jdbccontroller.deadlockRetryMax"
     */
    public static final String PROPERTYNAME_DEADLOCK_RETRY_MAX = "tsunami.dblib.server.jdbccontroller.deadlockRetryMax";

    /**
     * this string indicates that JDBC driver name. It is 
     * "com.sybase.jdbc2.jdbc.SybDriver"
     */
    private static final String JDBC_DRIVER_NAME = "com.sybase.jdbc2.jdbc.SybDriver";

    /**
     * if you have not been setted in system property, 
     * DeadLock retry max is this.
     */
    private static final int DEFALUT_DEADLOCK_RETRY_MAX = 10;

    /**
     * this message is appeared when deadlock occurred, but the retry count
     * has reached the maximum.
     */
    private static final String MESSAGE_RETRY_OVER = "RetryMax({0, number}) <= retry({1, number}).";
    
    /**
     * this message is appeared when exec method is called in transaction, but
     * nested transaction is detected.
     */
    private static final String MESSAGE_NESTED_TRANSACTION = "Nested transaction({0}) found.";
    
    /**
     * this message is appeared when exec method is called in transaction, but
     * exec is called twice in transaction.
     */
    private static final String MESSAGE_MULTI_SQL_IN_TRANSACTION = "Multi SQL execution in transaction.({0})";
    
    /**
     * JDBC Drivers
     */
    private static Class jdbcClass = null;

    /**
     * DeadLock retry max. This is setted before connection is established.
     */
    private static int DeadLockRetryMax = DEFALUT_DEADLOCK_RETRY_MAX;

    /**
     * DB name
     */
    private String dbName;

    /**
     * stores the properties of connection.
     */
    private Properties connectionProperty;

    /**
     * SQL that is executing currently. This is used when deadlock occurred.
     */
    private String executingSQL = null;

    /**
     * deadlock retry counter
     */
    private int deadlockRetryCounter = 0;
    
    /**
     * counter of SQL executions in transaction.
     */
    private int sqlExecInTranCounter = 0;
    
    /**
     * stores event object. when method is called again and again, it is 
     * unnecessary to generate ExecutionEvent object, so this is unique 
     * ExecutionEvent object.
     */
     private final ExecutionEvent EVENT_OBJECT = new ExecutionEvent(this);
         
    /**
     * listener when beging transaction called. when begin transaction is
     * called, this listener increment transaction counter.
     */
    private final IExecutionResultListener listener_forBeginTran
            = new IExecutionResultListener() {
                     // Counts a level only if the "begin tran" call left status true. A failed
                     // begin therefore never raises the transaction depth.
                     public void succeeded(ExecutionEvent e) {
                         SybJdbcController source = (SybJdbcController) e.getSource();
                         if (source.status) {
                             source.tranCount.increment();
                         }
                     }
             
                     public void failed(ExecutionEvent e) {
                     }
             };

    /**
     * listener when Commit transaction called. it is called, this listener
     * decrement transaction counter.
     */
    private final IExecutionResultListener listener_forCommitTran
            = new IExecutionResultListener() {
                     // Decrements only while the controller is still valid. When the count reaches
                     // zero, the transaction-end event fires once, for the outermost commit.
                     public void succeeded(ExecutionEvent e) {
                         SybJdbcController source = (SybJdbcController) e.getSource();
                         if (source.status) {
                             source.tranCount.decrement();
                             if (tranCount.intValue() == 0) {
                                 fireTransactionEnd();
                             }
                         }
                     }

                     public void failed(ExecutionEvent e) {
                     }
             };

    /**
     * listener when Roolback transaction called. when rollback transaction is
     * called, this listener set transaction counter to 0.
     */
    private final IExecutionResultListener listener_forRollbackTran
            = new IExecutionResultListener() {
                     // Rollback clears every nesting level at once and always fires the end event,
                     // without checking status, because rollbackTransaction runs its SQL even when
                     // status is false.
                     public void succeeded(ExecutionEvent e) {
                         SybJdbcController source = (SybJdbcController) e.getSource();
                         source.tranCount.setValue(0);
                         
                         fireTransactionEnd();
                     }

                     public void failed(ExecutionEvent e) {
                     }
             };

    /**
     * Constracts Database Controller. If any error occurs, this object is
     * invalid.
     *
     * @param dbName DataBase
     * @param serverName DataBase server address
     * @param client handler of internet communication client
     */
    public SybJdbcController(String dbName, String serverName,
                             IClientHandler client) {
        super(client);

        if (dbName == null) {
            status = false;
        } else {
            this.dbName = dbName;
        }

        connectionProperty = new Properties();

        // First Access
        if (jdbcClass == null) {
            // The driver is loaded only while jdbcClass is null. This check is not synchronized,
            // so two controllers constructed at the same moment may both load it.
            try {
                initializeClass();
            } catch (Exception e) {
                try {
                    ErrorBuffer errorBuf = client.createErrorBuffer();

                    errorBuf.addStackTrace(e, ILevelInfo.LV_FATAL,
                            new StringBuffer(80)
                            .append("[SybJdbcController#constructor]")
                            .append(errorBuf.lineSeparator()).toString());
                    client.saveMessageBuffer(errorBuf);
                } catch (RemoteException e2) {
                    e2.printStackTrace();
                    System.err.println("Below is original exception.");
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    e2.printStackTrace();
                    System.err.println("Below is original exception.");
                    e.printStackTrace();
                }

                status = false;
            }
        }

        // Saves IPaddress of Server to the connection property
        try {
            // Properties rejects a null value, so a null serverName makes this controller invalid
            // instead of throwing.
            connectionProperty.setProperty("HOSTNAME", serverName);
        } catch (NullPointerException e) {
            status = false;
        }
    }

    /**
     * Connects to Database.
     * @param pro connection properties (user, password, server name and so on)
     * @return this.status is returned. If successed, true is returned
     */
    public final boolean connect(Properties pro) {
        String url;
        String user, application;

        // When status is already false, nothing is attempted and false is returned, without any
        // message buffer being saved.
        if (this.status) {
            // Case: Already connecting to JDBC
            if (connection != null) {
                // Connecting twice also marks the controller invalid before it throws.
                this.status = false;
                throw new IllegalStateException(
                        "I already connect to JDBC!");
            }

            boolean status = this.status;
            ErrorBuffer errorBuf;

            try {
                errorBuf = client.createErrorBuffer();
            } catch (RemoteException e) {
                // Can't recover.
                throw new IllegalStateException(e.getMessage());
            }

            url = null;

            if (status) {
                user = pro.getProperty("USER");
                application = pro.getProperty("APPLICATION");

                try {
                    connectionProperty.setProperty("USER", user);
                    connectionProperty.setProperty("PASSWORD", pro.getProperty("PASSWORD"));
                    // When ServerName is missing, the URL starts with the text "null". This does
                    // not throw here.
                    url = pro.getProperty("ServerName") + "/"
                            + dbName;

                    String language;
                    language = pro.getProperty("LANGUAGE");
                    if(language != null) {
                        connectionProperty.setProperty("LANGUAGE", language);
                    }
                    String charset;
                    charset = pro.getProperty("CHARSET");
                    if(charset != null) {
                        connectionProperty.setProperty("CHARSET", charset);
                    }

                    if(application != null) {
                        connectionProperty.setProperty("APPLICATION", application);
                    }
                } catch (NullPointerException e) {
                    errorBuf.addStackTrace(e, ILevelInfo.LV_FATAL,
                            new StringBuffer(80)
                            .append("[SybJdbcController#connect]")
                            .append(errorBuf.lineSeparator()).toString());

                    // A null pro reaches this catch from the first getProperty call. In that case
                    // the buffer is saved and the caller gets IllegalArgumentException instead of
                    // a false return.
                    if (pro == null) {
                        this.status = false;
                        try {
                            client.saveMessageBuffer(errorBuf);
                        } catch (RemoteException e2) {
                            throw new IllegalStateException(e2.getMessage());
                        }
                        throw new IllegalArgumentException("property is NULL.");
                    }

                    // Missing USER or PASSWORD (Properties rejects null values) ends up here. The
                    // local status flag stops the connection attempt, but this.status stays true
                    // unless throwError changes it.
                    status = false;
                    errorBuf.throwError(
                            new StringBuffer(80)
                            .append("[SybJdbcController#connect]")
                            .append("User name, password, or server name")
                            .append(" isn't specified.").toString());
                }

                if (status) {
                    try {
                        // The SQL log is opened before the connection, so a log IOException
                        // prevents any connection from being made.
                        openSQLLog(user, application, dbName);

                        connection = DriverManager.getConnection(
                                url, connectionProperty);
                        Thread.sleep(1);

                        connectionDate = new Date();

                        // A fresh counter starts every connection with transaction depth 0.
                        tranCount = new Counter();

                        // TEXTSIZE is Integer.MAX_VALUE (2147483647), so text and image columns
                        // are requested without truncation. This runs through actionSQL like any
                        // other statement, so a failure here invalidates the controller.
                        actionSQL("set textsize " + String.valueOf(TEXTSIZE));
                    } catch (SQLException e) {
                        // Hands off to the overriding catchSQLException, which sets this.status to
                        // false and shows the message to the client.
                        catchSQLException(e, null);
                    } catch (IOException e) {
                        this.status = false;
                        errorBuf.addStackTrace(e, ILevelInfo.LV_FATAL,
                                new StringBuffer(80)
                                .append("[SybJdbcController#connect]")
                                .append(errorBuf.lineSeparator()).toString());
                    } catch (InterruptedException e) {
                        this.status = false;
                        errorBuf.addStackTrace(e, ILevelInfo.LV_FATAL,
                                new StringBuffer(80)
                                .append("[SybJdbcController#connect]")
                                .append(errorBuf.lineSeparator()).toString());
                    }
                }
            }

            try {
                client.saveMessageBuffer(errorBuf);
            } catch (RemoteException e) {
                throw new IllegalStateException(e.getMessage());
            }
        }

        return this.status;
    }

    /**
     * Excutes INSERT, UPDATE, DELETE, CREATE TABLE, drop TABLE SQLs.
     * Writes executed SQL statement and resluts to log file. 
     * Display SQLWarning when it is found.
     * @param sql SQL statement to be invoked
     * @return if succeeded number of updated tuple is returned.If failed, -1 is returned 
     */
    public final int actionSQL(String sql) {
        // Uses the current status, so once the controller is invalid every call returns -1 without
        // touching the connection.
        return actionSQL(sql, null, status);
    }
    
    /**
     * Excutes INSERT, UPDATE, DELETE, CREATE TABLE, drop TABLE SQLs.
     * Writes executed SQL statement and resluts to log file. 
     * Display SQLWarning when it is found.
     * 
     * @param sql SQL statement to be invoked
     * @param listener listener that is fired when success and fail of sql execution is occured
     * @param status if true is specified, this method execute sql.
     *      If false is specified, then do nothing and return -1.
     * @return if succeeded number of updated tuple is returned.If failed, -1 is returned 
     */
    public final synchronized int actionSQL(
            String sql, IExecutionResultListener listener, boolean status) {
        int result = -1;
        Statement statement = null;
        ISQLLogRecord loger = null;

        if(status) {
            try {
                // Kept for use when a deadlock occurs. It always holds the most recent SQL,
                // including retried SQL.
                executingSQL = sql; 

                /*
                 * writing SQL statement and result to log
                 */
                loger = getSQLLogRecord();
                loger.writeSQL(sql);
                statement = null;

                try {
                    checkExecSQLCount();

                    statement = connection.createStatement(
                            ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_READ_ONLY);
                    // The listener runs only after executeUpdate succeeds, before warnings are
                    // checked. This is how the begin and commit listeners change tranCount only
                    // for statements that ran.
                    result = statement.executeUpdate(sql);

                    if(listener != null) {
                        listener.succeeded(EVENT_OBJECT);
                    }
                    catchSQLWarning(statement.getWarnings());
                } catch (SQLException e) {
                    try {
                        // Only errors whose code isDeadLock accepts are retried. Every other
                        // SQLException falls through to the outer handler, which sets status to
                        // false and calls failed on the listener.
                        if(!isDeadLock(e)) {
                            throw e;
                        }

                        if(!canRetry()) {
                            throw e;
                        }

                        // A deadlock inside nested levels (tranCount above 1) is not retried. The
                        // deadlock exception is chained behind the message so the original error
                        // code stays reachable.
                        if(!isSimpleTransaction()) {
                            Object[] msg = {new Integer(tranCount.intValue())};
                            SQLException nested = new SQLException(MessageFormat
                                    .format(MESSAGE_NESTED_TRANSACTION, msg));
                            nested.setNextException(e);
                            throw nested;
                        }

                        loger.writeMessage(e.getMessage());

                        // Re-opens as many transaction levels as the counter records before
                        // retrying; isSimpleTransaction has already limited this to at most one
                        // level, so with a count of 1 exactly one "begin transaction" is sent, and
                        // with a count of 0 the loop runs zero times.
                        for (int index = 0; index < tranCount.intValue(); index++) {
                            statement.executeUpdate("begin transaction");
                        }

                        // The counter is raised around the recursive call so that canRetry stops
                        // the chain after DeadLockRetryMax nested attempts (default 10), and so
                        // that checkExecSQLCount skips its one-statement check during the retry.
                        // Decrementing afterwards returns the counter to its previous depth.
                        deadlockRetryCounter++;
                        // The retry passes the same listener, so success or failure is reported by
                        // the innermost call. If the retry fails, its own catch has already called
                        // failed, and the outer call does not call it again.
                        result = actionSQL(sql, listener, status);
                        deadlockRetryCounter--;
                    } catch (SQLException e2) {
                        result = -1;
                        catchSQLException(e2, loger);
                        
                        if(listener != null) {
                            listener.failed(EVENT_OBJECT);
                        }
                    }
                }

                // Not reached when a RuntimeException or Error is thrown, so the log record stays
                // open in that case.
                logWriter.closeLogRecord(loger);
            } catch (IOException e) {
                writeClientErrorBuffer(
                        new StringBuffer(80)
                        .append("[SybJdbcController#actionSQL]")
                        .append(e.getClass().getName()).append(" occurred; ")
                        .append(e.getMessage()).toString(),
                        ILevelInfo.LV_FATAL);
                this.status = false;
                
                if(listener != null) {
                    listener.failed(EVENT_OBJECT);
                }
            } catch(RuntimeException e) {
                result = -1;
                this.status = false;
                
                if(listener != null) {
                    listener.failed(EVENT_OBJECT);
                }

                // Runtime exceptions and errors are rethrown after the controller is invalidated
                // and the listener is told, so callers see the original failure.
                throw e;
            } catch(Error e) {
                result = -1;
                this.status = false;
                
                if(listener != null) {
                    listener.failed(EVENT_OBJECT);
                }

                throw e;
            } finally {
                if (statement != null) {
                    try {
                        statement.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Retrieve data by invoking not INSERT,UPDATE,DELETE,CREATE TABLE,DROP TABLE SQLs.
     * Writes executed SQL statement and resluts to log file. 
     * Displays SQLWarning when it is found.
     * @return requested data if succeeded. If failed, null is returned. 
     */
    public synchronized ResultSet execSQL(String sql, boolean isMovingEnabled) {
        Statement statement;

        ResultSet result = null;
        ISQLLogRecord loger;

        if (status) {
            try {
                executingSQL = sql; 

                /*
                 * writing SQL statement and result to log
                 */
                loger = getSQLLogRecord();
                loger.writeSQL(sql);
                statement = null;

                try {
                    checkExecSQLCount();

                    // Here isMovingEnabled chooses a scroll-insensitive read-only cursor, while
                    // false gives a forward-only updatable one.
                    if(isMovingEnabled) {
                        statement = connection.createStatement(
                                ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_READ_ONLY);
                    } else {
                        statement = connection.createStatement(
                                ResultSet.TYPE_FORWARD_ONLY,
                                ResultSet.CONCUR_UPDATABLE);
                    }

                    result = statement.executeQuery(sql);
                    catchSQLWarning(statement.getWarnings());
                } catch(SQLException e) {
                    try {
                        if(!isDeadLock(e)) {
                            throw e;
                        }

                        if(!canRetry()) {
                            throw e;
                        }

                        if(!isSimpleTransaction()) {
                            Object[] msg = {new Integer(tranCount.intValue())};
                            SQLException nested = new SQLException(MessageFormat
                                    .format(MESSAGE_NESTED_TRANSACTION, msg));
                            nested.setNextException(e);
                            throw nested;
                        }

                        loger.writeMessage(e.getMessage());

                        // Same re-open-and-retry sequence as in actionSQL. The recursive call
                        // keeps isMovingEnabled, so the retried statement uses the same cursor
                        // type.
                        for (int index = 0; index < tranCount.intValue(); index++) {
                            statement.executeUpdate("begin transaction");
                        }

                        deadlockRetryCounter++;
                        // The retry calls execSQL directly and keeps the current status flag. No
                        // listener takes part here, so failure shows only as a null result.
                        result = execSQL(sql, isMovingEnabled);
                        deadlockRetryCounter--;
                    } catch (SQLException e2) {
                        result = null;
                        catchSQLException(e2, loger);
                    }
                }

                logWriter.closeLogRecord(loger);
            } catch (IOException e) {
                writeClientErrorBuffer(
                        new StringBuffer(80)
                        .append("[SybJdbcController#execSQL]")
                        .append(e.getClass().getName()).append(" occurred; ")
                        .append(e.getMessage()).toString(),
                        ILevelInfo.LV_FATAL);
                this.status = false;
            }
        }

        return result;
    }

    /**
     * Begin to be valid transaction you ordered. 
     * @return if true, this controller can continue to execute SQL statements. If false, it cannot
     */
    public boolean beginTransaction() {
        // Locking on tranCount needs connect to have run, because tranCount is created there. A
        // null counter at this point raises NullPointerException.
        synchronized(tranCount) {
            actionSQL("begin tran", listener_forBeginTran, status);
            // The reset comes after "begin tran" so the begin statement itself does not use up the
            // one statement allowed in the transaction.
            sqlExecInTranCounter = 0;
        }

        return status;
    }

    /**
     * Commits SQL you ordered in the current transaction.
     * @return if true, this controller can continue to execute SQL statements. If false, it cannot
     */
    public boolean commitTransaction() {
        synchronized(tranCount) {
            sqlExecInTranCounter = 0;
            // The counter is reset before the commit, unlike in beginTransaction where the reset
            // comes after "begin tran".
            actionSQL("commit tran", listener_forCommitTran, status);
        }

        return status;
    }

    /**
     * Roollback SQL you ordered in the current transaction.
     * @return true if the rollback statement was executed successfully
     */
    public boolean rollbackTransaction() {
        synchronized(tranCount) {
            sqlExecInTranCounter = 0;
            // status is passed as true on purpose, so a rollback is still sent after an earlier
            // failure has marked the controller invalid. The result is true unless actionSQL
            // returned -1.
            return (actionSQL("rollback tran", listener_forRollbackTran, true) != -1);
        }
    }

    /**
     * Records the exception, marks this controller invalid and shows the
     * message to the client.
     * @param e exception occurred
     * @param loger log record of the failed SQL; may be null
     */
    public void catchSQLException(SQLException e, ISQLLogRecord loger) {
        // Any SQL failure passed here makes the controller invalid, so later actionSQL and execSQL
        // calls do nothing until it is rebuilt. Messages are shown to the client at level 3.
        status = false;

        super.catchSQLException(e);

        try {
            String[] msg = {e.getMessage()};
            // A RemoteException here is only printed, so status stays false either way.
            client.showMessage(msg, ILevelInfo.LV_ERROR);
        } catch (RemoteException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * loads JDBC classes
     */
    private void initializeClass() throws NumberFormatException, ClassNotFoundException {
        // Class JDBC Driver
        jdbcClass = Class.forName(JDBC_DRIVER_NAME);
        
        try {
            System.err.println(new StringBuffer(80)
                    .append("[SybJdbcController#initializeClass]")
                    .append("JDBC Driver load.")
                    .append(jdbcClass.newInstance()).toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // This is read once, on the first construction that loads the driver. A non-numeric value
        // throws NumberFormatException, which the constructor catches, leaving that controller
        // invalid while jdbcClass stays set.
        String deadlockRetryMax = System
            .getProperty(PROPERTYNAME_DEADLOCK_RETRY_MAX);

        if(deadlockRetryMax != null) {
            SybJdbcController.DeadLockRetryMax = Integer
                    .parseInt(deadlockRetryMax);
        } else {
            SybJdbcController.DeadLockRetryMax = DEFALUT_DEADLOCK_RETRY_MAX;
        }

        System.err.println(new StringBuffer(80)
                .append("[SybJdbcController#initializeClass]")
                .append("Number of deadlock retry max is ")
                .append(SybJdbcController.DeadLockRetryMax).toString());
    }

    /**
     * checks if SQL execution comes across DeadLock.
     * @return if true is returned, DeadLocking occruring.
     */
    private boolean isDeadLock(SQLException e) {
        // Only this one error code is treated as a deadlock. All other codes are reported without
        // a retry.
        return e.getErrorCode() == 1205;
    }
    
    /**
     * checks can retry SQL execution.
     * @return if true is returned, can retry.
     * @exception SQLException if cannot retry, this SQLException occurrs.
     */
    private boolean canRetry() throws SQLException {
        // Throws instead of returning false. With a maximum of 10, attempts stop once
        // deadlockRetryCounter reaches 10, which gives the original call plus 10 retries. A
        // configured maximum of 0 or less disables retries.
        if(SybJdbcController.DeadLockRetryMax <= deadlockRetryCounter) {
            Object[] msg = {
                new Integer(SybJdbcController.DeadLockRetryMax),
                new Integer(deadlockRetryCounter)};
            throw new SQLException(MessageFormat
                .format(MESSAGE_RETRY_OVER, msg));
        }
		
        return true;
    }

    /**
     *  checks if simple transaction.
     *  @return if true is returned, this transaction is simple transaction.
     *          If false is returned, this transaction is nested.
     */
    private boolean isSimpleTransaction() {
        // A count of 0 or 1 counts as simple. Only 2 or more open levels count as nested.
        return !(tranCount.intValue() > 1);
    }
    
    /**
     * checks count of SQL execution in transaction.
     * allowed only one SQL execution in transaction.
     */
    private void checkExecSQLCount() throws SQLException {
        // only checked inside a transaction and not during a deadlock retry.
        if(deadlockRetryCounter != 0 || tranCount.intValue() < 1) {
            // Nothing is counted outside a transaction (tranCount below 1) or while a deadlock
            // retry is running, so the retried statement is not counted twice.
            return;
        }
        
        if(sqlExecInTranCounter < 1) {
            sqlExecInTranCounter++;
            
            return;
        }
        
        Object[] msg = {new Integer(sqlExecInTranCounter)};
        throw new SQLException(MessageFormat
			.format(MESSAGE_MULTI_SQL_IN_TRANSACTION, msg));
    }
}
