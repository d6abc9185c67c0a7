package dalbelio.util.reference;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.SetupException;

/**
 * insert reference to link table
 * 
 */
public class InsertReferenceEngine extends ReferenceEngineBase {

    /**
     * execute insert
     * 
     * @param con --
     *            connection
     * @param acIdSortedList --
     *            entry array
     * @param consoliIdList --
     *            consolidated entry list
     * 
     * @throws SetupException --
     *             setup exception
     * @throws InvalidAccessionException --
     *             invalid accession exception
     * @throws NoTargetEntryException --
     *             there is no entry
     * @throws NoTargetRecordException --
     *             there is no target record
     * @throws Exception --
     *             default exception
     */
    @Override
    protected void process(Connection con, long[] acIdSortedList, List consoliIdList) throws Exception {

        // Zero is the unset default and stops the insert before any query runs.
        if (new_rf_id == 0) {
            throw new SetupException("inserted rf_id must be specified.");
        }

        execInsert(con, acIdSortedList, consoliIdList);

    }

    /**
     * do insert
     * 
     * @param con --
     * @param acIdSortedList --
     * @param consoliIdList --
     * @throws SQLException --
     * @throws InvalidAccessionException --
     * @throws Exception --
     */
    private void execInsert(Connection con, long[] acIdSortedList, List consoliIdList) throws SQLException, InvalidAccessionException,
            Exception {
        //	>>>>1. check if new_rf_id exists in reference
        chkExistId(con, new_rf_id, TABLENAME, IDNAME);

        // get max torder array
        short[] maxTorderArray = getMaxTorders(con, acIdSortedList, consoliIdList, LINKTABLENAME);

        // run in a transaction
        boolean autocommit = con.getAutoCommit();
        // The existence check and the max t_order read run before the transaction. The insert runs
        // under a share lock on link_rf_ac.
        con.setAutoCommit(false);

        try {
            Statement stmt = con.createStatement();
            stmt.execute(replaceAuthIdMeta(LOCKTABLES));

            //	insert by t_order
            if (t_order == 0) {
                // insert last
                insertLast(con, acIdSortedList, maxTorderArray, LINKTABLENAME, IDNAME, new_rf_id);
            } else {
                // Reached for a non-zero t_order. A zero t_order appends after each entry's
                // current max instead.
                insertToTargetPos(con, acIdSortedList, consoliIdList, maxTorderArray, LINKTABLENAME, IDNAME, new_rf_id, t_order);
            }

            con.commit();

        } catch (Exception e) {
            // Any failure undoes the insert for every entry, and autocommit is restored either
            // way.
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(autocommit);
        }

        // This counts the entries given, not the rows inserted.
        ThrowMessage(acIdSortedList.length + " records were inserted.");
    }
}
