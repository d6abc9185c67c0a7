package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * Long-text form body of a submission, keyed only by sb_id; it supports updates only, and enroll
 * and delete do nothing.
 */
public class SubmissionFormElm extends AnonymElm {
    public static final String KEY_SB_ID = "sb_id";
		
	private static final long serialVersionUID = -1412017768919790232L;        

/*
 * define constructor
 * no parameter constructor
 * with connector constructor
 * with connector ane primarykey constructer
 **/
    public SubmissionFormElm() {
        super();        
        return;        
    } // end of constructor

    private SubmissionFormElm(IConnector container) {
        super(container);        
        return;        
    } // end of constructor

    public SubmissionFormElm(IConnector container, PrimaryKey key) {
        super(container, key);
        
        // Judgement
        // Unlinked detection at definition and assign
        if (key == null || !key.containsKey(KEY_SB_ID) || ((Long)key.get(KEY_SB_ID)).longValue() <= 0) {
            this.detached();
        }
        return;        
    } // end of constructor

/*
 * define implements methods
 * protected void makeRecordContainer;
 * methods
 * enroll
 * update
 * delete
 */
	public final boolean delete() {
		return false;
	}

	public final boolean update() {
		boolean isConstituted = false;
		
		if(status) {
			// With no stored row or key there is nothing to write yet, so this counts as success
			// without touching the database.
			if(this.isDetached() || rec == null || keys == null) {
				isConstituted = true;
			} else {
				((SubmissionFormRec)rec).sbId = (Long)keys.get(SubmissionFormElm.KEY_SB_ID);
				rec = connector.update(rec);
				status = connector.getStatus();
				isConstituted = rec.getStatus() && status;
				// Regist to DB
				if(isConstituted) {
					this.syncUp();
				}
			}
		}
		return isConstituted;
	}	

    protected final void makeRecordContainer() {
        // Judgement
        if(rec == null) {
            rec = new SubmissionFormRec(connector);
        }
        return;
    } 

	public final boolean enroll() {
		// Always false; new form text is saved through update once the sb_id is set.
		return false;
	}


/*
 * define get/set
 * getSbText
 * setSbText
 */
    /**
     * @return
     */
    public final String getSbText() {
        String respond = null;

        // Get value if the member has been invoked
        if(this.invoke()) {
            respond = ((SubmissionFormRec)rec).sbText;
        }
        return respond;
    }

    /**
     * setSbText
     * @return boolean
     */
    public final boolean setSbText(String arg_sbText) {

        // Set the value if the member has been invoked
        if(this.invoke()) {
            ((SubmissionFormRec)rec).sbText = arg_sbText;
            this.touch();
        }
        return status;
    }

    /**
     * getSbId
     * @return long
     */
    public final long getSbId() {

        long respond = 0;

        // Get value from the primary key
        if(keys != null) {
			Object objSbId = keys.get(SubmissionFormElm.KEY_SB_ID);
			// Taken from the key rather than the record, so it reflects setSbId before the record
			// is saved.
			respond = (objSbId != null ? ((Number)objSbId).longValue() : 0);
        }
        return respond;
    }

    /**
     * setSbId
     * @return boolean
     */
    public final boolean setSbId(long arg_sb_id) {

        // Set the value if the member has been invoked
        if(this.invoke()) {         
            if(keys == null) {
				keys = new PrimaryKey();
			}
			keys.put(SubmissionFormElm.KEY_SB_ID, new Long(arg_sb_id));
			// Once an id is set the element counts as stored, so update will write it on the next
			// exuviate.
			this.tied();
            this.touch();
        }
        return status;
    }


/*
 * define other methods
 */
 
    public final boolean exuviate() {
        boolean isConstituted = false;
		
        // Judgement
        if(this.isDetached() || this.isDirty()) {
            isConstituted = this.update();
        } else {
            isConstituted = true;
        }

		// Regist to DB
        if(isConstituted) {
            this.syncUp();
        }
		
		return isConstituted;
    }

 
 
    public final boolean invoke() {
        // Judgement
        if(rec == null && status) {
            this.makeRecordContainer();
            status = rec.getStatus();
            if(!this.isDetached() && keys != null && status) {
                // Set Pkeys
                ((SubmissionFormRec)rec).sbId = (Long)keys.get(SubmissionFormElm.KEY_SB_ID);

                // Actual invocation
                boolean setKeyFlg = true;
                if(setKeyFlg) {
                    rec        = connector.invoke(rec);
                    status = rec.getStatus() && connector.getStatus();
                }
            }
        }
        return status;
    }

}
