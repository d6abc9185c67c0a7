/*
 * Shared front end for the insert, update and delete engines on the contact link table. Callers
 * set mode, t_order, target sp_id and new sp_id through the setters and then call exec. exec turns
 * accessions into sorted ac ids, groups them into id ranges, runs checkCheckIn over those ranges
 * and hands both forms to the subclass's process. A zero in t_order, targetSpid or newSpid means
 * unset, which process tests, and each failure is reported through ThrowError and returned as a
 * nonzero code.
 */
package dalbelio.util.subcon;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import dalbelio.util.base.UpdateBase;
import dalbelio.util.err.AlreadyCheckInException;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

abstract public class SubconEngineBase extends UpdateBase {
  /**
   * Table and column names passed to the UpdateBase helpers; LOCKTABLES keeps a %AUTH_ID_META
   * placeholder that must go through replaceAuthIdMeta before execution.
   */
  protected final String LINKTABLENAME = "link_sp_ac";
  protected final String TABLENAME = "sub_contact_person";
  protected final String IDNAME = "sp_id";
  protected final String LOCKTABLES = "lock table %AUTH_ID_META.link_sp_ac in share mode";

  public final static int MODE_TORDER = 1;
  public final static int MODE_SPID = 2;

  /**
   * Defaults to position-based selection; of the engines shown, only delete and update read it.
   */
  protected int mode = MODE_TORDER;

  protected short t_order = 0;
  protected long targetSpid = 0;
  protected long newSpid = 0;

  public void setMode(int _mode) {
    this.mode = _mode;
  };

  public void setTorder(short t_order) {
    this.t_order = t_order;
  }

  public void setTargetSpid(long targetSpid) {
    this.targetSpid = targetSpid;
  }

  public void setNewSpid(long newSpid) {
    this.newSpid = newSpid;
  }

  abstract void process(Connection con, long[] acIdList, List consoliAcIdList) throws Exception;

  /**
   * Returns 0 on success, or the code for the exception that stopped the run.
   */
  public int exec(Connection con, List accessionList) {
    int result = 0;

    try {

      // A null or empty id array stops here, before any range is built.
      long[] acIdList = makeSortedAcIdList(con, accessionList);
      if (acIdList == null || acIdList.length == 0) {
        throw new NoTargetEntryException("No target was found.");
      }
      List consoliAcIdList = makeConsoliIdList(acIdList);
            // Runs before process, so the check-in test applies to every engine regardless of
            // mode.
            checkCheckIn(con, consoliAcIdList);
      process(con, acIdList, consoliAcIdList);
    }
    catch (SQLException se) {
      ThrowError(se.getMessage(), 3);
      result = 3;
    }
    catch (SetupException ise) {
      ThrowError(ise.getMessage() + "\nPlease call developer", 4);
      result = 4;
    }
    catch (NoTargetEntryException nse) {
      ThrowError(nse.getMessage(), 5);
      result = 5;
    }
    catch (InvalidAccessionException iae) {
      ThrowError(iae.getMessage(), 6);
      result = 6;
    }
    catch (NoTargetRecordException ntre) {
      // The returned code differs from the one passed to ThrowError here (5 against 7), and
      // likewise for DuplicateTargetException (5 against 10).
      ThrowError(ntre.getMessage(), 7);
      result = 5;
    }

    catch (SystemException sie) {
      ThrowError(sie.getMessage() + "\nPlease call developer", 8);
      result = 8;
    }

    catch (DBdataInconsistencyException dbe) {
      ThrowError(dbe.getMessage() + "\nPlease call developer",
                 9);
      result = 9;
    }

    catch (DuplicateTargetException dte) {
      ThrowError(dte.getMessage(), 10);
      result = 5;
    }

    catch (AlreadyCheckInException ace) {
      ThrowError(ace.getMessage(),
                 11);
      result = 11;
    }

    catch (Exception e) {
      // Catch-all for any exception not listed above, including ones rethrown by process after a
      // rollback.
      ThrowError("Unexpected error was occured.\nPlease call developer", 15);
      result = 15;
    }

    return result;

  }

}
