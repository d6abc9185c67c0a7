/*
 * Maps one dict_publication row to field values and runs its select, insert, update and delete
 * through the dictpub.qry, dictpub.ins, dictpub.upd and dictpub.del templates. Each template is
 * filled by an ISQLMaker from the controller registered under the connector's name. Every database
 * method first records pb_id in pbId, checks status and the id, then builds and executes its
 * statement. The file variants only return the current status. Before insert and update, adjust()
 * resizes the five string columns to their column definitions, and its warnings are sent after the
 * statement runs.
 */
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
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * Handles dict_publication table.
 <pre>
 dictionary publication table structure
 Column               Description
 -------------------------------------------------------------------------------------
 pb_id*               publication unique id
 pb_jrid              external journal id
 pb_type              publication type
 pb_abbrev            publication abbreviation string
 pb_name              publication name
 pb_issn              publication ISSN code
 pb_essn              publication ESSN code
 pb_url               publication external URL address
 </pre>
 */

public class DictPublicationRec extends AnonymRec implements Serializable {
	static final long serialVersionUID = -3519133875827585044L;

	private static final String     DEL_TEMPLATE = "dictpub.del";
	private static final String     INS_TEMPLATE = "dictpub.ins";
	private static final String     QRY_TEMPLATE = "dictpub.qry";
	private static final String     UPD_TEMPLATE = "dictpub.upd";

	/**
	 * Holds the pb_id used by the latest database operation; each operation overwrites it.
	 */
	private Number pbId = null;

	public DictPublicationRec(IConnector connector) {
		super(connector);
	}
	@Override
	public int numberOfField() {
		// Matches the eight columns pb_id, pb_jrid, pb_type, pb_abbrev, pb_name, pb_issn, pb_essn
		// and pb_url.
		return 8;   // dict_publication table has 8 fields
	}

