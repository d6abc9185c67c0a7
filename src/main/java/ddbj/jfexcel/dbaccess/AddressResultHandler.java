/*
 * Turns result rows into Address objects and indexes each one two ways: by ad_id, and by its
 * toString text back to ad_id. Through getKey, an Address built elsewhere can then be matched to
 * an existing ad_id.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Address;

import java.sql.ResultSet;
import java.sql.SQLException;

public class AddressResultHandler extends SelectResultHandlerBase {

	/**
	 * @see ddbj.jfexcel.dbaccess.SQLResultHandler#handleResultSet(java.lang.String, java.sql.ResultSet)
	 */
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {
		try {
			while(rs.next()) {
				Address data = new Address();
				data.setAdId(new Long(rs.getLong("ad_id")));
				data.setInstitute(rs.getString("ad_name"));
				data.setDepartment(rs.getString("ad_dept"));
				data.setStreet(rs.getString("ad_address"));
				data.setCity(rs.getString("ad_city"));
				data.setState(rs.getString("ad_state"));
				data.setCountry(rs.getString("ad_country"));
				data.setZip(rs.getString("ad_zip"));
				
				putData(data.getAdId(), data);
			}
			logger.writeDebug(this,"result number=" + getResultNumber());
		}finally {
			// The result set is closed even if reading a row throws.
			if (null!= rs) rs.close();
		}
		
	}
	
	public void putData(Object key, Object data) {
		keyValMap.put(key, data);
		Address ad = (Address)data;
		// Addresses with equal toString text share one entry, and the later ad_id replaces the
		// earlier one.
		valKeyMap.put(ad.toString(), ad.getAdId());
		logger.writeDebug(this,"put Address(ad_id=" + ad.getAdId() + ")" + ad.toString());
	}
	
	public Object getKey(Object data) {
		Address ad = (Address)data;
		// A miss is only logged at debug level, and the method then returns null.
		if (!valKeyMap.containsKey(ad.toString())) {
			logger.writeDebug(this,"getKey Address:" + ad.toString());
		}
		return valKeyMap.get(ad.toString());
	}
}
