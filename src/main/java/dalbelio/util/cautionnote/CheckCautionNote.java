/*
 * Reads the caution notes of entries named by accession. exec passes the list to
 * makeSortedAcIdList, which gives an ascending ac_id array and raises errors for accessions
 * without an ac_id or for duplicates. check then groups consecutive ids with makeConsoliIdList and
 * hands those groups, the ids and the between-range SQL to getStringOnlyResult. Every failure is
 * sent to ThrowError with one of the inherited status codes, and exec then returns null.
 */
package dalbelio.util.cautionnote;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public class CheckCautionNote extends CheckBase {
    //========================================
    // For string result.
    //========================================
    private final int RESULTCOLSIZE = 2;

    /**
     * SQL
     */
    private final String SQL =
        "select e.accession, m.caution_note from " + AUTH_ID_META + ".entry e, " + AUTH_ID_META + ".manager m" +
        " where e.ac_id between ? and ? and e.ac_id = m.ac_id order by e.accession";


    /** Creates an instance. */
    public CheckCautionNote() {
        super();
    }

    /**
     * Gets column name for the result.
     *
     * @return String[] Column names
     */
    public String[] getColumnNames() {
        // The column order matches the two columns selected by SQL, accession then caution_note,
        // and the array size is RESULTCOLSIZE.
        String[] colname = new String[RESULTCOLSIZE];
        colname[0] = "accession";
        colname[1] = "caution note";
        return colname;
    }

    /** Calls inner-method. */
    public Object[][] exec(Connection conn, List accessionList) {
        // The specific exception types are caught before the general Exception, which must stay
        // last so that the earlier catch clauses remain reachable.
        try
        {
            return check(conn, accessionList);
        }
        //========================================
        // Handles SQL error.
        //========================================
        catch (SQLException se) {
            ThrowError(se.getMessage(), SQLERR);
        }
        //========================================
        // Handles setup error.
        //========================================
        catch (SetupException e) {
            ThrowError(e.getMessage() + "\nPlease call developer", SETUPERR);
        }
        //========================================
        // Handles no target error.
        //========================================
        catch (NoTargetEntryException e) {
            ThrowError(e.getMessage(), NOTARGETACC);
        }
        //========================================
        // Handles invalid accession error.
        //========================================
        catch (InvalidAccessionException e) {
            ThrowError(e.getMessage(), INVALIDACCERR);
        }
        //========================================
        // Handles no target record error.
        //========================================
        catch (NoTargetRecordException e) {
            ThrowError(e.getMessage(), NOTARGETREC);
        }
        //========================================
        // Handles system error.
        //========================================
        catch (SystemException e) {
            ThrowError(e.getMessage() + "\nPlease call developer", SYSTEMERR);
        }
        //========================================
        // Handles DB data inconsistence error.
        //========================================
        catch (DBdataInconsistencyException e) {
            ThrowError(e.getMessage() + "\nPlease call developer", DBINCONSISTERR);
        }
        //========================================
        // Handles runtime exception.
        //========================================
        catch (Exception e) {
            // The exception's own message is dropped here, and only the fixed text goes out with
            // UNEXPECTEDERR.
            ThrowError("Unexpected error was occured.\nPlease call developer",
                       UNEXPECTEDERR);
        }

        // This is reached only after an error was reported, so callers must treat null as failure.
        return null;
    }

    /** Gets ac_id and checks the caution notes. */
    private Object[][] check(Connection conn, List accessionList)
        throws Exception
    {
        // Gets ac_id.
        long[] acid = makeSortedAcIdList(conn, accessionList);

        // acid comes back sorted and checked for duplicates, so the range grouping in the next
        // method can rely on ascending order.
        return check(conn, acid);
    }

    /** Inner method of check. */
    private Object[][] check(Connection conn, long[] acid)
        throws SQLException, NoTargetEntryException, SystemException
    {
        // An empty accession list gives an empty array and ends up as NOTARGETACC in exec.
        if ( acid == null || acid.length == 0 ) {
            throw new NoTargetEntryException("No target was found.");
        }

        // Sorts ascending order.
        Arrays.sort(acid);

        // For ids 3, 4, 5 and 9, makeConsoliIdList gives [[3,5],[9]], so each group can serve as
        // the between bounds in SQL, and rows come back ordered by accession.
        return getStringOnlyResult(conn, acid, makeConsoliIdList(acid), SQL);
    }

}
