/*
 * Loads, inserts and deletes one row of the link_sp_ac table, keyed by ac_id and sp_id, with
 * t_order as the only column it loads. Each DB method gets an ISQLMaker from the controller named
 * by the connector and loads a named SQL template. It binds the ids with qualify() for conditions
 * or equip() for inserted values, then runs the SQL through searchBySQL or updateBySQL. Query
 * results come back through processResultSet, which stores t_order. Updates report failure, and
 * the file variants only return the current status.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class EntSubContactRec extends AnonymRec implements Serializable{

	protected static final String KEY_T_ORDER= "t_order";

	private static final long serialVersionUID = -7030464573295640410L;

	private static final String QRY_TEMPLATE = "link_sp_ac.qry";
	private static final String INS_TEMPLATE = "link_sp_ac.ins";
	private static final String DEL_TEMPLATE = "link_sp_ac.del";
	private static final String UPD_TEMPLATE = "link_sp_ac.upd";

	private Number acId;
	private Number spId;

	public EntSubContactRec(IConnector connector){
		super(connector);
		this.acId = null;
		this.spId = null;
	}
	/**
	 * Matches the three fields this record uses: ac_id, sp_id and t_order.
	 */
	public int numberOfField(){
		return 3;
	}

	public synchronized boolean invokeFromDB(){
		try{
			ISQLMaker sqlMaker =
				SybDBRMIManager.getController(connector.getName()).
				getSQLMaker();
			// The ids are cached here and set again after searchBySQL, because the result handler
			// starts with reset() and stores only t_order.
			acId = (Number)getValue(EntSubContactElm.KEY_AC_ID);
			spId = (Number)getValue(EntSubContactElm.KEY_SP_ID);
			if(
				status == true && DBUtilities.isValidAcId(acId) == true &&
				DBUtilities.isValidSpId(spId) == true
			){
				// If the template cannot be set, no query runs and status is left as it was.
				boolean sqlReady = setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker);
				if(sqlReady == true){
					sqlMaker.qualify(EntSubContactElm.KEY_AC_ID, acId);
					sqlMaker.qualify(EntSubContactElm.KEY_SP_ID, spId);
					String strQry = sqlMaker.getSQL();
					status = sqlMaker.getStatus();
					searchBySQL(strQry);
					setValue(EntSubContactElm.KEY_AC_ID, acId);
					setValue(EntSubContactElm.KEY_SP_ID, spId);
				}
			}else{
				status = false;
			}
		}catch(Exception e){
			catchException(e);
		}
		return status;
	}
	public boolean invokeFromFile(){
		return status;
	}

	public boolean enrollToDB(){
		try{
			ISQLMaker sqlMaker =
				SybDBRMIManager.getController(connector.getName()).
				getSQLMaker();
			Number acNumber = (Number)fields.get(EntSubContactElm.KEY_AC_ID);
			Number spNumber = (Number)fields.get(EntSubContactElm.KEY_SP_ID);
			Object orderObject = fields.get(KEY_T_ORDER);
			// Both ids must be present and non-zero; t_order may be null and is passed to equip()
			// as is.
			if(
				status == false || acNumber == null || acNumber.longValue() == 0 ||
				spNumber == null || spNumber.longValue() == 0
			){
				status = false;
				return status;
			}
			boolean sqlReady = setSQLTemplate(ins, INS_TEMPLATE, sqlMaker);
			if(sqlReady == true){
				sqlMaker.equip(EntSubContactElm.KEY_AC_ID, acNumber);
				sqlMaker.equip(EntSubContactElm.KEY_SP_ID, spNumber);
				sqlMaker.equip(KEY_T_ORDER, orderObject);
				status = sqlMaker.getStatus();
			}
			String strQry = sqlMaker.getSQL();
			updateBySQL(strQry);
		}catch(Exception e){
			catchException(e);
		}
		return status;
	}
	public boolean enrollToFile(){
		return status;
	}

	public boolean updateDB(){
		// Updating always reports failure, so this record has no update path.
		status = false;
		return status;
	}

	public boolean deleteFromDB(){
		try{
			ISQLMaker sqlMaker =
				SybDBRMIManager.getController(connector.getName()).
				getSQLMaker();
			Number acNumber = (Number)fields.get(EntSubContactElm.KEY_AC_ID);
			Number spNumber = (Number)fields.get(EntSubContactElm.KEY_SP_ID);
			if(
				status == false || acNumber == null || acNumber.longValue() == 0 ||
				spNumber == null || spNumber.longValue() == 0
			){
				status = false;
				return status;
			}
			boolean sqlReady = setSQLTemplate(del, DEL_TEMPLATE, sqlMaker);
			if(sqlReady == true){
				// Both ids go into the condition, so only the one matching link row is targeted.
				sqlMaker.qualify(EntSubContactElm.KEY_AC_ID, acNumber);
				sqlMaker.qualify(EntSubContactElm.KEY_SP_ID, spNumber);
				status = sqlMaker.getStatus();
			}
			String strQry = sqlMaker.getSQL();
			updateBySQL(strQry);
		}catch(Exception e){
			catchException(e);
		}
		return status;
	}
	public boolean deleteFromFile(){
		return status;
	}

	public void processResultSet(
		ResultSet result, int connectionID
	) throws SQLException{

		reset();
		ResultSetUtility rsu = new ResultSetUtility(result);
		// Only the first row is read; an empty result sets status false, marking the link as not
		// found.
		if(rsu.next()){
			setValue(KEY_T_ORDER, rsu.getIntegerField(KEY_T_ORDER));
		}else{
			status = false;
		}
	}
}
