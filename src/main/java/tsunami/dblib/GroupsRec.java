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

/**
 * A class for groups table
**/
public class GroupsRec
  extends AnonymRec
  implements Serializable {
//-----------------------------------------------------------------------------
  public static final String KEY_GP_NAME = "gp_name";
  public static final String KEY_OWNER = "worker";
  public static final String KEY_STATUS = "status";
  public static final String KEY_GP_NOTE = "gp_note";
  public static final String KEY_GP_DATE = "gp_date";
  private static final long serialVersionUID = -8580418255273333078L;
//-----------------------------------------------------------------------------
  private static final String DEL_TEMPLATE = "group.del";
  private static final String INS_TEMPLATE = "group.ins";
  private static final String QRY_TEMPLATE = "group.qry";
  private static final String UPD_TEMPLATE = "group.upd";
//-----------------------------------------------------------------------------
/**
 * The gp_id of the record handled by the last operation.
**/
  private Number gpId = null;
//=============================================================================
/**
 * Constructs the empty instance.
 * @param connector the IConnector.
**/
  public GroupsRec(IConnector connector) {
    super(connector);
  }
//-----------------------------------------------------------------------------
/**
 * Returns the number of fields what relates the record of this table.
 * @return the number of the fields.
**/
  public int numberOfField() {
    // gp_id, gp_name, worker, status, gp_date and gp_note.
    return 6;
  }
//-----------------------------------------------------------------------------
/**
 * Executes SQL to the database for searching.
 * The value of gp_id is used as the primary key.
 * @return true if there was no error
**/
  public boolean invokeFromDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sm = controller.getSQLMaker();
      gpId = null;
      // The query is qualified only by gp_id, which must be a positive number taken from the
      // fields.
      if(setSQLTemplate(qry, QRY_TEMPLATE, sm)) {
        gpId = (Number)fields.get("gp_id");
        
        if(gpId != null && gpId.longValue() > 0) sm.qualify("gp_id", gpId);
        else status = false;
      }
      String sql = sm.getSQL();
      if(gpId != null && gpId.longValue() > 0) status = sm.getStatus();
      // searchBySQL fills the fields through processResultSet, which first calls reset().
      searchBySQL(sql);
      
      // processResultSet never reads gp_id, so the key is put back after the fields are reloaded.
      setValue("gp_id", gpId);
    }
    catch(Exception ex) { catchException(ex); }
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * Does nothing.
 * @return the current status.
**/
  public boolean invokeFromFile() {
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * Executes the SQL that inserts a new record with a newly issued gp_id.
 * Fails if gp_id is already set in the fields.
 * @return true if the status is successful
**/
  public boolean enrollToDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sm = controller.getSQLMaker();
      DBErrorMessage[] err = null;
      
      gpId = null;
      // An insert is allowed only when gp_id is absent, because the key is always issued here
      // rather than taken from the caller.
      status = !fields.containsKey("gp_id");
      if(setSQLTemplate(ins, INS_TEMPLATE, sm)) {
        // A new id is issued even if status is already false.
        gpId = issueNewID("gp_id");
        PrimaryKey key = new PrimaryKey();
        key.put("gp_id", gpId);
        // The name is shortened before it is equipped, so the adjusted value is the one written.
        // Any change is reported only after a successful insert.
        err = adjust(key);
        // The id must be issued as a positive number, and gp_id must not have been preset.
        if(status && gpId != null && gpId.longValue() > 0) {
          sm.equip("gp_id", gpId);
          status = sm.getStatus();
        }
        else status = false;
        
        if(status) {
          // gp_date is not equipped, so it is read back after the insert.
          sm.equip("gp_name", fields.get("gp_name"));
          sm.equip("worker", fields.get("worker"));
          sm.equip("status", fields.get("status"));
          sm.equip("gp_note", fields.get("gp_note"));
          status = sm.getStatus();
        }
      }
      
      updateBySQL(sm.getSQL());
      
      if(status) {
        // The issued key is stored only on success, so a failed insert leaves gp_id absent and
        // enrollToDB can be called again.
        fields.put("gp_id", gpId);
        // This re-reads the row to pick up gp_date, which the insert does not supply. It also
        // replaces the fields with the stored row.
        invokeFromDB(); // to get the value of the date field successfully
        sendDBErrorMessages(err);
      }
    }
    catch(Exception ex) { catchException(ex); }
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * Does nothing.
 * @return the current status.
