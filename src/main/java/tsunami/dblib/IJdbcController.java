/*
 * Contract for a controller built on JDBC. connect takes Properties, and SQL runs either from an
 * ISQLIterater or as a prepared string with a value list. Results go to an ISQLResultHandler. The
 * SQL calls and getLastSQLStatus return a byte, the same type as the four CODE_ status constants.
 * Transactions are begun, committed or rolled back through boolean calls, with
 * ITransactionListener objects added or removed around them. The remaining methods cover
 * cancellation, SQL logging, table allocation and result-set settings.
 */
package tsunami.dblib;

import ddbj.util.database.ColumnDefManager;
import ddbj.util.database.ISQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import tsunami.dblib.util.SQLLog.ISQLLogRecord;
import tsunami.util.ISQLMaker;

/**
 * JDBCコントローラインターフェース。
 * SQLの実際の処理とその結果のやり取り、および ISybDBConnectionInfo
 * で規定されたパラメータ群を 使って JDBC の java.sql.Connection
 * の生成と破棄の管理を行う。
 *
 */
public interface IJdbcController {

    /**
     * 未接続を表すステータスコード。
     */
    public byte CODE_NOT_CONNECTED = 0;
    /**
     * SQLの成功（ただし問い合わせの結果、検索の成功を意味する訳ではない）
     * を表すステータスコード。
     */
    public byte CODE_SQL_SUCCESS = 1;
    /**
     * SQLの失敗を表すステータスコード。
     */
    public byte CODE_SQL_FAILURE = 2;
    /**
     * SQLの処理が中断される。
     */
    public byte CODE_SQL_CANCELED = 3;

    public boolean connect(Properties property);

    public boolean disconnect();

    /**
     * rsProcessor receives the results of the statements that sqlGen yields, and execPreparedSQL
     * below takes a single SQL string with its bound values instead.
     */
    public byte execSQL(ISQLIterater sqlGen, ISQLResultHandler rsProcessor);

    public byte execPreparedSQL(String sqlStr, List valueList, ISQLResultHandler rsProcessor);

    public boolean getStatus();

    public void catchSQLException(SQLException exc);

    public void catchSQLWarning(SQLWarning warning);

    public Date getConnectionDate();

    /**
     * Transaction control; listeners registered through addTransctionListener implement
     * ITransactionListener.transactionEnd.
     */
    public boolean beginTransaction();

    public boolean commitTransaction();

    public boolean rollbackTransaction();

    public boolean isDuringTransaction();

    public void addTransctionListener(ITransactionListener listener);

    public void removeTransctionListener(ITransactionListener listener);

    public ISQLLogRecord getSQLLogRecord();

    public void closeSQLLogRecord();

    public ISQLMaker getSQLMaker();

    public String getCurrentLogFile();

    /**
     * allocTable takes a count and a user id and returns a List, and freeTable takes such a list
     * back and returns an int.
     */
    public List allocTable(int tableNum, int userID);

    public int freeTable(List tableLst);

    public ColumnDefManager getColumnDefManager();

    /**
     * Result-set type, concurrency and fetch size are int get/set pairs, and escape processing is
     * a boolean pair.
     */
    public void setResultSetType(int type);

    public int getResultSetType();

    public void setResultSetConcurrency(int concurrency);

    public int getResultSetConcurrency();

    public void setFetchSize(int size);

    public int getFetchSize();

    public void setEscapeProcessing(boolean enable);

    public boolean getEscapeProcessing();

    public Properties getConnectionProperty();

    public void setAuthorizationID(String authID);

    public String getAuthorizationID();

    /**
     * cancel pairs with isCanceled; CODE_SQL_CANCELED is the matching status constant.
     */
    public void cancel();

    public boolean isCanceled();

    public byte getLastSQLStatus();
}
