/*
 * Looks up the keywords linked to a list of accession targets and returns them as a table of rows.
 * exec is the public entry point: it runs check and turns each checked exception into a numbered
 * ThrowError report. check converts the targets into sorted accession ids. It then queries the
 * link table for each accession's dk_ids with their t_order, and after that queries the keyword
 * dictionary for the text of those dk_ids. The withDkid flag, set beforehand, decides whether the
 * dk_id column stays in the returned rows.
 */
package dalbelio.util.keyword;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import dalbelio.util.base.CheckBase;
import dalbelio.util.err.DBdataInconsistencyException;
import dalbelio.util.err.DuplicateTargetException;
import dalbelio.util.err.InvalidAccessionException;
import dalbelio.util.err.NoTargetEntryException;
import dalbelio.util.err.NoTargetRecordException;
import dalbelio.util.err.SetupException;
import dalbelio.util.err.SystemException;

/**
 * 複数のaccessionに対するキーワードを取得するクラス<br>
 */
public class CheckKeywordEngine extends CheckBase {
	// 結果のarrayに対する定数
	private final int RESULTCOLSIZE = 4; // 結果のarrayの列の数
	/**
	 * One keyword column is filled per row; the same count is passed to getRecordMap and
	 * consolidateResult.
	 */
	private final int KEYWORDCOLSIZE = 1; // キーワードのcolumnの数

	/* check で使用するarrayのポジション */
	private final int DKIDPOS = 2; // accession,t_orderの後のdkidの開始ポジション
	/**
	 * Row layout while checking is accession(0), t_order(1), dk_id(2), keyword(3), the same order
	 * getColumnNames(true) reports.
	 */
	private final int KEYWORDBEGINPOS = 3; // keywordの開始ポジション

	// SQL文
	private final String DKIDSQL = "select accession, t_order, dk_id "
			+ " from %AUTH_ID_META.entry e, %AUTH_ID_META.link_dk_ac l"
			+ " where e.ac_id between ? and ?" + " and e.ac_id = l.ac_id"
			+ " order by t_order, e.accession";
	
	/**
	 * Fetches keyword text for a dk_id range bound by the two parameters, sorted by dk_id.
	 */
	private final String KEYWORDSQL = "select dk_id, keyword "
			+ " from %AUTH_ID_META.dict_keyword where dk_id between ? and ?"
			+ " order by dk_id";
	
	//dkidを結果にそのまま出力するかのフラグ
	private boolean withDkid = true;

	/**
	 * dkidを結果に含めるか否かをセットする<br>
	 * このフラグはデフォルトでtrue<br>
	 * 
	 * @param withDkid 結果をdkidを含む形で出力したい場合はtrue、含めたくない場合はfalse
	 */

	public void setWithDkid(boolean withDkid){
		// The value is read by check on each later call, so one instance keeps the setting across
		// exec calls.
		this.withDkid = withDkid;
	}

	/**
	 * 結果に入っているカラム名を返す
	 * 
	 * @param isWithDkid 結果をdkIdを含む形(true)にするか、keywordのみの形(false)にするか
	 * @return String[] カラム名(resultのcolumnの順番に対応)
	 * 配列の順番は処理に使用されるため、仕様なく変更しないこと
	 */

	public String[] getColumnNames(boolean isWithDkid) {
		// The argument is independent of the withDkid field, so a caller must pass the same value
		// it gave setWithDkid for the header to match the rows: true gives 4 names, false gives 3
		// with dk_id dropped.
		String[] ColumnNames = null;
		if (isWithDkid) {
			ColumnNames = new String[RESULTCOLSIZE];
			ColumnNames[0] = "accession";
			ColumnNames[1] = "t_order";
			ColumnNames[2] = "dk_id";
			ColumnNames[3] = "keyword";
		} else {
			ColumnNames = new String[RESULTCOLSIZE - 1];
			ColumnNames[0] = "accession";
			ColumnNames[1] = "t_order";
			ColumnNames[2] = "keyword";
		}
		return ColumnNames;
	}

