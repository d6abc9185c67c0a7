/*
 * Removes contact links from a set of entries, choosing them either by position (t_order) or by
 * contact id, then closes the gap in each entry's t_order numbering. Validation and reading of the
 * current positions happen first, with the connection untouched. Then, in one transaction under a
 * share-mode lock on the link table, the delete and the renumbering are committed together or both
 * rolled back.
 */
package dalbelio.util.subcon;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import dalbelio.util.err.SetupException;

public class DeleteSubconEngine extends SubconEngineBase {
  /**
   * A zero t_order or sp_id counts as unset, so the matching setter must be called before exec;
   * any mode value other than the two constants is rejected.
   */
  protected void process(Connection con, long[] acIdList, List consoliAcIdList) throws Exception {
    if (this.mode == this.MODE_TORDER) {
      if (this.t_order == 0) {
        throw new SetupException("t_order must be specified.");
      }
      execDeleteByTorder(con, acIdList, consoliAcIdList);
    }
    else if (this.mode == this.MODE_SPID) {
      if (this.targetSpid == 0) {
        throw new SetupException("sp_id must be specified.");
      }
      execDeleteBySpid(con, acIdList, consoliAcIdList);
    }
    else {
      throw new SetupException("Mode must be specified.");
    }
  }

  private void execDeleteByTorder(Connection con, long[] acIdList, List consoliAcIdList) throws
      Exception {
    this.checkHasTorder(con, acIdList, consoliAcIdList, this.t_order, this.LINKTABLENAME);

    // Every entry loses the same position, so each slot holds t_order; deleting position 2 from
    // three entries gives {2, 2, 2}.
    short[] reducedTOrder = new short[acIdList.length];
    for (int i = 0; i < reducedTOrder.length; i++) {
      reducedTOrder[i] = this.t_order;
    }

    // Highest position per entry, read before the delete and passed to the renumbering step
    // together with the removed positions.
    short[] maxTorders = this.getMaxTorders(con, acIdList, consoliAcIdList, this.LINKTABLENAME);

    // The original auto-commit setting is restored in finally whether the transaction commits or
    // fails.
    boolean orgAutoCommitState = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      Statement lockPs = con.createStatement();
      lockPs.execute(replaceAuthIdMeta(this.LOCKTABLES));

      // Delete and renumber run in this order inside the same transaction; a failure in either
      // rolls back both, and the exception is rethrown to exec.
      this.deleteTargetRecordsByTorder(con, acIdList, consoliAcIdList, this.t_order,
                                       this.LINKTABLENAME);
      this.updateTorderByDelete(con, acIdList, consoliAcIdList, reducedTOrder, maxTorders, this.LINKTABLENAME);
      con.commit();
    }
    catch (Exception ex) {
      con.rollback();
      throw ex;
    }
    finally {
      con.setAutoCommit(orgAutoCommitState);
    }
    // The count reported is the number of entries, not the number of rows the database deleted.
    ThrowMessage(acIdList.length + " records were deleted.");
  }

  private void execDeleteBySpid(Connection con, long[] acIdList, List consoliAcIdList) throws
      Exception {
    this.checkHasId(con, acIdList, consoliAcIdList, this.targetSpid, this.LINKTABLENAME,
                    this.IDNAME);

    // When deleting by contact id the removed position can differ per entry, so it is looked up
    // per entry instead of being filled with one value.
    short[] reducedTOrder = this.getTargetTorders(con, consoliAcIdList, acIdList, this.targetSpid,
                                                  this.LINKTABLENAME, this.IDNAME);

    short[] maxTorders = this.getMaxTorders(con, acIdList, consoliAcIdList, this.LINKTABLENAME);

    boolean orgAutoCommitState = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      Statement lockPs = con.createStatement();
      lockPs.execute(replaceAuthIdMeta(this.LOCKTABLES));

      this.deleteTargetRecordsById(con, acIdList, consoliAcIdList, this.targetSpid, this.LINKTABLENAME,
                                   this.IDNAME);
      this.updateTorderByDelete(con, acIdList, consoliAcIdList, reducedTOrder, maxTorders, this.LINKTABLENAME);
      con.commit();
    }
    catch (Exception ex) {
      con.rollback();
      throw ex;
    }
    finally {
      con.setAutoCommit(orgAutoCommitState);
    }
    ThrowMessage(acIdList.length + " records were deleted.");
  }
}
