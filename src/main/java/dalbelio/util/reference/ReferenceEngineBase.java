package dalbelio.util.reference;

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
 * The base class for link_rf_ac table
 * 
 */
public abstract class ReferenceEngineBase extends UpdateBase {

	/**
	 * linkTable name
	 */
	protected final String LINKTABLENAME = "link_rf_ac";

	/**
	 * column ID for delete
	 */
	protected final String IDNAME = "rf_id";

	/**
	 * table name
	 */
	protected final String TABLENAME = "reference";

	/**
	 * lock link table
	 */
    protected final String LOCKTABLES = "lock table %AUTH_ID_META." + LINKTABLENAME
            + " in share mode";

	/**
	 * mode value of t_order process
	 */
	public static final int MODE_TORDER = 1;

	/**
	 * mode value of rf_id process
	 */
	public static final int MODE_RFID = 2;

	/**
	 * update mode, MODE_TORDER: by t_order as default = MODE_RFID: by rf_id
	 */
	protected int mode = MODE_TORDER;

	/**
	 * targeting torder position
	 */
	protected short t_order = 0;

	/**
	 * new ref_id (for insert)
	 */
	protected long new_rf_id = 0;

	/**
	 * target ref_id (for delete/update)
	 */
	protected long target_rf_id = 0;

	/**
	 * whether delete ref_span or not, false: don't delete, true: deletes
	 */
	protected boolean delRefSpan = false;

	/**
	 * setter of mode
	 * 
	 * @param mode --
	 *            mode
	 */
	public void setMode(int mode) {
		// DeleteReferenceEngine rejects any value other than MODE_TORDER or MODE_RFID.
		this.mode = mode;
	}

	/**
	 * setter of t_order
	 * 
	 * @param t_order --
	 *            t_order
	 */
	public void setTorder(short t_order) {
		// Zero means unset: delete by t_order rejects it, and insert appends last.
		this.t_order = t_order;
	}

	/**
	 * seter of new_rf_id
	 * 
	 * @param new_rf_id --
	 *            ref_id of newly inserted
	 */
	public void SetNewRfId(long new_rf_id) {
		// Zero means unset, and InsertReferenceEngine rejects it.
		this.new_rf_id = new_rf_id;
	}

	/**
	 * setter of target rf_id
	 * 
	 * @param target_rf_id --
	 *            rf_id to be deleted/updated
	 */
	public void setTargetRfId(long target_rf_id) {
		// Zero means unset, and delete by rf_id rejects it.
		this.target_rf_id = target_rf_id;
	}

	/**
	 * set ref_span flag. if true, ref_span records of the target will be
	 * deleted
	 * 
	 * @param delRefSpan --
	 *            flag to be deleted
	 */
	public void setDelRefSpan(boolean delRefSpan) {
		this.delRefSpan = delRefSpan;
	}

	/**
	 * abstract for process task
	 * 
	 * @param con --
	 *            connection
	 * @param acIdSortedList --
	 *            entry array
	 * @param consoliIdList --
	 *            consolidated entry list
	 * 
	 * @throws SetupException --
	 *             setup exception
	 * @throws InvalidAccessionException --
	 *             invalid accession exception
	 * @throws NoTargetEntryException --
	 *             there is no entry
	 * @throws NoTargetRecordException --
	 *             there is no target record
	 * @throws Exception --
	 *             default exception 
	 */
	abstract void process(Connection con, long[] acIdSortedList, List consoliIdList)
			throws Exception;

	/**
	 * execute method
	 * 
	 * @param con --
	 *            connection
	 * @param accessions --
	 *            entry list
	 * @return int --
	 *         0:successful, other returns error code
	 */
	public int exec(Connection con, List accessions) {

		// Stays 0 only if process completes without throwing. Otherwise it holds the code set by
		// the matching handler.
		int ret = 0;

		try {
			// 0. make sorted list
			long[] acIdSortedList = makeSortedAcIdList(con, accessions);

			// A null or empty id list is reported as NoTargetEntryException before any check-in
			// query runs.
			if ((acIdSortedList == null) || (acIdSortedList.length == 0)) {
				throw new NoTargetEntryException("No target was found.");
			}

			// create consolidated ac_id list
			List consoliIdList = makeConsoliIdList(acIdSortedList);

			// 0.0 check if entry has checked in
			checkCheckIn(con, consoliIdList);

			// Runs only after the check-in check has returned for every range. The subclass
			// performs all writes.
			process(con, acIdSortedList, consoliIdList);

		} catch (SQLException se) {
			ThrowError(se.getMessage(), 3);
			ret = 3;
		} catch (SetupException ie) {
			ThrowError(ie.getMessage() + "\nPlease call developer", 4);
			ret = 4;
		} catch (NoTargetEntryException nee) {
			ThrowError(nee.getMessage(), 5);
			ret = 5;
		} catch (InvalidAccessionException iae) {
			ThrowError(iae.getMessage(), 6);
			ret = 6;
		} catch (NoTargetRecordException ntre) {
			ThrowError(ntre.getMessage(), 7);
			ret = 5;
		} catch (SystemException se) {
			ThrowError(se.getMessage() + "\nPlease call developer", 8);
			ret = 8;
		} catch (DBdataInconsistencyException de) {
			ThrowError(de.getMessage() + "\nPlease call developer", 9);
			ret = 9;
		} catch (DuplicateTargetException de) {
			ThrowError(de.getMessage(), 10);
			ret = 10;
		} catch (AlreadyCheckInException ce) {
			ThrowError(ce.getMessage(), 11);
			ret = 11;
		} catch (Exception e) {
			// This catch-all must stay last so the specific handlers above are reached.
			ThrowError("Unexpected error was occured.\nPlease call developer", 15);
			ret = 15;
		}

		return ret;
	}
}
