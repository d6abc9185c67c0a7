/*
 * Holds one SOURCE row as an element: the two key parts (ac_id and t_order) live in keys, and the
 * other columns live in a SourceRec that makeRecordContainer creates on demand. Getters and
 * setters for the data columns first call invoke(), then read or write the record, and the setters
 * call touch() after writing. The ids ft_id, ut_id and uo_id lead to child elements that are built
 * lazily and cached, and changing one of those ids drops its cached child. exuviate pushes the
 * write down to the feature and undefined-taxon children and copies their ids back. It then
 * inserts a detached element or updates a dirty one, and calls syncUp() on success. The shared
 * status flag gates enroll, delete and exuviate, so one failure blocks later writes.
 */
package tsunami.dblib;

import tsunami.dblib.anonym.AnonymElm;

/**
 * A companion object for SourceRec
 * 
 */
public final class SourceElm
        extends AnonymElm{

    /***************************************************************************
     * public constants defined for including this class.
     **************************************************************************/
    public static final String KEY_AC_ID = "ac_id";
    
    /**
     * Together with KEY_AC_ID this names the two-part primary key; enroll copies both entries from
     * keys into the record under these same names.
     */
    public static final String KEY_T_ORDER = "t_order";
    
    /***************************************************************************
     * private variables
     **************************************************************************/
    static final long serialVersionUID = -8578235813297955322L;
    /**
     * Cached child elements, filled by getUtaxNodes, getUtaxUndef and getFeature. Each is set back
     * to null when its id changes, so the next getter builds a child for the new id.
     */
    private UtaxNodesElm utaxNodesElm;
    private UtaxUndefElm utaxUndefElm;
    private FeatureElm featureElm;

    /**
     * Constructor 
     */
    public SourceElm(){
        // Delegates to the one-argument constructor, so all three cached children start as null.
        this(null);
    }
    
    /**
     * Constructor 
     */
    public SourceElm(IConnector connector){
        super(connector);
        this.utaxNodesElm = null;
        this.utaxUndefElm = null;
        this.featureElm = null;
    }
    
    /**
     * Constructor 
     */
    public SourceElm(IConnector connector, PrimaryKey keys){
        // Unlike the one-argument constructor, this one does not assign the child fields, so they
        // keep Java's default of null.
        super(connector, keys);
    }
    
    /**
     * A Factory method
     */
    protected final void makeRecordContainer(){
        // Creates the record only once; later calls keep the existing SourceRec and its values.
        if(this.rec == null) 
            this.rec = new SourceRec(this.connector);
    }
    
    /**
     * public method
     */
    public boolean enroll(){
        // Inserting needs a detached element with keys, a record and a true status. Otherwise
        // status becomes false and nothing is written.
        if (this.isDetached() && this.keys != null  
                && this.rec != null && this.status){
            // The key parts must be in the record first, because SourceRec.enrollToDB reads ac_id
            // and t_order from its fields and refuses null or zero values.
            this.rec.setValue("ac_id", this.keys.get("ac_id"));
            this.rec.setValue("t_order", this.keys.get("t_order"));           
            // The connector returns the record to keep using; the cast assumes it is a SourceRec.
            this.rec = (SourceRec)this.connector.enroll(this.rec);
            // Both the connector and the returned record must report success before the snapshot
            // is synced.
            this.status = this.connector.getStatus() && this.rec.getStatus();
            if (this.status)
                this.syncUp();    // UP(Snapshot) <- DOWN(rec.fields)
        }else{
            this.status = false;
        }
        return this.status;
    }
    
    /**
     * Getter for ac_id
     */
    public final long getAcId(){
        // Returns 0 when there are no keys or no ac_id entry. Any Number stored under ac_id is
        // accepted through longValue.
        long returnValue = 0;
        if (this.keys != null){
            Object keyValue = this.keys.get(SourceElm.KEY_AC_ID);
            if (keyValue != null)
                returnValue = ((Number)keyValue).longValue();
        }
        return returnValue;
    }
    
    /**
     * Setter for ac_id.
     */
    public final boolean setAcId(long acId){
        // The key changes only when invoke() succeeds. The current status is returned in either
        // case.
        if (this.invoke()){
            if (this.keys == null)
                this.keys = new PrimaryKey();
            this.keys.put(SourceElm.KEY_AC_ID, new Long(acId));
            this.touch();
        }
        return this.status;
    }

    /**
     * Getter for t_order
     */
    public final short getTOrder(){
        // Returns 0 when t_order is absent. The stored value must be a Short, or the cast below
        // throws ClassCastException.
        short returnValue = 0;
        if (this.keys != null){
            Object keyValue = this.keys.get(SourceElm.KEY_T_ORDER);
            if (keyValue != null)
                returnValue = ((Short)keyValue).shortValue();
        }
        return returnValue;
    }

    /**
     * Setter for t_order.
     */
    public final boolean setTOrder(short tOrder){
        if(this.invoke()){
            if(this.keys == null) 
                this.keys = new PrimaryKey();
            // Stored as a Short so that the casts in getTOrder and in SourceRec's (Short) reads
            // succeed.
            this.keys.put(SourceElm.KEY_T_ORDER, new Short(tOrder));
            this.touch();
        }
        return this.status;     
    }

    /**
     * Getter for mol_type
     */
    public final String getMolType(){
        String molType = null;
        // Returns null both for an empty column and for a failed invoke(), so callers cannot tell
        // these two cases apart.
        if (this.invoke()){
            Object value = this.rec.getValue("mol_type");
            molType = (value != null)? (String)value : null;
        }
        return molType;
    }

    /**
     * Setter for mol_type.
     */
    public final boolean setMolType(String molType){
        if (this.invoke()){
            this.rec.setValue("mol_type", molType);
            // Status takes the record's status after the write, so the caller sees whether
            // setValue succeeded.
            this.status = this.rec.getStatus();
            this.touch(); // Mark as DIRTY 
        }
        return this.status;
    }

    /**
     * Getter for scientific_name
     */
    public final String getScientificName(){
        String sciName = null;
        if (this.invoke()){
            Object value = this.rec.getValue("scientific_name");
            sciName = (value != null)? (String)value : null;
        }
        return sciName;
    }

    /**
     * Setter for scientific_name
     */
    public final boolean setScientificName(String sciName){
        if (this.invoke()){
            this.rec.setValue("scientific_name", sciName);
            this.status = this.rec.getStatus();
            this.touch(); // Mark as DIRTY 
        }
        return this.status;
    }

    /**
     * Getter for tx_id
     */
    public final long getTxId(){
        long returnValue = 0;
        if (this.invoke()){
            Object value = this.rec.getValue("tx_id");
            // A missing tx_id reads as 0. The ft_id, ut_id and uo_id getters below follow the same
            // rule.
            returnValue = (value != null)? ((Number)value).longValue() : 0;
        }
        return returnValue;
    }

    /**
     * Setter for tx_id
     */
    public final boolean setTxId(long txId){
        if (this.invoke()){
            this.rec.setValue("tx_id", new Long(txId));
            this.status = this.rec.getStatus();
            this.touch(); // Mark as DIRTY 
        }
        return this.status;
    }

    /**
     * Getter for ft_id.
     */
    public final long getFtId(){
        long returnValue = 0;
        if (this.invoke()){
            Object value = this.rec.getValue("ft_id");
            returnValue = (value != null)? ((Number)value).longValue() : 0;
        }
        return returnValue;
    }

    /**
     * Setter for ft_id
     */
    public final boolean setFtId(long ftId){
        if (this.invoke()){
            this.rec.setValue("ft_id", new Long(ftId));
            // Drops the cached FeatureElm so that getFeature builds one for the new ft_id.
            this.featureElm = null;
            this.status = this.rec.getStatus();
            this.touch(); // Mark as DIRTY 
        }
        return this.status;
    }

    /**
     * Getter for ut_id
     */
    public final long getUtId(){
        long returnValue = 0;
        if (this.invoke()){
            Object key = this.rec.getValue("ut_id");
            returnValue = (key != null)? ((Number)key).longValue() : 0;
        }
        return returnValue;
    }

    /**
     * This Setter resets this.utaxNodesElm, because the new ut_id
     * may reference another UTAX_NODES data.
     */
    public final boolean setUtId(long utId){
        if (this.invoke()){
            this.rec.setValue("ut_id", new Long(utId));
            // Drops the cached UtaxNodesElm so that getUtaxNodes builds one keyed by the new
            // ut_id.
            this.utaxNodesElm = null;
            this.status = this.rec.getStatus();
            this.touch(); // Mark as DIRTY 
            this.utaxNodesElm = null; // Dumped
        }
        return this.status;
    }

    /**
     * Getter for uo_id
     */
    public final long getUoId(){
        long returnValue = 0;
        if (this.invoke()){
            Object value = this.rec.getValue("uo_id");
            returnValue = (value != null)? ((Number)value).longValue() : 0;
        }
        return returnValue;
    }

    /**
     * Setter for uo_id as long.
     * This method resets this.utaxUndefElm, because the new uo_id
     * may reference another UTAX_UNDEF data.
     */
    public final boolean setUoId(long uoId){        
        if (this.invoke()){
            this.rec.setValue("uo_id", new Long(uoId));
            // Drops the cached UtaxUndefElm so that getUtaxUndef builds one keyed by the new
            // uo_id.
            this.utaxUndefElm = null;   
            this.status = this.rec.getStatus();
            this.touch(); // Mark as DIRTY
            this.utaxUndefElm = null; // Dumped.
        }
        return this.status;
    }

    /**
     * Getter for UtaxNodesElm.
     */
    public final UtaxNodesElm getUtaxNodes(){
        // A detached element gets an empty child. An attached one gets a child keyed by the
        // current ut_id, which is 0 when the column is empty or invoke() fails.
        if (this.utaxNodesElm == null){
            if (this.isDetached()){
                this.utaxNodesElm = new UtaxNodesElm(this.connector);
            }else{
                Long utId = new Long(this.getUtId());
                this.utaxNodesElm = new UtaxNodesElm(this.connector, utId);
            }
        }
        return this.utaxNodesElm;
    }

    /**
     * Getter for UtaxUndefElm.
     */
    public final  UtaxUndefElm getUtaxUndef(){
        // Same pattern as getUtaxNodes, using uo_id; a missing uo_id gives a child keyed by 0.
        if (this.utaxUndefElm == null){
            if (this.isDetached()){
                this.utaxUndefElm = new UtaxUndefElm(this.connector);
            }else{
                Long uoId = new Long(this.getUoId());
                this.utaxUndefElm = new UtaxUndefElm(this.connector, uoId);
            }
        }
        return this.utaxUndefElm;
    }    

    /**
     * Getter for FeatureElm.
     */
    public final FeatureElm getFeature(){       
        // Unlike the two getters above, this builds the child only when invoke() succeeds.
        // Otherwise it returns the cached value, which may be null.
        if (this.featureElm == null && this.invoke()){
            if (this.isDetached()){
                this.featureElm = new FeatureElm(this.connector);
            }else{
                Long ftId = new Long(this.getFtId());
                this.featureElm = new FeatureElm(this.connector, ftId);
            }
        }
        return this.featureElm;
    }
    
    /**
     * Setter for FeatureElm.
     * WARNING: You have to make the setting to the Elm object before
     * invoking SourceElm.setFeature method.
     * 
     */
    public final boolean setFeature(FeatureElm elm){
        // The child's ft_id is read now, so it must already hold its final id. A null argument
        // sets status to false.
        if (elm != null && this.invoke()){
            this.featureElm = elm;
            this.rec.setValue("ft_id", new Long(elm.getFtId()));
            this.status = this.rec.getStatus();
            this.touch(); // Mark as DIRTY.
        }else{
            this.status = false;
        }
        return this.status;
    }

    /**
     * Deletes this.
     * @return boolean(true: success, false: failure).
     */
    public final boolean delete(){
        boolean finalStatus = false;
        // Deleting needs a true status, an attached element and a successful invoke(); otherwise
        // false is returned without touching status.
        if (this.status && !this.isDetached() && this.invoke()){
            if (this.rec != null){                
                this.rec = this.connector.delete(this.rec);
                this.status = this.rec.getStatus() 
                              && this.connector.getStatus();
                if (this.status){
                    // The keys are saved across detached() and then put back, so getAcId and
                    // getTOrder still report the deleted row's key.
                    PrimaryKey backupKeys = this.keys; // Backup
                    this.detached(); // I will be trashed.
                    this.keys = backupKeys; // Recovered
                    finalStatus = true;
                }
            }
        }
        return finalStatus;
    }
    
    /**
     * Custom Transaction.
     * This method set the original values or newly created data into records.
     * But, it does not execute a commit process.
     * @return boolean.
     */
    public boolean exuviate(){
        boolean finalStatus = false;
        // The children are pushed only when this element's status is true and its record exists.
        if (this.status && this.rec != null){

            // Pushes the exuviate-request to child-bean.
            if (this.featureElm != null){
                
                // The feature goes first, and its id is copied into ft_id when it differs. For
                // example, if the record holds 0 and the feature reports 42, ft_id becomes 42 and
                // the element is marked dirty, so an update follows.
                this.status = this.featureElm.exuviate();
                if (this.status && this.getFtId() != this.featureElm.getFtId()){
                    this.rec.setValue("ft_id", new Long(this.featureElm.getFtId()));
                    this.touch(); // Mark as DIRTY
                }
            }

            // Runs only if the feature step kept status true; uo_id is copied back in the same
            // way. The cached UtaxNodesElm is not pushed here.
            if (this.status && this.utaxUndefElm != null){
                this.status = this.utaxUndefElm.exuviate();
                if (this.status && this.getUoId() != this.utaxUndefElm.getUoId()){
                    this.rec.setValue("uo_id", new Long(this.utaxUndefElm.getUoId()));
                    this.touch(); // Mark as DIRTY
                }
            }
        }

        // Choice of write: a detached element is inserted through enroll. An attached, dirty
        // element with keys and a record is updated. Otherwise no write happens.
        if (this.isDetached()){
            finalStatus = this.enroll();            
        }else if (this.isDirty() && this.keys != null && this.rec != null){
            finalStatus = this.update();
        }else{
            // A clean, attached element needs no write and takes the current status.
            finalStatus = this.status; // as Clean Status
        }
        
        // The snapshot is synced only after a successful write or a clean status.
        if (finalStatus)
            this.syncUp();        //Sync Snapshot <- Rec
        return finalStatus;
    }
}
