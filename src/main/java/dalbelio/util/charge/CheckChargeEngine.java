/*
 * Reports, for each target entry, its accession and the worker and application of any ac_id
 * check_in row for it. exec resolves the target list into sorted ac_ids and groups them into
 * ranges. It passes those ranges and the query to the inherited getStringOnlyResult. Any exception
 * is reported through ThrowError and gives a null result. getColumnNames supplies header labels in
 * select order.
 */
package dalbelio.util.charge;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * *******************************************************************
 * <p>
 * <p>
 * ID 一括取得制御部品クラス
 * <p>
 * *******************************************************************
 */
public class CheckChargeEngine extends CheckBase {
    /**
     * *******************************************************************
     * <p>
     * 変数定義
     * <p>
     * *******************************************************************
     */
    private final int RESULTCOLSIZE = 3;
    /**
     * A left outer join, so an entry without a check_in row still appears, with null worker and
     * application. Entries are selected by one inclusive ac_id range at a time.
     */
    private final String SQL =
            "select e.accession, rtrim(c.worker), rtrim(c.application) " +
                    "from %AUTH_ID_META.entry e left outer join " +
                    "%AUTH_ID_META.check_in c " +
                    " on e.ac_id = c.id " +
                    "and c.id_name = 'ac_id' " +
                    "where e.ac_id between ? and ? " +
                    "order by e.accession";


    /**
     * *******************************************************************
     * <p>
     * コンストラクタ
     * <p>
     * *******************************************************************
     */
    public CheckChargeEngine() {
    }


    /**
     * カラム情報取得メソッド
     *
     * @return カラム名の配列
     */
    public String[] getColumnNames() {
        // Three labels matching the select list; the worker column is shown as "staff".
        String[] columnNames = new String[RESULTCOLSIZE];
        columnNames[0] = "accession";
        columnNames[1] = "staff";
        columnNames[2] = "application";

        return columnNames;
    }


    /**
     * *******************************************************************
     * <p>
     * 工程情報取得メソッド
     *
     * @param con     DatabaseConnectionオブジェクト
     * @param targets ターゲットリスト
     * @return 検索結果
     * *******************************************************************
     */
    public Object[][] exec(Connection con, List targets) {
        // Stays null when check throws, so a null return signals that an error was already
        // reported.
        Object[][] results = null;
        try {
            // Dispatches to the List overload, which resolves the targets before any query runs.
            results = check(con, targets);
        } catch (SQLException se) {
            ThrowError(se.getMessage(), 3);
        } catch (SetupException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 4);
        } catch (NoTargetEntryException ne) {
            ThrowError(ne.getMessage(), 5);
        } catch (InvalidAccessionException ie) {
            ThrowError(ie.getMessage(), 6);
        } catch (NoTargetRecordException ne) {
            ThrowError(ne.getMessage(), 7);
        } catch (SystemException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 8);
        } catch (DBdataInconsistencyException de) {
            ThrowError(de.getMessage() + "\nPlease call developer", 9);
        } catch (Exception ex) {
            ThrowError("Unexpected error was occured.\nPlease call developer", 15);
        }

        return results;
    }

    /**
     * *******************************************************************
     * <p>
     * チェック
     *
     * @param con     DatabaseConnectionオブジェクト
     * @param targets ターゲットリスト
     * @return 検索結果
     *         *******************************************************************
     */
    private Object[][] check(Connection con, List targets) throws Exception {
        // Failures while resolving targets propagate to exec, which maps them to an error code.
        long[] acIds = makeSortedAcIdList(con, targets);
        return check(con, acIds);
    }

    /**
     * *******************************************************************
     * <p>
     * チェック
     *
     * @param con         DatabaseConnectionオブジェクト
     * @param acIds       ac_id list
     * @return 検索結果
     *         *******************************************************************
     */
    private Object[][] check(Connection con, long[] acIds)
            throws SQLException, NoTargetEntryException, SystemException {

        // An empty or missing id array is reported with code 5, and exec returns null.
        if (acIds == null || acIds.length == 0) {
            throw new NoTargetEntryException("No target was found.");
        }
        // Sorted before grouping, because each range is read only by its first and last id.
        Arrays.sort(acIds);
        List consoliAcIdList = makeConsoliIdList(acIds);

        // Passes both the full id array and the grouped ranges, along with this class's query.
        return getStringOnlyResult(con, acIds, consoliAcIdList, SQL);
    }
}
// End of CheckChargeEngine.java