	/**
	 * target listのキーワードをDBから取得して、<br>
	 * その結果(Object[][])を返す。<br>
	 * 
	 * @param con sql文を実行させるConnection
	 * @param targetList AccessionNoが格納されたオブジェクトのList
	 * @return var Conversion Result
	 */
	public Object[][] exec(Connection con, List targetList) {

		// Stays null when check throws, so if ThrowError returns normally the caller receives null
		// rather than an empty table.
		Object[][] ret = null;

		try {
			ret = check(con, targetList);
		} catch (SQLException e) {
			// Codes run 3 to 10 by exception type, with 15 for anything else; setup, system and
			// data-inconsistency errors get the developer-contact suffix.
			ThrowError(e.getMessage(), 3);
		} catch (SetupException e) {
			ThrowError((e.getMessage() + "\nPlease call developer"), 4);
		} catch (NoTargetEntryException e) {
			ThrowError(e.getMessage(), 5);
		} catch (InvalidAccessionException e) {
			ThrowError(e.getMessage(), 6);
		} catch (NoTargetRecordException e) {
			ThrowError(e.getMessage(), 7);
		} catch (SystemException e) {
			ThrowError((e.getMessage() + "\nPlease call developer"), 8);
		} catch (DBdataInconsistencyException e) {
			ThrowError((e.getMessage() + "\nPlease call developer"), 9);
		} catch (DuplicateTargetException e) {
			ThrowError(e.getMessage(), 10);
		} catch (Exception e) {
			ThrowError("Unexpected error was occured.\nPlease call developer",
					15);
		}

		return ret;
	}

	/**
	 * Targets are resolved to accession ids first, so invalid or duplicate targets surface here as
	 * exceptions mapped by exec.
	 */
	private Object[][] check(Connection con, List targetList) throws Exception {

		// convert to accession id only sorted by id
		long[] accList = makeSortedAcIdList(con, targetList);
		return check(con, accList);
	}

	/**
	 * Keywordを返す.
	 * 
	 * @param con sql文を実行させるConnection
	 * @param alldata accessionのidの列
	 * @return 処理結果 Object[][]
	 */
	private Object[][] check(Connection con, long[] alldata)
			throws SQLException, NoTargetEntryException, SystemException {
		// accessionからacidを取得
		// SQL文を実行、その結果を取得

		if (alldata == null || alldata.length == 0)
			throw new NoTargetEntryException("No target was found.");

		// Sorts the caller's array in place, so the consolidated id list and the range query both
		// see ascending ids.
		Arrays.sort(alldata);

		List consolidList = null; // idのList

		// リンクテーブル接続
		// 重複したidがないようにする
		Object[][] incList = null;
		// Duplicate ids are merged before the link-table query, which then yields 4-column rows
		// with the keyword slot still empty.
		consolidList = makeConsoliIdList(alldata);
		incList = getIdOnlyResult(con, alldata, consolidList, DKIDSQL,
				RESULTCOLSIZE, false);

		// With no links found, an empty table is returned and the keyword query is skipped.
		if (incList.length == 0) {
			return incList;
		}

		// keyword 取得
		consolidList = makeConsoliIdList(incList, DKIDPOS);

		// The distinct dk_ids from column 2 key a map of keyword text, which is then written into
		// column 3 of the matching rows.
		Map m = getRecordMap(con, consolidList, KEYWORDSQL, KEYWORDCOLSIZE);
		addMapToResult(incList, m, DKIDPOS, KEYWORDBEGINPOS);

		if(!withDkid){
			//	dkidを省いた形に変換する。
			//	その際仕様とのつじつまが合うところまで値を省き、途中からnullになったりしないようにする。
			removeId(incList, DKIDPOS);
			// Only in this branch is the layout changed, so the result then matches
			// getColumnNames(false).
			incList = consolidateResult(incList, KEYWORDCOLSIZE);
		}
		return incList;
	}

}
