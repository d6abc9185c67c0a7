/*
 * Hands out and takes back pooled work tables, with each table's ownership kept as a row of
 * TMP_TABLE_MANAGER in the given schema: a row with M_DATE set is in use, and a row with M_DATE
 * NULL is free. allocTable locks the manager table, picks free rows of the requested TABLETYPE,
 * stamps WORKER, APPLICATION and M_DATE on them and empties those tables. freeTable releases
 * tables only when every name is in use by the given user and application, while freeTable_force
 * releases them without that check and returns the manager rows it read first; listTable only
 * reads. Each writing method saves the connection's auto-commit mode, turns it off so its DELETE
 * and UPDATE statements commit or roll back together, and restores the mode in a finally block.
 * All methods share the one connection and schema given to the constructor, and they report
 * problems by adding to an error list read through getErrorMsgList rather than by throwing.
 */
package ddbj.temptable;

import ddbj.util.StackTraceBuffer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jp.co.torratia.hskbio.sql.engine.SqlEngine;

/*******************************************************************************
 * TMP_TABLE_MANAGERの管理を行う。<BR>
 * <BR>
 * 本Class は、TMP_TABLE_MANAGERの制御インターフェースを提供する。<BR>
 * 本Classでは、アプリケーションロジックを内包しないことを基本とする。<BR>
 * 論理的なアプリケーションロジックは、本Classにリクエストを行うObjectによる<BR>
 * 組み立てが望ましい。<BR>
 * <BR>
 * 【Access方法】<BR>
 * <BR>
 * ※データベース情報の設定<BR>
 * Connection connection = XXXXXXXXXXXXXXXXXXXX;<BR>
 * String schema = "T_DDBJ";<BR>
 * <BR>
 * (1)Temporarytablemanagerインスタンスの生成<BR>
 *  ・Temporarytablemanager tempTableManager = new Temporarytablemanager(<BR>
 *  ｜　　　　　　　　　　　　　　　　　　　　　　　　　　　　connection, schema);<BR>
 * (2)テーブル割当て処理<BR>　
 *  ・Temporarytablemanager.allocTableを実行する<BR>
 *  　　①第一引数(user)　　　：　String　：  "XXXXXXXXX"<BR>
 *  　　②第二引数(appliction)：　String　：  "XXXXXX"<BR>
 *  　　③第三引数(int id)　　 ：　Temporarytablemanager.XXX<BR>
 *  　　　　（Temporarytablemanager.ACID を指定する）<BR>
 *  　　④第四引数　　　　　　 ：　５<BR>
 *  ・テーブル数が足りない場合は null が返り、エラーメッセージが格納される<BR>
 *  <BR>
 *  ******************************************************<BR>
 *  @see Temporarytablemanager#allocTable(java.lang.String, <BR>
 * java.lang.String, int, int)
 ******************************************************* 
 * A TMP_TABLE_MANAGER controle interface is provided. <BR>
 * The application logic is not included by this Class. <BR>
 * The assembly by the Object which makes a request for this Class is expected.<BR>
 ******************************************************************************/
public class Temporarytablemanager {


    /**
     * 請求取得申請ＩＤ取得用IDに対するコード。<BR>
     */
    public static final int ACID = 1000;

    /**
     * 請求取得申請ＩＤ取得用IDに対するコード。<BR>
     */
    public static final int ACID_ID = 1001;

    /**
     * 請求取得申請順取得用IDに対するコード。<BR>
     */
    public static final int ACID_ORDER = 1002;

    /**
     * アサインしたテーブルを通知主体情報記録用に転用する場合のテーブルアサイン要求に対するコード。<BR>
     */
    public static final int DISTNOTIFIERTARGET = 1003;

    /**
     * 抽出した請求人を通知主体情報記録用に転用する場合のテーブルアサイン要求に対するコード。<BR>
     */
    public static final int SUBCONTACTPERSONBYACID = 1004;

    /**
     * 現ＤＦＩＤ取得用IDに対するコード。<BR>
     */
    public static final int DFIDBYLASTDATAFLOW = 1005;

    /**
     * その他ＩＤ取得用IDに対するコード。<BR>
     */
    public static final int OTHERID = 1100;

    /**
     * その他ＩＤ取得用IDに対するコード。<BR>
     */
    public static final int OTHERID_ID = 1101;

