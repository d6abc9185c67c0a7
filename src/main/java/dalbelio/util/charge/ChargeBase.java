/*
 * Shared base for the charge and discharge engines, which insert or delete ac_id rows in check_in.
 * It holds the SQL those engines use, the worker and application values set by callers, and the
 * exception-to-status mapping in execByAccession. execByAccession resolves the target list into
 * sorted ac_ids and hands them to the subclass's process. The exclusive table lock can also be
 * taken separately through lockTable.
 */
package dalbelio.util.charge;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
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

/**
 * *******************************************************************
 * <p>
 * <p>
 * ID 一括チャージ制御部品クラス
 * <p>
 * *******************************************************************
 */
public abstract class ChargeBase extends UpdateBase {
    /**
     * *******************************************************************
     * <p>
     * 変数定義
     * <p>
     * *******************************************************************
     */
    protected final String LOCKTABLESQL =
            "lock table %AUTH_ID_META.check_in in exclusive mode";

    /**
     * Finds check_in rows for ac_ids within one inclusive range. ChargeEngine.checkCheckIn reads
     * the id, worker and application columns by position, in this order.
     */
    protected final String CHECKCHECKINSQL =
            "select id, worker, application from %AUTH_ID_META.check_in " +
                    "where id_name = 'ac_id' and id between ? and ?";

    /**
     * Looks up the ac_id of one accession. The accession is bound at position ACCPOS, and the
     * ac_id is read from column SQLRESULTACIDPOS.
     */
    protected final String SELECTACIDSQL =
            "select ac_id from %AUTH_ID_META.entry where accession = ?";
    private static final int ACCPOS = 1;
    private static final int SQLRESULTACIDPOS = 1;

    /**
     * Range form of the accession lookup, with the inclusive bounds bound at BEGINACCPOS and
     * ENDACCPOS.
     */
    protected final String SELECTACIDBETWEENSQL = "select ac_id from " +
            "%AUTH_ID_META.entry " +
            "where accession between ? and ?";
    private static final int BEGINACCPOS = 1;
    private static final int ENDACCPOS = 2;

    protected static final int TARGET_ACCESSION = 1;
    protected static final int TARGET_ACID = 2;

    /**
     * 作業者ID
     */
    protected String worker = null;

    /**
     * The engines bind this value into their check_in insert and delete statements, so it must be
     * set before process runs.
     */
    public void setWorker(String worker) {
        this.worker = worker;
    }

    /**
     * アプリケーション名
     */
    protected String application = null;

    public void setApplication(String application) {
        this.application = application;
    }

    /**
     * *******************************************************************
     * <p>
     * コンストラクタ
     * <p>
     * *******************************************************************
     */
    public ChargeBase() {
    }

    /**
     * *******************************************************************
     * <p>
     * データベース処理
     *
     * @param con DatabaseConnectionオブジェクト
     * @throws SQLException
     * @throws IOException
     * @throws Exception    *******************************************************************
     */
    abstract void process(Connection con, long[] acids)
            throws SQLException, IOException, Exception;

    /**
     * *******************************************************************
     * <p>
     * テーブルロック
     *
     * @param con   DatabaseConnectionオブジェクト
     * @throws SQLException
     *          *******************************************************************
     */
    public void lockTable(Connection con) throws SQLException {
        // The lock belongs to the connection's current transaction, so it is released at that
        // transaction's next commit or rollback.
        PreparedStatement ps = con.prepareStatement(
                replaceAuthIdMeta(LOCKTABLESQL));
        ps.execute();
        // The statement is closed at once; only the lock itself outlives the call.
        ps.close();
    }


    /**
     * *******************************************************************
     * <p>
     * accessionから処理を行う
     *
     * @param con     DatabaseConnectionオブジェクト
     * @param targets accession list
     * @return status
     *         *******************************************************************
     */
    public int execByAccession(Connection con, List targets) {
        int status = 0;

        try {
            Object checkIn = null;

            // Exceptions raised while resolving targets are caught below and mapped in the same
            // way as those from process.
            long[] acIds = makeSortedAcIdList(con, targets);
            ThrowMessageWithTime("get ac_id end");

            // In both engines shown, process rolls back its own transaction before rethrowing, so
            // any exception reaching these catches leaves no partial changes from it.
            process(con, acIds);

        } catch (SQLException se) {
            ThrowError(se.getMessage(), 3);
            status = 3;
        } catch (SetupException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 4);
            status = 4;
        } catch (NoTargetEntryException ne) {
            ThrowError(ne.getMessage(), 5);
            status = 5;
        } catch (InvalidAccessionException ie) {
            ThrowError(ie.getMessage(), 6);
            status = 6;
        } catch (NoTargetRecordException ne) {
            ThrowError(ne.getMessage(), 7);
            // NoTargetRecordException is reported with code 7 but yields status 5.
            status = 5;
        } catch (SystemException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 8);
            status = 8;
        } catch (DBdataInconsistencyException de) {
            ThrowError(de.getMessage() + "\nPlease call developer", 9);
            status = 9;
        } catch (DuplicateTargetException te) {
            ThrowError(te.getMessage(), 10);
            // DuplicateTargetException is reported with code 10 and also yields status 5.
            status = 5;
        } catch (AlreadyCheckInException ce) {
            ThrowError(ce.getMessage(), 11);
            // In ChargeEngine this exception comes from checkCheckIn, when a target range already
            // has a check_in row.
            status = 11;
        } catch (Exception ex) {
            ThrowError("Unexpected error was occured.\nPlease call developer", 15);
            status = 15;
        }

        // 0 when neither resolution nor process threw.
        return status;
    }
}
// End of ChargeBase.java
