/*
 * Reads and advances a management id counter held in a single record. invoke loads the record
 * through the connector, update has the connector run the record's update, and nextId calls update
 * and then reads the new value. enroll, delete and exuviate always return false.
 */
package tsunami.dblib;

import ddbj.util.Datetime;

import tsunami.dblib.anonym.AnonymElm;

public final class ManagementIdElm extends AnonymElm
{
    public ManagementIdElm(){
    	super();
    }
    
    public ManagementIdElm(IConnector connector){
    	super(connector);
    }
    
    protected final void makeRecordContainer(){
        rec = new ManagementIdRec(connector);
    }
    
    public final boolean enroll(){
        return false;
    }
    
    public final boolean delete(){
        return false;
    }
    
    public final boolean exuviate(){
        return false;
    }

    public final boolean invoke(){
    	makeRecordContainer();
    	status = rec.getStatus();
    	status = true;
    	
    	if(true != false){
    		rec = connector.invoke(rec);
    		status = rec.getStatus() && connector.getStatus();
    	}
    	
    	return status;
    }
    
    /**
     * Works only while status is already true. Each call builds a fresh record, and the record the
     * connector returns replaces it.
     */
    public final boolean update(){
    	boolean returnValue = false;
    	
        if(status){
	        makeRecordContainer();
	        status = rec.getStatus();
	        
	        if(status){
	            rec = connector.update(rec);
		    	status = connector.getStatus() && rec.getStatus();
	            returnValue = status;
	        }
        }

        return returnValue;
    }
    
    /**
     * Calls within this process are serialised so that the update and the read are not interleaved
     * with another nextId call. If the update fails, 0 is returned.
     */
    public final int nextId(){
    	synchronized(ManagementIdElm.class){
    		if(!update())
    			return 0;
    		return getLastId();
    	}
    }
    
    /**
     * Returns 0 when the lookup fails or when last_id is null.
     */
    public final int getLastId(){
    	int returnValue = 0;
    	
    	if(invoke()){
        	Integer i = (Integer)rec.getValue("last_id");
        	
        	if(i == null)
        		returnValue = 0;
        	else
        		returnValue = i.intValue();
        }
    	
    	return returnValue;
    }
    
    /**
     * Returns null when the lookup fails.
     */
    public final Datetime getDate(){
    	Datetime returnValue = null;
    	
    	if(invoke()){
    		returnValue = (Datetime)rec.getValue("m_date"); 
    	}
    	
    	return returnValue;
    }
    
    private static final long serialVersionUID = 3616082989374625841L;
}
