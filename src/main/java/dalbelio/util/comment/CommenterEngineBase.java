package dalbelio.util.comment;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.AlreadyLinkedIdException;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * Abstract class for commander.
 * 
 */
public abstract class CommenterEngineBase extends UpdateBase {
	/** Name of link table between comment and accession */
	protected final String LINKTABLENAME = "link_cm_ac";
	/** Name of comment table */
	protected final String TABLENAME = "dict_comment";
	/** Name of primary ID */
	protected final String IDNAME = "cm_id";
	
	/** SQL for insert into comment table */
	private final String INSCOMMENTTABLESQL= "insert into %AUTH_ID_META.dict_comment"
									 + " (cm_id, line, permission, last_update) values(?, ?, ?, current_timestamp)";
	/**
	 * These are 1-based JDBC parameter indexes into INSCOMMENTTABLESQL.
	 */
	private final int INSDICTCOMCMIDPOS = 1;
	private final int INSDICTCOMLINEPOS = 2;
	private final int INSDICTCOMPERMISSIONPOS = 3;
	
	/** Lock statement */
	protected final String LOCKTABLES = "lock table %AUTH_ID_META." + LINKTABLENAME
		+ " in share mode";

	/** Mode to specify target by t_order */
	public static final int MODE_TORDER = 1;
	/** Mode to specify target by cm_id */
	public static final int MODE_CMID = 2;
	/** Mode */
	protected int mode = MODE_TORDER;
	/** t_order */	
	protected short t_order = 0;
	/** Target comment ID to update */
	protected long targetCmid = 0;
	/** New comment ID */
	protected long newCmid = 0;
	
	/**
	 * Set mode.
	 * 
	 * @param int mode - Work mode
	 */
	public void setMode(int mode) {
		// The mode is not validated here; process rejects values other than MODE_TORDER and
		// MODE_CMID.
		this.mode = mode;
	}
	
	/**
	 * Set t_order.
	 * 
	 * @param short t_order - Comment order
	 */
	public void setTorder(short t_order) {
		// A value of 0 means unset: delete and update reject it, while insert appends at the end.
		this.t_order = t_order;
	}
	
	/**
	 * Set target comment ID.
	 * 
	 * @param long targetCmid - Target comment ID
	 */
	public void setTargetCmid(long targetCmid) {
		// A value of 0 means unset and is rejected in MODE_CMID.
		this.targetCmid = targetCmid;
	}

	/**
	 * Set new (inserted or updated) comment ID.
	 * 
	 * @param long newCmid - new comment ID
	 */
	public void setNewCmid(long newCmid) {
		this.newCmid = newCmid;
	}
	
	/**
	 * Package-private, so subclasses outside this package cannot implement it.
	 */
	abstract void process(Connection jdbccon, long[] targetAcs,  List dspinputlist) throws Exception;

	/**
	 * Check the accessions and process them.
	 * 
	 * @param Connection jdbccon - JDBC Connection
	 * @param List dspinputlist - Input list displayed as message
	 * @return int error code
	 */
	public int exec(Connection jdbccon, List dspinputlist) {
		int errcode = 0;
		
		try {
			long[] targetAcs = makeSortedAcIdList(jdbccon, dspinputlist);

			// An empty target list stops the operation before any check-in test or update.
			if ((targetAcs == null) || (targetAcs.length == 0)) {
				throw new NoTargetEntryException("No target was found."); }
			List consolidatedlist = makeConsoliIdList(targetAcs);
			// The check-in test runs on consolidated ranges before any subclass changes data.
			checkCheckIn(jdbccon, consolidatedlist);
			// Subclasses receive the consolidated ID list under the dspinputlist name.
			process(jdbccon, targetAcs, consolidatedlist);
		}
		catch(SQLException se) {
			ThrowError(se.getMessage(), 3);
			errcode = 3;
		}
		catch(SetupException te) {
			ThrowError(te.getMessage()+"\nPlease call developer", 4);
			errcode = 4;
		}
		catch(NoTargetEntryException nt) {
			ThrowError(nt.getMessage(), 5);
			errcode = 5;
		}
		catch(InvalidAccessionException ia) {
			ThrowError(ia.getMessage(), 6);
			errcode = 6;
		}
		catch(NoTargetRecordException ne) {
			// Reported as 7 but returned as 5, so callers see the same code as for no target
			// entry.
			ThrowError(ne.getMessage(), 7);
			errcode = 5;
		}
		catch(SystemException se) {
			ThrowError(se.getMessage()+"\nPlease call developer", 8);
			errcode = 8;
		}
		catch(DBdataInconsistencyException de) {
			ThrowError(de.getMessage()+"\nPlease call developer", 9);
			errcode = 9;
		}
		catch(DuplicateTargetException dt) {
			ThrowError(dt.getMessage(), 10);
			errcode = 10;
		}
		catch(AlreadyCheckInException ach) {
			ThrowError(ach.getMessage(), 11);
			errcode = 11;
		}
		catch(AlreadyLinkedIdException ac) {
			ThrowError(ac.getMessage(), 18);
			errcode = 18;
		}

		catch(Exception e) {
			ThrowError("Unexpected error was occured.\nPlease call developer\n" + e.getMessage(), 15);
			errcode = 15;
		}
		
		// Returns 0 on success; otherwise the code matches the one passed to ThrowError, except
		// for NoTargetRecordException.
		return(errcode);
	}
	
}
