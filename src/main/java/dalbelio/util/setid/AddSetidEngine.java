/*
 * Adds one set_id row per accession id, all carrying the same setid, after confirming that none of
 * the ids already has a set_id. The inserts run under a share lock on set_id in one transaction
 * that rolls back on any failure and restores the caller's autocommit mode.
 */
package dalbelio.util.setid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;

public class AddSetidEngine extends UpdateSetidEngineBase {
  private final String SQL = "insert into %AUTH_ID_META.set_id(ac_id, set_id) values (?, ?)";

  @Override
  protected void process(Connection con, long[] acid) throws Exception {
    Arrays.sort(acid);
    checkNotHaveSetid(con, acid);
    // no duplicate
    boolean myCommit = con.getAutoCommit();
    con.setAutoCommit(false);
    try {
      int i = 0;
      con.createStatement().execute(replaceAuthIdMeta(LOCKTABLES));
      PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(SQL));
      for (int j = 0; j < acid.length; j++) {
        ps.setLong(1, acid[j]);
        ps.setString(2, setid);
        ps.addBatch();
        i++;
        // each row is sent as its own batch
        if(i > 0) {
          executeBatch(ps);
          i = 0;
          ps.clearBatch();
        }
      }
      if (i > 0) executeBatch(ps);
      ps.close();
      con.commit();
    } catch(Exception e) {
      con.rollback();
      throw e;
    } finally {
      con.setAutoCommit(myCommit);
    }
    ThrowMessage(acid.length + " records were added.");
  }

}// end class
