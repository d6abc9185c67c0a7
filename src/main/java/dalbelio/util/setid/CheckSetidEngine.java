/*
 * Looks up the set_id of each entry in a list of accession ranges and returns rows of accession
 * and set_id for display. exec turns the input into a sorted ac_id array, groups it with
 * makeConsoliIdList and queries each range. Every caught exception is mapped to an error code
 * through ThrowError, after which exec returns null. The left outer join keeps entries that have
 * no set_id, and these come back with a null second column.
 */
package dalbelio.util.setid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public class CheckSetidEngine extends CheckBase {
  /**
   * Width of each result row, shared by getColumnNames and getSetid so headers and cells line up.
   */
  private final int RESULTCOLSIZE = 2;

  private final String SQL =
    "select accession, set_id  " +
    "from %AUTH_ID_META.entry e left outer join %AUTH_ID_META.set_id s on e.ac_id = s.ac_id " +
    "where e.ac_id between ? and ? " +
    "order by accession";

  public CheckSetidEngine() {
  }

  public String[] getColumnNames() {
    String colnam[] = new String[RESULTCOLSIZE];
    colnam[0] = "accession";
    colnam[1] = "set id";
    return colnam;
  }// end:getColumnNames()

  /**
   * On any caught exception the error is reported through ThrowError with the code noted beside
   * each case and null is returned, so callers must treat null as failure.
   */
  public Object[][] exec(Connection con, List data) {
    try {
      return check(con, data);
    } catch(SQLException e) {
      ThrowError(e.getMessage(), 3);// ERR_DATAACCESS_FAILED;
    } catch(SetupException e) {
      ThrowError(e.getMessage() + "\nPlease call developer", 4);// ERR_SETUP;
    } catch(NoTargetEntryException e) {
      ThrowError(e.getMessage(), 5);// ERR_NO_TARGET_RECORDS;
    } catch(InvalidAccessionException e) {
      ThrowError(e.getMessage(), 6);// ERR_INVALID_ACCESSION;
    } catch(NoTargetRecordException e) {
      ThrowError(e.getMessage(), 7);// ERR_NODATA_FOUND;
    } catch(SystemException e) {
      ThrowError(e.getMessage() + "\nPlease call developer", 8);// ERR_SYSTEMERROR;
    } catch(DBdataInconsistencyException e) {
      ThrowError(e.getMessage() + "\nPlease call developer", 9);// ERR_DATA_INCONSISTENCY;
    } catch(Exception e) {
      ThrowError("Unexpected error was occured.\nPlease call developer", 15);// ERR_UNEXPECTED;
    }
    return null;// error exit
  }//end: exec()

  private Object[][] check(Connection con, List data) throws Exception {
    return check(con, makeSortedAcIdList(con, data));
  }// end: check(data))

  /**
   * A null or empty id list is an error rather than an empty result.
   */
  private Object[][] check(Connection con, long[] acid) throws SQLException, NoTargetEntryException, SystemException {
    if (acid == null || acid.length == 0)
      throw new NoTargetEntryException("No target was found.");
    Arrays.sort(acid);
    return getSetid(con, acid, makeConsoliIdList(acid), SQL);
  }

  /**
   * Runs sql once per range with its bounds as the two parameters; a one-element range queries a
   * single id. Accessions are trimmed and set_id is kept as returned, possibly null. Rows are
   * collected in range order, each range already ordered by accession, then the array goes to
   * consolidateResult with -1.
   */
  private Object[][] getSetid(Connection con, long[] acid, List idice, String sql) throws SQLException, SystemException {
    // idices      : sorted
    // return data : sorted

    ArrayList out = new ArrayList();
    PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(sql));
    for (int i = 0; i < idice.size(); i++) {
      List idpair = (List)idice.get(i);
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
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        Object[] d = new Object[RESULTCOLSIZE];
        d[0] = rs.getString(1).trim();
        d[1] = rs.getString(2);
        out.add(d);
      }
    }
    ps.close();
    Object[][] result = new Object[out.size()][];
    out.toArray(result);
    return consolidateResult(result, -1);

  }// end; getSetid()

}// end class
