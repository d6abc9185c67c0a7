package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * This class stands for a set object of the project table. <br/>
 * It can include lots of ProjectElm's.<br/>
 */
public class ProjectSet extends AnonymSet implements Externalizable {

    /** a field of project table. */
    public final static String KEY_PROJECT = "project_id";
    
    /** a field of project table. */
    public final static String KEY_TYPE = "project_type";
	
    /**
     * Fixed stream identifier for serialization; changing it breaks stored ProjectSet data.
     */
    private static final long serialVersionUID = 8046443303448811004L;

    /** Empty constructor */
    public ProjectSet() {
    	    	
        super();
    }

    /**
     * Constructor.
     * 
     * @param connector an IConnecotor object
     * @param keys a primary key which represents a specific project
     */
    public ProjectSet(IConnector connector, PrimaryKey keys) {
        super(connector);
             
        this.keys = keys;
        // A key map with neither project_id nor project_type leaves the set failed, and no query
        // is run.
        if(!this.keys.containsKey(KEY_PROJECT) && !this.keys.containsKey(KEY_TYPE)) {
        	status = false;
        }else{
            execSearch();  
        }
    }
    
    /**
     * Constructor.
     * 
     * @param connector an IConnector object
     * @param project a project ID
     * @param type a project type
     */
    public ProjectSet(IConnector connector, String project, Short type) {
        super(connector);
             
        // set Primary Keys
        keys = new PrimaryKey();
        // Only non-null arguments become conditions. Both arguments null leaves the set failed.
        if(project != null) { keys.put(KEY_PROJECT,  project); }
        if(type != null) { 	  keys.put(KEY_TYPE, 	 type); }

        if(keys.size() == 0) {
        	status = false;
        }else {
            execSearch();
        }
    }

    /**
     * create a set of ProjectElm-s.
     */
    private void execSearch() {
        // When status is already false, no query is sent and rowCount becomes -1. Unlike OwnerSet,
        // the result of makeSet is not checked before the container is built.
        if(status == true){
        	tableName = makeTableName("project");
        	rowCount  = connector.makeSet(this);	
        	makeElementContainer();
        }else{
        	rowCount = -1;
        }
    }
    
    ////////////////////////////////////////////////////////////////////////////
    // implementation of IDBLObj
    ////////////////////////////////////////////////////////////////////////////
    /**
     * prepare data for this object.
     * 
     * @return true if succeeded.</BR> 
     *         false if failed.
     */
    public boolean makeTemporaryTable() {
        try {
			IJdbcController contrl = SybDBRMIManager.getController(connector.getName());			
            ISQLMaker sql_maker  = contrl.getSQLMaker();
            if(status == true){
				sql_maker.setTemplateSQL("select pro." + ProjectElm.KEY_PR_ID + 
										  " from %AUTH_ID_META.project as pro");
				// Absent keys are passed as null to qualify, the same as in OwnerSet.
				sql_maker.qualify(KEY_PROJECT, keys.get(KEY_PROJECT));
				sql_maker.qualify(KEY_TYPE, keys.get(KEY_TYPE));
				// The newest ids come first, so element order follows pr_id descending.
				sql_maker.order("pro." + ProjectElm.KEY_PR_ID + " DESC" );
            }
			if(status == true){	
			    BasicSQLIterater iter = new BasicSQLIterater( 
        				    new String[]{sql_maker.getSQL()} );

				// If the SQL maker reports an error, the query is not executed.
				if(sql_maker.getStatus() == true) {
		        	// exec SQL which has been made
					contrl.execSQL(iter, this);
				}else{
					status = false;
				}
			}		        
		}catch(Exception e){
			catchException(e);		
		}			
		return status;
    }
    
    /**
     * get PrimaryKey from DB.
     * 
     * @param id an ID to identify the target ProjectElm.
     * @return PrimaryKey of this object. If failed, it puts null data.
     */
    public PrimaryKey getPrimaryKeyFromDB(int id) {
        PrimaryKey keys = new PrimaryKey();
        ResultSet result = null;

        //get values to fill up PrimaryKey 
        result = getPrimaryFields(ProjectElm.KEY_PR_ID, id);
        if(status == true) {
            try{
                // fill up the P.K.s
                if(result.next()){
                    // Assumes the driver returns pr_id as an Integer. ProjectElm.invoke later
                    // casts it to Long.
                    keys.put(ProjectElm.KEY_PR_ID, (Integer) result.getObject(ProjectElm.KEY_PR_ID));
                }else{
                    status = false;
                }
            }catch(SQLException e){
				status = false;
					StringBuffer err_msg = new StringBuffer("SQL exception occuarred.\n");
					err_msg.append("(").append(e.getMessage()).append(")\n");
			   		err_msg.append("SQL: Executed by getPrimaryFields method.");	
				err.throwError(err_msg.toString());
            }
        }
        return keys;
    }

    /**
     * check whether a specified object is my element.
     * 
     * @param elm a target object
     * @return true if my element. <br/>
     *         false if not my element.
     */
    public final boolean isMyElement(AnonymElm elm) {
        // Only ProjectElm instances belong to this set; null is rejected.
        return (elm == null || !(elm instanceof ProjectElm)) ? false : true;
    }

    
    /**
     * make an ProjectElm object to return with the given primary keys.
     * 
     * @param connector an Anonym IConnector
     * @param keys primary keys of the elemnt
     * @return a made object
     */
    protected final AnonymElm makeElement(IConnector connector, PrimaryKey keys) {
        return new ProjectElm(connector, keys);
    }

    /**
     * save the data to an object.<br/>
     * It could need serialization for transferring between JVMs.
     * 
     * @param oo ObjectOutput
     * @exception IOException when an error occured 
     */
    public void writeExternal(ObjectOutput oo) throws IOException {
    	
		// All state is written by AnonymSet; ProjectSet adds no fields to the stream.
		super.writeExternal(oo);

    }

    /**
     * restore the data from an object.<br/>
     * 
     * @param oi ObjectInput
     * @exception IOException, ClassNotFoundException to be thrown when an error
     *                                                occured
     */
    public void readExternal(ObjectInput oi) throws IOException
                                     ,ClassNotFoundException {
		super.readExternal(oi);
    }

    /**
     * process ResultSet to extract PrimaryKey to make an object.
     * 
     * @param rs a ResultSet object
     * @param cnt current status of ResultSet
     * @exception SQLException if a SQL error occuarred.
     */
	public void processResultSet(ResultSet rs, int cnt)	throws SQLException{
		
		catchSQLWarning(rs.getWarnings());
	
		// initialize 
		reset();
		// rowCount stays -1 if reading fails partway.
		rowCount = -1;
		
		// convert to ResultSetUtility object
		ResultSetUtility rs_utili = new ResultSetUtility(rs);

		int n=0;
		while(rs_utili.next()) {
			// create its ID with issued ID
			PrimaryKey keys = new PrimaryKey();
			keys.put(ProjectElm.KEY_PR_ID, rs_utili.getIDField(ProjectElm.KEY_PR_ID));		
			// Each element stores its 0-based position within the descending pr_id order.
			elms.add(new AnonymElmContainer(new ProjectElm(connector, keys), new Integer(n)));
			n++;
		}
		// An empty result gives rowCount 0.
		rowCount = elms.size();

		rs_utili.close();
	}
}
