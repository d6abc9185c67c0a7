/*
 * Lists every ac_id check_in row held by one worker, as accession, worker and application, sorted
 * by accession. exec is the entry point. It rejects an empty user, runs the query with the user
 * bound, and turns any exception into a ThrowError call and a null result. The rows are collected
 * as string arrays and passed through consolidateResult before they are returned. getColumnNames
 * gives the matching header labels.
 */
package dalbelio.util.charge;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.SystemException;

/**
 * *******************************************************************
 * <p>
 * <p>
 * ID 一括取得制御部品クラス
 * <p>
 * *******************************************************************
 */
public class CheckChargeBUEngine extends CheckBase {
    /**
     * *******************************************************************
     * <p>
     * 変数定義
     * <p>
     * *******************************************************************
     */
    private final int RESULTCOLSIZE = 3;

    /**
     * This is an inner join, so only entries with a check_in row for the given worker appear.
     * Worker and application are right-trimmed in the query itself.
     */
    private final String SQL =
            "select e.accession, rtrim(c.worker), rtrim(c.application) " +
                    "from %AUTH_ID_META.entry e, " +
                    "%AUTH_ID_META.check_in c " +
                    "where e.ac_id = c.id " +
                    "and c.id_name = 'ac_id' " +
                    "and c.worker = ? " +
                    "order by e.accession";


    /**
     * *******************************************************************
     * <p>
     * コンストラクタ
     * <p>
     * *******************************************************************
     */
    public CheckChargeBUEngine() {
    }

    /**
     * カラム情報取得メソッド
     *
     * @return カラム名の配列
     */
    public String[] getColumnNames() {
        // Three labels in the same order as the select list, with the worker column labelled
        // "staff".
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
     * @param con
     * @param user
     * @return
     *         *******************************************************************
     */
    public Object[][] exec(Connection con, String user) {
        // Stays null when check throws, so callers get null rather than an empty array after an
        // error.
        Object[][] results = null;
        try {
            results = check(con, user);
        } catch (SQLException se) {
            // Each exception type is reported with its own code, but all of them lead to the same
            // null return.
            ThrowError(se.getMessage(), 3);
        } catch (NoTargetEntryException ne) {
            ThrowError(ne.getMessage(), 5);
        } catch (SystemException se) {
            ThrowError(se.getMessage() + "\nPlease call developer", 8);
        } catch (Exception ex) {
            ThrowError("Unexpected error was occured.\nPlease call developer", 15);
        }

        return results;
    }


    /**
     * *******************************************************************
     * <p>
     * 工程情報取得メソッド
     *
     * @param con    DatabaseConnectionオブジェクト
     * @param user
     * @return 検索結果
     *         *******************************************************************
     */
    private Object[][] check(Connection con, String user)
            throws SQLException, NoTargetEntryException, SystemException {

        // A null or empty user is refused before any statement is prepared.
        if (user == null || user.length() == 0) {
            throw new NoTargetEntryException("No target was found.");
        }

        return getStringOnlyResult(con, user, SQL);
    }


    /**
     * *******************************************************************
     * <p>
     * 工程情報取得メソッド
     *
     * @param con DatabaseConnectionオブジェクト
     * @return 検索結果
     *         *******************************************************************
     */
    protected Object[][] getStringOnlyResult(Connection con, String user,
                                             String sql)
            throws SQLException, SystemException {
        ArrayList columns = new ArrayList();
        PreparedStatement ps = con.prepareStatement(
                replaceAuthIdMeta(sql));
        // The user is the only bound parameter of the query.
        ps.setString(1, user);

        ResultSet rs = ps.executeQuery();

        // 1. カラム数を取得する
        int colNum = rs.getMetaData().getColumnCount();

        while (rs.next()) {
            Object[] data = new Object[colNum];

            // Only the first column, the accession, is trimmed here, because the query already
            // right-trims the other two.
            for (int r = 0; r < colNum; ++r) {
                if (r == 0) {
                    data[r] = rs.getString(r + 1).trim();
                } else {
                    data[r] = rs.getString(r + 1);
                }
            }
            columns.add(data);
        }
        ps.close();

        // The collected rows are handed to consolidateResult with -1, and its output is what exec
        // returns.
        return consolidateResult((Object[][]) columns.toArray(
                new Object[columns.size()][]), -1);
    }
}
// End of CheckChargeBUEngine.java
