/*
 * Finds the SOURCE rows matching any mix of ac_id, ut_id and uo_id and holds them as SourceElm
 * elements that carry only their keys. A constructor stores the keys and calls execSearch.
 * execSearch refuses a key set with none of the three entries, and otherwise asks the connector to
 * makeSet and then builds the element container. makeTemporaryTable builds a select of ac_id and
 * t_order, qualified by the stored keys and ordered by t_order, and hands it to the controller's
 * execSQL with this set. processResultSet turns each returned row into a SourceElm wrapped with
 * its position.
 */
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
 * SourceSet does not keep an original ResultSet object to reduce the memory use.
 * 
 * SourceRec, SourceElm and SourceSet are related using PrimaryKey.
 * 
 * This table has multi primary key which are combination of ac_id and t_order.
 * 
 * A companion object for SourceElm.
 * 
 */
public class SourceSet
        extends AnonymSet
        implements Externalizable{
    
    /***************************************************************************
     * static constants for including this class.
     **************************************************************************/
    static final long serialVersionUID = -6926417888044192106L;

    /**
     * Search keys accepted by this set; KEY_AC_ID has the same value as SourceElm.KEY_AC_ID.
     */
    public static final String KEY_AC_ID = "ac_id";

    public static final String KEY_UT_ID = "ut_id";
    
    public static final String KEY_UO_ID = "uo_id";

    /***************************************************************************
     * Constructor of Set.
     **************************************************************************/
    public SourceSet(){
        super();
    }
    
    /***************************************************************************
     * Constructor of Set.
     **************************************************************************/
    public SourceSet(IConnector connector, PrimaryKey keys){
        super(connector);
        // The given map is stored as is. execSearch calls containsKey on it, so null keys throw a
        // NullPointerException.
        this.keys = keys;
        this.execSearch();
    }
    
    /***************************************************************************
     * Constructor of Set.
     **************************************************************************/
    public SourceSet(IConnector connector, Long acId, Long utId, Long uoId){
        super(connector);
        this.keys = new PrimaryKey();
        // A null argument is left out of the keys, so it adds no condition.
        if (acId != null )
            this.keys.put(KEY_AC_ID, acId);
        if (utId != null )
            this.keys.put(KEY_UT_ID, utId);
        if (uoId != null )
            this.keys.put(KEY_UO_ID, uoId);
        this.execSearch();
    }
    
    /***************************************************************************
     * Private methods.
     **************************************************************************/
    private void execSearch(){
        // At least one of the three keys must be present; t_order alone does not start a search.
        if (!this.keys.containsKey(KEY_AC_ID) 
              && !this.keys.containsKey(KEY_UT_ID)
              && !this.keys.containsKey(KEY_UO_ID)){
            this.status = false;
            // A rowCount of -1 marks that no search was run.
            this.rowCount = -1;
        }else{
            this.tableName = this.makeTableName("source");
            // The row count comes back from the connector's makeSet call with this set.
            this.rowCount = this.connector.makeSet(this);
            this.makeElementContainer(); // DOWN -> UP
        }
    }
    
    /***************************************************************************
     * Public methods.
     **************************************************************************/    
    /** 
     * Runs the query selecting the primary keys of the matching sources.
     */
    public boolean makeTemporaryTable(){
        try{
            IJdbcController controller 
             = SybDBRMIManager.getController(this.connector.getName());
            ISQLMaker sm = controller.getSQLMaker();

            // Each key is passed to qualify, and the rows are ordered by t_order, so element
            // positions follow the source rank.
            if (this.status){
                sm.setTemplateSQL("select sour.ac_id, sour.t_order from %AUTH_ID_META.source as sour");
                sm.qualify("ac_id", this.keys.get(KEY_AC_ID));
                sm.qualify("ut_id", this.keys.get(KEY_UT_ID));
                sm.qualify("uo_id", this.keys.get(KEY_UO_ID));
                sm.order("sour.t_order");
            }
            
            if (this.status){
                // The iterator carries a single statement, the select built above.
                BasicSQLIterater iterater = new BasicSQLIterater(new String[]{sm.getSQL()});
                // When the preparation of query has been done.
                if (sm.getStatus()){
                    // Runs only if the SQL maker reported success; otherwise status is set false
                    // without running anything.
                    controller.execSQL(iterater, this);
                }else{ 
                    // When the preparation was failed. ErrorMessage has been set.
                    this.status = false;
                }                    
            }
        }catch(Exception e){
            this.catchException(e);
        }
        return this.status;
    }
    
    /**
     * the secondary primary key(t_order) must be taken into consideration
     * in addition to the first primary key(ac_id).
     */
    public PrimaryKey getPrimaryKeyFromDB(int position){
        
        PrimaryKey keys = new PrimaryKey();
        
        Integer acId = null;
        Short msOrder = null;
        // Fetches the two key columns for the row at the given position.
        ResultSet rSet = this.getPrimaryFields("ac_id, t_order", position);
        
        if (this.status){
            try{                
                if (rSet.next()){
                    // The key is built under the same names SourceElm uses, with t_order as a
                    // Short as getTOrder expects.
                    acId = rSet.getInt("ac_id");
                    keys.put(KEY_AC_ID, acId);
                    msOrder = rSet.getShort("t_order");
                    keys.put("t_order", msOrder);
                }else{
                    // With no row, status becomes false and the returned keys are empty.
                    this.status = false;
                }            
            }catch(SQLException e){
                this.status = false;
                StringBuffer mesgb = new StringBuffer("SQL exception occuarred.\n");
                mesgb.append("(").append(e.getMessage()).append(")\n");
                mesgb.append("SQL: Executed by getPrimaryFields method.");
                // On an SQL error, status becomes false and the message includes the driver's
                // text.
                err.throwError(mesgb.toString());
            }
        }
        return keys;
    }

    /**
     * Tells whether the specified element is a SourceElm.
     */ 
    public final boolean isMyElement(AnonymElm elm){
        // instanceof is also false for null, so any null or non-SourceElm argument gives false.
        return (elm != null && elm instanceof SourceElm);
    }

    protected final AnonymElm makeElement(IConnector connector, PrimaryKey keys){
        // The element gets only its keys; its data columns are loaded later through its record.
        return new SourceElm(connector, keys);
    }

    public void writeExternal(ObjectOutput out) throws IOException{
        super.writeExternal(out);
    }

    public void readExternal(ObjectInput in) 
           throws IOException, ClassNotFoundException{
        super.readExternal(in);
    }
    
    public void processResultSet(ResultSet rSet, int start)
            throws SQLException{
        // SQL warnings attached to the result are passed to catchSQLWarning before the rows are
        // read.
        this.catchSQLWarning(rSet.getWarnings());
        
        // Reset
        this.reset();
        // Stays -1 until all rows are counted.
        this.rowCount = -1;
        
        ResultSetUtility rsu = new ResultSetUtility(rSet);
        int count = 0;
        Long acId;
        Short tOrder;
        PrimaryKey keys;
        while(rsu.next()){
            acId = rsu.getIDField("ac_id");
            tOrder = rsu.getShortField("t_order");
            keys = new PrimaryKey();
            keys.put(SourceElm.KEY_AC_ID, acId);
            keys.put(SourceElm.KEY_T_ORDER, tOrder);
            // Positions count from 0 in result order, which is t_order order. For example, three
            // rows give positions 0, 1 and 2, and rowCount 3.
            elms.add(new AnonymElmContainer(
                             new SourceElm(this.connector, keys), 
                             new Integer(count++)));
        }     
        
        // Number of rows (Must be same to the value of elms.size()).
        this.rowCount = this.elms.size();
        // The result is closed once all rows are read; the set keeps only the keys.
        rsu.close();
    }
}
