/*
 * Sets hold_date and hup_request in the manager table for a list of target entries within one
 * transaction. exec calls process, which normalises the date string, resolves and sorts the
 * ac_ids, reads each entry's status through CheckStatus and consolidates the ids into ranges by
 * status. Each range is then updated with one statement, and selectHUP picks its hup_request from
 * the range's status and the hold date. setHoldDate is expected before exec, and a mismatch
 * between updated rows and targets rolls the whole update back. exec returns 0 on success or the
 * code it reported.
 */
package dalbelio.util.date;

import ddbj.util.consolidater.AlnumConsolidationModel;
import ddbj.util.consolidater.Consolidater;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import tsunami.util.DateChecker;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;
import dalbelio.util.status.CheckStatus;

/**
 *  Updates hold_date and hup_request of the target entries.
 *  - accessions are consolidated into ranges
 *  - STID 1001     :  HUP
 *    NOT 1001      :  indicated date is over current date -> HUP
 *                     else NON_HUP
 */
public class UpdateHoldDate extends UpdateBase {
  /**
   * Separator between start and end ac_id in a consolidated range key such as "12-15".
   */
  private final String SEPARATOR = "-";
  /**
   * Status id for which hup_request is set to HUP whatever the date.
   */
  private final short STID_PRIVATE = 1001;
  private final short HUP = 1;
  private final short NON_HUP = 2;

  /**
   * Set by setHoldDate; process appends the midnight time if it is missing.
   */
  private String hold_date = null;

  //HOLD_DATE, HUP_REQUEST, AC_ID range
  private final String SQL = "update %AUTH_ID_META.manager set hold_date = cast(? as timestamp(4)), " +
    "hup_request = ? " +
    "where ac_id between ? and ? ";

  /**
   * Share-mode lock taken inside the transaction before any update runs.
   */
  protected final String LOCKTABLES = "lock table %AUTH_ID_META.manager in share mode";


  public void setHoldDate( String date ){
    hold_date = date;
  }

  /**
   * Returns 0 when process completes, otherwise the status assigned to the exception class caught.
   */
  public int exec( Connection con, List list ){
    int status = 0;
    try{
      process( con, list );
    } catch ( SQLException sqle ){
      ThrowError( sqle.getMessage(), 3 );
      status = 3;
    } catch ( SetupException se ){
      ThrowError( se.getMessage() + "\nPlease call developer", 4 );
      status = 4;
    } catch ( NoTargetEntryException nte ){
      ThrowError( nte.getMessage(), 5 );
      status = 5;
    } catch ( InvalidAccessionException iae ){
      ThrowError( iae.getMessage(), 6 );
      status = 6;
    } catch ( NoTargetRecordException ntre ){
      ThrowError( ntre.getMessage(), 7 );
      status = 5;
    } catch ( SystemException se ){
      ThrowError( se.getMessage() + "\nPlease call developer", 8 );
      status = 8;
    } catch ( DBdataInconsistencyException dbdie ){
      ThrowError( dbdie.getMessage() + "\nPlease call developer", 9 );
      status = 9;
    } catch ( Exception e ){
      ThrowError( "Unexpected error was occured.\nPlease call developer", 15 );
      status = 15;
    }
    return status;
  }

  private void process( Connection con, List list )
      throws Exception {
    // Example: a date string D becomes "D 00:00:00", and one already ending in " 00:00:00" is
    // kept, so a plain date gets a midnight time for the timestamp(4) cast.
    if ( hold_date != null && !hold_date.endsWith( " 00:00:00" ) ) hold_date += " 00:00:00";

    // unique & sorted check
    long[] acids = makeSortedAcIdList( con, list );
    if ( acids == null || acids.length == 0 ){
      throw new NoTargetEntryException( "No target was found." );
    }
    Arrays.sort( acids );

    // get status of each entry
    CheckStatus cs = new CheckStatus();
    cs.setSchema( schema );
    // Rows come back with the ac_id in column 0 and the status id in column 1, which the update
    // loop below parses.
    Object[][] result = cs.getStatus( con, acids );

    // consolidate ac_ids into ranges by status
    AlnumConsolidationModel acm =
      new AlnumConsolidationModel( 0, new int[]{ 1 } );
    Consolidater cons = new Consolidater( acm );
    result = cons.consolidate( result );

    // start transaction
    boolean preAutoCommit = con.getAutoCommit();
    con.setAutoCommit( false );
    try{
      // lock tables
      con.createStatement().execute(
        replaceAuthIdMeta( LOCKTABLES ) );
      PreparedStatement st = con.prepareStatement( replaceAuthIdMeta(SQL) );
      int upnum = 0;
      long sid = 0;
      long eid = 0;
      for ( Object[] ob : result ){
        // "12-15" gives sid 12 and eid 15; "20" gives 20 for both.
        String[] ans = ob[0].toString().split( SEPARATOR );
        if ( ans.length == 1 ){
          sid = Long.valueOf( ans[0] );
          eid = sid;
        } else {
          sid = Long.valueOf( ans[0] );
          eid = Long.valueOf( ans[1] );
        }
        st.setString( 1, hold_date );
        // Column 1 of the consolidated row is parsed as a short status id for selectHUP.
        st.setShort( 2, selectHUP( Short.valueOf( ob[1].toString() ) ) );
        st.setLong( 3, sid );
        st.setLong( 4, eid );
        upnum += st.executeUpdate();
      }
      st.close();
      // The update count must equal the number of targets; e.g. three targets with only two
      // manager rows give upnum 2, so the transaction is rolled back and exec reports
      // SystemException as code 8.
      if ( upnum != acids.length ){
        throw new SystemException( "Update hold_date failed (updated count != target count)" );
      }
      con.commit();
    } catch ( Exception e ){
      con.rollback();
      throw e;
    } finally {
      con.setAutoCommit( preAutoCommit );
    }

    // The count reported is the number of targets, which equals upnum once the check above has
    // passed.
    ThrowMessage( acids.length + " records were updated." );
    return;
  }

  private short selectHUP( short stid ){
    // HUP when the status is STID_PRIVATE or when DateChecker.isProperAfter accepts the normalised
    // hold_date; otherwise NON_HUP.
    int hup = NON_HUP;
    if ( stid == STID_PRIVATE ||
      DateChecker.isProperAfter( hold_date ) ){
      hup = HUP;
    }
    return (short)hup;
  }
}
