/*
 * Collects every row of each result set it is handed into an in-memory list of Object[] rows, with
 * trailing spaces stripped from string values. It also records the column labels of the latest
 * result set. Subclasses read the rows through getPool and the width through getColumnCount once
 * the query ends.
 */
package dalbelio.sql;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import dalbelio.ui.UIFacade;

/**
 * 実行されたSQLの結果を収集するハンドラ．
*/

public class PoolingHandler extends DefaultHandler
{
	private String[] colNames = null;
	private ArrayList pool = new ArrayList();

	/**
	 * コンストラクタ
	 * @param s UI．ステータスを報告する必要がある．
	 */
	public PoolingHandler(UIFacade s)
	{
		super(s);
	}

	/**
	 * 末尾からスペースを削除
	 * @param v 対象
	 */
	private String rtrim(String v)
	{
		// Counts back over trailing ' ' characters only; for example "AB  " stops at length 2 and
		// gives "AB", and an all-space string gives "".
		int len = v.length();
		for (; len > 0 && (v.charAt(len - 1) == ' '); --len)
		{
		}

		return v.substring(0, len);
	}

	/**
	 * クエリ結果を受け，列名と各行をプールに収集する
	 * @param rs セットするResultSet
	 */
	public void handleResultSet(String sql, ResultSet rs)
			throws SQLException, InterruptedException
	{
		ResultSetMetaData rsmd = rs.getMetaData();
		int len = rsmd.getColumnCount();
		// Labels are replaced on every call while rows keep accumulating, so after several result
		// sets the labels describe only the last one.
		colNames = new String[len];
		for(int i = 0; i < len; ++i)
		{
			// JDBC columns are numbered from 1, array slots from 0.
			colNames[i] = rsmd.getColumnLabel(i + 1);
		}
		//結果を取る
		while (rs.next())
		{
			//文字列は末尾のスペースを除いて格納する
			Object[] arry = new Object[len];
			for(int i = 0; i < len; ++i)
			{
				Object el = rs.getObject(i + 1);
				if (el instanceof String)
				{
					el = rtrim((String)el);
				}
				arry[i] = el;
			}
			pool.add(arry);
		}
		//結果セットを閉じる
		rs.close();
	}

	//#################################################################
	//アクセッサ
	//#################################################################

	/**
	 * カラム数の取得
	 * @return カラム数
	 */
	public int getColumnCount()
	{
		// Zero before any result set arrives, which ConsolidateHandler treats as nothing to
		// consolidate.
		return colNames != null ? colNames.length : 0;
	}

	/**
	 * カラム名の取得
	 * @return カラム名の配列
	 */
	public String[] getColumnNames()
	{
		return colNames;
	}

	/**
	 * プールの取得
	 * @return プールアレイリスト
	 */
	public ArrayList getPool()
	{
		return pool;
	}

	/**
	 * プールのクリア
	 */
	public void clear()
	{
		// Replaces the list instead of emptying it, so a list obtained earlier from getPool keeps
		// its rows.
		pool = new ArrayList();
	}
}
