package dalbelio.util.comment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * Class for checking the comment.
 * 
 */
public class CheckCommentEngine extends CheckBase {
	
	/** Dictionary for replace permission code */
	private LinkedHashMap DICT = null;
	
	/** SGL for getting cm_id for each entry */
	private final String CMIDSQL =
	  "select accession, t_order, cm_id"
	+ "  from %AUTH_ID_META.entry e, %AUTH_ID_META.link_cm_ac l"
	+ " where e.ac_id between ? and ?"
	+ " and e.ac_id = l.ac_id"
	+ " order by t_order, e.accession";

	/** SQL for getting comment line and permission for each cm_id */
	private final String COMMENTSQL = 
	  "select cm_id, line, permission"
	+ "  from %AUTH_ID_META.dict_comment"
	+ " where cm_id between ? and ?"
	+ " order by cm_id";
	
	/** Column position of cm_id */
	private final int CMIDPOS = 2;
	/** Column position of comment */
	private final int COMMENTBEGINPOS = 3;
	/** Column position of permission */
	private final int PERMISSIONPOS = 4;
	/** Column number for the result */
	private final int RESULTCOLSIZE = 5;
	/** Column number for the comment */
	private final int COMMENTCOLSIZE = 2;
	/** Flag for cm_id is needed or not */
	private boolean withCmid = true;
	
	/**
	 * Set DICTionary for replacing permission code.
	 *
	 * @param LinkedHashMap DICT - DICTionary
	 */
	public void setCommentPermissionDictionary(LinkedHashMap DICT) {
		this.DICT = DICT;
	}

	/**
	 * Get displayed column name.
	 *
	 * @param boolean withcmid - is cm_id needed or not
	 */
	public String[] getColumnNames(boolean withCmid) {
		String[] columnnames = null;

		if(withCmid) {
			columnnames = new String[RESULTCOLSIZE];
			columnnames[0] = "accession";
			columnnames[1] = "t_order";
			columnnames[CMIDPOS] = "cm_id";
			columnnames[COMMENTBEGINPOS] = "line";
			columnnames[PERMISSIONPOS] = "permission";
		}
		else {
			// Without cm_id, line and permission shift one position left, matching the rows
			// produced by removeId.
			columnnames = new String[RESULTCOLSIZE-1];
			columnnames[0] = "accession";
			columnnames[1] = "t_order";
			columnnames[COMMENTBEGINPOS-1] = "line";
			columnnames[PERMISSIONPOS-1] = "permission";
		}
		
		return(columnnames);
	}
	
	/**
	 * Set cm_id is needed or not
	 * 
	 * @param withCmid
	 */
	public void setWithCmid(boolean withCmid){
		this.withCmid = withCmid;
	}
	/**
	 * Check the accessions and show that with a specified format.
	 * 
	 * @param Connection jdbccon - JDBC Connection
	 * @param List dspinputlist - Input list displayed as message
	 * @return Object[][] - Result with the specified format or null
	 */
	public Object[][] exec(Connection jdbccon, List dspinputlist) {
		// Stays null when check throws, because each catch only reports the error and returns.
		Object[][] result = null;
		
		try {
			result = check(jdbccon, dspinputlist, this.withCmid);
		}
		catch(SQLException se) {
			ThrowError(se.getMessage(), 3);
		}
		catch(SetupException te) {
			ThrowError(te.getMessage()+"\nPlease call developer", 4);
		}
		catch(NoTargetEntryException nt) {
			ThrowError(nt.getMessage(), 5);
		}
		catch(InvalidAccessionException ia) {
			ThrowError(ia.getMessage(), 6);
		}
		catch(NoTargetRecordException ne) {
			ThrowError(ne.getMessage(), 7);
		}
		catch(SystemException se) {
			ThrowError(se.getMessage()+"\nPlease call developer", 8);
		}
		catch(DBdataInconsistencyException de) {
			ThrowError(de.getMessage()+"\nPlease call developer", 9);
		}
		catch(Exception e) {
			ThrowError("Unexpected error was occured.\nPlease call developer", 15);
		}
		
		return(result);
	}
	/**
	 * Converts the displayed input into accession IDs first, then delegates to the array overload.
	 */
	private Object[][] check(Connection jdbccon, List dspinputlist, boolean withcmid)
	throws Exception {

		long[] targetAcs = makeSortedAcIdList(jdbccon, dspinputlist);
		return(check(jdbccon, targetAcs, withcmid));
	}

	private Object[][] check(Connection jdbccon, long[] targetAcs, boolean withcmid)
	throws SQLException, NoTargetEntryException, SystemException {
		
		// A null or empty ID list is reported as no target, never as an empty result.
		if ((targetAcs == null) || (targetAcs.length == 0)) {
			throw new NoTargetEntryException("No target was found."); }
	
		// Sorting is needed because the consolidated ID ranges feed the "between ? and ?" filters.
		Arrays.sort(targetAcs);
	
		Object[][] authIDs = getIdOnlyResult(jdbccon, targetAcs, makeConsoliIdList(targetAcs), CMIDSQL, RESULTCOLSIZE, false);

		// An empty array is returned as is, so no comment query runs and no header-only result is
		// built.
		if (authIDs.length == 0) {
			return(authIDs); }
	
		// cm_ids taken from column 2 of the rows are consolidated into ranges for COMMENTSQL.
		List idlist = makeConsoliIdList(authIDs, CMIDPOS);
		LinkedHashMap commentlist = getRecordMap(jdbccon, idlist, COMMENTSQL, CMIDPOS);

		// Fills columns 3 and 4 (line, permission) of each row from the comment map keyed by
		// cm_id.
		addMapToResult(authIDs, commentlist, CMIDPOS, COMMENTBEGINPOS);
	
		// Permission replacement runs while cm_id is still present, because PERMISSIONPOS is 4
		// only in the five-column layout.
		if(DICT != null) {
			replacePermission(authIDs);
		}
		if(!withcmid){
			// removeId must run before consolidateResult, so the column index passed (3 - 2 = 1)
			// refers to the four-column rows.
			removeId(authIDs);
			authIDs = consolidateResult(authIDs, COMMENTBEGINPOS-COMMENTCOLSIZE); 
		}
		
		return(authIDs);
	}
	/**
	 * Replace permission code with specified comment.
	 * 
	 * @param Object[][] - Obtained result from DB
	 */
	private void replacePermission(Object[][] authIDs) {
		for (int i = 0; i < authIDs.length; i++) {
			Object[] objects = authIDs[i];
			// A permission code missing from DICT is left unchanged rather than nulled.
			String permissionCode = ((String) objects[PERMISSIONPOS]);
			String comment = (String) DICT.get(permissionCode);
			if(comment != null) {
				objects[PERMISSIONPOS] = comment;
			}
		}
	}
	
	/**
	 * Remove cm_id column from each row.
	 * 
	 * @param Object[][] - Obtained result from DB
	 */
	private void removeId(Object[][] rowDatas){
		for (int i = 0; i < rowDatas.length; i++) {
			Object[] oldRow = rowDatas[i];
			// Every row loses exactly one slot; for example, a five-element row becomes four, with
			// index 2 (cm_id) dropped.
			Object[] newRow = new Object[oldRow.length -1];
			int newi  = 0;  
			for(int j = 0; j < oldRow.length; j++){
				 if(j != CMIDPOS){
					 newRow[newi++] = oldRow[j];
				 }
			}
			// Rows are replaced in place, so the caller's array now holds the shorter rows.
			rowDatas[i] = newRow;
		}
	}
}
