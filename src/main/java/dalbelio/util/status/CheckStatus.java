/*
 * Looks up the current status of entries given as accessions or ac_ids. exec wraps check,
 * reporting any exception through ThrowError and returning null, so callers get either rows of
 * [accession, status name] or null. check turns accessions into ac_ids with the base class, sorts
 * them, groups them into ranges with makeConsoliIdList and passes the joined range query to
 * getStringOnlyResult. getStatus takes ac_ids directly and returns the numeric manager status per
 * ac_id.
 */
package dalbelio.util.status;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

public class CheckStatus extends CheckBase {
	/**
	 * Width of each result row; getColumnNames and the rows built in getStatus both use two
	 * columns.
	 */
	private final int	RESULTCOLSIZE = 2;	// result column size
	/**
	 * Joins entry, manager and status over an ac_id range; restricting status rows to the manager
	 * table's status field keeps st_id values defined for other fields from matching.
	 */
	private final String SQL			// sql for get accession and status name
		= "select accession, st_name as status "
		+ "from %AUTH_ID_META.entry e, %AUTH_ID_META.manager m, %AUTH_ID_META.status s " 
		+ " where e.ac_id between ? and ? "
		+ "and e.ac_id = m.ac_id "
		+ "and m.status = s.st_id "
		+ "and s.ddbj_table = 'manager' "
		+ "and s.ddbj_field = 'status' "
		+ "order by accession";
	/**
	 * Reads the numeric status straight from manager, without the name join, ordered by ac_id.
	 */
	private final String SQL_ID			// sql for get ac_id and status
		= "select ac_id, status "
		+ "from %AUTH_ID_META.manager m " 
		+ " where ac_id between ? and ? "
		+ "order by ac_id";

	/**
	 * コンストラクタ
 	 */
	public CheckStatus() {

	}

	/**
	 * CHECK処理に必要なカラム名一覧を返す
	 * @return
	 */
	public String[] getColumnNames() {
		String[] columns = new String [RESULTCOLSIZE];
		columns[0] = "accession";
		columns[1] = "status";
		return columns;
	}

	/**
	 * CHECK処理
	 * @param con
	 * @param accessions
	 * @return: 2次元配列 [[acc, status], [acc, status], ...]
	 */
	public Object[][] exec(Connection con, List accessions) {
		// Each failure is reported with its own code and then turned into a null return that
		// carries no further detail.
		try {
			return check(con, accessions);
		} catch (SQLException e) {
			ThrowError(e.getMessage(), 3);
		} catch (SetupException e) {
			ThrowError(e.getMessage() + "\nPlease call developer", 4);
		} catch (NoTargetEntryException e) {
			ThrowError(e.getMessage(), 5);
		} catch (InvalidAccessionException e) {
			ThrowError(e.getMessage(), 6);
		} catch (NoTargetRecordException e) {
			ThrowError(e.getMessage(), 7);
		} catch (SystemException e) {
			ThrowError(e.getMessage() + "\nPlease call developer", 8);
		} catch (DBdataInconsistencyException e) {
			ThrowError(e.getMessage() + "\nPlease call developer", 9);
		} catch (Exception e) {
			ThrowError("Unexpected error was occured.\nPlease call developer", 15);
		}
		return null;
	}

	/**
	 * accession のリストから ac_id を求めてステータスを検索する
	 * 
	 * @param listedAccessions
	 * @return 
	 * @throws Exception 
	 */
	private Object[][] check(Connection con, List listedAccessions) throws Exception {
		long[] acIds = makeSortedAcIdList(con, listedAccessions);
		return check(con, acIds);
	}
	
	private Object[][] check(Connection con, long[] acIds) throws SQLException, NoTargetEntryException, SystemException {
		// A missing or empty ac_id list is an error, not an empty result.
		if (acIds == null || acIds.length == 0) {
			throw new NoTargetEntryException("No target was found.");
		}
		
		Arrays.sort(acIds);
		
		List acIdRanges = makeConsoliIdList(acIds);
		
		return getStringOnlyResult(con, acIds, acIdRanges, SQL);
	}

	/**
 	 * ac_id ごとの status 情報の取得
	 * @param con
	 * @param acIds : ac_id の配列
	 * @return
	 * @throws java.sql.SQLException
	 * @throws NoTargetEntryException
	 * @throws SystemException
	 */
	public Object[][] getStatus(Connection con, long[] acIds) 
		throws SQLException, NoTargetEntryException, SystemException {
		
    	if (acIds == null || acIds.length == 0) {
    		throw new NoTargetEntryException("No target was found.");
    	}
		
    	// 飛び飛びの可能性がある
        acIds = acIds.clone();
        Arrays.sort(acIds);
        List acIdRanges = makeConsoliIdList(acIds);

        List results = new ArrayList();
        
        PreparedStatement st = con.prepareStatement(replaceAuthIdMeta(SQL_ID));
        for (int i=0 ; i < acIdRanges.size() ; i++) {
            List l = (List)acIdRanges.get(i);
            Long start = null;
            Long end = null;
            // A one-element range is a single id queried as between id and id; a two-element one
            // holds start and end, so [5, 7] reads ac_ids 5 to 7.
            if (l.size() == 1) {
                start = (Long)l.get(0);
                end = start;
            } else {
                start = (Long)l.get(0);
                end = (Long)l.get(1);
            }

            st.setLong(1, start.longValue());
            st.setLong(2, end.longValue());

            // SQL 実行
            ResultSet rs = st.executeQuery();
            
			while (rs.next()) {
				Object[] row = new Object[RESULTCOLSIZE];
				// Both columns are read as trimmed strings, so row[0] is the ac_id text and row[1]
				// the numeric status as text, not a status name.
				row[0] = rs.getString(1).trim();	// ac_id
				row[1] = rs.getString(2).trim();	// status
				results.add(row);
			}
			
			rs.close();
		}
		
		st.close();
		// Rows from all ranges are joined in range order; an ac_id with no manager row simply
		// yields no row.
		return (Object[][]) results.toArray(new Object[results.size()][]);
	}





}
