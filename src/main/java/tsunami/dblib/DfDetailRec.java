package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.ILongText;
import tsunami.util.ISQLMaker;

/**
 * A data structure corresponding to one HiRDB table named DF_DETAIL.
 */
public final class DfDetailRec extends NonFieldAnonymRec implements Externalizable {
	
	/**
	* <code>serialVersionUID</code> indicates version of serialized/externalized object.
	*/
	private static final long serialVersionUID = -2833201214713172977L;

	/**
	 * A key word to access detail field.
	 * Hash key word corresponding to column name.
	 */
	public static final String KEY_DETAIL = "detail";
	
	/**
	 * Encoding of the detail column, the one pelvafen writes it in.
	 */
	public static final String ENCODE_TYPE = "EUCJIS";
	
	/**
	 * Name of template file for del.
	 */
	private static final String DEL_TEMPLATE = "detail.del";
	
	/**
	 * Name of template file for upd.
	 */
	private static final String UPD_TEMPLATE = "detail.upd";
	
	/**
	 * Name of template file for ins.
	 */
	private static final String INS_TEMPLATE = "detail.ins";
	
	/**
	 * Name of template file for qry.
	 */
	private static final String QRY_TEMPLATE = "detail.qry";
	
	/**
	 * dt_id. This column is primary key.
	 */
	protected Number dtId;

	/**
	 * database field for inner use.
	 */
	protected String detail;
	
	/**
	 * Constructs an empty instans.
	 */
	public DfDetailRec() {
		super();
		status = false;
		dtId   = null;
		detail = null;
	}
	
	/**
	 * Constructs an empty instans with legitimate connector.
	 * @param _connector guaranteed connector
	 */
	public DfDetailRec(IConnector _connector) {
		super(_connector);
		dtId   = null;
		detail = null;
	}
	
