/*
 * Looks up, for a list of target entries, the accession and the status of the dataflow row with
 * the highest df_id per ac_id, and returns them as two-column rows. exec is the public entry
 * point: it resolves the input list to sorted ac_ids, groups them into ranges and runs one
 * prepared query per range. When a dictionary was set beforehand through
 * setDataflowStatusDictionary, each raw status is swapped for its mapped text. Each checked
 * failure becomes a ThrowError call with a code from 3 to 15.
 */
package dalbelio.util.dataflow;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 *  Get last dataflow for 1 line.
 *  A line may have entries.
 */
public class CheckLastDataflow extends CheckBase {
  /**
   * Optional map from raw dataflow status to display text; while it is null, statuses are returned
   * unchanged.
   */
  private LinkedHashMap DICT = null;

  public void setDataflowStatusDictionary( LinkedHashMap dic ){
    DICT = dic;
  }

  private final int RESULTCOLSIZE = 2;

  public String[] getColumnNames(){
    String[] colNames = new String[ RESULTCOLSIZE ];
    colNames[0] = "accession";
    colNames[1] = "last dataflow";
    return colNames;
  }

  /**
   * The subquery keeps, for each ac_id in the bound range, only the dataflow row with the largest
   * df_id, and the join with entry supplies its accession; the %AUTH_ID_META token goes through
   * replaceAuthIdMeta before the statement is prepared.
   */
  private final String LASTDFSQL = "select accession, status " +
    " from %AUTH_ID_META.dataflow d, %AUTH_ID_META.entry e" +
    " where df_id in (select max(df_id) from %AUTH_ID_META.dataflow where ac_id between ? and ? group by ac_id) " +
    " and d.ac_id = e.ac_id order by status, accession";

  /**
   * Each exception class maps to a fixed code (3 to 9, and 15 for anything else); the caller
   * receives null only if ThrowError returns instead of throwing.
   */
  public Object[][] exec( Connection con, List list ){
    try{
      return check( con, list );
    } catch ( SQLException sqle ){
      ThrowError( sqle.getMessage(), 3 );
    } catch ( SetupException se ){
      ThrowError( se.getMessage() + "\nPlease call developer", 4 );
    } catch ( NoTargetEntryException nte ){
      ThrowError( nte.getMessage(), 5 );
    } catch ( InvalidAccessionException iae ){
      ThrowError( iae.getMessage(), 6 );
    } catch ( NoTargetRecordException ntre ){
      ThrowError( ntre.getMessage(), 7 );
    } catch ( SystemException se ){
      ThrowError( se.getMessage() + "\nPlease call developer", 8 );
    } catch ( DBdataInconsistencyException dbdie ){
      ThrowError( dbdie.getMessage() + "\nPlease call developer", 9 );
    } catch ( Exception e ){
      ThrowError( "Unexpected error was occured.\nPlease call developer", 15 );
    }
    return (Object[][])null;
  }

  private Object[][] check( Connection con, List list )
      throws Exception {
    return check( con, makeSortedAcIdList( con, list ) );
  }

  private Object[][] check( Connection con, long[] acids )
      throws SQLException, NoTargetEntryException,
             SystemException {
    // An empty or null id list stops here with NoTargetEntryException, which exec reports with
    // code 5.
    if ( acids == null || acids.length == 0 ){
      throw new NoTargetEntryException( "No target was found." );
    }
    // The ids are sorted ascending in place before makeConsoliIdList groups them into ranges.
    Arrays.sort( acids );

    List<List<Long>> idgrp = makeConsoliIdList( acids );

    Object[][] result = getLastDf( con, acids, idgrp, LASTDFSQL );

    return result;
  }

  private Object[][] getLastDf( Connection con, long[] acids,
                              List<List<Long>> idgrps,
                              String sql )
                 throws SQLException, SystemException {
    ArrayList resultlist = new ArrayList();
    PreparedStatement st = con.prepareStatement( replaceAuthIdMeta( sql ) ) ;

    // Every range reuses the same prepared statement, and rows from all ranges are collected in
    // range order before consolidation.
    for ( int i = 0; i < idgrps.size(); i++ ){
      List<Long> lids = idgrps.get( i );
      Long sid = null;
      Long eid = null;
      // A group of one id is queried as the range id..id, e.g. [7] binds 7 and 7, while [5, 9]
      // binds 5 and 9 to the between clause.
      if ( lids.size() == 1 ){
        sid = lids.get(0);
        eid = sid;
      } else {
        sid = lids.get(0);
        eid = lids.get(1);
      }
      st.setLong( 1, sid );
      st.setLong( 2, eid );

      ResultSet rs = st.executeQuery();
      while( rs.next() ){
        Object[] ob = new Object[ RESULTCOLSIZE ];
        // The accession is trimmed; the status is kept as returned so that it still matches the
        // dictionary keys.
        ob[0] = rs.getString(1).trim();
        ob[1] = rs.getString(2);
        resultlist.add( ob );
      }
    }

    st.close();
    Object[][] result = consolidateResult(
      (Object[][])resultlist.toArray( new Object[ resultlist.size() ][] ), -1 );
    // Status mapping runs after consolidateResult, on the final rows.
    replaceStatus( result );
    return result;
  }

  private void replaceStatus( Object[][] inputs ){
    if ( DICT == null ){ return; }

    // Example: with DICT holding "s1" -> "done", a row {acc, "s1"} becomes {acc, "done"}; a status
    // missing from DICT is left as it is.
    for ( int i = 0; i < inputs.length; i++ ){
      Object[] ob = inputs[i];
      String v = (String)ob[1];
      String set = (String)DICT.get(v);
      if ( set != null ){
        ob[1] = set;
      }
    }
  }

}
