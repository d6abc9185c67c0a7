/*
 * Reads, inserts and deletes one check_in row identified by id_name and id, holding its values as
 * named entries through the inherited getValue and setValue. Each database method looks up a JDBC
 * controller by the connector's name, fills a named SQL template through the SQL maker and runs
 * it, recording success in the shared status flag; exceptions are passed to catchException.
 * invokeFromDB loads worker, m_date and application through processResultSet. enrollToDB fills a
 * missing worker or application from the connection properties USER and APPLICATION, inserts, then
 * reloads the row. deleteFromDB removes the row, the file methods only return status, and updateDB
 * returns false.
 */
package tsunami.dblib;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

//======================================================================
//----> Record
//======================================================================
public class CheckInRec extends AnonymRec implements Serializable {
	private static final long serialVersionUID = -6049533889282098838L;
	
	/**
	 * Value and column names shared by the SQL templates and processResultSet; CheckInSet reuses
	 * KEY_OWNER so both key the worker the same way.
	 */
	public static final String KEY_OWNER ="worker"; 
	public static final String KEY_START ="m_date"; 
	public static final String KEY_APPLICATION ="application";
	
	/**
	 * Template names handed to setSQLTemplate together with the inherited qry, ins and del fields.
	 */
	private static final String DEL_TEMPLATE = "check_in.del";
	private static final String INS_TEMPLATE = "check_in.ins";
	private static final String QRY_TEMPLATE = "check_in.qry";
	private static final String UPD_TEMPLATE = "check_in.upd";
	
	
	public CheckInRec(IConnector connector){
		super(connector);
	}
	
	public int numberOfField(){ return 5;}
	
