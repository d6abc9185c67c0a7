/*
 * Lists the accession, manager status and hold date for a list of target entries, returning
 * three-column rows. exec resolves the input list to ac_ids, sorts them, groups them into ranges,
 * and runs a join of entry and manager once per range with a single prepared statement. After the
 * rows are consolidated, check rewrites the status column through the dictionary passed to
 * setManagerStatusDictionary, if one was set before exec. Each kind of checked failure becomes a
 * ThrowError call with its own code.
 */
package dalbelio.util.date;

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
 *  Lists accession, status and hold date of the target entries.
 */
public class CheckHoldDate extends CheckBase {
  private final int RESULTCOLSIZE = 3;
  /**
   * Index of the status column in each result row, read and written by replaceStatus.
   */
  private final int STATUSPOS = 1;
  /**
   * Maps raw manager status to display text; null turns the rewrite off.
   */
  private LinkedHashMap DICT = null;

  public void setManagerStatusDictionary( LinkedHashMap dic ){
    DICT = dic;
  }

  public String[] getColumnNames(){
    String[] colNames = new String[ RESULTCOLSIZE ];

    colNames[0] = "accession";
    colNames[1] = "status";
    colNames[2] = "hold_date";

    return colNames;
  }

  /**
   * hold_date is cast to a date so the third column carries no time part; ordering by status, then
   * hold date, then accession applies within each range query.
   */
  private final String HOLDSQL = "select accession, status, cast(hold_date as date) " +
      " from %AUTH_ID_META.entry e, %AUTH_ID_META.manager m" +
      " where e.ac_id between ? and ? and e.ac_id = m.ac_id" +
      " order by status, hold_date, accession";

  /**
   * Each exception class maps to a fixed code (SQL 3 through data inconsistency 9, others 15);
   * null is returned only when ThrowError does not throw.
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
    // No resolvable target yields NoTargetEntryException, reported by exec as code 5.
    if ( acids == null || acids.length == 0 ){
      throw new NoTargetEntryException( "No target was found." );
    }
    Arrays.sort( acids );

    List<List<Long>> idgrp = makeConsoliIdList( acids );

    Object[][] result = getHoldDate( con, acids, idgrp, HOLDSQL );
    // Status text is swapped only after getHoldDate has consolidated the rows, so consolidation
    // works on the raw status values.
    replaceStatus( result );
    return result;
  }

  private Object[][] getHoldDate( Connection con, long[] acids,
                              List<List<Long>> idgrps,
                              String sql )
                 throws SQLException, SystemException {
    ArrayList resultlist = new ArrayList();
    PreparedStatement st = con.prepareStatement( replaceAuthIdMeta( sql ) ) ;

    for ( int i = 0; i < idgrps.size(); i++ ){
      List<Long> lids = idgrps.get( i );
      Long sid = null;
      Long eid = null;
      // A single-id group [7] queries between 7 and 7; a two-element group [5, 9] queries between
      // 5 and 9.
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
        ob[0] = rs.getString(1).trim();
        ob[1] = rs.getString(2);
        // The hold date is read as a string from the date cast, so rows hold only strings.
        ob[2] = rs.getString(3);
        resultlist.add( ob );
      }
    }

    st.close();
    // Rows from all ranges are merged into one array before consolidateResult is applied with -1.
    return consolidateResult(
      (Object[][])resultlist.toArray( new Object[ resultlist.size() ][] ), -1 );
  }

  private void replaceStatus( Object[][] inputs ){
    if ( DICT == null ){ return; }

    for ( int i = 0; i < inputs.length; i++ ){
      Object[] ob = inputs[i];
      // Example: DICT {"s1" -> "open"} turns row {acc, "s1", d} into {acc, "open", d}; rows whose
      // status has no entry keep it.
      String v = (String)ob[STATUSPOS];
      String set = (String)DICT.get(v);
      if ( set != null ){
        ob[STATUSPOS] = set;
      }
    }
  }

}
