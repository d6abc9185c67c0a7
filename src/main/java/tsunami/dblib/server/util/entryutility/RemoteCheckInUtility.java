package tsunami.dblib.server.util.entryutility;

import ddbj.util.database.BasicSQLIterater;
import ddbj.util.database.BasicUpdateCountHandler;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import tsunami.dblib.ConnectionProperties;
import tsunami.dblib.IConnector;
import tsunami.dblib.IJdbcController;
import tsunami.dblib.exception.TemporaryTableMakingFailedException;
import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.dblib.util.entryutility.ICheckInUtility;
import tsunami.util.ILevelInfo;
import tsunami.util.ISQLMaker;

/**
   This class checks examine of duplication and the check_out.
*/
public final class RemoteCheckInUtility
  extends RemoteEntryListOperator
  implements ICheckInUtility, ILevelInfo
{

  ///////////////////////////////////////////////////////////////////////////////
  /**
     Creates an instance of this class.<br>
     @param connector connector with JDBC.
     @exception RemoteException
  */
  public RemoteCheckInUtility(IConnector connector)
    throws RemoteException
  {
    super(connector);
    try {
      ConnectionProperties property = connector.getConnectionProperty();
      owner = property.getProperty("USER");
      application = property.getProperty("APPLICATION");
      // Both USER and APPLICATION are needed to build the worker and application values used in
      // every check_in SQL.
      if(owner == null || application == null)
	throw new RemoteException("[RemoteCheckInUtility#constructor]" +
				  "I cannot get USER_NAME_TAG or " +
				  "APPLICATION_NAME_TAG from " +
				  "connector's property.");
    } catch (NullPointerException npe)
    {
      // A null connector or null properties end up here and are wrapped in a RemoteException.
      errBuf.addStackTrace(npe, ILevelInfo.LV_ERROR, "[RemoteCheckInUtility#constructor]");
      throw new RemoteException("[RemoteCheckInUtility#constructor]", npe);
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //  public method
  ///////////////////////////////////////////////////////////////////////////////
  /**
     It will be checked whether the owner which has the information
     registers it to the check_in table.<br>
     @return true：success to register false：failed
     @exception RemoteException
  */
  public final boolean checkIn()
    throws RemoteException
  {
    boolean wasFinish;
    // Locking on the shared connector serializes all operations that use it, so the temporary
    // tables and the error buffer are not shared mid-operation.
    synchronized(connector)
    {
      clearErrorBuffer();
      try {
	wasFinish = connector.getStatus() && isNotEmptyList();
	if(wasFinish)
	  {
	    IJdbcController jdbcController = SybDBRMIManager.getController(connector.getName());
	    // makeTemporaryTable can return null; in that case tableNames[0] throws and the catch
	    // block reports failure.
	    String[] tableNames = makeTemporaryTable();
	    String[] sqls = makeSQL(tableNames);
	    BasicSQLIterater iterater =
	      new BasicSQLIterater(new String[] {
		"lock table " + tableNames[0]
		+ " in exclusive mode",
		"lock table " + tableNames[1]
		+ " in exclusive mode",
		sqls[CHECKIN]
	      });
	    BasicUpdateCountHandler handler = new BasicUpdateCountHandler();
	    // The two lock statements come first, so both temporary tables are held exclusively while
	    // the insert reads them.
	    try {
	      jdbcController.execSQL(iterater, handler);
	    } finally {
	      jdbcController.freeTable(Arrays.asList(tableNames));
	    }
	    // the update count of the third statement (after the two locks)
	    Number number = (Number)handler.getUpdateCounts().get(2);
	    // Success needs one inserted row per listed entry; for example, 10 entries with 2 already
	    // checked in give a count of 8, so the result is false.
	    wasFinish = connector.getStatus() && size() == number.intValue();
	  }
      } catch (Exception e)
      {
	wasFinish = false;
	errBuf.addStackTrace(e, ILevelInfo.LV_FATAL, null);
      }
    }
    return wasFinish;
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     It will be checked whether the owner which has the information delete
     information from the check_in table.<br>
     @return true：success to delete false：failed
     @exception RemoteException
  */
  public boolean checkOut()
    throws RemoteException
  {
    boolean wasFinish;
    synchronized(connector)
    {
      clearErrorBuffer();
      try {
	wasFinish = connector.getStatus() && isNotEmptyList();
	if(wasFinish)
	  {
	    IJdbcController jdbcController = SybDBRMIManager.getController(connector.getName());
	    String[] tableNames = makeTemporaryTable();
	    String[] sqls = makeSQL(tableNames);
	    BasicSQLIterater iterater =
	      new BasicSQLIterater(new String[] {
		"lock table " + tableNames[0]
		+ " in exclusive mode",
		"lock table " + tableNames[1]
		+ " in exclusive mode",
		sqls[CHECKOUT]
	      });
	    BasicUpdateCountHandler handler = new BasicUpdateCountHandler();
	    try {
	      jdbcController.execSQL(iterater, handler);
	    } finally {
	      jdbcController.freeTable(Arrays.asList(tableNames));
	    }
	    // the update count of the third statement (after the two locks)
	    Number number = (Number)handler.getUpdateCounts().get(2);
	    // Success needs one deleted row per listed entry; entries held by another worker or
	    // application are not deleted, so the counts differ.
	    wasFinish = connector.getStatus() && size() == number.intValue();
	  }
      } catch (Exception e)
      {
	wasFinish = false;
	errBuf.addStackTrace(e, ILevelInfo.LV_FATAL, null);
      }
    }
    return wasFinish;

  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     Retruns the check_in status of target entries.<br>
     index 0 Hashtable: accession : owner, for entries checked in by
     this owner and application.<br>
     index 1 Hashtable: accession : owner, for entries checked in by
     others, or "-----" for entries not checked in.<br>
     @return an array of hashtable : {check_in owner information,
     duplication check_in owner information}.<br>
  */
  public final Hashtable[] getOwnerInformation()
    throws RemoteException
  {
    final Hashtable[] retObj = {new Hashtable(), new Hashtable()};
    synchronized(connector)
    {
      clearErrorBuffer();
      try {
	// A non-short-circuit & is used, so isNotEmptyList is evaluated even when the status is false.
	boolean wasNotEmptyList = connector.getStatus() & isNotEmptyList();
	if(wasNotEmptyList)
	  {
	    // it acquires the owner data of check_in.
	    IJdbcController jdbcController = SybDBRMIManager.getController(connector.getName());
	    String[] tableNames = makeTemporaryTable();
	    String[] sqls = makeSQL(tableNames);
	    // The check comes after makeSQL, which already indexes tableNames; a null therefore throws
	    // before this point and goes to the catch block.
	    if(tableNames != null)
	      {
		BasicSQLIterater iterater =
		  new BasicSQLIterater(new String[] {sqls[GET_OWNER]});
		BasicUpdateCountHandler handler =
		  new BasicUpdateCountHandler() {
		    public void processResultSet(ResultSet resultSet, int index)
		      throws SQLException
		    {
		      ResultSetUtility utility = new ResultSetUtility(resultSet);
		      while(utility.next())
			{
			  String accession = utility.getStringField("accession");
			  String owner = utility.getStringField("worker");
			  String application = utility.getStringField("application");
			  // A null or empty worker comes from the outer join finding no check_in row, which
			  // means the entry is not checked in.
			  if(owner != null && !owner.equals(""))
			    {
			      // An entry counts as the caller's own only when both worker and application
			      // match; the same worker under another application is treated as someone else.
			      if(RemoteCheckInUtility.this.owner.equals(owner) &&
				 RemoteCheckInUtility.this.application.equals(application))
				retObj[0].put(accession, owner);
			      else
				retObj[1].put(accession, owner);
			    }
			  else
			    retObj[1].put(accession, "-----");
			}
		    }};
		try {
		  jdbcController.execSQL(iterater, handler);
		} finally {
		  jdbcController.freeTable(Arrays.asList(tableNames));
		}
	      }
	  }
      } catch (Exception e)
      {
	errBuf.addStackTrace(e, ILevelInfo.LV_FATAL, "[RemoteCheckInUtility#getOwnerInformation]");
      }
    }
    // On failure the result can be partly filled or empty; errors are recorded only in errBuf.
    return retObj;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  private method
  ///////////////////////////////////////////////////////////////////////////////
  /**
     It generates SQL to send to the database.<br>
     @param tableNames temporary table names {accession list table, ac_id table}.
     @return sql array.
  */
  private String[] makeSQL(String[] tableNames)
  {
    ISQLMaker sqlMaker = SybDBRMIManager.getController(connector.getName()).getSQLMaker();
    String[] sqls = new String[SQL_TEMPLATES.length];
    for(int i = 0; i < SQL_TEMPLATES.length; i++)
      {
	sqlMaker.setTemplateSQL(SQL_TEMPLATES[i]);
	// Every template is filled with the same values; placeholders a template does not use are
	// presumably ignored by the maker.
	sqlMaker.equipName("accListTableName", tableNames[0]);
	sqlMaker.equipName("tableName", tableNames[1]);
	sqlMaker.equip("worker", owner);
	sqlMaker.equip("application", application);
	sqls[i] = sqlMaker.getSQL();
      }
    return sqls;
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     It makes a temporary table to retrieve the information
     of check_in table.<BR>
     Two tables will be used: the accession list table and
     a table of the ac_id of the target entries.<br>
     @return an array of temporary table names {accession list table, ac_id table}
     when temporary tables were completed.<br>
     When temporary tables were not completed it returns null.<br>
     @exception TemporaryTableMakingFailedException temporary table making was failed
     @exception RemoteException error arising in database
  */
  private final String[] makeTemporaryTable()
    throws TemporaryTableMakingFailedException, RemoteException
  {
    String[] tableNames = new String[2];
    String idTableName = null; // ac_id table
    int nResult = 0;
    boolean wasFinish = connector.getStatus();
    IJdbcController jdbcController = SybDBRMIManager.getController(connector.getName());
    ISQLMaker sqlMaker = jdbcController.getSQLMaker();
    if(wasFinish)
      {
	// it secures table for id_info and in which it inserts id from accession table.
	List rList = jdbcController.allocTable(1000, 1);
	if(rList != null && rList.size() == 1)
	  idTableName = (String)rList.get(0); 
	else
	  throw new TemporaryTableMakingFailedException("I cannot get a temporary table for ac_id.");
      }
    if(wasFinish)
      {
	// it copies accession number table to it.
	String accListTableName = makeAccessionListTable();
	if(accListTableName != null)
	  {
	    sqlMaker.setTemplateSQL(SQL_TEMPLATES[INSERT_TARGET]);		
	    sqlMaker.equipName("tableName", idTableName);
	    sqlMaker.equipName("accListTableName", accListTableName);
	    BasicSQLIterater iterater =
	      new BasicSQLIterater(new String[] {
		"lock table " + idTableName + " in exclusive mode",
		"lock table " + accListTableName + " in exclusive mode",
		sqlMaker.getSQL()
	      });
	    if(sqlMaker.getStatus())
	      {
		BasicUpdateCountHandler handler = new BasicUpdateCountHandler();
		jdbcController.execSQL(iterater, handler);
		List countList = handler.getUpdateCounts();
		// Three update counts are expected, one for each lock and one for the insert; the insert
		// count is the third.
		if(countList.size() == 3)
		  {
		    Number number = (Number)countList.get(2);
		    nResult = number.intValue();
		  }
		else
		  wasFinish = false;
	      }
	    else
	      wasFinish = false;
	    // The expected row count leaves out entries already recorded in errList, so for example 10
	    // listed with 2 errors must insert exactly 8.
	    int verifyNum = (size() - errList.size());
	    if(!wasFinish || !connector.getStatus() || nResult != verifyNum)
	      {
		// If throwError throws, the cleanup below never runs and the temporary tables stay
		// allocated.
		errBuf.throwError(new StringBuffer(255)
				  .append("number of target and found")
				  .append(" number are unmatched.")
				  .append(" target: ")
				  .append(verifyNum)
				  .append(" found : ")
				  .append(nResult)
				  .toString());
		tableNames[0] = accListTableName;
		tableNames[1] = idTableName;
		jdbcController.freeTable(Arrays.asList(tableNames));
		// null tells callers that the tables were already freed, so they do not free them again.
		tableNames = null; // it prohibits freeing.
	      }
	    else
	      {
		tableNames[0] = accListTableName;
		tableNames[1] = idTableName;
	      }
	  }
	else
	  {
	    jdbcController.freeTable(Arrays.asList(new String[] {idTableName}));
	    tableNames = null;
	  }
      }
    return tableNames;
  }

  ///////////////////////////////////////////////////////////////////////////////
  /**
     it gets an accession list of check_in table's failure.
     @return result of get.<br>
  */
  private List getAccList(ResultSet resultSet)
    throws SQLException
  {
    List list = new ArrayList();
    while(resultSet.next())
      {
	String acc = resultSet.getString("accession");
	// Values are trimmed, which suggests fixed-width padding; a null value is kept as null.
	list.add((acc != null) ? acc.trim() : acc);
      }
    return list;
  }

  ///////////////////////////////////////////////////////////////////////////////
  //  private class or interface
  ///////////////////////////////////////////////////////////////////////////////
  /**
     returns information of a accession list of check_in table.<br>
  */
  private class GetCheckInFailureListThread
    extends Thread
  {
    /**
       result set holding the accessions.
    */
    private ResultSet target;
    /**
       status of this thread.
    */
    private boolean status;
    ///////////////////////////////////////////////////////////////////////////////
    //  public method
    ///////////////////////////////////////////////////////////////////////////////
    /**
       it's a constructor.
    */
    public GetCheckInFailureListThread(ResultSet target)
    {
      this.target = target;
      status = true;
    }
    ///////////////////////////////////////////////////////////////////////////////
    //  override method
    ///////////////////////////////////////////////////////////////////////////////
    public void run()
    {
      try {
	// errList is shared with makeTemporaryTable's count check, so it has to be filled before that
	// check runs.
	RemoteCheckInUtility.this.errList.addAll(getAccList(target));
      } catch (Exception e)
      {
	errBuf.addStackTrace(e, ILevelInfo.LV_FATAL, "[GetCheckInFailureList#run]" +
			     lineSeparator);
	// Any failure clears the status flag, so a caller should check getStatus after join.
	status = false;
      }
    }
    ///////////////////////////////////////////////////////////////////////////////
    //  public method
    ///////////////////////////////////////////////////////////////////////////////
    /**
       it returns the status of this thread.
    */
    public boolean getStatus()
    {
      return status;
    }
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  //  private static final
  ///////////////////////////////////////////////////////////////////////////////
  /**
     SQLs to send to the old style Sybase database.<BR>
  */
  private static final String[] SQL_TEMPLATES =
  {
    "INSERT INTO %tableName" +
    " (ac_id) SELECT ac_id FROM %accListTableName" +
    " AS targetAcc inner join %AUTH_ID_META.entry as entr ON targetAcc.accession = entr.accession",
    "INSERT INTO %AUTH_ID_META.check_in (id_name, id, worker, application, m_date) " +
    "SELECT 'ac_id', targetAcId.ac_id, %worker"
    + ", %application"
    + ", %CURRENT_TIMESTAMP_META FROM %tableName AS targetAcId "
    + " WHERE targetAcId.ac_id NOT IN (SELECT chec.id FROM %AUTH_ID_META.check_in AS chec"
    + " WHERE chec.id_name = 'ac_id') "
    + "  AND targetAcId.ac_id IS NOT NULL",
    "DELETE from %AUTH_ID_META.check_in AS chec WHERE " +
    "chec.id_name = 'ac_id' " +
    " AND worker = %worker" +
    " AND application = %application" +
    "  AND chec.id in ( select targetAcId.ac_id from %tableName AS targetAcId)",
    "SELECT accession, worker, application FROM %tableName"
    + " as targetAcId INNER JOIN %AUTH_ID_META.entry as entr ON targetAcId.ac_id = entr.ac_id LEFT OUTER JOIN %AUTH_ID_META.check_in AS chec ON "
    + " targetAcId.ac_id = chec.id "
    + " AND chec.id_name = 'ac_id'"
  };
  ///////////////////////////////////////////////////////////////////////////////
  // indexes of SQL_TEMPLATES
  private static final int INSERT_TARGET = 0;
  /**
   * These indexes must match the order of SQL_TEMPLATES; makeSQL fills a template at every index.
   */
  private static final int CHECKIN = 1;
  private static final int CHECKOUT = 2;
  private static final int GET_OWNER = 3;
  
  ///////////////////////////////////////////////////////////////////////////////
  //  private field
  ///////////////////////////////////////////////////////////////////////////////
  /**
     worker of check_in database.
  */
  private String owner;
  /**
     name of application called this object.
  */
  private String application;
  private static final long serialVersionUID = -728423677843691326L;
}
