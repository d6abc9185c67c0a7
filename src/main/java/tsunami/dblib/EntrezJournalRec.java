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
 * EntrezJournalRec is to access an entrez_journal record and insert, delete, update.
 *
 */
public class EntrezJournalRec extends AnonymRec implements Serializable {


  /**
   * version
   */
  static final long serialVersionUID = -3519133875827585044L;

  /**
   * .ins File Name
   */
  private static final String INS_TEMPLATE = "entrezjr.ins";

  /**
   * .upd File Name
   */
  private static final String UPD_TEMPLATE = "entrezjr.upd";

  /**
   * .del File Name
   */
  private static final String DEL_TEMPLATE = "entrezjr.del";

  /**
   * .qry File Name
   */
  private static final String QRY_TEMPLATE = "entrezjr.qry";

  /**
   * ID
   */
  private Number jrId = null;

  /**
   * The constructor creates the data object.
   */
  public EntrezJournalRec(IConnector connector) {
    super(connector);
  }

  /**
   * Number of fields including id
   */
  public int numberOfField() {
    // Seven counts jr_id plus the six string columns written by enrollToDB and updateDB.
    return 7;
  }

  /**
   * pulls the information from entrez_journal table.<br>
   *
   * @return the status (true = successful, false = Error message occurred)
   */
  public synchronized boolean invokeFromDB() {

    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sqlMaker = controller.getSQLMaker();
      jrId = (Number) getValue("jr_id");

      // status is inherited and may already be false from an earlier step; the query runs only
      // when it is still true and the id passes isValidJrId.
      if (status && DBUtilities.isValidJrId(jrId)) {

        // Read query template
        if (setSQLTemplate(qry, QRY_TEMPLATE, sqlMaker) == true) {
          sqlMaker.qualify("jr_id", jrId);
          String sql = sqlMaker.getSQL();
          status = sqlMaker.getStatus();

          searchBySQL(sql);
          // processResultSet calls reset() before reading the row, so jr_id is set again
          // afterwards to keep the record pointing at the id it was read by.
          setValue("jr_id", jrId);
        }
      } else {
        status = false;    // ID is not issued.
      }
    } catch (Exception e) {
      catchException(e);
    }