	public boolean invokeFromDB(){
		try{
			IJdbcController jdbcController = 
			SybDBRMIManager.getController( connector.getName());
			// SQL作成
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			String sql = null;
			StringBuffer errorMessage = null;
			String idName = null;
			Number id = null;
			// If the template cannot be set, nothing is run and status is returned as it stands.
			if(setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker	)){
				idName = (String)(getValue("id_name"));
				id = (Number)(getValue("id"));
				// Both keys are required and id must be positive: an id of 0 or -2 sets status
				// false without querying.
				if(idName ==null || id ==null || 0 >= (id.intValue()) ) 
				{ status = false; }
				else{
					sqlMaker.qualify("id_name", idName);
					sqlMaker.qualify("id", id);
					sql = sqlMaker.getSQL();
					// A failed SQL build sets status false instead of searching.
					if(sqlMaker.getStatus()){
						searchBySQL(sql);
						// The keys are set again after searchBySQL, since processResultSet begins
						// with reset().
						setValue("id_name", idName);
						setValue("id", id);
					}else{
						status = false;
					}
				} // if ( ... ){ ... } else{...}
			} // if(setSQLTemplate( ... )
		} catch(Exception e){ catchException(e); } // invokeFromDB()
		return status;
	} // invokeFromDB() end..
	
	/**
	 * No file storage here: the file methods return status without doing anything.
	 */
	public boolean invokeFromFile(){
		return status;
	}
	
	
	public boolean enrollToDB(){
		try{
			IJdbcController jdbcController = 
			SybDBRMIManager.getController( connector.getName());
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			String sql = null;
			String owner = null;
			Number id = null;
			String application = null;
			Number li = null;
			boolean uc = false;
			PrimaryKey met = null;
			ConnectionProperties cp = connector.getConnectionProperty();
			
			// Each step below runs only while status is still true, so the first missing value
			// stops further equipping; id is rejected when null or 0.
			if(setSQLTemplate(ins,INS_TEMPLATE,sqlMaker	)){
				String idName = (String)(getValue("id_name"));
				if(idName ==null){ status = false;}
				else{ sqlMaker.equip("id_name", idName); }
				id = (Number)(getValue("id"));
				if(status == true){
					if(id ==null || id.longValue() == 0){ status = false; }
					else{ sqlMaker.equip("id", id); }
				}
				// An owner already in the record is equipped into the SQL; otherwise the fallback
				// from "USER" is.
				owner = (String)(getValue(KEY_OWNER));
				if(status == true && owner ==null){
					owner = (String)(cp.get("USER"));
					// Without a USER property as well, the insert is not run.
					if( owner == null){ status = false; }
				} // if(status == true && owner ==null ...
				if(status == true){ sqlMaker.equip(KEY_OWNER, owner); }
				application = (String)(getValue(KEY_APPLICATION));
				// Application follows the same rule with the APPLICATION property: a record
				// without application on a connection lacking APPLICATION ends with status false.
				if(status == true && application ==null){
					application = (String)(cp.get("APPLICATION"));
					if( application == null){ status = false; }
				} // if(status == true && application ==null ...
				if(status == true){ sqlMaker.equip(KEY_APPLICATION, application); }
			} // if(setSQLTemplate( ...
			// The SQL is run only when status is still true and the SQL maker
			// reports success.
			sql = sqlMaker.getSQL();
			if(status && sqlMaker.getStatus()){ uc = updateBySQL(sql); }
			else{status = false; }
			// Reloading after the insert fills m_date and the other columns from the stored row;
			// if the reload fails, enrollToDB returns false even though the insert ran.
			if(status){ invokeFromDB();	}
			 
		} catch (Exception e ) { catchException(e); }
		return status;
	}
	
	
	public boolean enrollToFile(){
		return status;
	}
	
	
	/**
	 * Updating is not supported: no SQL is run and false is returned.
	 */
	public boolean updateDB(){
		return false;
	}
	
	
	public boolean deleteFromDB(){
		try{
			IJdbcController jdbcController = 
			SybDBRMIManager.getController( connector.getName());
			ISQLMaker sqlMaker = jdbcController.getSQLMaker();
			String sql = null;
			String owner = null;
			Number id = null;
			String application = null;
			Number li = null;
			boolean uc = false;
			PrimaryKey met = null;
			ConnectionProperties cp = connector.getConnectionProperty();
			
			// The row is qualified by id_name and id; worker and application are equipped only
			// when taken from the connection properties, so values already held in the record add
			// nothing to this SQL.
			if(setSQLTemplate(del,DEL_TEMPLATE,sqlMaker	)){
				String idName = (String)(getValue("id_name"));
				if(idName ==null){ status = false;}
				else{ sqlMaker.qualify("id_name", idName); }
				id = (Number)(getValue("id"));
				if(status == true){
					if(id ==null || id.longValue() == 0){ status = false; }
					else{ sqlMaker.qualify("id", id); }
				}
				owner = (String)(getValue(KEY_OWNER));
				if(status == true && owner ==null){
					owner = (String)(cp.get("USER"));
					if( owner == null){ status = false; }
					else{ sqlMaker.equip(KEY_OWNER, owner); }
				} // if(status == true && owner ==null ...
				application = (String)(getValue(KEY_APPLICATION));
				if(status == true && application ==null){
					application = (String)(cp.get("APPLICATION"));
					if( application == null){ status = false; }
					else{ sqlMaker.equip(KEY_APPLICATION, application); }
				} // if(status == true && application ==null ...
			} // if(setSQLTemplate( ...
			sql = sqlMaker.getSQL();
			if(status && sqlMaker.getStatus()){ uc = updateBySQL(sql); }
			else{status = false; }
		}catch (Exception e) { catchException(e); }
		return status;
	} // deleteFromDB()
	
	public boolean deleteFromFile(){
		return status;
	}
	
	/**
	 * Only the first row is read; an empty result sets status false, and m_date is kept as the
	 * Timestamp's string form.
	 */
	public void processResultSet(ResultSet rs, int index) throws SQLException
	{
		reset();
		ResultSetUtility rsu = new ResultSetUtility(rs);
		if(rsu.next())
		{
			setValue(KEY_OWNER,rsu.getStringField(KEY_OWNER));
			setValue(KEY_START, (rsu.getTimestampField(KEY_START)).toString());
			setValue(KEY_APPLICATION,rsu.getStringField(KEY_APPLICATION));
		}
		else
		{
			status = false;
		}
	}
}
