package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * A conteiner class for the table <b>dict_keyword</b> of HiRDB.
 */
public class DictKeywordRec extends AnonymRec implements Serializable {

	/**
	 * <code>serialVersionUID</code> indicates version of serialized/externalized object
	 */
	private static final long serialVersionUID = 3421529157085054595L;

	/**
	 * Hash key word corresponding to column name keyword.
	 */
	public static final String KEY_KEYWORD = "keyword";

	private static final String DEL_TEMPLATE = "dictkey.del";
	private static final String INS_TEMPLATE = "dictkey.ins";
	private static final String QRY_TEMPLATE = "dictkey.qry";
	private static final String UPD_TEMPLATE = "dictkey.upd";

	private Number dkId      = null;

	/**
	 * Constructs an instans with valid connector
	 * @param _connector a connector to access database.
	 */
	public DictKeywordRec(IConnector _connector) {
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
	public boolean invokeFromDB() {
		try {
			IJdbcController cont = SybDBRMIManager.getController(connector.getName());
			ISQLMaker sqlMaker  = cont.getSQLMaker();
			String sql = null;
			boolean validId = true;
			// The id is cleared first so a failed template load does not carry a stale id into the
			// restore below.
			dkId = null;
			if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)) {
				dkId = (Number) this.fields.get("dk_id");
				if (dkId != null && dkId.longValue() > 0) {
					sqlMaker.qualify("dk_id", dkId);
				} else {
					validId = false;
				}
			}
			sql = sqlMaker.getSQL();
			// The SQL maker status is combined with the id check, so a non-positive id keeps
			// status false.
			status = validId && sqlMaker.getStatus();
			searchBySQL(sql);
			// Restores the key after the search, since processResultSet resets the fields.
			setValue("dk_id", dkId);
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
			dkId = null;
			DBErrorMessage[] msgs = null;
			if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {
				dkId = issueNewID("dk_id");
				PrimaryKey key = new PrimaryKey();
				key.put("dk_id", dkId);
				// The keyword is adjusted to the column size before it is placed in the insert,
				// and the warnings are sent after the SQL runs.
				msgs = adjust(key);
				if (dkId != null && dkId.longValue() > 0) {
					sqlMaker.equip("dk_id", dkId);
					status = sqlMaker.getStatus();
				}
				else {
					status = false;
				}
				if (status) {
					sqlMaker.equip("keyword", this.fields.get("keyword"));
					status = sqlMaker.getStatus();
				}
			}
			// The SQL is sent even when a check above failed, with whatever statement the maker
			// holds.
			this.updateBySQL(sqlMaker.getSQL());
			sendDBErrorMessages(msgs);
			// So as to secure consistency of primary key of given instance,
			// we put appropriate value that is assigned by database.
			if (status) {
				// The issued id is stored only on success so the record's key matches the inserted
				// row.
				this.fields.put("dk_id", dkId);
			}
		} catch (Exception e) {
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
			DBErrorMessage[] msgs = null;
			if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)) {
				dkId = (Number) getValue("dk_id");
				PrimaryKey key = new PrimaryKey();
				key.put("dk_id", dkId);
				msgs = adjust(key);
				if (dkId != null && dkId.longValue() > 0) {
					sqlMaker.qualify("dk_id", dkId);
					status = sqlMaker.getStatus();
				} else {
					status = false;
				}
				if (status) {
					sqlMaker.equip("keyword", this.fields.get("keyword"));
					status = sqlMaker.getStatus();
				}
			}
			this.updateBySQL(sqlMaker.getSQL());
			sendDBErrorMessages(msgs);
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
			if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
				dkId = (Number) this.fields.get("dk_id");
				if (dkId != null && dkId.longValue() > 0) {
					sqlMaker.qualify("dk_id", dkId);
					status = sqlMaker.getStatus();
				} else {
					status = false;
				}
			}
			this.updateBySQL(sqlMaker.getSQL());
			if (status) {
				// A successful delete drops the key so the record no longer points to a removed
				// row.
				this.fields.remove("dk_id");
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
		reset();
		ResultSetUtility rsu = new ResultSetUtility(res);
		if (rsu.next()) {
			setValue("keyword", rsu.getStringField("keyword"));
		} else {
			// An empty result set means the acquisation failed.
			status = false;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public DBErrorMessage[] adjust(PrimaryKey key)
	throws RemoteException, SQLException, UnsupportedEncodingException {
		IJdbcController cont =
			SybDBRMIManager.getController(connector.getName());
		DBDataSizeAdjuster adjustor =
			new DBDataSizeAdjuster(cont.getColumnDefManager());
		
		DBErrorMessage[] msgs = new DBErrorMessage[1];
		
		String oldKeyword = (String) getValue("keyword");
		String newKeyword = adjustor.adjustString(oldKeyword, "dict_keyword", "keyword", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
		// Reference comparison is intended: only a different string object from the adjuster
		// counts as a resize.
		if (oldKeyword != newKeyword) {
			msgs[0] = makeDBErrorMessage_STRING_RESIZED_WARNING
			("dict_keyword", "keyword", oldKeyword, newKeyword, key);
			// The trimmed keyword replaces the stored value so the SQL built afterwards uses the
			// fitted text.
			setValue("keyword", newKeyword);
		} else {
			msgs[0] = null;
		}
		return msgs;
	}
	
}
