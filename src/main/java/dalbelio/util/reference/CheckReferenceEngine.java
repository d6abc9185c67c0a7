package dalbelio.util.reference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/******************************************************************************
 * Class Name: CheckReferenceEngine <br>
 * Function: Retrieves the reference records linked to entries. <br>
 * <br>
 * 1. Reference records are organized by order column within each entry. <br>
 * 2. Status and publication type may be replaced by dictionary values. <br>
 * 
 ******************************************************************************/
public class CheckReferenceEngine extends CheckBase {

    /**
     * Maps a raw status to its output term. While null, replaceStatus is skipped and status is
     * output as read.
     */
    private LinkedHashMap DICT = null;

    /**
     * Maps a raw pb_type to its output term. While null, pb_type is output as read.
     */
    private LinkedHashMap dictPubTypeDict = null;

    // CONSTANT Variables for SQL
    // List of rf_id
    private final String RFIDANDREFSPANSQL =
            "select accession, l.t_order, l.rf_id, span_start, span_end "
                    + " from %AUTH_ID_META.entry e inner join %AUTH_ID_META.link_rf_ac l on e.ac_id = l.ac_id "
                    + "left outer join %AUTH_ID_META.ref_span r on l.ac_id = r.ac_id and l.t_order = r.t_order and l.rf_id = r.rf_id "
                    + "where e.ac_id between ? and ? and l.t_order > 1 order by l.t_order, e.accession";

    /**
     * SQL for getting data from table "reference"
     */
    private final String REFERENCESQL = "select rf_id, title, pb_id, vol, issue, pub_year, status, "
            + "series_start, series_end, ui, doi, consrtm " + "from %AUTH_ID_META.reference where rf_id between ? and ? order by rf_id";

    /**
     * SQL for getting author list table
     */
    private final String AUTHORSQL = "select rf_id, author from %AUTH_ID_META.link_da_rf l, %AUTH_ID_META.dict_author d "
            + "where rf_id between ? and ? and l.da_id = d.da_id order by rf_id, t_order";

    /**
     * SQL for getting publication record from dictionary
     */
    private final String DICTPUBSQL = "select pb_id, pb_abbrev, pb_name, pb_issn, pb_essn, pb_jrid, pb_type "
            + "from %AUTH_ID_META.dict_publication where pb_id between ? and ? order by pb_id";

    /**
     * Number of return column size
     */
    private final int RESULTSIZE = 23;

    /**
     * Start position for Author name
     */
    private final int AUTHORBEGINPOS = 3;

    /**
     * Start position for Reference table
     */
    private final int REFTABLEBEGINPOS = 4;

    /**
     * Start position for Dictionary table
     */
    private final int DICTPUBBEGINPOS = 15;

    /**
     * Start position for Ref Span table
     */
    private final int REFSPANBEGINPOS = 21;

    /**
     * Size of ReferenceTable Column
     */
    private final int REFTABLECOLUMNSIZE = 12;

    /**
     * Size of DictPub Column
     */
    private final int DICTPUBSIZE = 7;

    // Position for each table which returns its value

    /**
     * Position of rf_id
     */
    private final int RFIDPOS = 2;

    /**
     * Position of Reference.Title
     */
    private final int TITLEPOS = 4;

    /**
     * Position of pb_id in reference table
     */
    private final int PBIDPOS = 5;

    /**
     * Position of Status Column
     */
    private final int STATUSPOS = 9;

    /**
     * Position of dictpublication type
     */
    private final int PBTYPEPOS = 20;

    /*****************************************************************************
     * require trimming ReferenceTable Column
     ****************************************************************************/
    private boolean[] reftableTrim = new boolean[REFTABLECOLUMNSIZE];

    /**
     * Output with rf_id and pb_id flag
     */
    private boolean withId = true;

    public void setReferenceStatusDictionary(LinkedHashMap dictionary) {
        DICT = dictionary;
    }

    /**
     * @param dictionary
     */
    public void setDictPubTypeDictionary(LinkedHashMap dictionary) {
        this.dictPubTypeDict = dictionary;
    }

