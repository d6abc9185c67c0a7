/*
 * Writes chosen corrections: a new scientific name and ut_id on source rows and on the organism
 * qualifier, changed divisions, and new division rows. process first calls checkCheckInByAcc, then
 * runs each step whose list is non-empty, in the order source, qualifier, division update,
 * division insert. Each update step sorts its ac_ids into ranges, queues one statement per range,
 * and flushes every SQL_LIMIT statements. It then compares the summed update counts with the
 * number of ac_ids and throws DBdataInconsistencyException on a mismatch. exec maps exceptions to
 * numeric codes and returns 0 on success.
 */
package dalbelio.util.organism;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.DBdataInconsistencyException;

/**
 * Update ORGANISM line and organism qualifier.
 * Also update division table.
 *
 */
public class UpdateOrganismEngine extends UpdateBase {

    /**
     * Status written into every inserted division row; CheckOrganismEngine reads only rows with
     * this status.
     */
    private final int DIVISION_STATUS = 1;

    private final int ORGANISM_KQID = 37;

    /**
     * Each matched source row also has uo_id reset to 0.
     */
    private final String UPDATE_TAX_LINK_SQL = "update %AUTH_ID_META.source "
            + "set scientific_name = ?, ut_id = ?, uo_id = 0 "
            + "where ac_id between ? and ?";

    /**
     * The subquery limits the change to organism qualifiers on the source features of entries in
     * the ac_id range.
     */
    private final String UPDATE_QUAL_ORGANISM_SQL =
            "update %AUTH_ID_META.qual_str "
          + "set strvalue = ? "
          + "where ft_id in "
          + "(select ft_id from %AUTH_ID_META.source "
          + "where ac_id between ? and ?) "
          + "  and kq_id = "
          + ORGANISM_KQID;

    private final String UPDATE_DIVISION_SQL =
            "update %AUTH_ID_META.division "
          + "set division = ? "
          + "where ac_id between ? and ?";

    private final String INSERT_DIVISION_SQL =
            "insert into %AUTH_ID_META.division(ac_id, division, status) "
          + "values(?, ?, ?)";

    /**
     * Element shapes: updateTaxList holds Object[]{List of Long ac_ids, Long ut_id, String name},
     * updateDivList holds Object[]{List of Long ac_ids, String division}, and insertDivList holds
     * Object[]{Long ac_id, String division}. The setters store the caller's list as given, and the
     * empty defaults make process skip those steps.
     */
    private List updateDivList = new ArrayList();
    private List insertDivList = new ArrayList();
    private List updateTaxList = new ArrayList();

    public UpdateOrganismEngine() {
        super();
    }

    public void setUpdateDivList(List list) {
        updateDivList = list;
    }

    public void setInsertDivList(List list) {
        insertDivList = list;
    }

    public void setUpdateTaxList(List list) {
        updateTaxList = list;
    }

    /**
     * Returns 0 on success, or 3 for SQL, 11 when an entry is already checked in, 9 for an
     * update-count mismatch and 15 for any other error.
     */
    public int exec(Connection con, List targetIds) {
        int errno = 0;
        try {
            process(con, targetIds);
        } catch (SQLException sqle) {
            ThrowError(sqle.getMessage(), 3);
            errno = 3;
        } catch (AlreadyCheckInException acie) {
            ThrowError(acie.getMessage(), 11);
            errno = 11;
        } catch (DBdataInconsistencyException dbdie) {
            ThrowError(dbdie.getMessage(), 9);
            errno = 9;
        } catch (Exception e) {
            ThrowError("Unexpected error was occured.\n"
                            + "Please call developer", 15);
            errno = 15;
        }
        return errno;
    }

    private void process(Connection con, List targetAccs) throws Exception {

        // The check-in test runs before any write, so a rejected target changes nothing in this
        // call.
        checkCheckInByAcc(con, targetAccs);

        // The source update and the qualifier update are both driven by updateTaxList, so they
        // always run together.
        if (updateTaxList.size() > 0) {
            updateSource(con, updateTaxList);
            updateOrganism(con, updateTaxList);
        }
        if (updateDivList.size() > 0) {
            updateDivision(con, updateDivList);
        }
        if (insertDivList.size() > 0) {
            insertDivision(con, insertDivList);
        }
    }

