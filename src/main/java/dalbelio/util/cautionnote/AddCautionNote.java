package dalbelio.util.cautionnote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.SystemException;

public class AddCautionNote extends UpdateCautionNoteBase {

    /**
     * Adds the caution note to the target entries.
     *
     * @param conn Database connection
     * @param list List of accession
     */
    protected void process(Connection conn, List list) throws Exception {
        // Gets ac_id.
        long[] acid = makeSortedAcIdList(conn, list);
        // Duplicates and missing ac_ids have already thrown inside makeSortedAcIdList.
        if ( acid == null || acid.length == 0 ) {
            throw new NoTargetEntryException("No target was found.");
        }

        // Sorts ascending order.
        Arrays.sort(acid);

        // The caller's auto-commit setting is saved so the finally block can restore it.
        boolean auto = conn.getAutoCommit();
        // for transaction and commit manually.
        conn.setAutoCommit(false);

        PreparedStatement pstmt = null;
        int updatecnt = 0;
        try {
            //========================================
            // Updates caution note of the target record.
            //========================================
            //----------------------------------------
            // Consolidates to ac_id list. ( max 2 column )
            //----------------------------------------
            List consoliList = makeConsoliIdList(acid);
            List acidList = null;

            // tail of consolidated list is missing, when single list.
            long beginId = 0;
            long endId = 0;

            //----------------------------------------
            // Locks the target region of manager table.
            //----------------------------------------
            Statement stmt = conn.createStatement();
            // The table is locked inside the transaction, so the lock lasts until commit or
            // rollback.
            stmt.execute(replaceAuthIdMeta(LOCKTABLES));

            pstmt = conn.prepareStatement(replaceAuthIdMeta(SQL));
            for ( int j = 0; j < consoliList.size(); j++ ) {
                // Gets begin id.
                acidList = (List)consoliList.get(j);
                beginId = 0;
                endId = 0;
                // A single entry is sent as between id and id, so one statement handles both
                // shapes.
                if ( acidList.size() == 1 ) {
                    // single
                    beginId = ((Long)acidList.get(0)).longValue();
                    endId = beginId;
                }
                else {
                    // range.
                    beginId = ((Long)acidList.get(0)).longValue();
                    endId = ((Long)acidList.get(1)).longValue();
                }

                //---------- Adds words of caution note.
                pstmt.setString(1, getCautionNote());
                pstmt.setLong(2, beginId);
                pstmt.setLong(3, endId);

                // Updates.
                updatecnt += pstmt.executeUpdate();
            }

            pstmt.close();
            pstmt = null;

            // Each ac_id must match exactly one manager row; a missing row rolls back every
            // update.
            if ( updatecnt != acid.length ) {
                throw new SystemException("Add Caution Note failed (add count != target count)");
            }

            conn.commit();
        }
        catch (Exception e) {
            // Rollback.
            conn.rollback();
            // Rethrowing after the rollback lets exec turn the exception into a status code.
            throw e;
        }
        finally {
            // Restores auto-commit.
            conn.setAutoCommit(auto);
        }

        //========================================
        // Outputs the result message.
        //========================================
        ThrowMessage(acid.length + " records were added.");

        return;
    }

}