    /**
     * その他テキストデータの順番を一時格納するサービス用テーブルに対するコード。<BR>
     */
    public static final int ACCESSION_ORDER = 1200;

    /**
     * その他テキストデータを一時格納するサービス用テーブルに対するコード。<BR>
     */
    public static final int OTHERTEXT = 1201;

    /**
     * ＡＣＣＥＳＳＩＯＮを一時格納するサービス用テーブルに対するコード。<BR>
     */
    public static final int ACCESSION = 1202;


    /**
     * TMP_TABLE_MANAGER referred to by this Class。<BR>
     * 本Classで参照するTMP_TABLE_MANAGER名。<BR>
     */
    private static final String MANAGE_TABLE_NAME = "TMP_TABLE_MANAGER";

    /**
     * 正常。<BR>
     * </BR>
     */
    private static final int SUCCESS = 0;

    /**
     * エラー。<BR>
     * </BR>
     */
    private static final int ERROR = 1;


    /**
     * スキーマ名<BR>
     * </BR>
     */
    private String schema = null;

    /**
     * コネクション<BR>
     * </BR>
     */
    private Connection connection = null;




    /**
     * エラーメッセージ格納List<BR>
     * </BR>
     */
    private List errorMessageList = null;


    /**
     * コンストラクタ。<BR>
     * <BR>
     * @param	connection			(I)DBコネクションオブジェクト
     * @param	schemaName			(I)スキーマ名
     */
    public Temporarytablemanager(
            Connection connection, String schemaName)
    {
        // The connection is only stored here; every method runs its SQL on it, and the writing
        // methods commit, roll back and switch its auto-commit mode, so those transaction effects
        // land on whatever else the caller does with the same connection.
        this.connection = connection;
        // Each public method checks this value first and records "schema is NULL." when it is
        // missing, so a null schema makes every call fail before any SQL is run.
        this.schema = schemaName;
    }

    /**
     * エラーメッセージListを返送する<BR>
     * <BR>
     * @return List
     */
    public List getErrorMsgList()
    {
        // Stays null until the first message is recorded, and messages from every earlier call on
        // this instance remain in the list because no shown code clears it; a caller that checks
        // errors after one call should compare the list size before and after.
        return errorMessageList;
    }

    /**
     * エラーメッセージを格納する<BR>
     * <BR>
     * @param msg (I)エラーメッセージ
     */
    private void setErrorMsg(String msg)
    {
        // The list is created on the first error, which is why getErrorMsgList can return null.
        if (null == errorMessageList) {
            errorMessageList = new ArrayList();
        }
        errorMessageList.add(msg);
    }

    /**
     * SQLにより発生したエラーメッセージを格納する<BR>
     * <BR>
     * @param obj (I)警告を保持するResult Handler
     */
    private void setErrorMsgFromSQLWarning(AbstractResultHandlerBase obj)
    {
        // A null warning list adds nothing; otherwise each entry is cast to String and appended in
        // order through setErrorMsg.
        List list = obj.getWarningList();
        if (null != list) {
            for (int ii = 0; ii < list.size(); ii++) {
                setErrorMsg((String)list.get(ii));
            }
        } 
    }

    /**
     * SQL文字列リテラルに埋め込むため単一引用符をエスケープする<BR>
     * <BR>
     * @param value (I)埋め込む値
     * @return エスケープ済みの値（nullはそのまま）
     */
    private static String escapeLiteral(String value)
    {
        // Doubles each single quote so the value stays inside the quoted literal it is appended
        // to, e.g. a'b becomes a''b; every name, user and application placed between quotes in the
        // SQL below goes through this.
        return (null == value) ? null : value.replace("'", "''");
    }


