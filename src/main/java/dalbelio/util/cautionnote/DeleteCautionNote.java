package dalbelio.util.cautionnote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.SystemException;

/**
 * For deleting the caution note from the database.
 */
public class DeleteCautionNote extends UpdateCautionNoteBase {

    /**
     * These fields hide the base class fields of the same name, but only in code written in this
     * class.
     */
    private final String SQL =
        "update " + AUTH_ID_META + ".manager set caution_note = null" +
        " where ac_id between ? and ? ";

    /**
     * Share mode lets other sessions read the table but blocks concurrent changes until the
     * transaction ends.
     */
    protected final String LOCKTABLES =
        "lock table " + AUTH_ID_META + ".manager in share mode";

    private String cautionNote = null;

    /**
     * Deletes the caution note of the target entries.
     *
     * @param conn Database connection
     * @param list List of accession
     */
    protected void process(Connection conn, List list) throws Exception {
        // Gets ac_id.
        long[] acid = makeSortedAcIdList(conn, list);
        if ( acid == null || acid.length == 0 ) {
            throw new NoTargetEntryException("No target was found.");
        }

        // Sorts ascending order.
        Arrays.sort(acid);

        boolean auto = conn.getAutoCommit();
        // for transaction and commit manually.
        conn.setAutoCommit(false);

        PreparedStatement pstmt = null;
        int deletecnt = 0;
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
            stmt.execute(replaceAuthIdMeta(LOCKTABLES));

            pstmt = conn.prepareStatement(replaceAuthIdMeta(SQL));
            for ( int j = 0; j < consoliList.size(); j++ ) {
                // Gets begin id.
                acidList = (List)consoliList.get(j);
                beginId = 0;
                endId = 0;
                // Each range becomes one update that clears the note for the whole range.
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

                //---------- Delete caution note.
                pstmt.setLong(1, beginId);
                pstmt.setLong(2, endId);

                // Updates.
                deletecnt += pstmt.executeUpdate();
            }

            pstmt.close();
            pstmt = null;

            // Cleared rows must equal the ac_id count; a different count rolls back every change.
            if ( deletecnt != acid.length ) {
                throw new SystemException("Delete Caution Note failed (deleted count != target count)");
            }

            conn.commit();
        }
        catch (Exception e) {
            // Rollback.
            conn.rollback();
            throw e;
        }
        finally {
            // Restores auto-commit.
            conn.setAutoCommit(auto);
        }

        //========================================
        // Outputs the result message.
        //========================================
        ThrowMessage(acid.length + " records were deleted.");

        return;
    }

}
