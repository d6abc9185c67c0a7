package dalbelio.util.workingflag;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.HaveWorkingFlagException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NotHaveWorkingFlagException;
import dalbelio.util.err.SystemException;

/**
 * Shared flow for adding, updating and deleting working_flag rows: resolve accessions to sorted
 * ac_ids, check they are checked in by the login user, check the flags, then run the subclass step
 * in one transaction.
 */
public abstract class UpdateWorkingFlagBase extends UpdateBase {
    /**
     * Taken inside the transaction of process and held until commit or rollback.
     */
    protected final String LOCKTABLES =
        "lock table %AUTH_ID_META.working_flag in share mode";

    private final String COUNT_SQL =
        "select count(*) from %AUTH_ID_META.working_flag where ac_id between ? and ?";

    /**
     * Checks the flags of the targets before the change (exec only).
     */
    abstract void check(Connection con, long[] acid) throws Exception;

    /**
     * Runs the DML for one ac_id range and returns the affected row count.
     */
    abstract int change(PreparedStatement ps, long from, long to) throws SQLException;

    abstract String getSql();

    /** "added", "updated" or "deleted". */
    abstract String getVerb();

    /**
     * Returns 0 on success, else the error code given to ThrowError.
     */
    public int exec(Connection con, List accession) {
        int rtnVal = 0;
        try {
            long[] acid = makeSortedAcIdList(con, accession);
            if (acid == null || acid.length == 0) throw new NoTargetEntryException("No target was found.");
            // The check-in check runs before the flag check, so its error is the one reported when
            // both fail.
            checkCheckIn(con, makeConsoliIdList(acid));
            check(con, acid);
            // exact is true, so a changed-row count that differs from the number of ac_ids rolls
            // everything back.
            int n = process(con, acid, true);
            ThrowMessage(n + " records were " + getVerb() + ".");
        } catch (SQLException e) {
            ThrowError(e.getMessage(), SQLERR);
            rtnVal = SQLERR;
        } catch (NoTargetEntryException e) {
            ThrowError(e.getMessage(), NOTARGETACC);
            rtnVal = NOTARGETACC;
        } catch (InvalidAccessionException e) {
            ThrowError(e.getMessage(), INVALIDACCERR);
            rtnVal = INVALIDACCERR;
        } catch (SystemException e) {
            ThrowError(e.getMessage() + "\nPlease call developer", SYSTEMERR);
            rtnVal = SYSTEMERR;
        } catch (AlreadyCheckInException e) {
            ThrowError(e.getMessage(), ALREADYCHECKIN);
            rtnVal = ALREADYCHECKIN;
        } catch (HaveWorkingFlagException e) {
            ThrowError(e.getMessage(), HAVEWORKING);
            rtnVal = HAVEWORKING;
        } catch (NotHaveWorkingFlagException e) {
            ThrowError(e.getMessage(), NOTHAVEWORKING);
            rtnVal = NOTHAVEWORKING;
        } catch (Exception e) {
            ThrowError("Unexpected error was occured.\nPlease call developer", UNEXPECTEDERR);
            rtnVal = UNEXPECTEDERR;
        }
        // 0 on success; otherwise the same code passed to ThrowError.
        return rtnVal;
    }

    /**
     * Changes the working flags of the listed entries without the check-in and flag checks, for
     * batch programs. Returns the number of rows changed.
     */
    public int doProcess(Connection con, List accession) throws Exception {
        long[] acid = makeSortedAcIdList(con, accession);
        // An empty list returns 0 without opening a transaction or taking the lock.
        if (acid == null || acid.length == 0) return 0;
        return process(con, acid, false);
    }

    /**
     * Locks working_flag, changes each ac_id range and commits; with exact, a row count other than
     * the target count rolls everything back.
     */
    private int process(Connection con, long[] acid, boolean exact) throws Exception {
        // The caller's auto-commit setting is restored in finally, whether the change succeeded or
        // failed.
        boolean myCommit = con.getAutoCommit();
        con.setAutoCommit(false);
        int count = 0;
        try {
            // The lock comes before any change, so all ranges run under it in the same
            // transaction.
            con.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
            PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(getSql()));
            List idpairs = makeConsoliIdList(acid);
            for (int i = 0; i < idpairs.size(); i++) {
                List idpair = (List)idpairs.get(i);
                long from = ((Long)idpair.get(0)).longValue();
                // A single-element range gives from equal to to.
                long to = ((Long)idpair.get(idpair.size() - 1)).longValue();
                count += change(ps, from, to);
            }
            ps.close();
            // For example, 10 ac_ids with 9 rows changed throw here and roll back every range.
            if (exact && count != acid.length)
                throw new SystemException("Working flag was not " + getVerb() + " (changed count != target count)");
            con.commit();
        } catch (Exception e) {
            // All ranges are undone together, and the exception is rethrown for exec to map to an
            // error code.
            con.rollback();
            throw e;
        } finally {
            con.setAutoCommit(myCommit);
        }
        return count;
    }

    protected void checkHasWorkingFlag(Connection con, long[] acid) throws Exception {
        // Every target must have a flag: the summed count must equal the number of ac_ids.
        if (countFlags(con, acid) != acid.length)
            throw new NotHaveWorkingFlagException("Entry without working flag was found.");
    }

    protected void checkNotHaveWorkingFlag(Connection con, long[] acid) throws Exception {
        if (countFlags(con, acid) != 0)
            throw new HaveWorkingFlagException("Entry with working flag was found.");
    }

    private int countFlags(Connection con, long[] acid) throws SQLException {
        int count = 0;
        PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(COUNT_SQL));
        List idpairs = makeConsoliIdList(acid);
        for (int i = 0; i < idpairs.size(); i++) {
            List idpair = (List)idpairs.get(i);
            ps.setLong(1, ((Long)idpair.get(0)).longValue());
            ps.setLong(2, ((Long)idpair.get(idpair.size() - 1)).longValue());
            ResultSet rs = ps.executeQuery();
            // count(*) always returns one row; the check on next only guards the read.
            if (rs.next()) count += rs.getInt(1);
            rs.close();
        }
        ps.close();
        return count;
    }
}
