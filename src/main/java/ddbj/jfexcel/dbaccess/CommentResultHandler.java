/*
 * Builds Comment objects from the cm_id, line and comment_type columns and indexes them two ways:
 * by cm_id, and by toString text back to cm_id, which getKey uses.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Comment;

import java.sql.ResultSet;
import java.sql.SQLException;

public class CommentResultHandler extends SelectResultHandlerBase {

	/**
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#handleResultSet(java.lang.String, java.sql.ResultSet)
	 */
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {
		try {
			while(rs.next()) {
				Comment data = new Comment();
				data.setCmId(new Long((rs.getLong("cm_id"))));
				data.setComment_line(rs.getString("line"));
				data.setComment_type(rs.getInt("comment_type"));

				putData(data.getCmId(), data);
			}
			logger.writeDebug(this,"result number:" + getResultNumber());
		}finally {
			if (null!= rs) rs.close();
		}
	}
	
	public void putData(Object key, Object data) {
		keyValMap.put(key, data);
		Comment cm = (Comment)data;
		// Comments with the same toString text collapse to one entry holding the latest cm_id.
		valKeyMap.put(cm.toString(), key);
		logger.writeDebug(this,"put Comment(cm_id=" + key + ")" + cm.toString());
	}
	
	public Object getKey(Object data) {
		Comment cm = (Comment)data;
		// A miss is logged at debug level only, and null is returned.
		if (!valKeyMap.containsKey(cm.toString())) {
			logger.writeDebug(this,"getKey Comment:" + cm.toString());
		}
		return valKeyMap.get(cm.toString());
	}


}
