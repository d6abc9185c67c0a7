/*
 * Distributes a set of entries named by accession. act checks the entry count, caution notes and
 * check-in state, then fills a temporary table of ac_ids and calls doDistribute. doDistribute
 * reads status and ext locations, inserts one distribute row per entry with a computed priority,
 * clears their suppress/kill list rows, resets manager status and shows the result, after which
 * doPelvafen passes the ac_ids to PelvafenEngine. All of this runs with auto-commit off:
 * commitMode 1 commits at the end, while any other value rolls back once the table is shown and
 * skips the Pelvafen step. Early returns and failures roll back and restore the caller's
 * auto-commit setting.
 */
package dalbelio.function.distribute;

import pelvafen.PelvafenEngine;
import pelvafen.InvalidAccessionException;

import ddbj.util.AccTools;
import ddbj.util.AccessionRange;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import jp.co.torratia.hskbio.parameters.ParamSet;
import jp.co.torratia.hskbio.sql.engine.SQLResultHandler;

import dalbelio.function.Function;
import dalbelio.function.common.AccessionsTool;
import dalbelio.sql.CountingHandler;
import dalbelio.sql.PoolingHandler;
import dalbelio.sql.SqlProcessor;
import dalbelio.sql.SqlTask;
import dalbelio.ui.UIFacade;
import dalbelio.ui.UserLevelException;
import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.HaveCautionNoteException;

/**
 * DistributeFunction implements the distribute function followed by
 * PelvafenEngine.
 *
 */
public class DistributeFunction extends Function {
    public static final String SIGNITURE = "DistributeFunction";

    // SQL macros

    private static final String SCHEMA_MACRO = "%SCHEMA";
    /**
     * Placeholders used in the SQL strings; %TEMP is registered with the allocated table name in
     * doSecureTempTable.
     */
    private static final String TEMP_MACRO = "%TEMP";

    // SQL for retrieving status of target entries

    private static final String SQL1 =
            "select t.ac_id, div_status, m.status, s.m_date " +
            " from %TEMP t " +
            "      inner join %SCHEMA.manager m on t.ac_id = m.ac_id " +
            "      inner join %SCHEMA.entry e on m.ac_id = e.ac_id " +
            "      left outer join %SCHEMA.suppresskill_list s on s.accession = e.accession " +
            "order by t.ac_id";

    // SQL for retrieving ext location of target entries

    private static final String SQL2A =
            "select t.ac_id, location " +
            " from %TEMP t " +
            "      inner join %SCHEMA.feature f on t.ac_id = f.ac_id " +
            "where f.kf_id = 8 " +
            "  and f.location not like '>>text_table:%' " +
            "order by t.ac_id, f.ft_id";

    // SQL for insert distribute records

    private static final String SQL3 =
            "insert into %SCHEMA.distribute (ac_id, priority, m_date, dist_status, suppresskill_date) " +
            " values (?, ?, current_timestamp(4), ?, ?)";

    // SQL for deleting suppress/kill list records

    private static final String SQL4 =
            "delete from %SCHEMA.suppresskill_list " +
            " where accession in(" +
            "select accession " +
            "  from %TEMP t " +
            "       inner join %SCHEMA.manager m on t.ac_id = m.ac_id " +
            "       inner join %SCHEMA.entry e on m.ac_id = e.ac_id " +
            " where m.status in (1004, 1006))";

     // SQL for updating manager status
            
     private static final String SQL5 =
     		"update %SCHEMA.manager m " +
     		"  set status = 1002, hold_date = null, hup_request = 2, " +
     		"      open_date = case status when 1006 then null else open_date end " +
             "where ac_id in (select ac_id from %TEMP)";
     
     // SQL for retrieving distributed entries
     
     private static final String SQL6 =
             "select accession, priority, " +
             "      cast(d.m_date as date) as dist_date, " +
             "      status, " +
             "   cast(hold_date as date) as hold_date, " +
             "   cast(open_date as date) as open_date, " +
             "   hup_request " +
             " from %TEMP t " +
             "      inner join %SCHEMA.entry e on t.ac_id = e.ac_id " +
             "      inner join %SCHEMA.manager m on t.ac_id = m.ac_id " +
             "      left outer join %SCHEMA.distribute d on t.ac_id = d.ac_id " +
             "order by accession";

    // Constants for priority

    public static final int STATUS_CONTIG = 1005;

