/*
 * Reads and advances the management_id table through two fixed SQL statements. Neither takes a
 * parameter; the template's %AUTH_ID_META marker is passed through equipAuthorizationID before
 * use. updateDB raises last_id by one and stamps m_date with the current timestamp. invokeFromDB
 * selects both columns, and processResultSet copies the first row into the record. Every other
 * operation returns false.
 */
package tsunami.dblib;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * A record that holds the last issued management id and its date.
 */
public class ManagementIdRec extends AnonymRec
{
    public static final String KEY_DATE = "m_date";
    public static final String KEY_LAST_ID = "last_id";
    
    private static final String QRY_TEMPLATE
        = "select m_date, last_id from %AUTH_ID_META.management_id";
    /**
     * Each run raises last_id by exactly one, so a read that follows it returns the newly issued
     * id. The statement names no key column.
     */
    private static final String UPD_TEMPLATE
        = "update %AUTH_ID_META.management_id"
        + " set m_date = current_timestamp(4), last_id = last_id + 1"
        + " where m_date = m_date";

    public ManagementIdRec(IConnector connector){
    	super(connector);
    }
    
    public final boolean deleteFromDB(){
        return false;
    }
    
    public boolean deleteFromFile(){
        return false;
    }
    
    public final int numberOfField(){
        int result = 2;
        
        return result;
    }
    
    public final boolean enrollToFile(){
        return false;
    }
    
    public final boolean enrollToDB(){
        return false;
    }
    
    /**
     * Returns false without querying when status is already false. Exceptions are handed to
     * catchException.
     */
    public final boolean invokeFromDB(){
        try{
        	if(status){
	            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
	            ISQLMaker sqlMaker
	                = controller.getSQLMaker();
	            
	            String sql = QRY_TEMPLATE;
	            sql = sqlMaker.equipAuthorizationID(sql);
	            searchBySQL(sql);
	        }
        }
        catch(Exception e){
        	catchException(e);
        }
        
        return status;
    }
    
    /**
     * Same pattern as invokeFromDB: nothing runs when status is false, and exceptions go to
     * catchException.
     */
    public final boolean updateDB(){
        try{
	        if(status){
	            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
	            ISQLMaker sqlMaker
	                = controller.getSQLMaker();
	            
	            String sql = UPD_TEMPLATE;
	            sql = sqlMaker.equipAuthorizationID(sql);
	            updateBySQL(sql);
	        }
        }
        catch(Exception e){
        	catchException(e);
        }
        
        return status;
    }
    
    public final boolean invokeFromFile(){
        return false;
    }
    
    /**
     * Only the first row is read, and an empty table sets status to false. last_id is stored as an
     * Integer, the type ManagementIdElm casts it to.
     */
    public void processResultSet(ResultSet resultSet, int resultNumber) throws SQLException {
        reset();
            
        ResultSetUtility rsu = new ResultSetUtility(resultSet);
            
        if(rsu.next()){
            setValue(KEY_DATE, rsu.getTimestampField(KEY_DATE));
            setValue(KEY_LAST_ID, rsu.getIntegerField(KEY_LAST_ID));
        }
        else{
            status = false;
        }
    }

}