**/
  public boolean enrollToFile() {
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * Executes the SQL updating the record identified by gp_id.
 * @return true if the status is successful
**/
  public boolean updateDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sm = controller.getSQLMaker();
      DBErrorMessage[] err = null;
      
      // The stored key is kept in the fields. gpId only records the key used by this operation.
      gpId = null;
      if(setSQLTemplate(upd, UPD_TEMPLATE, sm)) {
        gpId = (Number)fields.get("gp_id");
        PrimaryKey key = new PrimaryKey();
        key.put("gp_id", gpId);
        // The name is adjusted before equipping. The messages are sent regardless of the update
        // result.
        err = adjust(key);
        // The update is qualified by gp_id alone, which must be a positive number.
        if(gpId != null && gpId.longValue() > 0) {
          sm.qualify("gp_id", gpId);
          status = sm.getStatus();
        }
        else status = false;
        
        if(status) {
          sm.equip("gp_name", fields.get("gp_name"));
          sm.equip("worker", fields.get("worker"));
          sm.equip("status", fields.get("status"));
          sm.equip("gp_note", fields.get("gp_note"));
          status = sm.getStatus();
        }
      }
      updateBySQL(sm.getSQL());
      sendDBErrorMessages(err);
    }
    catch(Exception ex) { catchException(ex); }
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * Executes the SQL deleting a record.
 * @return true if the status is successful
**/
  public boolean deleteFromDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sm = controller.getSQLMaker();
      
      gpId = null;
      if(setSQLTemplate(del, DEL_TEMPLATE, sm)) {
        gpId = (Number)fields.get("gp_id");
        if(gpId != null && gpId.longValue() > 0) {
          sm.qualify("gp_id", gpId);
          status = sm.getStatus();
        }
        else status = false;
      }
      updateBySQL(sm.getSQL());
      // Removing the key after a delete lets the same instance be enrolled again, since enrollToDB
      // requires gp_id to be absent.
      if(status) fields.remove("gp_id");
    }
    catch(Exception ex) { catchException(ex); }
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * Does nothing.
 * @return the current status.
**/
  public boolean deleteFromFile() {
    return status;
  }
//-----------------------------------------------------------------------------
/**
 * Reads the fields of this record from the first row of the ResultSet.
 * Sets the status to false if there is no row.
 * @param rs the instance of ResultSet.
 * @param nthrow unused.
**/
  public void processResultSet(ResultSet rs, int nthrow)
    throws SQLException {
    // The previous values are cleared first, so a query with no row leaves the fields empty and
    // status false.
    reset();
    ResultSetUtility prs = new ResultSetUtility(rs);
    // Only the first row is read. gp_id is not part of the row mapping.
    if(prs.next()){
      setValue("gp_name", prs.getStringField(KEY_GP_NAME));
      setValue("worker", prs.getStringField(KEY_OWNER));
      // status is a short column, so it is read as a Short.
      setValue("status", prs.getShortField(KEY_STATUS));
      setValue("gp_date", prs.getTimestampField(KEY_GP_DATE));
      setValue("gp_note", prs.getStringField(KEY_GP_NOTE));
    }
    else status = false;
  }
//-----------------------------------------------------------------------------
/**
 * Adjusts the length of each String field before inserting or updating.
 * @param key the coressponding key to this instance
 * @throws RemoteException when the error occurred about RMI.
**/
  public DBErrorMessage[] adjust(PrimaryKey key)
    throws RemoteException,
           SQLException,
           UnsupportedEncodingException {
    // This holds one slot for gp_name. It stays null when the name needs no adjustment.
    DBErrorMessage[] returns = new DBErrorMessage[1];
    IJdbcController jdbcController =
      SybDBRMIManager.getController(connector.getName());
    DBDataSizeAdjuster adjuster =
      new DBDataSizeAdjuster(jdbcController.getColumnDefManager());
    String gp_name = (String)getValue(KEY_GP_NAME);
    String newStr = adjuster.adjustString(gp_name, "groups", KEY_GP_NAME,
      DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
    // This compares by identity: only a string object other than the one passed in counts as a
    // change.
    if(gp_name != newStr) {
      setValue(KEY_GP_NAME, newStr);
      IRemoteData old = new BasicRemoteData();
      // The length recorded is the character count of the string, both before and after
      // adjustment.
      old.setData(gp_name, new Integer(gp_name.length()), String.class);
      IRemoteData neo = new BasicRemoteData();
      neo.setData(newStr, new Integer(newStr.length()), String.class);
      
      // The message is keyed by the record's primary key, so the caller can tell which row was
      // truncated.
      returns[0] = new DBErrorMessage("groups", key, KEY_GP_NAME,
        ILevelInfo.LV_WARNING, DBErrorMessage.ACTION_CODE_RESIZED,
        null, old, neo);
    }
    return returns;
  }
}