    /**
     * Priorities written by SQL3. createDistributeList tests contig first, then other-join, so the
     * larger value wins when both apply.
     */
    public static final Integer PRIORITY_NORMAL = new Integer(1000);
    public static final Integer PRIORITY_OTHERJOIN = new Integer(5000);
    public static final Integer PRIORITY_CONTIG = new Integer(10000);

    // Constant values for pelvafen engine.

    private static final String SET_FOR_RELEASE = "1004";

    /**
     * Entry count, summed over all accession ranges, at or above which act asks whether to
     * interrupt the run.
     */
    private static final int THRESHOLD_NUMBER_OF_ENTRIES = 100000;

    /**
     * Commit mode. 1 commits the transactions; any other value runs in
     * test mode and rolls them back.
     */

    private int commitMode = 1;
     
    /**
     * {@inheritDoc}
     */
    public Object getSigniture() {
        return SIGNITURE;
    }

    /**
     * Returns true always
     */
    public boolean isRollbackSupported() {
        return true;
    }

    /**
     * Constructs a DistributeFunction.
     */
    public DistributeFunction(UIFacade ui) {
        super(ui);
    }

    /**
     * {@inheritDoc}
     */
    public void setCommitMode(int mode) {
        // doDistribute, doPelvafen and the final doCommit in act all read commitMode, so set it
        // before act runs.
        commitMode = mode;
    }

