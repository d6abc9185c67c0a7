package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * A conteiner class for the table <b>dict_author</b> of HiRDB.
 * The author field can be acquisated using a da_id as key.
 */
public class DictAuthorRec extends AnonymRec implements Serializable {

	/** <code>serialVersionUID</code> indicates version of serialized/externalized object */
	static final long serialVersionUID = -4412802032820077170L;

	private static final String DEL_TEMPLATE = "dictaut.del";
	private static final String INS_TEMPLATE = "dictaut.ins";
	private static final String QRY_TEMPLATE = "dictaut.qry";
	private static final String UPD_TEMPLATE = "dictaut.upd";

	private Number daId = null;

	/**
	 * Constructs an instans with valid connector
	 * @param _connector a connector to access database.
	 */
	public DictAuthorRec(IConnector _connector) {
		super(_connector);
	}

	/**
	 * Returns field number of database table.
	 * @return a integer of excluding primary key.
	 */
	public int numberOfField() {
		return 2;
	}

	/**
	 * Retrieve a record from database.
	 * @return <code>true</code> if invoke succeeds, otherwise <code>false</code>
	 */
	public synchronized boolean invokeFromDB() {
		try {
			IJdbcController cont = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker = cont.getSQLMaker();
			String sql = null;
			// The id is read before the query so it can be restored after searchBySQL, which
			// resets the fields through processResultSet.
			daId = (Number) getValue("da_id");
			if (status && DBUtilities.isValidDaId(daId)) {
				// Sets entiry template
				if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)) {
					sqlMaker.qualify("da_id", daId);
					sql = sqlMaker.getSQL();
					status = sqlMaker.getStatus();
					this.searchBySQL(sql);
					// Sustains primary key consistency for caller instances.
					setValue("da_id", daId);
				}
			} else {
				status = false;
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * Retrieve NYI
	 * @return <code>true</code> if invoke succeeds, otherwise <code>false</code>
	 */
	public boolean invokeFromFile() {
		return status;
	}

	/**
	 * Put a record into database.
	 * @return <code>true</code> if enroll succeeds, otherwise <code>false</code>
	 */
	public boolean enrollToDB() {
		try {
			IJdbcController cont = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker  = cont.getSQLMaker();
			// A new da_id is issued on every call, so an existing id in the fields is never reused
			// for insertion.
			daId = issueNewID("da_id");
			if (status && daId != null && daId.longValue() > 0) {
				if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {
					sqlMaker.equip("da_id", daId);
					sqlMaker.equip("author", this.fields.get("author"));
					status = sqlMaker.getStatus();
				}
				// The SQL is run even when the template could not be set, so the statement from
				// that state reaches updateBySQL.
				this.updateBySQL(sqlMaker.getSQL());
				// So as to secure consistency of primary key of given instance,
				// sets appropriate value that is assigned by database.
				if (status) {
					// The issued id is written back only after success so the caller's record
					// carries the key the row was stored under.
					setValue("da_id", daId);
				}
			} else {
				status = false;
			}
		} catch(Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * Write data from memory to file. NYI
	 * @return <code>true</code> if enroll succeeds, otherwise <code>false</code>
	 */
	public boolean enrollToFile() {
		return status;
	}

	/**
	 * Update a record on database.
	 * @return <code>true</code> if update succeeds, otherwise <code>false</code>
	 */
	public boolean updateDB() {
		try {
			IJdbcController cont = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker  = cont.getSQLMaker();
			daId = (Number) this.fields.get("da_id");
			// Updates and deletes accept any non-zero id, unlike insertion, which needs a positive
			// one.
			if (status && daId != null && daId.longValue() != 0L) {
				if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)) {
					sqlMaker.qualify("da_id", daId);
					sqlMaker.equip("author", this.fields.get("author"));
				}
				this.updateBySQL(sqlMaker.getSQL());
			} else {
				status = false;
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * Delete a record on database.
	 * @return <code>true</code> if delete succeeds, otherwise <code>false</code>
	 */
	public boolean deleteFromDB() {
		try {
			IJdbcController cont = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker  = cont.getSQLMaker();
			daId = (Number) this.fields.get("da_id");
			if (status && daId != null && daId.longValue() != 0L) {
				if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
					sqlMaker.qualify("da_id", daId);
					status = sqlMaker.getStatus();
				}
				this.updateBySQL(sqlMaker.getSQL());
				if (status) {
					// After a delete the key is removed so the record no longer points to a row.
					fields.remove("da_id");
				}
			} else {
				status = false;
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * Delete a record on a file. NYI
	 * @return <code>true</code> if delete succeeds, otherwise <code>false</code>
	 */
	public boolean deleteFromFile() {
		return status;
	}

	/**
	 * Processes a result set of the query.
	 */ 
	public void processResultSet(ResultSet res, int nullColNum) throws SQLException {
		// Reset clears earlier fields first; only the first row is read, and an empty result marks
		// failure.
		reset();
		ResultSetUtility rsu = new ResultSetUtility(res);
		if (rsu.next()) {
			setValue("author", rsu.getStringField("author"));
		} else {
			// An empty result set means the acquisation failed.
			status = false;
		}
	}
	
	
}
