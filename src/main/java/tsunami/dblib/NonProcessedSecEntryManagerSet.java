/*
 * Loads the secondary-entry manager rows whose processed_date is still NULL, selected either by
 * process form or by a list of primary accessions. Each constructor puts its selector into keys
 * and asks the connector to build the set. makeTemporaryTable() turns that selector into SQL and
 * passes the result rows to this set. For accessions it copies them into an allocated temporary
 * table, joins against it, and frees the table afterwards.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.util.List;

import tsunami.dblib.server.SybDBRMIManager;
import tsunami.util.ISQLMaker;

public final class NonProcessedSecEntryManagerSet extends SecEntryManagerSet {
  private static final long serialVersionUID = 1514865351012978500L;

  public NonProcessedSecEntryManagerSet() {}

  /**
   * Make instance by process form.
   * @param conn the dbinfoConnector
   * @param submStatus the process form (1 or 2)
   */
  public NonProcessedSecEntryManagerSet(final IConnector conn, final short submStatus) {
    super(conn);
    // Only process forms 1 and 2 are accepted; any other value, such as 3, sets status false
    // without querying.
    if(status && ((submStatus == 2) || (submStatus == 1))) {
      this.keys = new PrimaryKey();
      this.keys.put("process_form", new Short(submStatus));
      tableName = makeTableName("SecEntManager");
      rowCount=connector.makeSet(this);
      // A row count of -1 or a connector failure marks the set failed, but the element container
      // is still made.
      if( rowCount==-1 || !connector.getStatus() ) {
        status=false;
      }
      makeElementContainer();
    }
    else {
      status = false;
    }
  }

  /**
   * Make instance by primary accessions.
   * @param conn the dbinfoConnector
   * @param psAccession the array of primary accession
   */
  public NonProcessedSecEntryManagerSet(final IConnector conn, final String[] psAccession) {
    super(conn);
    // A null or empty accession array fails the set without querying.
    if(status && psAccession!=null && psAccession.length>0) {
      this.keys = new PrimaryKey();
      this.keys.put("multi_p_accession", psAccession);
      tableName = makeTableName("SecEntManager");
      rowCount=connector.makeSet(this);
      if( rowCount==-1 || !connector.getStatus() ) {
        status=false;
      }
      makeElementContainer();
    }
    else {
      status = false;
    }
  }

  /**
   * Builds and runs the selection for whichever key the constructor stored; with neither key
   * present, status turns false.
   */
  public final boolean makeTemporaryTable() {
    List tmpTables = null;
    IJdbcController controller = SybDBRMIManager.getController(connector.getName());
    try{
      ISQLMaker sqlMaker = controller.getSQLMaker();
      rowCount = -1;

      if(this.keys.containsKey("multi_p_accession")) {
        // Exactly one temporary table must come back; otherwise status turns false and an error is
        // raised.
        tmpTables = controller.allocTable(1202,1);
        if(tmpTables!=null && tmpTables.size()==1) {
          final String[] psAccession = (String[])this.keys.get("multi_p_accession");
          // One slot holds the lock statement plus one insert per accession, so 3 accessions give
          // 4 statements.
          final String[] sqls = new String[psAccession.length+1];
          final String tmpTable = (String)tmpTables.get(0);
          sqls[0] = "lock table "+tmpTable+" in exclusive mode";
          for (int i=0;i<psAccession.length;i++) {
            // quotes in the accession are doubled to keep it a single literal
            sqls[i+1] = "INSERT INTO "+tmpTable+" VALUES( '"+String.valueOf(psAccession[i]).replace("'", "''")+"' )";
          }
          BasicUpdateCountHandler updater = new BasicUpdateCountHandler();
          controller.execSQL(new BasicSQLIterater(sqls), updater);
          // Subtracting the lock statement's count leaves one count per insert: 4 counts for 3
          // accessions give 3, matching the array length.
          final int each = updater.getUpdateCounts().size()-1; // except for lock table sql
          if (each!=psAccession.length) {
            status = false;
            err.throwError("accessions insertion to temp.table is failed.target: "+psAccession.length+", inserted: "+each);
          }

          // Joins the manager table with the temporary table on p_accession, keeping only rows not
          // yet processed.
          sqlMaker.setTemplateSQL( "SELECT sec_e.se_id FROM %AUTH_ID_META.sec_entry_manager as sec_e, "
                                  + tmpTable + " as ACC"
                                  + " WHERE sec_e.processed_date is NULL"
                                  + "  AND sec_e.p_accession = ACC.accession");

        }
        else {
          status = false;
          err.throwError("I cannot get the temp.table for accessions.");
        }
      }
      else if(this.keys.containsKey("process_form")) {
        // Reuses the shared set query and narrows it to unprocessed rows by appending the WHERE
        // clause.
        String selectTemplate = qry.getTemplate("secEntryManager_set.qry");
        if(qry.getStatus()&&selectTemplate!= null){
          sqlMaker.setTemplateSQL(selectTemplate+"\n"+" WHERE processed_date is NULL");
          status = sqlMaker.getStatus();
        }
        else{
          status = false;
        }
      }
      else {
        status = false;
      }

      if (status) {
        // for SecEntryManager
        sqlMaker.qualify("process_form", this.keys.get("process_form"));
        // Rows arrive sorted by primary then secondary accession, and execSQL hands them to this
        // set as the result handler.
        sqlMaker.order("p_accession, s_accession");
        BasicSQLIterater iterater = new BasicSQLIterater(new String[] {sqlMaker.getSQL()});
        if (sqlMaker.getStatus()) {
          controller.execSQL(iterater, this);
        }
        else {
          status = false;
        }
      }
    }
    catch(Exception ex) {
      catchException(ex);
    }
    finally {
      // Releases the temporary table whether the query succeeded or threw.
      if(tmpTables!=null) {
        controller.freeTable(tmpTables);
        tmpTables=null;
      }
    }

    return status;
  }

}
