/*
 * Records dataflow rows for a list of entries: accessions, either single or hyphenated ranges, are
 * resolved to ac_id values through the entry table, and the list is rejected if any accession is
 * missing or any ac_id repeats. A block of df_id numbers is then reserved by reading and advancing
 * the df_id counter row in ddbj_id. If a detail text was set instead of a dt_id, a dt_id is
 * reserved the same way and the text is stored in df_detail before the dataflow rows are
 * batch-inserted. Schema, status, worker and either dt_id or detail are set before exec. The
 * counter update is committed on its own, so a later failure rolls back only the inserts and the
 * reserved ids stay used.
 */
package pelvafen;

import ddbj.util.AccessionRange;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PelvafenEngine {

    //  parameters for SQL
    private static final String AUTH_ID_META = "%AUTH_ID_META";

    //  accession -> ac_id
    private static final String SELECTACIDSQL =
        "select ac_id from " + AUTH_ID_META + ".entry where accession = ?";
    private static final int  ACCPOS = 1;  //  ? position
    private static final int SQLRESULTACIDPOS = 1;

    //  the operator between needs to put a value linearly
    //  but accessions are not always linear, e.g., DA1110200.
    //  so, an operator between can be used only for identifying the candidates
    //  i.e., we cannot determine that DA1110200 is invalid accession
    //  by the result of "select * from entry where accession between DA1110190 and DA1110210"
    private static final String SELECTACIDBETWEENSQL =
        "select ac_id from " + AUTH_ID_META + ".entry where accession between ? and ?";
    private static final int BEGINACCPOS = 1;  //  lower value of between
    private static final int ENDACCPOS = 2;  //   higher value of between

    //  dataflow
    private static final String INSERTDATAFLOWSQL =
        "insert into " + AUTH_ID_META + ".dataflow (ac_id, df_id, status, worker, m_date, dt_id) values (?, ?, ?, ?, current_timestamp(4), ?)";
    private static final int ACIDPOS = 1;
    private static final int DFIDPOS = 2;
    private static final int STATUSPOS = 3;
    private static final int WORKERPOS = 4;
    private static final int DTIDPOS = 5;

    //  df_detail
    private static final String INSERTDETAILSQL =
        "insert into " + AUTH_ID_META + ".df_detail (dt_id, detail) values (?, ?)";
    private static final int DFDETAILDTIDPOS = 1;
    private static final int DETAILPOS = 2;

    //  issue new df_id and dt_id from ddbj_id
    private static final String SELECTLASTIDSQL =
        "select last_id from " + AUTH_ID_META + ".ddbj_id where id_name = ? for update";
    private static final int SELECTIDNAMEPOS = 1;
    private static final int RESULTLASTIDPOS = 1;

    /**
     * Keys of the ddbj_id rows holding the last issued df_id and dt_id; SELECTLASTIDSQL reads them
     * with "for update", so the row stays locked until the next commit.
     */
    private static final String DFIDNAME = "df_id";
    private static final String DTIDNAME = "dt_id";

    private static final String UPDATELASTIDSQL =
        "update " + AUTH_ID_META + ".ddbj_id set last_id = ? where id_name = ?";
    private static final int UPDATELASTIDPOS = 1;
    private static final int UPDATEIDNAMEPOS = 2;

    /**
     * Passed as targetType to exec; only TARGET_ACCESSION makes exec resolve the list to ac_ids
     * first, while TARGET_ACID expects ac_id strings already.
     */
    protected static final int TARGET_ACCESSION = 1;
    protected static final int TARGET_ACID = 2;

    /**
     * Number of queued rows that makes addDataflow send its batch; it is public static, so a
     * change affects every instance. With 250000 rows, batches of 100000, 100000 and 50000 are
     * sent.
     */
    public static int SQL_LIMIT = 100000;

    private String schema = null;
    private String status = null;
    private String worker = null;
    private String dt_id = null;
    private String detail = null;
    private Logger logger = null;

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public void setWorker(String worker){
        this.worker = worker;
    }

    /**
     * dt_id and detail exclude each other, so the last of the two setters called wins.
     */
    public void setDtid(String dt_id){
        this.dt_id = dt_id;
        this.detail = null;
    }

    public String getDtid(){
        return dt_id;
    }

    /**
     * Clearing dt_id here lets updateDdbjId issue a new one during exec, which getDtid then
     * returns.
     */
    public void setDetail(String detail){
        this.detail = detail;
        this.dt_id = null;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void exec(Connection con, List target) throws SQLException, IOException, InvalidAccessionException {
        execByAccession(con, target);
    }

    public void execByAccession(Connection con, List accessionList) throws SQLException, IOException, InvalidAccessionException {
        exec(con, accessionList, TARGET_ACCESSION);
    }

    public void execByAcid(Connection con, List acIdList) throws SQLException, IOException, InvalidAccessionException {
        exec(con, acIdList, TARGET_ACID);
    }

    protected void exec(Connection con, List target, int targetType) throws SQLException, IOException, InvalidAccessionException {
        // The caller's auto-commit setting is kept so the finally block can restore it.
        boolean original = con.getAutoCommit();
        con.setAutoCommit(false);
        boolean completed = false;

        try {
            if(targetType == TARGET_ACCESSION){
                target = this.makeAcIdList(con, target);
                this.ThrowMessageWithTime("get ac_id end");
            }
            // updateDdbjId commits the counter change, so the rollback below cannot undo the
            // reserved df_ids.
            long lastDfId = updateDdbjId(con, target.size());
            addDataflow(con, target, lastDfId);
            completed = true;
        } finally {
            try {
                // completed is still false after any exception, so uncommitted inserts are
                // discarded; the inner finally restores auto-commit even if rollback itself
                // throws.
                if(!completed)
                    con.rollback();
            } finally {
                con.setAutoCommit(original);
            }
        }
    }

    /**
     * With schema "meta", "from %AUTH_ID_META.entry" becomes "from meta.entry"; with a null or
     * empty schema it becomes "from entry". The pattern is a regex, and its trailing "." matches
     * any one character, which in every SQL here is the dot.
     */
    public String replaceAuthIdMeta(String sql){
        if(this.schema == null || this.schema.length() == 0)
            sql = sql.replaceAll(AUTH_ID_META + ".", "");
        else
            sql = sql.replaceAll(AUTH_ID_META, this.schema);
        return sql;
    }

    /**
     * Returns the last df_id issued before this run, so this run owns dfId+1 through dfId+size.
     * With last_id 500 and size 3, 503 is stored and the rows get 501, 502 and 503.
     */
    private long updateDdbjId(Connection con, int size) throws SQLException{
        long dfId = Long.parseLong(this.getLastId(con, DFIDNAME));
        PreparedStatement updateDfIdStatement = con.prepareStatement(this.replaceAuthIdMeta(UPDATELASTIDSQL));
        updateDfIdStatement.setLong(UPDATELASTIDPOS, new Long(dfId + size));
        updateDfIdStatement.setString(UPDATEIDNAMEPOS, DFIDNAME);

        // Exactly one counter row must change; anything else aborts before ids are used.
        if(updateDfIdStatement.executeUpdate() != 1){
            throw new SQLException("Error occured in updating last df_id");
        }
        updateDfIdStatement.close();

        //  add dt_id
        if(this.detail != null){
            String dtId = this.getLastId(con, DTIDNAME);
            this.dt_id = String.valueOf(Long.parseLong(dtId) + 1);
            PreparedStatement updateDtIdStatement = con.prepareStatement(this.replaceAuthIdMeta(UPDATELASTIDSQL));
            updateDtIdStatement.setLong(UPDATELASTIDPOS, new Long(dt_id));
            updateDtIdStatement.setString(UPDATEIDNAMEPOS, DTIDNAME);
            if(updateDtIdStatement.executeUpdate() != 1){
                throw new SQLException("Error occured in updating last dt_id");
            }
            updateDtIdStatement.close();
        }

        // Committing makes the reservation permanent and releases the row locks taken by getLastId
        // before the slower inserts start.
        con.commit();

        return dfId;
    }

    /**
     * Returns last_id as text for the given id_name; a missing row raises SQLException.
     */
    private String getLastId(Connection con, String idName) throws SQLException{
        PreparedStatement selectLastIdStatement = con.prepareStatement(this.replaceAuthIdMeta(SELECTLASTIDSQL));
        selectLastIdStatement.setString(SELECTIDNAMEPOS, idName);

        ResultSet selectLastIdResult = selectLastIdStatement.executeQuery();

        if(selectLastIdResult.next()) {
            String lastDfId = selectLastIdResult.getString(RESULTLASTIDPOS);
            selectLastIdStatement.close();
            return lastDfId;
        } else {
            throw new SQLException("can't get last id of " + idName);
        }
    }

    private void addDataflow(Connection con, List acIdList, long lastDfId) throws SQLException, IOException {
        //  add detail
        int insertCount = 0;
        // The detail row is written first, using the dt_id just issued, so the dataflow rows that
        // reference it follow it.
        if(this.detail != null)
            this.addDetail(con, this.detail);

        PreparedStatement insertDataflowStatement = con.prepareStatement(this.replaceAuthIdMeta(INSERTDATAFLOWSQL));
        for(int i = 0; i < acIdList.size(); i++) {
            String acId = (String)acIdList.get(i);
            // acId and status are parsed as numbers here; a non-numeric value throws
            // NumberFormatException.
            insertDataflowStatement.setLong(ACIDPOS, new Long(acId));
            // Pre-increment gives the first row lastDfId+1, matching the block reserved by
            // updateDdbjId.
            insertDataflowStatement.setLong(DFIDPOS, ++lastDfId);
            insertDataflowStatement.setShort(STATUSPOS, new Short(this.status));
            insertDataflowStatement.setString(WORKERPOS, this.worker);
            // A null or empty dt_id is written as SQL NULL.
            if(this.dt_id == null || this.dt_id.isEmpty())
                insertDataflowStatement.setObject(DTIDPOS, null);
            else
                insertDataflowStatement.setLong(DTIDPOS, new Long(this.dt_id));

            insertDataflowStatement.addBatch();

            //  insert
            insertCount++;
            // Sending and clearing the batch at SQL_LIMIT bounds how many rows the statement holds
            // at once.
            if(insertCount >= SQL_LIMIT) {
                this.ThrowMessageWithTime("prepare batch end");
                executeBatch(insertDataflowStatement);
                this.ThrowMessageWithTime("execute batch end");
                insertCount = 0;
                insertDataflowStatement.clearBatch();
            }
        }

        // Sends the remainder smaller than SQL_LIMIT; an empty list sends nothing.
        if(insertCount > 0) {
            this.ThrowMessageWithTime("prepare batch end");
            executeBatch(insertDataflowStatement);
            this.ThrowMessageWithTime("execute batch end");
        }

        insertDataflowStatement.close();
        // Commits the detail row and all dataflow inserts together.
        con.commit();

        this.ThrowMessageWithTime("add dataflow end");
        this.ThrowMessage(acIdList.size() + " dataflow records were inserted. dt_id : " + this.dt_id);
    }

    private void addDetail(Connection con, String detail) throws SQLException, IOException {
        PreparedStatement insertDetailStatement = con.prepareStatement(this.replaceAuthIdMeta(INSERTDETAILSQL));
        insertDetailStatement.setLong(DFDETAILDTIDPOS, new Long(this.dt_id));
        // The text is stored as bytes in the EUCJIS charset; if the JVM does not know that name,
        // getBytes throws UnsupportedEncodingException, an IOException.
        insertDetailStatement.setBytes(DETAILPOS, detail.getBytes("EUCJIS"));

        if(insertDetailStatement.executeUpdate() != 1){
            throw new SQLException("Error occured in inserting detail.");
        }
        insertDetailStatement.close();

        this.ThrowMessageWithTime("add detail end");
    }

    /**
     * For each entry, a value without '-' is looked up exactly and must return one row; a value
     * with '-' is split by AccessionRange and queried with between, and must return as many rows
     * as accRange.length(). The ac_ids are collected in query order, then checkAcidDup sorts the
     * list in place, so the returned list is sorted as strings.
     */
    public ArrayList makeAcIdList(Connection con, List accessionList) throws InvalidAccessionException, SQLException {
        PreparedStatement selectAcIdStatement = con.prepareStatement(this.replaceAuthIdMeta(SELECTACIDSQL));
        PreparedStatement selectAcIdBetweenStatement = con.prepareStatement(this.replaceAuthIdMeta(SELECTACIDBETWEENSQL));
        PreparedStatement target = null;

        int expectedSize = 0;
        ArrayList acIdList = new ArrayList();
        for(int i = 0; i < accessionList.size(); i++) {
            String accession = (String)accessionList.get(i);
            // The choice rests only on the presence of a hyphen, so any accession containing '-'
            // is parsed as a range.
            if(accession.indexOf('-') < 0){
                target = selectAcIdStatement;
                target.setString(ACCPOS, accession);
                expectedSize = 1;
            } else {
                AccessionRange accRange = AccessionRange.set(accession);
                target = selectAcIdBetweenStatement;
                target.setString(BEGINACCPOS, accRange.getHead().toString());
                target.setString(ENDACCPOS, accRange.getTail().toString());
                expectedSize = accRange.length();
            }
            ResultSet selectAcIdResult = target.executeQuery();
            int resultSize = 0;
            while(selectAcIdResult.next()) {
                acIdList.add(selectAcIdResult.getString(SQLRESULTACIDPOS));
                resultSize++;
            }
            // One mismatched count, for a single accession or a range, aborts the whole list
            // before any counter or row is written.
            if(resultSize != expectedSize){
                if(expectedSize == 1){
                    throw new InvalidAccessionException(accession + " doesn't have ac_id.");
                } else {
                    throw new InvalidAccessionException(accession + " has a invalid accession number which doesn't have ac_id.");
                }
            }
        }

        selectAcIdStatement.close();
        selectAcIdBetweenStatement.close();

        this.checkAcidDup(acIdList);

        return acIdList;
    }

    /**
     * Each batch entry must affect exactly one row; negative counts, which JDBC uses for unknown
     * or failed entries, match none of the checks and pass.
     */
    public void executeBatch(PreparedStatement st) throws SQLException{
        int updateCounts[] = st.executeBatch();

        for(int i = 0; i < updateCounts.length; i++){
            int resultExec = updateCounts[i];
            if(resultExec == 1)
                continue;

            // i is the index inside the current batch, not the position in the full list.
            if(resultExec == 0)
                throw new SQLException("No target row is found: " + i);

            if(resultExec > 1)
                throw new SQLException("Multiple target rows are found: " + i);

        }
    }

    /**
     * Sorting brings equal ac_ids next to each other, so comparing each with its predecessor finds
     * any repeat; string order puts "10" before "9".
     */
    private void checkAcidDup(ArrayList acIdList) throws InvalidAccessionException {
        Collections.sort(acIdList);
        String prevAcId = null;

        for(int i = 0; i < acIdList.size(); i++) {
            String acId = (String)acIdList.get(i);
            if(acId.equals(prevAcId))
                throw new InvalidAccessionException("Duplicate accession number was found. ac_id : " + acId);
            prevAcId = acId;
        }
    }


    /**
     * The three helpers pass messages to the logger when one is set and otherwise do nothing.
     */
    private void ThrowMessageWithTime(String message) throws IOException{
        if(this.logger == null)
            return;
        else
            this.logger.throwMessageWithTime(message);
    }

    private void ThrowMessage(String message) throws IOException{
        if(this.logger == null)
            return;
        else
            this.logger.throwMessage(message);
    }

    @SuppressWarnings("unused")
    private void ThrowError(String message, int e) throws IOException{
        if(this.logger == null)
            return;
        else
            this.logger.throwError(message, e);
    }

    /**
     * Callback for progress messages; exec reports each finished stage, such as "get ac_id end",
     * through it.
     */
    public interface Logger {
        public void throwMessageWithTime(String message) throws IOException;
        public void throwMessage(String message) throws IOException;
        public void throwError(String message, int e) throws IOException;
    }
}
