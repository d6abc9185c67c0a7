/*
 * Links the contact newSpid to each selected entry, appending it after the entry's last position
 * when t_order is 0 and placing it at position t_order otherwise. The contact's existence and each
 * entry's highest position are checked before auto-commit is turned off. The insert then runs
 * under a share-mode lock on the link table and is committed or rolled back as a whole.
 */
package dalbelio.util.subcon;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.SetupException;

public class InsertSubconEngine extends SubconEngineBase {

  protected void process(Connection con, long[] acIdList, List consoliAcIdList) throws Exception {
    // Zero means no contact id was set.
    if (this.newSpid == 0) {
      throw new SetupException("inserted sp_id must be specified.");
    }
    execInsert(con, acIdList, consoliAcIdList);
  }

  private void execInsert(Connection con, long[] acIdList, List consoliAcIdList) throws SQLException,
      InvalidAccessionException, Exception {
    boolean orgAutoCommitState = con.getAutoCommit();

    this.chkExistId(con, this.newSpid, this.TABLENAME, this.IDNAME);

    // Read outside the transaction and passed to both insert variants.
    short[] maxTorders = this.getMaxTorders(con, acIdList, consoliAcIdList, this.LINKTABLENAME);

    con.setAutoCommit(false);

    try {
      Statement lockPs = con.createStatement();
      lockPs.execute(replaceAuthIdMeta(this.LOCKTABLES));

      // t_order defaults to 0, so unless setTorder is called the new link is appended last.
      if (this.t_order == 0) {
        this.insertLast(con, acIdList, maxTorders, this.LINKTABLENAME, this.IDNAME, this.newSpid);
      }
      else {
        this.insertToTargetPos(con, acIdList, consoliAcIdList, maxTorders, this.LINKTABLENAME,
                               this.IDNAME, this.newSpid, this.t_order);
      }

      con.commit();
    }
    catch (Exception ex) {
      con.rollback();
      throw ex;
    }
    finally {
      con.setAutoCommit(orgAutoCommitState);
    }
    ThrowMessage(acIdList.length + " records were inserted.");

  }

}
