/*
 * Reads a file of mail IDs, one decimal number per line, and in one transaction marks each
 * matching dj_mail row with status sent and the current send time. exec collects the positive IDs,
 * opens a connection only if there is at least one, turns autocommit off and calls updateById,
 * then commits, or rolls back on an SQL error or a bad update count. updateById locks each row
 * with select for update before adding its update to a batch, then checks each batch count. Every
 * failure is printed to stderr and gives return code 8.
 */
package ddbj.djmail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * ML_IDを記載したファイルを読み込み、dj_mailのml_statusをsentに変更する。
 */
public class UpdateStatusToSent extends DjMailApp {
    /**
     * The %AUTH_ID_META placeholder is replaced by replaceAuthIdMeta before the statement is
     * prepared; for update holds the row lock until commit or rollback, so a row found here is
     * still there when the batch runs.
     */
    final protected String SQL_GET =
    "select ml_id from %AUTH_ID_META.dj_mail where ml_id = ? for update";

    /**
     * current_timestamp(4) stores the send time with four fractional-second digits.
     */
    final protected String SQL_UPD =
    "update %AUTH_ID_META.dj_mail set ml_status = ?, ml_send = current_timestamp(4) where ml_id = ? ";

    /**
     * コンストラクタ。
     * 各種parameterを親に引き渡す。
     */
    public UpdateStatusToSent(String host, String user, String password, int port, String database, String idRange) {
        super(host, user, password, port, database, idRange);
    }

    /**
     * 実行
     * dj_mailのml_statusをsentに更新する。
     *
     * ML_IDをファイルから一行ずつ取得し、
     * dj_mailを参照して存在チェックをして、
     * DB更新を行う。
     * @param なし
     * @return int リターンコード（正常時0、異常時8）
     */
    @Override
    public int exec() {
        Connection con = null;
        int rc = 0;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(new File(file)));
            String line = null;
            List<Long> mlIdList = new ArrayList<Long>();

            // Blank lines are skipped, so trailing empty lines in the file do no harm.
            while ((line = br.readLine()) != null) {
                if (!line.isEmpty()) {
                    // A line that is not a plain decimal number throws NumberFormatException,
                    // which is caught below and gives return code 8.
                    long mlIdL = new Long(line).longValue();
                    // Zero and negative IDs are dropped without a message, so a file holding only
                    // "0" opens no connection and returns 0.
                    if (mlIdL > 0) mlIdList.add(mlIdL);
                }
            }

            // With an empty list nothing touches the database and rc stays 0.
            if (mlIdList.size() > 0) {
                // 更新対象のml_idが一件以上ある場合ののみ、Connectionを取得しDB更新を実行する。
                con = this.getConnection();

                // If getConnection gives null, no update is made and rc stays 0.
                if (con != null) {
                    // Autocommit off makes the whole list commit or roll back together.
                    con.setAutoCommit(false);
                    try {
                        this.updateById(con, mlIdList, "sent");
                        con.commit();

                    } catch (SQLException se) {
                        // Rollback discards any batched updates and releases the row locks;
                        // rethrowing lets the outer catch set rc 8.
                        con.rollback();
                        throw se;
                    } catch (InvalidUpdateCountException e) {
                        con.rollback();
                        throw e;
                    }
                }
            }

        } catch (FileNotFoundException e) {
            System.err.println(e.getMessage());
            rc = 8;
        } catch (IOException e) {
            System.err.println(e.getMessage());
            rc = 8;
        } catch (SQLException e) {
            // SQL errors print a full stack trace; the other failures print only the message.
            e.printStackTrace();
            rc = 8;
        } catch (InvalidUpdateCountException e) {
            System.err.println(e.getMessage());
            rc = 8;
        } catch (ClassNotFoundException e) {
            System.err.println(e.getMessage());
            rc = 8;
        } catch (NumberFormatException e) {
            System.err.println(e.getMessage());
            rc = 8;
        } finally {
            // The connection is closed before the reader; errors while closing are ignored so they
            // cannot change rc.
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return rc;
    }

    /**
     * ml_statusの値を指定のstatusに更新する。
     *<pre>
     * ML_IDリストの各レコードのstatusを更新する。
     * <ol type="A">
     * <li>ML_IDを検索条件として、dj_mailを参照する（update対象のレコードロック）。select ... for update</li>
     * <li>status更新のためのupdate文を1件ずつaddBatch()する。</li>
     * <li>executeBatch()で実行し、各更新件数が1件であることを確認する。</li>
     * </ol></pre>
     * @param con Connection
     * @param mlIDList 更新対象ML_IDのリスト
     * @param status 更新後のstatus
     * @return void
     * @exception SQLException
     * SQL例外を外に投げる。呼び出し元でロジック／リソース処理を行う。
     * @exception InvalidUpdateCountException
     * ML_IDが存在しない場合、または更新件数が1件でない場合。
     */
    public void updateById(Connection con, List<Long> mlIDList, String status)
        throws SQLException, InvalidUpdateCountException {
        PreparedStatement psGet = null;
        PreparedStatement psUpdate = null;
        ResultSet rs = null;

        try {
            psGet = con.prepareStatement(this.replaceAuthIdMeta(this.SQL_GET));
            psUpdate = con.prepareStatement(this.replaceAuthIdMeta(this.SQL_UPD));
            // A missing ID throws before executeBatch, so no update in the list runs and the
            // caller rolls back.
            for (Long mlId : mlIDList) {
                psGet.setLong(1, mlId);
                rs = psGet.executeQuery();
                if (rs.next()) {
                    psUpdate.setString(1, status);
                    psUpdate.setLong(2, mlId);
                    psUpdate.addBatch();
                    // Each result set is closed once its row is checked; the finally block closes
                    // the last one if a throw leaves it open.
                    rs.close();
                } else {
                    throw new InvalidUpdateCountException("ml_id : " + mlId + " is not found in dj_mail table");
                }
            }
            // The batch holds one update per ID, in list order, so index i is the zero-based
            // position in mlIDList.
            int[] rcInt = psUpdate.executeBatch();

            for (int i = 0; i < rcInt.length; i++) {
                // For example, a count of 0 for the third ID gives "Invalid update sqlresult count
                // : 0 for 2 th sql"; a driver returning Statement.SUCCESS_NO_INFO (-2) also fails
                // this test.
                if (rcInt[i] != 1) {
                    throw new InvalidUpdateCountException("Invalid update sqlresult count : " + rcInt[i] + " for " + i
                        + " th sql");
                }
            }

        } finally {
            if (rs != null) {
                rs.close();
            }
            if (psGet != null) {
                psGet.close();
            }
            if (psUpdate != null) {
                psUpdate.close();
            }
        }
    }
}
