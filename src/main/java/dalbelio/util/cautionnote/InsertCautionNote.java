package dalbelio.util.cautionnote;

import ddbj.util.AccTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dalbelio.function.common.CautionNoteFacet;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.InvalidDataException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * Inserts the caution note into the database.
 * Each row's note is appended to the set caution note.
 */
public class InsertCautionNote extends UpdateCautionNoteBase {

    /*****************************************************************************
    // Method section.
    *****************************************************************************/
    /**
     * Creates new caution note.
     * Set caution note to instance.
     *
     * @param cnote word of caution note
     */
    public void setCautionNote(String cnote) {
        // Adds the trailing newline if missing.
        Pattern newline = Pattern.compile(".*\n$", Pattern.DOTALL);
        Matcher finder = newline.matcher(cnote);
        // A null cnote makes matcher throw NullPointerException.
        if ( finder.matches() )
            super.setCautionNote(cnote);
        else
            super.setCautionNote(cnote + "\n");

        return;
    }

    /** Calls inner-method. */
    public int exec(Connection conn, Object[][] objlist) {
        int status = NOERR;

        try
        {
            process(conn, objlist);
        }
        //========================================
        // Handles SQL error.
        //========================================
        catch (SQLException se) {
            ThrowError(se.getMessage(), SQLERR);
            status = SQLERR;
        }
        //========================================
        // Handles setup error.
        //========================================
        catch (SetupException e) {
            ThrowError(e.getMessage() + "\nPlease call developer", SETUPERR);
            status = SETUPERR;
        }
        //========================================
        // Handles no target error.
        //========================================
        catch (NoTargetEntryException e) {
            ThrowError(e.getMessage(), NOTARGETACC);
            status = NOTARGETACC;
        }
        //========================================
        // Handles invalid accession error.
        //========================================
        catch (InvalidAccessionException e) {
            ThrowError(e.getMessage(), INVALIDACCERR);
            status = INVALIDACCERR;
        }
        //========================================
        // Handles no target record error.
        //========================================
        catch (NoTargetRecordException e) {
            ThrowError(e.getMessage(), NOTARGETREC);
            // This handler reports NOTARGETREC, but the status it returns is NOTARGETACC.
            status = NOTARGETACC;
        }
        //========================================
        // Handles system error.
        //========================================
        catch (SystemException e) {
            ThrowError(e.getMessage() + "\nPlease call developer", SYSTEMERR);
            status = SYSTEMERR;
        }
        //========================================
        // Handles DB data inconsistence error.
        //========================================
        catch (DBdataInconsistencyException e) {
            ThrowError(e.getMessage() + "\nPlease call developer", DBINCONSISTERR);
            status = DBINCONSISTERR;
        }
        //========================================
        // Handles invalid data error.
        //========================================
        catch (InvalidDataException e) {
            ThrowError(e.getMessage(), INVALIDDATAERR);
            // This handler reports INVALIDDATAERR, but the status it returns is DBINCONSISTERR.
            status = DBINCONSISTERR;
        }
        //========================================
        // Handles runtime exception.
        //========================================
        catch (Exception e) {
            ThrowError("Unexpected error was occured.\nPlease call developer",
                       UNEXPECTEDERR);
            status = UNEXPECTEDERR;
        }

        return status;
    }

    /** Inner-method. */
    protected void process(Connection conn, Object[][] objlist)
        throws Exception
    {
        // A null or empty array fails before the transaction starts.
        if ( objlist == null || objlist.length == 0 )
            throw new NoTargetEntryException("No target was found.");

        int totaltarget = 0;

        boolean auto = conn.getAutoCommit();
        // for transaction and commit manually.
        conn.setAutoCommit(false);

        PreparedStatement pstmt = null;
        try
        {
            // All rows share one transaction, so a failure in any row rolls back the rows before
            // it.
            for ( int i = 0; i < objlist.length; i++ ) {
                //========================================
                // 0 column: Accession
                // 1 column: Caution note
                //========================================
                // Makes new caution note.
                String cnote = makeNewCautionNote(objlist[i][1]);

                // Gets ac_id.
                long[] acid =
                    makeSortedAcIdList(conn, Arrays.asList(
                                                   AccTools.normalize( objlist[i][0].toString()) ) );
                // makeSortedAcIdList throws rather than return empty, so this skip is only a
                // guard.
                if ( acid == null || acid.length == 0 ) {
                    continue;
                }

                // Sorts ascending order.
                Arrays.sort(acid);

                // Rows can overlap, so the same ac_id may be counted and updated twice across
                // rows.
                totaltarget += acid.length;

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
                // The lock statement runs again for every row inside the same transaction.
                stmt.execute(replaceAuthIdMeta(LOCKTABLES));
                stmt.close();

                int updatecnt = 0;
                pstmt = conn.prepareStatement(replaceAuthIdMeta(SQL));
                for ( int j = 0; j < consoliList.size(); j++ ) {
                    // Gets begin id.
                    acidList = (List)consoliList.get(j);
                    beginId = 0;
                    endId = 0;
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

                    //---------- Updates caution note.
                    pstmt.setString(1, cnote);
                    pstmt.setLong(2, beginId);
                    pstmt.setLong(3, endId);

                    // Updates.
                    updatecnt += pstmt.executeUpdate();
                }

                pstmt.close();
                pstmt = null;

                // The check is per row: a range missing one manager row fails the whole run.
                if ( updatecnt != acid.length ) {
                    throw new SystemException("Insert Caution Note failed (insert count != target count)");
                }

            }

            conn.commit();
        }
        catch (Exception e) {
            // Rollback!
            conn.rollback();
            throw e;
        }
        finally {
            // Restores auto-commit.
            conn.setAutoCommit(auto);
        }

        // footer message.
        ThrowMessage(totaltarget + " records were inserted.");

        return;
    }

    /**
     * Not used; does nothing.
     */
    protected void process(Connection conn, List list)
        throws Exception
    {
        // Insert works from rows of accession and note, so the list form of process is left empty.
        return;
    }

    /**
     * Makes new caution note.
     *
     * @param insCnote caution note to append, may be null
     * @return new caution note
     */
    private String makeNewCautionNote(Object insCnote)
        throws InvalidDataException
    {
        // The result is the set caution note followed by the row's own note, if it has one.
        String newcn = null;

        //========================================
        // Makes new caution note.
        //========================================
        if ( insCnote == null )
        {
            //---------- Uses the set caution note only.
            newcn = getCautionNote();
        }
        else
        {
            //---------- Appends the given note to the set caution note.
            newcn = getCautionNote() + insCnote.toString();
        }

        //========================================
        // Checks the new caution note.
        //========================================
        try
        {
            // Validation runs on the combined text, so the set note and the row note are checked
            // together.
            CautionNoteFacet.validate( newcn );
        }
        catch (InvalidDataException e)
        {
            // rethrow.
            throw e;
        }

        return newcn;
    }

}
