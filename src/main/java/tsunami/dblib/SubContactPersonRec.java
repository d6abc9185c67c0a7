/*
 * Record side of a contact-person row. It carries spId, name, email and note, and turns each
 * database operation into SQL built from a named template filled through the controller's
 * ISQLMaker. Delete, query and update select the row by a positive spId, while insert first draws
 * a fresh id with issueNewID. Query results come back through processResultSet, which copies the
 * first row's columns into the fields. The file operations only report status, and the fields are
 * written and read through Externalizable in a fixed order.
 */
package tsunami.dblib;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.NonFieldAnonymRec;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class SubContactPersonRec extends NonFieldAnonymRec implements Externalizable {
  
  private static final long serialVersionUID = 2483815743571071773L;
  
  protected static final String KEY_NAME = "name";
  protected static final String KEY_EMAIL = "email";
  protected static final String KEY_NOTE = "note";
  
  private static final String DEL_TEMPLATE = "subcontact_person.del";
  private static final String INS_TEMPLATE = "subcontact_person.ins";
  private static final String QRY_TEMPLATE = "subcontact_person.qry";
  private static final String UPD_TEMPLATE = "subcontact_person.upd";
  
  /**
   * Null until an id is issued, loaded or read back. Delete, query and update each require it to
   * be positive.
   */
  protected Number spId = null;
  protected String name = null;
  protected String email = null;
  protected String note = null;
  
  /**
   * Built without a connector, so status starts false.
   */
  public SubContactPersonRec() {
    super();
    status = false;
    return;
  }
  
  public SubContactPersonRec(IConnector connector) {
    super(connector);
    return;
  }
  
  /*------ Delete the record from DB ------*/
  public final boolean deleteFromDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      // Delete needs a positive id. On success spId is cleared, so the record no longer refers to
      // the removed row.
      if (status && spId != null && spId.longValue() > 0) {
        if (setSQLTemplate(del, DEL_TEMPLATE, maker)) {
          maker.qualify(SubContactPersonElm.KEY_SP_ID, spId);
          status = maker.getStatus();
        }
        updateBySQL(maker.getSQL());
        if (status) {spId = null;}
      } else {
        status = false;
      }
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  /*------ Delete the record from file (stub used) ------*/
  public boolean deleteFromFile() {return status;}
  
  /*------ Enroll the record into file (stub used) ------*/
  public boolean enrollToFile() {return status;}
  
  /*------ Enroll the record into DB ------*/
  public final boolean enrollToDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      // A fresh id is drawn before the template is set. If the template cannot be set, the id is
      // dropped again.
      spId = issueNewID(SubContactPersonElm.KEY_SP_ID);
      if (setSQLTemplate(ins, INS_TEMPLATE, maker)) {
        if (status && spId != null && spId.longValue() > 0) {
          maker.equip(SubContactPersonElm.KEY_SP_ID, spId);
          maker.equip(KEY_NAME, name);
          maker.equip(KEY_EMAIL, email);
          maker.equip(KEY_NOTE, note);
          status = maker.getStatus();
        } else {
          status = false;
        }
        updateBySQL(maker.getSQL());
      } else {
        spId = null;
        status = false;
      }
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  /*------ Invoke the record from DB ------*/
  public boolean invokeFromDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      if (setSQLTemplate(qry, QRY_TEMPLATE, maker)) {
        if (status && spId != null && spId.longValue() > 0) {
          maker.qualify(SubContactPersonElm.KEY_SP_ID, spId);
        } else {
          // Without a positive id the query is marked failed and is not run.
          status = false;
        }
      }
      String sql = maker.getSQL();
      // The maker's status is combined only after getSQL, so any failure while building the query
      // also fails the result.
      status = status && maker.getStatus();
      searchBySQL(sql);
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  /*------ Update the record of DB ------*/
  public boolean updateDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker maker = controller.getSQLMaker();
      if (setSQLTemplate(upd, UPD_TEMPLATE, maker)) {
        // Writes all three text fields as they stand into the row whose sp_id matches.
        if (status && spId != null && spId.longValue() > 0) {
          maker.qualify(SubContactPersonElm.KEY_SP_ID, spId);
          maker.equip(KEY_NAME, name);
          maker.equip(KEY_EMAIL, email);
          maker.equip(KEY_NOTE, note);
          status = maker.getStatus();
        }
        updateBySQL(maker.getSQL());
      }
    } catch (Exception e) {
      catchException(e);
    }
    return status;
  }
  
  /*------ Invoke the record from file (stub used) ------*/
  public boolean invokeFromFile() {return status;}
  
  /*------ Externalizable interface ------*/
  public final void writeExternal(ObjectOutput output) throws IOException {
    try {
      // Write order must match readExternal exactly: superclass data, spId, name, email, then note
      // through writeLongString.
      super.writeExternal(output);
      output.writeObject(spId);
      output.writeObject(name);
      output.writeObject(email);
      writeLongString(note, output);
    } catch (IOException e) {
      throw e;
    }
    return;
  }
  
  public final void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    try {
      super.readExternal(input);
      spId = (Number)input.readObject();
      name = (String)input.readObject();
      email = (String)input.readObject();
      note = readLongString(input);
    } catch (IOException e) {
      throw e;
    } catch (ClassNotFoundException e) {
      throw e;
    }
    return;
  }
  
  /*------ ResultSet processor ------*/
  public void processResultSet(ResultSet result, int codeOfSqlType) throws SQLException {
    // reset clears the three text fields but keeps spId. When no row comes back, the id stays in
    // place and status becomes false.
    reset();
    ResultSetUtility resultSet = new ResultSetUtility(result);
    if (resultSet.next()) {
      name = resultSet.getStringField(KEY_NAME);
      email = resultSet.getStringField(KEY_EMAIL);
      note = resultSet.getStringField(KEY_NOTE, false);
    } else {
      status = false;
    }
    return;
  }
  
  /*------ Reset the Record ------*/
  public void reset() {
    name = null;
    email = null;
    note = null;
    return;
  }
  
}
