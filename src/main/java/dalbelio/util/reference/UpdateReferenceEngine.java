/*
 * Repoints reference links from one rf_id to another for a set of accession ids. The links to
 * change are picked either by a given t_order or by a given target rf_id. process checks the
 * inherited mode and id settings. One of the two update paths then checks the new rf_id and the
 * targets, collects the matching ref_span rows and rewrites link_rf_ac. Finally it either moves
 * those ref_span rows to the new rf_id or deletes them, all in one transaction. The data list
 * carries ac_id ranges as one- or two-Long lists, read as inclusive bounds.
 */
package dalbelio.util.reference;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import dalbelio.util.err.SetupException;

// for link_rf_ac, ref_span
public class UpdateReferenceEngine extends ReferenceEngineBase {
  /**
   * Parameters are the new rf_id, then the ac_id, t_order and old rf_id that identify one ref_span
   * row; updRefSpan binds them in that order.
   */
  private final String UPDREFSPANBYTORDERSQL =
    "update %AUTH_ID_META.ref_span set rf_id = ? " +
    "where ac_id = ? and t_order = ? and rf_id = ?";
  private final String DELREFSPANBYTORDERSQL =
    "delete from %AUTH_ID_META.ref_span " +
    "where ac_id = ? and t_order = ? and rf_id = ?";
  /**
   * Finds ref_span rows joined to link_rf_ac rows in an ac_id range with a given t_order; the join
   * also requires equal rf_id, so it only matches while the link still carries the old rf_id.
   */
  private final String TARGETREFSPANBYTORDERSQL =
    "select r.ac_id, r.t_order, r.rf_id " +
    "from %AUTH_ID_META.link_rf_ac l, " +
              "%AUTH_ID_META.ref_span r " +
    "where l.ac_id between ? and ? and l.t_order = ? " +
    " and l.ac_id = r.ac_id and l.t_order = r.t_order and l.rf_id = r.rf_id";
  /**
   * Same join, but link rows are selected by rf_id instead of t_order.
   */
  private final String TARGETREFSPANBYRFIDSQL =
    "select r.ac_id, r.t_order, r.rf_id " +
    "from %AUTH_ID_META.link_rf_ac l, " +
              "%AUTH_ID_META.ref_span r " +
    "where l.ac_id between ? and ? and l.rf_id = ? " +
    " and l.ac_id = r.ac_id and l.t_order = r.t_order and l.rf_id = r.rf_id";

  /**
   * Zero stands for an unset value in every check here, so an rf_id or t_order of 0 can never be a
   * target or new value; any mode other than 1 or 2 is a setup error.
   */
  @Override
  public void process(Connection con, long[] acid, List data) throws Exception {
    // mode 1: change by t_order, mode 2: change by rf_id
    if (mode == 1) {
      if (t_order == 0)
        throw new SetupException("t_order must be specified.");
      if (new_rf_id == 0)
        throw new SetupException("New rf_id must be specified.");
      updateByTorder(con, acid, data);
    }
    else if (mode == 2) {
      if (target_rf_id == 0)
        throw new SetupException("Target rf_id must be specified.");
      if (new_rf_id == 0)
        throw new SetupException("New rf_id must be specified.");
      updateByRfid(con, acid, data);
    }
    else throw new SetupException("Mode must be specified.");
  }// end process