    /**
     * {@inheritDoc}
     */
    protected void act() throws Exception {
        final UIFacade ui = getUI();
        ParamSet params = getParams();
        SqlProcessor processor = ui.getProcessor();

        // Saved so the exits below can put the processor back the way the caller had it.
        boolean saveAutoCommit = processor.isAutoCommit();

        // With auto-commit off, the writes below stay uncommitted until doCommit decides to commit
        // or roll them back.
        processor.setAutoCommit(false);

        // Clears earlier SQL meta before doSecureTempTable registers this run's %TEMP name.
        processor.clearSqlMeta();

        // Stays null until a table is allocated; the failure handlers free a table only when this
        // is set.
        String tempName = null;

        Connection conn = processor.getConnection();
        String schema = processor.getConnectedSchema();

        // Get parameters

        List accession = Arrays.asList(AccTools.normalize(params.getParamValue("Accessions")));
        
        // UpdateBase runs the caution-note and check-in checks against this schema before anything
        // is written.
        UpdateBase base = new UpdateBase();
        
        base.setSchema(schema);

        // Sums the length of each accession range. For example, ranges of 60000 and 50000 entries
        // give 110000, which reaches the threshold.
        int eCount = 0;
        for(int i = 0; i < accession.size(); i++){
        	AccessionRange range = AccessionRange.set((String)accession.get(i));     	
        	eCount += range.length();
        }
        
        // Large runs need a second answer. A failure while asking rolls back and returns without
        // running the checks.
        if(THRESHOLD_NUMBER_OF_ENTRIES <= eCount){
        	int result = JOptionPane.YES_OPTION;
        	try{
        	    ui.addTextContents("Number of entries: " + eCount + " (>= " + THRESHOLD_NUMBER_OF_ENTRIES + ")\n");	
        	    result = JOptionPane.showConfirmDialog(null,
                        "WARNING! The number of entries is " + THRESHOLD_NUMBER_OF_ENTRIES +
                        " or more.\n" +
                        "Do you interrupt this DistributeFunction ?",
                        "Confirm Dialog",
                        JOptionPane.YES_NO_OPTION, 
                        JOptionPane.WARNING_MESSAGE);           
        	}
        	catch( Exception e ) {
        		ui.addTextContents("ERROR: " + e.getMessage() + "\n");
                doCommit(processor, false);
                processor.setAutoCommit(saveAutoCommit);
                return;        		
        	}
   	                    
        	// Only an explicit "No" continues the execution
        	if( 1 != result) {
        		ui.addTextContents("Execute DistributeFunction was interrupted.\n");        		
        		doCommit(processor, false);
                processor.setAutoCommit(saveAutoCommit);
                return;
        	}
        	else{
        		// Reached only after an explicit No; the forced run is noted in the UI text before
        		// the normal checks.
        		ui.addTextContents("The number of entries is " + eCount + ", but " +
        		"execute " + SIGNITURE + " forced." + "\n");
        	}
        }
           
        // Defaults to Yes but is always overwritten by whichever confirmation dialog below is
        // shown.
        int result = JOptionPane.YES_OPTION;

        try {
       
            // Check valid entry accession
            // NOT exists caution note
        
            ui.addTextContents("Check caution note existence ... ");
            // Throws HaveCautionNoteException when a caution note exists; that case gets a warning
            // dialog instead of aborting.
            base.checkNotHaveCautionNoteAll(conn, accession);
            ui.addTextContents("not exist.\n");
        
            result = JOptionPane.showConfirmDialog(null,
                "Really execute this DistributeFunction ?",
                "Confirm Dialog",
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.QUESTION_MESSAGE);           
        }
        catch(HaveCautionNoteException e) {
        	ui.addTextContents("exist.\n");
        	result = JOptionPane.showConfirmDialog(null,
                    "WARNING! Caution Note was found.\n" +
                    "Really execute this DistributeFunction ?",
                    "Confirm Dialog",
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.WARNING_MESSAGE);           	
        }
        catch( Exception e ) {
    		// Any other failure during the check aborts before a confirmation is asked.
    		ui.addTextContents("ERROR: " + e.getMessage() + "\n");
            doCommit(processor, false);
            processor.setAutoCommit(saveAutoCommit);
            return;        		
        }
   	    
        // No or a closed dialog cancels; the rollback runs even though nothing has been written
        // yet.
        if( result != JOptionPane.YES_OPTION ) {
            // canceled     	
            doCommit(processor, false);
            processor.setAutoCommit(saveAutoCommit);
            return;        		
        }
                    
        // Entries already checked in stop the run, shown in the UI as error code 11.
        try {
            // Check valid entry accession
            // NOT already checked in
            base.checkCheckInByAcc(conn, accession);
        }
        catch (AlreadyCheckInException e) {
            ui.addTextContents("ERROR(code 11): " + e.getMessage() + "\n");
            doCommit(processor, false);
            processor.setAutoCommit(saveAutoCommit);
            return;        	
        }
        catch (Exception e) {
            ui.addTextContents("ERROR: " + e.getMessage() + "\n");
            doCommit(processor, false);
            processor.setAutoCommit(saveAutoCommit);
            return;
        }

		ArrayList acids;
		String[] accs;
		
        // The order matters. The temp table must be allocated and filled before doDistribute's SQL
        // refers to %TEMP, and its ac_id count drives doDistribute's row-count checks. The commit
        // comes only after PelvafenEngine has run.
        try {
            // Secure temporary table

	        tempName = doSecureTempTable(processor);

            // Normalize accessions

            accs = doNormalizeAccessions(ui, params.getParamValue("Accessions"));
            
            // Prepare temporary table

            long acidCount = doPrepareTempTable(processor, ui, accs, tempName);

            // Distribute

            acids = doDistribute(processor, ui, tempName, acidCount);

            // Call PelvafenEngine

            doPelvafen(processor, ui, acids);

            // Release temporary table

            doReleaseTempTable(processor, tempName);
        
            // Execute(Commit) transactions

            doCommit(processor, commitMode == 1);

            ui.addTextContents("All done.\n");
        }

        // Catch exceptions and rethrow them.

        catch(Exception e) {
            // Rolls back first, then frees the temp table so it is not left allocated. The message
            // goes to the UI and the exception is rethrown to the caller.
            doCommit(processor, false);

            // Release temporary table

            if (tempName != null) {
                doReleaseTempTable(processor, tempName);
            }

            ui.addTextContents(e.getMessage());
            throw e;
        }
        catch(Error e) {
            // Errors get the same rollback, cleanup and rethrow as exceptions.
            doCommit(processor, false);

            // Release temporary table

            if (tempName != null) {
                doReleaseTempTable(processor, tempName);
            }

            ui.addTextContents(e.getMessage());
            throw e;
        }
        finally {
            // The listener is notified only from this finally, so the early returns above end
            // without notifying it.
            if (this.getListener() != null) {
                this.getListener().finished(this);
            }

            processor.setAutoCommit(saveAutoCommit);
        }
    }

    /**
     * Normalize accessions.
     */
    protected String[] doNormalizeAccessions(
        final UIFacade ui, String param) {
        // Delegates to AccessionsTool with the UI. This array feeds the temp table; it is separate
        // from the AccTools list used for the count and the checks in act.
        return AccessionsTool.normalizeAccessions(ui, param);
    }

