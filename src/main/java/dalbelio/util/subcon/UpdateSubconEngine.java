/*
 * Replaces the contact linked to selected entries with newSpid, picking the link to change by
 * position (t_order) or by current contact id (targetSpid). The new contact's existence and the
 * presence of the target link are checked first. The update then runs in one transaction under a
 * share-mode lock on the link table. No t_order renumbering step runs here, since one link is
 * swapped rather than removed.
 */
package dalbelio.util.subcon;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.SetupException;

public class UpdateSubconEngine extends SubconEngineBase {
  protected void process(Connection con, long[] _acIdList, List _consoliAcIdList) throws Exception {
    // newSpid is tested before the mode, so a missing new id is reported even when the mode is
    // also invalid.
    if (this.newSpid == 0) {
      throw new SetupException("new sp_id must be specified.");
    }

    if (this.mode == this.MODE_TORDER) {
      if (this.t_order == 0) {
        throw new SetupException("t_order must be specified.");
      }
      updateByTorder(con, _acIdList, _consoliAcIdList);
    }
    else if (this.mode == this.MODE_SPID) {
      if (this.targetSpid == 0) {
        throw new SetupException("sp_id must be specified.");
      }
      updateBySpid(con, _acIdList, _consoliAcIdList);
    }
    else {
      throw new SetupException("Mode must be specified.");
    }
  }

  private void updateBySpid(Connection con, long[] acIdList, List consoliAcIdList) throws
      Exception {
    // Both checks run before auto-commit is turned off, so a failed check leaves the connection's
    // settings untouched.
    this.chkExistId(con, this.newSpid, this.TABLENAME, this.IDNAME);

    this.checkHasId(con, acIdList, consoliAcIdList, this.targetSpid, this.LINKTABLENAME,
                    this.IDNAME);

    boolean orgAutoCommitState = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      Statement lockPs = con.createStatement();
      lockPs.execute(replaceAuthIdMeta(this.LOCKTABLES));

      // A failure rolls back the partial update, and the exception goes back to exec for its error
      // code.
      this.updateLinkTableById(con, acIdList, consoliAcIdList, this.targetSpid, this.newSpid,
                               this.LINKTABLENAME, this.IDNAME);
      con.commit();
    }
    catch (Exception ex) {
      con.rollback();
      throw ex;
    }
    finally {
      con.setAutoCommit(orgAutoCommitState);
    }
    ThrowMessage(acIdList.length + " records were updated.");
  }

  private void updateByTorder(Connection con, long[] acIdList, List consoliAcIdList) throws
      Exception {
    this.chkExistId(con, this.newSpid, this.TABLENAME, this.IDNAME);

    this.checkHasTorder(con, acIdList, consoliAcIdList, this.t_order, this.LINKTABLENAME);

    boolean orgAutoCommitState = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      Statement lockPs = con.createStatement();
      lockPs.execute(replaceAuthIdMeta(this.LOCKTABLES));

      this.updateLinkTableByTorder(con, acIdList, consoliAcIdList, this.t_order,
                                          this.newSpid, this.LINKTABLENAME, this.IDNAME);
      con.commit();
    }
    catch (Exception ex) {
      con.rollback();
      throw ex;
    }
    finally {
      con.setAutoCommit(orgAutoCommitState);
    }
    // Reports the number of entries, not the number of rows changed.
    ThrowMessage(acIdList.length + " records were updated.");
  }

}