  // new_rf_id, target_rf_id and delRefSpan must be set.
  private void updateByRfid(Connection con, long[] acid, List data) throws SQLException, Exception {
    // Both checks run before the transaction starts, so a failing one leaves nothing to roll back.
    chkExistId(con, new_rf_id, "reference", "rf_id");
    checkHasId(con, acid, data, target_rf_id, "link_rf_ac", "rf_id");
    // target data exists.
    boolean myCommit = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      // The ref_span rows are read before link_rf_ac is rewritten because the lookup joins on the
      // link's rf_id still equalling the target; after the update it would find nothing to move.
      List rfspan = getRefSpanTargetByRfid(con, data, target_rf_id);
      // Takes a share lock on link_rf_ac inside the transaction before any link row changes.
      con.createStatement().execute(replaceAuthIdMeta("lock table %AUTH_ID_META.link_rf_ac in share mode"));
      updateLinkTableById(con, acid, data, target_rf_id, new_rf_id, "link_rf_ac", "rf_id");
      // An empty list skips ref_span entirely; delRefSpan chooses between deleting the collected
      // rows and moving them to new_rf_id.
      if (rfspan != null && rfspan.size() > 0) updRefSpan(con, new_rf_id, rfspan, delRefSpan);
      con.commit();
    } catch(Exception e) {
      // Any failure rolls back the link and ref_span changes together, and the finally block puts
      // back the caller's autocommit setting.
      con.rollback();
      throw e;
    } finally {
      con.setAutoCommit(myCommit);
    }
    // The reported count is the number of ac_ids passed in, not the number of rows changed.
    ThrowMessage(acid.length + " records were updated.");
  }// end: updateByRfid

  private void updateByTorder(Connection con, long[] acid, List data) throws SQLException, Exception {
    chkExistId(con, new_rf_id, "reference", "rf_id");
    checkHasTorder(con, acid, data, t_order, "link_rf_ac");
    // target data exists.
    boolean myCommit = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      // As in updateByRfid, the span rows must be collected while the links still hold their old
      // rf_id.
      List rfspan = getRefSpanTargetByTorder(con, data, t_order);
      con.createStatement().execute(replaceAuthIdMeta("lock table %AUTH_ID_META.link_rf_ac in share mode"));
      updateLinkTableByTorder(con, acid, data, t_order, new_rf_id, "link_rf_ac", "rf_id");
      if (rfspan != null && rfspan.size() > 0) updRefSpan(con, new_rf_id, rfspan, delRefSpan);
      con.commit();
    } catch(Exception e) {
      con.rollback();
      throw e;
    } finally {
      con.setAutoCommit(myCommit);
    }
    ThrowMessage(acid.length + " records were updated.");
  }// end: updateByTorder


  /**
   * Runs the query once per range and gathers every row as three strings (ac_id, t_order, rf_id);
   * a single-Long entry is queried as the range x..x, so [7] becomes ac_id between 7 and 7.
   */
  private List getRefSpanTargetByTorder(Connection con, List data, short tord) throws SQLException {
    ArrayList out = new ArrayList();
    PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(TARGETREFSPANBYTORDERSQL));
    for (int i = 0; i < data.size(); i++) {
      List idpair = (List)data.get(i);
      Long from = null;
      Long to = null;
      if (idpair.size() == 1) {
        from = (Long)idpair.get(0);
        to = from;
      }
      else {
        from = (Long)idpair.get(0);
        to = (Long)idpair.get(1);
      }
      ps.setLong(1, from.longValue());
      ps.setLong(2, to.longValue());
      ps.setShort(3, tord);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        Object[] r = new Object[3];
        r[0] = rs.getString(1);
        r[1] = rs.getString(2);
        r[2] = rs.getString(3);
        out.add(r);
      }
    }
    return out;
  }// end: getRefSpanTargetByTorder

  /**
   * Mirrors getRefSpanTargetByTorder with the third parameter bound to the target rf_id.
   */
  private List getRefSpanTargetByRfid(Connection con, List data, long rfid) throws SQLException {
    ArrayList out = new ArrayList();
    PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(TARGETREFSPANBYRFIDSQL));
    for (int i = 0; i < data.size(); i++) {
      List idpair = (List)data.get(i);
      Long from = null;
      Long to = null;
      if (idpair.size() == 1) {
        from = (Long)idpair.get(0);
        to = from;
      }
      else {
        from = (Long)idpair.get(0);
        to = (Long)idpair.get(1);
      }
      ps.setLong(1, from.longValue());
      ps.setLong(2, to.longValue());
      ps.setLong(3, rfid);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        Object[] r = new Object[3];
        r[0] = rs.getString(1);
        r[1] = rs.getString(2);
        r[2] = rs.getString(3);
        out.add(r);
      }
    }
    return out;
  }//end: getRefSpanTargetByRfid

  /**
   * Sends rows in batches of at most SQL_LIMIT statements, flushing when the counter reaches the
   * limit and once more for any remainder; with a limit of 100 and 250 rows, batches of 100, 100
   * and 50 go out. The string columns from the lookup are parsed back to longs here, so each must
   * hold a number.
   */
  private void updRefSpan(Connection con, long new_rf_id, List rfspan, boolean del) throws SQLException {
    int i = 0;
    if (del) {
      PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(DELREFSPANBYTORDERSQL));
      for (int j = 0; j < rfspan.size(); j++) {
        Object[] v = (Object[])rfspan.get(j);
        ps.setLong(1, Long.parseLong(v[0].toString()));
        ps.setLong(2, Long.parseLong(v[1].toString()));
        ps.setLong(3, Long.parseLong(v[2].toString()));
        ps.addBatch();
        i++;
        if(i >= SQL_LIMIT) {
          ps.executeBatch();
          i = 0;
          ps.clearBatch();
        }
      }
      if (i > 0) ps.executeBatch();
      ps.close();
    }// end:if del
    else {
      // Each row is matched on its full old key, so only the rows found earlier are rewritten to
      // new_rf_id.
      PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(UPDREFSPANBYTORDERSQL));
      for (int j = 0; j < rfspan.size(); j++) {
        Object[] v = (Object[])rfspan.get(j);
        ps.setLong(1, new_rf_id);
        ps.setLong(2, Long.parseLong(v[0].toString()));// ac_id
        ps.setLong(3, Long.parseLong(v[1].toString()));// t_order
        ps.setLong(4, Long.parseLong(v[2].toString()));// rf_id
        ps.addBatch();
        i++;
        if(i >= SQL_LIMIT) {
          ps.executeBatch();
          i = 0;
          ps.clearBatch();
        }
      }
      if (i > 0) ps.executeBatch();
      ps.close();
    }
  }// end: updRefSpan


}
