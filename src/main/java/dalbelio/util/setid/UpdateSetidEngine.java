/*
 * Replaces the set_id of the given accession ids with the value from setSetid, after confirming
 * that each one already has a set_id row. Updates run per id range under a share lock on set_id in
 * one transaction that rolls back on any failure.
 */
package dalbelio.util.setid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.err.SystemException;

public class UpdateSetidEngine extends UpdateSetidEngineBase {
  private final String SQL = "update %AUTH_ID_META.set_id set set_id = ? where ac_id between ? and ? ";

  @Override
  protected void process(Connection con, long[] acid) throws Exception {
    Arrays.sort(acid);
    checkHasSetid(con, acid);
    boolean myCommit = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      List acpairs = makeConsoliIdList(acid);
      con.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
      PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(SQL));
      int updated = 0;
      for (int j = 0; j < acpairs.size(); j++) {
        List idpair = (List)acpairs.get(j);
        long from = 0;
        long to = 0;
        if (idpair.size() == 1) {
          from = ((Long)idpair.get(0)).longValue();
          to = from;
        }
        else {
          from = ((Long)idpair.get(0)).longValue();
          to = ((Long)idpair.get(1)).longValue();
        }
        ps.setString(1, setid);
        ps.setLong(2, from);
        ps.setLong(3, to);
        updated += ps.executeUpdate();
      }
      ps.close();
      // If the rows updated across all ranges differ from the number of ids, the exception is
      // caught below and every range's update is undone, e.g. 4 ids but 3 rows updated.
      if (updated != acid.length) throw new SystemException("Update set_id failed (updated count != target count)");
      con.commit();
    } catch(Exception e) {
      con.rollback();
      throw e;
    } finally {
      con.setAutoCommit(myCommit);
    }
    ThrowMessage(acid.length + " records were updated.");
  }
}// end class