    /**
     * Secure temporary table.
     *
     * @return temporary table name
     *
     * @throws SQLException If an error occurred while allocating a new table
     *      exclusively from database.
     */
    protected String doSecureTempTable(SqlProcessor processor)
        throws SQLException {
        // Allocates a table from the processor and registers its name as the %TEMP meta value that
        // SQL1 to SQL6 use.
        String tableName = processor.allocTable(1000);

        processor.addSqlMeta(TEMP_MACRO, tableName);

        return tableName;
    }

    /**
     * Prepare temporary table.
     *
     * @throws SQLException If an SQL error occurred.
     * @throws UserLevelException If an error occurred to notify user.
     */
    protected long doPrepareTempTable(
        SqlProcessor processor,
        final UIFacade ui,
        final String[] accessions, String temp) throws SQLException,
        UserLevelException {
        // Returns the number of ac_ids loaded, which doDistribute compares with its query and
        // insert counts.
        return AccessionsTool.populateAcidTempTable(processor, ui, accessions,
            temp);
    }

    /**
     * Distribute.
     *
     * @throws SQLException If an SQL error occurred while executing SQL
     *      statements.
     */
    protected ArrayList doDistribute(final SqlProcessor processor,
        final UIFacade ui,
        String tempName,
        long acidCount
        ) throws SQLException {
        // Runs in this order: read status (SQL1), read ext locations (SQL2A), insert distribute
        // rows (SQL3), delete suppress/kill rows (SQL4), update manager (SQL5), read back (SQL6).
        // SQL1 must come before SQL4 and SQL5 because it captures the suppress/kill date and the
        // old status that the insert stores. SQL4 must come before SQL5 because its status filter
        // reads the status that SQL5 overwrites.
        try {
            // Construct objects which will contain (write) SQL output.

            // Select target entries

            final PoolingHandler candidateHandler = new PoolingHandler(ui);

            // A type 0 task with a single plain statement and no prepared template. The pool gets
            // rows of ac_id, div_status, status and suppress/kill m_date, sorted by ac_id.
            processor.execute(new SqlTask() {
                public int getType() {
                    return 0;
                }

                public String[] getTransaction() {
                    return new String[] {
                        SQL1
                    };
                }

                public String getPreparedTemplate() {
                    return null;
                }

                public Object[][] getPreparedParams() {
                    return null;
                }

                public SQLResultHandler getHandler() {
                    return candidateHandler;
                }
            });

            // Call SQL and retrive results

            ArrayList candidateList = candidateHandler.getPool();

            // A mismatch means some temp ac_ids lack a manager or entry row because of the inner
            // joins, or the outer join on suppresskill_list matched more than one row for an
            // entry. Either case aborts with SQLException.
            if (candidateList.size() != acidCount) {
                String mess = "FATAL: failed to query manager records: " +
                    "should be " + acidCount + " records " +
                    "and was " + candidateList.size() + " records.";

                throw new SQLException(mess);
            }

            // Select ext locations of target entries

            final ExtLocationHandler locationHandler = new ExtLocationHandler(ui);

            // SQL2A rows come sorted by ac_id and then ft_id, limited to kf_id 8 and to locations
            // not starting with the text_table marker. The handler also drops locations without
            // ':'.
            processor.execute(new SqlTask() {
                public int getType() {
                    return 0;
                }

                public String[] getTransaction() {
                    return new String[] {
                        SQL2A
                    };
                }

                public String getPreparedTemplate() {
                    return null;
                }

                public Object[][] getPreparedParams() {
                    return null;
                }

                public SQLResultHandler getHandler() {
                    return locationHandler;
                }
            });

            // Call SQL and retrive results

            ArrayList list = locationHandler.getPool();

            // Constract distribute list

            final CountingHandler insertHandler = new CountingHandler(ui);
            // One parameter row per candidate, in SQL3 placeholder order: ac_id, priority, old
            // manager status and suppress/kill date.
            final Object[][] parameters = this.createDistributeList(
                candidateList, list);
            // Type 1 gives SQL3 as a prepared template with the parameter rows instead of a
            // statement list; insertHandler counts the result.
            processor.execute(new SqlTask() {
                public int getType() {
                    return 1;
                }

                public String[] getTransaction() {
                    return null;
                }

                public String getPreparedTemplate() {
                    return SQL3;
                }

                public Object[][] getPreparedParams() {
                    return parameters;
                }

                public SQLResultHandler getHandler() {
                    return insertHandler;
                }
            });

            // Call SQL and retrive results

            long records = insertHandler.getCount();

            ui.addTextContents("Count of distributed entries: " + records +
                "\n");

            // Each ac_id must yield exactly one distribute row; otherwise the catch below rolls
            // back the whole run.
            if (acidCount != records) {
                String mess = "FATAL: failed to distribute entries: " +
                    "should be " + acidCount + " entries " +
                    "and was " + records + " entries.";

                throw new SQLException(mess);
            }

            // Delete suppress/kill list

            final CountingHandler deleteHandler = new CountingHandler(ui);

            // SQL4 removes list rows only for entries whose manager status is 1004 or 1006. Its
            // count is reported but not checked.
            processor.execute(new SqlTask() {
                public int getType() {
                    return 0;
                }

                public String[] getTransaction() {
                    return new String[] {
                        SQL4
                    };
                }

                public String getPreparedTemplate() {
                    return null;
                }

                public Object[][] getPreparedParams() {
                    return null;
                }

                public SQLResultHandler getHandler() {
                    return deleteHandler;
                }
            });

            // Call SQL and retrive results

            records = deleteHandler.getCount();

            ui.addTextContents(
                "Count of deleted entries from suppress/kill list: " + records +
                "\n");
                
            // UPDATE SCHEMA.manager (status)
            
            final CountingHandler updateHandler = new CountingHandler(ui);

            // SQL5 sets status 1002, clears hold_date and sets hup_request 2 for each temp ac_id.
            // It clears open_date only where the status was 1006, because the CASE reads the value
            // from before the update.
            processor.execute(new SqlTask() {
                public int getType() {
                    return 0;
                }

                public String[] getTransaction() {
                    return new String[] {
                         SQL5
                    };
                }

                public String getPreparedTemplate() {
                    return null;
                }

                public Object[][] getPreparedParams() {
                    return null;
                }

                public SQLResultHandler getHandler() {
                    return updateHandler;
                }
            });

            // Call SQL and retrive results

            records = updateHandler.getCount();

            ui.addTextContents(
                "Count of status updated entries: " + records +
                "\n");            
                           
            
            // SELECT distributed entries
            
            final PoolingHandler distHandler = new PoolingHandler(ui);

            // SQL6 reads back accession, priority, distribute date and manager fields; the outer
            // join keeps entries that have no distribute row.
            processor.execute(new SqlTask() {
                public int getType() {
                    return 0;
                }

                public String[] getTransaction() {
                    return new String[] {
                         SQL6
                    };
                }

                public String getPreparedTemplate() {
                    return null;
                }

                public Object[][] getPreparedParams() {
                    return null;
                }

                public SQLResultHandler getHandler() {
                    return distHandler;
                }
            });
            
            // show those on UI
            ui.addTextContents("Current list of distributed entries has been retrieved.\n");
            String[] colNames = distHandler.getColumnNames();
            ArrayList distList = distHandler.getPool();            
            // The pooled rows become an Object[][] and pass through AccTools.consolidate on column
            // 0, the accession, before display.
            ui.setTableContents(
                 AccTools.consolidate(
                    (Object[][])distList.toArray
                       (new Object[distList.size()][]), 0), colNames);

            // Rolls back here in test mode, before the Pelvafen step; commit mode commits later in act.
            if (commitMode != 1) {
                // In test mode the table therefore shows rows that this rollback has just
                // discarded.
                doCommit(processor, false);
            }

            // Returns ac_ids as strings for PelvafenEngine.execByAcid.
            return createAcidList(candidateList);
        }
        catch(SQLException e) {
            // Rolls back and reports before rethrowing; act's catch then rolls back again and
            // frees the temp table.
            doCommit(processor, false);

            ui.addTextContents(
                "Aborted by an error. All transactions were cancelled.\n");

            throw e;
        }
    }

