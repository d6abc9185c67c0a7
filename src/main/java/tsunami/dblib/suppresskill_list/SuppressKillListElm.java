package tsunami.dblib.suppresskill_list;

import ddbj.util.Datetime;

import tsunami.dblib.IConnector;
import tsunami.dblib.PrimaryKey;
import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.util.DBUtilities;

/**
 * Element of the suppress/kill list.
 * 
 * <P>
 * Records are held by {@link SuppressKillListRec} and keyed by accession.
 */
public class SuppressKillListElm extends AnonymElm {
	
	// Constants
	public static final Short TYPE_SUPPRESSED = new Short((short) 1004);
	public static final Short TYPE_SECONDARY = new Short((short) 1005);
	public static final Short TYPE_KILLED = new Short((short) 1006);
	
	/** UT. { @value} */
	private final static DBUtilities DBUTIL = DBUtilities.getInstance();
	
	/** SVUID. { @value} */
	private final static long serialVersionUID = -6409433529902169208L;
	
    /**
     * Construct w/o parameters.
	 */
	public SuppressKillListElm() {
		super();
	}
    /**
     * Construct w/ parameters.
     * @param pConnector connector
	 */
	public SuppressKillListElm(IConnector pConnector) {
        super(pConnector);
    }
    
    /**
     * Construct w/ parameters.
     * @param pConnector connector
     * @param pKeys Keys container
	 */
	public SuppressKillListElm(IConnector pConnector, PrimaryKey pKeys) {
	        super(pConnector, pKeys);
	        // If the supplied key does not hold a valid accession, the element is detached instead
	        // of staying tied to a bad key.
	        if(status && !isDetached()) {
	    		// access validation
				if(DBUTIL.isValidAccession((pKeys.get(DBUTIL.KEY_ACCESSION)))) {
				} else {
					detached();
				}
	        }
	}
    
    /**
     * Construct w/ parameters.
     * @param pConnector connector
     * @param pAccession accession
	 */
	public SuppressKillListElm(IConnector pConnector, String pAccession) {
        // An invalid accession leaves the element without keys and not tied, though status stays
        // true.
        super(pConnector);
        if(status) {
    		// access validation
			if(DBUTIL.isValidAccession(pAccession)) {
				keys = new PrimaryKey();
				keys.put(DBUTIL.KEY_ACCESSION, pAccession);
				tied();
			}
        }
	}
    

	/**
	 * { @inheritDoc}
	 */
	protected void makeRecordContainer() {
		rec = new SuppressKillListRec(connector);
	}
    
	/**
	 * { @inheritDoc}
	 */
    public boolean enroll() {
        boolean ret = false;
        if(status && isDetached() && keys != null && rec != null) {
    		// access validation
			if(DBUTIL.isValidAccession((keys.get(DBUTIL.KEY_ACCESSION)))) {
	   			// put
				rec.setValue(DBUTIL.KEY_ACCESSION, keys.get(DBUTIL.KEY_ACCESSION));
	   			// The connector may return a different record instance, so it replaces rec.
	   			rec = connector.enroll(rec);
	   			if(connector.getStatus() && rec.getStatus()) {
	   				syncUp();
	   				ret = true;
	   			} else {
	   				status = false;
		   		}
			}
        }
        return ret;
    }
    
    public boolean delete() {
        boolean ret = false;
        // Only a tied element can be deleted, and invoke must succeed first so the record is
        // loaded.
        if(status && !isDetached()) {
    		if(invoke()) {
				rec.setValue(DBUTIL.KEY_ACCESSION, keys.get(DBUTIL.KEY_ACCESSION));
		   		rec = connector.delete(rec);
		   		if(rec.getStatus() && connector.getStatus()) {
		            // Keys are kept after detaching so the same element can be enrolled again
		            // later.
		            PrimaryKey tmpKeys = keys;
		            detached();
		            keys = tmpKeys;
		            // The accession is cleared from the record so the stale record no longer
		            // points at the deleted row.
		            rec.setValue(DBUTIL.KEY_ACCESSION, null);
		            ret = true;
		   		} else {
		   			status = false;
		   		}
    		}
        }
        return ret;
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
        if(isDetached()) {
        	if(invoke()) {
	            if(keys == null) {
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
        		ret = (Short) rec.getValue(SuppressKillListRec.KEY_TYPE);
        }
        return ret;
	}

	/**
	 * Acquire type as a primitive value.
	 * 
	 * @return type, or 0 if none
	 */
	public short getTypeValue() {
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
        // Boxes the primitive and uses the same path as setType(Short).
        return setType(new Short(pType));
	}
    /**
     * Set type.
     * @param pType type
	 */
    public boolean setType(Short pType) {
        if(invoke()) {
            rec.setValue(SuppressKillListRec.KEY_TYPE, pType);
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
        	ret = (Datetime) rec.getValue(SuppressKillListRec.KEY_DATE);
        }
        return ret;
	}

	public boolean setDate(String pDate) {
		Datetime tmp = null;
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
            rec.setValue(SuppressKillListRec.KEY_DATE, pDate);
			touch();
		}
		return status;
	}

	/**
	 * Ask type of the accession
	 * @return if the type is TYPE_SUPPRESSED
	 */
	public boolean isSuppressed() {
        boolean ret = false;
        if(invoke()) {
            // equals on the constant is null-safe: an unset type gives false rather than an
            // exception.
            ret = TYPE_SUPPRESSED.equals(rec.getValue(SuppressKillListRec.KEY_TYPE));
        }
        return ret;
	}

	/**
	 * Ask type of the accession
	 * @return if the type is TYPE_SECONDARY
	 */
	public boolean isSecondary() {
        boolean ret = false;
        if(invoke()) {
            ret = TYPE_SECONDARY.equals(rec.getValue(SuppressKillListRec.KEY_TYPE));
        }
        return ret;
	}

	/**
	 * Ask type of the accession
	 * @return if the type is TYPE_KILLED
	 */
	public boolean isKilled() {
        boolean ret = false;
        if(invoke()) {
            ret = TYPE_KILLED.equals(rec.getValue(SuppressKillListRec.KEY_TYPE));
        }
        return ret;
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
		// The connector is switched only after pConnector reports good status and this record has
		// loaded.
		if(pConnector.getStatus() && invoke()) {
			connector = pConnector;
			AnonymRec tmp = rec;
			// Only accession, type and date are copied, the three fields this record defines.
			makeRecordContainer();
			rec.setValue(DBUTIL.KEY_ACCESSION, tmp.getValue(DBUTIL.KEY_ACCESSION));
			rec.setValue(SuppressKillListRec.KEY_TYPE, tmp.getValue(SuppressKillListRec.KEY_TYPE));
			rec.setValue(SuppressKillListRec.KEY_DATE, tmp.getValue(SuppressKillListRec.KEY_DATE));
			// detached() may drop keys, so they are saved and restored.
			PrimaryKey tmpKeys = keys;
			detached();
			keys = tmpKeys;
			ret = true;
		}
		return ret;
	}
}
