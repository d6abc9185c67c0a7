/*
 * Reads (name, id) rows by column position into a map from the trimmed name to the id. getLastId
 * looks up a name and returns -1 when it is absent.
 */
package ddbj.jfexcel.dbaccess;

import java.sql.ResultSet;
import java.sql.SQLException;

public class DdbjIdResultHandler extends SelectResultHandlerBase {

	/**
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#handleResultSet(java.lang.String, java.sql.ResultSet)
	 */
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {
		try {
			while(rs.next()) {
				String idName = rs.getString(1);
				long id = rs.getLong(2);

				// Trimming lets padded names match; a null name throws NullPointerException. If a
				// name repeats, the last row's id wins.
				putData(idName.trim(), new Long(id));
			}
			logger.writeDebug(this,"result number=" + getResultNumber());
		}finally {
			if (null!= rs) rs.close();
		}
		
	}
	
	public void putData(Object key, Object data) {
		keyValMap.put(key, data);
	}
	
	public Object getKey(Object data) {
		throw new UnsupportedOperationException();
	}
	
	public long getLastId(String idName) {
		Object id = getValue(idName);
		if (null != id) {
			return ((Long)id).longValue();
		}
		logger.writeMessage((short)2,this,"No such id_name=" + idName + " in database." );
		// -1 marks a missing name, so callers must check for it before using the value as an id.
		return -1;
	}
}
