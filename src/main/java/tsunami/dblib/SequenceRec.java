package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.HiRDBLongText;
import tsunami.dblib.util.ILongText;
import tsunami.dblib.util.PostgreSQLLongText;

//CAUTION: The implementation of SequenceRec is distinct from other Recs' one.

/**
 * WARNING: The structure of this class is distinct from that of the other Recs.
 * Although this class inherits the basic Rec class, it does not have the 
 * "fields" attribute. 
 * So note that some attribute and methods are useless for this class.
 * 
 * WARNING: #updateDB and #invokeFromDB are implemented with
 * PostgreSQLLongText and HiRDBLongText, which use their own special-way
 * template description files.
 * So to change the template file for Sequence, you must edit 
 * sequence.qry(for HiRDB), sequence.upd(for PostgreSQL) directly.
 * 
 * A companion object for SequenceElm.
 * 
 */
public final class SequenceRec 
        extends NonFieldAnonymRec
        implements Externalizable{
        
    /***************************************************************************
     * private constant 
     **************************************************************************/
    private static final long serialVersionUID = -7968507440615459768L;

    private static final String QRY_TEMPLATE = "sequence.qry";
    
    private static final String UPD_TEMPLATE = "sequence.upd";
    
    /***************************************************************************
     * protected variables.
     **************************************************************************/
    protected Number acId;

    protected String sequence;
    
    /**
     * Constructor.
     */
    public SequenceRec(){
        super();
        this.status = false;
        this.acId = null;
        this.sequence = null;
    }
    
    /**
     * Constructor.
     */
    public SequenceRec(IConnector connector){
        super(connector);
        this.acId = null;
        this.sequence = null;
    }
    
    /***************************************************************************
     * methods.
     **************************************************************************/
    /** 
     * WARNING: SequenceRec does NOT use this method. 
     */
    public boolean deleteFromDB(){
        return false;
    }
    
    /** 
     * WARNING: SequenceRec does NOT use this method. 
     */
    public boolean deleteFromFile(){
        return this.status;
    }
    
    /** 
     * WARNING: SequenceRec does NOT use this method. 
     */
    public boolean enrollToFile(){
        return this.status;
    }
    
    /**
     * WARNING: SequenceRec does NOT use this method.
     */
    public boolean enrollToDB(){
        return this.status;
    }
    
    /**
     * Overridden from Rec.class.
     * This method uses proper SQL template definition file("sequence.qry")
     * for HiRDB. This template file rule is different from the other RecS.
     * @return boolean
     */
    public boolean invokeFromDB(){
        // lt stays null if the controller or template lookup throws; the status check below then
        // keeps it from being used, provided status was already false.
        ILongText lt = null;
        try{
            lt = new HiRDBLongText(SybDBRMIManager.getController(connector.getName()));
            lt.setReadTemplate(qry.getTemplate(SequenceRec.QRY_TEMPLATE));
            // Status from the template load decides whether the read runs; a failed load leaves
            // status false and skips the query.
            this.status = qry.getStatus();
        }catch(UnsupportedEncodingException e){
            this.catchException(e);
        }
        // A second try block, so a failure while reading is caught separately from a failure while
        // setting up the template.
        try{   
            if (this.status){                    
                // An invalid ac_id skips the read and reports failure instead of querying with a
                // bad key.
                if (DBUtilities.isValidAcId(this.acId)){
                    Map id= new HashMap();
                    // The key is passed as the Number held in acId, not converted, so the template
                    // sees the same type that was stored.
                    id.put("ac_id", this.acId); // Number object
                    // Cleared first so that if readString throws, no stale sequence from an
                    // earlier read survives.
                    this.sequence = null;
                    this.sequence = lt.readString(id);
                    // Success depends on the connector status after the read, not on whether a
                    // string came back, so a null sequence can still return true.
                    this.status = this.connector.getStatus();
                }else{
                    this.status = false;
                }
            }
        }catch(Exception e){
          this.catchException(e);        
        }
        return this.status;
    }
    
    /**
     * Overridden from Rec.java.
     * This method uses proper SQL template definition file("sequence.upd")
     * for PostgreSQL. This template file rule is different from the other RecS.
     * @return boolean
     */
    public boolean updateDB(){       
        // Same two-phase pattern as invokeFromDB, but with the PostgreSQL long-text writer and the
        // update template.
        ILongText lt = null;        
        try{
            // Using PostgreSQLLongText class. 
            lt = new PostgreSQLLongText(SybDBRMIManager.getController(connector.getName()));
            lt.setWriteTemplate(upd.getTemplate(SequenceRec.UPD_TEMPLATE));
            this.status = upd.getStatus();
        }catch(UnsupportedEncodingException e){
            this.catchException(e);
        }        
        try{
            if (this.status){  
                if (DBUtilities.isValidAcId(this.acId)){
                    Map id= new HashMap();
                    id.put("ac_id", this.acId); // Number object
                    // A null sequence is passed through unchanged; what gets written then depends
                    // on writeString.
                    this.status = lt.writeString(id, this.sequence);
                    // Non-short-circuit AND, so both the write result and the connector status
                    // must be true.
                    this.status = this.status & this.connector.getStatus();
                }else{                  
                    this.status = false;
                }
            }
        }catch(Exception e){
          this.catchException(e);        
        }           
        return this.status;
    }
    
    /** 
     * WARNING: SequenceRec does NOT use this method. 
     */    
    public boolean invokeFromFile(){
        return this.status;
   }
    
    /**
     * Field order here must match readExternal exactly: connector, status, acId, sequence.
     */
    public void writeExternal(ObjectOutput output) throws IOException{
         output.writeObject(connector);
         output.writeBoolean(this.status);
         output.writeObject(this.acId);
         // The sequence goes through writeLongString rather than writeUTF, which keeps strings
         // longer than the writeUTF limit serializable.
         this.writeLongString(this.sequence, output);
         return;
    }
     
    /**
     * Reads in the same order writeExternal wrote; any change to one side must be mirrored in the
     * other.
     */
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException{
         this.connector = (IConnector)input.readObject();
         this.status = input.readBoolean();
         this.acId = (Number)input.readObject();        
         this.sequence = this.readLongString(input);
         return;
    }
}
