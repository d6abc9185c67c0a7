/*
 * Loads one entry's edit-view data, keyed by the ac_id value already set on the record.
 * invokeFromDB fills two SQL templates, one for the main data and one for check-in data, and hands
 * both to the controller, which reports rows back through processResultSet with an order value of
 * 0 or 1. The first result fills accession, entry status, last df_id and df status, and the second
 * fills the check-in worker. Success or failure is carried in the shared status flag, and every
 * write and file operation does nothing and returns false.
 */
package tsunami.dblib.srch4edit;

import ddbj.util.database.BasicSQLIterater;

import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.DBUtilities;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public final class SearchForEditViewRec extends AnonymRec
{
    

    private static final long serialVersionUID  = -2948015746108996519L;
    private static final String QRY_TEMPLATE   
        = "searchForEditView.qry";
    private static final String QRY_CHECKIN_TEMPLATE   
        = "check_in.qry";

    /**
     * Order values that processResultSet branches on; they match the positions of the two
     * statements in the array built in invokeFromDB.
     */
    private static final int SQL_ORDER_MAINDATA = 0;
    private static final int SQL_ORDER_CHECKINDATA = 1;
    
    /**
     * Value keys that double as the column names read from the result sets in processResultSet.
     */
    public static final String KEY_ACCESSION    = "accession";
    public static final String KEY_ENTRYSTATUS  = "entrystatus";
    public static final String KEY_LAST_DF_ID   = "df_id";
    public static final String KEY_LAST_DFSTATUS = "dfstatus";
    public static final String KEY_CHECKIN_OWNER = "worker";
    

    public SearchForEditViewRec(IConnector connector)
    {
        super(connector);
    }

    /**
     * Counts the four values filled from the main query; the check-in worker is not included.
     */
    public final int numberOfField()
    {
        
        return 4;
    }
    
    public final boolean invokeFromDB()
    {
        try
        {   
            IJdbcController controller = SybDBRMIManager.getController(this.connector.getName());
            ISQLMaker sql = controller.getSQLMaker();
            ISQLMaker checkInSql = controller.getSQLMaker();
            Object acIdO = this.getValue("ac_id");

            // The check-in template is loaded first, and because of && the main template is loaded
            // only when that succeeds; parameters are bound only when both have loaded.
            if(setSQLTemplate(qry, SearchForEditViewRec.QRY_CHECKIN_TEMPLATE, checkInSql)
                    && setSQLTemplate(qry, SearchForEditViewRec.QRY_TEMPLATE, sql)){
                // An invalid ac_id leaves both queries unbound and sets status false, so the block
                // below runs nothing.
                if(DBUtilities.isValidAcId(acIdO)){
                    sql.equip("ac_id", acIdO);
                    // The check-in query is qualified by the id value plus the column name ac_id,
                    // while the main query receives ac_id through equip.
                    checkInSql.qualify("id", acIdO);
                    checkInSql.qualify("id_name","ac_id");
                }else{
                    status = false;
                }
            }

            if(this.status){
                String[] sqls = {sql.getSQL(), checkInSql.getSQL()};
                BasicSQLIterater iter = new BasicSQLIterater(sqls);
                // Both makers must report success after producing their SQL; otherwise nothing is
                // executed and status becomes false.
                if(sql.getStatus() && checkInSql.getStatus()){
                    controller.execSQL(iter, this);
                    // The callbacks may already have set status false, for example when no main
                    // row exists; the connector's status is folded in as well.
                    this.status = this.status && this.connector.getStatus();
                    // processResultSet calls reset() before storing the main fields, so the ac_id
                    // read at the start is stored again here.
                    this.setValue("ac_id", acIdO);
                }else{
                    this.status = false;
                }
            }
        }catch(Exception e){
            catchException(e);
        } 
        // The method returns false on every path; callers learn the outcome from status.
        return false;
    }
    
    /**
     * This and the six methods below perform no work and return false.
     */
    public final boolean invokeFromFile()
    {   
        return false;
    }
    
    public final boolean enrollToDB()
    {
        return false;
    }
    
    public final boolean enrollToFile()
    {   
        return false;
    }
   
    public final boolean updateDB()
    {   
        return false;
    }
   
    public final boolean updateFile()
    {   
        return false;
    }
    
    public final boolean deleteFromDB()
    {   
        return false;
    }
    
    public final boolean deleteFromFile()
    {   
        return false;
    }
    
    
    public void processResultSet(ResultSet res,int order) throws SQLException 
    {
        ResultSetUtility rs = new ResultSetUtility(res);

        // For the main-data result the record is reset before filling, and a missing row marks
        // status false.
        if(order == SearchForEditViewRec.SQL_ORDER_MAINDATA){
            this.reset();
            if (rs.next()){
                
                this.setValue(SearchForEditViewRec.KEY_ACCESSION,rs.getStringField(SearchForEditViewRec.KEY_ACCESSION));
                this.setValue(SearchForEditViewRec.KEY_ENTRYSTATUS,rs.getShortField(SearchForEditViewRec.KEY_ENTRYSTATUS));
                this.setValue(SearchForEditViewRec.KEY_LAST_DF_ID,rs.getIDField(SearchForEditViewRec.KEY_LAST_DF_ID));
                this.setValue(SearchForEditViewRec.KEY_LAST_DFSTATUS,rs.getShortField(SearchForEditViewRec.KEY_LAST_DFSTATUS));
        
            }else{
                this.status = false;
            }            
        }
        else if(order == SearchForEditViewRec.SQL_ORDER_CHECKINDATA){
            // For the check-in result a missing row is not a failure; the worker is set to the
            // placeholder "-----" instead.
            if(rs.next()){
                this.setValue(SearchForEditViewRec.KEY_CHECKIN_OWNER
                        , rs.getStringField(SearchForEditViewRec.KEY_CHECKIN_OWNER)
                        ); 
            }else{
                this.setValue(SearchForEditViewRec.KEY_CHECKIN_OWNER
                        , "-----"
                        );                 
            }
            
        }else{
            // Any order other than 0 or 1 is treated as a failure.
            this.status = false;
        }
        
    }
}
