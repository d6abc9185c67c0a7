package tsunami.srch_for_comp;

import ddbj.util.database.ISQLResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * ResultHandler of Accession( String[] )
 */
public class AccessionResultHandler implements ISQLResultHandler{
    private ArrayList results = null;

   public void processResultSet(ResultSet resultset,
           int result_id) throws SQLException {

	   // Each call starts a fresh list, so only the latest result set is kept.
	   results = new ArrayList();
	    while (resultset.next()){
	    	String temp = resultset.getString("accession");
	    	// Values are trimmed, which assumes accession is never null; a null value would throw
	    	// here.
	    	temp = temp.trim();
	    	results.add(temp);
	    }
   }


   /**	
    * This Handler does not accept updateCount.
    */
   public void processUpdateCount(int updatecount,
           int result_id) throws SQLException {
       throw new SQLException("Not implemented. Please call developer.");
   }


   /**
    * This method is called by SQLController to make Database access
    * possible with the help of Handler.
    */
   public void processSQLResult(Statement statement,
           boolean hasresultset, int result_id) throws SQLException {
       if (hasresultset == true) {
           ResultSet resultset = statement.getResultSet();
           this.processResultSet(resultset, result_id);
           resultset.close();
       } else {
           this.processUpdateCount(statement.getUpdateCount(), result_id);
       }
   }


   /**
    * Erases last result.
    */
   public void reset() {
       results = null;
   }


   /**
    * Returns result.
    *
    * @return the result of accessions
    */
   public ArrayList getResults() {
       return results;
   }
}
