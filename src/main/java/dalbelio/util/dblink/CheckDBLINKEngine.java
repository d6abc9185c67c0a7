package dalbelio.util.dblink;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * <p>
 * Search engine of DBLINK information.
 * </p>
 *
 *
 */
public class CheckDBLINKEngine extends CheckBase {

	/**
	 * A result row has five columns when pr_id is kept: accession, t_order, pr_id, dblink_db and
	 * dblink_id.
	 */
	private final int RESULTCOLSIZE = 5;
	/**
	 * Each DBLINKSQL record adds two values, the project type and the project id, after the key
	 * pr_id.
	 */
	private final int DBLINKCOLSIZE = 2;
	/**
	 * pr_id sits at index 2 of a result row and is the key used to join the DBLINKSQL records.
	 */
	private final int PRIDPOS = 2;
	/**
	 * The dblink values are written from index 3 onward, so dblink_id lands at index 4.
	 */
	private final int DBLINKBEGINPOS = 3;
	/**
	 * The status is the dblink_db value at index 3, which is the same index as DBLINKBEGINPOS.
	 */
	private final int STATUSPOS = 3;


	/**
	 * Rows are ordered by t_order and then accession, and the pr_id column of this order is used
	 * for the second lookup.
	 */
	private final String PRIDSQL =
	  "select accession, t_order, l.pr_id "
	+ "from %AUTH_ID_META.entry e, %AUTH_ID_META.link_pr_ac l "
	+ " where e.ac_id between ? and ? and e.ac_id = l.ac_id "
	+ "order by t_order,e.accession";

	/**
	 * The range is bounded by pr_id values taken from the first query, and the results are ordered
	 * by pr_id to build the map.
	 */
	private final String DBLINKSQL =
		"select pr_id, project_type as dblink_db, project_id as dblink_id "
		+ "from %AUTH_ID_META.project where pr_id between ? and ? order by pr_id";


	private boolean withPrid = true;
	/**
	 * Maps a dblink status code to its replacement, and stays null unless a dictionary is set.
	 */
	private LinkedHashMap DICT = null;

	/**
	 * Sets pr_id retrieve mode.<br>
	 * Default is true.<br>
	 *
	 * @param b true to include the pr_id column in the result.
	 */
	public void setWithPrid(boolean b){
		withPrid = b;
	}

	/**
	 * Sets status consolidation data.<br>
	 *
	 * @param map LinkedHashMap status consolidation data.
	 */
	public void setDBLINKStatusDictionary(LinkedHashMap map) {
		DICT = map;
	}


	/**
	 * Returns column names.<br>
	 *
	 * @param withPrid true to include the pr_id column
	 * @return column names of the result
	 */
	public String[] getColumnNames(boolean withPrid){
        // Without pr_id, PRIDPOS and DBLINKBEGINPOS become the dblink columns, since every later
        // column shifts left by one.
        String sa[] = null;
        if(withPrid){ //with pr_id
    		sa = new String[RESULTCOLSIZE];
    		sa[0] = "accession";
            sa[1] = "t_order";
            sa[PRIDPOS] = "pr_id";
            sa[DBLINKBEGINPOS] = "dblink_db";
            sa[DBLINKBEGINPOS+1] = "dblink_id";
        }else{ //without pr_id
    		sa = new String[RESULTCOLSIZE-1];
    		sa[0] = "accession";
            sa[1] = "t_order";
            sa[PRIDPOS] = "dblink_db";
            sa[DBLINKBEGINPOS] = "dblink_id";
        }
        return sa;
	}


