/*
 * Maps one row of the load_log table, keyed by a numeric ll_id, to a record whose seven other
 * column values sit in the inherited field map. Each database method gets an SQL maker from the
 * controller registered under the connector's name, loads a template, fills or qualifies it, and
 * runs it only while the inherited status and the maker's status are both true. Any exception goes
 * to catchException, and the method returns status. Insert, delete and lookup by ll_id are
 * supported, while the file operations and updateDB return false. Before an insert, adjust resizes
 * the string columns to fit the table and builds a warning for each changed value.
 */
package tsunami.dblib;

import ddbj.util.database.DBDataSizeAdjuster;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymRec;
import tsunami.dblib.message.BasicRemoteData;
import tsunami.dblib.message.DBErrorMessage;
import tsunami.dblib.message.IRemoteData;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

public class LoadLogRec extends AnonymRec
    implements Serializable
{
    /**
     * Column names used as keys in the record's field map, in the SQL and in the result sets.
     */
    public static final String KEY_DATA_FILE = "data_file";
    public static final String KEY_ENTRY_COUNT = "entry_count";
    public static final String KEY_ENTRY_ID = "entry_id";
    public static final String KEY_CP_EMAIL = "cp_email";
    public static final String KEY_CP_NAME = "cp_name";
    public static final String KEY_ERR_CODE = "err_code";
    public static final String KEY_REPORT_FILE = "report_file";
    
    /**
     * Template names loaded through setSQLTemplate together with the inherited del, ins and qry
     * arguments.
     */
    private static final String DEL_TEMPLATE = "load_log.del";
    private static final String INS_TEMPLATE = "load_log.ins";
    private static final String QRY_TEMPLATE = "load_log.qry";
    
    public LoadLogRec(IConnector connector){
        super(connector);
    }
    
    /**
     * Deletes the row that matches the stored ll_id. On success the id is cleared, so the record
     * no longer points at a removed row.
     */
    public final boolean deleteFromDB(){
        try{
            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
            ISQLMaker sqlMaker = controller.getSQLMaker();
            
            if(setSQLTemplate(del, DEL_TEMPLATE, sqlMaker)){
                // The id is read straight from the field map. A missing, zero or negative id sets
                // status to false, so no delete statement runs.
                Number id = (Number)fields.get("ll_id");
                
                if(id != null && id.longValue() > 0)
                    sqlMaker.qualify("ll_id", id);
                else{
                    status = false;
                }
            }
            
            // getSQL is called even when the template did not load, but the statement runs only if
            // both status flags are still true.
            String sql = sqlMaker.getSQL();
            if(status && sqlMaker.getStatus())
                updateBySQL(sql);
            else
                status = false;
            
            if(status)
                setValue("ll_id", null);
        }
        catch(Exception exception){
            catchException(exception);
        }
        
        return status;
    }
    
    public final boolean deleteFromFile(){
        return false;
    }
    
    /**
     * Eight fields: ll_id plus the seven KEY_ columns, the same eight values that enrollToDB
     * writes.
     */
    public final int numberOfField(){
        int result = 8;
        
        return result;
    }
    
    public boolean enrollToFile(){
        return false;
    }
    
    /**
     * Inserts the record as a new row. The new ll_id is issued first so that adjust can tag its
     * warnings with the key the row will get. adjust also shortens the string fields in place, so
     * the inserted values are the adjusted ones.
     */
    public boolean enrollToDB(){
        try{
            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
            ISQLMaker sqlMaker = controller.getSQLMaker();
            Number newID = issueNewID("ll_id");
            PrimaryKey primaryKey = new PrimaryKey();
            
            primaryKey.put("ll_id", newID);
            DBErrorMessage[] messages = adjust(primaryKey);
            
            // Eight values go into the insert: the new id and the seven current field values after
            // adjustment.
            if(setSQLTemplate(ins, INS_TEMPLATE, sqlMaker)){
                sqlMaker.equip("ll_id", newID);
                sqlMaker.equip(KEY_DATA_FILE
                             , getValue(KEY_DATA_FILE));
                sqlMaker.equip(KEY_ENTRY_COUNT
                             , getValue(KEY_ENTRY_COUNT));
                sqlMaker.equip(KEY_ENTRY_ID
                             , getValue(KEY_ENTRY_ID));
                sqlMaker.equip(KEY_CP_EMAIL
                             , getValue(KEY_CP_EMAIL));
                sqlMaker.equip(KEY_CP_NAME
                             , getValue(KEY_CP_NAME));
                sqlMaker.equip(KEY_ERR_CODE
                             , getValue(KEY_ERR_CODE));
                sqlMaker.equip(KEY_REPORT_FILE
                             , getValue(KEY_REPORT_FILE));
            }
            
            String sql = sqlMaker.getSQL();
            if(status && sqlMaker.getStatus())
            {
                // The new id is stored on the record and the resize warnings are sent only after
                // updateBySQL returns. If it throws, neither happens and ll_id keeps its old
                // value.
                updateBySQL(sql);
                setValue("ll_id", newID);
                sendDBErrorMessages(messages);
            }
            else{
                status = false;
            }
        }
        catch(Exception exception){
            catchException(exception);
        }
        
        return status;
    }
    
    /**
     * Loads the row whose ll_id is already set on the record. A missing or non-positive id fails
     * without querying.
     */
    public final boolean invokeFromDB(){
        try{
            IJdbcController controller = SybDBRMIManager.getController(connector.getName());
            ISQLMaker sqlMaker = controller.getSQLMaker();
            Number id = (Number)getValue("ll_id");
            
            if(setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker)){
                if(id != null && id.longValue() > 0)
                    sqlMaker.qualify("ll_id", id);
                else{
                    status = false;
                }
            }
            
            String sql = sqlMaker.getSQL();
            if(status && sqlMaker.getStatus()){
                searchBySQL(sql);
                // processResultSet starts with reset() and reads no ll_id column, so the id is put
                // back here after the search.
                setValue("ll_id", id);
            }
            else
                status = false;
        }
        catch(Exception exception){
            catchException(exception);
        }
        
        return status;
    }
    
    public final boolean updateDB(){
        return false;
    }
    
    public final boolean invokeFromFile(){
        return false;
    }
    
    /**
     * Fills the fields from the first row only: later rows are ignored, and an empty result sets
     * status to false. entry_count is read as an integer, err_code as a short and the rest as
     * strings.
     */
    public void processResultSet(ResultSet resultSet, int resultNumber) throws SQLException {
        reset();
        
        ResultSetUtility rsu = new ResultSetUtility(resultSet);
        
        if(rsu.next()){
            setValue(KEY_DATA_FILE, rsu.getStringField(KEY_DATA_FILE));
            setValue(KEY_ENTRY_COUNT, rsu.getIntegerField(KEY_ENTRY_COUNT));
            setValue(KEY_ENTRY_ID, rsu.getStringField(KEY_ENTRY_ID));
            setValue(KEY_CP_EMAIL, rsu.getStringField(KEY_CP_EMAIL));
            setValue(KEY_CP_NAME, rsu.getStringField(KEY_CP_NAME));
            setValue(KEY_ERR_CODE, rsu.getShortField(KEY_ERR_CODE));
            setValue(KEY_REPORT_FILE, rsu.getStringField(KEY_REPORT_FILE));
        }
        else{
            status = false;
        }
    }
    
    /**
     * Resizes data_file, cp_email, cp_name, report_file and entry_id against the load_log column
     * definitions, using the full-size resize action. The returned array always has five slots in
     * that order, 0 to 4. A slot stays null when its value was not changed.
     */
    public DBErrorMessage[] adjust(PrimaryKey primaryKey)
        throws UnsupportedEncodingException, SQLException, RemoteException
    {
        DBErrorMessage[] returnValue = new DBErrorMessage[5];
        IJdbcController controller = SybDBRMIManager.getController(connector.getName());
        DBDataSizeAdjuster dataSizeAdjuster
            = new DBDataSizeAdjuster(controller.getColumnDefManager());
        String preDataFile = (String)getValue(KEY_DATA_FILE);
        String newDataFile = dataSizeAdjuster.adjustString(preDataFile, "load_log"
                                                         , KEY_DATA_FILE
                                                         , DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
        
        // The comparison is by reference: the value counts as adjusted only when the adjuster
        // returns a different String object than it was given.
        if(preDataFile != newDataFile)
            setAdjustedData(primaryKey, KEY_DATA_FILE, preDataFile, newDataFile
                          , returnValue, 0);
        
        String preCpEmail = (String)getValue(KEY_CP_EMAIL);
        String newCpEmail = dataSizeAdjuster.adjustString(preCpEmail, "load_log"
                                                        , KEY_CP_EMAIL, DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
        
        if(preCpEmail != newCpEmail)
            setAdjustedData(primaryKey, KEY_CP_EMAIL, preCpEmail, newCpEmail
                          , returnValue, 1);
        
        String preCpName = (String)getValue(KEY_CP_NAME);
        String newCpName = dataSizeAdjuster.adjustString(preCpName, "load_log"
                                                       , KEY_CP_NAME, DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
        
        if(preCpName != newCpName)
            setAdjustedData(primaryKey, KEY_CP_NAME, preCpName, newCpName
                          , returnValue, 2);
        
        String preReportFile = (String)getValue(KEY_REPORT_FILE);
        String newReportFile = dataSizeAdjuster.adjustString(preReportFile, "load_log"
                                                           , KEY_REPORT_FILE, DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);

        if(preReportFile != newReportFile)
            setAdjustedData(primaryKey, KEY_REPORT_FILE, preReportFile, newReportFile
                          , returnValue, 3);
        
        String preEntryID = (String)getValue(KEY_ENTRY_ID);
        String newEntryID = dataSizeAdjuster.adjustString(preEntryID, "load_log"
                                                        , "entry_id", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
        
        if(preEntryID != newEntryID)
            setAdjustedData(primaryKey, KEY_ENTRY_ID, preEntryID, newEntryID
                          , returnValue, 4);
        return returnValue;
    }
    
    /**
     * Stores the new value in the record and puts a warning-level resized message into
     * data[where]. The message holds the old and new strings with their lengths; for example, a
     * 300-character value cut to 255 carries 300 and 255.
     */
    private void setAdjustedData(PrimaryKey primaryKey, String columnName
                               , String preEntry, String newEntry, DBErrorMessage[] data, int where)
        throws RemoteException
    {
        setValue(columnName, newEntry);
        IRemoteData preData = new BasicRemoteData();
        preData.setData(preEntry, new Integer(preEntry.length())
                      , String.class);
        IRemoteData newData = new BasicRemoteData();
        newData.setData(newEntry, new Integer(newEntry.length())
                      , String.class);
        data[where] = new DBErrorMessage("load_log", primaryKey, columnName
                                       , ILevelInfo.LV_WARNING
                                       , DBErrorMessage.ACTION_CODE_RESIZED, null
                                       , preData, newData);
    }
    
    private static final long serialVersionUID = 6725281328541504441L;
}
