/*
 * Writes and reads one text column of a row picked by a conditions map, by filling SQL templates
 * through the controller's ISQLMaker and running them on IJdbcController. The instance is also the
 * result handler passed to the controller: processSQLResult sends each statement's outcome to
 * processResultSet or processUpdateCount, which store it in lastReadBytes or lastUpdateCount for
 * write and read to inspect afterwards. The templates and the replace marker must be set before
 * write or read is called. A write runs in its own transaction and is committed only when exactly
 * one row was updated.
 */
package tsunami.dblib.util;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.ISQLResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tsunami.dblib.IJdbcController;
import tsunami.util.ISQLMaker;
import tsunami.util.base.AppBase;

/**
 * PostgreSQLのTextアクセスクラス.
 */
public class PostgreSQLText extends AppBase implements IText, ISQLResultHandler {

    private IJdbcController    jdbc;
    private String             writeSQLTemplate; // accessesorizing SQL template
    private String             readSQLTemplate; // accessesorizing SQL template
    private String             replaceMarker;
    /**
     * Bytes of the first column of the first row of the latest result set; null when there was no
     * row or the column was SQL NULL.
     */
    private byte[]             lastReadBytes;
    /**
     * Update count of the latest non-query statement; write commits only when it is exactly 1.
     */
    private int                lastUpdateCount;

    /**
     * Constructor.
     *
     * @param jdbc
     *            IJdbcController
     */
    public PostgreSQLText(IJdbcController jdbc) {
        // initialize fields
        this.jdbc     = jdbc;

        // The default marker is "binary"; PostgreSQLLongText changes it to "text" right after
        // construction.
        this.replaceMarker = IText.REPLACE_MARKER;
        reset();
    }

    /**
     * Setter for WriteSQLTemplate.
     *
     * @param sqlTemplate
     */
    public void setWriteTemplate(String sqlTemplate) {
        this.writeSQLTemplate = sqlTemplate;
    }

    /**
     * Setter for ReplaceMarker.
     *
     * @param marker
     */
    public void setReplaceMarker(String marker) {
        this.replaceMarker = marker;
    }

    /**
     * Setter for readSQLTemplate.
     *
     * @param sqlTemplate
     */
    public void setReadTemplate(String sqlTemplate) {
        this.readSQLTemplate = sqlTemplate;
    }

    /**
     * 条件に合致する Textカラムを更新する. <br>
     * SQLテンプレートに設定されている SQL中の "%text" が置換対象。<br>
     *
     * @param conditions
     *            SQL用where句内容
     * @param value
     *            書き込みつもりのStrings
     * @return 実行結果
     */
    public boolean write(Map conditions, String value) {

        // return value
        boolean answer = true;

        //空の条件ではtextデータは更新できないようにする
        if (conditions.size() == 0)
            throw new IllegalArgumentException("empty condtions.");

        // obtain SQLMaker
        ISQLMaker sqlMaker = this.jdbc.getSQLMaker();

        // Each key is cast to String, so a map with a non-String key throws ClassCastException
        // while the SQL is being built.
        Iterator itr = conditions.keySet().iterator();
        // make SQL
        // add template for all condition
        sqlMaker.setTemplateSQL(this.writeSQLTemplate);
        while (itr.hasNext()) {
            String key = (String) itr.next();
            sqlMaker.qualify(key, conditions.get(key));
        }

        // データがnullでない場合
        if (value != null) {
            // replace marker
            sqlMaker.equipName(this.replaceMarker, "?");

            String sql = sqlMaker.getSQL();
            if (sqlMaker.getStatus()) {
                // check status
                if (this.jdbc.getStatus()) {

                    // execute
                    String data = value;

                    List colDataList = new ArrayList();

                    colDataList.add(Arrays.asList(new Object[] { data }));

                    // execute
                    // rollback if data doesn't exist.
                    this.jdbc.beginTransaction();

                    // colDataList holds one parameter row with one value, which is bound to the
                    // single "?" that replaced the marker; the handler callbacks set
                    // lastUpdateCount during this call.
                    this.jdbc.execPreparedSQL(sql, colDataList, this);

                    answer = this.jdbc.getStatus();

                    // if success, commit
                    if (answer && this.lastUpdateCount == 1) {
                        // Commit needs both controller success and exactly one changed row;
                        // conditions matching 0 or 2 rows roll back and return false, so a write
                        // never changes several rows.
                        this.jdbc.commitTransaction();
                    } else // else roll back
                    {
                        answer = false;
                        this.jdbc.rollbackTransaction();
                    }

                } else {
                    answer = false;
                }
            } else {
                answer = false;
            }
        } else {
            // replace marker
            sqlMaker.equipName(this.replaceMarker, "NULL");

            // For a null value the marker becomes the literal NULL, so nothing is bound and the
            // plain execSQL path runs instead of the prepared one.
            String[] sqls = new String[] { sqlMaker.getSQL() };

            // execute mode
            if (sqlMaker.getStatus() && this.jdbc.getStatus()) {

                // execute
                this.jdbc.beginTransaction();
                this.jdbc.execSQL(new BasicSQLIterater(sqls), this);

                answer = this.jdbc.getStatus();

                // if success, commit
                if (answer && this.lastUpdateCount == 1) {
                    this.jdbc.commitTransaction();
                } else // else roll back
                {
                    answer = false;
                    this.jdbc.rollbackTransaction();
                }
            } else {
                answer = false;
            }
        }

        // return value
        return (answer);
    }