	/**
	 * No detail error status returned version.<br>
	 * Errors are reported through ThrowError. <br>
	 *
	 * @param conn database connection
	 * @param idList id list
	 * @return One dimensional Object array is Object array(s) of id.<br>
	 * Each Object array can be cast to String array.<br>
	 * <ul>
	 * <li>[0]Accession
	 * <li>[1]t_order
	 * <li>[2]pr_id(if option specified)
	 * <li>[3]dblink DB name
	 * <li>[4]dblink ID
	 * </ul>
	 * If nothing to return, 0 length array is returned.<br>
	 * On error, null is returned.<br>
	 */
	public Object[][] exec(Connection conn, List idList){
		// It stays null when any exception is caught, so callers tell failure from a zero-length
		// result by the null.
		Object[][] oa = null;
		try{
			oa = check(conn,idList);
    	}catch(SQLException e){
    		ThrowError(e.getMessage(),   3);
    	}catch(SetupException e){
    		ThrowError(e.getMessage() + "\nPlease call developer", 4);
    	}catch(NoTargetEntryException e){
    		ThrowError(e.getMessage(),  5);
    	}catch(InvalidAccessionException e){
    		ThrowError(e.getMessage(),  6);
    	}catch(NoTargetRecordException e){
    		ThrowError(e.getMessage(),  7);
    	}catch(SystemException e){
    		ThrowError(e.getMessage() + "\nPlease call developer", 8);
    	}catch(DBdataInconsistencyException e){
    		ThrowError(e.getMessage() + "\nPlease call developer", 9);
    	}catch(DuplicateTargetException e){
    		ThrowError(e.getMessage(),  10);
    	}catch(Exception e){ //JAVA error
    		ThrowError("Unexpected error was occured.\nPlease call developer", 15);
    	}
		return oa;
	}


	private Object[][] check(Connection conn, List idList)
        throws Exception{
		Object[][] resultObj = null;
		//consolidate accessions and convert accession to ac_id
		resultObj = this.check(conn, makeSortedAcIdList(conn,idList));
		return resultObj;
	}

	/**
	 * No detail error status returned version.<br>
	 * Database error is converted to SQLException. <br>
	 *
	 * @param conn database connection
	 * @param sortedIDList This should be array of sorted ID (ac_id) array
	 * @return See exec method
	 * @throws SQLException
	 * @throws NoTargetEntryException
	 */
	private Object[][] check(Connection conn,long sortedIDList[])
		throws SQLException,NoTargetEntryException,SystemException {

		if(sortedIDList==null || sortedIDList.length == 0){
			//all ac_id does not exist in entry table
			throw new NoTargetEntryException("No target was found.");
		}
		// The array is sorted in place, so the caller's array is reordered.
		Arrays.sort(sortedIDList); //sort by ac_id

		//main. get accession, order No. and pr_id(if needed)
		Object[][] prOrder = this.getIdOnlyResult(conn,sortedIDList,
			this.makeConsoliIdList(sortedIDList),PRIDSQL,RESULTCOLSIZE,false);
		// An empty first result is returned unchanged, and the pr_id lookup is skipped.
		if(prOrder.length==0)return prOrder;

		//make parameter for pr_id based retrieve
		List prList = this.makeConsoliIdList(prOrder, PRIDPOS);
		//get pr_id based info.
		LinkedHashMap dblinkMap = this.getRecordMap(conn,prList,this.DBLINKSQL,DBLINKCOLSIZE);
		//add record referencing dblinkMap
		this.addMapToResult(prOrder, dblinkMap, PRIDPOS,DBLINKBEGINPOS);
		//replace dblink status code even if withPrid=false
		if (DICT != null){
			// This runs before pr_id is removed, while the status is still at STATUSPOS (index 3).
			replaceStatus(prOrder);
		}
		//remove pripd and consolidate result.
		if(!withPrid){
			// After removal, rows are merged by column 1 (t_order), which can return a new array.
			this.removeId(prOrder,PRIDPOS);
			//replace Object
			prOrder = consolidateResult(prOrder,1);
		}
	return prOrder;
	}


	//replaces each dblink status by its dictionary value, if one exists.
	private void replaceStatus(Object[][] prOrder){
		Object[] ObjA = null;
		String status = null;
		String replaceStr = null;
		for (int i = 0; i < prOrder.length;i++){
			ObjA = prOrder[i];
			// A status that is not a String fails here with a ClassCastException, which exec
			// reports as an unexpected error with code 15.
			status = (String)ObjA[STATUSPOS];
			replaceStr = (String)DICT.get(status);
			// Codes that are missing from the dictionary are left as they are.
			if (replaceStr != null){
				ObjA[STATUSPOS] = replaceStr;
			}
		}
		return;
	}



}
