/*
 * Loads Publication rows keyed by pb_id and keeps two reverse entries per publication: one under
 * toString() and one under the shorter toStringMin(). When two publications yield the same string,
 * the one with the higher score keeps it. getKey picks which string to look up by whether the
 * given Publication has both an abbreviation and a name.
 */
package ddbj.jfexcel.dbaccess;

import ddbj.jfexcel.data.Publication;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Publicationの選択結果を受けるResultHandler。
 * pb_idをキーとしてPublicationを格納する
 */
public class PublicationResultHandler extends SelectResultHandlerBase {

	@Override
	public void handleResultSet(String sql, ResultSet rs) throws SQLException {

		try {
			Publication p = null;
			while (rs.next()) {
				p = new Publication();
				p.setPb_id(new Long(rs.getLong("pb_id")));
				p.setPb_abbrev(rs.getString("pb_abbrev"));
				p.setPb_name(rs.getString("pb_name"));
				String s = rs.getString("pb_issn");
				if (s != null) p.setPb_issn(s.trim());
				// getInt returns 0 for a SQL NULL, so a missing pb_type is stored as 0.
				p.setPb_type(new Integer(rs.getInt("pb_type")));
				putData(p.getPb_id(), p);
			}
			logger.writeDebug(this, "result number=" + getResultNumber());
		} finally {
			if (null != rs) rs.close();
		}
	}
	
	/**
	 * キーと値を登録する。
	 * valKeyMapにはtoString()とtoStringMin()の両方の文字列で登録するが、
	 * 既に登録済みのPublicationのスコアの方が高い場合はそちらを残す。
	 */
	@Override
	public void putData(Object key, Object value) {
		keyValMap.put(key, value);
		Publication v = (Publication) value;
		boolean fullflg = true;
		boolean minflg = true;
		// Both lookups run before this publication's own entries are written. For example, if its
		// min string already maps to pb_id 5 with score 3 and this one scores 2, pb_id 5 keeps
		// that entry. With equal scores the newer publication replaces it, because only a strictly
		// higher score wins.
		Long fullkey = (Long)getKeyFull(v);
		Long minkey = (Long)getKeyMin(v);
		if (fullkey != null) {
			Publication cmp = (Publication)getValue(fullkey);
			if (cmp != null) {
				if (cmp.getScore() > v.getScore()) {
					fullflg = false;
				}
			}
		}
		if (minkey != null) {
			Publication cmp = (Publication)getValue(minkey);
			if (cmp != null) {
				if (cmp.getScore() > v.getScore()) {
					minflg = false;
				}
			}
		}
		if (fullflg) {
			valKeyMap.put(v.toString(), v.getPb_id());
			logger.writeDebug(this, "put Publicatoin(pb_id=" + v.getPb_id() + ")" + v.toString());
		}
		if (minflg) {
			valKeyMap.put(v.toStringMin(), v.getPb_id());
			logger.writeDebug(this, "put Publicatoin(pb_id=" + v.getPb_id() + ")" + v.toStringMin());
		}
	}

	/**
	 * valから判別一意な値を得て、DB取得時に対応するキーを返す
	 */
	@Override
	public Object getKey(Object value) {
		Object key;
		Publication p = (Publication)value;
		// The full string is used only when both the abbreviation and the name are present;
		// otherwise only the min string can match.
		if (p.haveAbbrevAndName()) {
			key = getKeyFull(p);
		} else {
			key = getKeyMin(p);
		}
		return key;
	}
	
	private Object getKeyFull(Object value) {
		Publication p = (Publication)value;
		String s = p.toString();
		if (!valKeyMap.containsKey(s)) {
			logger.writeDebug(this, "getKey Publication:" + s);
		}
		return valKeyMap.get(s);
	}
	
	private Object getKeyMin(Object value) {
		Publication p = (Publication)value;
		String s = p.toStringMin();
		if (!valKeyMap.containsKey(s)) {
			logger.writeDebug(this, "getKey Publication:" + s);
		}
		return valKeyMap.get(s);
	}

}