    /**
     * Textデータを取得する. <br>
     * SQLテンプレートに設定されているSQL文のうちの最初の SELECT ステートメントしか処理されない
     *
     * @param conditions
     *            TEXTデータを取得したい範囲の指定
     * @return 取り出したTextデータ列
     */
    public byte[] read(Map conditions) {

        // initialize variables
        String sql = null;
        // Stays null when building the SQL fails or the controller status is false, so a failure
        // looks the same to callers as a missing row or a NULL column.
        byte[] answer = null;

        // check arguments
        if (conditions == null) {
            throw new NullPointerException("conditions = " + conditions);
        }

        //空の条件ではtextデータは取得できないようにする
        if (conditions.size() == 0)
            throw new IllegalArgumentException("empty condtions.");

        // obtain SQLMaker
        ISQLMaker sqlMaker = this.jdbc.getSQLMaker();

        Iterator itr = conditions.keySet().iterator();
        // make SQL
        // add template for all condition
        sqlMaker.setTemplateSQL(this.readSQLTemplate);
        while (itr.hasNext()) {
            String key = (String) itr.next();
            sqlMaker.qualify(key, conditions.get(key));
        }

        // get SQL
        sql = sqlMaker.getSQL();

        // check sql operation
        if (sqlMaker.getStatus()) {

            // check status
            if (this.jdbc.getStatus()) {

                // execute
                this.jdbc.execSQL(new BasicSQLIterater(new String[] { sql }), this);

                // set answer
                if (this.jdbc.getStatus()) {
                    // Filled by processResultSet during execSQL above; only the last statement's
                    // result is kept.
                    answer = this.lastReadBytes;
                }
            }
        }

        // return value
        return (answer);
    }

    public void processResultSet(ResultSet rset, int queryNumber) throws SQLException {

        // Clearing both fields first means a query leaves lastUpdateCount at 0 and an update
        // leaves lastReadBytes null, so no stale value from an earlier statement survives.
        reset();

        // Only the first row is read; any further rows are ignored.
        if (rset.next()) {
            this.lastReadBytes = rset.getBytes(1);

            if (rset.wasNull()) {
                this.lastReadBytes = null;
            }
        } else {
            this.lastReadBytes = null;
        }
    }

    public void processUpdateCount(int uCount, int queryNumber) throws SQLException {

        reset();

        this.lastUpdateCount = uCount;
    }

    /**
     * Called by the controller for each executed statement, and chooses the result-set or
     * update-count path by isResultSet.
     */
    public void processSQLResult(Statement stmt, boolean isResultSet, int queryNumber) throws SQLException {
        if (isResultSet) {
            ResultSet resultSet = stmt.getResultSet();
            // check status
            SQLWarning warning = resultSet.getWarnings();
            // Warnings are passed to the controller before the rows are read.
            this.jdbc.catchSQLWarning(warning);

            this.processResultSet(resultSet, queryNumber);
            // The result set is closed here, after its bytes have been copied into lastReadBytes.
            resultSet.close();
        } else {
            this.processUpdateCount(stmt.getUpdateCount(), queryNumber);
        }
    }

    /**
     * Method of parameter reset.
     */
    public void reset() {
        // Called by the constructor and at the start of both callbacks.
        this.lastReadBytes = null;
        this.lastUpdateCount = 0;
    }

}
