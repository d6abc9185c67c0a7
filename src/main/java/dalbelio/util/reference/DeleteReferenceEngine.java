package dalbelio.util.reference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.SetupException;

/**
 * delete reference
 * 
 */
public class DeleteReferenceEngine extends ReferenceEngineBase {

    /**
     * sql to delete ref_span record
     */
    private final String DELREFSPANSQL = "delete from %AUTH_ID_META.ref_span where ac_id between ? and ? and t_order = ?";

    /**
     * sql to update ref_span's t_order
     */
    private final String UPDREFSPANSQL = "update %AUTH_ID_META.ref_span set t_order = t_order - 1 where ac_id between ? and ? and t_order > ?";

    /**
     * check sql whether has ref_span
     */
    private final String CHKHASREFSPANSQL = "select ac_id, t_order from %AUTH_ID_META.ref_span where ac_id between ? and ? order by ac_id";

    /**
     * executable process delete references
     * 
     */
    @Override
    protected void process(Connection con, long[] acIdSortedList, List consoliIdList) throws Exception {

        // Zero t_order and zero target_rf_id are the unset defaults. They are rejected before any
        // query runs.
        if (mode == MODE_TORDER) {
            if (t_order == 0) {
                throw new SetupException("t_order must be specified.");
            }

            deleteByTorder(con, acIdSortedList, consoliIdList);
        } else if (mode == MODE_RFID) {
            if (target_rf_id == 0) {
                throw new SetupException("Target rf_id must be specified.");
            }

            deleteByRfid(con, acIdSortedList, consoliIdList);
        } else {
            throw new SetupException("Mode must be specified.");
        }
    }

    /**
     * delete by rf_id
     * 
     * @param con
     * @param acIdSortedList
     * @param consoliIdList
     * @throws Exception
     */
    private void deleteByRfid(Connection con, long[] acIdSortedList, List consoliIdList) throws Exception {
        // 1. check if target rf_id has record
        // 1. alternative to trigger's check
        checkHasId(con, acIdSortedList, consoliIdList, target_rf_id, LINKTABLENAME, IDNAME);

        // 2. get target t_order array (if not found, throw error)
        short[] delTorderArray = getTargetTorders(con, consoliIdList, acIdSortedList, target_rf_id, LINKTABLENAME, IDNAME);

        // 3. get max torder array
        short[] maxTorderArray = getMaxTorders(con, acIdSortedList, consoliIdList, LINKTABLENAME);

        // 4. delete by rf_id
        boolean autocommit = con.getAutoCommit();
        // The checks and t_order reads above run before the transaction. The writes below run in
        // one transaction under a share lock on link_rf_ac.
        con.setAutoCommit(false);

        try {

            Statement stmt = con.createStatement();
            // The lock is held until commit or rollback.
            stmt.execute(replaceAuthIdMeta(LOCKTABLES));

            // The link delete, the renumbering and the ref_span cleanup commit together.
            // delTorderArray[i] belongs to acIdSortedList[i].
            deleteTargetRecordsById(con, acIdSortedList, consoliIdList, target_rf_id, LINKTABLENAME, IDNAME);
            // 5. update torder
            updateTorderByDelete(con, acIdSortedList, consoliIdList, delTorderArray, maxTorderArray, LINKTABLENAME);
            // 6. delete from ref_span
            deleteAndUpdateRefSpan(con, acIdSortedList, consoliIdList, delTorderArray);

            con.commit();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure undoes every write, and autocommit is restored either way.
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(autocommit);
        }

        // This counts the entries given, not the rows deleted.
        ThrowMessage(acIdSortedList.length + " records were deleted.");
    }

    /**
     * delete by t_order
     * 
     * @param con
     * @param acIdSortedList
     * @param consoliIdList
     * @throws Exception
     */
    private void deleteByTorder(Connection con, long[] acIdSortedList, List consoliIdList) throws Exception {

        // 1. check if target torder has record
        // 1. alternative to trigger's
        checkHasTorder(con, acIdSortedList, consoliIdList, t_order, LINKTABLENAME);

        // 2. create t_order array
        short[] delTorderArray = new short[acIdSortedList.length];
        // Every entry loses the same position, so the array is filled with t_order to reuse
        // updateTorderByDelete.
        for (int i = 0; i < acIdSortedList.length; i++) {
            delTorderArray[i] = t_order;
        }

        // 3. get max torder array
        short[] maxTorderArray = getMaxTorders(con, acIdSortedList, consoliIdList, LINKTABLENAME);

        // 4. delete by t_order
        boolean autocommit = con.getAutoCommit();
        con.setAutoCommit(false);

        try {

            Statement stmt = con.createStatement();
            stmt.execute(replaceAuthIdMeta(LOCKTABLES));

            // Because all entries share one t_order, ref_span can be handled per ac_id range
            // instead of per entry.
            deleteTargetRecordsByTorder(con, acIdSortedList, consoliIdList, t_order, LINKTABLENAME);
            // 5. update torder
            updateTorderByDelete(con, acIdSortedList, consoliIdList, delTorderArray, maxTorderArray, LINKTABLENAME);
            // 6. delete from ref_span table and update rest records
            deleteAndUpdateRefSpan(con, consoliIdList, t_order);

            con.commit();
        } catch (Exception e) {
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(autocommit);
        }

        ThrowMessage(acIdSortedList.length + " records were deleted.");
    }