    return status;
  }

  /**
   * reads the data from file system.<br>
   *
   * @return the status
   */
  public boolean invokeFromFile() {
    /**
     * Not Used
     */
    return status;
  }

  /**
   * enrolls the information into entrez_journal table.<br>
   *
   * @return the status (true = successful, false = Error message occurred)
   */
  public boolean enrollToDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sqlMaker = controller.getSQLMaker();

      // Get assigned id.
      jrId = issueNewID("jr_id");

      // check size of data
      PrimaryKey keys = new PrimaryKey();
      keys.put("jr_id", jrId);
      // adjust() runs before the id check and may already have trimmed field values, even when the
      // insert below is then skipped.
      DBErrorMessage adjustResult[] = adjust(keys);

      // valid ID ?
      if (status && jrId != null && jrId.longValue() > 0) {
        if (setSQLTemplate(ins, INS_TEMPLATE, sqlMaker) == true) {
          sqlMaker.equip("jr_id", jrId);
          sqlMaker.equip("jr_title", fields.get("jr_title"));
          sqlMaker.equip("jr_medabbrev", fields.get("jr_medabbrev"));
          sqlMaker.equip("jr_issn", fields.get("jr_issn"));
          sqlMaker.equip("jr_essn", fields.get("jr_essn"));
          sqlMaker.equip("jr_isoabbrev", fields.get("jr_isoabbrev"));
          sqlMaker.equip("jr_nlmid", fields.get("jr_nlmid"));
          status = sqlMaker.getStatus();
        }

        // insert
        updateBySQL(sqlMaker.getSQL());
        // The resize warnings are sent only after the insert was attempted, so they go out whether
        // or not it succeeded.
        sendDBErrorMessages(adjustResult);
        if (status) {
          // jr_id is stored only on success, so a failed insert leaves the record without an id.
          setValue("jr_id", jrId);
        }
      } else {
        status = false; // ID is not issued.
      }
    } catch (Exception e) {
      catchException(e);

    }

    return status;
  }

  /**
   * write the data into file system(not supported)<br>
   *
   * @return the status
   */
  public boolean enrollToFile() {

    /**
     * Not Used
     */
    return status;
  }

  /**
   * update the data of entrez_journal<br>
   *
   * @return the status (true = successful, false = Error message occurred)
   */
  public boolean updateDB() {

    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sqlMaker = controller.getSQLMaker();
      jrId = (Number) fields.get("jr_id");

      // check size of data
      PrimaryKey keys = new PrimaryKey();
      keys.put("jr_id", jrId);
      DBErrorMessage adjustResult[] = adjust(keys);

      // valid ID ?
      if (status && jrId != null && jrId.longValue() != 0) {
        if (setSQLTemplate(upd, UPD_TEMPLATE, sqlMaker) == true) {
          sqlMaker.qualify("jr_id", jrId);
          sqlMaker.equip("jr_title", fields.get("jr_title"));
          sqlMaker.equip("jr_medabbrev", fields.get("jr_medabbrev"));
          sqlMaker.equip("jr_issn", fields.get("jr_issn"));
          sqlMaker.equip("jr_essn", fields.get("jr_essn"));
          sqlMaker.equip("jr_isoabbrev", fields.get("jr_isoabbrev"));
          sqlMaker.equip("jr_nlmid", fields.get("jr_nlmid"));
          status = sqlMaker.getStatus();
        }
        updateBySQL(sqlMaker.getSQL());
        // As in enrollToDB, the warnings from adjust() are sent after the statement runs, whatever
        // its outcome.
        sendDBErrorMessages(adjustResult);
      } else {
        status = false; // ID is not issued.
      }

    } catch (Exception e) {
      catchException(e);
    }

    return status;
  }

  /**
   * deletes the record of entrez_journal
   *
   * @return the status (true = successful, false = Error message occurred)
   */
  public boolean deleteFromDB() {
    try {
      IJdbcController controller = SybDBRMIManager.getController(connector.getName());
      ISQLMaker sqlMaker = controller.getSQLMaker();
      jrId = (Number) fields.get("jr_id");

      // valid ID ?
      if (status && jrId != null && jrId.longValue() != 0) {
        if (setSQLTemplate(del, DEL_TEMPLATE, sqlMaker) == true) {
          sqlMaker.qualify("jr_id", jrId);
          status = sqlMaker.getStatus();
        }
        updateBySQL(sqlMaker.getSQL());

        if (status) {
          // Removing jr_id after a successful delete makes a later updateDB or deleteFromDB on
          // this object stop at the id check.
          fields.remove("jr_id");
        }
      } else {
        status = false; // ID is not issued.
      }

    } catch (Exception e) {
      catchException(e);

    }
    return status;
  }

  /**
   * deletes the data from file system(not supported)<br>
   *
   * @return the status
   */
  public boolean deleteFromFile() {

    /**
     * Not Used
     */
    return status;
  }

  /**
   * collects fields information.<br>
   * do not invoke().<br>
   * status becomes false if no row is found.
   *
   * @param rs the object of result set
   */
  public void processResultSet(ResultSet rs, int rows) throws SQLException {
    // reset() clears earlier values before the fetch, so jr_id is not restored here and callers
    // must set it again.
    reset();    // Resetting information

    ResultSetUtility rsu = new ResultSetUtility(rs);
    // Getting field information
    if (rsu.next()) {
      setValue("jr_title", rsu.getStringField("jr_title"));
      setValue("jr_medabbrev", rsu.getStringField("jr_medabbrev"));
      setValue("jr_issn", rsu.getStringField("jr_issn"));
      setValue("jr_essn", rsu.getStringField("jr_essn"));
      setValue("jr_isoabbrev", rsu.getStringField("jr_isoabbrev"));
      setValue("jr_nlmid", rsu.getStringField("jr_nlmid"));
    } else {
      // An empty result marks the record as failed; only the first row is ever read.
      status = false;
    }
  }


  /**
   * Adjusts overflowed column size automatically.
   *
   * @throws java.rmi.RemoteException
   * @throws java.sql.SQLException
   * @throws java.io.UnsupportedEncodingException
   */
  public DBErrorMessage[] adjust(PrimaryKey keys) throws RemoteException, SQLException, UnsupportedEncodingException {
    // Every resized column writes into slot 0, so the returned array holds at most the last
    // warning and slots 1 to 3 stay null.
    DBErrorMessage[] dberr = new DBErrorMessage[4];

    IJdbcController controller = SybDBRMIManager.getController(this.connector.getName());
    DBDataSizeAdjuster adjuster = new DBDataSizeAdjuster(controller.getColumnDefManager());

    String jr_title = (String) getValue("jr_title");
    String adjusted_jr_title =
      adjuster.adjustString(jr_title, "entrez_journal", "jr_title", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
    // This compares by reference, so a warning is made only when adjustString returns a different
    // object; a string of equal content in a new instance would still count as resized.
    if (jr_title != adjusted_jr_title
      ) {
      dberr[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("entrez_journal", "jr_title", jr_title, adjusted_jr_title, keys);
      setValue("jr_title", adjusted_jr_title);
    }

    String jr_medabbrev = (String) getValue("jr_medabbrev");
    String adjusted_jr_medabbrev =
      adjuster.adjustString(jr_medabbrev, "entrez_journal", "jr_medabbrev", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
    if (jr_medabbrev != adjusted_jr_medabbrev
      ) {
      dberr[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("entrez_journal", "jr_medabbrev", jr_medabbrev, adjusted_jr_medabbrev, keys);
      setValue("jr_medabbrev", adjusted_jr_medabbrev);
    }

    String jr_issn = (String) getValue("jr_issn");
    String adjusted_jr_issn =
      adjuster.adjustString(jr_issn, "entrez_journal", "jr_issn", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
    if (jr_issn != adjusted_jr_issn
      ) {
      dberr[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("entrez_journal", "jr_issn", jr_issn, adjusted_jr_issn, keys);
      setValue("jr_issn", adjusted_jr_issn);
    }

    String jr_essn = (String) getValue("jr_essn");
    String adjusted_jr_essn =
      adjuster.adjustString(jr_essn, "entrez_journal", "jr_essn", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
    if (jr_essn != adjusted_jr_essn
      ) {
      dberr[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("entrez_journal", "jr_essn", jr_essn, adjusted_jr_essn, keys);
      setValue("jr_essn", adjusted_jr_essn);
    }

    String jr_isoabbrev = (String) getValue("jr_isoabbrev");
    String adjusted_jr_isoabbrev =
      adjuster.adjustString(jr_isoabbrev, "entrez_journal", "jr_isoabbrev", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
    if (jr_isoabbrev != adjusted_jr_isoabbrev
      ) {
      dberr[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("entrez_journal", "jr_isoabbrev", jr_isoabbrev, adjusted_jr_isoabbrev, keys);
      setValue("jr_isoabbrev", adjusted_jr_isoabbrev);
    }

    String jr_nlmid = (String) getValue("jr_nlmid");
    String adjusted_jr_nlmid =
      adjuster.adjustString(jr_nlmid, "entrez_journal", "jr_nlmid", DBDataSizeAdjuster.ACTION_RESIZE_FOR_FULLSIZE);
    if (jr_nlmid != adjusted_jr_nlmid
      ) {
      dberr[0] = makeDBErrorMessage_STRING_RESIZED_WARNING("entrez_journal", "jr_nlmid", jr_nlmid, adjusted_jr_nlmid, keys);
      setValue("jr_nlmid", adjusted_jr_nlmid);
    }

    return dberr;
  }


}
