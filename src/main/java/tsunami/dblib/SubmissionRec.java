package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * Row in the submission table, using sb_id as key and ow_id and sb_medium as data columns.
 */
public class SubmissionRec extends AnonymRec implements Serializable {

	static final long serialVersionUID = 1689983476974841088L;

    private Number sbId = null;

    private static final String QRY_TEMPLATE = "submission.qry";

    private static final String INS_TEMPLATE = "submission.ins";

    private static final String UPD_TEMPLATE = "submission.upd";

    private static final String DEL_TEMPLATE = "submission.del";

    // Constructor
    public SubmissionRec(IConnector container) {
        super(container);
    }

	public int numberOfField() {
        return 5;
    }

	public boolean invokeFromDB() {
		try { // begin TryBlock
			// Controller
			ISQLMaker maker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();

			// clear primary key
			sbId = null;
			
			// begin setSQLPreparedTemplate
			// use getter primary key
			if(setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
				// The key comes from fields; a null or non-positive id sets status false before
				// the SQL is built.
				sbId = (Number)getValue("sb_id");
				if(sbId == null || sbId.longValue() <= 0) {
					status = false;
				} else {
					maker.qualify("sb_id", sbId);
				}
			}
			String sql = maker.getSQL();
			// Status is combined with the maker's here, so a false status set by the key check
			// above is kept and the search does not run.
			status     = status && maker.getStatus();
			
			// Search(SELECT)
			searchBySQL(sql);
			
			// set primary key
			setValue("sb_id", sbId);
		} catch(Exception exception) {
			catchException(exception);
		}
		
        return status;
	}

	public boolean invokeFromFile() {
        return status;
    }

	public boolean enrollToDB() { 
		try {
			// Controller
			ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			
			// clear primary key
			sbId = null;
			
			// Primary Key Issue
			// if fields already has primary key, it's a bug
			if(fields.containsKey("sb_id")){
				status = false;
			} else {
				sbId = issueNewID("sb_id");
			}
			
			// Set parameter(s)
			if(setSQLTemplate(ins,INS_TEMPLATE, sqlMaker)) {
				if(sbId == null || sbId.longValue() <= 0) {
					status = false;
				} else {
					sqlMaker.equip("sb_id", sbId);
					status     = sqlMaker.getStatus();
				}
				// Data columns are added even after a bad key; the key check leaves status false,
				// so the failed status carries through.
				sqlMaker.equip("ow_id",     fields.get("ow_id"));
				sqlMaker.equip("sb_medium", fields.get("sb_medium"));
			}
			String sql = sqlMaker.getSQL();
			// call update tables by sql
			updateBySQL(sql);
			
			// copy issued primary key(sb_id) to fields
			if(status) {
				// The issued id is stored only on success, so a failed insert leaves fields
				// without sb_id and can be retried.
				fields.put("sb_id", sbId);
			}
		} catch(Exception exception) {
			catchException(exception);
		}
		
        // Resulting
        return status;
	}

	public boolean enrollToFile() {
        return status;
    }

	public boolean updateDB() {
		try {
			// Controller
			ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			
			// clear primary key
			sbId = null;
			
			// Set parameter(s)
			if(setSQLTemplate(upd,UPD_TEMPLATE, sqlMaker)) {
				sbId = (Number)fields.get("sb_id");
				if(sbId == null || sbId.longValue() <= 0) {
					status = false;
				} else {
					sqlMaker.qualify("sb_id", sbId);
					status = sqlMaker.getStatus();
				}
				sqlMaker.equip("ow_id",     fields.get("ow_id"));
				sqlMaker.equip("sb_medium", fields.get("sb_medium"));
			}
			String sql = sqlMaker.getSQL();
			// call update tables by sql
			updateBySQL(sql);
		} catch(Exception exception) {
			catchException(exception);
		}
		
        return status;   		
	}

	public boolean deleteFromDB()  {
		try {
			// Controller
			ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
			
			// clear primary key
			sbId = null;
			
			// Set parameter(s)
			if(setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)) {
				sbId = (Number)fields.get("sb_id");
				if(sbId == null || sbId.longValue() <= 0) {
					status = false;
				} else {
					sqlMaker.qualify("sb_id", sbId);
					status = sqlMaker.getStatus();
				}
			}
			String sql = sqlMaker.getSQL();
			// call update tables by sql
			updateBySQL(sql);
			
			// remove deleted primary key(sb_id) from fields
			if(status) {
				// Dropping the key after deletion lets the record be enrolled again as a new row.
				fields.remove("sb_id");
			}
		} catch(Exception exception) {
			catchException(exception);
		}
		
        // Resulting
        return status;
	}

	public boolean deleteFromFile() {
        return status;
    }

	public void processResultSet(ResultSet argRS, int numberOfRecord)  throws SQLException  {
        // clear fields
        reset();
		ResultSetUtility util = new ResultSetUtility(argRS);
			// Only the first row is read; no row means the sb_id was not found and status turns
			// false.
			if(util.next()) {		    
				setValue("ow_id", util.getIDField("ow_id"));
				setValue("sb_medium", util.getIntegerField("sb_medium"));
			} else {
				status = false;
			}
	}
		
}
