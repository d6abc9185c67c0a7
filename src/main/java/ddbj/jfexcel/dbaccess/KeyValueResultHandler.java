/*
 * Reads rows whose first column is a numeric id and whose second is a name, and stores each pair
 * in both base maps, so an id gives its name and a name gives its id.
 */
package ddbj.jfexcel.dbaccess;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Key-Value全探索用のResultHandler。
 * 全探索してキーと値が1:1の場合はこれで十分
 */
public class KeyValueResultHandler extends SelectResultHandlerBase {

	@Override
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {

		try {
			Long id;
			String name;
			while (rs.next()) {
				id = new Long(rs.getLong(1));
				name = rs.getString(2);
				// The name is trimmed before it is stored, so getKey only matches the trimmed
				// text; a null name would throw here. If two ids share a name, the later row's id
				// replaces the earlier one in valKeyMap.
				putData(id, name.trim());
			}
			logger.writeDebug(this, "result number=" + getResultNumber());
		} finally {
			if (null != rs) rs.close();
		}
	}

	/**
	 * keyValMap, valKeyMapに格納する
	 */
	@Override
	public void putData(Object key, Object value) {
		keyValMap.put(key, value);
		valKeyMap.put(value, key);
	}

	/**
	 * valから判別一意な値を得て、DB取得時に対応するキーを返す
	 */
	@Override
	public Object getKey(Object value) {
		Object key = valKeyMap.get(value);
		return key;
	}

}
