/*
 * Builds a Person with its Address from each result row and stores it under its ow_id. The reverse
 * map is keyed by Person.toString(), so getKey returns the ow_id of a loaded Person whose string
 * form equals that of the given Person.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Address;
import ddbj.jfexcel.data.Person;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Personの選択結果を受けるResultHandler。
 * ow_idをキーとしてPersonを格納する
 */
public class PersonResultHandler extends SelectResultHandlerBase {

	@Override
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {

		try {
			Person p = null;
			Address addr = null;
			while (rs.next()) {
				p = new Person();
				p.setOwId(new Long(rs.getLong("ow_id")));
				p.setLastName(rs.getString("pn_lname"));
				p.setMiddleName(rs.getString("pn_mname"));
				p.setFirstName(rs.getString("pn_fname"));
				p.setEmail(rs.getString("email"));
				p.setUrl(rs.getString("url"));
				// Unlike phext and fax below, phone is trimmed without a null check, so a null
				// phone column throws NullPointerException. A null phext or fax just leaves that
				// field unset.
				p.setPhone(rs.getString("phone").trim());
				String s;
				s = rs.getString("phext");
				if (null != s) p.setPhext(s.trim());
				s = rs.getString("fax");
				if (null != s) p.setFax(s.trim());
				p.setDisclosureFlag(rs.getShort("disclosure_flag"));
				//アドレス
				addr = new Address();
				p.setAddr(addr);
				addr.setInstitute(rs.getString("ad_name"));
				addr.setDepartment(rs.getString("ad_dept"));
				addr.setStreet(rs.getString("ad_address"));
				addr.setCity(rs.getString("ad_city"));
				addr.setState(rs.getString("ad_state"));
				addr.setCountry(rs.getString("ad_country"));
				addr.setZip(rs.getString("ad_zip"));
				putData(p.getOwId(), p);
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
		Person p = (Person) value;
		// Persons with identical toString() text share one reverse entry, and the ow_id read last
		// wins.
		valKeyMap.put(p.toString(), key);
		logger.writeDebug(this, "put Person(ow_id=" + key + ")" + p.toString());
	}

	/**
	 * valから判別一意な値を得て、DB取得時に対応するキーを返す
	 */
	@Override
	public Object getKey(Object value) {
		Person p = (Person) value;
		// A miss is only logged at debug level; the lookup below then returns null.
		if (!valKeyMap.containsKey(p.toString())) {
			logger.writeDebug(this, "getKey Person:" + p.toString());
		}
		Object key = valKeyMap.get(p.toString());
		return key;
	}

}
