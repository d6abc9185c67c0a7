package tsunami.dblib.suppresskill_list;

import ddbj.util.Datetime;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.util.DBUtilities;

/**
 * Element of the suppress/kill project list.
 * 
 * <P>
 * Records are held by {@link SupKillProjectRec} and keyed by accession.
 */
public class SupKillProjectElm extends AnonymElm {
	
	// Constants
	public static final Short TYPE_SUPPRESSED = new Short((short) 1004);
	/**
	 * Type codes stored under SupKillProjectRec.KEY_TYPE; the same three values are defined in
	 * SuppressKillListElm.
	 */
	public static final Short TYPE_SECONDARY = new Short((short) 1005);
	public static final Short TYPE_KILLED = new Short((short) 1006);
	
	/** UT. { @value} */
	private final static DBUtilities DBUTIL = DBUtilities.getInstance();
	
	/** SVUID. { @value} */
	private final static long serialVersionUID = -6409433529902169208L;
	
    /**
     * Construct w/o parameters.
	 */
	public SupKillProjectElm() {
		super();
	}
    /**
     * Construct w/ parameters.
     * @param pConnector connector
	 */
	public SupKillProjectElm(IConnector pConnector) {
        super(pConnector);
    }    

	/**
	 * { @inheritDoc}
	 */
	protected void makeRecordContainer() {
		rec = new SupKillProjectRec(connector);
	}
    
	/**
	 * { @inheritDoc}
	 */
    public boolean enroll() {
        boolean ret = false;
        // Enrolling only applies to a detached element that already has keys and a record; a
        // failed enroll clears status, an invalid accession only returns false.
        if(status && isDetached() && keys != null && rec != null) {
    		// access validation
			if(DBUTIL.isValidAccession((keys.get(DBUTIL.KEY_ACCESSION)))) {
	   			// put
				rec.setValue(DBUTIL.KEY_ACCESSION, keys.get(DBUTIL.KEY_ACCESSION));
	   			// The connector may hand back a different record instance, so the returned one
	   			// replaces rec before its status is read.
	   			rec = connector.enroll(rec);
	   			if(connector.getStatus() && rec.getStatus()) {
	   				// Sync runs only after both connector and record report success.
	   				syncUp();
	   				ret = true;
	   			} else {
	   				status = false;
		   		}
			}
        }
        return ret;
    }
    
    /**
     * Project-list entries cannot be deleted; this always returns false and leaves status as it
     * is.
     */
    public boolean delete() {
    		return false;
    }
    
	/**
	 * Acquire accession.
	 * 
	 * @return accession
	 */
	public String getAccession() {
		String ret = null;
		if(keys != null) {
			ret = (String) keys.get(DBUTIL.KEY_ACCESSION);
		}
		return ret;
	}
	
    /**
     * Set accession
     * @param pAccession accession
     * @return if the accession registered
     */
    public boolean setAccession(String pAccession) {
        boolean ret = false;
        // The accession is a key, so it can be changed only while detached; calling this on a tied
        // element clears status.
        if(isDetached()) {
        	if(invoke()) {
	            if(keys == null) {
	            		// Keys are created lazily, so an element built without keys can still be
	            		// given an accession.
	            		keys = new PrimaryKey();
	            }
	            keys.put(DBUTIL.KEY_ACCESSION, pAccession);
	            ret = true;
        	}
        } else {
            status = false;
        }
        return ret;        
    }

	/**
	 * Acquire type.
	 * 
	 * @return type
	 */
	public Short getType() {
        Short ret = null;
        if(invoke()) {
        		ret = (Short) rec.getValue(SupKillProjectRec.KEY_TYPE);
        }
        return ret;
	}

	/**
	 * Acquire type as a primitive value.
	 * 
	 * @return type, or 0 if none
	 */
	public short getTypeValue() {
        // With no type set, or when invoke fails, this returns 0, which none of the TYPE_
        // constants use.
        short ret = 0;
		Short retWrapper = getType(); 
        if(retWrapper != null) {
        		ret = retWrapper.shortValue();
        }
        return ret;
	}

