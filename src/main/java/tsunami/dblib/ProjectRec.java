package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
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
 * This class is a recode of Sybase's project table.<br/>
 * It includes only data fields. <br/>
 * There is no business logic handling.<br/>
 */
public class ProjectRec extends AnonymRec {
	
    /** DB field of project_type */
    public static final String KEY_PROJECT_TYPE = "project_type"; 
    
    /** DB field of project_id */
    public static final String KEY_PROJECT_ID   = "project_id"; 

	/**
	 * These are names of SQL templates, resolved by setSQLTemplate, not SQL text.
	 */
	private final static String DEL_TEMPLATE = "project.del";
    private final static String INS_TEMPLATE = "project.ins";
    private final static String QRY_TEMPLATE = "project.qry";
    private final static String UPD_TEMPLATE = "project.upd";

	/** DB field of primary key of project */
    protected Number prId; 				
	/** DB field of type of project */
    protected Short project_type; 		
   	/** DB field of project_id */
    protected String project_id;	
    
    /**
     * Fixed stream identifier; it must match the one used when the data was written.
     */
    private static final long serialVersionUID = 2519754957829833880L;
    
    /**
     * Counts the three columns pr_id, project_type and project_id; it must follow the field list.
     */
    private short COL_SIZE = 3;

    /**
     * empty constructor.
     * 
     * @param connector an Anonym IConnector instance.
     */
    public ProjectRec(IConnector connector) {
        super(connector);
        
        prId = null;
		project_type = null;
		project_id = null;
		
    }
 
    /**
     * search ProjectRec table from DB.<br/>
     * 
     * @return true: Succeeded<br/>
     *         false:Failed<br/>
     */
    public final boolean invokeFromDB() {
        try {
        	IJdbcController contrl = SybDBRMIManager.getController(connector.getName());
    		ISQLMaker sql_maker  = contrl.getSQLMaker();
    		
            // With no usable pr_id, status becomes false and the method returns without
            // searching.
            if (setSQLTemplate(qry, QRY_TEMPLATE, sql_maker)){
                if ( prId != null && prId.longValue() > 0){
                	sql_maker.qualify(ProjectElm.KEY_PR_ID, prId);
                }else{
                    status = false;
                    return status;
                }
            }
        	String sql = sql_maker.getSQL();			
            status = sql_maker.getStatus();			
            // The search runs even if status is false at this point; searchBySQL must cope with
            // that.
            searchBySQL(sql);
        
	    }catch(Exception e){
			catchException(e);		
	    }			
		return status;   
    }


    /**
     * search a ProjectRec table from file.<br/>
     * 
     * @return true: Succeeded<br/>
     *         false:Failed<br/>
     */
    public final boolean invokeFromFile() {
        return status;
    }

    /**
     * insert a ProjectRec to DB.<br/>
     * 
     * @return true:Succeeded<br/>
     *         false:Failed<br/>
     */
    public boolean enrollToDB() {
        try {

			IJdbcController contrl = SybDBRMIManager.getController(connector.getName());
    		ISQLMaker sql_maker  = contrl.getSQLMaker();
			
			DBErrorMessage dbeMessages[] = null;

			// A record that already has an id cannot be inserted again.
			if(prId != null){
                status = false;
            }else{
            	// A new id is issued before the insert, so the key is known for the size warnings
            	// and the later reload.
            	prId = issueNewID(ProjectElm.KEY_PR_ID);        
                if(prId != null && prId.longValue() > 0){   
					// check if the string type values are too long or not. 
  					// then cut a part of extra ones    					    			
				    PrimaryKey keys = new PrimaryKey();
					keys.put(ProjectElm.KEY_PR_ID, prId);
				    // Over-long strings are shortened before binding, and the warnings are kept to
				    // send after the write.
				    dbeMessages = adjust(keys);
                }else{
               		status = false;
                }
            }
			
            if (setSQLTemplate(ins, INS_TEMPLATE, sql_maker)){
				sql_maker.equip(ProjectElm.KEY_PR_ID, prId);
				sql_maker.equip(KEY_PROJECT_TYPE, project_type);
				sql_maker.equip(KEY_PROJECT_ID, project_id);
				status = sql_maker.getStatus();
			}
				
			updateBySQL(sql_maker.getSQL());
							
			// Reloads from the database so the fields reflect what was stored, including any
			// truncation.
			invokeFromDB();
		
			// send DBErrorMessages
			sendDBErrorMessages(dbeMessages);
		
		}catch(Exception e){
			catchException(e);		
		} 
		return status;
    }


    /**
     * create a ProjectRec and save it to a file.<br/>
     * 
     * @return true:Succeeded<br/>
     *         false:Failed<br/>
     */
    public boolean enrollToFile() {
        return (status);
    }


    /**
     * send a update-process to DB Host.<br/>
     * 
     * @return true if Succeeded,<br/>
     *         false if Failed.<br/>
     */
    public boolean updateDB() {
		try {
			IJdbcController contrl = SybDBRMIManager.getController(connector.getName());
    		ISQLMaker sql_maker  = contrl.getSQLMaker();					
		   	   			    
    	    DBErrorMessage dbeMessages[] = null;

			// set parameter to check DB field's size
		    PrimaryKey keys = new PrimaryKey();
		    // prId may be null here. It is still stored in the keys, which only tag the warnings.
		    keys.put(ProjectElm.KEY_PR_ID, prId);

			//check if the string type values are too long or not. 
  			//then cut a part of extra ones
		    dbeMessages = adjust(keys);
		    
		    // append a WHERE clause to update
            if(setSQLTemplate(upd, UPD_TEMPLATE, sql_maker)){
                if ( prId != null && prId.longValue() > 0){
                 	sql_maker.qualify(ProjectElm.KEY_PR_ID, prId);
		   			status = sql_maker.getStatus();		   		    
                } else {
                    // Without a positive id, status becomes false and the values are not bound.
                    status = false;
                }
            }
        	// bind parameters to the SQL
        	if(status == true){
				sql_maker.equip(KEY_PROJECT_TYPE, project_type);
				sql_maker.equip(KEY_PROJECT_ID, project_id);
		        status = sql_maker.getStatus();
            }
			 
			// Runs even when status is false.
			updateBySQL(sql_maker.getSQL());
            
	    	invokeFromDB();
    
			// send DBErrorMessages
			sendDBErrorMessages(dbeMessages);
				
		} catch(Exception e){
			catchException(e);		
  		}
		return status;
    }