    /*********************************************************** 
     * 一時表名のテーブルを引数で指定された一時表数分、強制的に開放する。
     * 
     * @param tempTableNameList 指定一時表名リスト（１つ以上）
     * @return 開放したテーブルの管理情報リスト
     ************************************************************/
    public List freeTable_force(List tempTableNameList)
    {
        // Stays null on every failure path and is set to the rows read from the manager table only
        // on the path that reaches commit.
        List result = null;


        if(null == schema) {
            setErrorMsg("schema is NULL.");
            // Unlike the other early exits, this returns the caller's own list instead of null, so
            // a null test alone does not show this failure; the error list does.
            return tempTableNameList;
        }

        // A null or empty name list is rejected here, before any SQL is run or the auto-commit
        // mode is changed.
        if (null != tempTableNameList 
                && 1 <= tempTableNameList.size()) {
            // 処理に移る
        } else {

            setErrorMsg("table name is NULL.");
            return result;
        }


        // 管理先のTable名
        String manageTable = schema + "." + MANAGE_TABLE_NAME;

        //SqlEngine格納用Object
        SqlEngine engine = new SqlEngine();
        engine.setConnection(connection);
        engine.setDeadLockCode(-911);


        // Defaults to true so that, if getAutoCommit itself throws, the finally block still sets
        // the connection back to auto-commit.
        boolean autoCommitMode = true;

        try {
            // Auto commitモードを退避し、OFFへ変更
            autoCommitMode = connection.getAutoCommit();
            // With auto-commit off, the DELETEs and the UPDATE below form one transaction, so the
            // rollback on a wrong update count also undoes the table deletions.
            connection.setAutoCommit(false);

            //----------------------------------------------
            // 指定されたtable名のTMP_TABLE_MANAGERを取得する
            //----------------------------------------------
            // tableNameを条件文に付加
            StringBuffer sql2 = new StringBuffer();
            sql2.append("SELECT TABLENAME, WORKER, "
                    + "APPLICATION, M_DATE FROM ");
            sql2.append(manageTable);
            sql2.append(" WHERE TABLENAME IN (");
            // Builds a comma-separated quoted IN list, e.g. names T1 and T2 give WHERE TABLENAME
            // IN ('T1','T2'); the comma is added only from the second name on.
            for (int ii = 0; ii < tempTableNameList.size(); ii++) {

                if (0 < ii) {
                    sql2.append(",");
                }
                sql2.append("'");
                sql2.append(escapeLiteral((String)tempTableNameList.get(ii)));
                sql2.append("'");
            }
            sql2.append(")");

            String[] sql_statement = new String[1];
            sql_statement[0] = sql2.toString();


            TableListResultHandler select_handle
            = new TableListResultHandler();
            engine.execute(sql_statement, select_handle);

            //エラーメッセージをSQLEngineから取得
            setErrorMsgFromSQLWarning(select_handle);

            //テーブル名リストを取得
            List tempTableManagerList = select_handle.getTableList();


            // The code treats the returned list as holding one more entry than the matched rows,
            // so fewer than 2 entries means no name matched.
            if (null == tempTableManagerList 
                    || 2 > tempTableManagerList.size()) {
                //----------------------------------------------
                // 対象となるテーブルがない場合、エラーとする
                //----------------------------------------------
                setErrorMsg("Specification is illegal. tableNumber=0");

                return result;

            } else {
                // Every name must match one row: two names need a list of size 3, and a duplicate
                // such as T1 given twice matches one row, so the size is 2, 2 - 1 is not equal to
                // 2, and the call fails.
                if (tempTableNameList.size() 
                        != tempTableManagerList.size() - 1) {
                    //----------------------------------------------
                    // テーブル名数、データ数があわない場合、エラーとする
                    //----------------------------------------------
                    setErrorMsg("Specification is illegal. nameNumber=" 
                            + tempTableNameList.size() + " tableNumber=" 
                            + (tempTableManagerList.size() - 1));

                    return result;
                } else {
                    //----------------------------------------------
                    // テーブルのデータを消去する
                    //----------------------------------------------
                    UpdateResultHandler delete_handle 
                    = new UpdateResultHandler();

                    StringBuffer workTable = new StringBuffer("DELETE FROM ");
                    // Each table is emptied by its own DELETE, with the name appended as an
                    // identifier without quotes, and the buffer is rebuilt after each statement so
                    // names do not accumulate.
                    for (int i = 0; i < tempTableNameList.size(); i++) {
                        workTable.append((String)tempTableNameList.get(i));
                        sql_statement[0] = workTable.toString();
                        engine.execute(sql_statement, delete_handle);

                        //エラーメッセージをSQLEngineから取得	
                        setErrorMsgFromSQLWarning(delete_handle);

                        // The same handler serves every DELETE, so its warnings, which were just
                        // copied, are removed here so that the next table's pass does not record
                        // them again.
                        delete_handle.deleteWarningList();

                        workTable = new StringBuffer("DELETE FROM ");
                    }

                    //----------------------------------------------
                    // 管理テーブルの開放
                    //----------------------------------------------
                    StringBuffer retuValue = new StringBuffer("UPDATE ");
                    // Clearing WORKER, APPLICATION and M_DATE puts the rows back into the free
                    // pool, because allocTable picks only rows whose M_DATE IS NULL.
                    retuValue.append(manageTable);
                    retuValue.append(" SET WORKER=NULL,APPLICATION=NULL,M_DATE=NULL ");
                    retuValue.append("WHERE TABLENAME IN (");
                    for (int ii = 0; ii < tempTableNameList.size(); ii++) {

                        if (0 < ii) {
                            retuValue.append(",");
                        }
                        retuValue.append("'");
                        retuValue.append(escapeLiteral((String)tempTableNameList.get(ii)));
                        retuValue.append("'");
                    }
                    retuValue.append(")");

                    sql_statement[0] = retuValue.toString();

                    UpdateResultHandler update = new UpdateResultHandler();

                    engine.execute(sql_statement, update);

                    //エラーメッセージをSQLEngineから取得
                    setErrorMsgFromSQLWarning(update);

                    //開放数の取得
                    int ret = update.getUpdateCount();

                    // Each named row should be updated exactly once, e.g. 2 names need an update
                    // count of 2; any other count rolls back both the update and the deletions
                    // already run.
                    if (ret != tempTableNameList.size()) {
                        setErrorMsg("The update number is illegal. update=" 
                                + ret + " number=" 
                                + tempTableNameList.size());
                        connection.rollback();

                        return result;
                    }
                }
            }

            //開放前に取得した管理情報リストを返す
            result = tempTableManagerList;
            //コミットと同時にロックが解除する
            connection.commit();

        } catch (SQLException e) {

            // Any SQL failure discards the rows read so far, records the stack trace text and
            // rolls back the work done in this transaction.
            result = null;

            StackTraceBuffer buffer = new StackTraceBuffer();
            buffer.storeStackTrace(e);

            setErrorMsg("SQL Error:"+ buffer.toString());

            // A failed rollback is recorded as a second message, so the error list shows both the
            // original SQL error and the rollback error.
            try {
                connection.rollback();
            } catch (SQLException ex) {

                StackTraceBuffer buf = new StackTraceBuffer();
                buf.storeStackTrace(ex);
                setErrorMsg("rollback Error:"+ buf.toString());
            }

        } finally {

            // Runs on every exit, including the early returns inside the try, so the connection
            // goes back to the mode it had before this call.
            try {
                // Auto commitモードを元に戻す
                connection.setAutoCommit(autoCommitMode);

            } catch (SQLException e) {

                StackTraceBuffer buffer = new StackTraceBuffer();
                buffer.storeStackTrace(e);

                setErrorMsg("auto commit mode restore Error:"
                        + buffer.toString());
            }
        }

        return result;
    }

