/*
 * Holds the columns of one owner row as named values and moves them to and from the database
 * through SQL templates. Each database method gets an ISQLMaker from the controller registered
 * under the connector's name, loads one of the four owner templates, binds ow_id and the column
 * values, and runs the text with searchBySQL or updateBySQL. processResultSet fills the fields
 * from the first result row. Inserts first issue a new ow_id, and inserts and updates pass through
 * adjust, which resizes oversized strings and reports them. The file methods only return status.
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
 * OwnerRecクラス．owner tableのレコード．
 * ow_id,pn_lname,pn_mname,pn_fname,pn_initial,pn_suffix,ad_id,email,url,phone,phext, fax,telex,phone_home,status,pn_loginname,disclosure_flagのセット．
 */

public class OwnerRec extends AnonymRec implements Serializable {

    static final long serialVersionUID = -7532202391094094631L;

    private static final String DEL_TEMPLATE =
        "owner.del";
    private static final String INS_TEMPLATE =
        "owner.ins";
    private static final String QRY_TEMPLATE =
        "owner.qry";
    private static final String UPD_TEMPLATE =
        "owner.upd";

    /**
     * Id of the row last loaded, inserted, updated or deleted; each database method sets it before
     * building SQL.
     */
    private Number owId = null;

    /**
     * コンストラクター．
     * @param _connector IConnector
     */
    public OwnerRec(IConnector _connector) {
        super(_connector);
    }

    public int numberOfField() {
        // Matches the 16 non-key values filled by processResultSet; ow_id is handled separately.
        return 16;
    }

    public synchronized boolean invokeFromDB() {
        try {
            ISQLMaker sqlmaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            // ow_id must be set before loading. An id that DBUtilities rejects, or an earlier
            // failure, stops here with status false.
            owId = (Number) getValue("ow_id");
            if (!status || !DBUtilities.isValidOwId(owId)) {
                status = false;
            }
            else if (!setSQLTemplate(qry,QRY_TEMPLATE,sqlmaker)) { }
            else {
                sqlmaker.qualify("ow_id",owId);
                String sqlTxt = sqlmaker.getSQL();
                status = sqlmaker.getStatus();
                searchBySQL(sqlTxt);
                // processResultSet begins with reset() and fills only the other columns, so the id
                // saved above is written back.
                setValue("ow_id",owId);
            }
        }
        catch(Exception e) {
            // Any exception, including one from looking up the controller, goes to catchException,
            // and the resulting status is returned.
            catchException(e);
        }
        return status;
    }

    public boolean invokeFromFile() {
        return status;
    }

    //
    //  Database operations
    //

    /**
     * OwnerRecを新規にdbに登録する．
     * @return boolean
     */
    public boolean enrollToDB() {
        try {
            ISQLMaker sqlmaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            // The id is issued before adjust so that the resize warnings can carry the new key.
            owId = issueNewID("ow_id");
	    PrimaryKey keys = new PrimaryKey();
	    keys.put("ow_id",owId);
            DBErrorMessage[] msg = adjust(keys);

            // An id that is null, zero or negative means issuing failed, and nothing is inserted.
            if (!status || owId == null || owId.longValue() <= 0) {
                status = false;
            }
            else {
                if (!setSQLTemplate(ins,INS_TEMPLATE,sqlmaker)) { }
                else {
                    // ow_id and all sixteen data columns are bound by name to the insert template.
                    sqlmaker.equip("ow_id",owId);
                    sqlmaker.equip("pn_lname",fields.get("pn_lname"));
                    sqlmaker.equip("pn_mname",fields.get("pn_mname"));
                    sqlmaker.equip("pn_fname",fields.get("pn_fname"));
		    sqlmaker.equip("pn_initial",fields.get("pn_initial"));
		    sqlmaker.equip("pn_suffix",fields.get("pn_suffix"));
                    sqlmaker.equip("ad_id",fields.get("ad_id"));
                    sqlmaker.equip("email",fields.get("email"));
		    sqlmaker.equip("URL",fields.get("URL"));
                    sqlmaker.equip("phone",fields.get("phone"));
                    sqlmaker.equip("phext",fields.get("phext"));
                    sqlmaker.equip("fax",fields.get("fax"));
                    sqlmaker.equip("telex",fields.get("telex"));
		    sqlmaker.equip("phone_home",fields.get("phone_home"));
                    sqlmaker.equip("status",fields.get("status"));
		    sqlmaker.equip("pn_loginname",fields.get("pn_loginname"));
		    sqlmaker.equip("disclosure_flag",fields.get("disclosure_flag"));
                    status=sqlmaker.getStatus();
                }
                updateBySQL(sqlmaker.getSQL());
                // Resize warnings from adjust are sent after the insert statement has run.
                sendDBErrorMessages(msg);
                if (status) {
                    // On success the record holds its new id, which OwnerElm.enroll reads back as
                    // the key.
                    setValue("ow_id",owId);
                }
            }
        }
	catch(Exception e) {
            catchException(e);
	}
        return status;
    }

    public boolean enrollToFile() {
        return status;
    }

