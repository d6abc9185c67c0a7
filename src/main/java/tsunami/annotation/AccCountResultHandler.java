/*
 * Reads a single count from the first row of a query result and keeps it so the caller can fetch
 * it with getResults after the query runs.
 */
package tsunami.annotation;

import ddbj.util.database.ISQLResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class AccCountResultHandler implements ISQLResultHandler
{
  private long accCount;

  public void processResultSet(ResultSet rs, int iteraterIdx) throws SQLException
  {
    // Only the first column of the first row is read. An empty result leaves the previous value,
    // which is 0 after construction or reset.
    if(rs.next()) {
      accCount = rs.getLong(1);
    }
  }

  public void processUpdateCount(int count, int iteraterIdx) throws SQLException
  {
    throw new SQLException("Not implemented. Please call developer.");
  }

  /**
   * Result sets are read and then closed. Update counts go to processUpdateCount, which rejects
   * them with an SQLException.
   */
  public void processSQLResult(Statement stmt, boolean isResultSet, int idx) throws SQLException
  {
    if(isResultSet) {
      ResultSet rs = stmt.getResultSet();
      processResultSet(rs, idx);
      rs.close();
    } else {
      processUpdateCount(stmt.getUpdateCount(), idx);
    }
  }

  public void reset()
  {
    accCount = 0;
  }

  public long getResults()
  {
    return accCount;
  }
}
