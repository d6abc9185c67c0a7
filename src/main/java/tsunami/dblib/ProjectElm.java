package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * This class stands for a specific object of the project table. <br/>
 * 
 * Each record of the project table represents a project.
 */
public class ProjectElm extends AnonymElm {
    
    /** a field of the project table. */
    public static final String KEY_PR_ID =               "pr_id"; 
    
    /**
     * Fixed stream identifier; changing it breaks reading previously serialized ProjectElm data.
     */
    private static final long serialVersionUID = 2161431223800325568L;
    
    /** Empty constructor */
    public ProjectElm(){
        super();
    }
    
    /**
     * Empty constructor with IConnector.
     * 
     * @param connector an IConnector object
     */
    public ProjectElm(IConnector connector) {
        super(connector);
    }
    
    /**
     * create an empty record container with the specified connector.<br/>
     * 
     */
    protected final void makeRecordContainer() {
        // The record is created only once; later calls keep the existing record and its loaded
        // data.
        if(rec == null) {
        	rec = new ProjectRec(connector);
		}
    }

    /**
     * constructor.<br/>
     * <ul>
     *  <li>If the specified keys are 'null', this will be a 'detached' object.
     *  <li>If the keys have 'pr_id',
     * this will be a 'tied' object.
     *  <li>If the keys have other combination, 
     * this will be a 'detached' object.
     * </ul>
     * 
     * @param connector a specific connector to access DB
     * @param keys a primary key object. <br/>
     */
    public ProjectElm(IConnector connector, PrimaryKey keys) {
        super(connector,keys);
        // Keys without pr_id cannot identify a row, so the element is left detached. Null keys
        // skip this check.
        if (status && keys != null && !keys.containsKey(KEY_PR_ID)) {
            detached();
        }
    }

    /**
     * constructor.<br/>
     * <ul>
     *  <li>If the second argument is 'null' or not a positive value, 
     * this will not be tied.
     *  <li>If the passed argument is a positive value,
     * this will be a 'tied' object.
     * </ul>
     *
     * @param connector a specific connector to access DB
     * @param pr_id a pr_id of the project table.
     */
    public ProjectElm(IConnector connector, Long pr_id) {
        super(connector);
        // Zero, negative and null ids leave the element untied, with keys null.
        if(pr_id != null && (pr_id).longValue() > 0) {
            keys = new PrimaryKey();
            keys.put(KEY_PR_ID, pr_id);
            tied();
        }
    }
    
    /**
     * this method enrolls a new project into DB.<br/>
     * If this instance is not 'detached' or it has a value in its
     * primary key, it returns false.<br/>
     * 
     * @return true: Succeeded<br/>
     *         false:Failed<br/>
     */
    public boolean enroll() {
        boolean flag = false;

        // Enrolling needs a detached element with no keys, a record, and a good status. Otherwise
        // nothing is sent to the database.
        if (!isDetached() || keys != null || rec == null || !status) {
            flag =  false;
        } else {
        	if(status) {
        		rec = (ProjectRec)connector.enroll(rec);
				// Success requires both the connector and the returned record to report success.
				status = (connector.getStatus() && rec.getStatus());
				flag = status;
        	}
        	if (flag) {
            	keys = new PrimaryKey();
            	// The id issued while enrolling becomes this element's key, so it can be tied and
            	// synced afterwards.
            	keys.put(KEY_PR_ID, ((ProjectRec) rec).prId);
        		syncUp();
        	}
        }

        return flag;
    }
    
	/**
	 * get a pr_id of a project.
	 * 
	 * @return long value; a pr_id of a project
	 */
	public final long getPrId() {
		long tmp = 0;
        if (keys != null) {
            Object obj = keys.get(KEY_PR_ID);
            // Any Number is accepted for pr_id. Missing keys or a missing pr_id give 0.
            tmp = (obj != null)? ((Number) obj).longValue() : 0;
        }
		return tmp;
	}

	/**
	 * get a project type.
	 * 
	 * @return short value; a project type
	 */
	public final short getProjectType() {
		short tmp = 0;

        // Reading a field first loads the record. A failed load yields 0, which cannot be told
        // apart from a stored 0.
        if (invoke()) {
            Short sht = ((ProjectRec) rec).project_type;
            tmp = (sht != null)? sht.shortValue() : 0;
        }
		return tmp;
	}

	/**
	 * set a project type.
	 * 
	 * @param project_type the project type to be updated
	 * @return boolean; true if succeeded,<br/> 
	 * 					false if failed.
	 */
	public final boolean setProjectType(short project_type) {
        if (invoke()) {
            ((ProjectRec) rec).project_type = new Short(project_type);
            // Marks the record as changed; the database is not written here.
            touch();
        }
		return status;
	}
	
	/**
	 * get a project ID.
	 * 
	 * @return String; a project ID
	 */
	public final String getProjectId() {
		String tmp = null;

        if (invoke()) {
            tmp = ((ProjectRec) rec).project_id;
        }
		return tmp;
	}

	/**
	 * set a project ID.
	 * 
	 * @param project_id the project ID to be updated
	 * @return boolean; true if succeeded,<br/> 
	 * 					false if failed.
	 */
	public final boolean setProjectId(String project_id) {
        if (invoke()) {
            ((ProjectRec) rec).project_id = project_id;
            touch();
        }
		return status;
	}

    /**
     * through this method,<br/>
     * the object invokes its recode data from DB if it has not done so yet.<br/>
     * Once invoked, this does nothing.<br/>
     * If it has already invoked or it is an 'untied' object, this does nothing.<br/>
     *
     * @return true if Succeeded<br/>
     *         false if failed<br/>
     */
    public boolean invoke() {
    	// The record is loaded only on the first call while status is good. Later calls just
    	// report the status.
    	if(rec == null && status) {
    		makeRecordContainer();
			status = rec.getStatus();
			if (!isDetached() && keys != null && status) {
	   			((ProjectRec) rec).prId = (Long)keys.get(KEY_PR_ID);
				status = true;
				if (status != false) {
					rec = connector.invoke(rec);
					status = (rec.getStatus() && connector.getStatus());
				}
	   		}
	   	}
		return status;
	}
    
    /**
     * this method deletes the record of the current object from DB.<br/>
     * By this deletion, this object becomes 'detached'.
     * 
     * @return true: Succeeded<br/>
     *         false:Failed<br/>
     */
    public boolean delete() {
        boolean EOJ = false;

        // The record is loaded before deleting, so an element that was never read can still be
        // deleted.
        if (status && !isDetached() && invoke() && rec != null) {
        	rec = connector.delete(rec);
        	status = (rec.getStatus() && connector.getStatus());
            if (status) {
            	((ProjectRec) rec).prId = null;
                detached();
                EOJ = true;
            }
        }
        return EOJ;
    }
}
