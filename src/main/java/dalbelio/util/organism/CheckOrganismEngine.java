/*
 * Builds a report that compares, for each target entry, the scientific name reached through its
 * source record's ut_id with its organism qualifier text, and adds the entry's division. check
 * turns the targets into sorted ac_ids and groups them into id ranges. It runs the source,
 * qualifier and division queries over those ranges, then runs the name query over ut_id ranges
 * taken from the source rows. It merges all values into one row per entry, posts a message for
 * each mismatch, and drops the id columns. exec wraps check and maps each exception type to an
 * error code. Both getColumnNames and check read withUtid.
 */
package dalbelio.util.organism;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * Check ORGANISM line/organism qualifier and ut_id.
 *
 */
public class CheckOrganismEngine extends CheckBase {

    /**
     * Width of each working row: accession at 0, ac_id at 1, division at 2, ut_id at 3, taxonomy
     * name at 4 and organism qualifier at 5.
     */
    private final int RESULTCOLSIZE = 6;
    /**
     * Value-column counts passed to getRecordMap; the qualifier, division and name queries each
     * select a key followed by one value.
     */
    private final int QUALCOLSIZE = 1;
    private final int DIVCOLSIZE = 1;
    private final int UTNAMECOLSIZE = 1;

    /**
     * kq_id that marks organism qualifier rows in qual_str; UpdateOrganismEngine uses the same
     * value.
     */
    private final int ORGANISM_KQID = 37;

    /**
     * These positions index the working row and also serve as 1-based JDBC column indices in
     * getSource: column 1 is the accession, column ACID_POS + 1 is the ac_id and column UTID_POS
     * is the ut_id.
     */
    private final int ACID_POS = 1;
    private final int DIVISION_POS = 2;
    private final int UTID_POS = 3;
    private final int UTNAME_POS = 4;
    private final int QUAL_ORGANISM_POS = 5;

    /**
     * Returns one row per source record, ordered by accession, so getSource sees an entry with
     * several sources as consecutive equal accessions; %AUTH_ID_META is replaced by
     * replaceAuthIdMeta before the statement is prepared.
     */
    private final String SCINAME_SQL =
        "select e.accession, s.ac_id, s.ut_id "
      + "from %AUTH_ID_META.entry e, %AUTH_ID_META.source s "
      + "where e.ac_id = s.ac_id "
      + "   and e.ac_id between ? and ? "
      + "order by e.accession";

    private final String UTNAME_SQL =
        "select ut_id, ut_name "
      + "from %AUTH_ID_META.utax_names un "
      + "where ut_id between ? and ? "
      + "  and ut_type = 'scientific name' "
      + "order by ut_id";

    private final String QUAL_SQL =
        "select s.ac_id, qs.strvalue "
      + "from %AUTH_ID_META.source s, %AUTH_ID_META.qual_str qs "
      + "where s.ft_id = qs.ft_id and qs.kq_id = " + ORGANISM_KQID
      + "   and s.ac_id between ? and ?";

    /**
     * Only status 1 rows are read, the same status that UpdateOrganismEngine writes when it
     * inserts a division row.
     */
    private final String DIVISION_SQL =
        "select d.ac_id, d.division "
      + "from %AUTH_ID_META.division d "
      + "where d.ac_id between ? and ? "
      + "  and d.status = 1";

    private boolean withUtid = false;

    public CheckOrganismEngine() {
        super();
    }

    public void setWithUtid(boolean bool) {
        withUtid = bool;
    }

    /**
     * Column order follows the working row after the ac_id column is removed; ut_id appears only
     * when withUtid is set, so withUtid false gives four names and true gives five.
     */
    public String[] getColumnNames() {
        ArrayList list = new ArrayList();
        list.add("accession");
        list.add("division");
        if (withUtid) {
            list.add("ut_id");
        }
        list.add("ORGANISM line");
        list.add("/organism");

        String[] colNames = new String[list.size()];
        list.toArray(colNames);
        return colNames;
    }

    /**
     * Error codes: 3 for SQL, 4 for setup, 5 for no target, 6 for a bad accession, 8 for a system
     * error and 15 for anything else; if ThrowError returns, the caller gets null.
     */
    public Object[][] exec(Connection con, List targetIds) {
        try {
            return check(con, targetIds);
        } catch (SQLException sqle) {
            ThrowError(sqle.getMessage(), 3);
        } catch (SetupException se) {
            ThrowError(se.getMessage() + "\n"
                            + "Please call developer", 4);
        } catch (NoTargetEntryException nte) {
            ThrowError(nte.getMessage(), 5);
        } catch (InvalidAccessionException iae) {
            ThrowError(iae.getMessage(), 6);
        } catch (SystemException se) {
            ThrowError(se.getMessage() + "\n"
                            + "Please call developer", 8);
        } catch (Exception e) {
            ThrowError("Unexpected error was occured.\n"
                            + "Please call developer", 15);
        }
        return (Object[][])(null);
    }

    private Object[][] check(Connection con, List targetAccs) throws Exception {
        long[] acIds = makeSortedAcIdList(con, targetAccs);
        return check(con, acIds);
    }