    /**
     * 引数で指定された種別に応じて一時表管理情報のリストを返す。<BR>
     * <BR>
     * @param   tableType  取得種別
     *          [ 0 : 全件 1 : 利用中のみ 2 : 表種別一覧 ]
     * @return 	一時表管理情報リスト
     */
    public List listTable(int tableType)
    {
        // Copied into a local variable so that an out-of-range request can be changed without
        // altering the parameter.
        int tableKind = tableType;
        List result = null;


        if(null == schema) {
            setErrorMsg("schema is NULL.");
            return result;
        }

        // tableType が範囲を超えている場合は、利用中のみ(1)とする
        if (0 > tableKind || 2 < tableKind) {
            // Any value outside 0 to 2 falls back to the in-use listing, e.g. -1 or 3 both act as
            // 1 and add the M_DATE IS NOT NULL filter.
            tableKind = 1;
        }

        // 管理先のTable名
        String manageTable = schema + "." + MANAGE_TABLE_NAME;

        //SqlEngine格納用Object
        SqlEngine engine = new SqlEngine();
        engine.setConnection(connection);
        engine.setDeadLockCode(-911);

        // This read changes neither auto-commit nor the transaction, so it runs in whatever mode
        // the connection is already in.
        try {
            StringBuffer sql = new StringBuffer();

            // Kind 2 returns only the distinct TABLETYPE values, while kinds 0 and 1 return whole
            // manager rows.
            if (2 == tableKind) {
                sql.append("SELECT DISTINCT TABLETYPE FROM ");
            } else {
                sql.append("SELECT * FROM ");
            }

            sql.append(manageTable);
            // Kind 1 keeps rows whose M_DATE is set, which marks them as allocated; kind 0 adds no
            // WHERE clause and returns every row.
            if (1 == tableKind) {
                sql.append(" WHERE M_DATE IS NOT NULL");
            }


            String[] sql_statement = new String[1];
            sql_statement[0] = sql.toString();

            TableListResultHandler select_handle 
            = new TableListResultHandler();
            engine.execute(sql_statement, select_handle);

            //エラーメッセージをSQLEngineから取得
            setErrorMsgFromSQLWarning(select_handle);

            //----------------------------------------------		
            //取得した管理情報をListに格納して返す		
            //----------------------------------------------		
            List tempTableList = select_handle.getTableList();

            result = tempTableList;

        } catch (SQLException e) {

            // An SQL failure yields null, so callers cannot tell an empty table from a failure
            // except through the error list.
            result = null;

            StackTraceBuffer buffer = new StackTraceBuffer();
            buffer.storeStackTrace(e);

            setErrorMsg("SQL Error:"+ buffer.toString());

        } 

        return result;
    }