    /**
     * Release temporary table.
     *
     * @throws SQLException If an SQL error occurred while freeing the table.
     */
    protected void doReleaseTempTable(SqlProcessor processor,
        String tableName) throws SQLException {
        try {
            // On the success path act frees the table before committing, so a failure here still
            // cancels the whole run.
            processor.freeTable(tableName);
        }
        catch(SQLException e) {
            doCommit(processor, false);
            throw e;
        }
    }
    /**
     * Execute PelvafenEngine.
     */
    protected void doPelvafen(final SqlProcessor processor,
        final UIFacade ui,
        ArrayList list) throws SQLException, IOException,
        InvalidAccessionException {
        // The Pelvafen step runs only in commit mode; test mode only reports that it was
        // skipped.
        if (commitMode == 1) {
            // Uses the processor's connection, the same one doDistribute wrote through.
            String schema = processor.getConnectedSchema();
            String worker = processor.getConnectedUser();
            Connection conn = processor.getConnection();

            PelvafenEngine engine = new PelvafenEngine();

            engine.setSchema(schema);
            // The engine gets the schema, the SET_FOR_RELEASE status string and the connected user
            // before execByAcid receives the ac_id strings from createAcidList.
            engine.setStatus(SET_FOR_RELEASE);
            engine.setWorker(worker);
            // Timed messages are ignored; errors are shown with their phase code.
            engine.setLogger(new PelvafenEngine.Logger() {
                public void throwMessageWithTime(String message) {
                }

                public void throwMessage(String message) {
                    ui.addTextContents(message + "\n");
                }

                public void throwError(String message, int phase) {
                    ui.addTextContents("ERROR(code " + phase + "): " +
                        message + "\n");
                }
            });

            engine.execByAcid(conn, list);

            ui.addTextContents("Dataflow records has been inserted.\n");
        }
        else {
            ui.addTextContents(
                "Dataflow records are not inserted in test mode.\n");
        }
    }