	/**
	 * for SELECT
	 */
	@Override
	public synchronized boolean invokeFromDB() {
		try {
			ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			// The key comes from the record's own values, so pb_id must be set before the call,
			// and DBUtilities.isValidPbId decides whether a select is attempted at all.
			pbId = (Number)getValue(DictPublicationElm.KEY_PB_ID);
			if (status && DBUtilities.isValidPbId(pbId)) {
				if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)) {
					sqlMaker.qualify(DictPublicationElm.KEY_PB_ID, pbId);
					String sql = sqlMaker.getSQL();
					status = sqlMaker.getStatus();
					searchBySQL(sql);
					// processResultSet begins with reset() and fills only the seven non-key
					// columns, so pb_id is written back after the search.
					setValue(DictPublicationElm.KEY_PB_ID, pbId);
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
	 * for (SELECT)
	 */
	@Override
	public boolean invokeFromFile() {
		// This table has no file storage, so the current status is returned unchanged.
		return status;
	}

	/**
	 * for INSERT
	 */
	@Override
	public boolean enrollToDB() {
		try {
			ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			// A fresh pb_id is issued before adjusting, so the resize warnings built by adjust()
			// can carry the new key.
			pbId = issueNewID(DictPublicationElm.KEY_PB_ID);
			PrimaryKey pkey = new PrimaryKey();
			pkey.put(DictPublicationElm.KEY_PB_ID, pbId);

			DBErrorMessage[]	messages = adjust(pkey);
			// Only a positive issued id allows the insert; for example, an id of 0 sets status
			// false and no statement is built.
			if (status && (pbId != null && pbId.longValue() > 0)) {
				if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {
					sqlMaker.equip(DictPublicationElm.KEY_PB_ID, pbId);
					sqlMaker.equip("pb_abbrev", fields.get("pb_abbrev"));
					sqlMaker.equip("pb_name", fields.get("pb_name"));
					sqlMaker.equip("pb_issn", fields.get("pb_issn"));
					sqlMaker.equip("pb_type", fields.get("pb_type"));
					sqlMaker.equip("pb_essn", fields.get("pb_essn"));
					sqlMaker.equip("pb_jrid", fields.get("pb_jrid"));
					sqlMaker.equip("pb_url", fields.get("pb_url"));
					status = sqlMaker.getStatus();
				}
				updateBySQL(sqlMaker.getSQL());
				// Resize warnings are sent after the statement runs, whatever its outcome.
				sendDBErrorMessages(messages);
				if (status) {
					// The issued id is stored in the fields only after a successful insert, which
					// is where DictPublicationElm.enroll reads its new key.
					setValue(DictPublicationElm.KEY_PB_ID, pbId);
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
	 * for (INSERT)
	 */
	@Override
	public boolean enrollToFile() {
		return status;
	}

	/**
	 * for UPDATE
	 */
	@Override
	public boolean updateDB() {
		try {
			ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			// Update and delete take the key straight from fields and accept any nonzero id, while
			// insert requires a positive one.
			pbId = (Number)fields.get(DictPublicationElm.KEY_PB_ID);

			PrimaryKey pkey = new PrimaryKey();
			pkey.put(DictPublicationElm.KEY_PB_ID, pbId);

			DBErrorMessage[]	messages = adjust(pkey);

			if (status && (pbId != null && pbId.longValue() != 0)) {
				if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker)) {
					// pb_id goes into the qualification that selects the row, while the seven
					// other columns are equipped as the new values.
					sqlMaker.qualify(DictPublicationElm.KEY_PB_ID,    pbId);
					sqlMaker.equip("pb_abbrev", fields.get("pb_abbrev"));
					sqlMaker.equip("pb_name", fields.get("pb_name"));
					sqlMaker.equip("pb_issn", fields.get("pb_issn"));
					sqlMaker.equip("pb_type", fields.get("pb_type"));
					sqlMaker.equip("pb_essn", fields.get("pb_essn"));
					sqlMaker.equip("pb_jrid", fields.get("pb_jrid"));
					sqlMaker.equip("pb_url", fields.get("pb_url"));
					status = sqlMaker.getStatus();
				}
				updateBySQL(sqlMaker.getSQL());
				sendDBErrorMessages(messages);
			} else {
				status = false;
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}

	/**
	 * for DELETE
	 */
	@Override
	public boolean deleteFromDB() {
		try {
			ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			pbId = (Number)fields.get(DictPublicationElm.KEY_PB_ID);
			if (status && (pbId != null && pbId.longValue() != 0)) {
				if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
					sqlMaker.qualify(DictPublicationElm.KEY_PB_ID, pbId);
					status = sqlMaker.getStatus();
				}
				updateBySQL(sqlMaker.getSQL());
				if (status) {
					// Removing the key after a successful delete leaves the record without an id,
					// so a later update or delete on it fails the id check.
					fields.remove(DictPublicationElm.KEY_PB_ID);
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
	 * for (DELETE)
	 */
	@Override
	public boolean deleteFromFile() {
		return status;
	}

	/**
	 * pick up values from ResultSet and store them into fields
	 */
	@Override
	public void processResultSet(ResultSet rs, int timeout) throws SQLException {
		reset();
		ResultSetUtility rsu = new ResultSetUtility(rs);
		// Only the first row is read; an empty result sets status false and leaves the fields as
		// reset() left them.
		if (rsu.next()) {
			setValue("pb_abbrev", rsu.getStringField("pb_abbrev"));
			setValue("pb_name", rsu.getStringField("pb_name"));
			setValue("pb_issn", rsu.getStringField("pb_issn"));
			setValue("pb_type", rsu.getShortField("pb_type"));
			setValue("pb_essn", rsu.getStringField("pb_essn"));
			setValue("pb_jrid", rsu.getIDField("pb_jrid"));
			setValue("pb_url", rsu.getStringField("pb_url"));
		} else {
			status = false;
		}
	}

	/**
	 * adjust pb_abbrev, pb_issn, pb_name, pb_url and pb_essn
	 */
	@Override
	public DBErrorMessage[] adjust(PrimaryKey pkey) throws RemoteException, SQLException, UnsupportedEncodingException {
		// Slots are fixed: 0 pb_abbrev, 1 pb_issn, 2 pb_name, 3 pb_url, 4 pb_essn, and each stays
		// null unless its column was resized.
		DBErrorMessage[] messages = new DBErrorMessage[5];
		IJdbcController   controller    = SybDBRMIManager.getController(connector.getName());
		DBDataSizeAdjuster dataAdjuster = new DBDataSizeAdjuster(controller.getColumnDefManager());

		String    pubAbbrev = (String)getValue("pb_abbrev");
		String    newStr = dataAdjuster.adjustString(pubAbbrev, "dict_publication", "pb_abbrev", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
		// The adjuster's result is compared by reference, so a warning and setValue happen only
		// when a different String object comes back, e.g. a shortened value.
		if (pubAbbrev != newStr) {
			messages[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("dict_publication", "pb_abbrev", pubAbbrev, newStr, pkey);
			setValue("pb_abbrev", newStr);
		}
		String    pubIssn = (String)getValue("pb_issn");
		newStr = dataAdjuster.adjustString(pubIssn, "dict_publication", "pb_issn", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
		if (pubIssn != newStr) {
			messages[1] = makeDBErrorMessage_STRING_RESIZED_WARNING("dict_publication", "pb_issn", pubIssn, newStr, pkey);
			setValue("pb_issn", newStr);
		}
		String    pubName = (String)getValue("pb_name");
		newStr = dataAdjuster.adjustString(pubName, "dict_publication", "pb_name", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
		if (pubName != newStr) {
			messages[2] = makeDBErrorMessage_STRING_RESIZED_WARNING("dict_publication", "pb_name", pubName, newStr, pkey);
			setValue("pb_name", newStr);
		}
		String    pubUrl = (String)getValue("pb_url");
		newStr = dataAdjuster.adjustString(pubUrl, "dict_publication", "pb_url", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
		if (pubUrl != newStr) {
			messages[3] = makeDBErrorMessage_STRING_RESIZED_WARNING("dict_publication", "pb_url", pubUrl, newStr, pkey);
			setValue("pb_url", newStr);
		}
		String    essn = (String)getValue("pb_essn");
		newStr = dataAdjuster.adjustString(essn, "dict_publication", "pb_essn", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
		if (essn != newStr) {
			messages[4] = makeDBErrorMessage_STRING_RESIZED_WARNING("dict_publication", "pb_essn", essn, newStr, pkey);
			setValue("pb_essn", newStr);
		}
		return  messages;
	}
}