    /**
     * Delete from ref_span and update defined record. This routine is for deleting a number of entries. If there is no
     * target, no deletion/update happens.
     * 
     * @param con
     * @param acIdSortedList
     * @param consoliIdList
     * @param delTorderArray
     * @throws SQLException
     */
    private void deleteAndUpdateRefSpan(Connection con, long[] acIdSortedList, List consoliIdList, short[] delTorderArray)
            throws SQLException {
        // 1. check whether target is there
        PreparedStatement checkPstmt = con.prepareStatement(replaceAuthIdMeta(CHKHASREFSPANSQL));
        // stop at the first range which has a ref_span record
        boolean hasTarget = false;
        // Stops at the first range that has any ref_span row. When no range has one, nothing is
        // deleted or updated.
        for (int i = 0; i < consoliIdList.size(); i++) {
            List currentList = (List) consoliIdList.get(i);
            // create begin/end
            long beginAcId = 0;
            long endAcId = 0;

            if (currentList.size() == 1) {
                // one of list
                beginAcId = endAcId = ((Long) (currentList.get(0))).longValue();
            } else {
                // begin and end
                beginAcId = ((Long) (currentList.get(0))).longValue();
                endAcId = ((Long) (currentList.get(1))).longValue();
            }

            checkPstmt.setLong(1, beginAcId);
            checkPstmt.setLong(2, endAcId);

            ResultSet rset = checkPstmt.executeQuery();
            if (rset.next()) {
                hasTarget = true;
            }

            if (hasTarget) {
                break;
            }
        }

        checkPstmt.close();

        if (!hasTarget) {
            return;
        }
        
        // 1. delete matched ref_span
        int count = 0;

        // delete
        PreparedStatement delPstmt = con.prepareStatement(replaceAuthIdMeta(DELREFSPANSQL));

        // update
        PreparedStatement updPstmt = con.prepareStatement(replaceAuthIdMeta(UPDREFSPANSQL));

        // The same ac_id is used for both bounds because each entry may lose a different t_order.
        for (int i = 0; i < acIdSortedList.length; i++) {
            delPstmt.setLong(1, acIdSortedList[i]);
            delPstmt.setLong(2, acIdSortedList[i]);
            delPstmt.setShort(3, delTorderArray[i]);

            delPstmt.addBatch();

            // update
            updPstmt.setLong(1, acIdSortedList[i]);
            updPstmt.setLong(2, acIdSortedList[i]);
            updPstmt.setShort(3, delTorderArray[i]);

            updPstmt.addBatch();

            count++;

            // execute batch
            if (count >= SQL_LIMIT) {
                // In each chunk the deletes run before the updates, so the span at the deleted
                // t_order is gone before higher ones shift down. For example, spans at 2, 3 and 4
                // with 3 deleted leave 2, plus 3 (formerly 4).
                delPstmt.executeBatch();
                updPstmt.executeBatch();
                count = 0; // reset count for next

                // clear batch
                delPstmt.clearBatch();
                updPstmt.clearBatch();
            }
        }

        // execute rest if exists
        if (count > 0) {
            // Sends whatever is left below SQL_LIMIT.
            delPstmt.executeBatch();
            updPstmt.executeBatch();
        }

    }

    /**
     * Delete from ref_span and update defined record for the delete by t_order method. This routine is for deleting a
     * number of entries.
     * 
     * @param con
     * @param consoliIdList
     * @param torder
     * @throws SQLException
     */
    private void deleteAndUpdateRefSpan(Connection con, List consoliIdList, short torder) throws SQLException {

        int count = 0;

        // delete
        PreparedStatement delPstmt = con.prepareStatement(replaceAuthIdMeta(DELREFSPANSQL));

        // update
        PreparedStatement updPstmt = con.prepareStatement(replaceAuthIdMeta(UPDREFSPANSQL));

        // One delete and one update are issued per ac_id range, with both bounds inclusive.
        for (int i = 0; i < consoliIdList.size(); i++) {
            List currentList = (List) consoliIdList.get(i);
            // create begin/end
            long beginAcId = 0;
            long endAcId = 0;

            if (currentList.size() == 1) {
                // one of list
                beginAcId = endAcId = ((Long) (currentList.get(0))).longValue();
            } else {
                // begin and end
                beginAcId = ((Long) (currentList.get(0))).longValue();
                endAcId = ((Long) (currentList.get(1))).longValue();
            }

            delPstmt.setLong(1, beginAcId);
            delPstmt.setLong(2, endAcId);
            delPstmt.setShort(3, torder);

            delPstmt.addBatch();

            // update
            updPstmt.setLong(1, beginAcId);
            updPstmt.setLong(2, endAcId);
            updPstmt.setShort(3, torder);

            updPstmt.addBatch();

            count++;

            // execute batch
            if (count >= SQL_LIMIT) {
                // Deletes run before updates here too, for the same reason.
                delPstmt.executeBatch();
                updPstmt.executeBatch();
                count = 0; // reset count for next

                // clear batch
                delPstmt.clearBatch();
                updPstmt.clearBatch();
            }
        }

        if (count > 0) {
            delPstmt.executeBatch();
            updPstmt.executeBatch();
        }

        // close preparedStatement
        delPstmt.close();
        updPstmt.close();
    }
}