	/**
	 * Register type.
	 * 
	 * @param pType Type
	 */
	public boolean setType(short pType) {
        return setType(new Short(pType));
	}
    /**
     * Set type.
     * @param pType type
	 */
    public boolean setType(Short pType) {
        // The returned status is the element's overall status, not whether this value was stored;
        // touch runs only when invoke succeeds.
        if(invoke()) {
            rec.setValue(SupKillProjectRec.KEY_TYPE, pType);
			touch();
		}
		return status;        
    }
    

    
	/**
	 * Acquire Date Updated.
	 * 
	 * @return Date Updated
	 */
	public Datetime getDate() {
        Datetime ret = null;
        if(invoke()) {
        	ret = (Datetime) rec.getValue(SupKillProjectRec.KEY_DATE);
        }
        return ret;
	}

	public boolean setDate(String pDate) {
		Datetime tmp = null;
		// A null string gives a null Datetime, which clears the date rather than being skipped.
		if(pDate != null) {
			tmp = new Datetime(pDate);
		}
		return setDate(tmp);
	}

	/**
	 * Register Date Updated.
	 * 
	 * @param pDate Date Updated
	 */
	public boolean setDate(Datetime pDate) {
        if(invoke()) {
            rec.setValue(SupKillProjectRec.KEY_DATE, pDate);
			touch();
		}
		return status;
	}

	/**
	 * Register PROJECTID.
	 * 
	 * @param pPDID PROJECTID
	 */
	public boolean setProjectId(String pPDID) {
        if(invoke()) {
        		// Null is stored as an empty string, so the file line shows an empty field rather
        		// than the text "null".
        		if(pPDID == null) {
        			pPDID = "";
        		}
            rec.setValue(SupKillProjectRec.KEY_PROJECTID, pPDID);
		}
		return status;
	}

	/**
	 * Register Check Sum.
	 * 
	 * @param pPDID Check Sum
	 */
	public boolean setCheckSum(String pPDID) {
        if(invoke()) {
        		// Null becomes an empty string, as for the project ID.
        		if(pPDID == null) {
        			pPDID = "";
        		}
            rec.setValue(SupKillProjectRec.KEY_CHECKSUM, pPDID);
		}
		return status;
	}
    ///////////////////////////////////
    // utility


	/**
	 * Convert to regular record.<br>
	 * content copy.<br>
	 * @param pConnector IConnector
	 * @return if success or not
	 */
	public boolean convertTo(IConnector pConnector) {
		boolean ret = false;
		// The target connector is checked first so that a failed conversion leaves this element on
		// its old connector.
		if(pConnector.getStatus() && invoke()) {
			connector = pConnector;
			AnonymRec tmp = rec;
			// The new container comes from the new connector; the old record is kept in tmp only
			// long enough to copy the five fields across.
			makeRecordContainer();
			rec.setValue(DBUTIL.KEY_ACCESSION, tmp.getValue(DBUTIL.KEY_ACCESSION));
			rec.setValue(SupKillProjectRec.KEY_TYPE, tmp.getValue(SupKillProjectRec.KEY_TYPE));
			rec.setValue(SupKillProjectRec.KEY_DATE, tmp.getValue(SupKillProjectRec.KEY_DATE));
			rec.setValue(SupKillProjectRec.KEY_CHECKSUM, tmp.getValue(SupKillProjectRec.KEY_CHECKSUM));
			rec.setValue(SupKillProjectRec.KEY_PROJECTID, tmp.getValue(SupKillProjectRec.KEY_PROJECTID));
			// detached() may drop keys, so they are saved and put back afterwards.
			PrimaryKey tmpKeys = keys;
			detached();
			keys = tmpKeys;
			ret = true;
		}
		return ret;
	}
}