    /**
     * Creates new distribute list.
     */
    protected Object[][] createDistributeList(ArrayList manager,
        ArrayList features) {
        // Walks the manager rows (sorted by ac_id from SQL1) and the feature rows (sorted by ac_id
        // from SQL2A) together with one cursor j, like a merge. Priority is contig when div_status
        // equals STATUS_CONTIG, else other-join when the feature at j has the same ac_id, else
        // normal. Example: manager ac_ids 10 (div_status 1005), 11 and 12 with feature ac_ids 11,
        // 11 and 12 give 10000, 5000 and 5000. j stays 0 for 10, moves to 2 after 11 and to 3
        // after 12.
        Object[] array;
        Object[] row;
        ArrayList list = new ArrayList(manager.size());
        Number status;
        
        Integer priority;

        // Cursor into features. It only moves past rows that match the current ac_id, so both
        // lists must share ascending ac_id order.
        int j = 0; // ext_location

        for (int i = 0; i < manager.size(); i++) {
            priority = null;
            row = (Object[])manager.get(i);

            // row holds ac_id, div_status, status and suppress/kill date, in SQL1 column order.
            long acid = ((Number)row[0]).longValue();
            status = (Number)row[1];

            // A null div_status never counts as contig.
            if ((status != null) && (status.longValue() == STATUS_CONTIG)) {
                priority = PRIORITY_CONTIG;
            }
            else if ((j < features.size()) &&
                (((Number)((Object[])features.get(j))[0]).
                    longValue() == acid)) {
                priority = PRIORITY_OTHERJOIN;
            }

            if (priority == null) {
                priority = PRIORITY_NORMAL;
            }

            // div_status is dropped here; the output row matches the placeholders in SQL3.
            list.add(new Object[] {
                    row[0], priority, row[2], row[3]
                });

            // Skips every feature row for this ac_id, even when the contig rule already set the
            // priority, so the next manager row is compared against its own features.
            if (j < features.size()) {
                long nextAcid = ((Number)((Object[])features.get(j))[0]).
                        longValue();

                while ((nextAcid == acid) && (j < features.size())) {
                    j++;

                    if (j < features.size()) {
                        nextAcid = ((Number)((Object[])features.get(j))[0]).
                            longValue();
                    }
                }
            }
        }

        array = new Object[list.size()][];
        
        return (Object[][])list.toArray(array);
    }

    /**
     * Creates new list which contains only accession id.
     */
    protected ArrayList createAcidList(ArrayList list) {

        // Takes column 0 (ac_id) of each SQL1 row, keeping their order.
        Object[] array;
        ArrayList newList = new ArrayList(list.size());

        for (int i = 0; i < list.size(); i++) {
            array = (Object[])list.get(i);
            // Converted to a string because the list is passed to PelvafenEngine as accession
            // ids.
            newList.add(array[0].toString());
        }

        return newList;
    }

    /**
     * Commit or rollback the opened transaction.
     */
    protected void doCommit(SqlProcessor processor, boolean isCommit)
        throws SQLException {
        // false rolls back; act and doDistribute use it for cancelling, for failures and for test
        // mode.
        if (isCommit) {
            processor.commit();
        }
        else {
            processor.rollback();
        }
    }
}