    private Object[][] check(Connection con, long[] acIds)
                            throws SQLException, NoTargetEntryException, SystemException {
        // A null or empty id array surfaces through exec as error code 5.
        if (acIds == null || acIds.length == 0) {
            throw new NoTargetEntryException("No target was found.");
        }
        // The ids are sorted before makeConsoliIdList groups them; each resulting element is a
        // one-id list or a two-id [from, to] list, and getSource and getRecordMap query by these
        // ranges.
        Arrays.sort(acIds);
        List targetIdList = makeConsoliIdList(acIds);

        // (1) GET ACCESSION, AC_ID, UT_ID
        Object[][] result = getSource(con, targetIdList, SCINAME_SQL);

        // (2) GET "organism" Qualifier
        Map qualMap = getRecordMap(con, targetIdList, QUAL_SQL, QUALCOLSIZE);

        // (3) DIVISION
        Map divMap = getRecordMap(con, targetIdList, DIVISION_SQL, DIVCOLSIZE);

        // (4) GET UTNAME
        List utidList = makeConsoliIdList(result, UTID_POS);
        Map tnMap = getRecordMap(con, utidList, UTNAME_SQL, UTNAMECOLSIZE);

        // (5) MERGE SOURCE, QUAL_STR, DIVISION & TAX_NAME
        addMapToResult(result, qualMap, ACID_POS, QUAL_ORGANISM_POS);
        addMapToResult(result, divMap, ACID_POS, DIVISION_POS);
        addMapToResult(result, tnMap, UTID_POS, UTNAME_POS);
        checkTaxWarning(result, UTNAME_POS, QUAL_ORGANISM_POS);
        if (!withUtid) {
            removeId(result, UTID_POS);
        }
        removeId(result, ACID_POS);

        return consolidateResult(result, -1);
    }

    /**
     * Collapses the source rows into one row per accession and drops any accession with more than
     * one source. For rows A, B, B, C the row for A is stored when B first appears. The second B
     * sets isMultiSource. When C arrives, the flag is cleared and B's row is discarded instead of
     * stored. C's row is stored after the loop. Each dropped accession is reported once through
     * checkMultiSource.
     */
    private Object[][] getSource(Connection con, List targetIdList, String sql)
                            throws SQLException, SystemException {
        ArrayList rowList = new ArrayList();
        ArrayList multiSource = new ArrayList();

        PreparedStatement pstmt = con.prepareStatement(replaceAuthIdMeta(sql));
        for (int i = 0; i < targetIdList.size(); ++i) {
            List ids = (List)(targetIdList.get(i));
            Long fromId = null, toId = null;
            if (ids.size() == 1) {
                fromId = toId = (Long)(ids.get(0));
            } else {
                fromId = (Long)(ids.get(0));
                toId = (Long)(ids.get(1));
            }

            pstmt.setLong(1, fromId.longValue());
            pstmt.setLong(2, toId.longValue());
            ResultSet rst = pstmt.executeQuery();
            String accession = "", prevAcc = "";
            boolean isMultiSource = false;
            Object[] rowData = null;
            while (rst.next()) {
                // The accession is trimmed, so values that differ only in padding count as the
                // same entry.
                accession = rst.getString(ACID_POS).trim();
                if (accession.equals(prevAcc)) {
                    isMultiSource = true;
                    if (!multiSource.contains(accession)) {
                        multiSource.add(accession);
                    }
                } else {
                    if (isMultiSource) {
                        isMultiSource = false;
                    } else if (rowData != null) {
                        rowList.add(rowData);
                    }
                    rowData = new Object[RESULTCOLSIZE];
                    rowData[ACID_POS - 1] = accession;
                    // The ac_id comes from result column 2 and the ut_id from column 3; the
                    // remaining slots stay null until the merges fill them.
                    rowData[ACID_POS] = new Long(rst.getLong(ACID_POS + 1));
                    rowData[UTID_POS] = new Long(rst.getLong(UTID_POS));
                }
                prevAcc = accession;
            }
            rst.close();
            // Stores the last row of the range unless it belonged to a multi-source accession.
            if (!isMultiSource && rowData != null) {
                rowList.add(rowData);
            }
        }
        pstmt.close();
        checkMultiSource(multiSource);
        return consolidateResult((Object[][])(rowList.toArray(new Object[rowList.size()][])), -1);
    }

    /**
     * A null value is treated as empty, so an entry with neither a name nor a qualifier counts as
     * matching, while an entry with only one of them is reported.
     */
    private void checkTaxWarning(Object[][] result, int taxpos, int qualpos) {
        for (int i = 0; i < result.length; ++i) {
            String taxName = (String)(result[i][taxpos]);
            String qualOrg = (String)(result[i][qualpos]);
            if (taxName == null) taxName = "";
            if (qualOrg == null) qualOrg = "";

            if (!taxName.equals(qualOrg)) {
                String accession = (String)(result[i][ACID_POS - 1]);
                ThrowMessage("ORGANISM line different from /organism: "
                            + accession);
            }
        }
    }

    /**
     * Posts one warning per skipped accession; getSource adds each accession to the list only
     * once.
     */
    private void checkMultiSource(ArrayList multiSource) {
        for (int i = 0; i < multiSource.size(); ++i) {
            String acc = (String)(multiSource.get(i));
            ThrowMessage("WARNING: skipped because it has multi source: "
                            + acc);
        }
    }
}
