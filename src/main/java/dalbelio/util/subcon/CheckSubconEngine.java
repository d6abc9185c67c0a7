/*
 * Reads, for a list of accessions, each contact link ordered by t_order and returns one row per
 * link with accession, t_order, sp_id, name and email. exec turns the accessions into sorted ac
 * ids. check queries the entry and link tables over consolidated id ranges, gathers the sp_ids
 * found, fetches name and email for them and merges those into the columns after sp_id. When
 * withSpid is false the sp_id column is dropped and the rows are consolidated, so setWithSpid must
 * be called before both exec and getColumnNames for the header to match the rows.
 */
package dalbelio.util.subcon;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public class CheckSubconEngine extends CheckBase {
  /**
   * Width of each result row: the three SPIDSQL columns plus the two contact columns
   * (SUBCONCOLSIZE), name and email.
   */
  private final int RESULTCOLSIZE = 5;
  private final int SUBCONCOLSIZE = 2;

  /**
   * Zero-based column of sp_id in a result row (accession 0, t_order 1, sp_id 2); the contact
   * columns start right after it, so name lands at 3 and email at 4.
   */
  private final int SPIDPOS = 2;
  private final int SUBCONBEGINPOS = SPIDPOS + 1;

  /**
   * Both queries take an inclusive id range as two parameters, and %AUTH_ID_META is a placeholder
   * that replaceAuthIdMeta substitutes before the statement is prepared.
   */
  private final String SUBCONSQL =
      "select sp_id, name, email" +
      " from %AUTH_ID_META.sub_contact_person" +
      " where sp_id between ? and ? order by sp_id";

  /**
   * Joins each entry to its link rows by ac_id; ordering by t_order first groups rows by position,
   * and accession orders the rows within one position.
   */
  private final String SPIDSQL =
      "select accession, t_order, sp_id " +
      " from %AUTH_ID_META.entry e, %AUTH_ID_META.link_sp_ac l" +
      " where e.ac_id between ? and ? and e.ac_id = l.ac_id order by t_order, e.accession";

  private boolean withSpid = true;

  public void setWithSpid(boolean _withSpid) {
    withSpid = _withSpid;
  };

  /**
   * The header follows withSpid; without sp_id the four names line up with the rows check returns
   * after removeId.
   */
  public String[] getColumnNames() {
    String[] colNames = null;

    if (withSpid) {
      colNames = new String[]{
          "accession", "t_order", "sp_id", "name", "email"};

    }
    else {
      colNames = new String[]{
          "accession", "t_order", "name", "email"};
    }
    return colNames;
  }

  /**
   * Each exception type maps to a fixed error code, from 3 for SQL errors to 9 for data
   * inconsistency and 15 for anything else; the catch for Exception comes last so the specific
   * types are matched first.
   */
  public Object[][] exec(Connection con, List accessionList) {
    try {
      return check(con, accessionList);

    }
    catch (SQLException se) {
      ThrowError(se.getMessage(), 3);
    }
    catch (SetupException ise) {
      ThrowError(ise.getMessage() + "\nPlease call developer", 4);
    }
    catch (NoTargetEntryException nse) {
      ThrowError(nse.getMessage(), 5);
    }
    catch (InvalidAccessionException iae) {
      ThrowError(iae.getMessage(), 6);
    }
    catch (NoTargetRecordException ntre) {
      ThrowError(ntre.getMessage(), 7);
    }
    catch (SystemException sie) {
      ThrowError(sie.getMessage() + "\nPlease call developer", 8);
    }
    catch (DBdataInconsistencyException dbe) {
      ThrowError(dbe.getMessage() + "\nPlease call developer", 9);
    }
    catch (Exception e) {
      ThrowError("Unexpected error was occured.\nPlease call developer",
                 15);
    }

    // Reached only after ThrowError, so callers get null for a failure, while a lookup that finds
    // no links returns a zero-length array instead.
    return null;

  }

  private Object[][] check(Connection con, List accessionList) throws Exception {
    long[] acIdList = makeSortedAcIdList(con, accessionList);

    return check(con, acIdList);
  }

  private Object[][] check(Connection con, long[] acIdList) throws SQLException,
      NoTargetEntryException, SystemException {

    // Empty input is rejected here, so a zero-length id array never reaches the range queries.
    if (acIdList == null || acIdList.length == 0) {
      throw new NoTargetEntryException("No target was found.");
    }

    // Sorts in place, reordering the caller's array, so the id ranges are built from ascending
    // ids.
    Arrays.sort(acIdList);

    Object[][] result1 =
        this.getIdOnlyResult(con, acIdList, makeConsoliIdList(acIdList),
                             this.SPIDSQL, this.RESULTCOLSIZE, false);

    // No links found: the zero-length array is returned without querying the contact table.
    if (result1.length == 0) {
      return result1;
    }

    // Collects the sp_id column into ranges, so the contact table is read with the same
    // range-based lookup.
    List spidId = makeConsoliIdList(result1, SPIDPOS);

    Map subconResult = getRecordMap(con, spidId, this.SUBCONSQL, this.SUBCONCOLSIZE);

    // Writes each row's name and email, looked up by its sp_id, into the columns starting at
    // SUBCONBEGINPOS.
    addMapToResult(result1, subconResult, SPIDPOS, SUBCONBEGINPOS);

    // removeId works on the rows in place, while consolidateResult is given the t_order column
    // index 1 and its return value replaces result1.
    if (this.withSpid == false) {
      removeId(result1, SPIDPOS);
      result1 = consolidateResult(result1, SPIDPOS - 1);
    }

    return result1;
  }

  /**
   * Runs sql once per consolidated range and concatenates the rows. Each range entry is a list of
   * one id, queried as between id and id, or of two ids giving begin and end; for ranges [5] and
   * [7, 9] it issues two queries, 5..5 and 7..9.
   */
  private Object[][] getSubConResult(Connection con, long[] acIdList, List consoliAcIdList,
                             String sql) throws SQLException, SystemException {
    List resultList = new ArrayList();
    String changedSql = replaceAuthIdMeta(sql);

    PreparedStatement ps = con.prepareStatement(changedSql);

    for (int i = 0; i < consoliAcIdList.size(); i++) {
      List consoliAcId = (List) consoliAcIdList.get(i);

      Long 	beginAcId= null;
      Long 	endAcId= null;

      Object obj = null;
      if (consoliAcId.size() == 1) {
        beginAcId = (Long) consoliAcId.get(0);
        endAcId = beginAcId;
      }
      else {
        beginAcId = (Long) consoliAcId.get(0);
        endAcId = (Long) consoliAcId.get(1);
      }

      ps.setLong(1, beginAcId.longValue());
      ps.setLong(2, endAcId.longValue());

      // The same prepared statement is reused for every range and closed once after the loop.
      ResultSet rs = ps.executeQuery();

      ResultSetMetaData meta = rs.getMetaData();
      int columnCount = meta.getColumnCount();

      while (rs.next()) {
        Object[] record = new Object[columnCount];

        for (int j = 0; j < columnCount; j++) {
          // Only the first column is trimmed; the other columns are kept as the driver returns
          // them.
          if (j == 0) {
            record[j] = rs.getString(j + 1).trim();

          }
          else {
            record[j] = rs.getString(j + 1);
          }
        }
        resultList.add(record);
      }
    }
    ps.close();

    Object[][] result = (Object[][]) resultList.toArray(new Object[resultList.size()][]);
    return result;
  }
}
