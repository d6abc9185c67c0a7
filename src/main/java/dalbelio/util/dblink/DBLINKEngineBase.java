/*
 * Shared entry point for the engines that insert, update and delete DBLINK links. exec turns the
 * given accessions into an ac_id array and stops with NoTargetEntryException when none are found.
 * It then builds the consolidated id list, runs checkCheckIn and passes both forms to the
 * subclass's process. Callers set mode, t_order, targetPrid and newPrid through the setters before
 * exec, and the subclasses read those fields. Every exception is caught in exec, reported through
 * ThrowError and turned into a nonzero return value; 0 means process finished.
 */
package dalbelio.util.dblink;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * <p>
 *
 * Update engine base class for DBLINK information.<br>
 * <br>
 *
 *
 */
public abstract class DBLINKEngineBase extends UpdateBase {

	/**
	 * The subclasses pass these link table, project table and key column names to the inherited
	 * helpers.
	 */
	protected final String LINKTABLENAME = "link_pr_ac";
	protected final String TABLENAME = "project";
	protected final String IDNAME = "pr_id";
	//table and mode dependent
	protected final String LOCKTABLES =
		"lock table %AUTH_ID_META." + LINKTABLENAME + " in share mode";

	//required value dependent constants
	public static final int MODE_TORDER = 1;
	/**
	 * Chooses how the delete and update engines find the link to change: by its t_order position
	 * or by its current pr_id.
	 */
	public static final int MODE_PRID = 2;
	//instance members
	protected int mode = MODE_TORDER; //default
	/**
	 * The subclasses treat zero in these three fields as not given, and check for it before they
	 * touch the database.
	 */
	protected short t_order = 0;
	protected long targetPrid = 0L;
	protected long newPrid = 0L;


	public void setMode(int mode){
		this.mode = mode;
	}
	public void setTorder(short t_order){
		this.t_order = t_order;
	}
	public void setTargetPrid(long targetPrid){
		this.targetPrid = targetPrid;
	}
	public void setNewPrid(long newPrid){
		this.newPrid = newPrid;
	}

	//exec
	@SuppressWarnings("rawtypes")
	abstract void process(Connection conn, long[] sortedIDList,
		List IDList) throws Exception;

	public int exec(Connection conn, List acList){
		int returnValue = 0;
		try{
			//consolidate accessions and convert accession to ac_id
			//get ac_id list
			long sortedIDList[] = makeSortedAcIdList(conn,acList);
			// A null or empty array means none of the accessions exist in the entry table.
			if(sortedIDList==null || sortedIDList.length == 0){
				//all ac_id does not exist in entry table
				throw new NoTargetEntryException("No target was found.");
			}
			List idList = this.makeConsoliIdList(sortedIDList);
			//Entry existence check or NeverSeen check of entry
			this.checkCheckIn(conn, idList);

			process(conn,sortedIDList,idList);

		}catch(SQLException e){
			ThrowError(e.getMessage(),   3);
			returnValue = 3;
		}catch(SetupException e){
			ThrowError(e.getMessage() + "\nPlease call developer", 4);
			returnValue = 4;
		}catch(NoTargetEntryException e){
			ThrowError(e.getMessage(),  5);
			returnValue = 5;
		}catch(InvalidAccessionException e){
			ThrowError(e.getMessage(),  6);
			returnValue = 6;
		}catch(NoTargetRecordException e){
			ThrowError(e.getMessage(),  7);
			returnValue = 5;
		}catch(SystemException e){
			ThrowError(e.getMessage() + "\nPlease call developer", 8);
			returnValue = 8;
		}catch(DBdataInconsistencyException e){
			ThrowError(e.getMessage() + "\nPlease call developer", 9);
			returnValue = 9;
		}catch(DuplicateTargetException e){
			ThrowError(e.getMessage(),  10);
			returnValue = 5;
		}catch(AlreadyCheckInException e){
			ThrowError(e.getMessage(),  11);
			returnValue = 11;
		}catch(Exception e){ //JAVA error
			ThrowError("Unexpected error was occured.\nPlease call developer", 15);
			returnValue = 15;
		}
		return returnValue;
	}
}