    /**
     * Constructor
     */
    public CheckReferenceEngine() {

        // No trimming
        for (int i = 0; i < reftableTrim.length; i++) {
            // Entries not set below stay false. Index k here is refData index k, which lands in
            // output column 4 + k; for example, index 2 is vol at output column 6.
            reftableTrim[i] = false;
        }
        // columns to be right-trimmed
        reftableTrim[2] = true; // reference.vol
        reftableTrim[3] = true; // reference.issue
        reftableTrim[6] = true; // reference.series_start
        reftableTrim[7] = true; // reference.series_end
        reftableTrim[8] = true; // reference.ui
        reftableTrim[9] = true; // reference.doi
    }

    /**
     * return columnNames
     * 
     * @param withId whether return with rf_id or pb_id, or not.
     * @return array of column name
     */
    public String[] getColumnNames(boolean withId) {
        // This order is the output row layout: 3 authors, 4 to 14 the reference table from title
        // on, 15 to 20 the publication dictionary, 21 and 22 the span. The position constants in
        // this class depend on it.
        String columnNames[] =
                { "accession", "t_order", "rf_id", "authors", "title", "pb_id", "vol", "issue", "year", "status", "series_start", "series_end",
                        "ui", "doi", "consrtm", "pb_abbrev", "pb_name", "pb_issn", "pb_essn", "pb_jrid", "pb_type", "span_start", "span_end", };

        // Drops indexes 2 and 5 exactly as removeId does, so that names stay aligned with rows.
        // The 23 names become 21.
        if (!withId) {
            // Define new array for output
            String newColumnNames[] = new String[columnNames.length - 2];

            int j = 0;
            // skip rf_id and pb_id
            for (int i = 0; i < columnNames.length; i++) {
                if ((i != 2) && (i != 5)) {
                    newColumnNames[j++] = columnNames[i];
                }
            }

            // replace return array
            columnNames = newColumnNames;
        }

        return columnNames;
    }

    /**
     * Define whether return withd rf_id and pb_id or not
     * 
     * @param withId
     *            true: output with id
     */
    public void setWithId(boolean withId) {
        this.withId = withId;
    }

    /**
     * execute thread
     * 
     * @param con
     *            a connection instance
     * @param accessions
     *            List of an accession
     * @return array of data (null when error was occured)
     */
    public Object[][] exec(Connection con, List accessions) {

        // Each exception type is reported with its own code. The catch-all Exception must stay
        // last so the specific handlers are reached.
        try {
            return check(con, accessions, withId);
        } catch (SQLException se) {
            ThrowError(se.getMessage(), 3);
        } catch (SetupException ie) {
            ThrowError(ie.getMessage() + "\nPlease call developer", 4);
        } catch (NoTargetEntryException nee) {
            ThrowError(nee.getMessage(), 5);
        } catch (InvalidAccessionException iae) {
            ThrowError(iae.getMessage(), 6);
        } catch (NoTargetRecordException ntre) {
            ThrowError(ntre.getMessage(), 7);
        } catch (SystemException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 8);
        } catch (DBdataInconsistencyException de) {
            ThrowError(de.getMessage() + "\nPlease call developer", 9);
        } catch (Exception e) {
            ThrowError("Unexpected error was occured.\nPlease call developer", 15);
        }