    /*********************************************************** 
     * ユーザ情報とアプリケーション情報に基づいてテーブルを開放する。
     * 
     * @param user ユーザ
     * @param appli アプリケーション
     * @param tempTableNameList 指定一時表名リスト（１つ以上）
     * @return 成功/失敗
     *          [ 0 : 成功 1 : 失敗]
     ************************************************************/
    public int freeTable(String user, String appli, List tempTableNameList)
    {
        // Overwritten on every path below, so SUCCESS is returned only when the update count
        // matches and the commit has run.
        int result = SUCCESS;

        if(null == schema) {
            setErrorMsg("schema is NULL.");
            return ERROR;
        }

        // 引数のエラーチェック
        if (! freeTableValidate(user, appli, tempTableNameList)) {
            // freeTableValidate has already recorded which argument was wrong.
            return ERROR;
        }

        // 管理先のTable名
        String manageTable = schema + "." + MANAGE_TABLE_NAME;

        //SqlEngine格納用Object
        SqlEngine engine = new SqlEngine();
        engine.setConnection(connection);
        engine.setDeadLockCode(-911);


        boolean autoCommitMode = true;
        try {
            // Auto commitモードを退避し、OFFへ変更
            autoCommitMode = connection.getAutoCommit();
            connection.setAutoCommit(false);

            //----------------------------------------------
            // 指定されたtable名のうち、指定ユーザ・アプリで
            // 利用中のテーブル数を取得する
            //----------------------------------------------
            // tableNameを条件文に付加
            StringBuffer sql2 = new StringBuffer();
            // Counts only rows that are in use, owned by this exact WORKER and APPLICATION, and
            // named in the list; this count gates the whole release.
            sql2.append("SELECT COUNT(*) FROM ");
            sql2.append(manageTable);
            sql2.append(" WHERE WORKER='");
            sql2.append(escapeLiteral(user));
            sql2.append("' AND ");
            sql2.append("APPLICATION='");
            sql2.append(escapeLiteral(appli));
            sql2.append("' AND ");
            sql2.append("M_DATE IS NOT NULL AND TABLENAME IN (");
            // Same IN-list building as the update below; both lists are built from the same names
            // in the same order.
            for (int ii = 0; ii < tempTableNameList.size(); ii++) {

                if (0 < ii) {
                    sql2.append(",");
                }
                sql2.append("'");
                sql2.append(escapeLiteral((String)tempTableNameList.get(ii)));
                sql2.append("'");
            }
            sql2.append(")");

            String[] sql_statement = new String[1];
            sql_statement[0] = sql2.toString();

            CountResultHandler select_handle 
            = new CountResultHandler();
            engine.execute(sql_statement, select_handle);

            //エラーメッセージをSQLEngineから取得
            setErrorMsgFromSQLWarning(select_handle);

            //テーブル数を取得
            int table_number = select_handle.getCountNumber();



            // All or nothing: for example, if 3 names are given but only 2 are in use by this user
            // and application, the count is 2, no table is emptied and ERROR is returned.
            if (tempTableNameList.size() == table_number) {
                //----------------------------------------------
                // 指定されたユーザ、アプリ名のテーブル数と
                // 指定されたテーブル数が合わない場合は処理しない
                //----------------------------------------------

                //テーブルのデータを消去する
                UpdateResultHandler delete_handle 
                = new UpdateResultHandler();

                StringBuffer workTable = new StringBuffer("DELETE FROM ");
                // Each owned table is emptied with its own DELETE inside the transaction, before
                // its manager row is released.
                for (int i = 0; i < tempTableNameList.size(); i++) {
                    workTable.append((String)tempTableNameList.get(i));
                    sql_statement[0] = workTable.toString();
                    engine.execute(sql_statement, delete_handle);

                    //エラーメッセージをSQLEngineから取得
                    setErrorMsgFromSQLWarning(delete_handle);

                    delete_handle.deleteWarningList();

                    workTable = new StringBuffer("DELETE FROM ");

                }

                // 管理表の開放
                StringBuffer retuValue = new StringBuffer("UPDATE ");
                // This UPDATE matches rows by name only; ownership was already checked by the
                // count query in the same transaction.
                retuValue.append(manageTable);
                retuValue.append(" SET WORKER=NULL,APPLICATION=NULL,M_DATE=NULL ");
                retuValue.append("WHERE TABLENAME IN (");
                for (int ii = 0; ii < tempTableNameList.size(); ii++) {

                    if (0 < ii) {
                        retuValue.append(",");
                    }
                    retuValue.append("'");
                    retuValue.append(escapeLiteral((String)tempTableNameList.get(ii)));
                    retuValue.append("'");
                }
                retuValue.append(")");

                sql_statement[0] = retuValue.toString();

                UpdateResultHandler update = new UpdateResultHandler();

                engine.execute(sql_statement, update);

                //エラーメッセージをSQLEngineから取得
                setErrorMsgFromSQLWarning(update);

                //開放数の取得
                int ret = update.getUpdateCount();

                // Commit happens only when every named row was updated; otherwise the update and
                // the deletions are rolled back together.
                if (ret == tempTableNameList.size()) {
                    //----------------------------------------------
                    // 取得データを更新できれば抽出処理として正常成功
                    //----------------------------------------------
                    result = SUCCESS;

                    connection.commit();

                } else {
                    setErrorMsg("The update number is illegal. update=" 
                            + ret + " number=" 
                            + tempTableNameList.size());
                    connection.rollback();
                    result = ERROR;
                }

            } else {
                setErrorMsg("Specification is illegal. nameNumber=" 
                        + tempTableNameList.size() + " tableNumber=" 
                        + table_number);
                result = ERROR;
            }

        } catch (SQLException e) {

            // Any SQL failure returns ERROR after the rollback is attempted; a rollback failure is
            // added as its own message.
            result = ERROR;

            StackTraceBuffer buffer = new StackTraceBuffer();
            buffer.storeStackTrace(e);

            setErrorMsg("SQL Error:"+ buffer.toString());

            try {
                connection.rollback();
            } catch (SQLException ex) {

                StackTraceBuffer buf = new StackTraceBuffer();
                buf.storeStackTrace(ex);
                setErrorMsg("rollback Error:"+ buf.toString());
            }

        } finally {

            try {
                // Auto commitモードを元に戻す
                connection.setAutoCommit(autoCommitMode);

            } catch (SQLException e) {

                StackTraceBuffer buffer = new StackTraceBuffer();
                buffer.storeStackTrace(e);

                setErrorMsg("auto commit mode restore Error:"
                        + buffer.toString());

            }
        }

        return result;
    }

