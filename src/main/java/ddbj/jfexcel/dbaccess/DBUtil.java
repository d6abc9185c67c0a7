/*
 * Expands the %IN_STR marker in an SQL text into one ? for each IN-list value and registers the
 * result with a BatchExecutor. Long lists are split into chunks of at most 255 values, each
 * registered as a separate entry.
 */
package ddbj.jfexcel.dbaccess;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	//in句の最大パラメータ数
	private static final int whLimit	 = 255;
	/**
	 * Also used as a regex by replaceAll, where % has no special meaning.
	 */
	public static final String IN_STR = "%" + "IN_STR";
	
	/**
	 * sql中の%IN_STRをparamsの数だけの?に置き換えてSELECTを登録する。
	 * paramsが255個を越える場合は255個ずつ複数のSQLに分けて登録する。
	 * @param executor
	 * @param sql SELECT sql
	 * @param params in句のパラメータ
	 * @param handler
	 */
	public static void addSelectSql(BatchExecutor executor, String sql,
			List params, SQLResultHandler handler) {
		addSql(executor, sql, params, handler, true);
	}

	/**
	 * sql中の%IN_STRをparamsの数だけの?に置き換えてDELETEを登録する。
	 * paramsが255個を越える場合は255個ずつ複数のSQLに分けて登録する。
	 * @param executor
	 * @param sql DELETE sql
	 * @param params in句のパラメータ
	 */
	public static void addDeleteSql(BatchExecutor executor, String sql,
			List params) {
		addSql(executor, sql, params, null, false);
	}

	private static void addSql(BatchExecutor executor, String sql, List params,
			SQLResultHandler handler, boolean isQuery) {
		String tmpSql = sql;
		List lstTmp = null;
		//inパラメータ数
		int inNum = params.size();
		// For example, 600 values give chunks of 255, 255 and 90. The two full chunks produce the
		// same SQL text and so share one queued entry in the executor, while the last gets its
		// own. An empty list registers nothing.
		for (int st = 0; st < inNum; st = st + whLimit) {
			int rest = inNum - st;
			int size = (rest > whLimit) ? whLimit : rest;
			lstTmp = new ArrayList();
			for (int n = 0; n < size; n++) {
				lstTmp.add(params.get(st + n));
			}
			// Always starts from the original sql, so each chunk gets its own placeholder count.
			tmpSql = sql.replaceAll(IN_STR, mkWhSql(size));
			if (isQuery) {
				executor.addSelectSql(tmpSql, lstTmp, handler);
			} else {
				executor.addUpdateSql(tmpSql, lstTmp);
			}
		}
	}
	
	private static String mkWhSql(int size) {
		StringBuffer buf = new StringBuffer();
		for (int cnt=0; cnt < size; cnt++) {
			if (cnt > 0) { buf.append(","); }
			buf.append("?");
		}
		return buf.toString();
	}

}
