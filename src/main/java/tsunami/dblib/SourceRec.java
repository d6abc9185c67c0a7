/*
 * Reads, inserts, updates and deletes one SOURCE row keyed by ac_id and t_order. Each DB method
 * takes an ISQLMaker from the controller named by the connector and loads the matching template
 * with setSQLTemplate. It then adds key conditions with qualify and column values with equip, and
 * runs the SQL through searchBySQL or updateBySQL. A query fills the six data columns from the
 * first result row in processResultSet. Before an insert or update, adjust fits scientific_name to
 * its column and yields a warning, which is sent after the write. The file methods only return
 * status.
 */
package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

/**
 * SourceRec is a main JDBC controller for SOURCE table which stores 
 * various information of molecular type, organism, feature, taxonomy etc.
 * TOrder is the rank of sources within one application.
 * Both AcId and TOrder are together used as PrimaryKey.
 * SourceElm, which is a JavaBeans, provides the functions to dispatch information
 * to and to receive information from SourceRec, thus all programmers should
 * use only SourceElm to get Entry information, but not contact directly
 * to Rec classes.
 * 
 */
public class SourceRec
        extends AnonymRec
        implements Serializable{
    
    /***************************************************************************
     * private constant 
     **************************************************************************/
    static final long serialVersionUID = -2049124550974434801L;

    /**
     * Template names for delete, insert, query and update, each loaded through setSQLTemplate into
     * the matching del, ins, qry or upd holder.
     */
    private static final String DEL_TEMPLATE = "source.del";
        
    private static final String INS_TEMPLATE = "source.ins";
    
    private static final String QRY_TEMPLATE = "source.qry";
    
    private static final String UPD_TEMPLATE = "source.upd";
    
    /***************************************************************************
     * private variables.
     **************************************************************************/
    private Number acId;
    
    /**
     * Working copies of the key values; each DB method reloads them from the record before
     * building its SQL.
     */
    private Short  tOrder;
    
    /**
     * Constructor.
     */
    public SourceRec(IConnector connector){
        super(connector);
        this.acId = null;
        this.tOrder = null;
    }
    public int numberOfField(){
        // The row has 8 columns: the two key parts plus mol_type, scientific_name, tx_id, ft_id,
        // ut_id and uo_id.
        return 8;
    }
    
    /***************************************************************************
     * methods.
     **************************************************************************/    
    public synchronized boolean invokeFromDB(){
        try{
            ISQLMaker sm = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            this.acId = (Number)this.getValue("ac_id");
            this.tOrder = (Short)this.getValue("t_order");
            // The query runs only for an ac_id accepted by isValidAcId and a positive t_order. A
            // null t_order fails the instanceof test, so shortValue is never called on null.
            if (this.status && DBUtilities.isValidAcId(this.acId) 
                    && (this.tOrder instanceof Short) 
                    && this.tOrder.shortValue() > 0){   
                if(this.setSQLTemplate(this.qry, SourceRec.QRY_TEMPLATE, sm)){
                    sm.qualify("ac_id", this.acId);
                    sm.qualify("t_order", this.tOrder);
                    String sql = sm.getSQL();
                    this.status = sm.getStatus();
                    this.searchBySQL(sql);
                    // processResultSet resets the record and sets only the six data columns, so
                    // the key values are written back here after the search.
                    this.setValue("ac_id", this.acId);  // Restores the primary keys
                    this.setValue("t_order", this.tOrder);
                }
            }else{
                this.status = false;
            }
        }catch(Exception e){
            this.catchException(e);
        }
        return this.status;
    }

    public boolean invokeFromFile(){
         return this.status;
    }
    
    public boolean enrollToDB(){
        try{
            ISQLMaker sm = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            // The keys are read straight from fields here, while the other DB methods go through
            // getValue.
            this.acId = (Number)this.fields.get("ac_id");
            this.tOrder = (Short)this.fields.get("t_order");
            PrimaryKey keys = new PrimaryKey();
            keys.put("ac_id", this.acId);
            keys.put("t_order", this.tOrder);
            // adjust runs before the key check, so scientific_name can be resized even when the
            // insert is then refused.
            DBErrorMessage[] warnings = this.adjust(keys);
            // Any nonzero ac_id and t_order pass this check, negative ones included. The query,
            // update and delete methods instead require isValidAcId and a positive t_order.
            if (this.status && this.acId != null && this.acId.longValue() != 0
                    && this.tOrder != null && this.tOrder.shortValue() != 0){
                
                // Generates INSERT statement with SQL maker.
                if (this.setSQLTemplate(this.ins, SourceRec.INS_TEMPLATE, sm)){
                    sm.equip("ac_id", this.acId);
                    sm.equip("t_order", this.tOrder);
                    sm.equip("mol_type", this.fields.get("mol_type"));
                    sm.equip("scientific_name", this.fields.get("scientific_name"));
                    sm.equip("tx_id", this.fields.get("tx_id"));
                    sm.equip("ft_id", this.fields.get("ft_id"));
                    sm.equip("ut_id", this.fields.get("ut_id"));
                    sm.equip("uo_id", this.fields.get("uo_id"));
                    // Status follows the SQL maker, which reports whether every template
                    // substitution succeeded.
                    this.status = sm.getStatus();
                }
                
                // Executes INSERT Query.
                this.updateBySQL(sm.getSQL());
                
                // Warning Messages
                this.sendDBErrorMessages(warnings);
            }else{
                this.status = false;
            }
        }catch(Exception e){
            this.catchException(e);
        }        
        return this.status;        
    }
    
    public boolean enrollToFile(){
         return this.status;
    }
    
    public boolean updateDB(){
        try{
            ISQLMaker sm = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            
            String sql = null;
            
            this.acId = (Number)this.getValue("ac_id");
            
            this.tOrder = (Short)this.getValue("t_order");
            PrimaryKey keys = new PrimaryKey();
            keys.put("ac_id", this.acId);
            keys.put("t_order", this.tOrder);
            // The resize warning is built before the SQL, so the adjusted scientific_name is what
            // gets equipped below.
            DBErrorMessage[] warnings = this.adjust(keys);
            
            if (this.status && DBUtilities.isValidAcId(this.acId) 
                    && (this.tOrder instanceof Short) && this.tOrder.shortValue() > 0){
                // The keys go into the WHERE part through qualify, while the six data columns are
                // set through equip.
                if (this.setSQLTemplate(this.upd,SourceRec.UPD_TEMPLATE, sm)){
                    sm.qualify("ac_id", this.acId);
                    sm.qualify("t_order",this.tOrder);
                    sm.equip("mol_type", this.getValue("mol_type"));
                    sm.equip("scientific_name", this.getValue("scientific_name"));
                    sm.equip("tx_id", this.getValue("tx_id"));
                    sm.equip("ft_id", this.getValue("ft_id"));
                    sm.equip("ut_id", this.getValue("ut_id"));
                    sm.equip("uo_id", this.getValue("uo_id"));
                    sql = sm.getSQL();
                    this.status = sm.getStatus();
                }
            }else{
                this.status = false;
            }
            this.updateBySQL(sql);

            // Warning Messages.
            this.sendDBErrorMessages(warnings);

        }catch(Exception e){
            this.catchException(e);
        }   
        return this.status;        
    }
    
    public boolean deleteFromDB(){
        try{
            ISQLMaker sm = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
            String sql = null;
            
            this.acId = (Number)this.getValue("ac_id");
            this.tOrder = (Short)this.getValue("t_order");
            // Deleting needs only the key, so no size adjustment or warning happens here.
            if (this.status && DBUtilities.isValidAcId(this.acId) 
                    && (this.tOrder instanceof Short) && this.tOrder.shortValue() > 0){
                if (this.setSQLTemplate(this.del, SourceRec.DEL_TEMPLATE, sm)){
                    sm.qualify("ac_id", this.acId);
                    sm.qualify("t_order", this.tOrder);
                    sql = sm.getSQL();
                    this.status = sm.getStatus();
                }
            }else{
                this.status = false;
            }
            this.updateBySQL(sql);        
        }catch(Exception e){
            this.catchException(e);
        }        
        return this.status;
    }
    
    public boolean deleteFromFile(){
         return this.status;
    }
    
    public void processResultSet(ResultSet rSet, int position) throws SQLException{
        // Clears the record before filling it, so columns missing from a new result do not keep
        // old values.
        this.reset();
        ResultSetUtility rsu = new ResultSetUtility(rSet);
        // Only the first row is read. With no row, status becomes false, which makes invokeFromDB
        // return false.
        if(rsu.next()){
            this.setValue("mol_type", rsu.getStringField("mol_type"));
            this.setValue("scientific_name",  rsu.getStringField("scientific_name"));
            // The four id columns are read through getIDField, while the two text columns use
            // getStringField.
            this.setValue("tx_id", rsu.getIDField("tx_id"));
            this.setValue("ft_id", rsu.getIDField("ft_id"));
            this.setValue("ut_id", rsu.getIDField("ut_id"));
            this.setValue("uo_id", rsu.getIDField("uo_id"));
        }else{
            this.status = false;            
        }
   }
   
   public DBErrorMessage[] adjust(PrimaryKey keys)
           throws RemoteException, SQLException, UnsupportedEncodingException{
       
        IJdbcController jdbcController 
          = SybDBRMIManager.getController(this.connector.getName());
        DBDataSizeAdjuster ad 
         = new DBDataSizeAdjuster(jdbcController.getColumnDefManager());
         
        // One slot, holding the scientific_name warning or null when nothing changed.
        DBErrorMessage[] finalESs = new DBErrorMessage[1];        
        

        String source = (String)this.getValue("scientific_name");
        // The value is checked against the column definition for source.scientific_name from the
        // controller's column-definition manager.
        String sourceA = ad.adjustString(source, 
                                       "source", 
                                       "scientific_name", 
                                       DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);                   
        // This is a reference comparison: a warning is made whenever the adjuster returns a
        // different String object. The record then takes the adjusted value, so the following
        // write stores it.
        if (source != sourceA){
            finalESs[0] = this.makeDBErrorMessage_STRING_RESIZED_WARNING(
                                                    "source", 
                                                    "scientific_name", 
                                                    source, 
                                                    sourceA, 
                                                    keys);     
            this.setValue("scientific_name", sourceA);
        }else{
            finalESs[0] = null;
        }
        return finalESs;  
          
   }      
    
}
