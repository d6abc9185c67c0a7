/*
 * Releases ac_id check_in rows, either for a given list of ac_ids or for every row the worker
 * holds. Both process overloads run in one transaction with auto-commit off. They delete only rows
 * whose worker equals the worker field and whose application is the fixed name, then commit, or
 * roll back and rethrow on failure. The id-based overload is reached through the inherited
 * execByAccession and runs checkCheckIn first. The worker-based one is reached through
 * execByWorker, which maps exceptions to statuses in the same way.
 */
package dalbelio.util.charge;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JOptionPane;

import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * *******************************************************************
 * <p>
 * <p>
 * ID 一括ディスチャージ制御部品クラス
 * <p>
 * *******************************************************************
 */
public class DisChargeEngine extends ChargeBase {
    /**
     * *******************************************************************
     * <p>
     * 変数定義
     * <p>
     * *******************************************************************
     */
    private static final String APPLICATION = "DalbeLio";

    /**
     * A row is deleted only if its id, worker and application all match, so rows held by other
     * workers or other applications stay in place.
     */
    protected final String DELETECHECKINSQL =
            "delete from %AUTH_ID_META.check_in " +
                    "where id_name = 'ac_id' and " +
                    "id = ? and worker = ? and application = '" + APPLICATION + "'";

    /**
     * Parameter indexes of the per-id delete statement.
     */
    private static final int DELACIDPOS = 1;
    private static final int DELWORKERPOS = 2;

    /**
     * Removes all ac_id rows of one worker for this application in a single statement, with no id
     * condition.
     */
    protected final String DELETEBYWORKERSQL =
            "delete from %AUTH_ID_META.check_in " +
                    "where id_name = 'ac_id' and " +
                    "worker = ? and application = '" + APPLICATION + "'";

    private int count;

    /**
     * *******************************************************************
     * <p>
     * コンストラクタ
     * <p>
     * *******************************************************************
     */
    public DisChargeEngine() {
    }

    /**
     * *******************************************************************
     * <p>
     * データベース処理
     *
     * @param con DatabaseConnectionオブジェクト
     * @throws SQLException
     * @throws IOException
     * @throws Exception    *******************************************************************
     */
    protected void process(Connection con, long[] acIds)
            throws SQLException, IOException, Exception {

        // Saved so that the finally block can return the connection to the caller's mode.
        boolean oldAutoCommit = con.getAutoCommit();
        con.setAutoCommit(false);
        // checkCheckIn runs on the grouped ranges before any delete. An exception from it rolls
        // back a transaction that has not changed anything yet.
        try {
            // check_inテーブルの状態を確認する
            checkCheckIn(con, makeConsoliIdList(acIds));

            int batchCount = 0;
            PreparedStatement ps =
                    con.prepareStatement(replaceAuthIdMeta(DELETECHECKINSQL));

            // Same batching as charging: one delete is queued per id, and the queue is sent every
            // SQL_LIMIT entries and once more for any remainder.
            for (int i = 0; i < acIds.length; ++i) {
                ps.setLong(DELACIDPOS, acIds[i]);
                ps.setString(DELWORKERPOS, worker);
                ps.addBatch();

                ++batchCount;
                if (batchCount >= SQL_LIMIT) {
                    ThrowMessageWithTime("prepare batch end");
                    executeBatch(ps);
                    ThrowMessageWithTime("execute batch end");
                    batchCount = 0;
                    ps.clearBatch();
                }
            }

            if (batchCount > 0) {
                ThrowMessageWithTime("prepare batch end");
                executeBatch(ps);
                ThrowMessageWithTime("execute batch end");
            }
            ps.close();

            // All batched deletes become visible together at this commit.
            con.commit();

        } catch (Exception ex) {
            // Undoes every batch already executed before the exception reaches execByAccession.
            con.rollback();
            throw ex;
        } finally {
            con.setAutoCommit(oldAutoCommit);
        }

        // Reached only after a successful commit, because the catch rethrows. The reported number
        // is acIds.length, the count of ids submitted.
        ThrowMessageWithTime("discharge end");
        ThrowMessage(acIds.length + " entries discharged.");
    }

    /**
     * *******************************************************************
     * <p>
     * データベース処理
     *
     * @param con DatabaseConnectionオブジェクト
     * @throws SQLException
     * @throws IOException
     * @throws Exception    *******************************************************************
     */
    protected void process(Connection con)
            throws SQLException, IOException, Exception {

        boolean oldAutoCommit = con.getAutoCommit();
        con.setAutoCommit(false);
        try {
            PreparedStatement ps =
                    con.prepareStatement(replaceAuthIdMeta(DELETEBYWORKERSQL));
            // Only the worker is bound, because the application name is fixed in the SQL text.
            ps.setString(1, worker);

            ThrowMessageWithTime("prepare batch end");
            // executeUpdate returns the number of deleted rows, which the dialog below reports.
            int updateCount = ps.executeUpdate();
            ThrowMessageWithTime("execute batch end");
            ps.close();

            // The commit comes before the dialog, so the deletion is final before the user is told
            // about it.
            con.commit();
            ThrowMessageWithTime("discharge end");

            // The dialog appears only when at least one row was removed. With no rows nothing is
            // shown, and the status stays 0.
            if (updateCount > 0) {
                // showMessageDialog is modal, so process does not return until the user dismisses
                // it. The null parent means the dialog has no owner window.
                JOptionPane.showMessageDialog(null, "Charged " + updateCount +
                        " entries have discharged.", "Message Dialog",
                        JOptionPane.PLAIN_MESSAGE);
            }
        } catch (Exception ex) {
            con.rollback();
            throw ex;
        } finally {
            con.setAutoCommit(oldAutoCommit);
        }
    }


    /**
     * *******************************************************************
     * <p>
     * 作業者から処理を行う
     *
     * @param con       DatabaseConnectionオブジェクト
     * @return status
     *         *******************************************************************
     */
    public int execByWorker(Connection con) {
        int status = 0;

        try {
            // Uses the worker-based overload, so no target list is read and the worker field alone
            // selects the rows.
            process(con);
        } catch (SQLException se) {
            ThrowError(se.getMessage(), 3);
            status = 3;
        } catch (SetupException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 4);
            status = 4;
        } catch (NoTargetEntryException ne) {
            ThrowError(ne.getMessage(), 5);
            status = 5;
        } catch (InvalidAccessionException ie) {
            ThrowError(ie.getMessage(), 6);
            status = 6;
        } catch (NoTargetRecordException ne) {
            ThrowError(ne.getMessage(), 7);
            // NoTargetRecordException is reported with code 7 but yields status 5, as in
            // execByAccession.
            status = 5;
        } catch (SystemException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 8);
            status = 8;
        } catch (DBdataInconsistencyException de) {
            ThrowError(de.getMessage() + "\nPlease call developer", 9);
            status = 9;
        } catch (DuplicateTargetException te) {
            ThrowError(te.getMessage(), 10);
            status = 5;
        } catch (AlreadyCheckInException ce) {
            ThrowError(ce.getMessage(), 11);
            status = 11;
        } catch (Exception ex) {
            ThrowError("Unexpected error was occured.\nPlease call developer", 15);
            status = 15;
        }

        // 0 when the delete and commit finished without throwing.
        return status;
    }
}
// End of DisChargeEngine.java
