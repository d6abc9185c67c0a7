/*
 * A base thread that runs searches and collects the ac_id values they return. It also serves as an
 * SQL result handler: processSQLResult sends each result set to processResultSet and each update
 * count to processUpdateCount. Result mode 0 starts a fresh list, and any later mode adds to it.
 * Subclasses must override run, since the base version throws.
 */
package tsunami.dblib;

import ddbj.util.database.ISQLResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import tsunami.dblib.server.SybDBRMIManager;
import tsunami.dblib.util.ResultSetUtility;
import tsunami.util.ErrorBuffer;
import tsunami.util.ILevelInfo;

/**
 * Helper class.<br>
 * <br>
 *
 */
public class SearchThreadBase extends Thread
implements ILevelInfo, ISQLResultHandler
{
  ////////////////////////////////////////////////////////////////////////////////////
  // fields
  ////////////////////////////////////////////////////////////////////////////////////
  protected IConnector connector;

  /**
   * Starts true; the result accessors report it to callers.
   */
  protected boolean status;

  protected ErrorBuffer err;

  /**
   * Number of ac_id values collected so far over every result set since the last reset.
   */
  protected int rowCount;

  /**
   * Null until reset runs, so the first result set processed must have mode 0 or reset must be
   * called first.
   */
  protected List resultAcIdList;


  /////////////////////////////////////////////////////////////////////////////////////
  // constructors
  /////////////////////////////////////////////////////////////////////////////////////
  public SearchThreadBase(){ this(null); }
  public SearchThreadBase(IConnector conn)
  {
    connector = conn;
    status = true;
    rowCount = 0;
    resultAcIdList = null;

    // init other fields
    err = connector.createErrorBuffer();
  }


  //================================================================================
  // helper methods
  //================================================================================
  protected final IJdbcController getJdbcController(){
	  return SybDBRMIManager.getController(connector.getName());
  }

  // replaces the first occurrence of toBeReplaced in str with newString
  protected final String replace(String str, String toBeReplaced, String newString)
  {
    int posStart;
    int posEnd;
    int length_ToBeReplaced = toBeReplaced.length();
    int length_NewString = newString.length();
    int length_Str = str.length();

    String tmp;
    StringBuffer  appBuf = new StringBuffer(length_Str);
    // Only the first match is replaced; for example replace("a?b?", "?", "x") gives "axb?", and
    // with no match the string is returned unchanged.
    posStart = str.indexOf(toBeReplaced);
    if (posStart != -1)
    {
      posEnd = posStart + length_ToBeReplaced;
      tmp = str.substring(0, posStart);
      appBuf.append(tmp);
      appBuf.append(newString);
      // A match at the very end leaves no tail; for example "ab?" with "?" gives posEnd 3, which
      // equals the length, so nothing more is appended.
      if(posEnd < length_Str)
      {
        tmp = str.substring(posEnd);
        appBuf.append(tmp);
      }
    }
    else
    {
      appBuf.append(str);
    }
    return(appBuf.toString());
  }


  //================================================================================
  // status and result accessors
  //================================================================================
  public final boolean getStatus(){ return(status); }


  public int getRowCount(){
	    return rowCount;
  }

  public List getResultAcIdList(){
	  // Returns the list itself, which later result sets or a reset may change or replace.
	  return resultAcIdList;
  }

  //================================================================================
  // Thread and result handler parts
  //================================================================================
  public void run(){
	  throw new UnsupportedOperationException("Please override this method.");
  }


  public void processResultSet(ResultSet rs, int mode) throws SQLException
  {
	  // Mode 0 marks the first result, so the list is emptied only then.
	  if(mode == 0){
		  reset();
	  }

	  ResultSetUtility utility = new ResultSetUtility(rs);

	  while(utility.next()){
		  Long ac_id = utility.getIDField("ac_id");
		  resultAcIdList.add(ac_id);
	  }

	  utility.close();
	  // The count covers every result set since the last reset, not only this one.
	  rowCount = resultAcIdList.size();
  }

  public void processUpdateCount(int count,int mode) throws SQLException{}

  public void processSQLResult(Statement stmt, boolean bool, int integer) throws SQLException
  {
	  // True means the statement produced a result set: its warnings go to the controller, its
	  // rows are collected, and it is then closed; otherwise the update count is passed on, and
	  // the base handler ignores it.
	  if(bool)
	  {
		  ResultSet rs = stmt.getResultSet();
		  getJdbcController().catchSQLWarning(rs.getWarnings());
		  processResultSet(rs, integer);
		  rs.close();
	  }
	  else
	  {
		  processUpdateCount(stmt.getUpdateCount(), integer);
	  }
  }


  public void reset(){
	  resultAcIdList = new ArrayList();
	  rowCount = 0;
  }


}