        // Reached only after an exception was caught and passed to ThrowError.
        return (Object[][]) null;
    }

    /**
     * Main route for checking references. <br>
     * 
     * @param con database connection
     * @param accessions list of accession
     * @param isWithId true: output with rf_id and pb_id
     * @exception Exception formated exception
     * @return array data
     */
    private Object[][] check(Connection con, List accessions, boolean isWithId)
            throws Exception {
        // 0. make sorted list
        long[] acIdSortedList = makeSortedAcIdList(con, accessions);

        return check(con, acIdSortedList, isWithId);
    }

    /**
     * Main route for checking references. <br>
     * @param con database connection
     * @param acIdList array of ac_id
     * @param isWithId true: output with rf_id and pb_id
     * @exception Exception formated exception
     * @return array data
     */
    private Object[][] check(Connection con, long[] acIdList, boolean isWithId)
            throws Exception {
        // A null or empty id list is reported as NoTargetEntryException rather than returning an
        // empty result.
        if ((acIdList == null) || (acIdList.length == 0)) {
            throw new NoTargetEntryException("No target was found.");
        }

        // 0.5 Sort
        Arrays.sort(acIdList); // make sorted list for convenient

        // create consolidated ac_id list
        List sortedRfIdList = makeConsoliIdList(acIdList);

        // 1. retrieve rf_id and span, create output object data
        Object[][] outputData = getIdOnlyResult(con, acIdList, sortedRfIdList, RFIDANDREFSPANSQL, RESULTSIZE, true);
        // No linked references were found, so the empty array is returned without querying the
        // other tables.
        if (outputData.length == 0) {
            return outputData;
        }
        // This must run before any map is merged. The first query left span_start and span_end at
        // [3] and [4], which the author data (3) and reference data (4) overwrite.
        moveRefspan(outputData);

        // Create rf_id list from resultData
        List rfIdList = makeConsoliIdList(outputData,RFIDPOS);

        // 2. retrieve values by Group (table name) individually
        // 2-1. reference table
        // 2-2. publication dictionary tabel
        // 2-3. author
        addMapToResult(outputData, getReferenceMap(con, rfIdList), RFIDPOS, REFTABLEBEGINPOS);

        // make consolidated pb_id list
        List consoliPbList = makeConsoliIdList(outputData,PBIDPOS);
        // pb_id is only known after the reference merge has filled position 5, so this list and
        // query must follow it. A NULL pb_id was read as 0 by getLong.
        addMapToResult(outputData, getDictpubMap(con, consoliPbList), PBIDPOS, DICTPUBBEGINPOS);

        // Authors go to position 3, one joined string per rf_id.
        addMapToResult(outputData, getAuthorMap(con, rfIdList), RFIDPOS, AUTHORBEGINPOS);

        // replace status string to DICTionary value
        if (DICT != null) {
            // This runs after the reference merge because status is reference data at position 9.
            replaceStatus(outputData);
        }

        // replace Publication type string to DICTionary value
        if (this.dictPubTypeDict != null) {
            // pb_type at position 20 comes from the dictionary merge, so this must follow it.
            replacePbType(outputData);
        }

        // output without rf_id, pb_id
        if (!isWithId) {
            // delete rf_id, pb_id
            removeId(outputData);

            // consoliidate result for output
            outputData = consolidateResult(outputData, 1);
        }

        // With ids, rows have 23 entries. Without ids, the rows were cut to 21 before
        // consolidation.
        return outputData;
    }

    /**
     * Replace status string to DICTionary value <br>
     * 
     * @param resultData result Data
     */
    private void replaceStatus(Object[][] resultData) {

        // A null status is looked up as a key too. Statuses without a dictionary entry keep their
        // raw value.
        for (int i = 0; i < resultData.length; i++) {
            Object[] current = resultData[i];

            String status = (String) current[STATUSPOS]; // there might be
            // null value

            String statusKey = (String) DICT.get(status);

            if (statusKey != null) {
                current[STATUSPOS] = statusKey;
            }
        }
    }
    
    /**
     * Replace Publication type string to external term. <br>
     * 
     * @param resultData result Data
     */
    private void replacePbType(Object[][] resultData) {

        // Null or empty pb_type is left unchanged, and unmapped types also keep their raw value.
        for (int i = 0; i < resultData.length; i++) {
            Object[] current = resultData[i];

            String pbType = (String) current[PBTYPEPOS]; // there might be
            // null value

            if (pbType != null && pbType.length() != 0) {
                // search replaced dictonary value
                String key = (String) this.dictPubTypeDict.get(pbType);
                if (key != null) {
                    current[PBTYPEPOS] = key;
                }
            }
        }
    }

    /**
     * change span_start to [21], span_end to [22]
     * 
     * @param resultData result data
     */
    private void moveRefspan(Object[][] resultData) {
        // This copies rather than moves: [3] and [4] hold the span values until the author and
        // reference maps overwrite them.
        for (int i = 0; i < resultData.length; i++) {
            Object[] current = resultData[i];

            current[REFSPANBEGINPOS] = current[AUTHORBEGINPOS];
            current[REFSPANBEGINPOS + 1] = current[AUTHORBEGINPOS + 1];
        }
    }

    /**
     * Remove rf_id and pb_id from final result data set [2], [5]
     * 
     * @param resultData result data
     */
    private void removeId(Object[][] resultData) {

        // remove listId from column
        for (int i = 0; i < resultData.length; i++) {

            // Each row shrinks from 23 to 21 entries, and later columns shift left, for example
            // status from 9 to 7. The position constants no longer apply after this.
            Object[] currentData = resultData[i];

            // Define new array for output
            Object[] newData = new Object[currentData.length - 2];

            // remove List ID
            int j = 0;
            for (int k = 0; k < currentData.length; k++) {
                if ((k != RFIDPOS) && (k != PBIDPOS)) {
                    newData[j++] = currentData[k];
                }
            }

            resultData[i] = newData;
        }
    }

    /**
     * Retrieve list of dictPub Data for return array
     * 
     * @param con database connection
     * @param consoliPbList consolidated pb_id list
     * @return pbId/publication info map
     * @exception SQLException record retrieve error
     */
    private Map getDictpubMap(Connection con, List consoliPbList)
            throws SQLException {
        // Maps pb_id to six values, pb_abbrev through pb_type, which are merged at output columns
        // 15 to 20.
        Map retMap = new Hashtable();

        PreparedStatement pstmt = con.prepareStatement(replaceAuthIdMeta(DICTPUBSQL));

        // Each element is either [id] or [from, to]. Both bounds are inclusive in between, and one
        // prepared statement is reused for every range.
        for (int i = 0; i < consoliPbList.size(); i++) {
            List tmpList = (List) consoliPbList.get(i);
            Long fromPbId, toPbId;
            fromPbId = toPbId = (Long) null;

            if (tmpList.size() == 1) {
                fromPbId = toPbId = (Long) (tmpList.get(0));
            } else {
                fromPbId = (Long) (tmpList.get(0));
                toPbId = (Long) (tmpList.get(1));
            }

            pstmt.setLong(1, fromPbId.longValue());
            pstmt.setLong(2, toPbId.longValue());

            ResultSet rset = pstmt.executeQuery();

            while (rset.next()) {
                // DictPubID;
                Long pbId = new Long(rset.getLong(1));

                // DICTPUBSIZE counts pb_id too, which leaves six slots. Value j comes from result
                // column j + 2.
                Object[] dictPubData = new Object[DICTPUBSIZE - 1];
                for (int j = 0; j < dictPubData.length; j++) {
                    // offset is 1 from pbId pos.
                    String value = rset.getString(j + 2);

                    // pb_name needs to trim
                    if (j == 1) {
                        // remove right side space
                        value = rtrim(value);
                    }

                    dictPubData[j] = value;
                }

                // A pb_id returned by more than one range keeps the last data read.
                retMap.put(pbId, dictPubData);
            }

            rset.close();
        }

        pstmt.close();

        return retMap;
    }

    /**
     * Retrieve list of Reference data for return data <br>
     * 
     * @param con database connection
     * @param consoliRfList consolidated rf_id list
     * @return rfId/reference info map
     * @exception SQLException record retrieve error
     */
    private Map getReferenceMap(Connection con, List consoliRfList)
            throws SQLException {
        // Maps rf_id to eleven values, title through consrtm, which are merged from output column
        // 4.
        Map retMap = new Hashtable();

        PreparedStatement pstmt = con.prepareStatement(replaceAuthIdMeta(REFERENCESQL));

        for (int i = 0; i < consoliRfList.size(); i++) {
            List tmpList = (List) consoliRfList.get(i);
            Long fromRfId, toRfId;
            fromRfId = toRfId = (Long) null;

            if (tmpList.size() == 1) {
                fromRfId = toRfId = (Long) (tmpList.get(0));
            } else {
                fromRfId = (Long) (tmpList.get(0));
                toRfId = (Long) (tmpList.get(1));
            }

            pstmt.setLong(1, fromRfId.longValue());
            pstmt.setLong(2, toRfId.longValue());

            ResultSet rset = pstmt.executeQuery();

            while (rset.next()) {
                // Result column j + 1 goes to refData[j - 1]. For example, j = 2 reads column 3
                // (pb_id) into refData[1], which becomes output column 5.
                Object[] refData = new Object[REFTABLECOLUMNSIZE - 1];
                // reference rf_id
                Long rfId = new Long(rset.getLong(1));

                for (int j = 1; j < refData.length + 1; j++) {
                    // pb_id is kept as a Long so that it matches the Long keys of the dictionary
                    // map. SQL NULL reads as 0.
                    if (j == 2) {
                        // reference pb_id
                        refData[j - 1] = new Long(rset.getLong(j + 1));
                    } else {
                        // offset 1
                        // Reference string
                            String value = rset.getString(j + 1);

                        // needs to trim
                        if (value != null) {
                            // Only non-null values at the indexes flagged in the constructor are
                            // right-trimmed.
                            if (reftableTrim[j - 1]) {
                                value = rtrim(value);
                            }
                        }

                        refData[j - 1] = value;
                    }
                }

                retMap.put(rfId, refData);
            }

            rset.close();
        }

        pstmt.close();

        return retMap;
    }

    /**
     * Retrieve list of authors for return data
     * 
     * @param con database connection
     * @param consoliRfList consolidated rf_id list
     * @return rfId/author info map
     * @exception SQLException record retrieve error
     */
    public Map getAuthorMap(Connection con, List consoliRfList)
            throws SQLException {
        // Maps rf_id to a one-element array holding the authors joined by commas in t_order. It is
        // merged at output column 3.
        Map retMap = new Hashtable();

        PreparedStatement pstmt = con.prepareStatement(replaceAuthIdMeta(AUTHORSQL));

        for (int i = 0; i < consoliRfList.size(); i++) {
            List tmpList = (List) consoliRfList.get(i);
            Long fromRfId, toRfId;
            fromRfId = toRfId = (Long) null;

            if (tmpList.size() == 1) {
                // one of list
                fromRfId = toRfId = (Long) (tmpList.get(0));
            } else {
                // begin and end
                fromRfId = (Long) (tmpList.get(0));
                toRfId = (Long) (tmpList.get(1));
            }

            pstmt.setLong(1, fromRfId.longValue());
            pstmt.setLong(2, toRfId.longValue());

            ResultSet rset = pstmt.executeQuery();

            // Reset for each range, so the last group of a range is flushed after that range's
            // loop.
            StringBuffer atitles = null;
            // -1 marks that there is no current rf_id. Grouping relies on the ORDER BY rf_id,
            // t_order: rows (7,A), (7,B), (9,C) give 7 to "A,B" and 9 to "C".
            long cur_rf = -1;
            // process DB result order by rf_id, t_order
            while (rset.next()) {
                long rfId = rset.getLong(1);
                String aName = rset.getString(2);
                // control for each rf_id
                if (rfId != cur_rf) {
                    // set previous author
                    if (atitles != null) {
                        // set previous authors to Map
                        Long preRfId = new Long(cur_rf);
                        // A new rf_id closes the previous group.
                        retMap.put(preRfId, new Object[] { atitles.toString() });
                    }

                    // set current RF_ID
                    cur_rf = rfId;
                    atitles = new StringBuffer();
                    atitles.append(aName);
                } else {
                    atitles.append("," + aName);
                }
            }

            rset.close();

            // PUT last authors to Map
            if (atitles != null) {
                // set previous authors to Map
                Long preRfId = new Long(cur_rf);
                // Flushes the last group. atitles stays null when the range returned no rows, so
                // nothing is put.
                retMap.put(preRfId, new Object[] { atitles.toString() });
            }

        }

        pstmt.close();

        return retMap;
    }
}
