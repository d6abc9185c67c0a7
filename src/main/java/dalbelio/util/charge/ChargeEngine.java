/*
 * Checks out a set of ac_ids by inserting one check_in row per id, tagged with the worker and a
 * fixed application name. process runs everything in one transaction. It takes an exclusive lock
 * on check_in, lets checkCheckIn refuse the whole request if any target range already has a
 * check_in row, then inserts the rows in batches and commits. Any failure rolls back all inserts
 * and is rethrown to execByAccession, which maps it to a status.
 */
package dalbelio.util.charge;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.err.AlreadyCheckInException;

/**
 * *******************************************************************
 * <p>
 * <p>
 * ID 一括チャージ制御部品クラス
 * <p>
 * *******************************************************************
 */
public class ChargeEngine extends ChargeBase {
    /**
     * *******************************************************************
     * <p>
     * 変数定義
     * <p>
     * *******************************************************************
     */
    private static final String APPLICATION = "DalbeLio";

    /**
     * The application name is part of the SQL text, so only the ac_id and worker are bound. The
     * timestamp comes from the database, with fractional precision 4.
     */
    protected final String INSERTCHECKINSQL =
            "insert into %AUTH_ID_META.check_in (id_name, id, worker, m_date, application) " +
                    "values ('ac_id', ?, ?, current_timestamp(4), '" + APPLICATION + "')";

    /**
     * Parameter indexes of the insert statement, used for every queued row.
     */
    private static final int ACIDPOS = 1;
    private static final int WORKERPOS = 2;


    /**
     * *******************************************************************
     * <p>
     * コンストラクタ
     * <p>
     * *******************************************************************
     */
    public ChargeEngine() {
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

        // Saved so that the finally block returns the connection to the caller's mode.
        boolean oldAutoCommit = con.getAutoCommit();
        con.setAutoCommit(false);
        try {
            // The lock is taken before the check, so while it is held no other session can change
            // check_in between the check and the inserts.
            con.createStatement().execute(replaceAuthIdMeta(LOCKTABLESQL));

            // 1. 対象が登録可能かcheck_inテーブルを検索する
            // 2. 入力IDがcheck_inに存在しないか確認する
            checkCheckIn(con, makeConsoliIdList(acIds));

            int batchCount = 0;
            PreparedStatement ps = con.prepareStatement(
                    replaceAuthIdMeta(INSERTCHECKINSQL));

            // One insert per ac_id is queued. When batchCount reaches SQL_LIMIT, the queue is sent
            // and cleared. With 250 ids and a limit of 100, two full batches run inside the loop
            // and the remaining 50 run after it.
            for (int i = 0; i < acIds.length; ++i) {
                ps.setLong(ACIDPOS, acIds[i]);
                ps.setString(WORKERPOS, worker);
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

            // Sends the last partial batch. It is skipped when the id count is an exact multiple
            // of SQL_LIMIT, because the loop has already sent everything.
            if (batchCount > 0) {
                ThrowMessageWithTime("prepare batch end");
                executeBatch(ps);
                ThrowMessageWithTime("execute batch end");
            }
            ps.close();

            // The commit makes all inserted rows visible together and ends the transaction that
            // holds the lock.
            con.commit();

            ThrowMessageWithTime("charge end");
            ThrowMessage(acIds.length + " entries charged.");
        } catch (Exception ex) {
            // Rollback undoes every batch already executed in this transaction before the
            // exception is rethrown.
            con.rollback();
            throw ex;
        } finally {
            con.setAutoCommit(oldAutoCommit);
        }
    }


    /**
     * *******************************************************************
     * <p>
     * 1. 対象が登録可能かcheck_inテーブルを検索する
     * 2. 入力IDがcheck_inに存在しないか確認する
     * <p>
     * *******************************************************************
     *
     * @param con             DatabaseConnectionオブジェクト
     * @param consoliAcIdList 連続ac_idリスト
     * @throws SQLException
     * @throws AlreadyCheckInException
     */
    protected void checkCheckIn(Connection con, List consoliAcIdList)
            throws SQLException, AlreadyCheckInException {

        // One prepared query is reused for every range; only the two bounds change.
        PreparedStatement ps = con.prepareStatement(
                replaceAuthIdMeta(CHECKCHECKINSQL));

        for (int i = 0; i < consoliAcIdList.size(); ++i) {
            List consoliAcIds = (List) consoliAcIdList.get(i);
            long beginAcId = 0, endAcId = 0;
            // A one-element group is a single id. Otherwise elements 0 and 1 are the inclusive
            // range bounds.
            if (consoliAcIds.size() == 1) {
                beginAcId = ((Long) consoliAcIds.get(0)).longValue();
                endAcId = beginAcId;
            } else {
                beginAcId = ((Long) consoliAcIds.get(0)).longValue();
                endAcId = ((Long) consoliAcIds.get(1)).longValue();
            }

            ps.setLong(1, beginAcId);
            ps.setLong(2, endAcId);

            ResultSet rs = ps.executeQuery();

            // The worker of the found row is compared with the database login name, not with the
            // worker field, to choose between the two messages.
            String dbUser = con.getMetaData().getUserName();
            // Only the first matching row of a range is read, because one row is enough to refuse
            // the whole request.
            if (rs.next()) {
                long foundAcId = rs.getLong(1);
                String foundWorker = rs.getString(2).trim();
                String foundApplication = rs.getString(3).trim();
                // When the login matches, the message names the application that holds the row.
                // Otherwise it names the other worker. Both messages include the accession from
                // getAccession.
                if (dbUser.equals(foundWorker)) {
                    //  同じユーザの同じアクセッションの排他制御フラグ、作業者二重チェックイン
                    String accession = getAccession(con, foundAcId);
                    rs.close();
                    ps.close();
                    throw new AlreadyCheckInException("You have already checked in by [" +
                            foundApplication + "] : " + accession);
                } else {
                    //  不同ユーザの同じアクセッションの排他制御フラグ、別作業者ロックエラー
                    String accession = getAccession(con, foundAcId);
                    rs.close();
                    ps.close();
                    throw new AlreadyCheckInException("[" + accession + "]" + " is already checked in by " + "\"" + foundWorker + "\"");
                }
            }
            // Closed before the next range reuses the prepared statement.
            rs.close();
        }
        ps.close();
    }


}
// End of ChargeEngine.java
