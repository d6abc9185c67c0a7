/*
 * Sets one caution note on the manager rows of a target list, and checks whether those rows
 * already share a single note. Both process and checkSameCautionNote turn the targets into a
 * sorted ac_id array with makeSortedAcIdList and group it with makeConsoliIdList. Each group is
 * then used as one inclusive range, given by its first and last ac_id. process writes the value
 * from getCautionNote in one transaction under a table lock, while checkSameCautionNote only
 * reads. Every statement goes through replaceAuthIdMeta before it is prepared.
 */
package dalbelio.util.cautionnote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NotSameCautionNoteException;
import dalbelio.util.err.SystemException;

/**
 * *******************************************************************
 * <p>
 * <p>
 * ID 更新制御部品クラス
 * <p>
 * *******************************************************************
 */
public class UpdateCautionNote extends UpdateCautionNoteBase {
    /**
     * *******************************************************************
     * <p>
     * 変数定義
     * <p>
     * *******************************************************************
     */
    private final String COUNT_SAME_CAUTION_NOTE_SQL = "select count(m.caution_note), m.caution_note from %AUTH_ID_META.manager m " +
            "where m.ac_id between ? and ? group by m.caution_note";


    /**
     * *******************************************************************
     * <p>
     * コンストラクタ
     * <p>
     * *******************************************************************
     */
    public UpdateCautionNote() {
    }


    /**
     * *******************************************************************
     * <p>
     * 注意事項を更新する
     * <p>
     * *******************************************************************
     *
     * @param targets ターゲットリスト
     * @throws SQLException
     * @throws SystemException
     * @throws NoTargetEntryException
     * @throws InvalidAccessionException
     */
    protected void process(Connection con, List targets) throws Exception {
        // Unlike checkSameCautionNote, a null or empty id array is an error here, so nothing is
        // locked or updated for an empty selection.
        long[] acIds = makeSortedAcIdList(con, targets);
        if (acIds == null || acIds.length == 0) {
            throw new NoTargetEntryException("No target was found.");
        }
        // Keeps the ids ascending before grouping, because each group is later read only by its
        // first and last element.
        Arrays.sort(acIds);

        // 2. 排他的な update を行う
        boolean oldAutoCommit = con.getAutoCommit();
        // With auto-commit off, the lock and every range update form one transaction that either
        // commits as a whole or is rolled back.
        con.setAutoCommit(false);
        try {
            List consoliAcIdList = makeConsoliIdList(acIds);

            // The share-mode lock is taken inside the transaction, so it is held until the commit
            // or rollback below.
            con.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
            PreparedStatement ps = con.prepareStatement(
                    replaceAuthIdMeta(SQL));

            // 3. update 文を実行する
            int updateCount = 0;
            // 連続IDリストごと
            for (int i = 0; i < consoliAcIdList.size(); ++i) {
                List consoliAcIds = (List) consoliAcIdList.get(i);
                long beginAcId = 0, endAcId = 0;
                // A one-element group is a single id, so begin equals end. Otherwise elements 0
                // and 1 are the inclusive bounds of the BETWEEN clause.
                if (consoliAcIds.size() == 1) {
                    beginAcId = ((Long) consoliAcIds.get(0)).longValue();
                    endAcId = beginAcId;
                } else {
                    beginAcId = ((Long) consoliAcIds.get(0)).longValue();
                    endAcId = ((Long) consoliAcIds.get(1)).longValue();
                }

                // The same note is bound for every range. Only the two bounds change between
                // executions of the one prepared statement.
                ps.setString(1, getCautionNote());
                ps.setLong(2, beginAcId);
                ps.setLong(3, endAcId);
                updateCount += ps.executeUpdate();
            }
            ps.close();

            // Each range updates every manager row whose ac_id falls inside it, so the total must
            // equal the number of target ids. For example, ids 3, 4, 5, 9 grouped as [3,5] and [9]
            // must update 3 + 1 = 4 rows. Any other total aborts through the rollback below.
            if (updateCount != acIds.length) {
                throw new SystemException("Update Caution Note failed (update count != target count)");
            }

            con.commit();
        } catch (Exception e) {
            // Any failure, including the count mismatch, undoes all range updates before the
            // exception is passed on to exec.
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(oldAutoCommit);
        }

        // Reached only after a successful commit, because every failure path rethrows.
        ThrowMessage(acIds.length + " records were updated.");
    }


    /**
     * *******************************************************************
     * <p>
     * ターゲットの所が同じ注意事項が設定されているかチェックする
     * <p>
     * *******************************************************************
     *
     * @param con     DatabaseConnectionオブジェクト
     * @param results update対象のaccession list
     * @throws NotSameCautionNoteException 複数の注意事項が設定されている 場合
     */
    public void checkSameCautionNote(Connection con, List results)
            throws SQLException, NotSameCautionNoteException,
            NoTargetEntryException, InvalidAccessionException {
        // 1. select 文を発行する
        int index = 0;
        Object val = null;
        List columns = new ArrayList();
        PreparedStatement ps = con.prepareStatement(
                replaceAuthIdMeta(COUNT_SAME_CAUTION_NOTE_SQL));
        String sameCautionNote = "";


        // An empty target list returns quietly here, in contrast to process.
        long[] acIds = makeSortedAcIdList(con, results);
        if (acIds == null || acIds.length == 0) {
            return;
        }
        List consoliAcIdList = makeConsoliIdList(acIds);


        // 連続IDリストごと
        for (int i = 0; i < consoliAcIdList.size(); ++i) {
            List consoliAcIds = (List) consoliAcIdList.get(i);
            Long beginAcId = null;
            Long endAcId = null;

            // Same range decoding as in process: one element means a single id, and two elements
            // are the inclusive bounds.
            if (consoliAcIds.size() == 1) {
                beginAcId = (Long) consoliAcIds.get(0);
                endAcId = beginAcId;
            } else {
                beginAcId = (Long) consoliAcIds.get(0);
                endAcId = (Long) consoliAcIds.get(1);
            }


            ps.setLong(1, beginAcId.longValue());
            ps.setLong(2, endAcId.longValue());
            // Each result row stands for one distinct note found among the manager rows of this
            // range.
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                // A second row means this range holds more than one distinct note.
                if (rs.getRow() > 1) {
                    ps.close();
                    throw new NotSameCautionNoteException("");
                }
                // The note of the first range becomes the reference, and every later range must
                // return the same value. The comparison treats two nulls as equal.
                if (i != 0) {
                    if (sameCautionNote == null ? rs.getString(2) != null : !sameCautionNote.equals(rs.getString(2))) {
                        ps.close();
                        throw new NotSameCautionNoteException("");
                    }
                } else {
                    sameCautionNote = rs.getString(2);
                }
            }

        }
        ps.close();
    }
}
// End of UpdateCautionNote.java
