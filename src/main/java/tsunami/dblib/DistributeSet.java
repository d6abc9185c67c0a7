/*
 * Loads the distribute ac_ids in order and wraps each one as a DistributeElm in the inherited
 * element list. The connector-taking constructor sizes the set through connector.makeSet.
 * makeTemporaryTable runs the ordered ac_id query, and processResultSet turns each returned row
 * into a keyed element with a running sequence number. getPrimaryKeyFromDB fetches the ac_id at
 * one sequence position.
 */
package tsunami.dblib;

import ddbj.util.database.BasicSQLIterater;

import java.io.Externalizable;
import java.sql.ResultSet;
import java.sql.SQLException;

import tsunami.dblib.anonym.AnonymElm;
import tsunami.dblib.anonym.AnonymElmContainer;
import tsunami.dblib.anonym.AnonymSet;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ISQLMaker;

public class DistributeSet extends
  AnonymSet implements Externalizable
{
  static final long serialVersionUID = -9205933607039733023L;
  private static final String QRY_TEMPLATE = "distribute.qry";

  /**
   * Public no-argument constructor, which Externalizable needs to recreate the object before
   * reading its state.
   */
  public DistributeSet()
  {
  }

  public DistributeSet(IConnector connector)
  {
    super(connector);
    tableName = super.makeTableName("distribute");
    rowCount = this.connector.makeSet(this);
    // A row count of -1 or a failed connector marks the set unusable and pins rowCount at -1. Only
    // a good count builds the element container.
    if (rowCount == -1 || ! this.connector.getStatus())
    {
      status = false;
      rowCount = -1;
    }
    else
    {
      makeElementContainer();
    }
  }

  /**
   *
   * @return boolean
   */
  public boolean makeTemporaryTable()
  {
    try
    {
      IJdbcController controller =
        SybDBRMIManager.getController(connector.getName());
      ISQLMaker sqlMaker = controller.getSQLMaker();
      if (status)
      {
        // Rows are ordered by priority, then m_date, so element sequence numbers follow that
        // order.
        sqlMaker.setTemplateSQL( "select dist.ac_id from " +
                                 "%" + "AUTH_ID_META" +
                                 ".distribute as dist " +
                                 "order by dist.priority, dist.m_date");
      }
      if (status)
      {
        String[] sqls = new String[1];
        sqls[0] = sqlMaker.getSQL();
        BasicSQLIterater sqlIter = new BasicSQLIterater(sqls);
        if ( sqlMaker.getStatus() )
        {
          // Runs only when the SQL maker reports a valid statement; otherwise status turns false
          // without touching the database.
          controller.execSQL(sqlIter, this);
        }
        else { status = false; }
      }
    }
    catch (Exception e) { catchException(e); }

    return status;
  }

  /**
   * Returns a primary key object.
   * @param sequence int
   * @return PrimaryKey
   */
  public PrimaryKey getPrimaryKeyFromDB(int sequence)
  {
    PrimaryKey key = new PrimaryKey();
    Integer rowid = null;
    ResultSet result = super.getPrimaryFields("ac_id", sequence);
    if (status)
    {
      try
      {
        // Only the first row is used. With no row the key stays empty and status becomes false.
        if (result.next()) { rowid = (Integer)result.getObject("ac_id");
		key.put("ac_id", rowid); }
        else { status = false; }
      }
      catch (SQLException e)
      {
        // The SQL failure is reported through err, and the empty key is still returned.
        status = false;
        StringBuffer message = new StringBuffer("SQL exception occurerd.n");
        message.append("(" + e.getMessage() + ")\n");
        message.append("SQL: Executed by getPrimaryFields method.");
        err.throwError(message.toString());
      }
    }

    return key;
  }

  /**
   *
   * @param elm AnonymElm
   * @return boolean
   */
  public final boolean isMyElement(AnonymElm elm)
  {
    // Null and any element that is not a DistributeElm both give false.
    return (elm != null && elm instanceof DistributeElm) ? true : false;
  }

   /**
    *
    * @param connector IConnector
    * @param key PrimaryKey
    * @return AnonymElm
    */
   protected final AnonymElm makeElement(IConnector connector, PrimaryKey key)
   {
     return new DistributeElm(connector, key);
   }

  /**
   * Fetches the result set from the iterater.
   * The {@link tsunami.dblib.anonym.AnonymSet#processResultSet(ResultSet, int) processResultSet}
   * method requires to add the result data to <code>elms</code>.
   * @param resultset ResultSet
   * @param batch_count int
   * @throws SQLException
   */
  public void processResultSet(ResultSet resultset, int batch_count)
      throws SQLException
  {
    catchSQLWarning(resultset.getWarnings());
    this.reset();
    // rowCount stays -1 while loading, so an exception part-way leaves it there. On success it
    // becomes the element count; for example, three rows give sequence numbers 0, 1, 2 and
    // rowCount 3.
    rowCount = -1;
    Long ac_id;
    PrimaryKey key;
    ResultSetUtility rsUtil = new ResultSetUtility(resultset);
    
	int i=0;
	
	while (rsUtil.next())
    {
      ac_id = rsUtil.getIDField("ac_id");

      key = new PrimaryKey();
      key.put("ac_id", ac_id);
      
      elms.add(
          new AnonymElmContainer(
            new DistributeElm(connector, key),
            new Integer(i++))
      );
    }

    rowCount = elms.size();
    rsUtil.close();
  }
}