    /**
     * OwnerRecをdbへupdateする．
     * @return boolean
     */
    public boolean updateDB() {
        try {
            ISQLMaker sqlmaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            // An update uses the id already held in fields, not a newly issued one.
            owId = (Number) fields.get("ow_id");
	    PrimaryKey keys = new PrimaryKey();
	    keys.put("ow_id",owId);
            DBErrorMessage[] msg = adjust(keys);

            if (!status || owId == null || owId.longValue() == 0) {
                status=false;
            }
            else {
                if (!setSQLTemplate(upd,UPD_TEMPLATE,sqlmaker)) { }
                else {
                    sqlmaker.qualify("ow_id",owId);
                    sqlmaker.equip("pn_lname",fields.get("pn_lname"));
                    sqlmaker.equip("pn_mname",fields.get("pn_mname"));
                    sqlmaker.equip("pn_fname",fields.get("pn_fname"));
		    sqlmaker.equip("pn_initial",fields.get("pn_initial"));
		    sqlmaker.equip("pn_suffix",fields.get("pn_suffix"));
                    sqlmaker.equip("ad_id",fields.get("ad_id"));
                    sqlmaker.equip("email",fields.get("email"));
		    sqlmaker.equip("URL",fields.get("URL"));
                    sqlmaker.equip("phone",fields.get("phone"));
                    sqlmaker.equip("phext",(String)(fields.get("phext")));
                    sqlmaker.equip("fax",fields.get("fax"));
                    sqlmaker.equip("telex",fields.get("telex"));
                    sqlmaker.equip("phone_home",fields.get("phone_home"));
                    sqlmaker.equip("status",fields.get("status"));
		    sqlmaker.equip("pn_loginname",fields.get("pn_loginname"));
		    sqlmaker.equip("disclosure_flag",fields.get("disclosure_flag"));
                }
		String s = sqlmaker.getSQL();
                // SQL runs only when the maker reports success; otherwise status becomes false and
                // no warnings are sent.
                if (sqlmaker.getStatus()) {
                    updateBySQL(s);
                    sendDBErrorMessages(msg);
                }
                else {
                    status = false;
                }
            }
        }
	catch(Exception e) {
            catchException(e);
	}
        return status;
    }

    /**
     * OwnerRecをdbから削除する．
     * @return boolean
     */
    public boolean deleteFromDB() {
        try {
            ISQLMaker sqlmaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            owId = (Number) fields.get("ow_id");

            if (!status || owId == null || owId.longValue() == 0) {
                status=false;
            }
            else {
                if (!setSQLTemplate(del,DEL_TEMPLATE,sqlmaker)) { }
                else {
                    sqlmaker.qualify("ow_id",owId);
                    status = sqlmaker.getStatus();
                }
                updateBySQL(sqlmaker.getSQL());
                if (status) {
                    // After a successful delete the id is removed, so the record no longer names a
                    // row.
                    fields.remove("ow_id");
                }
            }
        }
	catch(Exception e) {
            catchException(e);
	}
        return status;
    }

    public boolean deleteFromFile() {
        return status;
    }

    public void processResultSet(ResultSet _rs, int _length)
        throws SQLException
    {
        // reset() comes first so that no value from an earlier row survives.
        reset();
        ResultSetUtility rs = new ResultSetUtility(_rs);
        // Only the first row is read; an empty result sets status false and leaves the fields
        // reset.
        if (rs.next()) {
            setValue("pn_lname", rs.getStringField("pn_lname"));
            setValue("pn_mname", rs.getStringField("pn_mname"));
            setValue("pn_fname", rs.getStringField("pn_fname"));
	    setValue("pn_initial", rs.getStringField("pn_initial"));
	    setValue("pn_suffix", rs.getStringField("pn_suffix"));
            setValue("ad_id", rs.getIDField("ad_id"));
            setValue("email", rs.getStringField("email"));
	    setValue("URL", rs.getStringField("URL"));
            setValue("phone", rs.getStringField("phone"));
            setValue("phext", rs.getStringField("phext"));
            setValue("fax", rs.getStringField("fax"));
            setValue("telex", rs.getStringField("telex"));
	    setValue("phone_home", rs.getStringField("phone_home"));
            setValue("status", rs.getShortField("status"));
	    setValue("pn_loginname", rs.getStringField("pn_loginname"));
	    setValue("disclosure_flag", rs.getShortField("disclosure_flag"));
        }
        else {
            status = false;
        }
    }

    /**
     * Exceptions thrown here reach the caller's catch block, so in enrollToDB and updateDB they
     * end in catchException.
     */
    public DBErrorMessage[] adjust(PrimaryKey kys) throws RemoteException, SQLException,
    UnsupportedEncodingException {
	// One slot per entry of columns, at the same index; a slot stays null unless that column was
	// resized.
	DBErrorMessage[] msgs = new DBErrorMessage[8];
	IJdbcController controller = SybDBRMIManager.getController(connector.getName());
	DBDataSizeAdjuster adjuster = new DBDataSizeAdjuster(controller.getColumnDefManager());

	// Only these eight string columns are checked, against column sizes looked up under the table
	// name person; the other string columns pass through unchanged.
	String[] columns = { "pn_lname", "pn_mname", "pn_fname", "email", "URL", "phone", "phext", "fax" };
	for(int i = 0; i < columns.length; i++) {
	    String originalVal = (String)(getValue(columns[i]));
	    String adjustedVal = adjuster.adjustString(originalVal, "person", columns[i], DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
	    // the adjuster returns the same instance when no resizing was needed
	    if(originalVal != adjustedVal) {
		msgs[i] = makeDBErrorMessage_STRING_RESIZED_WARNING("person", columns[i], originalVal, adjustedVal, kys);
		// The resized text replaces the stored value, so the insert or update that follows binds
		// it.
		setValue(columns[i], adjustedVal);
	    }
	    else {
		msgs[i] = null;
	    }
	}

	return msgs;
    }

}