    /**
     * Expects exactly one source row per ac_id. For ac_ids 5, 6, 7 and 10 the expected count is 4.
     * If the ranges are 5–7 and 10 and one of those entries has two source rows, the update count
     * is 5 and an exception is thrown after the statements have already run.
     */
    private void updateSource(Connection con, List updateTaxList)
                            throws SQLException, DBdataInconsistencyException {

        int count = 0;
        int batchCount = 0;
        ArrayList countList = new ArrayList();

        PreparedStatement pstmt = con.prepareStatement(
                replaceAuthIdMeta(UPDATE_TAX_LINK_SQL));

        for (int i = 0; i < updateTaxList.size(); ++i) {
            Object[] target = (Object[])(updateTaxList.get(i));
            List acList = (List)(target[0]);
            // The expected count is taken before the ids are grouped, so it counts ac_ids, not
            // ranges.
            count += acList.size();
            List idList = idListToConsolidatedIdList(acList);
            Long utId = (Long)(target[1]);
            String sciName = (String)(target[2]);

            for (int j = 0; j < idList.size(); ++j) {
                List ids = (List)(idList.get(j));
                Long fromId = null, toId = null;
                if (ids.size() == 1) {
                    fromId = toId = (Long)(ids.get(0));
                } else {
                    fromId = (Long)(ids.get(0));
                    toId = (Long)(ids.get(1));
                }

                pstmt.setString(1, sciName);
                pstmt.setLong(2, utId.longValue());
                pstmt.setLong(3, fromId.longValue());
                pstmt.setLong(4, toId.longValue());
                pstmt.addBatch();
                ++batchCount;

                // The batch is flushed once it reaches SQL_LIMIT; the int[] counts from each
                // executeBatch are kept for the final total.
                if (batchCount >= SQL_LIMIT) {
                    countList.add(pstmt.executeBatch());
                    batchCount = 0;
                    pstmt.clearBatch();
                }
            }
        }
        // Runs the final partial batch; when the lists produce no ranges, nothing is executed and
        // the expected count is 0.
        if (batchCount > 0) {
            countList.add(pstmt.executeBatch());
        }
        pstmt.close();
        int updateCount = sumArray(countList);
        if (count != updateCount) {
            throw new DBdataInconsistencyException(
                    "source update failed (update count != target count)");
        }
        ThrowMessage(updateCount + " source records has been updated.");

        return;
    }

    /**
     * Same batching and count check as updateSource, but counts organism qualifier rows, so each
     * ac_id must have exactly one organism qualifier.
     */
    private void updateOrganism(Connection con, List updateTaxList)
                            throws SQLException, DBdataInconsistencyException {
        int count = 0;
        int batchCount = 0;
        ArrayList countList = new ArrayList();

        PreparedStatement pstmt = con.prepareStatement(
                replaceAuthIdMeta(UPDATE_QUAL_ORGANISM_SQL));

        for (int i = 0; i < updateTaxList.size(); ++i) {
            Object[] target = (Object[])(updateTaxList.get(i));
            List acList = (List)(target[0]);
            count += acList.size();
            List idList = idListToConsolidatedIdList(acList);
            String sciName = (String)(target[2]);

            for (int j = 0; j < idList.size(); ++j) {
                List ids = (List)(idList.get(j));
                Long fromId = null, toId = null;
                if (ids.size() == 1) {
                    fromId = toId = (Long)(ids.get(0));
                } else {
                    fromId = (Long)(ids.get(0));
                    toId = (Long)(ids.get(1));
                }

                pstmt.setString(1, sciName);
                pstmt.setLong(2, fromId.longValue());
                pstmt.setLong(3, toId.longValue());
                pstmt.addBatch();
                ++batchCount;

                if (batchCount >= SQL_LIMIT) {
                    countList.add(pstmt.executeBatch());
                    batchCount = 0;
                    pstmt.clearBatch();
                }
            }
        }
        if (batchCount > 0) {
            countList.add(pstmt.executeBatch());
        }
        pstmt.close();
        int updateCount = sumArray(countList);
        if (count != updateCount) {
            throw new DBdataInconsistencyException(
                    "/organism update failed (update count != target count)");
        }
        ThrowMessage(updateCount + " /organism records has been updated.");
        return;
    }

