/*
 * Shared driver for the set_id add, update and delete engines. exec converts accession input to a
 * sorted ac_id array, rejects an empty one and checks the ranges with checkCheckIn. It then calls
 * the subclass's process and turns each exception type into a reported error and an int return
 * code, 0 meaning success. Subclasses use LOCKTABLES, the setid value and the count-based checks,
 * which sum count(*) of set_id rows over the id ranges.
 */
package dalbelio.util.setid;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.InvalidDataException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public abstract class UpdateSetidEngineBase extends UpdateBase {
  /**
   * Run by each subclass inside its transaction before it writes to set_id.
   */
  protected final String LOCKTABLES =
    "lock table %AUTH_ID_META.set_id in share mode";

  private final String COUNT_SQL =
    "select count(*) from %AUTH_ID_META.set_id " +
    "where ac_id between ? and ?";

  /**
   * Value written by the add and update engines; it stays null until setSetid is called, which
   * stores it trimmed.
   */
  protected String setid = null;

  public UpdateSetidEngineBase () {
  }

  public void setSetid(String arg) { setid = arg.trim(); }

  /**
   * The return code does not always equal the code passed to ThrowError: NoTargetRecordException
   * returns 5 and InvalidDataException returns 9.
   */
  public int exec(Connection con, List accession) {
    int rtnVal = 0;
    try {
      long[] acid = makeSortedAcIdList(con, accession);
      if (acid == null || acid.length == 0) throw new NoTargetEntryException("No target was found.");
      // The check-in check runs before process, so a failure here stops any change from being
      // made.
      checkCheckIn(con, makeConsoliIdList(acid));
      process(con, acid);
    } catch(SQLException e) {
      ThrowError(e.getMessage(), 3);// ERR_DATAACCESS_FAILED;
      rtnVal = 3;
    } catch(SetupException e) {
      ThrowError(e.getMessage() + "\nPlease call developer", 4);// ERR_SETUP;
      rtnVal = 4;
    } catch(NoTargetEntryException e) {
      ThrowError(e.getMessage(), 5);// ERR_NO_TARGET_RECORDS;
      rtnVal = 5;
    } catch(InvalidAccessionException e) {
      ThrowError(e.getMessage(), 6);// ERR_INVALID_ACCESSION;
      rtnVal = 6;
    } catch(NoTargetRecordException e) {
      ThrowError(e.getMessage(), 7);// ERR_NODATA_FOUND;
      rtnVal = 5;
    } catch(SystemException e) {
      ThrowError(e.getMessage() + "\nPlease call developer", 8);// ERR_SYSTEMERROR;
      rtnVal = 8;
    } catch(DBdataInconsistencyException e) {
      ThrowError(e.getMessage() + "\nPlease call developer", 9);// ERR_DATA_INCONSISTENCY;
      rtnVal = 9;
    } catch(InvalidDataException e) {
      ThrowError(e.getMessage(), 12);// ERR_INVALID_DATA;
      rtnVal = 9;
    } catch(DuplicateTargetException e) {
      ThrowError(e.getMessage(), 10);// ERR_DUPLICATE_TARGETS;
      rtnVal = 10;
    } catch(AlreadyCheckInException e) {
      ThrowError(e.getMessage(), 11);// ERR_DATA_LOCKED;
      rtnVal = 11;
    } catch(Exception e) {
      ThrowError("Unexpected error was occured.\nPlease call developer", 15);// ERR_UNEXPECTED;
      rtnVal = 15;
    }
    return rtnVal;
  }// end: exec()


  /**
   * Subclasses receive a non-empty array and own the transaction, its lock and its rollback.
   */
  abstract void process(Connection con, long[] acid) throws Exception;


  /**
   * Passes only when the count equals the number of ids; for ranges covering four ids where one
   * has no set_id row, 3 != 4 throws NoTargetRecordException.
   */
  protected void checkHasSetid(Connection con, long[] acid) throws Exception {
    if (checkCount(con, acid) != acid.length) throw new NoTargetRecordException("Entry without set_id was found.");
  }// end:checkHasSetid

  /**
   * A single existing set_id row among the ids is enough to throw DuplicateTargetException.
   */
  protected void checkNotHaveSetid(Connection con, long[] acid) throws Exception {
    if (checkCount(con, acid) != 0) throw new DuplicateTargetException("Entry with set_id was found.");
  }// end:checkNotHaveSetid


  /**
   * Sums count(*) over each consolidated range, so with one row per id the total equals how many
   * of the ids have a set_id.
   */
  private int checkCount(Connection con, long[] acid) throws SQLException, NoTargetEntryException {
    int count = 0;
    if (acid == null || acid.length == 0) throw new NoTargetEntryException("No target was found.");
    PreparedStatement ps = con.prepareStatement(replaceAuthIdMeta(COUNT_SQL));
    List idpairs = makeConsoliIdList(acid);
    for (int i = 0; i < idpairs.size(); i++) {
      List idpair = (List)idpairs.get(i);
      long from = 0;
      long to = 0;
      if (idpair.size() == 1) {
        from = ((Long)idpair.get(0)).longValue();
        to = from;
      }
      else {
        from = ((Long)idpair.get(0)).longValue();
        to = ((Long)idpair.get(1)).longValue();
      }
      ps.setLong(1, from);
      ps.setLong(2, to);

      ResultSet rs = ps.executeQuery();
      // count(*) returns one row per query; the if only guards the read.
      if (rs.next()) count += rs.getInt(1);
      rs.close();
    }// end:for i;
    ps.close();
    return count;
  }// end: checkCount

}// end class
