/*
 * Turns each result row into a Project stored under its pr_id, and indexes it in reverse by
 * Project.toString() so getKey can turn an equal Project back into its pr_id.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Project;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Projectの選択結果を受けるResultHandler。
 * pr_idをキーとしてProjectを格納する
 */
public class ProjectResultHandler extends SelectResultHandlerBase {

	@Override
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {

		try {
			Project p = null;
			while (rs.next()) {
				p = new Project();
				p.setPrId(new Long(rs.getLong("pr_id")));
				p.setProject_type(rs.getInt("project_type"));
				p.setProject_id(rs.getString("project_id"));
				putData(p.getPrId(), p);
			}
			logger.writeDebug(this, "result number:" + getResultNumber());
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
		Project p = (Project) value;
		// Two Projects with the same toString() text keep only the pr_id stored last.
		valKeyMap.put(p.toString(), key);
		logger.writeDebug(this, "put Project(pr_id=" + key + ")" + p.toString());
	}

	/**
	 * valから判別一意な値を得て、DB取得時に対応するキーを返す
	 */
	@Override
	public Object getKey(Object value) {
		Project p = (Project) value;
		if (!valKeyMap.containsKey(p.toString())) {
			logger.writeDebug(this, "getKey Project:" + p.toString());
		}
		// Null when no loaded Project has the same string form; the debug line above records the
		// miss.
		Object key = valKeyMap.get(p.toString());
		return key;
	}

}