    /*********************************************************** 
     * freeTableのエラーチェック
     * 
     * @param user ユーザ
     * @param appli アプリケーション
     * @param tempTableNameList 指定一時表名リスト（１つ以上）
     * @return 正常/エラー
     *          [ true : 正常 false : エラー ]
     ************************************************************/
    private boolean freeTableValidate(String user, 
                                      String appli, List tempTableNameList)
    {
        // Checks run in a fixed order and only the first problem is recorded; empty strings pass,
        // and only null values or an empty name list fail.
        boolean result = false;

        if (null == user) {

            setErrorMsg("user is NULL.");

        } else if (null == appli) {

            setErrorMsg("application is NULL.");

        } else if (null != tempTableNameList 
                && 1 <= tempTableNameList.size()) {

            result = true;

        } else {

            setErrorMsg("table name is NULL.");
        }

        return result;
    }

    /*********************************************************** 
     * ユーザ情報とアプリケーション情報に基づいてテーブルを獲得する。
     * 
     * @param user ユーザ
     * @param appli アプリケーション
     * @param tableKind 表種別
     * @param tableNumber 必要な表数
     * @return 獲得したテーブル名のリスト
     *          取得したテーブル名のリスト null : 取得失敗
     ************************************************************/
    public List allocTable(String user, String appli, int tableKind, 
                           int tableNumber)
    {
        List result = null;

        if(null == schema) {
            setErrorMsg("schema is NULL.");
            return result;
        }

        // パラメータのチェック
        if (! allocTableValidate(user, appli, tableKind, tableNumber)) {
            // allocTableValidate has already recorded why the parameters were rejected.
            return result;
        }

        // 管理先のTable名
        String manageTable = schema + "." + MANAGE_TABLE_NAME;

        //SqlEngine格納用Object
        SqlEngine engine = new SqlEngine();
        engine.setConnection(connection);
        engine.setDeadLockCode(-911);


        boolean autoCommitMode = true;
        try {

            // Auto commitモードを退避し、OFFへ変更
            autoCommitMode = connection.getAutoCommit();
            // Auto-commit must be off so that the table lock taken next stays held until this
            // method commits or rolls back.
            connection.setAutoCommit(false);

            //----------------------------------------------
            // テーブルをlockします
            //----------------------------------------------
            String sql = "LOCK TABLE " + manageTable + " IN EXCLUSIVE MODE";

            String[] sql_statement = new String[1];
            sql_statement[0] = sql;

            UpdateResultHandler lock_handle = new UpdateResultHandler();
            // The exclusive lock on the manager table keeps a second allocator from picking the
            // same free rows between the SELECT and the UPDATE below; it is released only by the
            // commit or rollback.
            engine.execute(sql_statement, lock_handle);

            //エラーメッセージをSQLEngineから取得
            setErrorMsgFromSQLWarning(lock_handle);

            //----------------------------------------------
            //指定されたタイプでユーザ名、アプリ名に
            //なっていないテーブル情報を取得する。
            //----------------------------------------------
            StringBuffer sql2 = new StringBuffer();
            // Picks at most tableNumber free rows of the requested type, e.g. kind 1000 and number
            // 5 give WHERE TABLETYPE=1000 AND M_DATE IS NULL LIMIT 5.
            sql2.append("SELECT TABLENAME FROM ");
            sql2.append(manageTable);
            sql2.append(" WHERE TABLETYPE=");
            sql2.append(tableKind);
            sql2.append(" AND M_DATE IS NULL LIMIT ");
            sql2.append(tableNumber);

            sql_statement[0] = sql2.toString();

            TableNameResultHandler select_handle 
            = new TableNameResultHandler();
            engine.execute(sql_statement, select_handle);

            //エラーメッセージをSQLEngineから取得
            setErrorMsgFromSQLWarning(select_handle);

            //テーブル名データの取得
            List tableNameList = select_handle.getTableNameList();

            // 要求されたテーブル数に満たなければ処理を中断する
            if (tableNameList.size() < tableNumber) {
                // 表数が足りない場合
                setErrorMsg("The number of tables is insufficient.");

                // Too few free tables: nothing has been changed, so the commit here only releases
                // the lock, e.g. 3 rows found for a request of 5 returns null.
                result = null;

                // コミットによりlockを解除
                connection.commit();

            } else {
                //----------------------------------------------
                //指定されたテーブルのユーザ情報
                //アプリケーション情報を更新する
                //----------------------------------------------
                StringBuffer retuValue = new StringBuffer("UPDATE ");
                retuValue.append(manageTable);
                // Setting M_DATE to the current timestamp marks the rows as in use, which is the
                // condition that listTable kind 1, freeTable and the next allocTable's SELECT all
                // test.
                retuValue.append(" SET WORKER='");
                retuValue.append(escapeLiteral(user));
                retuValue.append("',APPLICATION='");
                retuValue.append(escapeLiteral(appli));
                retuValue.append("',M_DATE=CURRENT_TIMESTAMP(4) WHERE TABLENAME IN (");
                // The IN list is built from the names just selected, so the update touches only
                // rows that are still locked and free.
                for (int ii = 0; ii < tableNameList.size(); ii++) {

                    if (0 < ii) {
                        retuValue.append(",");
                    }
                    retuValue.append("'");
                    retuValue.append(escapeLiteral((String)tableNameList.get(ii)));
                    retuValue.append("'");
                }
                retuValue.append(")");
                sql_statement[0] = retuValue.toString();

                UpdateResultHandler update = new UpdateResultHandler();

                engine.execute(sql_statement, update);

                //エラーメッセージをSQLEngineから取得
                setErrorMsgFromSQLWarning(update);

                //更新件数を取得する
                int ret = update.getUpdateCount();

                //----------------------------------------------
                // 取得データを更新してない場合は処理中断
                //----------------------------------------------
                if (ret == tableNumber) {

                    // 取得したテーブルのデータを消す
                    UpdateResultHandler delete_handle
                    = new UpdateResultHandler();

                    // The picked tables are emptied after their rows are claimed and before the
                    // commit, so the caller receives empty tables, and a failure here rolls back
                    // the claim too.
                    StringBuffer workTable = new StringBuffer("DELETE FROM ");
                    for (int i = 0; i < tableNameList.size(); i++) {
                        workTable.append((String)tableNameList.get(i));
                        sql_statement[0] = workTable.toString();
                        engine.execute(sql_statement, delete_handle);

                        //エラーメッセージをSQLEngineから取得	
                        setErrorMsgFromSQLWarning(delete_handle);

                        delete_handle.deleteWarningList();

                        workTable = new StringBuffer("DELETE FROM ");
                    }

                    // 処理結果はテーブル名リストで返す			
                    result = tableNameList;

                    // The commit makes the allocation visible and releases the exclusive lock.
                    connection.commit();

                } else {
                    //----------------------------------------------
                    // 取得件数不足
                    //----------------------------------------------
                    setErrorMsg("The update number is illegal. update=" 
                            + ret + " number=" 
                            + tableNumber);
                    // Rolling back undoes the claim and releases the lock, so no row stays marked
                    // for a request that failed.
                    connection.rollback();

                    result = null;
                }
            }


        } catch (SQLException e) {

            // An SQL failure anywhere, including while taking the lock, returns null after the
            // rollback is attempted.
            result = null;

            StackTraceBuffer buffer = new StackTraceBuffer();
            buffer.storeStackTrace(e);

            setErrorMsg("SQL Error:"+ buffer.toString());
            try {
                connection.rollback();
            } catch (SQLException ex) {

                StackTraceBuffer buf = new StackTraceBuffer();
                buf.storeStackTrace(ex);
                setErrorMsg("rollback Error:"+ buf.toString());
            }

        } finally {

            try {
                // Auto commitモードを元に戻す
                connection.setAutoCommit(autoCommitMode);
            } catch (SQLException e) {

                StackTraceBuffer buffer = new StackTraceBuffer();
                buffer.storeStackTrace(e);

                setErrorMsg("auto commit mode restore Error:"
                        + buffer.toString());

            }
        }

        return result;
    }

    /*********************************************************** 
     * allocTableのパラメータチェック
     * 
     * @param user ユーザ
     * @param appli アプリケーション
     * @param tableKind 表種別
     * @param tableNumber 必要な表数
     * @return 正常/エラー
     *          [ true : 正常 false : エラー ]
     ************************************************************/
    private boolean allocTableValidate(String user, String appli, 
                                       int tableKind, int tableNumber)
    {
        // Checks run in order and stop at the first problem; a tableKind of 0 or more is accepted,
        // so codes such as ACID (1000) pass, while a tableNumber below 1 is rejected.
        boolean result = false;

        if (null == user) {
            setErrorMsg("user is NULL.");

        } else if (null == appli) {
            setErrorMsg("application is NULL.");

        } else if (0 > tableKind) {
            setErrorMsg("type is invalid.");

        } else if (1 > tableNumber) {
            setErrorMsg("number is invalid.");

        } else {
            result = true;
        }

        return result;
    }


}
