/*
 * Lists accessions with their working flag. It resolves the given accessions to sorted ac_ids,
 * queries each consolidated ac_id range with a left outer join on working_flag, and returns
 * trimmed string rows merged into accession ranges, with nulls for entries without a flag.
 * Failures are reported through ThrowError with a matching code, and the method then returns null.
 */
package dalbelio.util.workingflag;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;

/**
 * Lists each accession with its working flag (worker, date, limit date), or nulls when it has
 * none, through the left outer join.
 */
public class CheckWorkingFlag extends CheckBase {
    /**
     * The two placeholders are the first and last ac_id of each range, bound per range by
     * getStringOnlyResult.
     */
    private final String SQL =
        "select e.accession, w.worker, w.m_date, w.limit_date " +
        "from %AUTH_ID_META.entry e left outer join %AUTH_ID_META.working_flag w on e.ac_id = w.ac_id " +
        "where e.ac_id between ? and ? " +
        "order by e.accession";

    /**
     * Same order as the columns of the select.
     */
    public String[] getColumnNames() {
        return new String[] { "accession", "worker", "date", "limit date" };
    }

    /**
     * Errors are reported through ThrowError and null is returned.
     */
    public Object[][] exec(Connection con, List accessionList) {
        try {
            long[] acid = makeSortedAcIdList(con, accessionList);
            // An empty resolution is turned into the no-target error.
            if (acid == null || acid.length == 0)
                throw new NoTargetEntryException("No target was found.");
            return getStringOnlyResult(con, acid, makeConsoliIdList(acid), SQL);
        } catch (SQLException e) {
            ThrowError(e.getMessage(), SQLERR);
        } catch (NoTargetEntryException e) {
            ThrowError(e.getMessage(), NOTARGETACC);
        } catch (InvalidAccessionException e) {
            ThrowError(e.getMessage(), INVALIDACCERR);
        } catch (Exception e) {
            ThrowError("Unexpected error was occured.\nPlease call developer", UNEXPECTEDERR);
        }
        // Reached only after an error has been reported.
        return null;
    }
}
