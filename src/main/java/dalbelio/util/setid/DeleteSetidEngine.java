/*
 * Deletes the set_id rows of the given accession ids after confirming that each one has a set_id.
 * The ids are grouped into ranges and deleted with one statement per range under a share lock on
 * set_id, inside a single transaction.
 */
package dalbelio.util.setid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.err.SystemException;

public class DeleteSetidEngine extends UpdateSetidEngineBase {
  private final String SQL = "delete from %AUTH_ID_META.set_id where ac_id between ? and ? ";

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
      int deled = 0;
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
        ps.setLong(1, from);
        ps.setLong(2, to);
        deled += ps.executeUpdate();
      }
      ps.close();
      // The summed row count must equal the number of ids; otherwise the SystemException is caught
      // below and the whole delete rolls back, e.g. ids 3, 4 and 5 with only two rows removed
      // gives 2 != 3.
      if (deled != acid.length) throw new SystemException("Delete set_id failed (deleted count != target count)");
      con.commit();
    } catch(Exception e) {
      con.rollback();
      throw e;
    } finally {
      con.setAutoCommit(myCommit);
    }
    ThrowMessage(acid.length + " records were deleted.");
  }

}// end class
