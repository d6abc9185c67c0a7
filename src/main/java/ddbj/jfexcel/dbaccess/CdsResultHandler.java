/*
 * Groups result rows by ac_id, collecting each row's ft_id into a list stored under that ac_id, in
 * row order. There is no reverse lookup, so getKey always throws.
 */
package ddbj.jfexcel.dbaccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CdsResultHandler extends SelectResultHandlerBase {

	/**
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#handleResultSet(java.lang.String, java.sql.ResultSet)
	 */
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {
		try {
			while(rs.next()) {
				Long acId = new Long(rs.getLong("ac_id"));
				Long ftId = new Long(rs.getLong("ft_id"));
				// The list for an ac_id is created on its first row and then extended in place, so
				// later queries with the same ac_id append to the same list.
				List oneRec = (List)getValue(acId);
				if (null == oneRec) {
					oneRec = new ArrayList();
					putData(acId,oneRec);
				}
				oneRec.add(ftId);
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
}