    /**
     * The update has no status filter, so every division row of each ac_id changes; an entry with
     * two division rows breaks the count check.
     */
    private void updateDivision(Connection con, List updateDivList)
                            throws SQLException, DBdataInconsistencyException {
        int count = 0;
        int batchCount = 0;
        ArrayList countList = new ArrayList();

        PreparedStatement pstmt = con.prepareStatement(
                replaceAuthIdMeta(UPDATE_DIVISION_SQL));

        for (int i = 0; i < updateDivList.size(); ++i) {
            Object[] target = (Object[])(updateDivList.get(i));
            List acList = (List)(target[0]);
            count += acList.size();
            List idList = idListToConsolidatedIdList(acList);
            String division = (String)(target[1]);

            for (int j = 0; j < idList.size(); ++j) {
                List ids = (List)(idList.get(j));
                Long fromId = null, toId = null;
                if (ids.size() == 1) {
                    fromId = toId = (Long)(ids.get(0));
                } else {
                    fromId = (Long)(ids.get(0));
                    toId = (Long)(ids.get(1));
                }

                pstmt.setString(1, division);
                pstmt.setLong(2, fromId.longValue());
                pstmt.setLong(3, toId.longValue());
                pstmt.addBatch();
                ++batchCount;

                if (batchCount >= SQL_LIMIT) {
                    countList.add(pstmt.executeBatch());
                    batchCount = 0;
                    pstmt.clearBatch();
                }
            }
        }
        if (batchCount > 0) {
            countList.add(pstmt.executeBatch());
        }
        pstmt.close();
        int updateCount = sumArray(countList);
        if (count != updateCount) {
            throw new DBdataInconsistencyException(
                    "division update failed (update count != target count)");
        }
        ThrowMessage(updateCount + " division records has been updated.");
        return;
    }

    /**
     * Inserts one row per element without ranges. Batches go through the inherited executeBatch
     * rather than collecting counts, so no count check is made, and the message reports the list
     * size.
     */
    private void insertDivision(Connection con, List insertDivList)
                            throws SQLException, DBdataInconsistencyException {
        int batchCount = 0;

        PreparedStatement pstmt = con.prepareStatement(
                replaceAuthIdMeta(INSERT_DIVISION_SQL));

        for (int i = 0; i < insertDivList.size(); ++i) {
            Object[] target = (Object[])(insertDivList.get(i));
            Long acId = (Long)(target[0]);
            String division = (String)(target[1]);

            pstmt.setLong(1, acId.longValue());
            pstmt.setString(2, division);
            pstmt.setInt(3, DIVISION_STATUS);
            pstmt.addBatch();
            ++batchCount;

            if (batchCount >= SQL_LIMIT) {
                executeBatch(pstmt);
                batchCount = 0;
                pstmt.clearBatch();
            }
        }
        if (batchCount > 0) {
            executeBatch(pstmt);
        }
        pstmt.close();
        ThrowMessage(insertDivList.size()
                        + " division records has been inserted.");
        return;
    }

    /**
     * Unboxes the Long ac_ids into a new array and sorts it before grouping, so the caller's list
     * keeps its order.
     */
    private List idListToConsolidatedIdList(List acList) {
        long[] acIds = new long[acList.size()];
        for (int i = 0; i < acList.size(); ++i) {
            acIds[i] = ((Long)(acList.get(i))).longValue();
        }
        Arrays.sort(acIds);
        return makeConsoliIdList(acIds);
    }

    /**
     * Adds up every per-statement count from every executed batch; for batches [1, 1] and [3] the
     * total is 5.
     */
    private int sumArray(ArrayList countList) {
        int updateCount = 0;
        for (int i = 0; i < countList.size(); ++i) {
            for (int j = 0; j < ((int[])countList.get(i)).length; ++j) {
                updateCount += (((int[])countList.get(i))[j]);
            }
        }
        return updateCount;
    }
}