	/**
	 * Deletes data in database which corresponds to the primary key.
	 * @return <code>true</code> if operation succeeds, otherwise <code>false</code>
	 */
	public boolean deleteFromDB() {
		IJdbcController cont = null;
		ISQLMaker sqlMaker = null;
		try {
			// The controller is looked up by the connector's name on every call, so a connector
			// with no name fails here and the catch below records the exception.
			cont = SybDBRMIManager.getController(connector.getName());
			sqlMaker = cont.getSQLMaker();
			if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
				Object obj = dtId;
				// Only a positive id qualifies the delete; a null, zero or negative id leaves
				// status false so no row is targeted.
				if (obj != null && ((Number) obj).longValue() > 0) {
					sqlMaker.qualify("dt_id", obj);
					status = sqlMaker.getStatus();
				} else status = false;
			}
			// The SQL is sent even when the template or key check failed, so the statement
			// produced in that state reaches updateBySQL as is.
			this.updateBySQL(sqlMaker.getSQL());
			// The id is cleared only after a successful delete, leaving a failed delete able to be
			// retried with the same key.
			if (status) dtId = null;
		} catch (Exception e) {catchException(e);}
		return status;
	}
	
	/**
	 * NYI
	 * @return <code>true</code> if operation succeeds,
	 * <code>false</code> if operation fails.
	 */
	public boolean deleteFromFile() {
		return status;
	}
	
	/**
	 * @return <code>true</code> if operation succeeds,
	 * <code>false</code> if operation fails.
	 */
	public boolean enrollToFile() {
		return status;
	}
	/**
	 * Writes data in this instance into given database.
	 * @return <code>true</code> if operation succeeds, otherwise <code>false</code>
	 */
	public boolean enrollToDB() {
		IJdbcController cont = null;
		ISQLMaker sqlMaker = null;
		try {
			cont = SybDBRMIManager.getController(connector.getName());
			sqlMaker = cont.getSQLMaker();
			// A record that already holds an id is not inserted again: status is set false and
			// the method returns.
			if (dtId != null) {
				status = false;
				return status;
			} else {
				// The id is issued by the database layer; a null or non-positive result marks the
				// insert as failed.
				dtId = issueNewID("dt_id");
				if (dtId == null || dtId.longValue() <= 0) {
					status = false;
					return status;
				}
			}
			// size adjustmet
			PrimaryKey key = new PrimaryKey();
			key.put("dt_id", (Object) dtId);
			// Adjusting before the insert trims the detail text to the column size, and the
			// warnings are sent only after the long text is written.
			DBErrorMessage[] msgs = adjust(key);
			// insertion by SQL
			String sql = null;
			if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)) {
				sqlMaker.equip("dt_id", (Object) dtId);
				// The detail column is inserted empty here and filled afterwards through the long
				// text writer, since the text is written separately from the row insert.
				sqlMaker.equip("detail", null);
				sql = sqlMaker.getSQL();
				status = sqlMaker.getStatus();
			}
			updateBySQL(sql);
			// writing the detail text by ILongText
			ILongText longText = new HiRDBLongText(cont, ENCODE_TYPE);
			longText.setWriteTemplate(upd.getTemplate(UPD_TEMPLATE));
			// Status is combined with the update template load, keeping the insert status
			// from above.
			status &= upd.getStatus();
			if (status) {
				Map hash = new HashMap();
				hash.put("dt_id", dtId);
				status = longText.writeString(hash, detail);
				// The connector status is combined so a write that reports success but leaves the
				// connector in error still counts as failure.
				status &= connector.getStatus();
			}
			sendDBErrorMessages(msgs);
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}
	
	/**
	 * Reads data from database and sets data sources in this instance.
	 * The data is acquisated by a certain property of this record.
	 * The property is a certain valid value which specifies an area
	 * which the data is stored in.
	 * The area is one of primary column attribute of HiRDB database.
	 * The property is called as <i>primary key</i>/<i>primary value</i>.
	 * <i>Long text</i> type field are acquisated by
	 * an instans of {@link ILongText}.
	 * @return <code>true</code> if operation succeeds, otherwise <code>false</code>
	 */
	public boolean invokeFromDB() {
		IJdbcController cont = null;
		ILongText longText = null;
		// initialize ILongText instance
		try {
			cont = SybDBRMIManager.getController(connector.getName());
			longText = new HiRDBLongText(cont, ENCODE_TYPE);
			longText.setReadTemplate(qry.getTemplate(QRY_TEMPLATE));
			status = qry.getStatus();
		} catch (UnsupportedEncodingException ex) {catchException(ex);}
		// acquisating by ILongText instance.
		try {
			if (status) {
				Object obj = dtId;
				if (obj != null && dtId.longValue() > 0) {
					Map hash = new HashMap();
					hash.put("dt_id", obj);
					// The detail is cleared first so a failed read never leaves text from an
					// earlier record in place.
					detail = null;
					detail = longText.readString(hash);
					status = connector.getStatus();
				} else status = false;
			}
		} catch (Exception e) {
			catchException(e);
		}
		return status;
	}
	
	/**
	 * Updating is not supported.
	 * @return allays <code>false</code>
	 */
	public boolean updateDB() {
		return false;
	}
	
	/**
	 * @return <code>true</code> if operation succeeds, otherwise <code>false</code>
	 */
	public boolean invokeFromFile() {
		return status;
	}
	
	/*--------*
	 | EXREAD |
	 *--------*/
	/**
	 * Overrides {@link #writeExternal(ObjectOutput oo)} method
	 * in {@link Externalizable} class.
	 * @param oo an ObjectOutput instance to write data
	 * @exception IOException if some error occured
	 */
	public void writeExternal(ObjectOutput oo) throws IOException {
		// The parent state is written first and read first in readExternal; the order dtId then
		// detail must match between the two methods.
		super.writeExternal(oo);
		oo.writeObject(dtId);
		writeLongString(detail, oo);
	}
	
	/**
	 * Overrides {@link #readExternal(ObjectInput oo)} method
	 * in {@link Externalizable} class.
	 * @param oi an ObjectInput instance to read data
	 * @exception IOException if stream error occurred
	 * @exception ClassNotFoundException if class conversion error occurred
	 */
	public void readExternal(ObjectInput oi) throws
		java.io.IOException, java.lang.ClassNotFoundException {
		super.readExternal(oi);
		dtId = (Number) oi.readObject();
		detail = readLongString(oi);
	}
	
	/**
	 * Resets the detail field.
	 */
	public void reset() {
		detail = null;
	}
	/**
	 * Adjust size of some data in this record for database field size.
	 * Data in this record are possible to make error by field size of database.
	 * Unit of field size in this method is <b>byte</b>.
	 * @param key primary key passed from caller and key/value pair is notified
	 * to caller if this field has error.
	 * @return array of occurred error of field size in this record
	 * @exception RemoteException if some remote procedure call issue occurs
	 * @exception SQLException if database access issue occurs
	 * @exception UnsupportedEncodingException if internal field encoding is not available.
	 */
	public DBErrorMessage[] adjust(PrimaryKey key)
	throws RemoteException, SQLException, UnsupportedEncodingException {
		IJdbcController cont =
			SybDBRMIManager.getController(connector.getName());
		DBDataSizeAdjuster adjustor =
			new DBDataSizeAdjuster(cont.getColumnDefManager());
		DBErrorMessage[] msgs = new DBErrorMessage[1];
		// The last argument is passed to the adjuster as is for this column; the keyword record
		// passes a different value for its column.
		String newDetail = adjustor.adjustString(detail, "df_detail", "detail", DBDataSizeAdjuster.ACTION_RESIZE_FOR_HALFSIZE);
		// Reference comparison is intended: the adjuster's result is treated as changed only when
		// it returns a different string object.
		if (detail != newDetail) {
			msgs[0] = makeDBErrorMessage_STRING_RESIZED_WARNING
			("df_detail", "detail", detail, newDetail, key);
			detail = newDetail;
		} else {
			// The array always has one slot; a null entry means no resize warning for this record.
			msgs[0] = null;
		}
		return msgs;
	}
}
