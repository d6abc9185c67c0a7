/*
 * Collects the ac_id column of a query result into a long array. processSQLResult hands the
 * statement's result set to processResultSet and closes it, and it rejects update counts. getAcIds
 * returns the last array: empty when no rows came back, and null before any call or after reset.
 */
package tsunami.srch_for_comp;

import ddbj.util.database.ISQLResultHandler;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ResultHandler of AC_IDs( long[] )
 */
public class AcIdResultHandler implements ISQLResultHandler {
    private long results[] = null;

    public void processResultSet(ResultSet resultset,
                                 int result_id) throws SQLException {

		int sz = 0;
	    long []tmp_ac_ids = null;
	    int count = 0;
		results = new long[0];
		tmp_ac_ids = new long[0];
		
        while (resultset.next()) {
        	 if(count==0){
        		 // Any query fed to this handler must also return an sz column, such as count(*)
        		 // over(), holding the total row count. Only the first row's value sizes the
        		 // array.
        		 long temp_sz = resultset.getLong("sz");
        		 if(Integer.MAX_VALUE<temp_sz){
        			 throw new SQLException("The value of 'sz' is overflowing the range of Integer. sz = " + temp_sz);
        		 }
        		 sz = (int) temp_sz;
        		 tmp_ac_ids = new long[sz];
        	 }
             tmp_ac_ids[count++] =  resultset.getLong("ac_id");
        }
		// If sz was larger than the rows actually read, the array is cut down to count elements.
		if(sz>count){
			results = new long[count];
			System.arraycopy(tmp_ac_ids, 0, results, 0, count);
		} else{
			results = tmp_ac_ids;
		}
    }


    /**
     * This Handler does not accept updateCount.
     */
    public void processUpdateCount(int updatecount,
                                   int result_id) throws SQLException {
        throw new SQLException("I cannot process ResultSet.");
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
     * @return the result of ac_ids
     */
    public long[] getAcIds() {
        return results;
    }
}