    /**
     * send a delete-process to DB Host.<br/>
     * 
     * @return true if Succeeded,<br/>
     *         false if Failed.<br/>
     */
    public boolean deleteFromDB() {
		try {
			IJdbcController contrl = SybDBRMIManager.getController(connector.getName());
    		ISQLMaker sql_maker  = contrl.getSQLMaker();					
		   	   			    
        	// append a WHERE clause to delete
            if(setSQLTemplate(del, DEL_TEMPLATE, sql_maker)){
                if ( prId != null && prId.longValue() > 0){
                 	sql_maker.qualify(ProjectElm.KEY_PR_ID, prId);
		   		    status = sql_maker.getStatus();		   		    
                } else {
                    status = false;
                }
            }
            
        	updateBySQL(sql_maker.getSQL());
			 	   		
			if(status) {
	            // project_type is left as it was; only the id and project_id are cleared.
	            prId = null;
	            project_id = null;
			}
   		} catch(Exception e){
			catchException(e);		
  		}
		return status;
    }


    /**
     * delete a ProjectRec from a Serialized file.<br/>
     * 
     * @return true:Succeeded<br/>
     *         false:Failed<br/>
     */
    public boolean deleteFromFile() {
        return (status);
    }

    /**
     * save the data to an object.<br/>
     * 
     * @param oo ObjectOutput
     */
    public void writeExternal(ObjectOutput oo) throws IOException {
        // The write order must match readExternal exactly: connector, status, prId, project_type,
        // project_id.
        oo.writeObject(connector);
        oo.writeBoolean(status);
        oo.writeObject(prId);
        oo.writeObject(project_type);
        oo.writeObject(project_id);
    }

    /**
     * restore the data from an object.<br/> 
     * 
     * @param oi ObjectInput
     * @exception IOException, ClassNotFoundException 
     */
    public void readExternal(ObjectInput oi) throws IOException,
        ClassNotFoundException {
        connector = (IConnector)oi.readObject();
        status = oi.readBoolean();
        prId = (Number)oi.readObject();
        project_type = (Short)oi.readObject();
        project_id = (String)oi.readObject();
    }

    /**
     * process ResultSet to load the fields of this record.<br/>
     * 
     * @param rs a search result which include the target ProjectElm object.
     * @param cnt dummy
     * @exception SQLException to be thrown when SQL error occuarred.
     */
    public void processResultSet(ResultSet rs, int cnt) throws SQLException {
        // Clears the old values so a missing row leaves null fields instead of stale ones.
        reset();
	    
   	    ResultSetUtility rs_utili = new ResultSetUtility(rs);
	    if (rs_utili.next()) {
	    	project_type = rs_utili.getShortField(KEY_PROJECT_TYPE);
	        // Only the first row is read; any further rows are ignored.
	        project_id = rs_utili.getStringField(KEY_PROJECT_ID, false);
	   	} else {
	        // No matching row marks the record as failed.
	        status = false;
		}	    
    }

    /**
     * reset data of a ProjectRec except ID.
     *         
     */
    public void reset(){
       project_type = null;
       project_id = null;
    }

	/**
	 * cut a part of extra characters out.<br/>
	 * 
	 * @param keys	primary key of a target element.
	 * @return DBErrorMessage[]	DBErrorMessages which have been made in the method.
	 * @exception RemoteException, SQLException, UnsupportedEncodingException if an error occuared.
	 */	
	public DBErrorMessage[] adjust(PrimaryKey keys) 
			throws RemoteException, SQLException, UnsupportedEncodingException {			
		// The column size passed to the adjuster here is 2.
		byte   col_size = 0;
		int    msges_index = 0;
		
		IJdbcController contrl = SybDBRMIManager.getController(this.connector.getName());
		DBDataSizeAdjuster adj_size = new DBDataSizeAdjuster(contrl.getColumnDefManager());		
		   	   
		// There is one slot per adjustable string column; only project_id is checked. A null slot
		// means no warning.
		DBErrorMessage [] dbeMessages = new DBErrorMessage[1];
		 			    
	    // checking string other values	    
		col_size = 2;
		String adjusted_value = adj_size.adjustString(project_id, "project", 
													  KEY_PROJECT_ID, col_size);
		// This compares references. A warning is made only when the adjuster returns a different
		// String object.
		if(project_id != adjusted_value) {
			dbeMessages[msges_index] = 
				makeDBErrorMessage_STRING_RESIZED_WARNING(
					"project", KEY_PROJECT_ID, 
					project_id, adjusted_value, keys);				
			project_id = adjusted_value;	
		} else {
			dbeMessages[msges_index] = null;
		}
		
		return dbeMessages;
		
	}

	/**
	 * give an array size which equal to the number of fields. <br/>
	 * 
	 * @return int the number of fields
	 */
	public int numberOfField() {
		return COL_SIZE;
	}

}
