/*
 * Holds one stored text row, its five key fields and the text, and moves it to and from the
 * database by filling SQL templates. Each database method gets an ISQLMaker from the controller
 * named by the connector, loads its template, and checks that every key field is set, positive or
 * non-empty. It then passes keys with qualify and values with equip and runs the resulting SQL; a
 * failed check or SQL maker step leaves status false. The file-based methods only return status,
 * and externalized fields follow a fixed order.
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

public class TextRec
  extends NonFieldAnonymRec implements Externalizable {
  private static final long serialVersionUID = 1212180835432848909L;
  public static final String KEY_TEXT = "txtvalue";
  private static final String DEL_TEMPLATE = "text.del";
  private static final String INS_TEMPLATE = "text.ins";
  private static final String QRY_TEMPLATE = "text.qry";
  private static final String UPD_TEMPLATE = "text.upd";
    
  /**
   * Declared as Number because deserialized values may be Long or Integer; TextElm reads and
   * writes these fields directly.
   */
  protected Number ttId = null, id = null;
  protected String ddbjTable = null, ddbjField = null, domain = null, text = null;
    
  public TextRec() {}
  public TextRec(IConnector aName) { super(aName); }

  public final boolean invokeFromDB() {
    ISQLMaker aSQLMaker;
    try {
      aSQLMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
      if (setSQLTemplate(qry, QRY_TEMPLATE, aSQLMaker)) {
        // A query needs all five key fields: a null or non-positive number, or a null or empty
        // string, fails it.
        if ((ttId == null) || (ttId.longValue() <= 0) ||
            (ddbjTable == null) || (ddbjTable.length() <= 0) ||
            (ddbjField == null) || (ddbjField.length() <= 0) ||
            (domain == null) || (domain.length() <= 0) ||
            (id == null) || (id.longValue() <= 0)
            ) status = false;
        else {
          aSQLMaker.qualify(TextElm.KEY_TT_ID, ttId);
          aSQLMaker.qualify(TextElm.KEY_DDBJ_TABLE, ddbjTable);
          aSQLMaker.qualify(TextElm.KEY_DDBJ_FIELD, ddbjField);
          aSQLMaker.qualify(TextElm.KEY_DOMAIN, domain);
          aSQLMaker.qualify(TextElm.KEY_ID, id);
        }
      }
      String aSQL = aSQLMaker.getSQL();
      // Carries any error from building the SQL into status before the query runs.
      status = status && aSQLMaker.getStatus();
      searchBySQL(aSQL);
    } catch (Exception e) { catchException(e); }
    return status;
  }
  public boolean invokeFromFile() { return status; }

  public boolean enrollToDB() {
    ISQLMaker aSQLMaker;
    try {
      aSQLMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
      if (setSQLTemplate(ins, INS_TEMPLATE, aSQLMaker)) {
        // A fresh tt_id is issued for each insert, and TextElm.enroll reads it back from the
        // returned record, so ttId must stay set when the insert succeeds.
        ttId = issueNewID(TextElm.KEY_TT_ID);
        if (status && (ttId != null) && (ttId.longValue() > 0)) {
          aSQLMaker.equip(TextElm.KEY_TT_ID, ttId);
          status = aSQLMaker.getStatus();
        } else status = false;
        // Each step runs only if the previous one succeeded: tt_id first, then the other keys,
        // then the text.
        if (status) {
          if ((ddbjTable == null) || (ddbjTable.length() <= 0) ||
              (ddbjField == null) || (ddbjField.length() <= 0) ||
              (domain == null) || (domain.length() <= 0) ||
              (id == null) || (id.longValue() <= 0)
              ) status = false;
          else {
            aSQLMaker.equip(TextElm.KEY_DDBJ_TABLE, ddbjTable);
            aSQLMaker.equip(TextElm.KEY_DDBJ_FIELD, ddbjField);
            aSQLMaker.equip(TextElm.KEY_DOMAIN, domain);
            aSQLMaker.equip(TextElm.KEY_ID, id);
            status = aSQLMaker.getStatus();
          }
          if (status) {
            aSQLMaker.equip(KEY_TEXT, text);
            status = aSQLMaker.getStatus();
          }
        }
      }
      String aSQL = aSQLMaker.getSQL();
      updateBySQL(aSQL);
    } catch (Exception e) { catchException(e); }
    return status;
  }
  public boolean enrollToFile() { return status; }

  /**
   * The key fields pick the row through qualify; only the text is written, through equip.
   */
  public boolean updateDB() {
    ISQLMaker aSQLMaker;
    try {
      aSQLMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
      if (setSQLTemplate(upd, UPD_TEMPLATE, aSQLMaker)) {
        if ((ttId == null) || (ttId.longValue() <= 0) ||
            (ddbjTable == null) || (ddbjTable.length() <= 0) ||
            (ddbjField == null) || (ddbjField.length() <= 0) ||
            (domain == null) || (domain.length() <= 0) ||
            (id == null) || (id.longValue() <= 0)
            ) status = false;
        else {
          aSQLMaker.qualify(TextElm.KEY_TT_ID, ttId);
          aSQLMaker.qualify(TextElm.KEY_DDBJ_TABLE, ddbjTable);
          aSQLMaker.qualify(TextElm.KEY_DDBJ_FIELD, ddbjField);
          aSQLMaker.qualify(TextElm.KEY_DOMAIN, domain);
          aSQLMaker.qualify(TextElm.KEY_ID, id);
          status = aSQLMaker.getStatus();
        }
        if (status) {
          aSQLMaker.equip(KEY_TEXT, text);
          status = aSQLMaker.getStatus();
        }
      }
      String aSQL = aSQLMaker.getSQL();
      updateBySQL(aSQL);
    } catch (Exception e) { catchException(e); }
    return status;
  }
  public boolean deleteFromDB() {
    ISQLMaker aSQLMaker;
    try {
      aSQLMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
      if (setSQLTemplate(del, DEL_TEMPLATE, aSQLMaker)) {
        if ((ttId == null) || (ttId.longValue() <= 0) ||
            (ddbjTable == null) || (ddbjTable.length() <= 0) ||
            (ddbjField == null) || (ddbjField.length() <= 0) ||
            (domain == null) || (domain.length() <= 0) ||
            (id == null) || (id.longValue() <= 0)
            ) status = false;
        else {
          aSQLMaker.qualify(TextElm.KEY_TT_ID, ttId);
          aSQLMaker.qualify(TextElm.KEY_DDBJ_TABLE, ddbjTable);
          aSQLMaker.qualify(TextElm.KEY_DDBJ_FIELD, ddbjField);
          aSQLMaker.qualify(TextElm.KEY_DOMAIN, domain);
          aSQLMaker.qualify(TextElm.KEY_ID, id);
          status = aSQLMaker.getStatus();
        }
      }
      String aSQL = aSQLMaker.getSQL();
      updateBySQL(aSQL);
      // Clears ttId after a successful delete so the record no longer points at the removed row.
      if (status) ttId = null;
    } catch (Exception e) { catchException(e); }
    return status;
  }
  public boolean deleteFromFile() { return status; }

  /**
   * Writes fields in the same order readExternal reads them; the text goes through writeLongString
   * and must be read back with readLongString.
   */
  public final void writeExternal(final ObjectOutput stream) throws IOException {
    super.writeExternal(stream);
    stream.writeObject(ttId);
    stream.writeObject(ddbjTable);
    stream.writeObject(ddbjField);
    stream.writeObject(domain);
    stream.writeObject(id);
    writeLongString(text, stream);
  }
  public final void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException {
    super.readExternal(stream);
    ttId = (Number)stream.readObject(); // Long or Integer
    ddbjTable = (String)stream.readObject();
    ddbjField =  (String)stream.readObject();
    domain = (String)stream.readObject();
    id = (Number)stream.readObject(); // Long or Integer
    text = readLongString(stream);
  }

  /**
   * Clears the text first, then takes txtvalue from the first row only; with no row, text stays
   * null and status becomes false.
   */
  public void processResultSet(ResultSet aResultSet, final int successiveNth) throws SQLException {
    reset();
    ResultSetUtility aRSU = new ResultSetUtility(aResultSet);
    if (aRSU.next()) {
      text = aRSU.getStringField(KEY_TEXT);
    } else {
      status = false;
    }
  }

  /**
   * Clears only the text; the key fields stay so the row can be queried again.
   */
  public void reset() { text = null; }
}
